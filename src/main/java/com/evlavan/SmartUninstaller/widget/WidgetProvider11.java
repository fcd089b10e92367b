/*
 * Keeps the home-screen widget's update service running and its cached readings consistent with
 * how many widgets are placed. Each update broadcast starts WidgetUpdateService11, in the
 * foreground from API 26, and passes it a flag from WidgetStateHelper saying whether a new widget
 * appeared. At most once per 24 hours the update also sends one analytics screen-view hit. When
 * the first widget is added or the last removed, the cached battery and temperature keys in
 * default SharedPreferences are wiped, along with WidgetStateHelper state. The service reads these
 * same keys, so the next build starts from scratch; removing the last widget also stops the
 * service.
 */
package com.evlavan.SmartUninstaller.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.evlavan.SmartUninstaller.R;
import com.evlavan.SmartUninstaller.util.AppConfig;
import com.evlavan.SmartUninstaller.util.DebugLog;

public class WidgetProvider11 extends AppWidgetProvider {
    /**
     * Wipes the cached previous level, status and temperatures and the stored battery readings.
     * The next WidgetUpdateService11.buildUpdate then reads KEY_PREV_LEVEL as its default -1 and
     * always redraws instead of skipping. With a null context only the helper state is reset.
     */
    private static void clearSettings(Context context) {
        DebugLog.debug("WidgetProvider11", "SAM", "clearSettings()");
        WidgetStateHelper.reset();
        if (context != null) {
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
            editor.remove("KEY_PREV_LEVEL");
            editor.remove("KEY_PREV_STATUS");
            editor.remove("BATWIDG_LEVEL");
            editor.remove("BATWIDG_CHARGING");
            editor.remove("KEY_PREV_TEMP");
            editor.remove("KEY_PREV_TEMPF");
            editor.remove("KEY_SCALE");
            editor.remove("KEY_ACTIVE_IDS");
            // commit writes synchronously, so the keys are gone before onEnabled hands on to super
            // and before any following update reads them.
            editor.commit();
        }
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        DebugLog.debug("WidgetProvider11", "SAM", "onDeleted()");
        super.onDeleted(context, appWidgetIds);
        try {
            // The shared update service is stopped only when no widget of this provider remains
            // placed; onDisabled also stops it when the last one is removed.
            int[] remainingIds = AppWidgetManager.getInstance(context)
                    .getAppWidgetIds(new ComponentName(context, WidgetProvider11.class));
            // A null result and an empty array are both taken to mean that no widget of this
            // provider is left.
            if (remainingIds == null || remainingIds.length == 0) {
                context.stopService(new Intent(context, WidgetUpdateService11.class));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDisabled(Context context) {
        DebugLog.debug("WidgetProvider11", "SAM", "onDisabled()");
        super.onDisabled(context);
        try {
            // Stopping the service here runs onDestroy, which unregisters its battery receiver.
            context.stopService(new Intent(context, WidgetUpdateService11.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs after the service is stopped, so the cleared keys are not rewritten by a last
        // update from it.
        clearSettings(context);
    }

    @Override
    public void onEnabled(Context context) {
        DebugLog.debug("WidgetProvider11", "SAM", "onEnabled()");
        // Clearing before super.onEnabled means the first placed widget never shows readings left
        // over from an earlier set of widgets.
        clearSettings(context);
        super.onEnabled(context);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        DebugLog.debug("WidgetProvider11", "SAM", "onReceive()");
        String action = intent.getAction();
        // On early API levels the delete broadcast is dispatched to onDeleted here
        if (AppConfig.sdkVersion <= 3 && "android.appwidget.action.APPWIDGET_DELETED".equals(action)) {
            // An id of 0 is treated as absent. Both branches return, so on these API levels
            // super.onReceive never sees a delete broadcast.
            int intExtra = intent.getIntExtra("appWidgetId", 0);
            if (intExtra != 0) {
                onDeleted(context, new int[]{intExtra});
                return;
            }
            return;
        }
        super.onReceive(context, intent);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        DebugLog.debug("WidgetProvider11", "SAM", "onUpdate()");
        // When this is true, buildUpdate redraws even if the level and status have not changed
        // since the last draw.
        boolean isNewWidget = WidgetStateHelper.hasNewWidget(context, appWidgetIds);
        Intent intent = new Intent(context, WidgetUpdateService11.class);
        intent.putExtra("EXTRA_NEW_WIDGET", isNewWidget);
        if (Build.VERSION.SDK_INT >= 26) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        long lastSendDate = defaultSharedPreferences.getLong("PREFERENCE_WIDGET11_STAT_SEND_DATE", 0);
        long currentTimeMillis = System.currentTimeMillis();
        DebugLog.debug("WidgetProvider11", "SAM", "onUpdate() - preferenceWidget11StatSendDate : " + lastSendDate);
        // 86400000 ms is 24 hours, and the default of 0 makes the first update always send.
        // Example: last sent at T, an update at T+86400001 sends and stores the new time. The time
        // is stored only after send returns without an exception, so a failed attempt is retried
        // on the next update.
        if (currentTimeMillis > lastSendDate + 86400000) {
            try {
                Tracker newTracker = GoogleAnalytics.getInstance(context).newTracker(R.xml.analytics_config);
                DebugLog.debug("WidgetProvider11", "SAM", "onUpdate()SAM#WidgetProvider11");
                newTracker.setScreenName("SAM#WidgetProvider11");
                newTracker.send(new HitBuilders.ScreenViewBuilder().build());
                DebugLog.debug("WidgetProvider11", "SAM", "onUpdate() - currentTime : " + currentTimeMillis);
                SharedPreferences.Editor edit = defaultSharedPreferences.edit();
                edit.putLong("PREFERENCE_WIDGET11_STAT_SEND_DATE", currentTimeMillis);
                edit.commit();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
