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
import android.widget.RemoteViews;
import android.widget.Toast;

import com.evlavan.SmartUninstaller.MainActivity;
import com.evlavan.SmartUninstaller.R;
import com.evlavan.SmartUninstaller.utils.Logger;

/**
 * Provider for the advisor list widget. Besides the standard widget broadcasts, it handles its own
 * refresh and list-item-click broadcasts.
 */
public class WidgetProviderAdvisor extends AppWidgetProvider {

	private final static String LOG_TAG1="WidgetProviderAdvisor";
	private final static String LOG_TAG2="SAM";

	// 위젯 새로고침시 사용됨
	private static final String ACTION_REFRESH = "com.evlavan.SmartUninstaller.widget.ACTION_REFRESH";
	// 위젯 항목 클릭시 사용됨
	private static final String ACTION_RUN_APP = "com.evlavan.SmartUninstaller.widget.ACTION_RUN_APP";
	// 반환할 콘텐트 지연시간
	private final static long TIME_DELAY = 2000L;
			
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
		// The base class dispatches the standard widget broadcasts to onUpdate and the other
		// callbacks first. The custom actions below pass through it and are handled only here.
		super.onReceive(context, intent);

		String ACTION = intent.getAction();
		Logger.d(LOG_TAG1, LOG_TAG2, "onReceive() action: " + ACTION);

		if (ACTION_REFRESH.equals(ACTION)) {
			final Context fContext = context;
			// If the extra is missing, this falls back to AppWidgetManager.INVALID_APPWIDGET_ID.
			final int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);

			// 새로고침 이미지 교체
			RemoteViews viewHeader = new RemoteViews(context.getPackageName(), R.layout.widget_layout_advisor);
			// The cached icon shows that a refresh is in progress. The delayed task puts the
			// autorenew icon back.
			viewHeader.setImageViewResource(R.id.widget_refresh, R.drawable.ic_cached_24px);
			
			// 위젯 뷰 업데이트
			AppWidgetManager.getInstance(context).partiallyUpdateAppWidget(appWidgetId, viewHeader);
			
