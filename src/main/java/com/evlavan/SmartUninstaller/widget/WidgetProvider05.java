/*
 * Draws a home-screen widget showing the current time, a running-task count, a RAM figure and two
 * storage figures, and every labelled view opens AppManagerActivity when tapped. Broadcasts enter
 * at onReceive, which forwards any non-empty widget id array to onUpdate. onUpdate redraws every
 * instance of this provider through displayWidget, then caches the task preferences in static
 * fields. readMemInfo parses /proc/meminfo for the RAM line. displayWidget hands the static
 * appContext to ProcessUtils, so onReceive or onUpdate must assign it before displayWidget runs.
 */
package com.evlavan.SmartUninstaller.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.BaseBundle;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.preference.PreferenceManager;

import com.evlavan.SmartUninstaller.AppManagerActivity;
import com.evlavan.SmartUninstaller.R;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

import process.ProcessUtils;

import utils.FileSizeFormatter;
import utils.Logger;
import utils.MemoryUtils;

public class WidgetProvider05 extends AppWidgetProvider {
    /**
     * Set on every onReceive and onUpdate. displayWidget passes this to ProcessUtils for the task
     * counts, not its own context argument.
     */
    static Context appContext;
	/**
	 * Parsed from PREFERENCE_TASK_VIEW_LEVEL in onUpdate. It falls back to 300 when the stored
	 * string is not an integer.
	 */
	static int taskViewLevel;
	/**
	 * These caret-separated lists are chosen in onUpdate according to the safe-mode preference.
	 */
	private static String systemPackagePrefixes;
	private static String whitelistPackages;
	String viewLevel;
	boolean safeMode;
    SharedPreferences preferences;

