/*
 * Copies one named backup file from the app's backup directory to a location the user picks in the
 * system document creator. The file name arrives as the INTENT_FILE_NAME extra in onCreate.
 * Tapping OK builds a file URI for it and launches ACTION_CREATE_DOCUMENT titled with that name.
 * The launcher's callback receives the destination URI and streams the bytes across, then reports
 * success, cancel or failure in the message view. A banner manager is created on the first onStart
 * once the ad container has been posted, and is paused, resumed and destroyed alongside the
 * activity.
 */
package com.evlavan.SmartUninstaller.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.evlavan.SmartUninstaller.R;
import com.evlavan.SmartUninstaller.utils.AdmobBannerManager;
import com.evlavan.SmartUninstaller.utils.Common;
import com.evlavan.SmartUninstaller.utils.FirebaseAnalyticsManager;
import com.evlavan.SmartUninstaller.utils.GoogleMobileAdsConsentManager;
import com.evlavan.SmartUninstaller.utils.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

/* ######
######   백업 파일을 사용자가 선택한 위치로 내보낸다.
###### */
public class PutFileActivity extends AppCompatActivity implements View.OnClickListener {
    private final static String LOG_TAG1 = PutFileActivity.class.getSimpleName();
    private final static String LOG_TAG2 = "SAM";
    private TextView putFileNameView, putFileMsgView;
    private Button btnOk;
    private LinearLayout linearLinkClose;
    private String fileName; //내보낼 백업 파일이름
    private FrameLayout adContainerView;
    private AdmobBannerManager bannerAdManager;
    private GoogleMobileAdsConsentManager consentManager;
    