			// TIME_DELAY 이후 위젯 리스트뷰에 새로운 RemoteViewsFactory로부터 콘텐트 업데이트
			Handler handler = new Handler();
			// A Handler created with no arguments posts to the current thread's looper. The task
			// runs TIME_DELAY (2000 ms) later, and it rebuilds the whole layout, header click
			// included, because updateAppWidget replaces it.
			handler.postDelayed(() -> {
				// 특정 위젯 인스턴스 정보 목록에 업데이트 요청
				// RemoteViewsFactory.onDataSetChanged() -> RemoteViewService
				RemoteViews viewList = new RemoteViews(context.getPackageName(), R.layout.widget_layout_advisor);
				Intent serviceIntent = new Intent(fContext, WidgetAdvisorService.class);

				serviceIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
				// 위젯마다 구분되는 인텐트가 되도록 데이터 URI 설정
				serviceIntent.setData(Uri.parse(serviceIntent.toUri(Intent.URI_INTENT_SCHEME)));

				viewList.setRemoteAdapter(R.id.widget_list, serviceIntent);
				Intent fakeIntent1 = new Intent(fContext, MainActivity.class);
				fakeIntent1.putExtra("INTENT_KIND", "HOME_WIDGET_ADVISOR_LIST");
				viewList.setOnClickPendingIntent(R.id.LinearLayout01, PendingIntent.getActivity(fContext, 1013, fakeIntent1, Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT : PendingIntent.FLAG_UPDATE_CURRENT));
				// 새로고침 이미지 원상태로 복원
				viewList.setImageViewResource(R.id.widget_refresh, R.drawable.ic_autorenew_24px);
				// 위젯 새로고침 버튼 클릭 이벤트 OnClickPendingIntent 리스너
				Intent refreshIntent = new Intent(fContext, WidgetProviderAdvisor.class);
				refreshIntent.setAction(ACTION_REFRESH);
				refreshIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
				// Using the widget id as the request code gives each instance its own
				// PendingIntent. Extras do not make intents distinct, so with one shared code
				// every widget would send the first widget's id.
				PendingIntent refreshPendingIntent = PendingIntent.getBroadcast(fContext, appWidgetId, refreshIntent, PendingIntent.FLAG_IMMUTABLE);
				viewList.setOnClickPendingIntent(R.id.widget_refresh, refreshPendingIntent);
				// 위젯 항목 클릭이벤트
				Intent runAppIntent = new Intent(fContext, WidgetProviderAdvisor.class);
				runAppIntent.setAction(ACTION_RUN_APP);
				// One template, with request code 0, is shared by all instances. Each list row
				// supplies PACKAGE_NAME and CLASS_NAME through its fill-in intent, so the template is
				// mutable on API 31 and later, as in onUpdate.
				PendingIntent runAppPendingIntent = PendingIntent.getBroadcast(fContext, 0, runAppIntent, Build.VERSION.SDK_INT >= 31 ? PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT : PendingIntent.FLAG_UPDATE_CURRENT);
				viewList.setPendingIntentTemplate(R.id.widget_list, runAppPendingIntent);
				
				// 위젯 뷰 업데이트
				AppWidgetManager.getInstance(fContext).updateAppWidget(appWidgetId, viewList);
				// This makes the collection's factory reload its data, so the list shows fresh
				// content.
				AppWidgetManager.getInstance(fContext).notifyAppWidgetViewDataChanged(appWidgetId, R.id.widget_list);
			}, TIME_DELAY);
		} else if (ACTION_RUN_APP.equals(ACTION)) {
			String PACKAGE_NAME = intent.getStringExtra("PACKAGE_NAME");
			String CLASS_NAME = intent.getStringExtra("CLASS_NAME");
			Logger.d(LOG_TAG1, LOG_TAG2, "ACTION_RUN_APP : " + PACKAGE_NAME + " / " + CLASS_NAME);

			if (PACKAGE_NAME != null && CLASS_NAME != null) {
				// Only exported activities are started. Starting a non-exported activity of
				// another package would throw a SecurityException.
				if (!isExportedActivity(context, PACKAGE_NAME, CLASS_NAME)) {
					Logger.e(LOG_TAG1, LOG_TAG2, "Activity not launchable: " + PACKAGE_NAME + " / " + CLASS_NAME);
					return;
				}
				Intent runIntent = new Intent();
				runIntent.setClassName(PACKAGE_NAME, CLASS_NAME);
				// NEW_TASK is required because a receiver's Context is not an Activity.
				runIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				try {
					context.startActivity(runIntent);
				} catch (Exception ex) {
					Toast.makeText(context, "앱 실행 실패", Toast.LENGTH_SHORT).show();
					Logger.e(LOG_TAG1, LOG_TAG2, ex);
				}
			} else {
				Logger.e(LOG_TAG1, LOG_TAG2, "PACKAGE_NAME or CLASS_NAME missing in intent!");
			}
		}
	}

	/**
	 * Returns whether the given component is an exported activity. A component that is not found
	 * yields false rather than an exception.
	 */
	private static boolean isExportedActivity(Context context, String packageName, String className) {
		try {
			ActivityInfo info = context.getPackageManager().getActivityInfo(new ComponentName(packageName, className), 0);
			return info.exported;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	@Override
	public void onUpdate(final Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		// 모든 위젯 업데이트
		final int N = appWidgetIds.length;
		for (int i = 0; i < N; i++) {
			int appWidgetId = appWidgetIds[i];
			Logger.d(LOG_TAG1, LOG_TAG2, "onUpdate() appWidgetId: " + appWidgetId);
			RemoteViews viewList = new RemoteViews(context.getPackageName(), R.layout.widget_layout_advisor);
			Intent intent = new Intent(context, WidgetAdvisorService.class);

			intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
			// 위젯마다 구분되는 인텐트가 되도록 데이터 URI 설정
			intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));

			viewList.setRemoteAdapter(R.id.widget_list, intent);
			
			Intent fakeIntent1 = new Intent(context, MainActivity.class);
			fakeIntent1.putExtra("INTENT_KIND", "HOME_WIDGET_ADVISOR_LIST");
			
			PendingIntent pendingIntent1;
			// From API 31 (S) a PendingIntent must declare its mutability explicitly. Its own request
			// code keeps it apart from the favorites widget's MainActivity PendingIntent, since
			// extras do not tell PendingIntents apart.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
				pendingIntent1 = PendingIntent.getActivity(context, 1013, fakeIntent1, PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
			} else {
				pendingIntent1 = PendingIntent.getActivity(context, 1013, fakeIntent1, PendingIntent.FLAG_UPDATE_CURRENT);
			}
			viewList.setOnClickPendingIntent(R.id.LinearLayout01, pendingIntent1);
			
			// 위젯 새로고침 버튼 클릭 이벤트 OnClickPendingIntent 리스너
			Intent refreshIntent = new Intent(context, WidgetProviderAdvisor.class);
			refreshIntent.setAction(ACTION_REFRESH);
			refreshIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
			// Request code = appWidgetId keeps one refresh PendingIntent per widget instance.
			PendingIntent refreshPendingIntent = PendingIntent.getBroadcast(context, appWidgetId, refreshIntent, PendingIntent.FLAG_IMMUTABLE);
			viewList.setOnClickPendingIntent(R.id.widget_refresh, refreshPendingIntent);
			
			// 위젯 항목 클릭이벤트
			Intent runAppIntent = new Intent(context, WidgetProviderAdvisor.class);
			runAppIntent.setAction(ACTION_RUN_APP);
			// Mutable on API 31 and later so that each row's fill-in extras can be merged into
			// this template.
			PendingIntent pendingIntent8 = PendingIntent.getBroadcast(context, 0, runAppIntent, Build.VERSION.SDK_INT >= 31 ? PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT : PendingIntent.FLAG_UPDATE_CURRENT);
			viewList.setPendingIntentTemplate(R.id.widget_list, pendingIntent8);

			// 위젯 뷰 업데이트
			appWidgetManager.updateAppWidget(appWidgetId, viewList);
		}
	}

}
