/*
 * Shows a backup guide that closes when the cancel text, the footer or the back button is pressed.
 * A banner ad is created lazily from onStart, then paused, resumed and destroyed by the lifecycle
 * callbacks, each of which skips it while it is still null. The consent manager is fetched in
 * onCreate only to log its state.
 */
package com.evlavan.SmartUninstaller.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;

import com.evlavan.SmartUninstaller.R;
import com.evlavan.SmartUninstaller.utils.AdmobBannerManager;
import com.evlavan.SmartUninstaller.utils.FirebaseAnalyticsManager;
import com.evlavan.SmartUninstaller.utils.GoogleMobileAdsConsentManager;
import com.evlavan.SmartUninstaller.utils.Logger;

public class BackupGuideDialogActivity extends AppCompatActivity implements View.OnClickListener {

    private static final String LOG_TAG1 = "BackupGuideDialogActivity";
    private static final String LOG_TAG2 = "SAM";

    /**
     * Both close targets are bound in bindViews and get this activity as their click listener.
     */
    private TextView textCancel;
    private LinearLayout linearFooter;

    /**
     * Null until the runnable posted by the first onStart has run.
     */
    private AdmobBannerManager bannerAdManager;
    private FrameLayout adContainerView;
    private GoogleMobileAdsConsentManager googleMobileAdsConsentManager;

    /**
     * Needs setContentView first, and setupListeners depends on these fields, so it must come
     * after this call.
     */
    private void bindViews() {
        textCancel = findViewById(R.id.textCancel);
        linearFooter = findViewById(R.id.linearFooter);
    }

    private void setupBackPressed() {
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                finish();
            }
        });
    }

    private void setupListeners() {
        textCancel.setOnClickListener(this);
        linearFooter.setOnClickListener(this);
    }

    /**
     * A click on either registered view finishes the activity; other ids are ignored.
     */
    @Override
    public void onClick(View v) {
        // process incoming events based on event Id
        int id = v.getId();
        if (id == R.id.linearFooter || id == R.id.textCancel) {
            finish();
        } // END if
    }

    @Override
    public void onCreate(Bundle bundle) {
        Logger.d(LOG_TAG1, LOG_TAG2, "onCreate");
        super.onCreate(bundle);
        setContentView(R.layout.activity_backup_guide_dialog);

        bindViews();

        setupListeners();
        setupBackPressed();

        // Only logs the GDPR, can-request-ads and privacy-options flags; nothing here acts on
        // them.
        googleMobileAdsConsentManager = GoogleMobileAdsConsentManager.getInstance(getApplicationContext());
        Logger.d(LOG_TAG1, LOG_TAG2, "onCreate() ADS UMP SDK:isGDPR()->" + googleMobileAdsConsentManager.isGDPR(getApplicationContext()));
        Logger.d(LOG_TAG1, LOG_TAG2, "onCreate() ADS UMP SDK:canRequestAds()->" + googleMobileAdsConsentManager.canRequestAds());
        Logger.d(LOG_TAG1, LOG_TAG2, "onCreate() ADS UMP SDK:isPrivacyOptionsRequired()->" + googleMobileAdsConsentManager.isPrivacyOptionsRequired());
    }

    @Override
    public void onDestroy() {
        Logger.d(LOG_TAG1, LOG_TAG2, "onDestroy()");
        if (bannerAdManager != null) {
            bannerAdManager.destroy();
        } // end if

        super.onDestroy();
    }

    /**
     * Here super.onPause runs before the banner is paused.
     */
    @Override
    public void onPause() {
        Logger.d(LOG_TAG1, LOG_TAG2, "onPause()");
        super.onPause();
        if (bannerAdManager != null) {
            bannerAdManager.pause();
        } // end if
    }

    @Override
    public void onResume() {
        Logger.d(LOG_TAG1, LOG_TAG2, "onResume()");
        super.onResume();
        FirebaseAnalyticsManager.getInstance(this).logScreenView("APPMGR_BackupGuideDialogActivity", "APPMGR_BackupGuideDialogActivity");
        if (bannerAdManager != null) {
            bannerAdManager.resume();
        } // end if
    }

    /**
     * Runs on every start. post defers banner setup until after onStart returns, and the null
     * check reuses one manager, while showBannerIfAllowed is called each time.
     */
    @Override
    public void onStart() {
        Logger.d(LOG_TAG1, LOG_TAG2, "onStart()");
        super.onStart();

        adContainerView = findViewById(R.id.ad_view_container);
        adContainerView.post(() -> {
            if (bannerAdManager == null) {
                bannerAdManager = new AdmobBannerManager(
                        BackupGuideDialogActivity.this,
                        adContainerView,
                        "ca-app-pub-0000000000000000/0000000000"
                );
            }
            bannerAdManager.showBannerIfAllowed();
        });
    }

    /**
     * Only logs; the banner is handled in onPause and onDestroy.
     */
    @Override
    public void onStop() {
        Logger.d(LOG_TAG1, LOG_TAG2, "onStop()");
        super.onStop();
    }
}
