/*
 * When a package is removed, deletes that package's rows from tb_app_list and logs whether the
 * delete succeeded.
 */
package com.evlavan.SmartUninstaller.Services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;

import com.evlavan.SmartUninstaller.Utils.DatabaseHelper;
import com.evlavan.SmartUninstaller.Utils.Logger;

public class PackageRemoveReceiver extends BroadcastReceiver {
	/**
	 * Held only for the duration of one onReceive call.
	 */
	private Context context;
	private DatabaseHelper database;

	@Override
	public void onReceive(Context context, Intent intent) {
		Logger.info("PackageRemoveReceiver", "SmartUninstaller", "onReceive()");
		try {
			/*** 삭제된 패키지를 tb_app_list 테이블에서 제거한다. ***/
			this.context = context;
			// The data string has the form package:name; dropping the first 8 characters turns
			// "package:com.example.app" into "com.example.app".
			String packageName = intent.getDataString().substring(8);
	
			database = new DatabaseHelper(this.context);
			database.open();
	
			// sqlEscapeString quotes the name and escapes any quote characters in it, so the name
			// can be placed directly in the where clause.
			String whereClause = " PACKAGE_NAME = " + DatabaseUtils.sqlEscapeString(packageName) + " "; 
	        
			boolean result = DatabaseHelper.delete("tb_app_list", whereClause);
			Logger.info("PackageRemoveReceiver", "SmartUninstaller", "delete TABLENAME11 : tb_app_list - " + whereClause);
	        
			if (result) {
				Logger.info("PackageRemoveReceiver", "SmartUninstaller", "package removed : " + packageName);
			} else {
				Logger.info("PackageRemoveReceiver", "SmartUninstaller", "package failed : " + packageName);
			}
	
			// Closed only if no step above threw.
			if (database != null) database.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
