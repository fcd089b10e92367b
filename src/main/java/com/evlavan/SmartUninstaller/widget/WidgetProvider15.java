/*
 * Provides a home-screen widget whose whole background opens the app manager activity. The intent
 * carries an extra that marks this widget as its source. onReceive treats any broadcast carrying
 * widget ids as an update and passes it to onUpdate. onUpdate stores the context and calls
 * widgetDisplay3 for each instance of this provider. No data is queried, so the view is identical
 * on every update.
 */
package com.evlavan.SmartUninstaller.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.widget.RemoteViews;

import androidx.preference.PreferenceManager;

import com.evlavan.SmartUninstaller.AppManagerActivity;
import com.evlavan.SmartUninstaller.R;

import t.Logger;

public class WidgetProvider15 extends AppWidgetProvider {

    /**
     * Set on each broadcast and update but never read in this class.
     */
    static Context appContext;

    static SharedPreferences preferences;
    static final String LOG_CLASS = "WidgetProvider15";

    /**
     * The click target covers the whole widget background. Request code 1015 keeps this
     * PendingIntent separate from other providers' intents. Android 12 and later need FLAG_MUTABLE
     * or FLAG_IMMUTABLE stated explicitly, while older versions use FLAG_UPDATE_CURRENT so the
     * extras are replaced. The update goes to the provider's ComponentName, so it covers every
     * instance regardless of appWidgetId.
     */
    public static void widgetDisplay3(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        Logger.debug(LOG_CLASS, "SAM", "widgetDisplay()");
        try {
            preferences = PreferenceManager.getDefaultSharedPreferences(context);
            Intent intent = new Intent(context, AppManagerActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("INTENT_KIND", "HOME_WIDGET_15");
            PendingIntent pendingIntent;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
                pendingIntent = PendingIntent.getActivity(context, 1015, intent, PendingIntent.FLAG_MUTABLE);
            else
                pendingIntent = PendingIntent.getActivity(context, 1015, intent, PendingIntent.FLAG_UPDATE_CURRENT);


            RemoteViews mRemoteViews = new RemoteViews(context.getPackageName(), 2131558595);
            ComponentName watchWidget = new ComponentName(context, WidgetProvider15.class);

            mRemoteViews.setOnClickPendingIntent(R.id.widget_background, pendingIntent);

            appWidgetManager.updateAppWidget(watchWidget, mRemoteViews);


        } catch (NullPointerException e) {
            e.printStackTrace();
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
     * Does not call the superclass dispatch, so only broadcasts whose extras carry a non-empty
     * widget id array cause a redraw.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            WidgetProvider15.appContext = context;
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
     * Ignores the passed ids and re-renders every instance that the manager reports for this
     * class.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        Logger.debug(LOG_CLASS, "SAM", "onUpdate()");
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        WidgetProvider15.appContext = context;
        int[] allWidgetIds2;
        try {
            allWidgetIds2 = appWidgetManager.getAppWidgetIds(new ComponentName(context, this.getClass()));
            for (int i = 0; i < allWidgetIds2.length; i++) {
                WidgetProvider15.widgetDisplay3(context, appWidgetManager, allWidgetIds2[i]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }
}
