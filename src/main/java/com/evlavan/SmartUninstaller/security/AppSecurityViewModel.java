/*
 * Scans every installed app on a background thread and publishes, through LiveData, the apps that
 * trip at least one risk heuristic. The constructor starts the first scan, and observers read the
 * outcome via getResults. Each app not matched by the utility filter, and having at least one
 * activity, gets a fresh AppSecurityAnalysis. Independent checks then add points to riskScore,
 * raise warningLevel with Math.max, and append a label to riskCategories and details. Each check
 * sits in its own try block, so a failed lookup is logged and the later checks still run for that
 * app.
 */
package com.evlavan.SmartUninstaller.security;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.content.pm.Signature;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.evlavan.SmartUninstaller.R;
import com.evlavan.SmartUninstaller.utils.Logger;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AppSecurityViewModel extends AndroidViewModel {
    private static final String LOG_TAG1 = "AppSecurityViewModel";
    private static final String LOG_TAG2 = "SAM";

    /**
     * Written only through postValue from the scan thread, so it holds no value until the first
     * scan has finished.
     */
    private final MutableLiveData<List<AppSecurityAnalysis>> resultLiveData = new MutableLiveData<>();

    public AppSecurityViewModel(@NonNull Application application) {
        super(application);
        // The scan starts at construction, so a UI that subscribes later still receives the list
        // once the thread posts it; the application context keeps the worker thread from holding
        // an Activity.
        scanInstalledApps(application.getApplicationContext());
    }

    public LiveData<List<AppSecurityAnalysis>> getResults() {
        return resultLiveData;
    }

    /**
     * Each call starts a new thread and builds its own complete list. If scans overlap, whichever
     * thread posts last decides what observers see.
     */
    public void scanInstalledApps(Context context) {
        new Thread(() -> {
            List<AppSecurityAnalysis> riskyApps = new ArrayList<>();
            List<String> malwarePackageList = AppSecurityUtils.loadMalwarePackages(context);
            Set<String> dangerPermissions = AppSecurityUtils.getDangerousPermissions();

            // The labels are resolved once, before the loop. Most checks reuse the same text as
            // both the category and the detail entry.
            final String text_malware_db = context.getString(R.string.text_malware_db);
            final String text_danger_perm = context.getString(R.string.text_danger_perm);
            final String text_many_perm = context.getString(R.string.text_many_perm);
            final String text_ad_tracking = context.getString(R.string.text_ad_tracking);
            final String text_unknown_source = context.getString(R.string.text_unknown_source);
            final String text_overlay_perm = context.getString(R.string.text_overlay_perm);
            final String text_accessibility_perm = context.getString(R.string.text_accessibility_perm);
            final String text_native_lib = context.getString(R.string.text_native_lib);
            final String text_debug_sign = context.getString(R.string.text_debug_sign);

            PackageManager pm = context.getPackageManager();
            List<ApplicationInfo> installedApps = pm.getInstalledApplications(PackageManager.GET_META_DATA);
            for (ApplicationInfo app : installedApps) {
                // A package matching any of these prefixes, or named exactly "android", skips
                // every check below and never appears in the results. The trailing dot matters:
                // "com.kakao.talk" is skipped, while "com.kakaobank" is scanned.
                boolean utilityApp = app.packageName.startsWith("com.google.")
                        || app.packageName.startsWith("com.android.")
                        || app.packageName.startsWith("com.samsung.")
                        || app.packageName.startsWith("com.sec.")
                        || app.packageName.startsWith("com.osp.")
                        || app.packageName.startsWith("com.lge.")
                        || app.packageName.startsWith("com.sec.android.")
                        || app.packageName.startsWith("com.miui.")
                        || app.packageName.startsWith("com.huawei.")
                        || app.packageName.startsWith("com.htc.")
                        || app.packageName.startsWith("com.sonyericsson.")
                        || app.packageName.startsWith("com.vivo.")
                        || app.packageName.startsWith("com.oppo.")
                        || app.packageName.startsWith("com.realme.")
                        || app.packageName.startsWith("com.asus.")
                        || app.packageName.startsWith("com.lenovo.")
                        || app.packageName.startsWith("com.motorola.")
                        || app.packageName.startsWith("com.microsoft.")
                        || app.packageName.startsWith("com.nhn.")
                        || app.packageName.startsWith("com.kakao.")
                        || app.packageName.startsWith("com.navercorp.")

                        || app.packageName.equals("android")

                        || app.packageName.startsWith("com.evlavan.")
                        || app.packageName.startsWith("com.smartwho.")
                        || app.packageName.startsWith("com.qualcomm.")

                        || app.packageName.startsWith("kt.") || app.packageName.startsWith("com.kt.")
                        || app.packageName.startsWith("com.sktelecom.") || app.packageName.startsWith("com.skt.")
                        || app.packageName.startsWith("com.lguplus.") || app.packageName.startsWith("com.uplus.")
                        || app.packageName.startsWith("com.verizon.") || app.packageName.startsWith("com.att.") || app.packageName.startsWith("com.tmobile.")
                        || app.packageName.startsWith("com.chinamobile.") || app.packageName.startsWith("com.chinaunicom.") || app.packageName.startsWith("com.chinatelecom.")
                        || app.packageName.startsWith("com.telstra.")
                        || app.packageName.startsWith("com.softbank.") || app.packageName.startsWith("com.kddi.")
                        || app.packageName.startsWith("com.orange.") || app.packageName.startsWith("com.telekom.");

                // run logic on only non utility apps
                if (!utilityApp) {

                    // skip apps that don't have any activity
                    try {
                        // Packages that expose no activities are dropped before scoring. If the
                        // lookup throws, for example because the app was removed after the list
                        // was taken, the error is logged and the app is skipped.
                        PackageInfo packageInfo = pm.getPackageInfo(app.packageName, PackageManager.GET_ACTIVITIES);
                        ActivityInfo[] activities = packageInfo.activities;
                        if (activities == null || activities.length == 0) {
                            continue;
                        }
                    } catch (Exception e) {
                        Logger.e(LOG_TAG1, LOG_TAG2, e);
                        continue;
                    }

                    // Score and level start at zero for every app. Every check below only
                    // increases them, and warningLevel never goes down.
                    AppSecurityAnalysis resultItem = new AppSecurityAnalysis();
                    resultItem.icon = app.loadIcon(pm);
                    resultItem.label = app.loadLabel(pm).toString();
                    resultItem.packageName = app.packageName;
                    resultItem.riskCategories = new ArrayList<>();
                    resultItem.details = new ArrayList<>();
                    resultItem.riskScore = 0;
                    resultItem.warningLevel = 0;

                    // A match in the loaded malware list adds 40 and sets level 3, the highest
                    // level any check in this method assigns.
                    if (malwarePackageList.contains(app.packageName)) {
                        resultItem.riskScore += 40;
                        resultItem.warningLevel = Math.max(resultItem.warningLevel, 3);
                        resultItem.riskCategories.add(text_malware_db);
                        resultItem.details.add(text_malware_db);
                    }

                    // permission check
                    try {
                        // Permissions and services are requested in one call, because the
                        // accessibility test below needs both.
                        PackageInfo pkgInfo = pm.getPackageInfo(app.packageName, PackageManager.GET_PERMISSIONS | PackageManager.GET_SERVICES);
                        String[] permissions = pkgInfo.requestedPermissions;
                        int dangerCount = 0;
                        // This fixed set of ten names is separate from dangerPermissions supplied
                        // by AppSecurityUtils. It is rebuilt for every app.
                        Set<String> dangerousList = new HashSet<>(Arrays.asList(
                                "android.permission.READ_SMS", "android.permission.SEND_SMS", "android.permission.RECEIVE_SMS",
                                "android.permission.READ_CONTACTS", "android.permission.RECORD_AUDIO", "android.permission.CAMERA",
                                "android.permission.SYSTEM_ALERT_WINDOW", "android.permission.WRITE_SETTINGS", "android.permission.READ_CALL_LOG", "android.permission.PROCESS_OUTGOING_CALLS"
                        ));
                        int warnCount = 0;
                        int totalOtherPerm = 0;
                        boolean hasOverlay = false;
                        boolean hasAccessibility = false;
                        if (permissions != null) {
                            for (String perm : permissions) {
                                // One permission can count toward both tallies, since the two sets
                                // are checked independently.
                                if (dangerPermissions.contains(perm)) {
                                    totalOtherPerm++;
                                }
                                if (dangerousList.contains(perm)) {
                                    warnCount++;
                                }
                                // SYSTEM_ALERT_WINDOW is also in dangerousList, so it adds to
                                // warnCount as well as triggering the overlay penalty.
                                if (Manifest.permission.SYSTEM_ALERT_WINDOW.equals(perm)) {
                                    hasOverlay = true;
                                }
                                if ("android.permission.BIND_ACCESSIBILITY_SERVICE".equals(perm)) {
                                    hasAccessibility = true;
                                }
                            }
                        }
                        // Accessibility is detected either from a requested
                        // BIND_ACCESSIBILITY_SERVICE permission or from a declared service
                        // protected by it.
                        if (pkgInfo.services != null) {
                            for (ServiceInfo service : pkgInfo.services) {
                                if ("android.permission.BIND_ACCESSIBILITY_SERVICE".equals(service.permission)) {
                                    hasAccessibility = true;
                                }
                            }
                        }
                        // The else-if means the many-permissions rule is scored only when
                        // warnCount is below 2. Example: READ_SMS, CAMERA and SYSTEM_ALERT_WINDOW
                        // give warnCount 3, which adds 60; the overlay rule then adds 10, for 70
                        // at level 2.
                        if (warnCount >= 2) {
                            resultItem.riskScore += (warnCount * 20);
                            resultItem.warningLevel = Math.max(resultItem.warningLevel, 2);
                            resultItem.riskCategories.add(text_danger_perm);
                            resultItem.details.add(context.getString(R.string.text_danger_perm) + " " + warnCount + " " + context.getString(R.string.text_detail_label));
                        } else if (totalOtherPerm >= 5) {
                            // Example: six permissions from dangerPermissions and at most one from
                            // dangerousList add 6 * 5 = 30 and set level 1.
                            resultItem.riskScore += (totalOtherPerm * 5);
                            resultItem.warningLevel = Math.max(resultItem.warningLevel, 1);
                            resultItem.riskCategories.add(text_many_perm);
                            resultItem.details.add(context.getString(R.string.text_many_perm) + " (" + totalOtherPerm + ")");
                        }
                        if (hasOverlay) {
                            resultItem.riskScore += 10;
                            resultItem.warningLevel = Math.max(resultItem.warningLevel, 2);
                            resultItem.riskCategories.add(text_overlay_perm);
                            resultItem.details.add(text_overlay_perm);
                        }
                        if (hasAccessibility) {
                            resultItem.riskScore += 10;
                            resultItem.warningLevel = Math.max(resultItem.warningLevel, 2);
                            resultItem.riskCategories.add(text_accessibility_perm);
                            resultItem.details.add(text_accessibility_perm);
                        }
                    } catch (Exception e) {
                        // A failure anywhere in this block drops all permission-based scoring for
                        // this app. The malware result above is kept, and the checks below still
                        // run.
                        Logger.e(LOG_TAG1, LOG_TAG2, e);
                    }

                    // Detection is left to AppSecurityUtils. A hit adds 15 and sets level 2.
                    if (AppSecurityUtils.hasAdOrTrackingSdk(app)) {
                        resultItem.riskScore += 15;
                        resultItem.warningLevel = Math.max(resultItem.warningLevel, 2);
                        resultItem.riskCategories.add(text_ad_tracking);
                        resultItem.details.add(text_ad_tracking);
                    }

                    // native library check
                    try {
                        // check that the native lib dir exists and actually contains libs
                        if (app.nativeLibraryDir != null && new File(app.nativeLibraryDir).exists() && new File(app.nativeLibraryDir).list() != null && new File(app.nativeLibraryDir).list().length > 0) {
                            // A native library directory that exists and lists at least one entry
                            // adds 5 at level 1. File.list() returns null when the path is not a
                            // readable directory, so that case does not count.
                            resultItem.riskScore += 5;
                            resultItem.warningLevel = Math.max(resultItem.warningLevel, 1);
                            resultItem.riskCategories.add(text_native_lib);
                            resultItem.details.add(text_native_lib);
                        }
                    } catch (Exception e) {
                        Logger.e(LOG_TAG1, LOG_TAG2, e);
                    }

                    // get app signing info
                    try {
                        // signing certificates on P and above, signatures below
                        PackageInfo packageInfo = pm.getPackageInfo(app.packageName, (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? PackageManager.GET_SIGNING_CERTIFICATES : PackageManager.GET_SIGNATURES));
                        // build an array with all signatures
                        Signature[] signatures = ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) &&
                                (packageInfo.signingInfo != null)) ?
                                packageInfo.signingInfo.getApkContentsSigners() : packageInfo.signatures;
                        // On P and above, signingInfo's content signers are used when present;
                        // otherwise the older signatures array is used. When neither is available,
                        // the debug check is skipped.
                        if(null != signatures) {
                            // Each signer is parsed as an X.509 certificate. A subject name
                            // containing "Android Debug" adds 20 at level 2, and the break stops a
                            // second debug signer from adding it again. A parse failure leaves the
                            // loop through the catch below.
                            for (Signature signature : signatures) {
                                // flag the app if a signer's certificate subject contains "Android Debug"
                                if (((X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(signature.toByteArray()))).getSubjectX500Principal().getName().contains("Android Debug")) {
                                    resultItem.riskScore += 20;
                                    resultItem.warningLevel = Math.max(resultItem.warningLevel, 2);
                                    resultItem.riskCategories.add(text_debug_sign);
                                    resultItem.details.add(text_debug_sign);
                                    break;
                                }
                            }
                        }
                    } catch (Exception e) {
                        Logger.e(LOG_TAG1, LOG_TAG2, e);
                    }

                    // check if app is a system app.
                    boolean isSystemApp = false;

                    // save if app has FLAG_SYSTEM set
                    if((app.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                        // Either FLAG_SYSTEM or FLAG_UPDATED_SYSTEM_APP marks the app as a system
                        // app, which exempts it from the unknown-source rule.
                        isSystemApp = true;
                    }

                    // check if app has FLAG_UPDATED_SYSTEM_APP set
                    if((app.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0) {
                        isSystemApp = true;
                    }

                    // non-system app installed outside '/data/app/' is flagged as unknown source
                    if(!isSystemApp &&
                            !app.sourceDir.startsWith("/data/app/") &&
                            !utilityApp) {
                        // A non-system app whose sourceDir lies outside "/data/app/" adds 10 at
                        // level 1. A path such as "/mnt/expand/..." fails the prefix test and is
                        // flagged.
                        resultItem.riskScore += 10;
                        resultItem.warningLevel = Math.max(resultItem.warningLevel, 1);
                        resultItem.riskCategories.add(text_unknown_source);
                        resultItem.details.add(text_unknown_source);
                    }

                    // Add to result if there are any risk categories
                    if (!resultItem.riskCategories.isEmpty()) {
                        // Every check that adds a category also adds a positive score, so every
                        // app kept here has a riskScore above zero. Apps that matched nothing are
                        // discarded.
                        riskyApps.add(resultItem);
                    }
                }
            }
            // postValue hands the list over to the main thread. When no app was flagged, observers
            // receive an empty list rather than null.
            resultLiveData.postValue(riskyApps);
        }).start();
    }

}