    // ActivityResultLauncher for Export (SAF)
    private final ActivityResultLauncher<Intent> exportFileResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                // registerForActivityResult must run before the activity reaches STARTED, which
                // the field initializer guarantees. A RESULT_OK result with non-null data passes
                // the chosen URI to writeFileToDestination. Any other result, including the user
                // backing out of the picker, shows the cancel text in magenta.
                Logger.d(LOG_TAG1, LOG_TAG2, "exportFileResultLauncher - resultCode: " + result.getResultCode() + ", data: " + result.getData());
                Intent data = result.getData();
                if (result.getResultCode() == Activity.RESULT_OK && data != null) {
                    Uri uri = data.getData();
                    writeFileToDestination(uri);
                } else {
                    putFileMsgView.setText(getString(R.string.text_data_cancel));
                    putFileMsgView.setTextColor(Color.MAGENTA);
                }
            }
    );

    @Override
    public void onStart() {
        Logger.d(LOG_TAG1, LOG_TAG2, "onStart()"); //lifecycle 분석용
        super.onStart();
        adContainerView = findViewById(R.id.ad_view_container);
        // post defers creation until the container's queued layout pass has run. The null check
        // keeps one manager across repeated onStart calls, such as returning from the picker,
        // while showBannerIfAllowed still runs on every start.
        adContainerView.post(()-> {
            if (bannerAdManager == null) bannerAdManager = new AdmobBannerManager(this, adContainerView, "YOUR_ADMOB_BANNER_AD_UNIT_ID");
            bannerAdManager.showBannerIfAllowed();
        });
    }

    @Override
    public void onPause() {
        Logger.d(LOG_TAG1, LOG_TAG2, "onPause()"); //lifecycle 분석용
        if (bannerAdManager != null) bannerAdManager.pause();
        super.onPause();
    }

    @Override
    public void onResume() {
        Logger.d(LOG_TAG1, LOG_TAG2, "onResume()"); //lifecycle 분석용
        super.onResume();
        // Firebase 화면별 애널리틱스 기록
        FirebaseAnalyticsManager.getInstance(this).logScreenView("APPMGR_PutFileActivity", "APPMGR_PutFileActivity");

        if (bannerAdManager != null) bannerAdManager.resume();
    }

    @Override
    public void onStop() {
        Logger.d(LOG_TAG1, LOG_TAG2, "onStop()"); //lifecycle 분석용
        super.onStop();
    }

    @Override
    public void onDestroy() {
        Logger.d(LOG_TAG1, LOG_TAG2, "onDestroy()"); //lifecycle 분석용
        if (bannerAdManager != null) bannerAdManager.destroy();
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.d(LOG_TAG1, LOG_TAG2, "onCreate"); //lifecycle 분석용
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, because the window rejects
        // feature requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_put_file);

        // initViews must run first, because initIntentData writes to putFileNameView.
        initViews();
        initIntentData();
        setupOnBackPressed();
        initConsentManager();
    }

    private void initConsentManager() {
        // Only reads the shared consent instance and logs its GDPR, ad-request and privacy-option
        // state.
        consentManager = GoogleMobileAdsConsentManager.getInstance(getApplicationContext());
        Logger.d(LOG_TAG1, LOG_TAG2, "onCreate() ADS UMP SDK:isGDPR()->" + consentManager.isGDPR(getApplicationContext()));
        Logger.d(LOG_TAG1, LOG_TAG2, "onCreate() ADS UMP SDK:canRequestAds()->" + consentManager.canRequestAds());
        Logger.d(LOG_TAG1, LOG_TAG2, "onCreate() ADS UMP SDK:isPrivacyOptionsRequired()->" + consentManager.isPrivacyOptionsRequired());
    }
    
    @NonNull
    private AlertDialog createProgressDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(R.layout.progress_spinner);
        // Not cancelable, so neither Back nor an outside tap can dismiss it while the copy runs.
        // Only the finally block in writeFileToDestination closes it.
        builder.setCancelable(false);
        return builder.create();
    }
    
    private void initViews() {
        btnOk             = findViewById(R.id.btnOk);
        linearLinkClose   = findViewById(R.id.linearLinkClose);
        putFileNameView   = findViewById(R.id.PutFileName);
        putFileMsgView    = findViewById(R.id.PutFileMsg);
        
        btnOk.setOnClickListener(this);
        linearLinkClose.setOnClickListener(this);
    }
    
    private void initIntentData() {
        // If the extra is absent, fileName is null, and string concatenation makes the label read
        // "null".
        fileName = getIntent().getStringExtra("INTENT_FILE_NAME");
        putFileNameView.setText(getString(R.string.text_file_name) + ": " + fileName);
    }
    
    private void setupOnBackPressed() {
        // Passing true enables the callback from the start, so Back always just finishes this
        // screen.
        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                finish();
            }
        };
        getOnBackPressedDispatcher().addCallback(this, callback);
    }
    
    private void startFileExport(Uri uri, String fileName) {
        Logger.d(LOG_TAG1, LOG_TAG2, "startFileExport - uri: " + uri + ", fileName: " + fileName);
        try {
            // CATEGORY_OPENABLE limits the request to documents that can be opened as streams.
            // EXTRA_TITLE proposes the backup's own name as the new document's name.
            Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT)
                    .addCategory(Intent.CATEGORY_OPENABLE)
                    .setType("application/*")
                    .putExtra(Intent.EXTRA_TITLE, fileName);
            // The uri argument is used only here, as the picker's starting location on API 26 and
            // above.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, uri);
            // When no app handles the intent, the event is only logged and the message view stays
            // unchanged.
            if (intent.resolveActivity(getPackageManager()) != null) {
                exportFileResultLauncher.launch(intent);
            } else {
                Logger.d(LOG_TAG1, LOG_TAG2, "startFileExport Unable to resolve ACTION_CREATE_DOCUMENT");
            }
        } catch (Exception e) {
            Logger.e(LOG_TAG1, LOG_TAG2, e);
        }
    }
    
    private void writeFileToDestination(Uri uri) {
        AlertDialog progressDialog = createProgressDialog();
        progressDialog.show();
        // Mode "w" opens the user-chosen document for writing. The nested try-with-resources
        // blocks close the input, then the output stream, then the descriptor, in reverse order of
        // opening.
        try (ParcelFileDescriptor pfd = getContentResolver().openFileDescriptor(uri, "w")) {
            if (pfd == null) throw new Exception("ParcelFileDescriptor is null");
            try (FileOutputStream fos = new FileOutputStream(pfd.getFileDescriptor())) {
                // Both branches read the same path, backup directory plus fileName. API 26 and
                // above use NIO, and older versions use FileInputStream.
                try (InputStream is = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) ? Files.newInputStream(Paths.get(Common.getAppDirPathBackup(getApplicationContext()), fileName)) : new FileInputStream(new File(Common.getAppDirPathBackup(getApplicationContext()), fileName))) {
                    byte[] buf = new byte[1024];
                    int len;
                    // read returns -1 at end of stream, which stops the loop. For example, a
                    // 2500-byte file is written as chunks of 1024, 1024 and 452 bytes.
                    while ((len = is.read(buf)) > 0) {
                        fos.write(buf, 0, len);
                    }
                    // The success text is set inside the innermost block, before the streams
                    // close. If a close then throws, the catch replaces it with the red failure
                    // text.
                    putFileMsgView.setText(getString(R.string.text_complete_success));
                    putFileMsgView.setTextColor(Color.BLUE);
                }
            }
        } catch (Exception e) {
            // This catches a null descriptor, a missing source file and any write or close error
            // alike.
            Logger.e(LOG_TAG1, LOG_TAG2, e);
            putFileMsgView.setText(getString(R.string.text_data_failed));
            putFileMsgView.setTextColor(Color.RED);
        } finally {
            // Runs on both the success and failure paths, so the non-cancelable dialog is always
            // released.
            progressDialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.linearLinkClose) {
            finish();
        } else if (id == R.id.btnOk) {
            try {
                // Resolves the same backupDir/fileName path that writeFileToDestination later
                // reads. The resulting file: URI serves only as the picker's initial-location
                // hint.
                File filePath = new File(new File(Common.getAppDirPathBackup(getApplicationContext())), fileName);
                Uri uri = Uri.fromFile(filePath);
                Logger.d(LOG_TAG1, LOG_TAG2, "onClick - filePath: " + filePath + ", uri: " + uri);
                startFileExport(uri, fileName);
            } catch (Exception e) {
                Logger.e(LOG_TAG1, LOG_TAG2, e);
            }
        }
    }
}
