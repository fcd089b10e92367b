/*
 * Counts apps that the device reports as installed or recently used. getRunningTaskCount gets
 * entries for the last minute of usage statistics from getTaskCoreObject. It then filters them by
 * colon, ProcessUtil.isSysProcess, own package, resolvable icon and two '^'-separated prefix
 * lists, where a match in the exclude list can be overridden by the include list. isExTask and
 * isInTask run the same prefix test on these lists. Failures are logged, and the count reached so
 * far is returned.
 */
package com.evlavan.SmartUninstaller.taskmanager;

import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.Build;

import com.evlavan.SmartUninstaller.utils.Logger;
import com.evlavan.SmartUninstaller.utils.ProcessUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * This Class gets all information of running process. * 
 */
public class TaskUtils {
	private static final String LOG_TAG1 = "TaskUtils";
	private static final String LOG_TAG2 = "SAM"; 
	/**
	 * A package starting with any of these '^'-separated prefixes is excluded unless IN_TASKS also
	 * matches it. For example, com.android.vending starts with com.android. but is listed in
	 * IN_TASKS, so it passes.
	 */
	public static final String EX_TASKS = "system^android^com.android.^com.broadcom.^com.svox.pico^com.google.^com.nhn.nni^com.htc.^com.sec.^com.samsung.^com.skt.";
	public static final String IN_TASKS = "com.android.browser^" +
									"com.android.vending^" + 
									"com.android.mms^" + 
									"com.google.android.voicesearch.x^" + 
									"com.google.android.talk^" +
									"com.google.android.apps.gesturesearch^" + 
									"com.android.email^" +
									"com.android.ahnmobilesecurity^" +
									"com.htc.android.footprints^" +
									"com.htc.newsreader^" +
									"com.htc.calendar^" +
									"com.htc.worldclock^" +
									"com.htc.android.Stock^" +
									"com.skt.skaf.A000Z00040"; 


	@SuppressWarnings("unused")
	public static int getInstalledAppCount(Context context) {
		int count = 0;
		try {
	        Intent intent = new Intent(Intent.ACTION_MAIN, null);
	        intent.addCategory(Intent.CATEGORY_LAUNCHER);
	        PackageManager pm = context.getPackageManager();
	        List<ResolveInfo> ril = pm.queryIntentActivities(intent, 0);
	        if (ril != null) {
	        	count = ril.size();
	        }
		} catch (Exception e) {
			Logger.e(LOG_TAG1, LOG_TAG2, e);
		}
	    return count;
	}
	@SuppressWarnings("unused")
	public static int getRunningTaskCount(Context context, String options, boolean include) {

		int count = 0; 
		
		try {
			String ex_tasks = TaskUtils.EX_TASKS;
			String in_tasks = TaskUtils.IN_TASKS;
			if (!include) {
				// The regex cuts each list at its first "^com.htc." entry. With include false, the
				// htc, sec, samsung and skt prefixes are no longer excluded, and the include list
				// keeps only the entries up to com.android.ahnmobilesecurity. So com.sec.foo
				// passes this filter when include is false and is dropped when it is true.
				ex_tasks = TaskUtils.EX_TASKS.split("\\^com.htc\\.")[0];
				in_tasks = TaskUtils.IN_TASKS.split("\\^com.htc\\.")[0];
			}
			
			List<TaskObject> tasks = getTaskCoreObject(context);
			Set<String> countedPackages = new HashSet<String>();
			
			PackageManager pm = context.getPackageManager();			
	    	for (TaskObject task: tasks) {
	    		if (task == null) continue;
	    		String packageName = task.getAppPackageName();
	    		if (packageName == null) continue;
	    		// Names containing a colon are skipped before any package lookup is made.
	    		if (packageName.contains(":")) continue;
	    		if (ProcessUtil.isSysProcess(packageName)) continue;
	    		if (packageName.equals("com.evlavan.SmartUninstaller")) continue;		
				
				// Only packages that resolve through PackageManager and yield an icon are counted.
				// A failed lookup, such as for a package uninstalled after its usage was recorded,
				// skips that entry instead of ending the loop.
				try {
					PackageInfo pi = pm.getPackageInfo(packageName, 0);
					ApplicationInfo ai = pi.applicationInfo;
					Drawable icon = null;
					if (ai != null) {				
						icon = ai.loadIcon(pm);
					}
					if (icon == null) continue;
				} catch (Exception e) {
				    continue;
				}
				
    			if (isExTask(packageName, ex_tasks)) {
    				if (!isInTask(packageName, in_tasks)) {
    					continue;
    				}
    			}

	    		// The usage list can hold several entries for one package, so the set makes each
	    		// package count once; add returns false on a repeat.
	    		if (!countedPackages.add(packageName)) continue;
	    		count++;
	    	}
		} catch (Exception e) {
			Logger.e(LOG_TAG1, LOG_TAG2, e);
		}
		
	    return count;
	}	
	
    /**
     * Only the package name is taken from each UsageStats record; the name is empty and the PID is
     * 0. Any failure is logged and the entries collected so far are returned, so an unavailable
     * service yields an empty list.
     */
    public static ArrayList<TaskObject> getTaskCoreObject(Context context)
    {
    	ArrayList<TaskObject> runningTaskObjectCore = new ArrayList<TaskObject>();
    	
    	long startTime = System.currentTimeMillis();

		UsageStatsManager usageStatsManager;
		try {
			usageStatsManager = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
			if (usageStatsManager != null) {
				long currentTimeMillis = System.currentTimeMillis();
				// The window is the last 60,000 ms (1000*60), so a package appears only if the
				// usage statistics cover that minute.
				List<UsageStats> usageStatsList = usageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_BEST, currentTimeMillis - 1000*60, currentTimeMillis);
				if (usageStatsList != null) {
					for (UsageStats usageStats : usageStatsList) {
						runningTaskObjectCore.add(new TaskObject("0", usageStats.getPackageName(), "", "", "", "", "", 0));
					}
				}
			}
		} catch (Exception e) {
			Logger.e(LOG_TAG1, LOG_TAG2, e);
		}
		long endTime = System.currentTimeMillis();
		Logger.d(LOG_TAG1, LOG_TAG2, "getTaskCoreObject() SDK_INT:" + Build.VERSION.SDK_INT + " - TIME:" + (endTime - startTime) + "ms - SIZE:" + runningTaskObjectCore.size() );

		return runningTaskObjectCore;
   }

	/**
	 * Returns true as soon as needts starts with any '^'-separated entry of str. isInTask below
	 * runs the identical test against the include list.
	 */
	public static boolean isExTask(String needts, String str) {
		String[] substrs = str.split("\\^");
	    for(String substr : substrs) {
	    	if (needts.startsWith(substr)) {
	    		return true;
	    	}
	    }
	    
	    return false;
	}
	public static boolean isInTask(String needts, String str) {
		String[] substrs = str.split("\\^");
	    for(String substr : substrs) {
	    	if (needts.startsWith(substr)) {
	    		return true;
	    	}
	    }
	    
	    return false;
	}
}
