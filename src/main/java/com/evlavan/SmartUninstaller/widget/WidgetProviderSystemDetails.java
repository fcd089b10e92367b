/*
 * Fills a system-status home-screen widget with the current time, running-task and installed-app
 * counts, free and total RAM, and storage sizes, and makes the whole widget open MainActivity.
 * Broadcasts that carry widget ids reach onUpdate, which stores the context in the static mContext
 * and calls widgetDisplay. widgetDisplay reads the task and RAM figures through mContext, so it
 * depends on mContext having been set first. Each widgetDisplay call rebuilds the views and pushes
 * them to every instance of the provider at once.
 */
package com.evlavan.SmartUninstaller.widget;

import android.annotation.SuppressLint;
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

import com.evlavan.SmartUninstaller.MainActivity;
import com.evlavan.SmartUninstaller.R;
import com.evlavan.SmartUninstaller.taskmanager.TaskUtils;
import com.evlavan.SmartUninstaller.utils.CommonUtils;
import com.evlavan.SmartUninstaller.utils.FileUtils;
import com.evlavan.SmartUninstaller.utils.Logger;
import com.evlavan.SmartUninstaller.utils.StorageUtils;

import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

public class WidgetProviderSystemDetails extends AppWidgetProvider {
	
	private final static String LOG_TAG1="WidgetProviderSystemDetails";
	private final static String LOG_TAG2="SAM";
	
	// 프리퍼런스 저장 데이터
	SharedPreferences prefsDefault;

	// 위젯 갱신 시 작업 정보 조회에 사용하는 컨텍스트
	@SuppressLint("StaticFieldLeak")
	static Context mContext;
	/**
	 * Filled at the end of onUpdate from the same preference keys and defaults that widgetDisplay
	 * uses, though widgetDisplay reads its own local copies instead.
	 */
	String preferenceTaskViewLevel;
	boolean preferenceTaskSafeMode;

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
		// super.onReceive is not called, so the framework does not route broadcasts to onEnabled,
		// onDisabled or onUpdate from here; only the explicit onUpdate call below handles them,
		// for any action whose extras hold a non-empty EXTRA_APPWIDGET_IDS array.
		try {
			mContext = context;
			Logger.d(LOG_TAG1, LOG_TAG2, "onReceive() - action : " + intent.getAction());
			Bundle bundle = intent.getExtras();
			Logger.d(LOG_TAG1, LOG_TAG2, "onReceive() - extras : " + bundle);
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
		mContext = context;
		try {
			ComponentName thisWidget = new ComponentName(context, getClass());
			// The ids passed in are ignored in favour of every id this provider has. widgetDisplay
			// updates all of them through the provider ComponentName, so each pass of the loop
			// repeats the same full update; with no instances nothing is drawn.
			int[] appWidgetIds2 = appWidgetManager.getAppWidgetIds(thisWidget);
			for (int widgetId : appWidgetIds2) {
				widgetDisplay(context, appWidgetManager);
			}
		} catch (Exception ex) {
			Logger.e(LOG_TAG1, LOG_TAG2, ex);
		}
		
		prefsDefault = PreferenceManager.getDefaultSharedPreferences(context);
		preferenceTaskViewLevel = prefsDefault.getString("PREFERENCE_TASK_VIEW_LEVEL", "300");
		preferenceTaskSafeMode = prefsDefault.getBoolean("PREFERENCE_TASK_SAFE_MODE", true);
	}
	
