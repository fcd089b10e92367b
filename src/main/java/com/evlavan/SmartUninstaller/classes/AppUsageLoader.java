/*
 * Background thread that walks a list of app objects, looks up each package through the
 * PackageManager, and fills in that object's icon and label. Each object is updated in place on
 * this thread and then posted, one at a time, to the given handler as a message with what code
 * 502. The receiver can therefore update rows while the rest of the list is still being processed.
 * Setting cancel stops the walk before the next item, and the list reference is cleared when the
 * run ends either way.
 */
package com.evlavan.SmartUninstaller.classes;

import android.content.Context;
import android.content.pm.PackageInfo;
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

public class AppUsageLoader extends Thread {
    private static final String LOG_TAG1 = "AppUsageLoader";
    private static final String LOG_TAG2 = "SAM";
    final PackageManager packageManager;
    final Context context;
    final Handler handler;
    PackageInfo packageInfo;
    ArrayList<AppPlannerCustomObject> listObject;
    /**
     * Volatile so a write from another thread is seen by the loop; it is checked only before each
     * item, so the item in progress still finishes and is posted.
     */
    public volatile boolean cancel;

    public AppUsageLoader(ArrayList<AppPlannerCustomObject> obj, Handler h, Context view) {
        super("AppPlannerLoader");
        listObject = obj;
        handler = h;
        context = view;
        packageManager = context.getPackageManager();
    }

    @Override
    public void run() {
        Logger.d(LOG_TAG1, LOG_TAG2, "run()");

        Logger.d(LOG_TAG1, LOG_TAG2, "Scanning for thumbnails (files=" + listObject.size() + ")");

        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inSampleSize = 13;

        // Size is read once, so the list must not shrink while the thread runs or get(i) will
        // throw.
        final int s = listObject.size();

        for (int i = 0; i < s; i++) {

            if (cancel) {
                Logger.d(LOG_TAG1, LOG_TAG2, "AppPlannerLoader canceled");

                listObject = null;
                return;
            }
            AppPlannerCustomObject appPlannerCustomObject = listObject.get(i);
            String pkg = appPlannerCustomObject.getPkg();
            Drawable drawable;
            try {
                // A package that is not installed makes this throw, which lands in the catch below
                // with the placeholder icon.
                packageInfo = packageManager.getPackageInfo(pkg, 0);
                if (packageInfo.applicationInfo != null) {
                    String name;

                    drawable = packageInfo.applicationInfo.loadIcon(packageManager);
                    name = ApplicationUtils.getApplicationLabel(packageManager, packageInfo.applicationInfo);

                    pkg = name;
                } else {

                    drawable = ContextCompat.getDrawable(context, R.drawable.ic_app_loading);
                    Logger.d(LOG_TAG1, LOG_TAG2, "applicationInfo is null for: " + pkg);
                }
            } catch (Exception e) {
                drawable = ContextCompat.getDrawable(context, R.drawable.ic_app_loading);
            }
            appPlannerCustomObject.setIcon(drawable);
            appPlannerCustomObject.setAppName(pkg);

            // The receiver tells these updates apart by what code 502, with obj holding the
            // updated object.
            Message m = handler.obtainMessage(502);

            m.obj = appPlannerCustomObject;
            m.sendToTarget();

        }
        Logger.d(LOG_TAG1, LOG_TAG2, "Done scanning for thumbnails");
        // Drops the list reference once every item has been posted.
        listObject = null;
    }
}
