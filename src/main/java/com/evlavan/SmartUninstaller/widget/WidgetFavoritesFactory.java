/*
 * Builds the rows of a home-screen widget list showing favorite apps, most recently registered
 * first. getFavoritePackNameList queries the favorites table, joined with tb_app_list, for up to
 * ten package names. loadAppList runs on onCreate and onDataSetChanged and resolves each name
 * through PackageManager into an AppEntry with a label, icon bitmap and launch class. getViewAt
 * reads only the cached appList and attaches a fill-in intent with package and class names to both
 * the icon and the text.
 */
package com.evlavan.SmartUninstaller.widget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import androidx.core.content.res.ResourcesCompat;

import com.evlavan.SmartUninstaller.R;
import com.evlavan.SmartUninstaller.db.DbManager;
import com.evlavan.SmartUninstaller.utils.ApplicationUtils;
import com.evlavan.SmartUninstaller.utils.Logger;

import java.util.ArrayList;
import java.util.List;

class WidgetFavoritesFactory implements RemoteViewsService.RemoteViewsFactory {

    private final Context     context;
    @SuppressWarnings("unused")
    private final int         appWidgetId;
    /**
     * Filled by loadAppList and read by getCount and getViewAt; entries keep the query's
     * newest-first order.
     */
    private List<AppEntry>    appList = new ArrayList<AppEntry>();

    private static final String LOG_TAG1 = "WidgetFavoritesListFactory";
    private static final String LOG_TAG2 = "SAM";