    /**
     * Returns MemTotal, MemFree, Buffers, Cached and SwapCached from /proc/meminfo, in kB,
     * matched by label; slots stay 0 if the file can't be read.
     */
    public static float[] readMemInfo()
    {	
    	String tag = "getRamInfo()";
    	Logger.debug("WidgetProvider05", "SAM", tag);
    	
		// Initialization
		float[] mRam = new float[5];
		int i;
		
		int head = 0;
		try 
		{
			FileReader	mFile = new FileReader("/proc/meminfo"); // memory info file
			BufferedReader mReader = new BufferedReader(mFile); // information reader
			String mLine;
			int index = 0;
			
			while ((mLine = mReader.readLine()) != null) 
			{
				// MemTotal , MemFree , Buffers , Cached , SwapCached
				//ex> MemTotal:     3005060 kB => 3005060
				
				index = mLine.startsWith("MemTotal:") ? 1 : mLine.startsWith("MemFree:") ? 2 : mLine.startsWith("Buffers:") ? 3 : mLine.startsWith("Cached:") ? 4 : mLine.startsWith("SwapCached:") ? 5 : 0;
				// Scanning starts past the first character and stops one before the end, so
				// charAt(i+1) stays in bounds.
				int startIndex = 1;
				int lastIndex = mLine.length() - 1; 
				// Cutting the last three characters drops the trailing " kB" unit before the
				// number is parsed.
				int lastIndex_removetag = mLine.length() - 3; 
				
				if (index == 1 || index == 2 || index == 3 || index == 4 || index == 5)
				{
					// The first space followed by a non-space marks where the number starts. For
					// "MemTotal:     3005060 kB", head lands on the space just before the 3, so
					// substring(head+1, length-3) yields "3005060".
					for (i = startIndex; i < lastIndex;i++)
						if (mLine.charAt(i) == ' ' && mLine.charAt(i+1) != ' ')
						{
							head = i;
							break;
						}
					
					int size_str = Integer.parseInt(mLine.substring(head+1, lastIndex_removetag));
					long size = (long)size_str;
					Logger.debug("WidgetProvider05", "SAM", "mRam(" + index + ") :" + size);
					// Shifts the 1-based label code to a 0-based slot, so MemTotal goes to slot 0
					// and SwapCached to slot 4, the order in which displayWidget reads them back.
					mRam[index-1] = size;
				}
			} // end 'while'
			mReader.close();
			
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return mRam;
    }
    
    public static void displayWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
    	String tag = "widgetDisplay()";
    	Logger.debug("WidgetProvider05", "SAM", tag);
    	
    	try
    	{
			// Construct the RemoteViews object
			Intent launchIntent = new Intent(context, AppManagerActivity.class);
			launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			launchIntent.putExtra("INTENT_KIND", "HOME_WIDGET_05");
			PendingIntent launchPendingIntent = null;
			// From Android 12 a PendingIntent must declare its mutability, so the flag set depends
			// on the SDK level. Request code 1005 keeps this launcher request apart from the 1008
			// used by the other widget provider.
			if (Build.VERSION.SDK_INT >=  Build.VERSION_CODES.S) { //Android 12
				launchPendingIntent = PendingIntent.getActivity(context,1005, launchIntent, PendingIntent.FLAG_MUTABLE);
			}
			else {
				launchPendingIntent = PendingIntent.getActivity(context,1005, launchIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			}
			RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.home_widget05_layout);
			ComponentName thisWidget = new ComponentName(context, WidgetProvider05.class);

			SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
			// Read with the same keys and defaults that onUpdate uses. These are the values passed
			// to ProcessUtils for the task count, because onUpdate writes its static fields only
			// after displayWidget returns.
			String viewLevel = sharedPreferences.getString("PREFERENCE_TASK_VIEW_LEVEL", "300");
			boolean safeMode = sharedPreferences.getBoolean("PREFERENCE_TASK_SAFE_MODE", true);

			sharedPreferences.getInt("PREFERENCE_WIDGET_COLOR2", Color.WHITE);
			sharedPreferences.getInt("PREFERENCE_WIDGET_COLOR3", 0xFF00BCD4);

			views.setOnClickPendingIntent(R.id.root_layout, launchPendingIntent);
			views.setOnClickPendingIntent(R.id.svc03_logo, launchPendingIntent);
			views.setOnClickPendingIntent(R.id.svc03_time_text, launchPendingIntent);
			views.setOnClickPendingIntent(R.id.svc03_task_status, launchPendingIntent);
			views.setOnClickPendingIntent(R.id.svc03_task_text, launchPendingIntent);
			views.setOnClickPendingIntent(R.id.svc03_ram_status, launchPendingIntent);
			views.setOnClickPendingIntent(R.id.svc03_ram_text, launchPendingIntent);
			views.setOnClickPendingIntent(R.id.svc03_ssd_status, launchPendingIntent);
			views.setOnClickPendingIntent(R.id.svc03_ssd_text, launchPendingIntent);

			// ----- RAM status-------------------------		
			float[] rams = readMemInfo();
			float mTotalMem = rams[0];
			float mFreeMem = rams[1];
			float mBuffMem = rams[2];
			float mCacheMem = rams[3];
			float mSwachedMem = rams[4];
			
			// The time is formatted with the US locale at medium length, which gives hours,
			// minutes and seconds.
			String strTime = "" + DateFormat.getTimeInstance(DateFormat.MEDIUM, Locale.US).format(new Date());
			views.setTextViewText(R.id.svc03_time_text, strTime);
			// Shows the filtered task count over the total count, e.g. "12EA / 45EA".
			String strTaskPercentage = String.valueOf(ProcessUtils.getTaskCount(appContext, viewLevel, safeMode)) + "EA" + " / " + String.valueOf(ProcessUtils.getTotalCount(appContext)) + "EA";

			views.setTextViewText(R.id.svc03_task_text, strTaskPercentage);
			
	        String strRam1 = "";
	        String strRam2 = "";
	    	
	        try {
		        // The left figure adds MemFree, Buffers, Cached and SwapCached and converts kB to
		        // bytes. For example, 500000 + 20000 + 800000 + 0 kB gives 1320000 kB, which is
		        // 1351680000 bytes.
		        long mem_Total = (long)((mFreeMem+mBuffMem+mCacheMem+mSwachedMem)*1024);
		        strRam1 = FileSizeFormatter.format(context, mem_Total);
		        
		        // The right figure is MemTotal in bytes. If /proc/meminfo could not be read, both
		        // figures are 0.
		        long mem_Total2 = (long)(mTotalMem*1024);
		        strRam2 = FileSizeFormatter.format(context, mem_Total2);
	    	} catch (NumberFormatException e) {
	    		e.printStackTrace();
	    	}
	    	
	    	views.setTextViewText(R.id.svc03_ram_text, strRam1+" / "+strRam2);
			
			// ----- Storage used bar -------------------------
	    	
	    	String strStorage1 = "";
	    	
	    	try {
				// Only the second element of each storage array reaches the screen: the one from
				// getStorageInfo gives the left figure and the one from getMemoryInfo gives the
				// right figure.
				long[] storageSize = MemoryUtils.getStorageInfo(context);
				long storageTotal = storageSize[0];
				long storageAvail = storageSize[1];
				
				strStorage1 = FileSizeFormatter.format(context, storageAvail);
	    	} catch (NumberFormatException e) {
	    		e.printStackTrace();
	    	}
	    	
	    	String strSystemStorage2 = "";
	    	
	    	try {
				long[] storageSize = MemoryUtils.getMemoryInfo(context);
				long systemStorageTotal = storageSize[0];
				long systemStorageAvail = storageSize[1];
				
				FileSizeFormatter.format(context, systemStorageTotal);
				strSystemStorage2 = FileSizeFormatter.format(context, systemStorageAvail);
			} catch (Exception e) {
				e.printStackTrace();
			}
	    	try {
	    		// The update targets the ComponentName, so every instance of this provider
	    		// receives the same views whatever appWidgetId was passed in.
	    		views.setTextViewText(R.id.svc03_ssd_text, strStorage1+" / "+strSystemStorage2);
		    	// Instruct the widget manager to update the widget
		        appWidgetManager.updateAppWidget(thisWidget, views);
	    	} catch (NullPointerException e) {
	    		e.printStackTrace();
	    	}
    	}
    	catch (NullPointerException e)
    	{
    		e.printStackTrace();
    	}
    }
    
