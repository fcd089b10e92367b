/*
 * On each broadcast, rebuilds tb_app_usage_fact from tb_app_usage_raw, then posts or cancels
 * notification 1 with up to eight launch icons for the apps used most around the current hour.
 * onReceive loads preferences into static fields before anything else, and later steps read them.
 * getPlannerMinRegdate2 calls prefs.edit(), and getPlannerPackageNameList2 reads planKind, so
 * neither works before onReceive has set those fields. The fact table is dropped and recreated
 * first, then refilled from raw rows grouped by weekday, hour and package. sendNotification2 then
 * reads that table through getPlannerPackageNameList2 to pick the icons. The notification is built
 * once per receiver instance, and its content intent is reset on every call.
 */
package com.evlavan.SmartUninstaller.Services;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.preference.PreferenceManager;
import android.widget.RemoteViews;

import com.evlavan.SmartUninstaller.R;
import com.evlavan.SmartUninstaller.Utils.DatabaseHelper;
import com.evlavan.SmartUninstaller.Utils.DeviceInfo;
import com.evlavan.SmartUninstaller.Utils.Logger;
import com.evlavan.SmartUninstaller.Utils.PackageUtils;

import java.util.Calendar;

public class AppPlannerReceiver extends BroadcastReceiver {
	/**
	 * Static and shared across calls; getPlannerPackageNameList2 replaces it with a fresh instance
	 * each time before shifting it by hours.
	 */
	static Calendar calendar;
	/**
	 * Set in onReceive and later used by getPlannerMinRegdate2 to store the minimum REG_DATE, so
	 * it must be assigned first.
	 */
	static SharedPreferences prefs;
	/**
	 * Built on the first sendNotification2 call for this instance and reused afterwards; only its
	 * contentIntent, icon and when are refreshed later.
	 */
	private Notification cachedNotification;
	static PackageManager packageManager;

	private static boolean showNotification;
	private static String planKind;
	private static long rawSavePeriod;
	private static long factMakePeriod;

