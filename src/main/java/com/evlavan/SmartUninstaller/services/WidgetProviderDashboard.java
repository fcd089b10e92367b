/*
 * Fills a dashboard widget with the current time, the running process count against the row count
 * of tb_app_list, memory figures from /proc/meminfo and free internal and external storage in MB.
 * Text colours come from preferences, and every view opens AppBaseActivity. The static updateViews
 * builds one RemoteViews and pushes it to all instances; a CLICK_RELOAD broadcast calls it
 * directly. Standard widget broadcasts are routed to onUpdate, onDeleted, onEnabled and
 * onDisabled. onUpdate hands the given widget ids to WidgetUpdateServiceDashboard and schedules a
 * repeating alarm that starts that service at the interval stored in
 * PREFERENCE_WIDGET_REFRESH_TIME.
 */
package com.evlavan.SmartUninstaller.Services;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.preference.PreferenceManager;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.evlavan.SmartUninstaller.R;
import com.evlavan.SmartUninstaller.Utils.DatabaseHelper;
import com.evlavan.SmartUninstaller.Utils.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class WidgetProviderDashboard extends AppWidgetProvider {
	
	SharedPreferences sp;
    private static AppWidgetManager appWidgetManager;
    
    /**
     * Static, so the click handler can call it without a provider instance. A NullPointerException
     * anywhere in the body is printed and ends the update before anything reaches the widget
     * manager.
     */
    public static void updateViews(Context context) {
        Logger.info("WidgetProviderDashboard", "SmartUninstaller", "xmlViewParser()");
        
        try {
	        // intent 생성
	        Intent intentDashboard = null;
	        
	        intentDashboard = new Intent();
	        
	        intentDashboard.putExtra("fromReach", "WIDGET_DASHBOARD");
	        
			intentDashboard.addCategory(Intent.CATEGORY_BROWSABLE);
			
			intentDashboard.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP|Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);	 
			
			intentDashboard.setComponent(new ComponentName("com.evlavan.SmartUninstaller", "com.evlavan.SmartUninstaller.AppBaseActivity"));
			// FLAG_UPDATE_CURRENT keeps one PendingIntent for request code 0 and refreshes its
			// extras, so every click view shares it and it carries fromReach=WIDGET_DASHBOARD.
			PendingIntent pendingIntentDashboard = PendingIntent.getActivity(context, 0, intentDashboard, PendingIntent.FLAG_UPDATE_CURRENT);
			
	        RemoteViews mView = new RemoteViews(context.getPackageName(),
	                R.layout.widget_layout_dashboard);
	        ComponentName theWidget = new ComponentName(context, WidgetProviderDashboard.class);
	        
	        
	        // 사용자가 설정한 글자색 읽어오기
	        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
	        // Colour 2 goes to the odd label views 03 to 09 and colour 3 to the title and the
	        // value views 04 to 10; the defaults are white and green.
	        int widgetColor02 = prefs.getInt("PREFERENCE_WIDGET_COLOR2", Color.WHITE);
	        int widgetColor03 = prefs.getInt("PREFERENCE_WIDGET_COLOR3", Color.GREEN);
	        
	        Logger.debug("WidgetProviderDashboard", "SmartUninstaller", "color2 : " + widgetColor02);
	        Logger.debug("WidgetProviderDashboard", "SmartUninstaller", "color3 : " + widgetColor03);
	        
	        
	        mView.setTextColor(R.id.widget_text_01, widgetColor03);
	        mView.setTextColor(R.id.widget_textview_03, widgetColor02);
	        mView.setTextColor(R.id.widget_textview_05, widgetColor02);
	        mView.setTextColor(R.id.widget_textview_07, widgetColor02);
	        mView.setTextColor(R.id.widget_textview_09, widgetColor02);
	        
	        mView.setTextColor(R.id.widget_textview_04, widgetColor03);
	        mView.setTextColor(R.id.widget_textview_06, widgetColor03);
	        mView.setTextColor(R.id.widget_textview_08, widgetColor03);	        
	        mView.setTextColor(R.id.widget_textview_10, widgetColor03);	        
	        
	        mView.setOnClickPendingIntent(R.id.widget_icon_01, 		pendingIntentDashboard);	        
        	mView.setOnClickPendingIntent(R.id.widget_text_01, 		pendingIntentDashboard);
	        mView.setOnClickPendingIntent(R.id.widget_textview_03, 	pendingIntentDashboard);
	        mView.setOnClickPendingIntent(R.id.widget_textview_04, 	pendingIntentDashboard);	
	        mView.setOnClickPendingIntent(R.id.widget_textview_05, 	pendingIntentDashboard);	
	        mView.setOnClickPendingIntent(R.id.widget_textview_06, 	pendingIntentDashboard);	
	        mView.setOnClickPendingIntent(R.id.widget_textview_07, 	pendingIntentDashboard);
	        mView.setOnClickPendingIntent(R.id.widget_textview_08, 	pendingIntentDashboard);
	        mView.setOnClickPendingIntent(R.id.widget_textview_09, 	pendingIntentDashboard);
	        mView.setOnClickPendingIntent(R.id.widget_textview_10, 	pendingIntentDashboard);
	        
	        // 1, memory Status View
	        float mRam[] = readMemInfo();
	        // Five kB values in file order; if /proc/meminfo cannot be read they stay 0.
	        float ram0 = mRam[0];
	        float ram1 = mRam[1];
	        float ram2 = mRam[2];
	        float ram3 = mRam[3];
	        float ram4 = mRam[4];	        
	        
	        // values of the first five lines of /proc/meminfo, in kB
	        double test1 = 0;
	        double test2 = 0;
	        
	        // current time
	        Date myDate = new Date();
	        mView.setTextViewText(R.id.widget_textview_04, ""+ SimpleDateFormat.getTimeInstance(SimpleDateFormat.MEDIUM, 
	        		Locale.getDefault()).format(myDate));
	        
	    	ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
	    	List<RunningAppProcessInfo> procInfos = null;
			
	    	procInfos = activityManager.getRunningAppProcesses();
	    	// If the process list is null, size() throws NullPointerException, which the outer
	    	// catch swallows, so no update is pushed.
	    	int applictionCount = procInfos.size();
	    	Logger.debug("WidgetProviderDashboard", "SmartUninstaller", "applictionCount : " + applictionCount);
			int allAppCount = (int)queryAppCount(context);
			// Renders as, for example, "12EA / 85EA": running processes, then rows in tb_app_list.
			mView.setTextViewText(R.id.widget_textview_06, new StringBuilder().append(applictionCount).append("EA").append(" / ").append(allAppCount).append("EA").toString());
	
			ram1 = (ram1+ram2+ram3+ram4)/1024;
	        
	        try {	
	            // Locale.US forces a '.' decimal point, so parseDouble accepts the string whatever
	            // the default locale is; the value is rounded to one decimal. Example: a total of
	            // 3000000 kB becomes 2929.6875 and then 2929.7, shown as "520.0M/2929.7M".
	            test1 = Double.parseDouble(String.format(Locale.US, "%.1f", ram1));
	            test2 = Double.parseDouble(String.format(Locale.US, "%.1f", ram0/1024));
	        } catch (NumberFormatException e) {
	            e.printStackTrace();
	            test1 = 0;
	            test2 = 0;
	        } 
	        mView.setTextViewText(R.id.widget_textview_08, test1 + "M/"+ test2 + "M");
	
	        // 3,헤더 스토리지 공간 알아오기
	        try {	
                File sdcard = Environment.getDataDirectory();
            	
                if(sdcard != null){
    	            StatFs fs = new StatFs(sdcard.getPath());
    	            fs.getBlockSize();
    	            fs.getBlockCount();
                }
	        } catch (NumberFormatException e) {
	            e.printStackTrace();
	        }
	        
	        // The -1 start survives if the data directory is null, and -1 / 1024 / 1024 is 0 in
	        // long division, so the widget shows 0M.
	        long freeblock = -1;
	        long internalFreeMb;
	        
	        try {	
                File sdcard = Environment.getDataDirectory();
            	
                if(sdcard != null){
    	            StatFs fs = new StatFs(sdcard.getPath());
    	            // The cast makes the product long before multiplying, because 4096-byte blocks
    	            // times 1,000,000 blocks (4.096e9) would overflow int.
    	            freeblock = (long) fs.getBlockSize() * fs.getAvailableBlocks();  // block size * available blocks
                }
                internalFreeMb = freeblock / 1024 / 1024;
	        } catch (NumberFormatException e) {
	            e.printStackTrace();
	            internalFreeMb = 0;
	        }
	        
	        try {	
	            if (isSdCardMounted()) {
	            	File sdcard2 = getSdCardDirectory();	
	            	
	                if(sdcard2 != null){
		                StatFs gfs2 = new StatFs(sdcard2.getPath());
		                gfs2.getBlockSize();
		                gfs2.getBlockCount();
	                }
	            }
	        } catch (NumberFormatException e) {
	            e.printStackTrace();
	        }
	        
	        long freeblock2 = -1;
	        long externalFreeMb;
	        
	        try {	
	            if (isSdCardMounted()) {
	            	File sdcard3 = getSdCardDirectory();
	                if(sdcard3 != null){
		                StatFs gfs3 = new StatFs(sdcard3.getPath());
		                long blocksize3 = gfs3.getBlockSize();
		                // blocksize3 is long, so the int block count is widened and the product
		                // cannot overflow int.
		                freeblock2 = gfs3.getAvailableBlocks() * blocksize3;		// available bytes on external storage
	                }
	            }
	            // When the card is not mounted freeblock2 stays -1, which gives 0 MB.
	            externalFreeMb = freeblock2 / 1024 / 1024;
	        } catch (NumberFormatException e) {
	            e.printStackTrace();
	            externalFreeMb = 0;
	        }
	        
	        // Uses the default locale, so grouping separators appear, e.g. 12345 becomes "12,345"
	        // in a US locale.
	        NumberFormat nf = NumberFormat.getNumberInstance();
	        mView.setTextViewText(R.id.widget_textview_10, nf.format(internalFreeMb) + "M/" + nf.format(externalFreeMb) + "M");
	        
	        // Pushes the views to every instance of this widget.
	        AppWidgetManager.getInstance(context).updateAppWidget(theWidget, mView);
        }catch (NullPointerException e) {
        	e.printStackTrace();
	    }
    }

	/**
	 * Reads the first five lines of /proc/meminfo. On each line it finds the first space that
	 * follows position 0 and comes before a non-space, then parses from there up to three
	 * characters before the end, which drops " kB". Example: "MemTotal:        3000000 kB" yields
	 * 3000000. j keeps its value between lines, so a line without that pattern reuses the previous
	 * start position.
	 */
	private static float[] readMemInfo() {
		FileReader freader;
		int i, j = 0, k = 0;
		float[] mramInfo = new float[5];
		boolean hasAvailable = false;
		try {
			freader = new FileReader("/proc/meminfo");
			BufferedReader in = new BufferedReader(freader);

			String temp = "";
			for (;;) {
				temp = in.readLine();
				if (temp == null)
					break;
				k++;

				int j1 = temp.length() - 1;
				int l1 = temp.length() - 3;
				if (k == 1 || k == 2 || k == 3 || k == 4 || k == 5) {
					for (i = 1; i < j1; i++) {
						if (temp.charAt(i) == ' ' && temp.charAt(i + 1) != ' ') {
							j = i;
							break;
						}
					}
					int m1 = Integer.parseInt((temp.substring(j + 1, l1)));
					Logger.debug("WidgetProviderDashboard", "SmartUninstaller", "mRam("+ k + ") :"+ m1);

					mramInfo[k - 1] = m1;
					// Only the third line is checked, so MemAvailable elsewhere in the file does
					// not count.
					if (k == 3 && temp.startsWith("MemAvailable"))
						hasAvailable = true;
				}
			}
			// MemAvailable already covers free memory, buffers and cache, so it alone is the free value.
			if (hasAvailable) {
				// Moving MemAvailable into slot 1 and zeroing slots 2 to 4 makes the sum in
				// updateViews equal MemAvailable alone.
				mramInfo[1] = mramInfo[2];
				mramInfo[2] = 0;
				mramInfo[3] = 0;
				mramInfo[4] = 0;
			}
			in.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return mramInfo;

	}
	
	/**
	 * Counts rows of tb_app_list through the static DatabaseHelper.selectLong. If opening throws,
	 * the error is printed and the query still runs; close is skipped only when the constructor
	 * itself failed and helper is still null.
	 */
	private static long queryAppCount(Context context){
		Long long0 = (long) 0;
		
		DatabaseHelper helper = null;
		
		try{
			helper = new DatabaseHelper(context);
			helper.openDatabase();
		}catch(Exception e){
			e.printStackTrace();
		}
		
		long0 = DatabaseHelper.selectLong("SELECT COUNT(*) FROM tb_app_list");
		
		if(helper != null)
			helper.closeDatabase();
		
		return long0;
	}
	
	private static boolean isSdCardMounted () {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }
	private static File getSdCardDirectory() {
        // Returns null unless external storage is in the MEDIA_MOUNTED state.
        return isSdCardMounted() ? Environment.getExternalStorageDirectory() : null;
    }
	
	@Override
	public void onDisabled(Context context) {
		Logger.debug("WidgetProviderDashboard", "SmartUninstaller", "AppWidgetProvider onDisabled");
		// onEnabled and onDisabled apply the same ENABLED state with DONT_KILL_APP, so removing
		// the last widget leaves the activity enabled and the process running.
		context.getPackageManager().setComponentEnabledSetting(new ComponentName("com.evlavan.SmartUninstaller", 
				"com.evlavan.SmartUninstaller.AppBaseActivity"), PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP );
	}
	
	@Override
	public void onEnabled(Context context) {
		Logger.debug("WidgetProviderDashboard", "SmartUninstaller", "AppWidgetProvider onEnabled");
		context.getPackageManager().setComponentEnabledSetting(new ComponentName("com.evlavan.SmartUninstaller", 
				"com.evlavan.SmartUninstaller.AppBaseActivity"), PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP );
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {

		Logger.info("WidgetProviderDashboard", "SmartUninstaller", "onReceive()");
		String action = intent.getAction();

		if (action.equals("CLICK_RELOAD")) {

			Logger.info("WidgetProviderDashboard", "SmartUninstaller", "ACTION_CLICK_RELOAD");
			// Shows the toast, then refreshes synchronously on the receiver's thread.
			Toast.makeText(context, "Data Collecting", Toast.LENGTH_SHORT).show(); 
			updateViews(context);
			
		} else if (AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(action)) {

			Logger.info("WidgetProviderDashboard", "SmartUninstaller", "ACTION_APPWIDGET_UPDATE");

			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				// An update is forwarded only when the ids array is present and non-empty;
				// otherwise the broadcast is dropped without calling super.
				int[] appWidgetIds = bundle
						.getIntArray(AppWidgetManager.EXTRA_APPWIDGET_IDS);
				if (appWidgetIds != null && appWidgetIds.length > 0) {
					onUpdate(context, AppWidgetManager.getInstance(context),
							appWidgetIds);
				}
			}
		} else if (AppWidgetManager.ACTION_APPWIDGET_DELETED.equals(action)) {

			Logger.info("WidgetProviderDashboard", "SmartUninstaller", "ACTION_APPWIDGET_DELETED");
			// 0 is the default used when the extra is missing, so a missing id skips onDeleted.
			int appWidgetId = intent.getExtras().getInt(
					AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
			if (appWidgetId != 0) {
				onDeleted(context, new int[] { appWidgetId });
			}
		} else if (AppWidgetManager.ACTION_APPWIDGET_ENABLED.equals(action)) {

			Logger.info("WidgetProviderDashboard", "SmartUninstaller", "ACTION_APPWIDGET_ENABLED");
			onEnabled(context);
		} else if (AppWidgetManager.ACTION_APPWIDGET_DISABLED.equals(action)) {

			Logger.info("WidgetProviderDashboard", "SmartUninstaller", "ACTION_APPWIDGET_DISABLED");
			onDisabled(context);
		} else {
			// Any other action goes to AppWidgetProvider's own dispatch.
			super.onReceive(context, intent);
		}

	}

	@Override
	public void onUpdate(Context context,
			AppWidgetManager appWidgetManager, int[] appWidgetIds) {

		Logger.debug("WidgetProviderDashboard", "SmartUninstaller", "onUpdate()");
		super.onUpdate(context, appWidgetManager, appWidgetIds);
		
		// A null ids array falls back to every widget id registered for this provider.
		if(appWidgetIds == null) {
			ComponentName componentName = new ComponentName(context, WidgetProviderDashboard.class);
			appWidgetIds = appWidgetManager.getAppWidgetIds( componentName);
		}
		
		if(appWidgetIds == null) {
			Logger.info("WidgetProviderDashboard", "SmartUninstaller", "onUpdate appwidgetIds is null");
			return; 
		}
		
		WidgetProviderDashboard.appWidgetManager = appWidgetManager;
		
		WidgetUpdateServiceDashboard.updateWidgets(context, appWidgetIds);
		
		sp = PreferenceManager.getDefaultSharedPreferences(context);

		//Start the service to update widget
		Logger.info("WidgetProviderDashboard", "SmartUninstaller", "StartUpdate()");
		// Request code 0 with FLAG_UPDATE_CURRENT gives the same PendingIntent on every call, so
		// setRepeating below replaces the earlier alarm instead of stacking another.
		PendingIntent pendingIntent = PendingIntent.getService(context, 0, new Intent(context, com.evlavan.SmartUninstaller.Services.WidgetUpdateServiceDashboard.class),
				PendingIntent.FLAG_UPDATE_CURRENT);

		if (pendingIntent == null) {
			Logger.info("WidgetProviderDashboard", "SmartUninstaller", "pendingIntent is null");	
		} else {
			Logger.info("WidgetProviderDashboard", "SmartUninstaller", "pendingIntent is not null");
		}

		Calendar cal = Calendar.getInstance();

		AlarmManager alarmManager = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		String preferenceWidgetRefreshTime = sharedPreferences.getString(
				"PREFERENCE_WIDGET_REFRESH_TIME", "600000");
		Logger.info("WidgetProviderDashboard", "SmartUninstaller", "preferenceWidgetRefreshTime : "
				+ preferenceWidgetRefreshTime);
		
		// The interval is stored in milliseconds as a string; the default 600000 is 10 minutes. A
		// non-numeric value throws NumberFormatException here, before the alarm is set.
		int therefreshTimer = Integer.parseInt(preferenceWidgetRefreshTime);

		// The first trigger is the current time, so the service starts at once and then repeats at
		// the interval.
		alarmManager.setRepeating(AlarmManager.RTC, cal.getTimeInMillis(), therefreshTimer,
				pendingIntent); // AlarmManager.RTC does not wake the device from sleep
		
	}
	
}
