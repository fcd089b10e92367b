/*
 * Runs as a foreground service that keeps a BatteryInfoReceiver registered for battery-change
 * broadcasts and pushes one RemoteViews to every WidgetProvider11 widget. Each start command, sent
 * by WidgetProvider11.onUpdate, builds the views from battery level, charging status and
 * temperature texts held in default SharedPreferences. It compares the level and status with those
 * saved at the last draw under the KEY_PREV_ keys, and skips the push when both match unless the
 * caller flagged a new widget. The level picks which one of eight bar views is visible, and taps
 * on the widget open AppBaseActivity. onCreate must promote the service to the foreground, and
 * onDestroy unregisters the receiver.
 */
package com.evlavan.SmartUninstaller.widget;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.widget.RemoteViews;

import com.evlavan.SmartUninstaller.AppBaseActivity;
import com.evlavan.SmartUninstaller.R;
import com.evlavan.SmartUninstaller.service.BatteryInfoReceiver;
import com.evlavan.SmartUninstaller.util.DebugLog;

public class WidgetUpdateService11 extends Service {
    /**
     * Created by the first onStartCommand and kept for the service's lifetime, so repeated start
     * commands do not register a second receiver. onDestroy unregisters it.
     */
    BatteryInfoReceiver batteryReceiver = null;

