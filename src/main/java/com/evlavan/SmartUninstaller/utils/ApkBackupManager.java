package com.evlavan.SmartUninstaller.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.evlavan.SmartUninstaller.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;
import java.nio.channels.FileChannel;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * SmartUninstaller 앱의 APK 백업 기능을 담당하는 클래스입니다.
 * 복사 작업은 Executor를 통해 백그라운드 스레드에서 수행됩니다.
 * 결과(성공, 실패, 중복 발견)는 콜백 인터페이스를 통해 UI 스레드에서 전달됩니다.
 */
public class ApkBackupManager {

    private static final String TAG = "ApkBackupManager";

    private final WeakReference<Context> contextRef;
    /**
     * A single thread runs copies one at a time in submission order, and this executor is never
     * shut down here.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * APK 백업 과정의 결과를 비동기적으로 전달하기 위한 콜백 인터페이스입니다.
     * 모든 메서드는 안드로이드 UI 스레드에서 호출됩니다.
     */
    public interface BackupCallback {
        /**
         * APK 백업이 성공적으로 완료되었을 때 호출됩니다.
         *
         * @param destFile 성공적으로 복사된 대상 파일 객체
         */
        void onBackupSuccess(File destFile);

        /**
         * APK 백업이 실패했을 때 호출됩니다.
         * 실패 원인에 대한 상세 토스트 메시지는 백업 매니저가 내부적으로 처리합니다.
         */
        void onBackupFailed();

        /**
         * 대상 위치에 동일한 이름의 파일이 이미 존재할 때 호출됩니다.
         * onOverwriteConfirmed에 전달되는 Runnable 객체를 실행하면 덮어쓰기가 시작됩니다.
         *
         * @param destFile 이미 존재하는 대상 파일 객체
         * @param onOverwriteConfirmed 사용자가 '덮어쓰기'를 선택했을 때 실행해야 할 작업
         */
        void onDuplicateFound(File destFile, Runnable onOverwriteConfirmed);
    }

