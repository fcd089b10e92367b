/*
 * Keeps the tb_app_list table in step with package install, removal and update broadcasts.
 * onReceive takes the package name from the intent data, inserts a new row on a fresh install,
 * deletes the package's rows from tb_app_list and tb_favorite_app_list on uninstall, and rewrites
 * its row on ACTION_PACKAGE_REPLACED. buildAppValues gathers the row from the package manager
 * using the context that onReceive stores first. Failures such as an unknown package or an
 * unexpected action are caught and logged rather than thrown.
 */
package com.evlavan.SmartUninstaller.service;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.DatabaseUtils;
import android.util.Log;

import java.io.File;

import exception.InvalidActionException;

import database.AppDatabase;

import util.AppInfoHelper;
import util.Logger;

/**
 * Package Action Receiver : This will respond to the package action actions
 */
public class ExternalAppsReceiver extends BroadcastReceiver {
	  
	/**
	 * Holds the values last built for an insert or update and is overwritten on each such
	 * broadcast.
	 */
	private ContentValues values;
	/**
	 * Set at the start of every onReceive; buildAppValues reads it.
	 */
	private Context context; 
 
	/**
	 * Throws NameNotFoundException when no package of that name is installed; onReceive catches
	 * it, so no row is written.
	 */
	private ContentValues buildAppValues(String percked) throws PackageManager.NameNotFoundException { 
	    
		// Stores the display name of the current locale's language, such as English, rather than a
		// language code.
		String language = context.getResources().getConfiguration().locale.getDisplayLanguage(); 

		PackageManager pm = this.context.getPackageManager();
		PackageInfo packageInfo = pm.getPackageInfo(percked, 0);
		String app_name = AppInfoHelper.getAppName(pm, packageInfo.applicationInfo);
		
		ContentValues valuesPackageList = new ContentValues(); 
		valuesPackageList.put("LANG_CODE", language); 
		valuesPackageList.put("PACKAGE_NAME", packageInfo.applicationInfo.packageName);
		valuesPackageList.put("MAIN_ACTIVITY",packageInfo.applicationInfo.name);
		valuesPackageList.put("APP_NAME", app_name);
		valuesPackageList.put("APP_VERSION",packageInfo.versionName);
		valuesPackageList.put("APP_SOURCE_DIR",packageInfo.applicationInfo.sourceDir);
		valuesPackageList.put("APP_DATA_DIR",packageInfo.applicationInfo.dataDir); 
		valuesPackageList.put("APP_SIZE", AppInfoHelper.getFileSize(packageInfo.applicationInfo.sourceDir));
		// REG_DATE is the row's creation time in epoch milliseconds stored as a number, while the
		// two dates below are stored as strings.
		valuesPackageList.put("REG_DATE",System.currentTimeMillis()); 
		// "Y" when FLAG_SYSTEM is set in the application flags, "N" otherwise.
		valuesPackageList.put("IS_PRELOAD",((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == ApplicationInfo.FLAG_SYSTEM) ? "Y" : "N");
		// The current time is kept as the fallback if reading firstInstallTime throws.
		String installedDate = System.currentTimeMillis()+"";
		try { 
			installedDate = packageInfo.firstInstallTime+""; 
		} catch(Exception ex){ 
			ex.printStackTrace();
		}
		valuesPackageList.put("INSTALLED_DATE", installedDate); 
		Logger.debug("ExternalAppsReceiver", "SAM", "ExternalAppsReceiver Class > "+"fillContentValues() > installed_date : " + installedDate);
		
		// USED_DATE takes the APK file's modification time; File.lastModified returns 0 when the
		// file cannot be read, giving "0", and the current time remains only if an exception is
		// thrown.
		String updatedDate = System.currentTimeMillis()+"";
		try {      
			ApplicationInfo app = pm.getApplicationInfo(percked, 0);
			File dir = new File(app.sourceDir);
			updatedDate = dir.lastModified()+""; 
		} catch(Exception ex){ 
			ex.printStackTrace();
		} 
		valuesPackageList.put("USED_DATE", updatedDate); 
		Logger.debug("ExternalAppsReceiver", "SAM", "ExternalAppsReceiver Class > "+"fillContentValues() > updated_date : " + updatedDate);
		        
		return valuesPackageList;
	  }
  
	@Override
	public void onReceive(Context context, Intent intent) { 
	    Logger.debug("ExternalAppsReceiver", "SAM", "onReceive() - action : " + intent.getAction());

	    // Stored before any branch calls buildAppValues, which reads this field.
	    this.context = context;
	    
	    try {
			// getDataString returns a value such as "package:com.example.app", and substring(8)
			// leaves "com.example.app"; a null data string throws here and is logged by the catch
			// below.
			String pkgName = intent.getDataString();
			// get rid of the "package:" prefix leaving only package name
			pkgName = pkgName.substring(8); 
			
		    // One database instance is obtained up front and shared by all three branches.
		    AppDatabase instance = AppDatabase.getInstance(context); 
		    
	    	if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
	    		Logger.debug("ExternalAppsReceiver", "SAM", "===================================================================");  
	    		// An update keeps its existing row; ACTION_PACKAGE_REPLACED refreshes it.
	    		if (intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
	    			return;
	    		}
	    		// The freshly built values are also kept in the values field by this assignment.
	    		long result = instance.insert("ExternalAppsReceiver", "tb_app_list", values = buildAppValues(pkgName));
	    		Logger.debug("ExternalAppsReceiver", "SAM", "ACTION_PACKAGE_ADDED : "+pkgName+" - inserted rows : "+result); 
	    		
	    	} else if (intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)) {
	    		Logger.debug("ExternalAppsReceiver", "SAM", "===================================================================");  
	    		boolean result = false;
	    		// An update keeps the app and favorite rows; ACTION_PACKAGE_REPLACED refreshes them.
	    		if (intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
	    			return;
	    		}
	    		 
	    		// 1. delete app info
	    		String whereClause = " PACKAGE_NAME = "+DatabaseUtils.sqlEscapeString(pkgName)+" ";
				result = instance.delete("ExternalAppsReceiver", "tb_app_list", whereClause);
				Logger.debug("ExternalAppsReceiver", "SAM", "delete TB_APP_LIST : tb_app_list - "+whereClause);
				if(result) { 
					Logger.debug("ExternalAppsReceiver", "SAM", "ACTION_PACKAGE_REMOVED success : "+pkgName+" >> "+result); 
				} else {  
					Logger.debug("ExternalAppsReceiver", "SAM", "ACTION_PACKAGE_REMOVED failed : "+pkgName+" >> "+result); 
				} 
				// 2. delete if app is in the favorite list  
	    		Logger.debug("ExternalAppsReceiver", "SAM", "===================================================================");   
				String whereClause2 = " PACKAGE_NAME = "+DatabaseUtils.sqlEscapeString(pkgName)+" ";
				// This delete runs whatever the first one returned, so a leftover favorite is
				// cleared even when no app row existed.
				result = instance.delete("ExternalAppsReceiver", "tb_favorite_app_list", whereClause2);
				Logger.debug("ExternalAppsReceiver", "SAM", "delete TB_FAVORITE_APP_LIST : tb_favorite_app_list - "+whereClause2);
				if(result) { 
					Logger.debug("ExternalAppsReceiver", "SAM", "ACTION_PACKAGE_REMOVED success : "+pkgName+" >> "+result); 
				} else {  
					Logger.debug("ExternalAppsReceiver", "SAM", "ACTION_PACKAGE_REMOVED failed : "+pkgName+" >> "+result); 
				} 
	    		
	    	} else if (intent.getAction().equals(Intent.ACTION_PACKAGE_REPLACED)) {
	    		Logger.debug("ExternalAppsReceiver", "SAM", "===================================================================");  
	    		// All columns are rebuilt from the updated package, so REG_DATE and LANG_CODE are
	    		// refreshed along with the version and dates.
	    		long result = instance.update("ExternalAppsReceiver", "tb_app_list", values = buildAppValues(pkgName),"PACKAGE_NAME ="+DatabaseUtils.sqlEscapeString(pkgName));
	    		Logger.debug("ExternalAppsReceiver", "SAM", "ACTION_PACKAGE_REPLACED : "+pkgName+" - updated rows : "+result);
	    		
	    	} else {
	    		// Any other action raises InvalidActionException, which the catch below logs, so
	    		// unexpected broadcasts change nothing.
	    		throw new InvalidActionException("Incorrect parameter action: " + intent.getAction()); 
	    	} 
	    } catch(Exception ex) {
			// Exceptions from every branch end here and are never rethrown, so a failed broadcast
			// leaves only a log entry with its stack trace.
			Logger.error("ExternalAppsReceiver", "SAM", Log.getStackTraceString(ex));
	    }
	}	
}
