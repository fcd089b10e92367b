/*
 * Runs on its own thread over a list of backup entries. For each entry it reads the package name
 * from the APK file in the app directory, then looks up that installed package's icon and label.
 * Each updated entry is posted to the handler as message 502, one message per entry, so the
 * receiver can refresh rows as they arrive. Setting cancel stops the loop before the next entry,
 * and in either case the list reference is dropped at the end.
 */
package com.evlavan.SmartUninstaller.classes;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageItemInfo;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import androidx.core.content.ContextCompat;

import com.evlavan.SmartUninstaller.R;
import com.evlavan.SmartUninstaller.utils.Common;
import com.evlavan.SmartUninstaller.utils.CommonUtils;
import com.evlavan.SmartUninstaller.utils.Logger;

import java.util.ArrayList;

/**
 * Background loader for thumbnails.
 */
public class AppBackupLoader extends Thread {

	private static final String LOG_TAG1 = "AppBackupLoader";
	private static final String LOG_TAG2 = "SAM";
	ArrayList<AppBackupCustomObject> listObject;
	final Handler handler;
	final Context context;
	/**
	 * Read by the loop before each entry; volatile so a write from another thread is seen.
	 */
	public volatile boolean cancel;
	final PackageManager packageManager;
	PackageInfo packageInfo;

	public AppBackupLoader(ArrayList<AppBackupCustomObject> listObject, Handler handler,
						   Context context) {
		super("Thumbnail Loader");

		this.listObject = listObject;
		this.handler = handler;
		this.context = context;
		this.packageManager = context.getPackageManager();
	}

	public void run() {
		Logger.d(LOG_TAG1, LOG_TAG2, "run()");

		Logger.d(LOG_TAG1, LOG_TAG2, "Scanning for thumbnails (files=" + listObject.size() + ")");

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = 13;

		int numFiles = listObject.size();
		for (int i = 0; i < numFiles; i++) {
			if (cancel) {
				Logger.d(LOG_TAG1, LOG_TAG2, "Thumbnail loader canceled");
				listObject = null;
				return;
			}
			AppBackupCustomObject appList = listObject.get(i);
			String appPackage;
			String fileFullPath;
			String fileName = appList.getData02();
			// The entry's second value is used as a file name under the app directory.
			fileFullPath = Common.getAppDirPath(context) + "/" + fileName;
			Logger.d(LOG_TAG1, LOG_TAG2, "fileFullPath : " + fileFullPath);

			Drawable icon;
			try {
				appPackage = CommonUtils.findPackageNameFromAPK(fileFullPath);
			} catch (Exception e) {
				// Any parse failure leaves an empty package name for the lookup below.
				appPackage = "";
			}

			Logger.d(LOG_TAG1, LOG_TAG2, "appPackage : " + appPackage);

			String appName;
			try {
				packageInfo = packageManager.getPackageInfo(appPackage, 0);
				if (packageInfo.applicationInfo != null) {
					icon = packageInfo.applicationInfo.loadIcon(packageManager);
					appName = String.valueOf(packageInfo.applicationInfo.loadLabel(packageManager));
				} else {
					icon = ContextCompat.getDrawable(context, R.drawable.ic_app_loading);
					// The name is the file name up to ".apk", e.g. "notes_1.apk" gives "notes_1".
					appName = fileName.substring(0, fileName.indexOf(".apk"));
					Logger.d(LOG_TAG1, LOG_TAG2, "applicationInfo is null for: " + appPackage);
				}
			} catch (Exception e) {

				icon = ContextCompat.getDrawable(context, R.drawable.ic_app_loading);
				appName = fileName.substring(0, fileName.indexOf(".apk"));
			}

			Logger.d(LOG_TAG1, LOG_TAG2, "appName : " + appName);
			appList.setIcon(icon);
			appList.setName(appName);
			// The row object itself travels in msg.obj, so the receiver gets the same instance
			// that was just updated.
			Message msg = handler.obtainMessage(502);
			msg.obj = appList;
			msg.sendToTarget();
		}
		Logger.d(LOG_TAG1, LOG_TAG2, "Done scanning for thumbnails");
		listObject = null;
	}
}
