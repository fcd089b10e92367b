/*
 * Walks a list of app rows on its own thread, loads each package's icon from the package manager
 * and posts the row to the handler as message 502. A package that is missing, or has no
 * application info, gets the loading placeholder icon instead. Setting cancel ends the loop before
 * the next row.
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
import com.evlavan.SmartUninstaller.utils.Logger;

import java.util.ArrayList;

public class AppListLoader extends Thread
{
  private static final String LOG_TAG1 = "AppListLoader";
  private static final String LOG_TAG2 = "SAM";
  ArrayList<AppListCustomObject> listObject;
  final Handler handler;
  final Context mContext;
  /**
   * Checked once per row; volatile makes a write from the UI thread visible here.
   */
  public volatile boolean cancel;
  final PackageManager packageManager;
  PackageInfo packageInfo;

  public AppListLoader(ArrayList<AppListCustomObject> listObject, Handler handler, Context context)
  {
    super("AppListLoader");

    this.listObject = listObject;
    this.handler = handler;
    this.mContext = context;
    this.packageManager = context.getPackageManager();
  }

  public void run()
  {
    String LOG_TAG = "SAM";
    Logger.d("AppListLoader", LOG_TAG, "run()");

    Logger.d("AppListLoader", LOG_TAG, "run() Scanning for thumbnails (files=" + listObject.size() + ")");

    BitmapFactory.Options options = new BitmapFactory.Options();
    options.inSampleSize = 13;

    int numFiles = listObject.size();
    for (int i = 0; i < numFiles; i++)
    {
      if (this.cancel)
      {
        Logger.d("AppListLoader", LOG_TAG, "run() AppListLoader canceled");
        listObject = null;
        return;
      }
      AppListCustomObject appList = listObject.get(i);
      String appPackage = appList.getPkg();

      Drawable icon;
      try {
        // Flag 0 asks only for basic package info, which is enough for the application info used
        // here.
        packageInfo = packageManager.getPackageInfo(appPackage, 0);

        if (packageInfo.applicationInfo != null) {
          icon = packageInfo.applicationInfo.loadIcon(packageManager);
        } else {
          icon =  ContextCompat.getDrawable(mContext, R.drawable.ic_app_loading);
          Logger.d("AppListLoader", LOG_TAG, "applicationInfo is null for: " + appPackage);
        }
      } catch (Exception e) {
        // Any lookup failure, such as an uninstalled package, falls back to the placeholder, so
        // the row is still posted.
        icon =  ContextCompat.getDrawable(mContext, R.drawable.ic_app_loading);
      }

      appList.setIcon(icon);

      // Message 502 carries the same row instance, which now holds its icon.
      Message msg = this.handler.obtainMessage(502);
      msg.obj = appList;
      msg.sendToTarget();
    }
    Logger.d("AppListLoader", LOG_TAG, "Done scanning for thumbnails");
    // Dropping the list reference after the last row means the loader no longer holds the rows.
    this.listObject = null;
  }
}
