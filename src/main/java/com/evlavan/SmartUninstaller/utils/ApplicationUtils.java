package com.evlavan.SmartUninstaller.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.util.Log;

import java.io.File;

public class ApplicationUtils {
    private static final String LOG_TAG1 = "ApplicationUtils";
    private static final String LOG_TAG2 = "SAM";

    /**
     * APK 파일의 크기를 바이트 단위로 반환합니다.
     *
     * @param apkPath APK 파일 경로
     * @return 파일 크기(byte), 오류 시 0
     */
    public static long getApkFileSize(String apkPath) {
        // A null path, a missing file and an exception all return 0, so 0 cannot tell an error
        // apart from an empty file.
        if (apkPath == null) return 0;
        try {
            File apkFile = new File(apkPath);
            return apkFile.exists() ? apkFile.length() : 0;
        } catch (Exception e) {
            Logger.e(LOG_TAG1, LOG_TAG2, e);
            return 0;
        }
    }

    /**
     * DB 쿼리 정렬 조건을 반환합니다.
     *
     * @param strSortCode 정렬코드
     * @return SQL 정렬 문자열
     */
    public static String getAppSort(String strSortCode) {
        // Codes are a field letter plus A or D for order; null and unknown codes fall back to name
        // ascending.
        String sort;

        if (strSortCode == null) {
            sort = "APP_NAME ASC";
        } else {
            switch (strSortCode) {
                case "NA":
                    sort = "APP_NAME ASC";
                    break;
                case "ND":
                    sort = "APP_NAME DESC";
                    break;
                case "SA":
                    sort = "APP_SIZE ASC";
                    break;
                case "SD":
                    sort = "APP_SIZE DESC";
                    break;
                case "IA":
                    sort = "INSTALLED_DATE ASC";
                    break;
                case "ID":
                    sort = "INSTALLED_DATE DESC";
                    break;
                case "UA":
                    sort = "USED_DATE ASC";
                    break;
                case "UD":
                    sort = "USED_DATE DESC";
                    break;
                default:
                    sort = "APP_NAME ASC";
                    break;
            }
        }

        return sort;
    }

    /**
     * 애플리케이션 라벨을 반환합니다.
     *
     * @param pm 패키지 매니저
     * @param ai 애플리케이션 ai 객체
     * @return 애플리케이션 라벨 텍스트(없으면 패키지명)
     */
    public static String getApplicationLabel(PackageManager pm, ApplicationInfo ai) {
        try {
            CharSequence label = pm.getApplicationLabel(ai);

            if (label != null) {
                return label.toString();                            // 앱 이름을 가져옴
            } else {
                // A null label falls back to the package name, so callers always get a non-null
                // string while ai is non-null.
                return ai.packageName;
            }
        } catch (Resources.NotFoundException notFoundException) {   // 리소스를 찾지 못한 에러를 별도로 처리
            Logger.e(LOG_TAG1, LOG_TAG2, "Application label not found for " + ai.packageName);
            return ai.packageName;
        } catch (Exception exception) {                             // 예기치 않은 다른 예외를 일반적으로 처리
            Logger.e(LOG_TAG1, LOG_TAG2, Log.getStackTraceString(exception));
            return ai.packageName;
        }
    }

    /**
     * 패키지명에 대한 메인 클래스명(Activity)을 반환합니다.
     *
     * @param context 컨텍스트
     * @param packageName 패키지명
     * @return 메인 액티비티 클래스명, 없으면 빈 문자열
     */
    public static String getClassName(Context context, String packageName) {
        // Returns "" rather than null when the context or package is null, no launcher activity
        // resolves, or an exception occurs.
        String className = "";
        if (context != null && packageName != null) {
            try {
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                intent.setPackage(packageName);
                ResolveInfo resolveInfo = context.getPackageManager().resolveActivity(intent, 0);
                if (resolveInfo != null && resolveInfo.activityInfo != null) {
                    className = resolveInfo.activityInfo.name;
                }
            } catch (Exception e) {
                Logger.e(LOG_TAG1, LOG_TAG2, e);
            }
        }
        return className;
    }

    /**
     * 문자열을 반환한다. (DB에서 사용되는 WHERE절 필터 적용)
     *
     * @param planType  스케줄 유형 코드
     * @param day       요일 값
     * @param startTime 시작 시간
     * @param stopTime  종료 시간
     * @return 문자열
     */
    public static String getWhereClausePlan(String planType, int day, int startTime, int stopTime) {
        String time;

        // 시작시간이 종료시간보다 클 경우(자정을 넘는 구간) OR로 비교해야 구간에 맞게 동작한다.
        if (stopTime < startTime) {
            time = " (DATETIME >= " + startTime + " or DATETIME <= " + stopTime + ") ";
        } else {
            time = " (DATETIME >= " + startTime + " and DATETIME <= " + stopTime + ") ";
        }

        String str;
        // planType must not be null, because switch on a null String throws NullPointerException.
        switch (planType) {
            case "0":
                str = "WEEKDAY is not null";
                break;
            case "1":
                // The numbers are inserted directly into the SQL text, so the result is only as
                // well-formed as these int arguments.
                str = "((WEEKDAY = '" + day + "') or (" + time + "))";
                break;
            case "2":
                str = "(WEEKDAY = '" + day + "')";
                break;
            case "3":
                str = time;
                break;
            case "4":
                str = "(WEEKDAY = '" + day + "' and " + time + ")";
                break;
            default:
                // Unknown plan codes fall back to a condition that matches every row with a
                // positive id.
                str = "_id > 0";
                break;
        }

        return str;
    }

    /**
     * 시스템 프로세스인지 판별합니다.
     *
     * @param processName 프로세스명
     * @return 시스템 프로세스이면 true, 아니면 false
     */
    public static boolean isSysProcess(String processName) {
        if (processName == null) return false;

        // These are plain prefix checks, so "system" also matches any process name that begins
        // with those letters.
        return processName.startsWith("com.google.process") ||
                processName.startsWith("com.android.phone") ||
                processName.startsWith("android.process") ||
                processName.startsWith("system") ||
                processName.startsWith("com.android.inputmethod") ||
                processName.startsWith("com.android.alarmclock") ||
                processName.startsWith("com.android.settings");
    }
}
