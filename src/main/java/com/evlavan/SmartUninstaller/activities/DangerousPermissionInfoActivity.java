/*
 * Shows the dangerous-permission information layout with a custom action bar title, a white
 * background and a banner ad. onCreate inflates the layout, installs the action bar, binds the
 * main layout and looks up the consent manager. Each onStart finds the ad container and, once it
 * has been laid out, creates the banner manager if needed and asks it to show a banner. onPause,
 * onResume and onDestroy forward to that manager only once it exists. The options menu adds a
 * recommend entry that shares the app, and the Up button finishes the activity.
 */
package com.evlavan.SmartUninstaller.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;

import com.evlavan.SmartUninstaller.R;
import com.evlavan.SmartUninstaller.utils.AdmobBannerManager;
import com.evlavan.SmartUninstaller.utils.CommonUtils;
import com.evlavan.SmartUninstaller.utils.FirebaseAnalyticsManager;
import com.evlavan.SmartUninstaller.utils.FontFitTextView;
import com.evlavan.SmartUninstaller.utils.GoogleMobileAdsConsentManager;
import com.evlavan.SmartUninstaller.utils.Logger;
import com.evlavan.SmartUninstaller.utils.SmartAppsUtils;

import java.util.Objects;

/*
 * DangerousPermissionInfoActivity
 * 	Show dangerous permission information
 */
public class DangerousPermissionInfoActivity extends AppCompatActivity {

    /**
     * Every Logger call in this class passes both tags, the class tag first.
     */
    private final static String LOG_TAG1 = "DangerousPermissionInfoActivity";
    private final static String LOG_TAG2 = "SAM";

    // Menu item id
    private final static int MENU_RECOMMEND = 1008;

    // Context, System
    private Context mContext = null;

    private SharedPreferences prefsDefault;
    /**
     * The manager is used here only for the three diagnostic log lines in onCreate.
     */
    private GoogleMobileAdsConsentManager googleMobileAdsConsentManager;
    /**
     * Stays null until the runnable posted from setupAdMob first runs, so each lifecycle hook
     * null-checks it before use.
     */
    private AdmobBannerManager bannerAdManager;

    // LayoutInflater
    private LayoutInflater inflater;
    // Views, Layouts
    private View abView;
    /**
     * Assigned in bindViews; onResume still null-checks it before painting the background.
     */
    private LinearLayout mainLayout;
    private FrameLayout adContainerView;

    // Sets up views
    private void bindViews() {
        // Views, Layouts
        mainLayout = findViewById(R.id.main_layout);
    }
    
    // Sets up the action bar
    @SuppressLint("InflateParams")
    private void setupActionBar() {
        // Sets up the action bar
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        // The built-in title is hidden so that only the custom view's text shows.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
	    inflater = LayoutInflater.from(this);
        // inflate a custom action bar
        abView = inflater.inflate(R.layout.actionbar_custom_title, null);
        // The id is spelled as it appears in the layout resource and must match it exactly.
        FontFitTextView fontFitTextView = abView.findViewById(R.id.acionbar_title);
        fontFitTextView.setText(R.string.text_dangerous_perm);
        getSupportActionBar().setCustomView(abView);
    }

