/*
 * Lets the user pick an app package document through the system picker and copies it into the
 * app's backup directory. Clicking OK builds an ACTION_OPEN_DOCUMENT intent and launches it
 * through the launcher registered in the constructor. The result callback either reports a failure
 * or cancel, or hands the Uri to startBackgroundGetFile. That method shows a progress dialog, runs
 * copySelectedFileToAppDir on an RxJava io thread, then on the main thread turns the returned
 * string into a toast and a coloured message. The banner ad is created in onStart and paused,
 * resumed and destroyed with the lifecycle.
 */
package com.evlavan.SmartUninstaller.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.evlavan.SmartUninstaller.R;
import com.evlavan.SmartUninstaller.utils.AdmobBannerManager;
import com.evlavan.SmartUninstaller.utils.Common;
import com.evlavan.SmartUninstaller.utils.CommonUtils;
import com.evlavan.SmartUninstaller.utils.CustomProgressDialog;
import com.evlavan.SmartUninstaller.utils.FirebaseAnalyticsManager;
import com.evlavan.SmartUninstaller.utils.GoogleMobileAdsConsentManager;
import com.evlavan.SmartUninstaller.utils.Logger;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * GetFileActivity 用户选择一个文件以供后续处理
 */
public class GetFileActivity extends AppCompatActivity implements View.OnClickListener {
    private static final String LOG_TAG1 = "GetFileActivity";
    private static final String LOG_TAG2 = "SAM";

    // Launcher for the system file picker
    private final ActivityResultLauncher<Intent> activityResultLauncherGetFile;

    private Button btnOk;
    private LinearLayout linearLinkClose;

    private TextView getFileMsg;

    /**
     * Kept so that onDestroy can dispose a copy still in flight; the subscriber also disposes it
     * after delivering a result.
     */
    private Disposable backgroundTaskGetFile;

    /**
     * Used here only for the diagnostic log lines in onCreate.
     */
    private GoogleMobileAdsConsentManager consentManager;
    private AdmobBannerManager bannerAdManager;
    private FrameLayout adContainerView;

    /**
     * Matched as a case-sensitive substring anywhere in the display name. For example, "base.apk"
     * and "apkinfo.txt" both pass, while "BASE.APK" and "photo.jpg" yield "PatternNotFound".
     */
    public static final String FILE_NAME_CHECK_STRING = "apk";

