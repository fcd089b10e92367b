/*
 * Deletes an uninstalled app's row from tb_favorite_app_list when the removal broadcast arrives,
 * ignoring removals that are part of an update, and logs whether the delete succeeded.
 */
package com.evlavan.SmartUninstaller.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evlavan.SmartUninstaller.b.DbManager;
import com.evlavan.SmartUninstaller.util.Logger;

public class PackageRemoveReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		Logger.log("PackageRemoveReceiver", "SAM", "onReceive()");

		try {
			// EXTRA_REPLACING is true when an update is replacing the package, so its favorite
			// entry is kept.
			if (intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
				return;
			}
			// #. set value
			// strip the leading "package:" scheme from the data URI
			String packageName = intent.getDataString().substring(8);
			DbManager dbManager = DbManager.getInstance(context);

			// #. get parameters
			String where = " PACKAGE_NAME = '" + packageName.replace("'", "''") + "' ";
			// The where clause doubles single quotes, so a name containing an apostrophe stays
			// inside the SQL literal.
			boolean isDeleted = dbManager.delete(
					"PackageRemoveReceiver",
					"tb_favorite_app_list",
					where);

			Logger.log("PackageRemoveReceiver", "SAM", "delete TB_FAVORITE_APP_LIST : tb_favorite_app_list - " + where);

			if (isDeleted) {
				Logger.log("PackageRemoveReceiver", "SAM", "package removed : " + packageName);
			} else {
				Logger.log("PackageRemoveReceiver", "SAM", "package failed : " + packageName);
			}

		} catch (Exception e) {
			// Any failure, such as a null data string, is only printed, so the receiver does not
			// crash.
			e.printStackTrace();
		}// try
	}// onReceive()

}// end of class
