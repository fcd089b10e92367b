package com.evlavan.SmartUninstaller.services;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.content.res.Resources;
import android.util.Log;

import com.evlavan.SmartUninstaller.classes.ApplicationsException;
import com.evlavan.SmartUninstaller.db.DbManager;
import com.evlavan.SmartUninstaller.utils.ApplicationUtils;
import com.evlavan.SmartUninstaller.utils.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ExternalAppsReceiver extends BroadcastReceiver {
    private final static String LOG_TAG1 = "ExternalAppsReceiver";
    private final static String LOG_TAG2 = "SAM";

    // 외부 앱 설치/삭제/업데이트 이벤트를 수신하여 DB를 갱신하는 브로드캐스트 리시버
    // PACKAGE_ADDED: 새 앱 설치 시, DB에 앱 정보 추가
    // PACKAGE_REMOVED: 앱 삭제 시, DB에서 해당 앱 정보 삭제(즐겨찾기 포함)
    // PACKAGE_REPLACED: 앱 업데이트 시, DB 정보 갱신
    // DB 작업은 DbManager를 통해 수행하며, 예외는 Logger로 기록
 
    @Override
    public void onReceive(Context context, Intent intent) {
        if (context == null || intent == null) {
            return; // Exits if context or intent is null
        }

        // 브로드캐스트 액션 확인 (설치/삭제/업데이트 이벤트)
        String action = intent.getAction();
        if (action == null) {
            return; // action이 null이면 종료
        }
        // Package broadcasts carry the package as a "package:" URI; without it there is nothing to
        // act on.
        if (intent.getDataString() == null) {
            return; // action은 있지만 패키지명이 null이면 종료
        }

        // intent.getDataString() 예시: "package:com.example.app"
        String packageName = intent.getDataString().replace("package:", "");
        Logger.d(LOG_TAG1, LOG_TAG2, "onReceive() - action: " + action + ", package: " + packageName);

        // DB 매니저 인스턴스 확보
        DbManager db = DbManager.getInstance(context);

        try {
            switch (action) {
                case Intent.ACTION_PACKAGE_ADDED:
                    // 1. 새 앱이 설치된 경우: DB에 앱 정보 추가
                    // An update keeps its row, which ACTION_PACKAGE_REPLACED refreshes.
                    if (!intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
                        handlePackageAdded(context, db, packageName);
                    }
                    break;
                case Intent.ACTION_PACKAGE_REMOVED:
                    // 2. 앱이 삭제된 경우: DB에서 해당 앱 정보 삭제 (즐겨찾기 포함)
                    if (!intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
                        handlePackageRemoved(db, packageName);
                    }
                    break;
                case Intent.ACTION_PACKAGE_REPLACED:
                    // 3. 앱이 업데이트된 경우: DB 정보 갱신
                    handlePackageReplaced(context, db, packageName);
                    break;
                default:
                    // Unexpected actions are thrown and then caught just below, so they are only
                    // logged.
                    throw new ApplicationsException("Unsupported action: " + action);
            }
        } catch (Exception e) {
            // 예외 발생 시, 상세 로그 기록
            Logger.e(LOG_TAG1, LOG_TAG2, Log.getStackTraceString(e));
        }

    }

    /**
     * 새 앱이 설치된 경우 처리
     * @param context 컨텍스트
     * @param db DB 매니저
     * @param packageName 패키지명
     */
    private void handlePackageAdded(Context context, DbManager db, String packageName) {
        Logger.d(LOG_TAG1, LOG_TAG2, "Package Added: " + packageName);
        // 1. 앱 정보로 DB에 삽입할 ContentValues 준비
        ContentValues cv = createAppContentValues(context, packageName);
        // A null cv means the package lookup failed, and in that case no row is written.
        if (cv != null) {
            // 2. DB에 앱 정보 추가
            long rowsInserted = db.insertRowFromCV(LOG_TAG1, "tb_app_list", cv);
            Logger.d(LOG_TAG1, LOG_TAG2, "Inserted rows: " + rowsInserted);
        }
    }

    /**
     * 앱이 삭제된 경우 처리
     * @param db DB 매니저
     * @param packageName 패키지명
     */
    private void handlePackageRemoved(DbManager db, String packageName) {
        Logger.d(LOG_TAG1, LOG_TAG2, "Package Removed: " + packageName);

        // 해당 패키지명으로 DB에서 앱 정보 삭제
        boolean rowsDeleted = db.deleteRow(LOG_TAG1,
                "tb_app_list",
                "PACKAGE_NAME" + " = '" + packageName + "'");
        Logger.d(LOG_TAG1, LOG_TAG2, "Removed from TB_APP_LIST: " + rowsDeleted);

        // The favorite entry is removed together with the main row, so an uninstalled app leaves
        // no favorite behind.
        boolean rowsDeleted2 = db.deleteRow(LOG_TAG1,
                "tb_favorite_app_list",
                "PACKAGE_NAME" + " = '" + packageName + "'");
        Logger.d(LOG_TAG1, LOG_TAG2, "Removed from TB_FAVORITE_APP_LIST: " + rowsDeleted2);

    }

    /**
     * 앱이 업데이트된 경우 처리
     * @param context 컨텍스트
     * @param db DB 매니저
     * @param packageName 패키지명
     */
    private void handlePackageReplaced(Context context, DbManager db, String packageName) {
        Logger.d(LOG_TAG1, LOG_TAG2, "Package Replaced (Updated): " + packageName);
        // 1. 최신 앱 정보로 ContentValues 준비
        ContentValues cv = createAppContentValues(context, packageName);
        // If no row exists yet for the package, for example because the ADDED broadcast was
        // missed, this update changes nothing and no row is inserted.
        if (cv != null) {
            // 2. DB에서 앱 정보 갱신
            long rowsUpdated = db.updateRowFromCV(
                    LOG_TAG1,
                    "tb_app_list",
                    cv,
                    "PACKAGE_NAME" + " = '" + packageName + "'"
            );
            Logger.d(LOG_TAG1, LOG_TAG2, "Updated rows: " + rowsUpdated);
        }
    }

    /**
     * 패키지 정보Contentvalue 생성
     * @param context 컨텍스트
     * @param packageName 패키지명
     * @return ContentValues 객체
     */
    private ContentValues createAppContentValues(Context context, String packageName) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo newPackage = pm.getPackageInfo(packageName, PackageManager.GET_PERMISSIONS);
            ApplicationInfo appInfo = newPackage.applicationInfo;

            // 앱 정보 추출
            Resources resources = context.getResources();
            // This stores the display name of the device's first locale language, not a language
            // code.
            String langCode = resources.getConfiguration().getLocales().get(0).getDisplayLanguage();
            String appVersion = newPackage.versionName;
            if (appVersion == null) appVersion = "";

            String appLabel = "";
            String appSourceDir = "";
            String appDataDir = "";
            long appSize = 0;

            if (appInfo != null) {
                appLabel = ApplicationUtils.getApplicationLabel(pm, appInfo);
                appSourceDir = appInfo.sourceDir;
                appDataDir = appInfo.dataDir;
                appSize = ApplicationUtils.getApkFileSize(appSourceDir);
            } else {
                Logger.d(LOG_TAG1, LOG_TAG2, "appInfo is null for package: " + newPackage.packageName);
            }

            String isPreload = "N";
            if (appInfo != null) {
                // Only FLAG_SYSTEM sets "Y", so an updated system app that lacks FLAG_SYSTEM is
                // stored as "N".
                isPreload = (appInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0 ? "Y" : "N";
            } else {
                Logger.d(LOG_TAG1, LOG_TAG2, "appInfo is null, cannot determine preload status");
            }

            String installedDate = String.valueOf(newPackage.firstInstallTime);
            // When appInfo is null, sourceDir stays "", and File("").lastModified() is stored as
            // this value.
            String usedDate = String.valueOf(new File(appSourceDir).lastModified());
            String dangerousPermList = getDangerousPermissions(pm, newPackage);

            // ContentValues에 데이터 구성
            ContentValues contentValues = new ContentValues();
            contentValues.put("LANG_CODE", langCode);
            contentValues.put("PACKAGE_NAME", packageName);
            contentValues.put("MAIN_ACTIVITY", (appInfo != null) ? appInfo.name : "");
            contentValues.put("APP_NAME", appLabel);
            contentValues.put("APP_VERSION", appVersion);
            contentValues.put("APP_SOURCE_DIR", appSourceDir);
            contentValues.put("APP_DATA_DIR", appDataDir);
            contentValues.put("APP_SIZE", appSize);
            contentValues.put("REG_DATE", System.currentTimeMillis());
            contentValues.put("IS_PRELOAD", isPreload);
            contentValues.put("INSTALLED_DATE", installedDate);
            contentValues.put("USED_DATE", usedDate);
            contentValues.put("PERMISSIONS_DANGEROUS", dangerousPermList);

            Logger.d(LOG_TAG1, LOG_TAG2, "[createAppContentValues] installed: " + installedDate + ", updated: " + usedDate);

            return contentValues;

        } catch (Exception e) {
            // ContentValues 생성 중 예외 발생 시 로그 기록
            Logger.e(LOG_TAG1, LOG_TAG2, e);
            return null;
        }
    }

    /**
     * 위험 권한 추출
     * @param pm PackageManager
     * @param newPackage PackageInfo
     * @return 위험 권한 리스트(문자열)
     */
    private String getDangerousPermissions(PackageManager pm, PackageInfo newPackage) {
        if (newPackage.requestedPermissions == null) {
            return "";
        }

        List<String> dangerousPermList = new ArrayList<>();
        for (String permission : newPackage.requestedPermissions) {
            try {
                // Permissions that cannot be resolved, such as undeclared custom ones, are skipped
                // without logging.
                PermissionInfo permissionInfo = pm.getPermissionInfo(permission, PackageManager.GET_META_DATA);
                // 위험한 권한 확인
                if ((permissionInfo.protectionLevel & PermissionInfo.PROTECTION_MASK_BASE) == PermissionInfo.PROTECTION_DANGEROUS) {
                    // The "android.permission." prefix is dropped and the names are sorted, giving
                    // a stable string such as "CAMERA, READ_CONTACTS, " (the form MainFragment
                    // writes). With no dangerous permissions the result is "".
                    dangerousPermList.add(permission.replace("android.permission.", ""));
                }
            } catch (Exception ignore) {
            }
        }
        // 권한명 정렬 후 문자열로 변환
        Collections.sort(dangerousPermList);
        return dangerousPermList.isEmpty() ? "" : String.join(", ", dangerousPermList) + ", ";
    }

}