    /**
     * Returns null when preferences are unavailable or when nothing changed and no redraw is
     * forced. If reading or drawing throws, the views are still returned with whatever was set and
     * with the tap intents attached.
     */
    public RemoteViews buildUpdate(Context context, boolean booleanExtra) {
        DebugLog.debug("WidgetUpdateService11", "SAM", "buildUpdate() : " + System.currentTimeMillis());
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_layout11);
        try {
            SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
            if (defaultSharedPreferences == null) {
                return null;
            }
            // The -1 defaults mean "never drawn", which is exactly what
            // WidgetProvider11.clearSettings leaves behind.
            int prevLevel = defaultSharedPreferences.getInt("KEY_PREV_LEVEL", -1);
            int prevStatus = defaultSharedPreferences.getInt("KEY_PREV_STATUS", -1);
            int currentLevel = defaultSharedPreferences.getInt("BATWIDG_LEVEL", 0);
            int currentStatus = defaultSharedPreferences.getInt("BATWIDG_CHARGING", 0);
            String temp = defaultSharedPreferences.getString("KEY_PREV_TEMP", "n/a");
            String tempF = defaultSharedPreferences.getString("KEY_PREV_TEMPF", "n/a");
            DebugLog.debug("WidgetUpdateService11", "SAM", "buildUpdate() prevLevel : " + prevLevel);
            DebugLog.debug("WidgetUpdateService11", "SAM", "buildUpdate() prevStatus : " + prevStatus);
            DebugLog.debug("WidgetUpdateService11", "SAM", "buildUpdate() currentLevel : " + currentLevel);
            DebugLog.debug("WidgetUpdateService11", "SAM", "buildUpdate() currentStatus : " + currentStatus);
            // Skip the update when nothing changed since the last one
            if (!booleanExtra && prevLevel > -1 && prevLevel == currentLevel && prevStatus == currentStatus) {
                return null;
            }
            // The current level and status are saved as "previous" before drawing, so the next
            // call compares against this draw. The temperature keys are only written back with
            // their own values.
            SharedPreferences.Editor edit = defaultSharedPreferences.edit();
            edit.putInt("KEY_PREV_LEVEL", currentLevel);
            edit.putInt("KEY_PREV_STATUS", currentStatus);
            edit.putString("KEY_PREV_TEMP", temp);
            edit.putString("KEY_PREV_TEMPF", tempF);
            edit.commit();
            int level = defaultSharedPreferences.getInt("BATWIDG_LEVEL", 0);
            boolean charging = true;
            // Only the value 2 counts as charging. Here the default is 1 rather than 0, so a
            // missing key still reads as not charging.
            if (defaultSharedPreferences.getInt("BATWIDG_CHARGING", 1) != 2) {
                charging = false;
            }
            String tempText = defaultSharedPreferences.getString("KEY_PREV_TEMP", "n/a");
            String tempFText = defaultSharedPreferences.getString("KEY_PREV_TEMPF", "n/a");
            DebugLog.debug("WidgetUpdateService11", "SAM", "buildUpdate() level charging temp tempf : " + level + " - " + charging + " - " + tempText + " - " + tempFText);
            remoteViews.setTextViewText(R.id.temp1, "" + tempText);
            remoteViews.setTextViewText(R.id.temp2, "" + tempFText);
            // 4 is View.INVISIBLE and 0 is View.VISIBLE. All eight bars are hidden and given a
            // transparent background first, so exactly one is visible after the band chosen below.
            remoteViews.setViewVisibility(R.id.graph0, 4);
            remoteViews.setViewVisibility(R.id.graph1, 4);
            remoteViews.setViewVisibility(R.id.graph2, 4);
            remoteViews.setViewVisibility(R.id.graph3, 4);
            remoteViews.setViewVisibility(R.id.graph4, 4);
            remoteViews.setViewVisibility(R.id.graph5, 4);
            remoteViews.setViewVisibility(R.id.graph6, 4);
            remoteViews.setViewVisibility(R.id.graph7, 4);
            remoteViews.setInt(R.id.graph0, "setBackgroundColor", Color.argb(0, 255, 255, 255));
            remoteViews.setInt(R.id.graph1, "setBackgroundColor", Color.argb(0, 255, 255, 255));
            remoteViews.setInt(R.id.graph2, "setBackgroundColor", Color.argb(0, 255, 255, 255));
            remoteViews.setInt(R.id.graph3, "setBackgroundColor", Color.argb(0, 255, 255, 255));
            remoteViews.setInt(R.id.graph4, "setBackgroundColor", Color.argb(0, 255, 255, 255));
            remoteViews.setInt(R.id.graph5, "setBackgroundColor", Color.argb(0, 255, 255, 255));
            remoteViews.setInt(R.id.graph6, "setBackgroundColor", Color.argb(0, 255, 255, 255));
            remoteViews.setInt(R.id.graph7, "setBackgroundColor", Color.argb(0, 255, 255, 255));
            // Bands: 100 or more shows graph0, 91–99 graph1, 76–90 graph2, 61–75 graph3, 46–60
            // graph4, 31–45 graph5, and 16–30 graph6. Everything else, including 0 and negative
            // values, falls to graph7. Example: level 80 fails the first three tests and shows
            // graph2.
            if (level > 99) {
                remoteViews.setViewVisibility(R.id.graph0, 0);
                remoteViews.setInt(R.id.graph0, "setBackgroundResource", R.drawable.widget_bg_battery_00);
            } else if (level > 90 && level <= 99) {
                remoteViews.setViewVisibility(R.id.graph1, 0);
                remoteViews.setInt(R.id.graph1, "setBackgroundResource", R.drawable.widget_bg_battery_01);
            } else if (level > 75 && level <= 90) {
                remoteViews.setViewVisibility(R.id.graph2, 0);
                remoteViews.setInt(R.id.graph2, "setBackgroundResource", R.drawable.widget_bg_battery_02);
            } else if (level > 60 && level <= 75) {
                remoteViews.setViewVisibility(R.id.graph3, 0);
                remoteViews.setInt(R.id.graph3, "setBackgroundResource", R.drawable.widget_bg_battery_03);
            } else if (level > 45 && level <= 60) {
                remoteViews.setViewVisibility(R.id.graph4, 0);
                remoteViews.setInt(R.id.graph4, "setBackgroundResource", R.drawable.widget_bg_battery_04);
            } else if (level > 30 && level <= 45) {
                remoteViews.setViewVisibility(R.id.graph5, 0);
                remoteViews.setInt(R.id.graph5, "setBackgroundResource", R.drawable.widget_bg_battery_05);
            } else if (level > 15 && level <= 30) {
                remoteViews.setViewVisibility(R.id.graph6, 0);
                remoteViews.setInt(R.id.graph6, "setBackgroundResource", R.drawable.widget_bg_battery_06);
            } else {
                remoteViews.setViewVisibility(R.id.graph7, 0);
                remoteViews.setInt(R.id.graph7, "setBackgroundResource", R.drawable.widget_bg_battery_07);
            }
            // The charging indicator is visible only while the status equals 2, and hidden
            // otherwise.
            remoteViews.setViewVisibility(R.id.charging, !charging ? 4 : 0);
            String str = level + "%";
            remoteViews.setTextViewText(R.id.percent, level == 0 ? "0%" : str);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Kept in its own try block, so the tap targets are attached even when reading or drawing
        // the battery state failed.
        try {
            Intent intent = new Intent(context, AppBaseActivity.class);
            intent.putExtra("INTENT_KIND", "HOME_WIDGET_11");
            // Reuses an existing AppBaseActivity instead of stacking another.
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Request code 1011 keeps this PendingIntent apart from the ones other widgets use.
            PendingIntent activity = PendingIntent.getActivity(context, 1011, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            // Tap targets are set on the root and on the individual child views, so a tap on any
            // of them opens the same activity.
            remoteViews.setOnClickPendingIntent(R.id.widget, activity);
            remoteViews.setOnClickPendingIntent(R.id.percent, activity);
            remoteViews.setOnClickPendingIntent(R.id.temp1, activity);
            remoteViews.setOnClickPendingIntent(R.id.temp2, activity);
            remoteViews.setOnClickPendingIntent(R.id.graph1, activity);
            remoteViews.setOnClickPendingIntent(R.id.graph2, activity);
            remoteViews.setOnClickPendingIntent(R.id.graph3, activity);
            remoteViews.setOnClickPendingIntent(R.id.graph4, activity);
            remoteViews.setOnClickPendingIntent(R.id.graph5, activity);
            remoteViews.setOnClickPendingIntent(R.id.graph6, activity);
            remoteViews.setOnClickPendingIntent(R.id.graph7, activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return remoteViews;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound.
        return null;
    }

    @Override
    public void onCreate() {
        DebugLog.info("WidgetUpdateService11", "SAM", "onCreate()");
        super.onCreate();
        try {
            // Must run soon after startForegroundService on API 26 and later, otherwise the system
            // stops the app; there the notification needs a channel.
            if (Build.VERSION.SDK_INT >= 26) {
                ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(
                        new NotificationChannel("WidgetUpdateService11", getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
            }
            // Uses notification id 1. Before API 26 a bare Notification is used, because channels
            // do not exist there. Any failure is only logged, and the service goes on without
            // foreground status.
            startForeground(1, Build.VERSION.SDK_INT >= 26 ? new Notification.Builder(this, "WidgetUpdateService11").build() : new Notification());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        DebugLog.debug("WidgetUpdateService11", "SAM", "onDestroy()");
        super.onDestroy();
        try {
            // Null when no start command has registered the receiver yet, for example when the
            // service is destroyed right after onCreate.
            if (batteryReceiver != null) {
                unregisterReceiver(batteryReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        DebugLog.debug("WidgetUpdateService11", "SAM", "onStartCommand()");
        super.onStartCommand(intent, flags, startId);
        try {
            // Registration happens only on the first start command. Later commands reuse the
            // receiver already registered and only rebuild the views.
            if (batteryReceiver == null) {
                DebugLog.debug("WidgetUpdateService11", "SAM", "onStartCommand() 1");
                batteryReceiver = new BatteryInfoReceiver();
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction("android.intent.action.BATTERY_CHANGED");
                registerReceiver(batteryReceiver, intentFilter);
            } else {
                DebugLog.debug("WidgetUpdateService11", "SAM", "onStartCommand() 2");
            }
            // The flag comes from WidgetProvider11.onUpdate, and a missing extra counts as no new
            // widget.
            RemoteViews remoteViews = buildUpdate(this, intent.getBooleanExtra("EXTRA_NEW_WIDGET", false));
            if (remoteViews != null) {
                try {
                    // Targeting the provider component updates every placed instance of this
                    // widget with the same views.
                    ComponentName componentName = new ComponentName(this, WidgetProvider11.class);
                    AppWidgetManager instance = AppWidgetManager.getInstance(this);
                    if (!(instance == null || remoteViews == null)) {
                        instance.updateAppWidget(componentName, remoteViews);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        // 1 is START_STICKY, so the system recreates the service after killing it.
        return 1;
    }
}
