/*
 * Counts posted notifications per app for the dashboard's push ranking. For each notification from
 * a package that SYSTEM_PACKAGES does not match, a background task records a count through
 * PushNotificationDbUtil and then calls cleanupOldDays with DAYS_KEEP.
 */
package com.evlavan.SmartUninstaller.dashboard;

import android.os.AsyncTask;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import com.evlavan.SmartUninstaller.utils.Logger;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class MyNotificationListener extends NotificationListenerService {
    private static final String LOG_TAG1 = "MyNotificationListener";
    private static final String LOG_TAG2 = "SAM";

    /**
     * Passed to cleanupOldDays after every recorded notification.
     */
    private static final int DAYS_KEEP = 30; // 원하는 만큼 설정

    private static final Set<String> SYSTEM_PACKAGES = new HashSet<>(Arrays.asList(
            "com.android.systemui",
            "android",
            "com.google.android.gms",
            "com.evlavan.SmartUninstaller",
            "androidx.multidex"    // 등 원하는 것 추가
    ));

    /**
     * Matches with startsWith as well as equals, so "android" also excludes every package
     * beginning with that text, such as "androidx.core", and "com.google.android.gms" excludes its
     * sub-packages; a null name counts as not a user app.
     */
    private boolean isUserApp(String pkgName) {
        if(pkgName == null) return false;
        for (String sysPkg : SYSTEM_PACKAGES) {
            if(pkgName.equals(sysPkg) || pkgName.startsWith(sysPkg)) return false;
        }
        return true;
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        Logger.d(LOG_TAG1, LOG_TAG2, "onNotificationPosted()");
        final String pkgName = sbn.getPackageName();
        if(isUserApp(pkgName)) {
            // The database work runs off the listener callback, and one task records the count
            // before cleanup, so the two steps always run in that order.
            AsyncTask.execute(() -> {
                PushNotificationDbUtil.insertOrUpdatePushCount(getApplicationContext(), pkgName);
                PushNotificationDbUtil.cleanupOldDays(getApplicationContext(), DAYS_KEEP);
            });
        }
    }
}
