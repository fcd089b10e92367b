/*
 * Walks a list of app rows on its own thread and loads each row's icon. Unless the simple-view
 * preference is set or the platform is below Android O, it also queries storage stats for the
 * package's data and cache sizes. The sizes are formatted and written into the row's installed and
 * updated date fields, and the row is posted as message 503. Each row is also posted as message
 * 502 after its icon is set, so a row can be delivered twice. Setting cancel stops the loop before
 * the next row.
 */
package com.evlavan.SmartUninstaller.classes;

import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageItemInfo;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.format.Formatter;

import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceManager;

import com.evlavan.SmartUninstaller.R;
import com.evlavan.SmartUninstaller.utils.Logger;

import java.util.ArrayList;

public class AppToSdcardLoader extends Thread
{
  private static final String LOG_TAG1 = "AppToSdcardLoader";
  private static final String LOG_TAG2 = "SAM";
  /**
   * The static copy is overwritten by each new loader, so it holds the handler of the
   * most recently built loader.
   */
  static Handler sHandler;
  final Handler handler;
  ArrayList<AppToSdcardCustomObject> listObject;
  final Context mContext;
  public volatile boolean cancel;
  final PackageManager packageManager;
  PackageInfo packageInfo;
  final SharedPreferences prefsDefault;
  /**
   * Read once at construction, so changing the preference affects only loaders built afterwards.
   */
  final boolean preferenceSimpleView;
  /**
   * Set only on Android O and above and left null otherwise, which is why the size query below
   * checks the version too.
   */
  StorageStatsManager storageStatsManager;

  public AppToSdcardLoader(ArrayList<AppToSdcardCustomObject> listObject, Handler handler, Context context)
  {
    super("AppToSdcardLoader");

    this.listObject = listObject;
    this.handler = handler;
    this.mContext = context;
    sHandler = handler;
    this.packageManager = context.getPackageManager();
    this.prefsDefault = PreferenceManager.getDefaultSharedPreferences(this.mContext);
    this.preferenceSimpleView = this.prefsDefault.getBoolean("PREFERENCE_SIMPLE_VIEW", false);

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      this.storageStatsManager = ((StorageStatsManager)this.mContext.getSystemService(Context.STORAGE_STATS_SERVICE));
    }
  }

  public void run()
  {
    Logger.d("AppToSdcardLoader", "SAM","run()");

    Logger.d("AppToSdcardLoader", "SAM", "Scanning for thumbnails (files=" + this.listObject.size() + ")");

    BitmapFactory.Options options = new BitmapFactory.Options();
    options.inSampleSize = 13;

    int numFiles = this.listObject.size();
    for (int i = 0; i < numFiles; i++)
    {
      if (this.cancel)
      {
        Logger.d("AppToSdcardLoader", "SAM", "AppToSdcardLoader canceled");
        this.listObject = null;
        return;
      }
      AppToSdcardCustomObject appList = this.listObject.get(i);
      String appPackage = appList.getPkg();

      Drawable icon;
      try {
        this.packageInfo = this.packageManager.getPackageInfo(appPackage, 0);
        if (this.packageInfo.applicationInfo != null) {
          icon = this.packageInfo.applicationInfo.loadIcon(this.packageManager);
        } else {
          icon =  ContextCompat.getDrawable(mContext, R.drawable.ic_app_loading);
          Logger.d("AppToSdcardLoader", "SAM", "applicationInfo is null for package: " + appPackage);
        }
      } catch (Exception e) {
        icon =  ContextCompat.getDrawable(mContext, R.drawable.ic_app_loading);
      }

      appList.setIcon(icon);

      // Both conditions guard the storage query: simple view skips sizes, and storageStatsManager
      // is null below O.
      if ((!this.preferenceSimpleView) && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)) {
        try {
          ApplicationInfo applicationInfo = this.mContext.getPackageManager().getApplicationInfo(appPackage, 0);
          // Stats are looked up by the app's storage volume UUID and uid. Any failure, such as
          // missing access, is logged in the catch below, and the row keeps its original dates.
          StorageStats storageStats = this.storageStatsManager.queryStatsForUid(applicationInfo.storageUuid, applicationInfo.uid);

          long cacheSize = storageStats.getCacheBytes();

          long dataSize = storageStats.getDataBytes();

          // The APK size is only logged, not stored on the row.
          long apkSize = storageStats.getAppBytes();

          String dataSizeFormatted;
          String cacheSizeFormatted;
          // Formats byte counts with locale-aware units for display.
          dataSizeFormatted = Formatter.formatFileSize(mContext, dataSize);
          cacheSizeFormatted = Formatter.formatFileSize(mContext, cacheSize);
          Logger.d("AppToSdcardLoader", "SAM", "StorageStatsManager - appPackage = cacheSize : " + appPackage + " = " + cacheSize);
          Logger.d("AppToSdcardLoader", "SAM", "StorageStatsManager - appPackage = dataSize : " + appPackage + " = " + dataSize);
          Logger.d("AppToSdcardLoader", "SAM", "StorageStatsManager - appPackage = apkSize : " + appPackage + " = " + apkSize);
          // Sizes go into the date fields with string-resource prefixes, so whatever reads the
          // dates sees these size strings instead.
          appList.setInstalledDate(mContext.getString(R.string.text_data_size) + dataSizeFormatted);
          appList.setUpdatedDate(mContext.getString(R.string.text_cached_size) + cacheSizeFormatted);

          // Message 503 is sent only when the stats succeed, and before the 502 for the same row.
          Message msg01 = this.handler.obtainMessage(503);
          msg01.obj = appList;
          msg01.sendToTarget();

        }
        catch (Exception e)
        {
          Logger.e("AppToSdcardLoader", "SAM", e);
        }

      }

      // Sent for each row whatever the stats outcome.
      Message msg = this.handler.obtainMessage(502);
      msg.obj = appList;
      msg.sendToTarget();
    }
    Logger.d("AppToSdcardLoader", "SAM", "Done scanning for thumbnails");
    this.listObject = null;
  }
}