    public WidgetFavoritesFactory(final Context context,
                                  final Intent  intent) {

        this.context = context;
        appWidgetId  = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
                                          AppWidgetManager.INVALID_APPWIDGET_ID);
    }

    /**
     * Holds values resolved ahead of time so getViewAt does no lookups.
     */
    public static class AppEntry {

        String packageName;
        String className;
        String appName;
        Bitmap icon;

        public AppEntry(final String packageName,
                        final String className,
                        final String appName,
                        final Bitmap icon) {

            this.packageName = packageName;
            this.className   = className;
            this.appName     = appName;
            this.icon        = icon;
        }
    }

    private Bitmap getBitmapFromDrawable(final Drawable drawable) {

        // A non-positive intrinsic size is replaced by 1 because createBitmap rejects zero or
        // negative dimensions.
        final Bitmap bitmap = Bitmap.createBitmap (((drawable != null && drawable.getIntrinsicWidth()  > 0) ? drawable.getIntrinsicWidth()  : 1),
                                                   ((drawable != null && drawable.getIntrinsicHeight() > 0) ? drawable.getIntrinsicHeight() : 1),
                                                   Bitmap.Config.ARGB_8888);

        final Canvas  canvas = new Canvas(bitmap);

        drawable.setBounds(0, 0, canvas.getWidth(),
                                 canvas.getHeight());

        drawable.draw(canvas);

        return bitmap;
    }

    /**
     * Static so it can be called without a factory. The result is never null: when there are no
     * rows, or the query fails before the array is created, an empty array is returned.
     */
    public static String[] getFavoritePackNameList(final Context context) {

        Cursor         cursor          = null;
        String[]       packageNameList = null;

        Logger.d(LOG_TAG1, LOG_TAG2, "getFavoritePackNameList()");

        try {
            final DbManager dbManager = DbManager.getInstance(context);
            // Grouping with MAX(REG_DATE) collapses repeated favorite rows for one package into
            // its latest registration. The join drops packages missing from tb_app_list, and LIMIT
            // 10 caps the count.
            final String    sql = "SELECT a.PACKAGE_NAME, MAX(a.REG_DATE) REG_DATE FROM tb_favorite_app_list a INNER JOIN tb_app_list b ON a.PACKAGE_NAME = b.PACKAGE_NAME GROUP BY a.PACKAGE_NAME ORDER BY REG_DATE DESC  LIMIT 10";

            Logger.d(LOG_TAG1, LOG_TAG2, "getFavoritePackNameList() - sql : " + sql);

            cursor = dbManager.fetchRawQuery(LOG_TAG1, sql, null);

            if (cursor != null) {

                if (cursor.getCount() > 0) {

                    int i = 0;

                    // The array is sized from getCount, so index i stays in range while every row
                    // is copied.
                    packageNameList = new String[cursor.getCount()];

                    while (cursor.moveToNext()) {

                        packageNameList[i] = cursor.getString(0);
                        Logger.d(LOG_TAG1, LOG_TAG2, "packageName : " + packageNameList[i]);
                        i++;
                    }
                }
            }

        } catch (final Exception e) {

            Logger.e(LOG_TAG1, LOG_TAG2, e);

        } finally {

            // Runs on success and on failure, so the cursor is always closed.
            if (cursor != null && !cursor.isClosed()) {

                cursor.close();
            }
        }

        if (packageNameList == null) {

            packageNameList = new String[0];
        }

        return packageNameList;
    }

    private void loadAppList() {

        // Clearing first makes each reload replace the list instead of appending to it.
        appList.clear();

        final PackageManager packageManager  = context.getPackageManager();
        final String[]       favoritesList   = getFavoritePackNameList(context);

        if (favoritesList != null) {
            // The query returns at most ten names, so this cap of 20 leaves such a list unchanged.
            final int maxItems = 20;

            for (int i = 0; i < Math.min(favoritesList.length, maxItems); i++) {

                final String packageName = favoritesList[i];
                String appName;
                Bitmap iconBitmap;
                String className;

                try {
                    final PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);

                    // A package with no applicationInfo still gets a row, with the placeholder
                    // icon and "Unknown" as its name.
                    if (packageInfo.applicationInfo != null) {

                        appName     = String.valueOf (packageInfo.applicationInfo.loadLabel(packageManager));
                        Drawable icon = packageInfo.applicationInfo.loadIcon(packageManager);
                        iconBitmap  = getBitmapFromDrawable(icon);

                    } else {

                        final Drawable defaultIcon = ResourcesCompat.getDrawable(context.getResources(),
                                                                                 R.drawable.ic_mobile_3_48px,
                                                                                 context.getTheme());

                        iconBitmap  = getBitmapFromDrawable(defaultIcon);
                        appName     = "Unknown";

                        Logger.d(LOG_TAG1, "", "applicationInfo is null for: " + packageName);
                    }

                    // This lookup sits inside the try. If it throws, the catch replaces an already
                    // loaded label with "Unknown".
                    className = ApplicationUtils.getClassName(context, packageName);

                } catch (final Exception e) {

                    // Any failure, such as a favorite that is no longer installed, still keeps a
                    // row, with the placeholder icon and an empty class name.
                    final Drawable defaultIcon  = ResourcesCompat.getDrawable(context.getResources(),
                                                                              R.drawable.ic_mobile_3_48px,
                                                                              context.getTheme());

                    iconBitmap  = getBitmapFromDrawable(defaultIcon);
                    appName     = "Unknown";
                    Logger.e(LOG_TAG1, "", e);
                    className   = "";
                }

                appList.add(new AppEntry(packageName, className, appName, iconBitmap));
            }
        }
    }

    @Override
    public int getCount() {

        return appList.size();
    }

    @Override
    public RemoteViews getViewAt(int position) {

        // Positions past the end yield null instead of an exception.
        if (position >= appList.size()) {

            return null;
        }

        final AppEntry entry = appList.get(position);
        final RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.widget_layout_favorites_item);

        rv.setTextViewText(R.id.widget_text, entry.appName);
        Bitmap iconBitmap = entry.icon;

        // icon is null only when getBitmapFromDrawable returned null, so the placeholder is
        // substituted.
        if (iconBitmap != null) {

            rv.setImageViewBitmap(R.id.widget_icon, iconBitmap);

        } else {

            final Drawable defaultIcon  = ResourcesCompat.getDrawable(context.getResources(),
                                                                      R.drawable.ic_mobile_3_48px,
                                                                      context.getTheme());

            rv.setImageViewBitmap(R.id.widget_icon, getBitmapFromDrawable(defaultIcon));
        }

        final Intent fillInIntent = new Intent();

        fillInIntent.putExtra("PACKAGE_NAME", entry.packageName);
        fillInIntent.putExtra("CLASS_NAME", entry.className);

        // The same fill-in intent is set on the icon and the text, so tapping either one sends the
        // same package and class names.
        rv.setOnClickFillInIntent(R.id.widget_icon, fillInIntent);
        rv.setOnClickFillInIntent(R.id.widget_text, fillInIntent);

        return rv;
    }

    @Override
    public RemoteViews getLoadingView() {
        return null;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions and are not stable across reloads.
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public void onCreate() {

        // The list is loaded on first binding and reloaded on every onDataSetChanged.
        loadAppList();
    }

    @Override
    public void onDataSetChanged() {

        loadAppList();
    }

    @Override
    public void onDestroy() {

        appList.clear();
    }
}