    @Override
    public void onDisabled(Context context) {
    	String tag = "onDisabled()";
    	Logger.debug("WidgetProvider05", "SAM", tag);
    }
    
	@Override
	public void onEnabled(Context context) {
    	String tag = "onEnabled()";
    	Logger.debug("WidgetProvider05", "SAM", tag);
 	}

	@Override
    public void onReceive(Context context, Intent intent) {
		try {
			appContext = context;
			// For ACTION_APPWIDGET_UPDATE the base dispatch is skipped, because the extras branch
			// below already calls onUpdate and letting both run would redraw twice. Other actions
			// still go to the base class, which dispatches them to onEnabled, onDisabled and the
			// other callbacks.
			if (!AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(intent.getAction())) {
				super.onReceive(context, intent);
			}
	    	String tag = "onReceive()";
	    	Logger.info("WidgetProvider05","SAM",tag + " - action : " + intent.getAction());		
	    	
	    	BaseBundle extras = intent.getExtras();
			Logger.info("WidgetProvider05","SAM",tag + " - extras : " + extras);
			
			// Any intent with a non-empty EXTRA_APPWIDGET_IDS array leads to onUpdate here,
			// whatever its action.
			if (extras != null)
			{
			    int[] appWidgetIds = extras.getIntArray(AppWidgetManager.EXTRA_APPWIDGET_IDS);
			    if (appWidgetIds != null && appWidgetIds.length > 0)
			    {
	   			     this.onUpdate(context, AppWidgetManager.getInstance(context), appWidgetIds);
			    }
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
    
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
    	String tag = "onUpdate()";
    	Logger.debug("WidgetProvider05", "SAM", tag);
    	
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        
    	WidgetProvider05.appContext = context;

        try {
			// The ids passed in are replaced by every id currently bound to this provider.
			appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, getClass()));
			 // Get all ids
			 for (int i=0; i<appWidgetIds.length; i++) {
				 displayWidget(context, appWidgetManager, appWidgetIds[i]);
			 }
        } catch (Exception e) {
			e.printStackTrace();
		}
        
		// These preferences are stored after the widgets are drawn, so they can only affect later
		// passes.
		preferences = PreferenceManager.getDefaultSharedPreferences(context);
		viewLevel = preferences.getString("PREFERENCE_TASK_VIEW_LEVEL", "300");
		safeMode = preferences.getBoolean("PREFERENCE_TASK_SAFE_MODE", true);
		
		try {
			taskViewLevel = Integer.parseInt(viewLevel);
		} catch (NumberFormatException e) {
			e.printStackTrace();
			taskViewLevel = 300;
		}
		
		// The safe-mode pair extends the other pair of lists with further prefixes and packages.
		if (safeMode) {
			systemPackagePrefixes = "system^android^com.android.^com.broadcom.^com.svox.pico^com.google.^com.nhn.nni^com.htc.^com.sec.^com.samsung.^com.skt.";
			whitelistPackages = "com.android.browser^com.android.vending^com.android.mms^com.google.android.voicesearch.x^com.google.android.talk^com.google.android.apps.gesturesearch^com.android.email^com.android.ahnmobilesecurity^com.htc.android.footprints^com.htc.newsreader^com.htc.calendar^com.htc.worldclock^com.htc.android.Stock^com.skt.skaf.A000Z00040";
		}
		else {
			systemPackagePrefixes = "system^android^com.android.^com.broadcom.^com.svox.pico^com.google.^com.nhn.nni";
			whitelistPackages = "com.android.browser^com.android.vending^com.android.mms^com.google.android.voicesearch.x^com.google.android.talk^com.google.android.apps.gesturesearch^com.android.email^com.android.ahnmobilesecurity";
		}
    }
}
