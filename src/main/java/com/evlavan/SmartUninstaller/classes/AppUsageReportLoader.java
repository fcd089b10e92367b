/*
 * Walks a list of usage rows on its own thread, loads each package's icon and label, and posts the
 * updated row to the handler as message 502. When the package can't be found or lacks application
 * info, the row gets the loading placeholder icon and keeps its package name as the name. Setting
 * cancel stops the loop before the next row, and the list reference is dropped when the loop ends.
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
import com.evlavan.SmartUninstaller.utils.ApplicationUtils;
import com.evlavan.SmartUninstaller.utils.Logger;

import java.util.ArrayList;

public class AppUsageReportLoader extends Thread
{
  private static final String LOG_TAG1 = "AppUsageLoader";
  private static final String LOG_TAG2 = "SAM";
  ArrayList<AppUsageReportCustomObject> listObject;
  final Handler handler;
  final Context context;
  /**
   * Volatile so a cancel set from another thread is seen at the next row.
   */
  public volatile boolean cancel;
  final PackageManager packageManager;
  PackageInfo packageInfo;

  public AppUsageReportLoader(ArrayList<AppUsageReportCustomObject> listObject, Handler handler, Context context)
  {
    super("AppPlannerLoader");

    this.listObject = listObject;
    this.handler = handler;
    this.context = context;
    this.packageManager = context.getPackageManager();
  }

  public void run()
  {
    Logger.d("AppUsageLoader", "SAM","run()");

    Logger.d("AppUsageLoader", "SAM", "Scanning for thumbnails (files=" + this.listObject.size() + ")");

    BitmapFactory.Options options = new BitmapFactory.Options();
    options.inSampleSize = 13;

    int numFiles = this.listObject.size();
    for (int i = 0; i < numFiles; i++)
    {
      if (this.cancel)
      {
        Logger.d("AppUsageLoader", "SAM", "AppPlannerLoader canceled");
        this.listObject = null;
        return;
      }
      AppUsageReportCustomObject appList = this.listObject.get(i);
      String appPackage = appList.getPkg();

      Drawable icon;
      // Falls back to the package name when no label can be loaded
      String appName = appPackage;
      try {
        this.packageInfo = this.packageManager.getPackageInfo(appPackage, 0);
        if (this.packageInfo.applicationInfo != null) {
          icon = this.packageInfo.applicationInfo.loadIcon(this.packageManager);
          // The label comes from ApplicationUtils. If that call throws, the catch replaces the
          // icon with the placeholder and the name stays the package name.
          appName = ApplicationUtils.getApplicationLabel(this.packageManager, this.packageInfo.applicationInfo);
        } else {
          icon =  ContextCompat.getDrawable(context, R.drawable.ic_app_loading);
          Logger.d("AppUsageLoader", "SAM", "applicationInfo is null for: " + appPackage);
        }
      } catch (Exception e) {
        // Any failure, such as a package that is not installed, leaves appName as the package
        // name.
        icon =  ContextCompat.getDrawable(context, R.drawable.ic_app_loading);
      }

      appList.setIcon(icon);
      appList.setAppName(appName);

      // The same row instance is sent, so the receiver reads the icon and name just set.
      Message msg = this.handler.obtainMessage(502);
      msg.obj = appList;
      msg.sendToTarget();
    }
    Logger.d("AppUsageLoader", "SAM", "Done scanning for thumbnails");
    this.listObject = null;
  }
}
