/*
 * Builds the rows of a home-screen widget list that ranks apps by how often and how long they were
 * used around the current hour. On onCreate and onDataSetChanged, loadAppList reads a plan kind
 * from the default shared preferences and derives today's day of week and an hour window from two
 * hours before to two hours after now. It turns these into a WHERE clause through ApplicationUtils
 * and runs a grouped usage query through DbManager. Each result row becomes an AppEntry whose
 * label, icon and launch class come from PackageManager. getViewAt and getCount read only the
 * cached appList, which onDestroy empties.
 */
package com.evlavan.SmartUninstaller.widget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import androidx.core.content.res.ResourcesCompat;
import androidx.preference.PreferenceManager;

import com.evlavan.SmartUninstaller.R;
import com.evlavan.SmartUninstaller.db.DbManager;
import com.evlavan.SmartUninstaller.utils.ApplicationUtils;
import com.evlavan.SmartUninstaller.utils.CommonUtils;
import com.evlavan.SmartUninstaller.utils.Logger;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * One instance serves one widget binding; the host calls onCreate first, then getCount and
 * getViewAt for each row, and onDataSetChanged whenever the list is refreshed.
 */
class WidgetAdvisorFactory implements RemoteViewsService.RemoteViewsFactory {

    private final Context     context;
    @SuppressWarnings("unused")
    private final int         appWidgetId;
    /**
     * Shared state filled by loadAppList and read by getCount and getViewAt; an entry's index is
     * its rank in the ranking.
     */
    private List<AppEntry>    appList = new ArrayList<AppEntry>();

    private static final String LOG_TAG1 = "WidgetFavoritesListFactory";
    private static final String LOG_TAG2 = "SAM";

