/*
 * Static helpers for the security scan: fixed sets of permission names and ad or tracker name
 * fragments, a package-name check against those fragments, and a loader for a list of package
 * names stored as an app asset.
 */
package com.evlavan.SmartUninstaller.security;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.evlavan.SmartUninstaller.utils.Logger;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AppSecurityUtils {
    private static final String LOG_TAG1 = "AppSecurityUtils";
    private static final String LOG_TAG2 = "SAM";

    /**
     * A new set is built on every call, so callers can modify the result without affecting later
     * calls.
     */
    public static Set<String> getDangerousPermissions() {
        return new HashSet<>(Arrays.asList(
                "android.permission.READ_SMS",
                "android.permission.SEND_SMS",
                "android.permission.RECEIVE_SMS",
                "android.permission.READ_CONTACTS",
                "android.permission.RECORD_AUDIO",
                "android.permission.CAMERA",
                "android.permission.ACCESS_FINE_LOCATION",
                "android.permission.WRITE_SETTINGS",
                "android.permission.SYSTEM_ALERT_WINDOW"
        ));
    }

    public static Set<String> getAdTrackerPackages() {
        return new HashSet<>(Arrays.asList(
                "admob", "airpush", "facebook.ads", "google.android.gms.ads",
                "applovin", "startapp", "inmobi", "chartboost"
        ));
    }

    /**
     * Matches substrings of the app's own package name only. A package such as
     * com.example.admobdemo matches through admob, while an app that bundles an ad SDK under a
     * different package name does not.
     */
    public static boolean hasAdOrTrackingSdk(ApplicationInfo info) {
        for (String tracker : getAdTrackerPackages()) {
            if (info.packageName.contains(tracker)) return true;
        }
        return false;
    }

    public static List<String> loadMalwarePackages(Context context) {
        Logger.d(LOG_TAG1, LOG_TAG2, "loadMalwarePackages()");

        List<String> list = new ArrayList<>();

        // Lines are trimmed and blank ones skipped. Duplicates are kept, and the order follows the
        // file.
        try (InputStream is = context.getAssets().open("malware_packages.txt");
             BufferedReader reader = new BufferedReader(new InputStreamReader(is))) {
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                if (!line.isEmpty()) list.add(line);
            }
        } catch (Exception e) {
            // A missing or unreadable asset yields whatever was read so far
        }

        return list;
    }
}