    // Sets up AdMob
    private void setupAdMob() {
        // Admob
        adContainerView = findViewById(R.id.ad_view_container);
        // Posting defers the work until the container is attached and laid out. The null check
        // keeps a single manager across repeated onStart calls, while showBannerIfAllowed runs on
        // every start.
        adContainerView.post(() -> {
            if (bannerAdManager == null) {
                bannerAdManager = new AdmobBannerManager(this, adContainerView, "ca-app-pub-0000000000000000/0000000000");
            }
            bannerAdManager.showBannerIfAllowed();
        });
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
        Logger.d(LOG_TAG1, LOG_TAG2, "onCreate");

		super.onCreate(savedInstanceState);
		// The content view must be set before setupActionBar and bindViews, so that findViewById
		// finds the inflated views.
		setContentView(R.layout.activity_dangerous_permission_info);

        // Sets up the action bar
		setupActionBar();

        // Sets up views
        bindViews();

        // The consent manager is given the application context, not the activity.
        mContext = getApplicationContext();
        prefsDefault = PreferenceManager.getDefaultSharedPreferences(this);

        // ADS UMP SDK
        googleMobileAdsConsentManager = GoogleMobileAdsConsentManager.getInstance(mContext);
        Logger.d(LOG_TAG1, LOG_TAG2, "onCreate() ADS UMP SDK:isGDPR()->" + googleMobileAdsConsentManager.isGDPR(mContext));
        Logger.d(LOG_TAG1, LOG_TAG2, "onCreate() ADS UMP SDK:canRequestAds()->" + googleMobileAdsConsentManager.canRequestAds());
        Logger.d(LOG_TAG1, LOG_TAG2, "onCreate() ADS UMP SDK:isPrivacyOptionsRequired()->" + googleMobileAdsConsentManager.isPrivacyOptionsRequired());
    }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
        Logger.d(LOG_TAG1, LOG_TAG2, "onCreateOptionsMenu()");
        super.onCreateOptionsMenu(menu);

        // The menu title is the recommend string passed through CommonUtils.stringFirstUpper.
        String titleRecommend = CommonUtils.stringFirstUpper(getString(R.string.text_menu_recommend));
        // The item goes in group 0 at order 0 with id MENU_RECOMMEND, so onOptionsItemSelected can
        // match it.
        menu.add(0, MENU_RECOMMEND, 0, titleRecommend);

        return true;
    }

    @Override
    public void onDestroy() {
        Logger.d(LOG_TAG1, LOG_TAG2, "onDestroy()");
        // The banner is destroyed before super.onDestroy tears down the activity.
        if (bannerAdManager != null) {
            bannerAdManager.destroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
	    int itemId = item.getItemId();
	    // android.R.id.home is the Up arrow turned on in setupActionBar.
	    if (itemId == android.R.id.home) {
		    // The Up button closes this activity
		    finish();
	    } else if(itemId == MENU_RECOMMEND) {
            // Recommend to other people
            SmartAppsUtils.linkAppShare(this);
        } else {
            // Only unmatched items go to super; the two handled items fall through to return true.
            return super.onOptionsItemSelected(item);
        }
	    return true;
    }

    @Override
    public void onPause() {
        Logger.d(LOG_TAG1, LOG_TAG2, "onPause()");
        // Pause Admob adview
        if (bannerAdManager != null) {
            bannerAdManager.pause();
        }

        super.onPause();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        Logger.d(LOG_TAG1, LOG_TAG2, "onPrepareOptionsMenu()");
        // Nothing is changed before the menu is shown; the call only logs.
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onResume() {
        Logger.d(LOG_TAG1, LOG_TAG2, "onResume()");
        super.onResume();
        // Log a Screen View event for this Activity.
        FirebaseAnalyticsManager.getInstance(this).logScreenView("APPMGR_DangerousPermissionInfoActivity", "APPMGR_DangerousPermissionInfoActivity");

        // LinearLayout
        if(mainLayout != null) {
    	    // Set the background
            mainLayout.setBackgroundColor(Color.WHITE);
        }

        // Resume Admob adview
        if (bannerAdManager != null) {
            bannerAdManager.resume();
        }
    }

    @Override
    public void onStart(){
        Logger.d(LOG_TAG1, LOG_TAG2, "onStart()");
        // setupAdMob runs on every start, so the container lookup and post repeat, but the manager
        // is created only once.
        super.onStart();
        // Setup AdMob
        setupAdMob();
    }

    @Override
    public void onStop() {
        Logger.d(LOG_TAG1, LOG_TAG2, "onStop()");
        super.onStop();
    }
}