    /**
     * ApkBackupManager의 생성자입니다.
     *
     * @param context 사용 가능한 모든 안드로이드 컨텍스트 (메모리 누수 방지를 위해 Application Context로 변환됨)
     * @throws IllegalArgumentException context가 null인 경우
     */
    public ApkBackupManager(@NonNull Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Context cannot be null");
        }
        // Holds the application context weakly, so a task that runs after the context is gone
        // reports text_backup_context_lost instead of crashing.
        this.contextRef = new WeakReference<>(context.getApplicationContext());
    }

    /**
     * 실제 배경 스레드에서 파일을 복사하는 메서드입니다 (내부적으로 사용).
     *
     * @param sourcePath 원본 APK 파일 경로
     * @param destFile   최종 저장될 대상 파일 객체
     * @param callback   작업 결과를 전달받을 콜백
     */
    private void performCopy(String sourcePath, File destFile, BackupCallback callback) {
        // All file I/O happens on the executor; every outcome is posted back to the main looper,
        // so callbacks always run on the UI thread.
        executor.execute(() -> {
            Context context = contextRef.get();
            if (context == null) {
                runCallbackFailed(callback, null, R.string.text_backup_context_lost);
                return;
            }

            if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                runCallbackFailed(callback, context, R.string.text_sdcard_unmount);
                return;
            }

            try {
                File destDirPath = destFile.getParentFile();
                if (destDirPath == null) {
                    runCallbackFailed(callback, context, R.string.text_backup_dir_error);
                    return;
                }
                if (!destDirPath.exists()) {
                    boolean mkdirsSuccess = destDirPath.mkdirs();
                    // mkdirs() also returns false when another writer created the directory first,
                    // so existence is checked again before failing.
                    if (!mkdirsSuccess && !destDirPath.exists()) {
                        runCallbackFailed(callback, context, R.string.text_backup_dir_error);
                        return;
                    }
                }
            } catch (Exception mkdirEx) {
                runCallbackFailed(callback, context, R.string.text_backup_dir_error);
                return;
            }

            // APK 복사 수행
            File tempFile = new File(destFile.getPath() + ".tmp");
            try (FileInputStream sourceStream = new FileInputStream(sourcePath);
                 FileOutputStream destStream = new FileOutputStream(tempFile);
                 FileChannel sourceChannel = sourceStream.getChannel();
                 FileChannel destChannel = destStream.getChannel()) {

                // An empty source fails before copying; only the temporary file has been opened,
                // and it is removed.
                if (sourceChannel.size() == 0) {
                    tempFile.delete();
                    runCallbackFailed(callback, context, R.string.text_apk_empty);
                    return;
                }

                // Copies the whole file, however many transferTo calls that takes.
                FileUtils.transferAll(sourceChannel, destChannel);
            } catch (Exception e) {
                tempFile.delete();
                runCallbackFailed(callback, context, R.string.text_copy_fail);
                return;
            }

            if (!tempFile.renameTo(destFile)) {
                tempFile.delete();
                runCallbackFailed(callback, context, R.string.text_copy_fail);
                return;
            }

            // 성공 콜백 실행 및 토스트 처리는 메인 스레드에서
            new Handler(Looper.getMainLooper()).post(() -> {
                showToast(context, context.getString(R.string.text_copy_success));
                callback.onBackupSuccess(destFile);
            });
        });
    }

    /**
     * 백업 실패 콜백을 메인 스레드에서 안전하게 실행하는 도우미 메서드입니다.
     *
     * @param callback   실행할 콜백 객체
     * @param context    컨텍스트 (null일 수 있음)
     * @param messageResId 표시할 메시지의 리소스 ID (0일 경우 메시지 없음)
     */
    private void runCallbackFailed(BackupCallback callback, Context context, int messageResId) {
        // Posted to the main looper because Toast and the callback must not run on the executor
        // thread.
        new Handler(Looper.getMainLooper()).post(() -> {
            // A null context or a resource id of 0 shows no toast, but the callback still fires.
            if (context != null && messageResId != 0) {
                Toast.makeText(context.getApplicationContext(), context.getString(messageResId), Toast.LENGTH_SHORT).show();
            }
            if (callback != null) {
                callback.onBackupFailed();
            }
        });
    }

    /**
     * Toast 메시지를 표시하는 도우미 메서드입니다 (메인 스레드에서 호출).
     *
     * @param context   컨텍스트
     * @param message   표시할 메시지 문자열
     */
    private void showToast(Context context, String message) {
        if (context != null && message != null) {
            Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 경로와 파일명을 직접 지정해서 APK 백업을 수행하는 공개 메서드입니다.
     * 백업 파일이 이미 존재하면 onDuplicateFound 콜백을 호출합니다.
     *
     * @param sourcePath 원본 APK 파일 경로
     * @param destDir    백업 대상 디렉터리 (존재하지 않으면 자동 생성됨)
     * @param fileName   백업 파일명
     * @param callback   결과 및 이벤트를 받을 콜백 객체
     */
    public void backupApk(@NonNull String sourcePath, @NonNull String destDir, @NonNull String fileName, @NonNull BackupCallback callback) {
        Context context = contextRef.get();
        if (context == null) {
            runCallbackFailed(callback, null, R.string.text_backup_context_lost);
            return;
        }

        // 인자 유효성 검사
        if (sourcePath == null || sourcePath.isEmpty() ||
            destDir == null || destDir.isEmpty() ||
            fileName == null || fileName.isEmpty() ||
            callback == null) {
            runCallbackFailed(callback, context, R.string.text_backup_param_error);
            return;
        }

        File destFile = new File(destDir, fileName);

        // 중복 파일 처리
        if (destFile.exists()) {
            // 사용자가 덮어쓰기를 선택했을 때 실행될 Runnable 생성
            Runnable overwriteAction = () -> performCopy(sourcePath, destFile, callback);
            // 메인 스레드에서 콜백 호출
            new Handler(Looper.getMainLooper()).post(() -> callback.onDuplicateFound(destFile, overwriteAction));
            return;
        }

        // 중복 없으면 즉시 복사 수행
        performCopy(sourcePath, destFile, callback);
    }

    /**
     * 패키지명으로 APK 원본 경로를 얻어 "패키지명_v버전.apk" 이름으로 백업합니다.
     * 내부적으로 backupApk를 사용합니다.
     *
     * @param context     사용 가능한 컨텍스트
     * @param packageName 백업하려는 앱의 패키지명
     * @param destDir     백업 대상 디렉터리
     * @param callback    결과를 받을 콜백 객체
     */
    public void backupApkByPackage(@NonNull Context context, @NonNull String packageName, @NonNull String destDir, @NonNull BackupCallback callback) {
        // A null callback reaches runCallbackFailed, which skips the callback and shows only the
        // toast.
        if (context == null || packageName == null || destDir == null || callback == null) {
            runCallbackFailed(callback, context, R.string.text_backup_param_error);
            return;
        }

        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pkgInfo = pm.getPackageInfo(packageName, 0);
            ApplicationInfo appInfo = pm.getApplicationInfo(packageName, 0);

            String versionName = pkgInfo.versionName;
            if (versionName == null) versionName = "unknown";

            // Example: package a.b with version 1.2 gives "a.b_v1.2.apk"; a missing versionName
            // gives "a.b_vunknown.apk".
            String fileName = packageName + "_v" + versionName + ".apk";
            String sourcePath = appInfo.sourceDir;

            if (sourcePath == null || sourcePath.isEmpty()) {
                runCallbackFailed(callback, context, R.string.text_apk_path_invalid);
                return;
            }

            // 메인 백업 메서드 호출
            backupApk(appInfo.sourceDir, destDir, fileName, callback);
        } catch (PackageManager.NameNotFoundException e) {
            // NameNotFoundException and SecurityException are caught before the general Exception,
            // so each gets its own message.
            runCallbackFailed(callback, context, R.string.text_package_not_found);
        } catch (SecurityException e) {
            runCallbackFailed(callback, context, R.string.text_permission_denied);
        } catch (Exception e) {
            runCallbackFailed(callback, context, R.string.text_copy_fail);
        }
    }
}
