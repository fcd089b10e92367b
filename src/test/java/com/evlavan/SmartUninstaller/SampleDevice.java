package com.evlavan.SmartUninstaller;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PermissionInfo;
import android.content.pm.ResolveInfo;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.Process;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import com.evlavan.SmartUninstaller.db.DbManager;
import io.reactivex.rxjava3.schedulers.Schedulers;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowUsageStatsManager;

/** The host's part for tests and the start example: installs the apps of stubs/sample_apps.tsv. */
public final class SampleDevice {
    public static final long DAY = 24L * 60 * 60 * 1000;
    /** The platform's dangerous permissions among the sample apps' (Robolectric's platform lacks them). */
    static final List<String> DANGEROUS = List.of("android.permission.CAMERA", "android.permission.RECORD_AUDIO",
            "android.permission.ACCESS_FINE_LOCATION", "android.permission.READ_CONTACTS",
            "android.permission.READ_PHONE_STATE");

    private SampleDevice() {
    }

    /** A start on a device is a fresh process: the app's statics (DbManager, the database handle that
     * each thread keeps, the io threads) must not keep an earlier test's database. Closing the helper
     * closes the handle of every thread, so each opens this test's file on its next use. */
    static void freshDatabase() {
        Application app = RuntimeEnvironment.getApplication();
        DbManager.getDataBaseManager(DbManager.getInstance(app)).close();
        new DbManager(app);
        Schedulers.shutdown();
        Schedulers.start();
    }

    /** Registers every sample app (launcher activity, flags, install time, permissions, an APK file)
     * on a device with memory, storage and a battery state. */
    public static List<String> install() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        freshDatabase();
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.totalMem = 4L << 30;
        memory.availMem = 3L << 29;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        for (File dir : new File[] {Environment.getDataDirectory(), Environment.getExternalStorageDirectory(),
                Environment.getDownloadCacheDirectory(), Environment.getRootDirectory(), app.getExternalFilesDir(null)}) {
            ShadowStatFs.registerStats(dir, 16_000_000, 6_000_000, 6_000_000);
        }
        // A device always holds the battery's sticky state.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 72)
                .putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_TEMPERATURE, 287)
                .putExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_GOOD)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING));
        List<String> packages = new ArrayList<>();
        long now = System.currentTimeMillis();
        for (String line : Files.readAllLines(Paths.get("stubs/sample_apps.tsv"), StandardCharsets.UTF_8)) {
            if (line.startsWith("#") || line.isBlank()) {
                continue;
            }
            String[] f = line.split("\t", -1);
            long installed = now - Long.parseLong(f[3]) * DAY;
            install(app, f[0], f[1], f[2].equals("Y"), installed, f[5].isEmpty() ? new String[0] : f[5].split(","));
            if (!f[4].equals("-")) {
                addForegroundUse(f[0], now - Long.parseLong(f[4]) * 60 * 60 * 1000, 10 * 60 * 1000);
            }
            packages.add(f[0]);
        }
        return packages;
    }

    public static void install(Context context, String pkg, String label, boolean system, long installed,
            String[] permissions) throws Exception {
        File apk = new File(context.getCacheDir(), "sample-apks/" + pkg + ".apk");
        apk.getParentFile().mkdirs();
        Files.write(apk.toPath(), new byte[4096]);
        apk.setLastModified(installed);
        ApplicationInfo ai = new ApplicationInfo();
        ai.packageName = pkg;
        ai.nonLocalizedLabel = label;
        ai.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
        ai.sourceDir = apk.getPath();
        ai.publicSourceDir = apk.getPath();
        ai.dataDir = "/data/data/" + pkg;
        ai.enabled = true;
        ActivityInfo main = new ActivityInfo();
        main.packageName = pkg;
        main.name = pkg + ".MainActivity";
        main.applicationInfo = ai;
        main.nonLocalizedLabel = label;
        main.exported = true;
        PackageInfo pi = new PackageInfo();
        pi.packageName = pkg;
        pi.versionName = "1.0";
        pi.applicationInfo = ai;
        pi.firstInstallTime = installed;
        pi.lastUpdateTime = installed;
        pi.requestedPermissions = permissions;
        pi.activities = new ActivityInfo[] {main};
        shadowOf(context.getPackageManager()).installPackage(pi);
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = main;
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), launcher);
        // getLaunchIntentForPackage asks for an INFO activity of the package first.
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_INFO).setPackage(pkg), launcher);
        for (String permission : permissions) {
            if (DANGEROUS.contains(permission)) {
                PermissionInfo info = new PermissionInfo();
                info.name = permission;
                info.packageName = "android";
                info.protectionLevel = PermissionInfo.PROTECTION_DANGEROUS;
                shadowOf(context.getPackageManager()).addPermissionInfo(info);
            }
        }
    }

    /** One foreground session of an app, as UsageStatsManager reports it. */
    public static void addForegroundUse(String pkg, long start, long length) {
        ShadowUsageStatsManager usm = shadowOf((UsageStatsManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.USAGE_STATS_SERVICE));
        usm.addEvent(ShadowUsageStatsManager.EventBuilder.buildEvent().setPackage(pkg).setClass(pkg + ".MainActivity")
                .setTimeStamp(start).setEventType(UsageEvents.Event.ACTIVITY_RESUMED).build());
        usm.addEvent(ShadowUsageStatsManager.EventBuilder.buildEvent().setPackage(pkg).setClass(pkg + ".MainActivity")
                .setTimeStamp(start + length).setEventType(UsageEvents.Event.ACTIVITY_PAUSED).build());
    }

    /** The user's grant of usage access in the system settings. */
    public static void grantUsageAccess() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
    }
}
