/*
 * Builds a search-shortcut home-screen widget whose only action opens MainActivity with
 * INTENT_KIND set to HOME_WIDGET_APP_SEARCH. Update requests, whether from the framework or from
 * any broadcast carrying widget ids, end in onUpdate, which redraws every instance of this
 * provider with the same view from updateWidget.
 */
package com.evlavan.SmartUninstaller.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.widget.RemoteViews;

import com.evlavan.SmartUninstaller.MainActivity;
import com.evlavan.SmartUninstaller.R;
import com.evlavan.SmartUninstaller.utils.Logger;

public class WidgetProviderAppSearch extends AppWidgetProvider {
	
	private final static String LOG_TAG1="WidgetProviderAppSearch";
	private final static String LOG_TAG2="SAM";
	
	@Override
	public void onDisabled(Context context) {
		Logger.d(LOG_TAG1, LOG_TAG2, "onDisabled()");
	}

	@Override
	public void onEnabled(final Context context) {
		Logger.d(LOG_TAG1, LOG_TAG2, "onEnabled()");
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		super.onReceive(context, intent);
		try {
			Logger.d(LOG_TAG1, LOG_TAG2, "onReceive() - action : " + intent.getAction());
			Bundle bundle = intent.getExtras();
			Logger.d(LOG_TAG1, LOG_TAG2, "onReceive() - extras : " + bundle);
			// Any broadcast whose extras carry a non-empty EXTRA_APPWIDGET_IDS array triggers
			// onUpdate here, whatever its action; super.onReceive above has already run the
			// framework's own dispatch.
			if (bundle != null) {
				int[] appWidgetIds = bundle.getIntArray(AppWidgetManager.EXTRA_APPWIDGET_IDS);
				if (appWidgetIds != null && appWidgetIds.length > 0) {
					this.onUpdate(context, AppWidgetManager.getInstance(context), appWidgetIds);
				}
			}
		} catch (Exception ex) {
			Logger.e(LOG_TAG1, LOG_TAG2, ex);
		}
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		Logger.d(LOG_TAG1, LOG_TAG2, "onUpdate()");
		super.onUpdate(context, appWidgetManager, appWidgetIds);
		try {
			ComponentName thisWidget = new ComponentName(context, getClass());
			// The ids passed in are replaced by every id this provider currently has, so each
			// update redraws all instances.
			int[] appWidgetIds2 = appWidgetManager.getAppWidgetIds(thisWidget);
			for (int widgetId : appWidgetIds2) {
				updateWidget(context, appWidgetManager, widgetId);
			}
		} catch (Exception ex) {
			Logger.e(LOG_TAG1, LOG_TAG2, ex);
		}
	}
	
	// Updates AppWidget state
	private void updateWidget(final Context context, final AppWidgetManager appWidgetManager, int currentWidgetId) {
		Logger.d(LOG_TAG1, LOG_TAG2, "updateWidget()");
			
		RemoteViews widgetView = new RemoteViews(context.getPackageName(), R.layout.widget_layout_app_search);
			
		// CLEAR_TOP with SINGLE_TOP delivers the intent to a MainActivity already on top of its
		// task instead of stacking a new copy.
		Intent intent1 = new Intent(context, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP)
			.putExtra("INTENT_KIND", "HOME_WIDGET_APP_SEARCH");
		
		PendingIntent pendingIntent1;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
			// Request code 1015 keeps this apart from the other MainActivity PendingIntents, and
			// FLAG_UPDATE_CURRENT rewrites the extras of an existing one.
			pendingIntent1 = PendingIntent.getActivity(context, 1015, intent1, PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
		} else {
			pendingIntent1 = PendingIntent.getActivity(context, 1015, intent1, PendingIntent.FLAG_UPDATE_CURRENT);
		}
		widgetView.setOnClickPendingIntent(R.id.searchLayout01, pendingIntent1);
		
		appWidgetManager.updateAppWidget(currentWidgetId, widgetView);
	}
}
