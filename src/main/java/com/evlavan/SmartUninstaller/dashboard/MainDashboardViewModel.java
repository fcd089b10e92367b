/*
 * Builds the dashboard's statistics from the app database and PackageManager and publishes them
 * through LiveData. Creation starts loadDashboard, which on a background thread runs each count
 * query and the three list builders in turn, fills one DashboardStat and posts it to
 * dashboardLiveData for observers. Every query method catches its own exceptions and falls back to
 * zero or to an empty or partial list, so a stat object is still posted when the database fails.
 * isSystemOrGoogleApp is used by the permission list to drop platform, vendor and carrier apps.
 */
package com.evlavan.SmartUninstaller.dashboard;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.evlavan.SmartUninstaller.R;
import com.evlavan.SmartUninstaller.db.DbManager;
import com.evlavan.SmartUninstaller.utils.CommonUtils;
import com.evlavan.SmartUninstaller.utils.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MainDashboardViewModel extends AndroidViewModel {

    private static final String LOG_TAG1 = "MainDashboardViewModel";
    private static final String LOG_TAG2 = "SAM";
    /**
     * Exact package names that isSystemOrGoogleApp treats as platform apps, on top of its
     * system-flag and prefix checks.
     */
    private static final Set<String> EXCLUDED_PACKAGES = new HashSet<>(Arrays.asList(
            "com.android.systemui", "android",
            "com.google.android.gms", "com.google.android.gsf", "com.google.android.gsf.login", "com.google.android.packageinstaller",
            "androidx.multidex"
    ));

    /**
     * Filled field by field in loadDashboard and posted once; the lists start empty and every
     * builder returns a non-null list, so observers can iterate without null checks.
     */
    public static class DashboardStat {
        public int totalApps;
        public int totalSystemApps;
        public int totalUserApps;
        public int unusedApps;
        public int unusedSystemApps;
        public int unusedUserApps;
        public List<AppUsageInfo> pushTopApp = new ArrayList<>();
        public List<FrequentAppInfo> frequentApps = new ArrayList<>();
        public List<PermissionDiagnosisAppInfo> permissionDiagnosisApps = new ArrayList<>();
    }

    /**
     * Package name with a count, both set through the constructor.
     */
    public static class PushAppCount {
        public String packageName;
        public int count;

        public PushAppCount(String packageName, int count) {
            this.packageName = packageName;
            this.count = count;
        }
    }

    public static class AppUsageInfo {
        public String packageName;
        public String label;
        public int usageValue; // 푸시 알림 횟수
    }

    /**
     * Loading starts as soon as the ViewModel is created, so observers get a first stat without
     * calling loadDashboard themselves.
     */
    public MainDashboardViewModel(@NonNull Application application) {
        super(application);
        loadDashboard();    // 비동기 로딩
    }

    /**
     * Instance field initializers run before the constructor body, so this is already non-null
     * when the constructor's loadDashboard call posts to it, even though it is declared below.
     */
    private final MutableLiveData<DashboardStat> dashboardLiveData = new MutableLiveData<>();
    public LiveData<DashboardStat> getDashboardLiveData() { return dashboardLiveData; }

    public static class FrequentAppInfo {
        /**
         * duration holds text already formatted by CommonUtils.getDurationStringV02, not a raw
         * number; icon falls back to the loading drawable when the package cannot be resolved.
         */
        public String packageName, label, duration;
        public int runCount;
        public Drawable icon;
    }

    /**
     * Counts the rows of tb_app_list by fetching only the _id column and reading the cursor's row
     * count; returns 0 when the cursor is null or any step throws.
     */
    public static int getTotalAppCountFromDb(Context ctx) {
        Logger.d(LOG_TAG1, LOG_TAG2, "getTotalAppCountFromDb()");
        int mCnt = 0;
        try {
            String TABLE_NAME = "tb_app_list";
            String[] projection = {"_id"}; // 아무컬럼이면 됨
            String selection = null;
            String[] selectionArgs = null;
            String sortOrder = null;
            Cursor mCursor = DbManager.getInstance(ctx).fetchRowsFromParams("MainDashboard", TABLE_NAME, projection, selection, selectionArgs, null, null, sortOrder);
            if(mCursor != null) {
                mCnt = mCursor.getCount();
                mCursor.close();
            }
            Logger.d(LOG_TAG1, LOG_TAG2, "getTotalAppCountFromDb() mCursor.getCount() :" + mCnt);
        } catch (Exception e) {
            Logger.e(LOG_TAG1, LOG_TAG2, e);
        }
        return mCnt;
    }

    /**
     * Returns {system, user}: the rows with IS_PRELOAD 'Y' and the rows with 'N'. A row holding
     * any other IS_PRELOAD value falls in neither, so the two need not add up to
     * getTotalAppCountFromDb. If the second query throws, the first count is kept and the second
     * stays 0.
     */
    public static int[] getTotalAppSystemUserCount(Context ctx) {
        int systemCount = 0, userCount = 0;
        try {
            DbManager dbManager = DbManager.getInstance(ctx);
            systemCount = (int) dbManager.getCountFromQueryString("MainDashboard", "SELECT COUNT(*) FROM tb_app_list WHERE IS_PRELOAD = 'Y'");
            userCount = (int) dbManager.getCountFromQueryString("MainDashboard", "SELECT COUNT(*) FROM tb_app_list WHERE IS_PRELOAD = 'N'");
        } catch (Exception e) {
            Logger.e("MainDashboard", "DB", e);
        }
        return new int[] {systemCount, userCount};
    }

    /**
     * An app is unused when its package has no row in tb_app_usage_fact and is not listed in
     * tb_except_track_app_list; e.g. 50 listed apps, 30 with usage rows and 5 other excluded apps
     * gives 15.
     */
    public static int getUnusedAppCount(Context ctx) {
        long cnt = 0;
        try {
            DbManager dbManager = DbManager.getInstance(ctx);
            String sqlWhole = "SELECT COUNT(*) FROM tb_app_list a"
                    + " WHERE a.PACKAGE_NAME NOT IN"
                    + " (SELECT PACKAGE_NAME FROM tb_app_usage_fact GROUP BY PACKAGE_NAME)"
                    + " AND a.PACKAGE_NAME NOT IN"
                    + " (SELECT PACKAGE_NAME FROM tb_except_track_app_list GROUP BY PACKAGE_NAME)";
            cnt = dbManager.getCountFromQueryString("MainDashboard", sqlWhole);
        } catch (Exception e) {
            Logger.e("MainDashboard", "DB", e);
        }
        return (int)cnt;
    }

    /**
     * Same unused rule as getUnusedAppCount, split by IS_PRELOAD into {system, user}.
     */
    public static int[] getUnusedAppSystemUserCount(Context ctx) {
        int systemCount = 0, userCount = 0;
        try {
            DbManager dbManager = DbManager.getInstance(ctx);
            String sqlWhole = "SELECT COUNT(*) FROM tb_app_list a WHERE a.IS_PRELOAD = 'Y'"
                    + " AND a.PACKAGE_NAME NOT IN (SELECT PACKAGE_NAME FROM tb_app_usage_fact GROUP BY PACKAGE_NAME)"
                    + " AND a.PACKAGE_NAME NOT IN (SELECT PACKAGE_NAME FROM tb_except_track_app_list GROUP BY PACKAGE_NAME)";
            systemCount = (int) dbManager.getCountFromQueryString("MainDashboard", sqlWhole);
            // Reuses the system query for user apps; this works only because "= 'Y'" occurs
            // exactly once in the string, so any edit to the query must keep that fragment unique.
            sqlWhole = sqlWhole.replace("= 'Y'", "= 'N'");
            userCount = (int) dbManager.getCountFromQueryString("MainDashboard", sqlWhole);
        } catch (Exception e) {
            Logger.e("MainDashboard", "DB", e);
        }
        return new int[] {systemCount, userCount};
    }

    // 편의로 PM 인스턴스 사용
    public static boolean isSystemOrGoogleApp(PackageManager pm, String pkgName) {
        // True when the package has FLAG_SYSTEM or FLAG_UPDATED_SYSTEM_APP, is in
        // EXCLUDED_PACKAGES, or starts with one of the listed platform, vendor or carrier
        // prefixes; e.g. "com.kakao.talk" matches by prefix even when the user installed it.
        Logger.d(LOG_TAG1, LOG_TAG2, "isSystemOrGoogleApp()");
        try {
            // Throws NameNotFoundException for a package that is not installed; the catch then
            // returns false, so an uninstalled package is treated as an ordinary app.
            ApplicationInfo ai = pm.getApplicationInfo(pkgName, 0);

            // 시스템앱 체크
            if ((ai.flags & ApplicationInfo.FLAG_SYSTEM) != 0 || (ai.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0) return true;

            // 블랙리스트 제외
            for (String exclude : EXCLUDED_PACKAGES) if (pkgName.equals(exclude)) return true;

            // 구글/플랫폼 판별
            if (
                pkgName.startsWith("com.google.") ||
                pkgName.startsWith("com.android.") ||

                pkgName.startsWith("com.samsung.") ||
                pkgName.startsWith("com.sec.") ||
                pkgName.startsWith("com.osp.") ||
                pkgName.startsWith("com.lge.") ||
                pkgName.startsWith("com.sec.android.") ||

                // 샤오미, 화웨이 등 중국 제조사
                pkgName.startsWith("com.miui.") ||
                pkgName.startsWith("com.huawei.") ||

                // HTC, Sonyericsson
                pkgName.startsWith("com.htc.") ||
                pkgName.startsWith("com.sonyericsson.") ||

                // 아시아 제조사
                pkgName.startsWith("com.vivo.") ||
                pkgName.startsWith("com.oppo.") ||
                pkgName.startsWith("com.realme.") ||
                pkgName.startsWith("com.asus.") ||

                // 레노버, 모토롤라
                pkgName.startsWith("com.lenovo.") ||
                pkgName.startsWith("com.motorola.") ||

                // MS, NHN, 카카오 등
                pkgName.startsWith("com.microsoft.") ||
                pkgName.startsWith("com.nhn.") ||
                pkgName.startsWith("com.kakao.") ||
                pkgName.startsWith("com.navercorp.") ||

                // 플랫폼 기본 패키지 및 자체 패키지
                pkgName.equals("android") ||
                pkgName.startsWith("com.evlavan.") ||
                pkgName.startsWith("com.smartwho.") ||

                // 퀄컴
                pkgName.startsWith("com.qualcomm.") ||

                // --- 국내 통신사
                pkgName.startsWith("kt.") ||
                pkgName.startsWith("com.kt.") ||
                pkgName.startsWith("com.sktelecom.") ||
                pkgName.startsWith("com.skt.") ||
                pkgName.startsWith("com.lguplus.") ||
                pkgName.startsWith("com.uplus.") ||

                // --- 글로벌/해외 통신사 주요
                pkgName.startsWith("com.verizon.") ||
                pkgName.startsWith("com.att.") ||
                pkgName.startsWith("com.tmobile.") ||
                pkgName.startsWith("com.chinamobile.") ||
                pkgName.startsWith("com.chinaunicom.") ||
                pkgName.startsWith("com.chinatelecom.") ||
                pkgName.startsWith("com.telstra.") ||
                pkgName.startsWith("com.softbank.") ||
                pkgName.startsWith("com.kddi.") ||
                pkgName.startsWith("com.orange.") ||
                pkgName.startsWith("com.telekom.")
            ) return true;

            return false;
        } catch (Exception e) {
            // 예외 발생시 일반앱 처리
            return false;
        }
    }

    /**
     * dangerousPermissionCount is the number of non-blank comma-separated entries in the
     * PERMISSIONS_DANGEROUS column.
     */
    public static class PermissionDiagnosisAppInfo {
        public String packageName;
        public String label;
        public Drawable icon;
        public int dangerousPermissionCount;
    }

    /**
     * Ranks apps that have usage rows and also appear in tb_app_list by total launches, then total
     * duration, then package name, keeping at most maxCount rows. Packages in
     * tb_except_track_app_list are left out, and each row gets its label and icon from
     * PackageManager.
     */
    public List<FrequentAppInfo> getFrequentApps(Context ctx, int maxCount) {
        List<FrequentAppInfo> list = new ArrayList<>();
        try {
            String sql = "select a.PACKAGE_NAME, sum(EXE_COUNT) as EXE_COUNT, sum(DURATION) as DURATION" +
                    " from tb_app_usage_fact a INNER JOIN tb_app_list b on a.PACKAGE_NAME = b.PACKAGE_NAME" +
                    " where a.PACKAGE_NAME not in (select package_name from tb_except_track_app_list)" +
                    " group by a.PACKAGE_NAME" +
                    " order by EXE_COUNT desc, DURATION desc, a.PACKAGE_NAME asc" +
                    " limit " + maxCount;
            Cursor cur = DbManager.getInstance(ctx).fetchRawQuery("MainDashboard", sql, null);
            PackageManager pm = ctx.getPackageManager();
            // If an exception occurs mid-loop, the outer catch leaves the rows already added, so
            // the caller gets a partial list.
            while(cur.moveToNext()) {
                FrequentAppInfo info = new FrequentAppInfo();
                info.packageName = cur.getString(0);
                info.runCount = cur.getInt(1);
                info.duration = CommonUtils.getDurationStringV02(cur.getInt(2));
                try {
                    android.content.pm.ApplicationInfo ai = pm.getApplicationInfo(info.packageName, 0);
                    info.label = pm.getApplicationLabel(ai).toString();
                    info.icon = pm.getApplicationIcon(ai);
                } catch (Exception ex) {
                    info.label = info.packageName;
                    info.icon = ctx.getDrawable(R.drawable.ic_app_loading);
                } // 실패해도 패키지명 그대로
                list.add(info);
            }
            cur.close();
        } catch (Exception e) {
            Logger.e(LOG_TAG1, "getFrequentApps", e);
        }
        return list;
    }

    /**
     * Reads apps from tb_app_list whose PERMISSIONS_DANGEROUS is non-empty, drops system, platform
     * and vendor apps and those with no counted entry, sorts by count descending and keeps the
     * first maxCount.
     */
    public List<PermissionDiagnosisAppInfo> getPermissionDiagnosisApps(Context ctx, int maxCount) {
        Logger.d(LOG_TAG1, LOG_TAG2, "getPermissionDiagnosisApps() - maxCount:" + maxCount);
        List<PermissionDiagnosisAppInfo> list = new ArrayList<>();
        try {
            String sql = "SELECT a.PACKAGE_NAME,a.APP_NAME,a.PERMISSIONS_DANGEROUS" +
                            " FROM tb_app_list a" +
                            " WHERE a.PERMISSIONS_DANGEROUS IS NOT NULL AND a.PERMISSIONS_DANGEROUS != ''";
            Cursor cursor = DbManager.getInstance(ctx).fetchRawQuery("MainDashboard", sql, null);
            PackageManager pm = ctx.getPackageManager();
            Logger.d(LOG_TAG1, LOG_TAG2, "getPermissionDiagnosisApps() - sql:" + sql);

            // 위험권한 앱 목록 수집
            List<PermissionDiagnosisAppInfo> tmpList = new ArrayList<>();
            while (cursor.moveToNext()) {
                PermissionDiagnosisAppInfo info = new PermissionDiagnosisAppInfo();
                info.packageName = cursor.getString(0);
                info.label = cursor.getString(1);
                Logger.d(LOG_TAG1, LOG_TAG2, "getPermissionDiagnosisApps() - info.packageName:" + info.packageName);
                String perms = cursor.getString(2);
                if(perms != null && !perms.isEmpty()) {
                    // Counts only non-blank entries, e.g. "A, ,B," splits into "A", " ", "B"
                    // because split drops the trailing empty string, and the blank one is skipped,
                    // giving 2.
                    String[] items = perms.split(",");
                    int countDangerous = 0;
                    for(String item : items) if(!item.trim().isEmpty()) countDangerous += 1;
                    info.dangerousPermissionCount = countDangerous;
                } else {
                    info.dangerousPermissionCount = 0;
                }
                try {
                    // The installed label replaces APP_NAME from the table; when lookup fails the
                    // table label stays and only the icon falls back.
                    ApplicationInfo ai = pm.getApplicationInfo(info.packageName, 0);
                    info.label = pm.getApplicationLabel(ai).toString();
                    info.icon = pm.getApplicationIcon(ai);
                } catch (Exception ignore) {
                    info.icon = ctx.getDrawable(R.drawable.ic_app_loading);
                }
                // 필터: 시스템/구글앱 및 위험권한 없는 앱 제외
                if(isSystemOrGoogleApp(pm, info.packageName)) continue;
                if(info.dangerousPermissionCount <= 0) continue;
                tmpList.add(info);
            }
            cursor.close();

            // 많은 위험권한 순 정렬 (내림차순)
            tmpList.sort((a, b) -> b.dangerousPermissionCount - a.dangerousPermissionCount);

            // 결과로 maxCount만큼만 top
            for (int i = 0; i < tmpList.size() && i < maxCount; i++) list.add(tmpList.get(i));
        } catch (Exception e) {
            Logger.e(LOG_TAG1, LOG_TAG2, "getPermissionDiagnosisApps", e);
        }
        return list;
    }

    /**
     * Builds the push ranking from PushNotificationDbUtil.getTopPushApps in the order it returns,
     * skips this app's own package and labels each entry through PackageManager, with the package
     * name as the fallback label.
     */
    public List<AppUsageInfo> getTopAppPushAppsFromDb(Context ctx) {
        List<AppUsageInfo> list = new ArrayList<>();
        try {
            String selfPackage = ctx.getPackageName();

            List<PushNotificationDbUtil.PushAppCount> dbAppCounts = PushNotificationDbUtil.getTopPushApps(ctx, 30, 7);
            PackageManager pm = ctx.getPackageManager();

            for (PushNotificationDbUtil.PushAppCount dbAppCount : dbAppCounts) {
                // 우리 앱 자기 자신 무시
                if (dbAppCount.packageName.equals(selfPackage)) continue;

                AppUsageInfo info = new AppUsageInfo();
                info.packageName = dbAppCount.packageName;
                info.usageValue  = dbAppCount.count;

                try {
                    ApplicationInfo appInfo = pm.getApplicationInfo(info.packageName, 0);
                    info.label = pm.getApplicationLabel(appInfo).toString();
                } catch (Exception ignore) {
                    info.label = info.packageName;
                }
                list.add(info);
            }
        } catch (Exception e) {
            Logger.e(LOG_TAG1, LOG_TAG2, e);
        }
        return list;
    }

    /**
     * Runs on AsyncTask's shared background executor, so database and PackageManager work stays
     * off the main thread; postValue hands the finished stat to the main thread, so observers see
     * only complete results. Calling it again recomputes every field from scratch.
     */
    public void loadDashboard() {
        Logger.d(LOG_TAG1, LOG_TAG2, "loadDashboard()");
        AsyncTask.execute(() -> {
            DashboardStat stat = new DashboardStat();
            // The steps run one after another on this thread, and each returns a default on
            // failure, so a failure in one step does not stop the later ones.
            stat.totalApps = getTotalAppCountFromDb(getApplication().getApplicationContext());
            int[] totals = getTotalAppSystemUserCount(getApplication().getApplicationContext());
            stat.totalSystemApps = totals[0];
            stat.totalUserApps = totals[1];

            stat.unusedApps = getUnusedAppCount(getApplication().getApplicationContext());
            int[] unused = getUnusedAppSystemUserCount(getApplication().getApplicationContext());
            stat.unusedSystemApps = unused[0];
            stat.unusedUserApps = unused[1];

            stat.frequentApps = getFrequentApps(getApplication().getApplicationContext(), 7); // 7개

            stat.permissionDiagnosisApps = getPermissionDiagnosisApps(getApplication().getApplicationContext(), 7); // 7개

            stat.pushTopApp = getTopAppPushAppsFromDb(getApplication()); // 푸시 알림 상위 앱

            dashboardLiveData.postValue(stat); // 결과(통계) 전달
        });
    }
}