	// Updates AppWidget state
	// 위젯 확장 업데이트
	public static void widgetDisplay(final Context context, final AppWidgetManager appWidgetManager) {
		Logger.d(LOG_TAG1, LOG_TAG2, "widgetDisplay()");

		RemoteViews widgetView;
		ComponentName thisWidget;
		SharedPreferences prefsDefault;

		String preferenceTaskViewLevel;
		boolean preferenceTaskSafeMode;

		try {
			Intent intent1 = new Intent(context, MainActivity.class);
			intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			intent1.putExtra("INTENT_KIND", "HOME_WIDGET_SYSTEM_DETAILS");
			PendingIntent pendingIntent1;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
				// Request code 1005 separates this from the other MainActivity PendingIntents. On
				// API 31 and later, without FLAG_UPDATE_CURRENT, a PendingIntent that already
				// exists keeps its first extras; below 31, FLAG_CANCEL_CURRENT makes a fresh one
				// each time.
				pendingIntent1 = PendingIntent.getActivity(context, 1005, intent1, PendingIntent.FLAG_MUTABLE);
			} else {
				pendingIntent1 = PendingIntent.getActivity(context, 1005, intent1, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			}

			widgetView = new RemoteViews(context.getPackageName(), R.layout.widget_layout_system_details);
			// The final update goes through this ComponentName, so every instance of this provider
			// receives the same views.
			thisWidget = new ComponentName(context, WidgetProviderSystemDetails.class);

			prefsDefault = PreferenceManager.getDefaultSharedPreferences(context);
			preferenceTaskViewLevel = prefsDefault.getString("PREFERENCE_TASK_VIEW_LEVEL", "300");
			preferenceTaskSafeMode = prefsDefault.getBoolean("PREFERENCE_TASK_SAFE_MODE", true);

			// One PendingIntent covers the container and each text view, so a tap anywhere on the
			// widget opens MainActivity.
			widgetView.setOnClickPendingIntent(R.id.LinearLayout01, pendingIntent1);
			widgetView.setOnClickPendingIntent(R.id.widget_textview_03, pendingIntent1);
			widgetView.setOnClickPendingIntent(R.id.widget_textview_04, pendingIntent1);
			widgetView.setOnClickPendingIntent(R.id.widget_textview_05, pendingIntent1);
			widgetView.setOnClickPendingIntent(R.id.widget_textview_06, pendingIntent1);
			widgetView.setOnClickPendingIntent(R.id.widget_textview_07, pendingIntent1);
			widgetView.setOnClickPendingIntent(R.id.widget_textview_08, pendingIntent1);
			widgetView.setOnClickPendingIntent(R.id.widget_textview_09, pendingIntent1);
			widgetView.setOnClickPendingIntent(R.id.widget_textview_10, pendingIntent1);

			// 현재 시간 변동
			DateFormat df = DateFormat.getTimeInstance(DateFormat.MEDIUM, Locale.US);
			// Medium time in US format, for example 3:05:09 PM, shows when the widget was last
			// refreshed.
			widgetView.setTextViewText(R.id.widget_textview_04, df.format(new Date()));

			// 장치에서 관리할 수 있는 응용 프로그램 및 실행 중인 작업 가져오기
			int numTasks = TaskUtils.getRunningTaskCount(mContext, preferenceTaskViewLevel, preferenceTaskSafeMode);
			int installedAppCount = TaskUtils.getInstalledAppCount(mContext);
			// Shown as running over installed, for example 12EA / 85EA; the running count depends
			// on the view-level and safe-mode preferences read above.
			widgetView.setTextViewText(R.id.widget_textview_06, numTasks + "EA / " + installedAppCount + "EA");

			// RAM 정보 갱신
			long[] memoryInfo = CommonUtils.getRamInfo(mContext);

			// Both stay empty if formatting fails, which leaves the RAM text as " / ".
			String totalRAMStr = "";
			String availRAMStr = "";

			// Index 0 holds the total and index 1 the available amount; index 2 is read but not
			// displayed.
			long totalMem = memoryInfo[0];
			long availMem = memoryInfo[1];
			long memoryInfoExtra = memoryInfo[2];
			try {
				availRAMStr = FileUtils.formatSize(context, availMem);
				totalRAMStr = FileUtils.formatSize(context, totalMem);
			} catch (NumberFormatException e) {
				Logger.e(LOG_TAG1, LOG_TAG2, e);
			}
			widgetView.setTextViewText(R.id.widget_textview_08, availRAMStr + " / " + totalRAMStr);

			// 내부 저장소 디스크 정보 갱신
			String totalsuecInStr;
			try {
				long[] storageInfo = StorageUtils.getInternalStorageInfo(context);

				// Element 0 (the total) is shown. A null result or one with fewer than 2 entries
				// displays "-".
				if (storageInfo != null && storageInfo.length > 1) {
					totalsuecInStr = FileUtils.formatSize(context, storageInfo[0]);
				} else {
					totalsuecInStr = "-";
					Logger.w(LOG_TAG1, LOG_TAG2, "내부 저장소 정보를 읽지 못했습니다.");
				}
			} catch (NumberFormatException e) {
				// A NumberFormatException leaves the internal part empty, whereas a null or short
				// result gives "-" above.
				totalsuecInStr = "";
				Logger.e(LOG_TAG1, LOG_TAG2, e);
			}

			// 외부 저장소 디스크 정보 갱신
			String availsuecExStr = "";
			try {
				long[] storageInfo = StorageUtils.getExternalStorageInfo(context);
				// Index 0 is the total and index 1 the available size; only the available size
				// reaches the widget, and any exception here leaves it as an empty string.
				long totalSize = storageInfo[0];
				long availableSize = storageInfo[1];
				
				String totalsuecExStr = FileUtils.formatSize(context, totalSize);
				availsuecExStr = FileUtils.formatSize(context, availableSize);
			} catch (Exception ex) {
				try {
					Logger.e(LOG_TAG1, LOG_TAG2, ex);
				} catch (NullPointerException nullPointerException) {
					Logger.e(LOG_TAG1, LOG_TAG2, nullPointerException);
					// Returning here skips updateAppWidget, so the widget keeps its previous
					// content.
					return;
				}
			}

			// The value is shown as the internal total and the external available size, for example
			// "64 GB / 12 GB".
			widgetView.setTextViewText(R.id.widget_textview_10, totalsuecInStr + " / " + availsuecExStr);

			// 위젯 뷰 업데이트
			appWidgetManager.updateAppWidget(thisWidget, widgetView);
		} catch (NullPointerException nullPointerException) {
			// A NullPointerException anywhere above, for example from a null memoryInfo array,
			// skips the update and leaves the widget as it was.
			Logger.e(LOG_TAG1, LOG_TAG2, nullPointerException);
		}

	}
}
