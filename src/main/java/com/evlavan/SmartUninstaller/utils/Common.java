package com.evlavan.SmartUninstaller.utils;

import android.content.Context;
import android.os.Build;

import java.io.File;

/**
 * 공통 상수와 백업 폴더 경로
 */
public class Common {

    public static final int SDK_VERSION = Build.VERSION.SDK_INT;

    /** 스토어 코드 (S: 삼성 갤럭시 스토어) */
    public static final String STORE_CODE = "S";

    /** APK 백업 폴더: 목록 화면의 백업, 백업 목록, 가져오기와 내보내기가 모두 이 폴더를 쓴다 */
    public static String getAppDirPath(Context context) {
        File base = context.getExternalFilesDir(null);
        File dir = new File(base != null ? base : context.getFilesDir(), "backup");
        if (!dir.exists() && !dir.mkdirs()) {
            Logger.w("Common", "SAM", "getAppDirPath() mkdirs failed : " + dir);
        }
        return dir.getAbsolutePath();
    }

    /** 백업 파일 가져오기/내보내기 폴더: getAppDirPath 와 같은 폴더 */
    public static String getAppDirPathBackup(Context context) {
        return getAppDirPath(context);
    }
}
