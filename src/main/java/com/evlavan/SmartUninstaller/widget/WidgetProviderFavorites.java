package com.evlavan.SmartUninstaller.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.widget.RemoteViews;

import com.evlavan.SmartUninstaller.MainActivity;
import com.evlavan.SmartUninstaller.R;
import com.evlavan.SmartUninstaller.utils.Logger;

/**
 * Implementation of App Widget functionality.
 * 
 */
public class WidgetProviderFavorites extends AppWidgetProvider {
	
	private final static String LOG_TAG1="WidgetProviderFavorites";
	private final static String LOG_TAG2="SAM";
	
	// 새로고침 버튼 클릭 액션
	private static final String ACTION_REFRESH_CLICK = "com.evlavan.SmartUninstaller.widget.ACTION_REFRESH_CLICK";
	// 항목 클릭 액션
	private static final String ACTION_ITEM_CLICK = "com.evlavan.SmartUninstaller.widget.ACTION_ITEM_CLICK";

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
		// The base class dispatches the standard widget broadcasts first. The item-click and
		// refresh actions are handled only below.
		super.onReceive(context, intent);
		
		String ACTION = intent.getAction();

		// Item 클릭 리시버
		if (ACTION_ITEM_CLICK.equals(ACTION)) {
			// These extras arrive from the clicked row's fill-in intent, merged into the click
			// template.
			String PACKAGE_NAME = intent.getStringExtra("PACKAGE_NAME");
			String CLASS_NAME = intent.getStringExtra("CLASS_NAME");

			if (PACKAGE_NAME != null && CLASS_NAME != null) {
				// Only exported activities are started. A non-exported activity of another package
				// would throw a SecurityException.
				if (!isExportedActivity(context, PACKAGE_NAME, CLASS_NAME)) {
					Logger.e(LOG_TAG1, LOG_TAG2, "Activity not launchable: " + PACKAGE_NAME + " / " + CLASS_NAME);
					return;
				}
				Intent runIntent = new Intent();
				runIntent.setClassName(PACKAGE_NAME, CLASS_NAME);
				// NEW_TASK is required because this Context is not an Activity.
				runIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

				try {
					context.startActivity(runIntent);

				} catch (Exception ex) {
					// Launch failures are only logged, and nothing is shown to the user.
					Logger.e(LOG_TAG1, LOG_TAG2, "앱 실행 실패: " + PACKAGE_NAME + " / " + CLASS_NAME, ex);
				}
			}
		} else if (ACTION_REFRESH_CLICK.equals(ACTION)) {
			// 새로고침 버튼 클릭했을 때
			int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
			// A refresh broadcast without a valid widget id is ignored.
			if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
				AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
				// 새로고침 이미지 변경
				RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_layout_favorites);
				// partiallyUpdateAppWidget changes only the icon and keeps the adapter and every
				// click. The delayed task binds them all again anyway.
				remoteViews.setImageViewResource(R.id.refresh_icon, R.drawable.ic_cached_24px);
				appWidgetManager.partiallyUpdateAppWidget(appWidgetId, remoteViews);

				// 리스트뷰 데이터 갱신
				appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetId, R.id.widget_listview);

				// 일정시간 후 복구 (예: 2초 후)
				new Handler(Looper.getMainLooper()).postDelayed(() -> {
					// The Handler is bound to the main looper, so this runs on the main thread
					// 2000 ms later, whichever thread posted it.
					// onUpdate binds the list, the item template, the header and the refresh icon
					// again, and reloads the list.
					onUpdate(context, appWidgetManager, new int[] {appWidgetId});
				}, 2000);
			}
		}
	}

	private static boolean isExportedActivity(Context context, String packageName, String className) {
		try {
			ActivityInfo info = context.getPackageManager().getActivityInfo(new ComponentName(packageName, className), 0);
			return info.exported;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		Logger.d(LOG_TAG1, LOG_TAG2, "onUpdate()");
		super.onUpdate(context, appWidgetManager, appWidgetIds);
		// Only the ids passed in by the system are updated, not every instance of this provider.
		final int N = appWidgetIds.length;
		
		// Perform this loop procedure for each App Widget that belongs to this provider
		for (int i = 0; i < N; i++) {
			int appWidgetId = appWidgetIds[i];
			
			RemoteViews widgetView = new RemoteViews(context.getPackageName(), R.layout.widget_layout_favorites);

			// Set up the intent that starts the WidgetFavoritesService, which will
			// provide the views for this collection.
			Intent intent = new Intent(context, WidgetFavoritesService.class);
			// Add the app widget ID to the intent extras.
			intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
			// 위젯마다 구분되는 인텐트가 되도록 데이터 URI 설정
			intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));

			// Instruct the widget manager to collect data from the factory and display it.
			widgetView.setRemoteAdapter(R.id.widget_listview, intent);
			
			// 항목 클릭 액션 처리
			Intent clickIntentTemplate = new Intent(context, WidgetProviderFavorites.class);
			clickIntentTemplate.setAction(ACTION_ITEM_CLICK);
			
			PendingIntent clickPendingIntent;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
				// Mutable on API 31 and later so that each row's fill-in extras (PACKAGE_NAME,
				// CLASS_NAME) can be merged into the template.
				clickPendingIntent = PendingIntent.getBroadcast(context, 0, clickIntentTemplate, PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
			} else {
				clickPendingIntent = PendingIntent.getBroadcast(context, 0, clickIntentTemplate, PendingIntent.FLAG_UPDATE_CURRENT);
			}
			widgetView.setPendingIntentTemplate(R.id.widget_listview, clickPendingIntent);
			
			Intent fakeIntent1 = new Intent(context, MainActivity.class);
			fakeIntent1.putExtra("INTENT_KIND", "HOME_WIDGET_FAVORITES_LIST");
			
			PendingIntent pendingIntent1;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
				// Every instance shares this PendingIntent; request code 1008 keeps it apart from the
				// other MainActivity PendingIntents, whose extras would otherwise replace these.
				pendingIntent1 = PendingIntent.getActivity(context, 1008, fakeIntent1, PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
			} else {
				pendingIntent1 = PendingIntent.getActivity(context, 1008, fakeIntent1, PendingIntent.FLAG_UPDATE_CURRENT);
			}
			widgetView.setOnClickPendingIntent(R.id.LinearLayout01, pendingIntent1);
			
			// 새로고침 버튼 클릭 이벤트 OnClickPendingIntent 리스너
			Intent refreshClickPendingIntent = new Intent(context, WidgetProviderFavorites.class);
			refreshClickPendingIntent.setAction(ACTION_REFRESH_CLICK);
			refreshClickPendingIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
			PendingIntent pendingIntent4;
			
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
				// Request code = appWidgetId gives each instance its own refresh PendingIntent, so
				// the id extra is not shared across instances.
				pendingIntent4 = PendingIntent.getBroadcast(context, appWidgetId, refreshClickPendingIntent, PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
			} else {
				pendingIntent4 = PendingIntent.getBroadcast(context, appWidgetId, refreshClickPendingIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			}
			widgetView.setOnClickPendingIntent(R.id.refresh_icon, pendingIntent4);

			// Instruct the widget manager to update the widget
			appWidgetManager.updateAppWidget(appWidgetId, widgetView);
			// 리스트뷰 아이템 갱신
			appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetId, R.id.widget_listview);
		}
	}

}