    public WidgetAdvisorFactory(final Context context,
                                final Intent  intent) {

        this.context = context;
        appWidgetId  = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
                                          AppWidgetManager.INVALID_APPWIDGET_ID);
    }

    /**
     * Holds values that are already resolved and formatted, so getViewAt needs no database or
     * PackageManager lookups.
     */
    public static class AppEntry {

        String packageName;
        String className;
        String appName;
        Bitmap icon;
        String runCountLabel;
        String durationLabel;

        public AppEntry(String packageName,
                        String className,
                        String appName,
                        Bitmap icon,
                        String runCountLabel,
                        String durationLabel) {

            this.packageName = packageName;
            this.className   = className;
            this.appName     = appName;
            this.icon        = icon;
            this.runCountLabel = runCountLabel;
            this.durationLabel = durationLabel;
        }
    }

    private Bitmap getBitmapFromDrawable(final Drawable drawable) {

        if (drawable == null) {
            return null;
        }

        // A non-positive intrinsic size, such as the -1 a plain color drawable reports, is
        // replaced by 1 because createBitmap rejects zero or negative dimensions.
        final Bitmap bitmap = Bitmap.createBitmap ((drawable.getIntrinsicWidth ()  >  0 ?  drawable.getIntrinsicWidth()  : 1),
                                                   (drawable.getIntrinsicHeight() >  0 ?  drawable.getIntrinsicHeight() : 1),
                                                   Bitmap.Config.ARGB_8888);

        final Canvas  canvas = new Canvas(bitmap);

        // Setting the bounds to the bitmap size makes the drawable fill the whole bitmap when
        // drawn.
        drawable.setBounds(0, 0, canvas.getWidth(),
                           canvas.getHeight());

        drawable.draw(canvas);

        return bitmap;
    }

    private void loadAppList() {

        Cursor cursor = null;

        final SharedPreferences preferences;

        preferences = PreferenceManager.getDefaultSharedPreferences(context);

        Logger.d(LOG_TAG1, LOG_TAG2,  "loadAppList()");

        // Clearing first makes each reload replace the list instead of appending to it. If the
        // query throws part way, only the rows added before the failure remain.
        appList.clear();

        final PackageManager packageManager = context.getPackageManager();

        try {
            final DbManager dbManager          = DbManager.getInstance(context);
            // "0" is used when the preference has never been set.
            final String    preferencePlanKind = preferences.getString("PREFERENCE_PLAN_NOTIFICATION_KIND", "0");

            Logger.d(LOG_TAG1, LOG_TAG2,  "processAdvisorData() mPlanKind : " + preferencePlanKind);

            final Calendar  calendar = Calendar.getInstance();
            final int       dayOfWeek;
            final int       startCal;
            final int       endCal;

            // The day is read before the hour shifts below, so it stays today's day even when the
            // window crosses midnight.
            dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);

            // Hour range from two hours before to two hours after now
            calendar.add(Calendar.HOUR, -2);
            // Example: at 23:30, moving back two hours gives 21:30, so startCal is 21.
            startCal =  calendar.get(Calendar.HOUR_OF_DAY);

            calendar.add(Calendar.HOUR, 4);
            // Moving forward four hours from the shifted time lands two hours after now. At 23:30
            // that is 01:30, so endCal is 1 and can be smaller than startCal when the window wraps
            // past midnight.
            endCal =  calendar.get(Calendar.HOUR_OF_DAY);

            final String whereClase = ApplicationUtils.getWhereClausePlan(preferencePlanKind,
                                                                          dayOfWeek,
                                                                          startCal,
                                                                          endCal);

            Logger.d(LOG_TAG1, LOG_TAG2,  " backgroundTask whereClase, preferencePlanKind, mPlanKind : " +
                     whereClase + ", " + preferencePlanKind);

            final String sql;

            // Sums run count and duration per package. The inner join keeps only packages that
            // also appear in tb_app_list. Rows are ordered by higher count first, then by longer
            // duration, then by package name, so equal scores still come out in a fixed order.
            sql = " select a.PACKAGE_NAME, sum(EXE_COUNT) EXE_COUNT, sum(DURATION) DURATION " +
                  " from tb_app_usage_fact a INNER JOIN tb_app_list b " +
                  "on a.PACKAGE_NAME =  b.PACKAGE_NAME " +
                  "where " + whereClase + " group by a.PACKAGE_NAME " +
                  "order by EXE_COUNT desc, DURATION desc, a.PACKAGE_NAME asc ";

            Logger.d(LOG_TAG1, LOG_TAG2,  "loadAppList() - sql : " + sql);

            // Cursor columns follow the select list: 0 is the package name, 1 the summed count and
            // 2 the summed duration.
            cursor = dbManager.fetchRawQuery(LOG_TAG1, sql, null);

            if (cursor != null) {

                if (cursor.getCount() > 0) {

                    int index = 0;

                    while (cursor.moveToNext()) {

                        final String  packageName = cursor.getString(0);
                        final int     exeCount    = cursor.getInt(1);
                        final int     duration    = cursor.getInt(2);

                        // The count is concatenated into a string because getSessionString takes a
                        // String argument.
                        final String  runCountString = CommonUtils.getSessionString (exeCount + "");
                        final String  durationString = CommonUtils.getDurationString(duration);

                        String appName;
                        Bitmap iconBitmap;
                        String className;

                        try {
                            final PackageInfo packageInfo;

                            packageInfo = packageManager.getPackageInfo(packageName, 0);

                            // A package that resolves but has no applicationInfo still gets a row,
                            // with the placeholder icon and "Unknown" as its name.
                            if (packageInfo.applicationInfo != null) {
                                appName = String.valueOf (packageInfo.applicationInfo.loadLabel (packageManager));
                                Drawable icon = packageInfo.applicationInfo.loadIcon(packageManager);
                                iconBitmap = getBitmapFromDrawable(icon);
                            } else {
                                Drawable defaultIcon = androidx.core.content.res.ResourcesCompat.getDrawable ( context.getResources(),
                                        R.drawable.ic_mobile_3_48px,
                                        context.getTheme());
                                iconBitmap = getBitmapFromDrawable(defaultIcon);
                                appName = "Unknown";
                                Logger.d(LOG_TAG1, LOG_TAG2, "applicationInfo is null for: " + packageName);
                            }

                            // This lookup sits inside the try. If it throws, the catch below
                            // overwrites a label that was already found with "Unknown".
                            className = ApplicationUtils.getClassName(context, packageName);
                        } catch (Exception ex) {

                            // Any failure in the lookup, for example a package no longer
                            // installed, still keeps the row, with the placeholder icon and an
                            // empty class name.
                            final Drawable icon = androidx.core.content.res.ResourcesCompat.getDrawable( context.getResources(),
                                                                                                         R.drawable.ic_mobile_3_48px,
                                                                                                         context.getTheme());

                            iconBitmap         = getBitmapFromDrawable (icon);
                            Logger.e(LOG_TAG1, LOG_TAG2,  ex);

                            appName = "Unknown";
                            className = "";
                        }

                        appList.add(new AppEntry(packageName, className, appName, iconBitmap, runCountString, durationString));
                        Logger.d(LOG_TAG1, LOG_TAG2, "App #" + index + ": " + packageName + " / " + appName + " / " + runCountString + " / " + durationString);
                        index++;
                    }
                }
            }
        } catch (Exception e) {

            Logger.e(LOG_TAG1, LOG_TAG2,  e);

        } finally {

            // Runs on success and on any exception, so the cursor is closed whether or not the
            // query or the loop failed.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }

    @Override
    public int getCount() {

        return appList.size();
    }

    @Override
    public RemoteViews getViewAt(int position) {

        // Any position outside the cached list, negative or past the end, yields null instead of
        // an exception.
        if (position < 0 || position >= appList.size()) {

            return null;
        }

        final AppEntry entry = appList.get(position);
        final RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.widget_layout_advisor_item);

        rv.setTextViewText(R.id.widget_app_name,     entry.appName);
        rv.setTextViewText(R.id.widget_app_count,    entry.runCountLabel);
        rv.setTextViewText(R.id.widget_app_duration, entry.durationLabel);
        // The rank shown is the 1-based position; position 0 shows "1".
        rv.setTextViewText(R.id.widget_rank,         String.valueOf(position + 1));

        Bitmap iconBitmap = entry.icon;

        // icon is null only when getBitmapFromDrawable was given a null drawable, so the
        // placeholder is drawn again here.
        if (iconBitmap != null) {
            rv.setImageViewBitmap(R.id.widget_icon, iconBitmap);
        } else {
            Drawable defaultIcon = ResourcesCompat.getDrawable(context.getResources(),
                    R.drawable.ic_mobile_3_48px,
                    context.getTheme());
            rv.setImageViewBitmap(R.id.widget_icon, getBitmapFromDrawable(defaultIcon));
        }

        // setOnClickFillInIntent merges this action and these extras into the list's pending
        // intent template when the row root is tapped.
        final Intent fillInIntent = new Intent();
        fillInIntent.setAction("com.evlavan.SmartUninstaller.widget.ACTION_RUN_APP");
        fillInIntent.putExtra("PACKAGE_NAME", entry.packageName);
        fillInIntent.putExtra("CLASS_NAME", entry.className);
        rv.setOnClickFillInIntent(R.id.widget_item_root, fillInIntent);

        Logger.d(LOG_TAG1, LOG_TAG2, "getViewAt(" + position + ") : " + entry.packageName + " (" + entry.appName + ") " +
                 entry.runCountLabel + " / " + entry.durationLabel);

        return rv;
    }

    @Override
    public RemoteViews getLoadingView() {

        // Returning null lets the host show its default loading view.
        return null;
    }

    @Override
    public int getViewTypeCount() {

        // Every row uses the same item layout, so a single view type is enough.
        return 1;
    }

    @Override
    public long getItemId(int position) {

        // Ids are plain positions and are not stable, because each reload can reorder or replace
        // entries.
        return position;
    }

    @Override
    public boolean hasStableIds() {

        return false;
    }

    @Override
    public void onCreate() {

        Logger.d(LOG_TAG1, LOG_TAG2,  "onCreate()");
        // The list is loaded here on first binding and reloaded in onDataSetChanged, so getCount
        // reflects the data as of the last of these calls.
        loadAppList();
    }

    @Override
    public void onDataSetChanged() {

        Logger.d(LOG_TAG1, LOG_TAG2,  "onDataSetChanged()");
        loadAppList();
    }

    @Override
    public void onDestroy() {

        Logger.d(LOG_TAG1, LOG_TAG2,  "onDestroy()");
        appList.clear();
    }
}