    public GetFileActivity() {
        // The launcher is registered in the constructor because AndroidX requires
        // registerForActivityResult before the activity reaches CREATED.
        activityResultLauncherGetFile = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    Logger.d(LOG_TAG1, LOG_TAG2, "onActivityResult - result.getResultCode():" + result.getResultCode());
                    String message;
                    // There are three outcomes: OK with an Intent starts the copy, OK without an
                    // Intent reports failure, and any other code, such as RESULT_CANCELED, reports
                    // cancellation.
                    if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {
                        Uri uri = result.getData().getData();
                        Logger.d(LOG_TAG1, LOG_TAG2, "onActivityResult() File uri: " + uri);
                        // An Intent that carries no Uri is treated like missing data.
                        if (uri != null) {
                            startBackgroundGetFile(uri);
                        } else {
                            message = getString(R.string.text_data_failed);
                            showResultMessage(message, Color.RED);
                        }
                    } else if (result.getResultCode() == Activity.RESULT_OK) {
                        message = getString(R.string.text_data_failed);
                        showResultMessage(message, Color.RED);
                    } else {
                        message = getString(R.string.text_data_cancel);
                        showResultMessage(message, Color.RED);
                    }
                }
        );
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        btnOk = findViewById(R.id.btnOk);
        linearLinkClose = findViewById(R.id.linearLinkClose);
        getFileMsg = findViewById(R.id.GetFileMsg);
    }

    /**
     * 设置事件监听器
     */
    private void setupListeners() {
        // This activity is the single listener; onClick dispatches by view id.
        btnOk.setOnClickListener(this);
        linearLinkClose.setOnClickListener(this);
    }

    /**
     * 处理返回键事件
     */
    private void setupBackPressed() {
        // The callback is enabled from the start and bound to this activity's lifecycle; back
        // simply finishes.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                finish();
            }
        });
    }

    /**
     * 显示结果信息
     */
    private void showResultMessage(String message, int color) {
        // The message appears both as a toast and in getFileMsg. Callers invoke this on the main
        // thread: the picker callback and the observeOn(mainThread) subscriber.
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
        getFileMsg.setText(message);
        getFileMsg.setTextColor(color);
    }

    /**
     * 启动文件选择器
     */
    private void startFilePicker(String title) {
        // The title is only logged; it is not put on the intent.
        Logger.d(LOG_TAG1, LOG_TAG2, "startFilePicker() - title:" + title);
        try {
            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);

            // Filter to only show results that can be "opened", such as a file (as opposed to a list of contacts or timezones)
            intent.addCategory(Intent.CATEGORY_OPENABLE);

            // Grant read and persistable access to the chosen document
            intent.setFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);

            // Set intent type
            intent.setType("application/*");
            String[] mimeTypes = {"application/vnd.android.package-archive"};
            intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
            // Verify that the intent will resolve to an activity
            if (intent.resolveActivity(getPackageManager()) != null) {
                // When no activity resolves, the failure is only logged, and the user sees no
                // message.
                activityResultLauncherGetFile.launch(intent);
            } else {
                Logger.d(LOG_TAG1, LOG_TAG2, "Unable to resolve ACTION_OPEN_DOCUMENT intent");
            }
        } catch (Exception e) {
            // Any exception while building or launching the intent is logged, and no message is
            // shown.
            Logger.e(LOG_TAG1, LOG_TAG2, e);
        }
    }

    /**
     * 启动后台获取文件的任务
     */
    private void startBackgroundGetFile(final Uri uri) {
        // A one-element array lets the callable assign the result from inside the lambda; it
        // starts empty, and an empty or null result (a failed copy) shows the failure text.
        final String[] result = {""};

        // 进度对话框
        final CustomProgressDialog pd = (CustomProgressDialog) CommonUtils.CustomProgressDialog(GetFileActivity.this);
        // A failure to show the dialog is logged, and the copy still starts.
        try {
            pd.show();
        } catch (Exception e) {
            Logger.e(LOG_TAG1, LOG_TAG2, e);
        }

        // subscribeOn(io) runs the callable off the main thread; observeOn(mainThread) brings the
        // result back for the UI updates.
        backgroundTaskGetFile = Observable.fromCallable(() -> {
            // Background work here
            Logger.d(LOG_TAG1, LOG_TAG2, "BackgroundTaskGetFile doInBackground");
            try {
                // The copy returns the output path, null, or "PatternNotFound". A thrown exception
                // leaves result[0] as "".
                result[0] = copySelectedFileToAppDir(uri);
            } catch (Exception e) {
                Logger.e(LOG_TAG1, LOG_TAG2, e);
            }
            // RxJava 3's fromCallable rejects a null return, so null is mapped to "" and reported
            // as failure.
            return result[0] != null ? result[0] : "";
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(asyncResult -> {
                    // Update UI here after background work is done
                    // 根據文件名稱進行判斷
                    if ("PatternNotFound".equals(asyncResult)) {
                        // The sentinel means the display name lacked FILE_NAME_CHECK_STRING. Any
                        // other non-empty string is the copied file's path.
                        showResultMessage(getString(R.string.text_data_get_file_fail_full), Color.RED);
                    } else if (!asyncResult.isEmpty()) {
                        showResultMessage(getString(R.string.text_data_get_file_success), Color.BLUE);
                    } else {
                        showResultMessage(getString(R.string.text_data_get_file_fail), Color.RED);
                    }
                    // 關閉進度對話框
                    try {
                        // The dialog is dismissed on every outcome that reaches this subscriber.
                        pd.dismiss();
                    } catch (Exception e) {
                        Logger.e(LOG_TAG1, LOG_TAG2, e);
                    }
                    // Dispose the background task since it's completed
                    if (backgroundTaskGetFile != null) {
                        // The field is already assigned here, because subscribe is called on the
                        // main thread and this callback is queued to the same thread.
                        backgroundTaskGetFile.dispose();
                    }
                });
    }

    /**
     * 复制选中的文件到应用目录
     */
    @Nullable
    private String copySelectedFileToAppDir(@NonNull Uri uri) throws IOException {
        Logger.d(LOG_TAG1, LOG_TAG2, "copySelectedFileToAppDir - uri:" + uri);
        //get original file stream
        InputStream inputStream = getContentResolver().openInputStream(uri);
        // A null stream yields null, which the caller shows as a failed copy.
        if (inputStream == null) {
            return null;
        }
        // Create the backup directory if it doesn't exist
        File appDir = new File(Common.getAppDirPathBackup(getApplicationContext()));
        // If the directory is missing and cannot be created, the open stream is closed before
        // returning null.
        if (!appDir.exists() && !appDir.mkdirs()) { // 唯讀卡
            inputStream.close();
            return null;
        }
        // The name can be null when the provider returns no row; the null check below then leads
        // to "PatternNotFound".
        String fileName = getFileDisplayName(uri);
        Logger.d(LOG_TAG1, LOG_TAG2, "copySelectedFileToAppDir - fileName:" + fileName);
        if (fileName != null && fileName.contains(FILE_NAME_CHECK_STRING)) {
            // Keep only the last path segment of the provider's display name
            String outputFilePath = Common.getAppDirPathBackup(getApplicationContext()) + "/" + new File(fileName).getName();
            // Only the last segment of the display name is used, so "dir/base.apk" becomes
            // "<backup dir>/base.apk". An existing file of that name is truncated and overwritten
            // by either stream type.
            try {
                // 根據 SDK 版本選擇適當的 OutputStream
                OutputStream fileOutputStream;
                // java.nio.file is only available from API 26, so older devices fall back to
                // FileOutputStream.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // 使用 Files 類（適用於 Android O 及以上版本）
                    Path outputPath = Paths.get(outputFilePath);
                    fileOutputStream = Files.newOutputStream(outputPath);
                } else {
                    // 使用 FileOutputStream（適用於低於 Android O 的版本）
                    fileOutputStream = new FileOutputStream(outputFilePath);
                }
                // 使用 try-with-resources 確保資源釋放
                try (OutputStream outstream = fileOutputStream) {
                    // The file is copied in 1024-byte chunks. A 2500-byte file is read as 1024,
                    // 1024 and 452 bytes, and the next read returns -1, which ends the loop.
                    byte[] buffer = new byte[1024];
                    int length;
                    while ((length = inputStream.read(buffer)) > 0) {
                        outstream.write(buffer, 0, length);
                    }
                    outstream.flush();
                }
            } finally {
                // The input stream is closed whether the copy succeeds or throws. An IOException
                // still propagates, and the caller logs it and reports failure.
                inputStream.close();
            }
            return outputFilePath;
        }
        inputStream.close();
        // Reached only when the name is null or lacks the check string. The input stream is closed
        // without copying anything.
        return "PatternNotFound";
    }

    /**
     * 获取文件显示名称
     */
    @SuppressLint("Range")
    @Nullable
    private String getFileDisplayName(Uri uri) {
        Logger.d(LOG_TAG1, LOG_TAG2, "getFileDisplayName - uri:" + uri);
        String displayName = null;
        // All columns are queried. try-with-resources closes the cursor, and a null cursor is
        // allowed and simply leaves displayName null.
        try (Cursor returnCursor = getContentResolver().query(uri, null, null, null, null)) {
            if (returnCursor != null && returnCursor.moveToFirst()) {
                // Only the first row is read; the Range lint check on this index is suppressed by
                // the method annotation.
                int displayNameIndex = returnCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                displayName = returnCursor.getString(displayNameIndex);
            }
        }
        Logger.d(LOG_TAG1, LOG_TAG2, "getFileDisplayName - displayName:" + displayName);
        return displayName;
    }

    /**
     * 生命周期：创建时调用
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.d(LOG_TAG1, LOG_TAG2, "onCreate");
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, or the window rejects it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_get_file);
        // 初始化视图
        initViews();
        // 设置事件监听器
        setupListeners();
        // 设置返回键处理
        setupBackPressed();

        // ADS UMP SDK
        consentManager = GoogleMobileAdsConsentManager.getInstance(getApplicationContext());
        Logger.d(LOG_TAG1, LOG_TAG2, "onCreate() ADS UMP SDK:isGDPR()->" + consentManager.isGDPR(getApplicationContext()));
        Logger.d(LOG_TAG1, LOG_TAG2, "onCreate() ADS UMP SDK:canRequestAds()->" + consentManager.canRequestAds());
        Logger.d(LOG_TAG1, LOG_TAG2, "onCreate() ADS UMP SDK:isPrivacyOptionsRequired()->" + consentManager.isPrivacyOptionsRequired());
    }

    /**
     * 生命周期：销毁时调用
     */
    @Override
    public void onDestroy() {
        Logger.d(LOG_TAG1, LOG_TAG2, "onDestroy()");
        // Disposing stops the main-thread callback, so no result is shown on this activity's views
        // after destruction.
        if (backgroundTaskGetFile != null) {
            backgroundTaskGetFile.dispose();
        }
        // Destroy Admob adview
        if (bannerAdManager != null) {
            bannerAdManager.destroy();
        }
        super.onDestroy();
    }

    /**
     * 生命周期：暂停时调用
     */
    @Override
    public void onPause() {
        super.onPause();
        Logger.d(LOG_TAG1, LOG_TAG2, "onPause()");
        // Pause Admob adview
        if (bannerAdManager != null) {
            // Here super.onPause runs first, then the banner is paused.
            bannerAdManager.pause();
        }
    }

    /**
     * 生命周期：恢复时调用
     */
    @Override
    public void onResume() {
        Logger.d(LOG_TAG1, LOG_TAG2, "onResume()");
        super.onResume();
        // Log a Screen View event for this Activity.
        FirebaseAnalyticsManager.getInstance(this).logScreenView("APPMGR_GetFileActivity", "APPMGR_GetFileActivity");
        // Resume Admob adview
        if (bannerAdManager != null) {
            bannerAdManager.resume();
        }
    }

    /**
     * 生命周期：启动时调用
     */
    @Override
    public void onStart() {
        Logger.d(LOG_TAG1, LOG_TAG2, "onStart()");
        super.onStart();
        // Admob
        adContainerView = findViewById(R.id.ad_view_container);
        // The container is looked up on each start. Creation is posted until after layout, and the
        // null check keeps a single manager while a banner is requested on every start.
        adContainerView.post(() -> {
            if (bannerAdManager == null) {
                bannerAdManager = new AdmobBannerManager(this, adContainerView, "ca-app-pub-0000000000000000/0000000000");
            }
            bannerAdManager.showBannerIfAllowed();
        });
    }

    /**
     * 生命周期：停止时调用
     */
    @Override
    public void onStop() {
        Logger.d(LOG_TAG1, LOG_TAG2, "onStop()");
        super.onStop();
    }

    /*
     * 視圖的點擊事件
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The OK button opens the picker, and the close link finishes the activity; other ids are
        // ignored.
        if (id == R.id.btnOk) {
            // 啟動文件選擇器
            startFilePicker(getString(R.string.text_get_file));
        } else if (id == R.id.linearLinkClose) {
            finish();
        }
    }
}