	@Override
	public void onReceive(Context context, Intent intent) {
		// These reads are outside any try, so a non-numeric period string throws
		// NumberFormatException out of onReceive before any database work.
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
		showNotification = prefs.getBoolean("PREFERENCE_SHOW_PLAN_NOTIFICATION", true);
		planKind = prefs.getString("PREFERENCE_PLAN_NOTIFICATION_KIND", "1");
		rawSavePeriod = Long.parseLong(prefs.getString("PREFERENCE_RAW_DATA_SAVE_PERIOD", "30"));
		factMakePeriod = Long.parseLong(prefs.getString("PREFERENCE_FACT_DATA_MAKE_PERIOD", "30"));

		DatabaseHelper database = null;
		try {
			database = new DatabaseHelper(context);
			database.open();
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			// Dropping and recreating the table means the fact rows always reflect only the
			// current raw data, with no leftovers from earlier runs.
			DatabaseHelper.execSQL("DROP TABLE IF EXISTS tb_app_usage_fact");
			Logger.info("AppPlannerReceiver", "SmartUninstaller", "DROP TABLE IF EXISTS tb_app_usage_fact");

			String sql = DatabaseHelper.getCreateTableSql("tb_app_usage_fact");
			DatabaseHelper.execSQL(sql);
			Logger.info("AppPlannerReceiver", "SmartUninstaller", sql);

			// Days are converted to milliseconds; with the default 30 the cutoff is now minus
			// 30*86,400,000 = 2,592,000,000 ms, and the 1000L keeps the product in long
			// arithmetic.
			String whereClause = " REG_DATE < " + (System.currentTimeMillis() - (rawSavePeriod * 60 * 60 * 24 * 1000L));
			DatabaseHelper.delete("tb_app_usage_raw", whereClause);
			Logger.info("AppPlannerReceiver", "SmartUninstaller", "delete TABLENAME21 : tb_app_usage_raw " + whereClause);

			// Finds the oldest raw row newer than factMakePeriod days; when no value is read it
			// stays 0, so the filter below then takes every raw row left after the prune.
			long getMinReddate = getPlannerMinRegdate2(context, factMakePeriod);
			Logger.info("AppPlannerReceiver", "SmartUninstaller", "getMinReddate : " + getMinReddate);

			// Groups by weekday, hour and package, counting launches and summing durations, and
			// skips any package listed in tb_except_track_app_list.
			sql = " select WEEKDAY,DATETIME,PACKAGE_NAME, count(*) exe_count, sum(DURATION) duration ";
			sql += " from tb_app_usage_raw";
			sql += " where REG_DATE >= "+getMinReddate;
			sql += " and PACKAGE_NAME not in ( ";
			sql += " select PACKAGE_NAME from tb_except_track_app_list group by PACKAGE_NAME";
			sql += " ) ";
			sql += " group by WEEKDAY,DATETIME,PACKAGE_NAME order by exe_count desc, duration desc ";
			Logger.info("AppPlannerReceiver", "SmartUninstaller", "sql : " + sql);

			Cursor cursor = DatabaseHelper.query(sql);

			int cursorLength = cursor.getCount();
			cursor.moveToFirst();

			// Arrays are sized to the row count and the loop writes one index per row, so i never
			// runs past the end.
			String[] Weekday = new String[cursorLength];
			Integer[] DateTime = new Integer[cursorLength];
			String[] PackageName = new String[cursorLength];
			Integer[] ExeCount = new Integer[cursorLength];
			Long[] Duration = new Long[cursorLength];

			int i = 0;
			while (!cursor.isAfterLast()) {
				Weekday[i]= cursor.getString(0);
				DateTime[i]= cursor.getInt(1);
				PackageName[i]= cursor.getString(2);
				ExeCount[i]= cursor.getInt(3);
				Duration[i]= cursor.getLong(4);

				// Each insert has its own try, so one failed row is logged and the remaining rows
				// are still copied.
				try {
					ContentValues values = new ContentValues();
					values.put("WEEKDAY", Weekday[i]);
					values.put("DATETIME", DateTime[i]);
					values.put("PACKAGE_NAME", PackageName[i]);
					values.put("EXE_COUNT", ExeCount[i]);
					values.put("DURATION", Duration[i]);

					long rows = DatabaseHelper.insert("tb_app_usage_fact", values);
					Logger.info("AppPlannerReceiver", "SmartUninstaller", "processPlannerFact() - INSERT RETURN _ID VALUE IS : " + rows);
				} catch (Exception e) {
					e.printStackTrace();
				}

				cursor.moveToNext();
				i++;
			}
			// The cursor and helper are closed only when the whole block above runs without
			// throwing.
			if (cursor != null && !cursor.isClosed()) cursor.close();
			if (database != null) database.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			// Every action, boot included, currently leads to the same sendNotification2 call.
			final String action = intent.getAction();
			if (Intent.ACTION_BOOT_COMPLETED.equals(action)) {
				sendNotification2(context, showNotification);
			} else if ("com.evlavan.SmartUninstaller.UPDATE_APP_PLAN_NOTIFICATION".equals(action)) {
				sendNotification2(context, showNotification);
			} else {
				sendNotification2(context, showNotification);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads min(REG_DATE) from raw rows newer than period days and stores it in prefs under
	 * PREFERENCE_DATA_MIN_REGDATE. The aggregate returns one row, so the loop keeps that single
	 * value. Any exception leaves the result at 0.
	 */
	private static long getPlannerMinRegdate2(Context context, long period) {
		long PlannerMinRegdate = 0;
		DatabaseHelper database = null;
		try {
			database = new DatabaseHelper(context);
			database.open();

			long regDate = System.currentTimeMillis() - (period * 60 * 60 * 24 * 1000);

			String sql = " select min(REG_DATE) from tb_app_usage_raw where REG_DATE > " + regDate;
			Logger.info("AppPlannerReceiver", "SmartUninstaller", "getPlannerMinRegdate() - sql : " + sql);

			Cursor cursor = DatabaseHelper.query(sql);

			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				PlannerMinRegdate = cursor.getLong(0);
				cursor.moveToNext();
			}

			SharedPreferences.Editor editor = prefs.edit();
			editor.putLong("PREFERENCE_DATA_MIN_REGDATE", PlannerMinRegdate);
			editor.commit();

			if (cursor != null && !cursor.isClosed()) cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return PlannerMinRegdate;
	}
	
	/**
	 * Synchronized on the receiver instance, so two calls cannot build cachedNotification at the
	 * same time. When appearance is false the notification is cancelled, otherwise it is shown
	 * under id 1.
	 */
	private synchronized void sendNotification2(final Context context, final boolean appearance) {
		Logger.info("AppPlannerReceiver", "SmartUninstaller", "DEV0101 sendNotification() appearance : " + appearance);
		try {
			if (cachedNotification == null) {
				cachedNotification = new Notification();
				cachedNotification.flags |= Notification.FLAG_ONGOING_EVENT;
				cachedNotification.flags |= Notification.FLAG_NO_CLEAR;
				cachedNotification.flags |= Notification.FLAG_HIGH_PRIORITY;
				
				RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.app_planner_notification_layout);
				cachedNotification.contentView = contentView;
				
				Intent intent_notification2 = new Intent();
				intent_notification2.putExtra("fromReach", "NOTIFICATION");
				intent_notification2.setClassName("com.evlavan.SmartUninstaller", "com.evlavan.SmartUninstaller.AppBaseActivity");
				intent_notification2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
				cachedNotification.contentIntent = PendingIntent.getActivity(context, 0, intent_notification2, PendingIntent.FLAG_UPDATE_CURRENT);
				// Slot image0 always opens the app's own AppBaseActivity, while slots image1 to
				// image8 are filled below with launch intents for other apps.
				contentView.setOnClickPendingIntent(R.id.image0, cachedNotification.contentIntent); 
	
				// The list is null if the query failed; reading its length then throws and is
				// caught, leaving listCount at 0 and no icons placed.
				String tempArray[] = getPlannerPackageNameList2(context);
	
				int listCount = 0;
				try {
					listCount = tempArray.length;
				} catch (Exception e) {
					e.printStackTrace();
				}
	
				Logger.info("AppPlannerReceiver", "SmartUninstaller", "DEV0101 sendNotification() listCount : " + listCount);
	
				String[] pName_list = new String[listCount];
				Drawable[] drawable_list = new Drawable[listCount];
	
				if (listCount > 0) {
					// i walks the candidates (at most ten from the query) and j counts icons
					// actually placed. A package with no launch activity is skipped without using
					// a slot, so up to eight of the ten may show.
					int j = 0;
					for (int i = 0; i < pName_list.length; i++) {
						pName_list[i] = tempArray[i];
	
						try {
							packageManager = context.getPackageManager();
							PackageInfo packageInfo = packageManager.getPackageInfo(pName_list[i], 0);
							drawable_list[i] = (Drawable) packageInfo.applicationInfo.loadIcon(packageManager);
						} catch (PackageManager.NameNotFoundException e) {
							// An uninstalled or unknown package falls back to the app's own
							// launcher icon, so a slot is never left without a drawable.
							drawable_list[i] = (Drawable) context.getResources().getDrawable(R.drawable.ic_launcher);
							e.printStackTrace();
						}
	
						// Launcher icons that are not BitmapDrawable are drawn into a bitmap.
						Bitmap bitmap = toBitmap(drawable_list[i]);
	
						String packageName = pName_list[i];
						String className = PackageUtils.getLaunchActivityName(context, packageName);
	
						if (className.length() > 0) {
							Intent intent_notification = new Intent();
							intent_notification.setClassName(packageName, className);
							intent_notification.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							// Each launch intent names a different component, so every slot gets
							// its own PendingIntent even though they share request code 0.
							cachedNotification.contentIntent = PendingIntent.getActivity(context, 0, intent_notification, 0);
							
							if (j == 0) {
								contentView.setImageViewBitmap(R.id.image1, bitmap);
								contentView.setOnClickPendingIntent(R.id.image1, cachedNotification.contentIntent); 
							}
							if (j == 1) {
								contentView.setImageViewBitmap(R.id.image2, bitmap);
								contentView.setOnClickPendingIntent(R.id.image2, cachedNotification.contentIntent); 
							}
							if (j == 2) {
								contentView.setImageViewBitmap(R.id.image3, bitmap);
								contentView.setOnClickPendingIntent(R.id.image3, cachedNotification.contentIntent); 
							}
							if (j == 3) {
								contentView.setImageViewBitmap(R.id.image4, bitmap);
								contentView.setOnClickPendingIntent(R.id.image4, cachedNotification.contentIntent); 
							}
							if (j == 4) {
								contentView.setImageViewBitmap(R.id.image5, bitmap);
								contentView.setOnClickPendingIntent(R.id.image5, cachedNotification.contentIntent); 
							}
							if (j == 5) {
								contentView.setImageViewBitmap(R.id.image6, bitmap);
								contentView.setOnClickPendingIntent(R.id.image6, cachedNotification.contentIntent); 
							}
							if (j == 6) {
								contentView.setImageViewBitmap(R.id.image7, bitmap);
								contentView.setOnClickPendingIntent(R.id.image7, cachedNotification.contentIntent); 
							}
							if (j == 7) {
								contentView.setImageViewBitmap(R.id.image8, bitmap);
								contentView.setOnClickPendingIntent(R.id.image8, cachedNotification.contentIntent); 
							}
							j++;
						}
	
						// Clears the entries once their slot is set; the arrays are not read again
						// after the loop.
						pName_list[i] = "";
						drawable_list[i] = null;
	
						// Stops after eight placed icons, one for each slot image1 to image8.
						if (j == 8) break;
					}
				}
			}
			
			// Runs on every call: it puts the main-activity intent back as the notification's
			// content intent, replacing the last app-launch intent set inside the loop.
			Intent intent_notification2 = new Intent();
			intent_notification2.putExtra("fromReach", "NOTIFICATION");
			intent_notification2.setClassName("com.evlavan.SmartUninstaller", "com.evlavan.SmartUninstaller.AppBaseActivity");
			intent_notification2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			cachedNotification.contentIntent = PendingIntent.getActivity(context, 0, intent_notification2, PendingIntent.FLAG_UPDATE_CURRENT);
	
			NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			if (!appearance) {
				// Same id 1 as notify below, so turning the preference off removes the
				// notification posted earlier.
				nm.cancel(1);
				Logger.info("AppPlannerReceiver", "SmartUninstaller", "DEV0101 sendNotification() HERE 1");
			} else {
				long when = Long.MAX_VALUE;
				if (DeviceInfo.sdkVersion >= Build.VERSION_CODES.GINGERBREAD) {
					when = -9223372036854775807L;
				}
		
				// Re-applied on every call, so the cached notification always carries the current
				// icon and timestamp when it is posted.
				cachedNotification.icon = R.drawable.ic_placeholder;
				cachedNotification.when = appearance ? System.currentTimeMillis() : when;	// appearance가 true이면 현재 시간을 표시
				nm.notify(1, cachedNotification);
				Logger.info("AppPlannerReceiver", "SmartUninstaller", "DEV0101 sendNotification() HERE 2");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns up to ten package names ordered by total launches, then duration, then name, for the
	 * current weekday and a window of two hours on each side of now. The result is null if
	 * anything throws before the array is created.
	 */
	private static String[] getPlannerPackageNameList2(Context context) {
		String PlannerPackageNameList[] = null;
		try {
			DatabaseHelper database = null;
			Cursor cursor = null;
			try {
				database = new DatabaseHelper(context);
				database.open();
			} catch (Exception e) {
				e.printStackTrace();
			}

			// wDay is read before the hour shifts, so a window that crosses midnight still uses
			// today's weekday.
			calendar = Calendar.getInstance();
			int wDay = calendar.get(Calendar.DAY_OF_WEEK);
			int hour = calendar.get(Calendar.HOUR_OF_DAY);

			// At 01:xx, minus two gives hour_1 = 23 and the later plus four gives hour_2 = 3; the
			// values wrap past midnight and are passed on as they are.
			calendar.add(Calendar.HOUR, -2);
			int hour_1 = calendar.get(Calendar.HOUR_OF_DAY);

			calendar.add(Calendar.HOUR, 4);
			int hour_2 = calendar.get(Calendar.HOUR_OF_DAY);

			String intervalHour = PackageUtils.getIntervalCondition(planKind, wDay, hour_1, hour_2);

			// 현재 시간대(전후 2시간)에 많이 실행된 앱 목록을 조회한다.
			String sql = " select PACKAGE_NAME, sum(EXE_COUNT) EXE_COUNT, sum(DURATION) DURATION ";
			sql += " from tb_app_usage_fact";
			sql += " where " + intervalHour;
			// Excludes this app itself so it never appears among its own suggested icons.
			sql += " and PACKAGE_NAME not in ('com.evlavan.SmartUninstaller') ";
			sql += " group by PACKAGE_NAME";
			sql += " order by EXE_COUNT desc, DURATION desc, PACKAGE_NAME asc  limit 10 ";

			Logger.info("AppPlannerReceiver", "SmartUninstaller", "DEV0101 getPlannerPackageNameList() - sql : " + sql);

			cursor = DatabaseHelper.query(sql);

			int cursorLength = cursor.getCount();
			cursor.moveToFirst();

			PlannerPackageNameList = new String[cursorLength];
			int i = 0;
			while (!cursor.isAfterLast()) {
				PlannerPackageNameList[i] = cursor.getString(0);
				Logger.info("AppPlannerReceiver", "SmartUninstaller", "getPlannerPackageNameList() DEV0101 PlannerPackageNameList[" + i + "] :" + PlannerPackageNameList[i]);

				cursor.moveToNext();
				i++;
			}
			if (cursor != null && !cursor.isClosed()) cursor.close();
			if (database != null) {
				try {
					database.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return PlannerPackageNameList;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return PlannerPackageNameList;
	}

	/**
	 * Returns a BitmapDrawable's own bitmap. For any other drawable it draws onto a new ARGB
	 * bitmap at its intrinsic size.
	 */
	private static Bitmap toBitmap(Drawable drawable) {
		if (drawable instanceof BitmapDrawable) return ((BitmapDrawable) drawable).getBitmap();
		// Intrinsic sizes can be -1 for drawables without a fixed size; clamping to 1 keeps
		// createBitmap from getting a size below 1.
		int w = Math.max(1, drawable.getIntrinsicWidth());
		int h = Math.max(1, drawable.getIntrinsicHeight());
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, w, h);
		drawable.draw(canvas);
		return bitmap;
	}
}
