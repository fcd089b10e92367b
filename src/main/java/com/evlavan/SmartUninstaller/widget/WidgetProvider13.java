/*
 * Builds a home-screen widget that lists up to ten apps, ranked by summed launch count and then
 * summed duration, for a window of hours around the current time. onReceive or onUpdate stores the
 * context in the static appContext, then calls widgetDisplay2 for every widget id of this
 * provider. widgetDisplay2 loads the default preferences and calls processAdvisorData2, which
 * reads the plan kind and fills three parallel static arrays from a database query. It then blanks
 * all ten rows, fills rows from those arrays using PackageManager labels and icons, and pushes one
 * RemoteViews to every instance. The shared static state makes the order matter: appContext and
 * preferences must be set before processAdvisorData2 runs.
 */
package com.evlavan.SmartUninstaller.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.widget.RemoteViews;

import androidx.core.content.res.ResourcesCompat;
import androidx.preference.PreferenceManager;

import com.evlavan.SmartUninstaller.AppManagerActivity;
import com.evlavan.SmartUninstaller.R;

import java.util.Calendar;

import p.AppDatabase;

import t.AppInfoHelper;
import t.IntentLauncher;
import t.Logger;

public class WidgetProvider13 extends AppWidgetProvider{

    /**
     * Context from the most recent broadcast, written by onReceive and onUpdate;
     * processAdvisorData2 and widgetDisplay2 read it for the database and the title resources, so
     * it must be set before either runs.
     */
    static Context appContext;

    /**
     * Plan kind as a numeric string; it selects the where clause and indexes the title string
     * array, and keeps its last value if a later preference read fails.
     */
    static String planKind = "0";

    /**
     * Loaded in widgetDisplay2 before processAdvisorData2 reads the plan kind from it; while it is
     * unset, that read throws and is caught inside processAdvisorData2.
     */
    static SharedPreferences preferences;
    static Calendar calendar;
    /**
     * Parallel result arrays: index i in all three describes the same package, in query order, so
     * index 0 is the top-ranked row.
     */
    static String[] packageNames;
    static Integer[] usageCounts,
            durations;
    /**
     * Only logged; it never shapes the query.
     */
    static String appDbSort;
    static PackageManager packageManager;
    static final String LOG_CLASS = "WidgetProvider13";
    /**
     * Renders any drawable into an ARGB_8888 bitmap at the drawable's intrinsic size, which
     * RemoteViews needs because it takes bitmaps rather than drawables. Bitmap.createBitmap
     * rejects sizes of zero or less, so a drawable with no intrinsic size (reported as -1) makes
     * this throw IllegalArgumentException.
     */
    private static Bitmap drawableToBitmap(Drawable drawable) {
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }


    /**
     * Reloads the plan kind, builds the time window, runs the aggregate query and replaces the
     * three static arrays with its rows. Any exception is only printed, so the arrays keep
     * whatever an earlier call left in them, and they stay null if no call has succeeded yet.
     */
    public static void processAdvisorData2() {
        Logger.debug(LOG_CLASS, "SAM", "processAdvisorData()");
        try {

            // Throws if preferences has never been set; the broad catch below absorbs that, and
            // planKind keeps its previous value.
            planKind = preferences.getString("PREFERENCE_PLAN_NOTIFICATION_KIND", "0");
            Logger.debug(LOG_CLASS, "SAM", "processAdvisorData() mPlanKind : " + planKind);
            calendar = Calendar.getInstance();
            // Taken before the calendar is shifted, so the day always refers to the current moment
            // even when the window crosses midnight.
            int todayDayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);


            int before2Hour;
            int after2Hour;
            int currentTime = calendar.get(Calendar.HOUR_OF_DAY);
            // Moves back two hours, then forward four from there, giving hours two before and two
            // after now. Adding to HOUR rolls the date, so the values wrap: at 01:xx the current
            // hour is 1, before2Hour is 23 and after2Hour is 3.
            calendar.add(Calendar.HOUR, -2);
            before2Hour = calendar.get(Calendar.HOUR_OF_DAY);
            calendar.add(Calendar.HOUR, 4);
            after2Hour = calendar.get(Calendar.HOUR_OF_DAY);


            // The returned text is pasted directly after "where", so it must be a complete SQL
            // condition for the joined tables a and b.
            String selection = AppInfoHelper.getWhereClause(planKind, todayDayOfWeek, before2Hour, after2Hour);
            Logger.debug(LOG_CLASS, "SAM", " BackgroundJob whereClase, preferencePlanKind, mPlanKind : " + selection + ", " + planKind);

            Logger.debug(LOG_CLASS, "SAM", "BackgroundJob appDbSort : " + appDbSort);
            // Sums count and duration per package, keeping only packages that also appear in the
            // app list through the inner join. The rows are sorted by count descending, then
            // duration descending, then package name ascending, so ties always come out in the
            // same order.
            String query = " select a.PACKAGE_NAME, sum(EXE_COUNT) EXE_COUNT, sum(DURATION) DURATION " +
                    " from tb_app_usage_fact a INNER JOIN tb_app_list b on a.PACKAGE_NAME =  b.PACKAGE_NAME " +
                    "where " + selection + " group by a.PACKAGE_NAME order by EXE_COUNT desc, DURATION desc, a.PACKAGE_NAME asc ";

            Cursor mCursor = AppDatabase.getInstance(appContext).rawQuery(LOG_CLASS, query, null);

            // The arrays are sized to the full row count; nothing here limits them to the ten rows
            // the widget can show.
            int arrayCount = mCursor.getCount();
            Logger.debug(LOG_CLASS, "SAM", " BackgroundJob mCursor.getCount() :" + mCursor.getCount());


            // On an empty result the cursor reports isAfterLast straight away, so the loop is
            // skipped and all three arrays have length zero.
            mCursor.moveToFirst();
            int i = 0;
            packageNames = new String[arrayCount];
            usageCounts = new Integer[arrayCount];
            durations = new Integer[arrayCount];
            while (!mCursor.isAfterLast()) {

                // Columns are read by position and match the select list: package, summed count,
                // summed duration.
                packageNames[i] = mCursor.getString(0);
                usageCounts[i] = mCursor.getInt(1);
                durations[i] = mCursor.getInt(2);

                mCursor.moveToNext();
                i++;

            }
            mCursor.close();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds the widget view: a header that opens the app manager, a title naming the current plan
     * kind, and ten rows of app data. The appWidgetId argument does not choose the target, because
     * the final update goes to the provider's ComponentName and so covers every instance.
     */
    public static void widgetDisplay2(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        Logger.debug(LOG_CLASS, "SAM", "widgetDisplay()");
        Intent intent = null;
        String className = "";

        try {
            // Must come before processAdvisorData2, which reads the plan kind from this field.
            preferences = PreferenceManager.getDefaultSharedPreferences(context);
            intent = new Intent(context, AppManagerActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("INTENT_KIND", "HOME_WIDGET_13");
            PendingIntent pendingIntent;
            // Android 12 (API 31) and later require an explicit mutability flag on a
            // PendingIntent. Older versions use FLAG_UPDATE_CURRENT so that the stored intent's
            // extras are replaced. Request code 1013 keeps this intent apart from those of other
            // widget providers.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
                pendingIntent = PendingIntent.getActivity(context, 1013, intent, PendingIntent.FLAG_MUTABLE);
            else
                pendingIntent = PendingIntent.getActivity(context, 1013, intent, PendingIntent.FLAG_UPDATE_CURRENT);


            RemoteViews mRemoteViews = new RemoteViews(context.getPackageName(), 2131558594);
            ComponentName watchWidget = new ComponentName(context, WidgetProvider13.class);

            Logger.debug(LOG_CLASS, "SAM", "color2 : " + preferences.getInt("PREFERENCE_WIDGET_COLOR2", 0xFFFFFFFF));

            // The header keeps the app-manager intent; later, each filled row gets its own launch
            // intent.
            mRemoteViews.setOnClickPendingIntent(R.id.widget_header, pendingIntent);

            // Fills planKind and the static arrays that the rest of this method reads.
            processAdvisorData2();
            Logger.debug(LOG_CLASS, "SAM", "displayWidget() mPlanKind : " + planKind);

            // A plan kind that is not numeric throws NumberFormatException, which the
            // NullPointerException catch here does not handle, so it reaches the handler in
            // onUpdate and no update is pushed.
            int primaryPlanKind = Integer.parseInt(planKind);
            // Uses the static appContext rather than the context argument, so that field must
            // already be set; the plan kind must be a valid index into this array.
            String[] planKindList = appContext.getResources().getStringArray(2130903061);
            String widgetTitle = appContext.getString(2131952132) + " ( " + planKindList[primaryPlanKind] + " ) ";

            mRemoteViews.setTextViewText(R.id.widget_title, widgetTitle);


            // If processAdvisorData2 never filled the arrays, this throws NullPointerException and
            // the outer catch skips the update entirely.
            int length = packageNames.length;
            // Every one of the ten slots is reset first to the placeholder image, empty text and
            // the app-manager click. Slots beyond the number of result rows keep this state: with
            // 3 rows, slots 4 to 10 stay blank.
            mRemoteViews.setOnClickPendingIntent(R.id.appIcon1, pendingIntent);
            mRemoteViews.setImageViewResource(R.id.appIconView_1, 2131231602);
            mRemoteViews.setTextViewText(R.id.appNameView_1, "");
            mRemoteViews.setTextViewText(R.id.appUsageCountView_1, "");
            mRemoteViews.setTextViewText(R.id.appDurationView_1, "");
            mRemoteViews.setTextViewText(R.id.appRank_1, "");
            mRemoteViews.setInt(R.id.appSeparator_1, "setBackgroundResource", 2131231602);

            mRemoteViews.setOnClickPendingIntent(R.id.appIcon2, pendingIntent);
            mRemoteViews.setImageViewResource(R.id.appIconView_2, 2131231602);
            mRemoteViews.setTextViewText(R.id.appNameView_2, "");
            mRemoteViews.setTextViewText(R.id.appUsageCountView_2, "");
            mRemoteViews.setTextViewText(R.id.appDurationView_2, "");
            mRemoteViews.setTextViewText(R.id.appRank_2, "");
            mRemoteViews.setInt(R.id.appSeparator_2, "setBackgroundResource", 2131231602);

            mRemoteViews.setOnClickPendingIntent(R.id.appIcon3, pendingIntent);
            mRemoteViews.setImageViewResource(R.id.appIconView_3, 2131231602);
            mRemoteViews.setTextViewText(R.id.appNameView_3, "");
            mRemoteViews.setTextViewText(R.id.appUsageCountView_3, "");
            mRemoteViews.setTextViewText(R.id.appDurationView_3, "");
            mRemoteViews.setTextViewText(R.id.appRank_3, "");
            mRemoteViews.setInt(R.id.appSeparator_3, "setBackgroundResource", 2131231602);


            mRemoteViews.setOnClickPendingIntent(R.id.appIcon4, pendingIntent);
            mRemoteViews.setImageViewResource(R.id.appIconView_4, 2131231602);
            mRemoteViews.setTextViewText(R.id.appNameView_4, "");
            mRemoteViews.setTextViewText(R.id.appUsageCountView_4, "");
            mRemoteViews.setTextViewText(R.id.appDurationView_4, "");
            mRemoteViews.setTextViewText(R.id.appRank_4, "");
            mRemoteViews.setInt(R.id.appSeparator_4, "setBackgroundResource", 2131231602);

            mRemoteViews.setOnClickPendingIntent(R.id.appIcon5, pendingIntent);
            mRemoteViews.setImageViewResource(R.id.appIconView_5, 2131231602);
            mRemoteViews.setTextViewText(R.id.appNameView_5, "");
            mRemoteViews.setTextViewText(R.id.appUsageCountView_5, "");
            mRemoteViews.setTextViewText(R.id.appDurationView_5, "");
            mRemoteViews.setTextViewText(R.id.appRank_5, "");
            mRemoteViews.setInt(R.id.appSeparator_5, "setBackgroundResource", 2131231602);

            mRemoteViews.setOnClickPendingIntent(R.id.appIcon6, pendingIntent);
            mRemoteViews.setImageViewResource(R.id.appIconView_6, 2131231602);
            mRemoteViews.setTextViewText(R.id.appNameView_6, "");
            mRemoteViews.setTextViewText(R.id.appUsageCountView_6, "");
            mRemoteViews.setTextViewText(R.id.appDurationView_6, "");
            mRemoteViews.setTextViewText(R.id.appRank_6, "");
            mRemoteViews.setInt(R.id.appSeparator_6, "setBackgroundResource", 2131231602);

            mRemoteViews.setOnClickPendingIntent(R.id.appIcon7, pendingIntent);
            mRemoteViews.setImageViewResource(R.id.appIconView_7, 2131231602);
            mRemoteViews.setTextViewText(R.id.appNameView_7, "");
            mRemoteViews.setTextViewText(R.id.appUsageCountView_7, "");
            mRemoteViews.setTextViewText(R.id.appDurationView_7, "");
            mRemoteViews.setTextViewText(R.id.appRank_7, "");
            mRemoteViews.setInt(R.id.appSeparator_7, "setBackgroundResource", 2131231602);

            mRemoteViews.setOnClickPendingIntent(R.id.appIcon8, pendingIntent);
            mRemoteViews.setImageViewResource(R.id.appIconView_8, 2131231602);
            mRemoteViews.setTextViewText(R.id.appNameView_8, "");
            mRemoteViews.setTextViewText(R.id.appUsageCountView_8, "");
            mRemoteViews.setTextViewText(R.id.appDurationView_8, "");
            mRemoteViews.setTextViewText(R.id.appRank_8, "");
            mRemoteViews.setInt(R.id.appSeparator_8, "setBackgroundResource", 2131231602);

            mRemoteViews.setOnClickPendingIntent(R.id.appIcon9, pendingIntent);
            mRemoteViews.setImageViewResource(R.id.appIconView_9, 2131231602);
            mRemoteViews.setTextViewText(R.id.appNameView_9, "");
            mRemoteViews.setTextViewText(R.id.appUsageCountView_9, "");
            mRemoteViews.setTextViewText(R.id.appDurationView_9, "");
            mRemoteViews.setTextViewText(R.id.appRank_9, "");
            mRemoteViews.setInt(R.id.appSeparator_9, "setBackgroundResource", 2131231602);

            mRemoteViews.setOnClickPendingIntent(R.id.appIcon10, pendingIntent);
            mRemoteViews.setImageViewResource(R.id.appIconView_10, 2131231602);
            mRemoteViews.setTextViewText(R.id.appNameView_10, "");
            mRemoteViews.setTextViewText(R.id.appUsageCountView_10, "");
            mRemoteViews.setTextViewText(R.id.appDurationView_10, "");
            mRemoteViews.setTextViewText(R.id.appRank_10, "");
            mRemoteViews.setInt(R.id.appSeparator_10, "setBackgroundResource", 2131231602);


            // Per-row display values, sized to the result count and filled one index at a time
            // inside the loop.
            String[] packageNamesDb = new String[length];
            Drawable[] appIcons = new Drawable[length];
            String[] appNames = new String[length];
            String[] appUsageCounts = new String[length];
            String[] appDurations = new String[length];

            for (int x = 0; x < length; x++) {
                try {
                    packageNamesDb[x] = packageNames[x];
                } catch (NullPointerException e) {
                    e.printStackTrace();
                    return;
                }

                try {
                    // Label and icon come from the installed package. Count and duration are
                    // formatted from the query sums at the same index.
                    packageManager = context.getPackageManager();
                    PackageInfo packageInfo = packageManager.getPackageInfo(packageNamesDb[x], 0);

                    appNames[x] = String.valueOf(packageInfo.applicationInfo.loadLabel(packageManager));
                    appIcons[x] = packageInfo.applicationInfo.loadIcon(packageManager);
                    appUsageCounts[x] = IntentLauncher.formatCount(usageCounts[x] + "");
                    appDurations[x] = IntentLauncher.formatDuration(durations[x]);

                } catch (PackageManager.NameNotFoundException e) {
                    // Package no longer installed: show a placeholder entry
                    try {
                        appNames[x] = "Unknown application name";
                        appIcons[x] = ResourcesCompat.getDrawable(context.getResources(), 2131231199, context.getTheme());
                        appUsageCounts[x] = "";
                        appDurations[x] = "";

                        e.printStackTrace();
                    } catch (NullPointerException exception) {
                        exception.printStackTrace();
                        return;
                    }
                } catch (Exception f) {
                    // Any other lookup failure gets the same placeholder row as a package that is
                    // no longer installed, so one bad entry does not stop the list.
                    try {
                        appNames[x] = "Unknown application name";
                        appIcons[x] = ResourcesCompat.getDrawable(context.getResources(), 2131231199, context.getTheme());
                        appUsageCounts[x] = "";
                        appDurations[x] = "";

                        f.printStackTrace();
                    } catch (NullPointerException exception) {
                        exception.printStackTrace();
                        return;
                    }
                }


                try {
                    // Builds an explicit launch intent for the package's activity;
                    // FLAG_ACTIVITY_NEW_TASK is needed because the start comes from outside an
                    // activity.
                    className = AppInfoHelper.getActivityName(context, packageNamesDb[x]);
                    intent = new Intent();
                    intent.setClassName(packageNamesDb[x], className);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // Request code 0 is shared by all rows. The PendingIntents stay separate
                    // because intent matching compares components, and the grouped query yields
                    // each package only once.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
                        pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_MUTABLE);
                    else
                        pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

                    // Every icon is scaled to 50x50 so that all rows get bitmaps of the same size.
                    Bitmap appIconBitmap = Bitmap.createScaledBitmap(drawableToBitmap(appIcons[x]), 50, 50, true);

                    // Index x fills slot x+1 and shows rank x+1. Indexes of 10 and above match no
                    // slot and change no view.
                    if (x == 0) {
                        mRemoteViews.setOnClickPendingIntent(R.id.appIcon1, pendingIntent);
                        mRemoteViews.setImageViewBitmap(R.id.appIconView_1, appIconBitmap);
                        mRemoteViews.setTextViewText(R.id.appNameView_1, appNames[x] + "");
                        mRemoteViews.setTextViewText(R.id.appUsageCountView_1, appUsageCounts[x] + "");
                        mRemoteViews.setTextViewText(R.id.appDurationView_1, appDurations[x] + "");
                        mRemoteViews.setTextViewText(R.id.appRank_1, (x+1) + "");
                        // A filled row swaps the placeholder separator background for a different
                        // drawable, so filled rows look different from empty ones.
                        mRemoteViews.setInt(R.id.appSeparator_1, "setBackgroundResource", 2131230846);
                    }
                    if (x == 1) {
                        mRemoteViews.setOnClickPendingIntent(R.id.appIcon2, pendingIntent);
                        mRemoteViews.setImageViewBitmap(R.id.appIconView_2, appIconBitmap);
                        mRemoteViews.setTextViewText(R.id.appNameView_2, appNames[x] + "");
                        mRemoteViews.setTextViewText(R.id.appUsageCountView_2, appUsageCounts[x] + "");
                        mRemoteViews.setTextViewText(R.id.appDurationView_2, appDurations[x] + "");
                        mRemoteViews.setTextViewText(R.id.appRank_2, (x+1) + "");
                        mRemoteViews.setInt(R.id.appSeparator_2, "setBackgroundResource", 2131230846);
                    }
                    if (x == 2) {
                        mRemoteViews.setOnClickPendingIntent(R.id.appIcon3, pendingIntent);
                        mRemoteViews.setImageViewBitmap(R.id.appIconView_3, appIconBitmap);
                        mRemoteViews.setTextViewText(R.id.appNameView_3, appNames[x] + "");
                        mRemoteViews.setTextViewText(R.id.appUsageCountView_3, appUsageCounts[x] + "");
                        mRemoteViews.setTextViewText(R.id.appDurationView_3, appDurations[x] + "");
                        mRemoteViews.setTextViewText(R.id.appRank_3, (x+1) + "");
                        mRemoteViews.setInt(R.id.appSeparator_3, "setBackgroundResource", 2131230846);
                    }
                    if (x == 3) {
                        mRemoteViews.setOnClickPendingIntent(R.id.appIcon4, pendingIntent);
                        mRemoteViews.setImageViewBitmap(R.id.appIconView_4, appIconBitmap);
                        mRemoteViews.setTextViewText(R.id.appNameView_4, appNames[x] + "");
                        mRemoteViews.setTextViewText(R.id.appUsageCountView_4, appUsageCounts[x] + "");
                        mRemoteViews.setTextViewText(R.id.appDurationView_4, appDurations[x] + "");
                        mRemoteViews.setTextViewText(R.id.appRank_4, (x+1) + "");
                        mRemoteViews.setInt(R.id.appSeparator_4, "setBackgroundResource", 2131230846);
                    }
                    if (x == 4) {
                        mRemoteViews.setOnClickPendingIntent(R.id.appIcon5, pendingIntent);
                        mRemoteViews.setImageViewBitmap(R.id.appIconView_5, appIconBitmap);
                        mRemoteViews.setTextViewText(R.id.appNameView_5, appNames[x] + "");
                        mRemoteViews.setTextViewText(R.id.appUsageCountView_5, appUsageCounts[x] + "");
                        mRemoteViews.setTextViewText(R.id.appDurationView_5, appDurations[x] + "");
                        mRemoteViews.setTextViewText(R.id.appRank_5, (x+1) + "");
                        mRemoteViews.setInt(R.id.appSeparator_5, "setBackgroundResource", 2131230846);
                    }
                    if (x == 5) {
                        mRemoteViews.setOnClickPendingIntent(R.id.appIcon6, pendingIntent);
                        mRemoteViews.setImageViewBitmap(R.id.appIconView_6, appIconBitmap);
                        mRemoteViews.setTextViewText(R.id.appNameView_6, appNames[x] + "");
                        mRemoteViews.setTextViewText(R.id.appUsageCountView_6, appUsageCounts[x] + "");
                        mRemoteViews.setTextViewText(R.id.appDurationView_6, appDurations[x] + "");
                        mRemoteViews.setTextViewText(R.id.appRank_6, (x+1) + "");
                        mRemoteViews.setInt(R.id.appSeparator_6, "setBackgroundResource", 2131230846);
                    }
                    if (x == 6) {
                        mRemoteViews.setOnClickPendingIntent(R.id.appIcon7, pendingIntent);
                        mRemoteViews.setImageViewBitmap(R.id.appIconView_7, appIconBitmap);
                        mRemoteViews.setTextViewText(R.id.appNameView_7, appNames[x] + "");
                        mRemoteViews.setTextViewText(R.id.appUsageCountView_7, appUsageCounts[x] + "");
                        mRemoteViews.setTextViewText(R.id.appDurationView_7, appDurations[x] + "");
                        mRemoteViews.setTextViewText(R.id.appRank_7, (x+1) + "");
                        mRemoteViews.setInt(R.id.appSeparator_7, "setBackgroundResource", 2131230846);
                    }
                    if (x == 7) {
                        mRemoteViews.setOnClickPendingIntent(R.id.appIcon8, pendingIntent);
                        mRemoteViews.setImageViewBitmap(R.id.appIconView_8, appIconBitmap);
                        mRemoteViews.setTextViewText(R.id.appNameView_8, appNames[x] + "");
                        mRemoteViews.setTextViewText(R.id.appUsageCountView_8, appUsageCounts[x] + "");
                        mRemoteViews.setTextViewText(R.id.appDurationView_8, appDurations[x] + "");
                        mRemoteViews.setTextViewText(R.id.appRank_8, (x+1) + "");
                        mRemoteViews.setInt(R.id.appSeparator_8, "setBackgroundResource", 2131230846);
                    }
                    if (x == 8) {
                        mRemoteViews.setOnClickPendingIntent(R.id.appIcon9, pendingIntent);
                        mRemoteViews.setImageViewBitmap(R.id.appIconView_9, appIconBitmap);
                        mRemoteViews.setTextViewText(R.id.appNameView_9, appNames[x] + "");
                        mRemoteViews.setTextViewText(R.id.appUsageCountView_9, appUsageCounts[x] + "");
                        mRemoteViews.setTextViewText(R.id.appDurationView_9, appDurations[x] + "");
                        mRemoteViews.setTextViewText(R.id.appRank_9, (x+1) + "");
                        mRemoteViews.setInt(R.id.appSeparator_9, "setBackgroundResource", 2131230846);
                    }
                    if (x == 9) {

                        mRemoteViews.setOnClickPendingIntent(R.id.appIcon10, pendingIntent);
                        mRemoteViews.setImageViewBitmap(R.id.appIconView_10, appIconBitmap);
                        mRemoteViews.setTextViewText(R.id.appNameView_10, appNames[x] + "");
                        mRemoteViews.setTextViewText(R.id.appUsageCountView_10, appUsageCounts[x] + "");
                        mRemoteViews.setTextViewText(R.id.appDurationView_10, appDurations[x] + "");
                        mRemoteViews.setTextViewText(R.id.appRank_10, (x+1) + "");
                        mRemoteViews.setInt(R.id.appSeparator_10, "setBackgroundResource", 2131230846);
                    }


                    // Clears this index once its values are in the RemoteViews; later iterations
                    // never read it again.
                    packageNamesDb[x] = "";
                    appIcons[x] = null;
                    appNames[x] = "";
                    appUsageCounts[x] = "";
                    appDurations[x] = "";

                    // Stop once past the ten widget rows
                    if (x == 10) {
                        break;
                    }

                } catch (NullPointerException e2) {
                    e2.printStackTrace();
                    return;
                }
            }
            // One push after all rows are set. The early returns inside the loop skip it, and the
            // widget then keeps its previous content.
            appWidgetManager.updateAppWidget(watchWidget, mRemoteViews);

        }catch(NullPointerException e3){
            e3.printStackTrace();
        }

    }

    @Override
    public void onEnabled(Context context) {
        Logger.debug(LOG_CLASS, "SAM", "onEnabled()");
    }

    @Override
    public void onDisabled(Context context) {
        Logger.debug(LOG_CLASS, "SAM", "onDisabled()");

    }

    /**
     * Does not call the superclass dispatch, so any broadcast whose extras carry a non-empty
     * widget id array is handled as an update, whatever its action. Broadcasts without such ids
     * only record the context.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            WidgetProvider13.appContext = context;
            Logger.verbose(LOG_CLASS, "SAM", "onReceive() - action : " + intent.getAction());
            Bundle extras = intent.getExtras();
            Logger.verbose(LOG_CLASS, "SAM", "onReceive() - extras : " + extras);
            if (null != extras) {
                int[] appWidgetIds = extras.getIntArray(AppWidgetManager.EXTRA_APPWIDGET_IDS);
                if (null != appWidgetIds && appWidgetIds.length > 0) {
                    this.onUpdate(context, AppWidgetManager.getInstance(context), appWidgetIds);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The ids passed in are not used; the provider's ids are fetched again so that every placed
     * instance is re-rendered.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        Logger.debug(LOG_CLASS, "SAM", "onUpdate()");
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        WidgetProvider13.appContext = context;
        int[] allWidgetIds2;
        try {
            allWidgetIds2 = appWidgetManager.getAppWidgetIds(new ComponentName(context, this.getClass()));
            for (int i = 0; i < allWidgetIds2.length; i++) {
                WidgetProvider13.widgetDisplay2(context, appWidgetManager, allWidgetIds2[i]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // widgetDisplay2 has already loaded preferences itself before using them; this only leaves
        // the field set once the update finishes.
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }


}
