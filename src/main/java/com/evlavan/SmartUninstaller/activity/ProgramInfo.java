/*
 * Shows the app's information screen: the installed version name, links that open email, the store
 * page and web pages, and an adaptive banner ad at the bottom. onCreate builds a custom action bar
 * title, wires every clickable view to onClick and gets the consent manager. onStart starts the
 * Mobile Ads SDK and posts a runnable to the ad container. That runnable calls loadAdBanner, which
 * sizes the banner through getAdSize, but only when the consent manager reports that ads may be
 * requested. onPause, onResume and onDestroy then forward to the shared adView field whenever a
 * banner exists.
 */
package com.evlavan.SmartUninstaller.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.evlavan.SmartUninstaller.R;
import com.evlavan.SmartUninstaller.util.FontFitTextView;

import java.util.Locale;

import t.AppMenuActions;
import t.Common;
import t.ConsentManager;
import t.IntentLauncher;
import t.Logger;

/**
 *
 * ProgramInfo
 *
 */
public class ProgramInfo extends AppCompatActivity implements View.OnClickListener {
  /**
   * Ad unit identifier given to each AdView that loadAdBanner creates; it is set before the ad is
   * loaded.
   */
  private static final String AD_UNIT_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";

  /**
   * Set in onCreate and read by the runnable posted in onStart, so it is never null when that
   * runnable checks canRequestAds().
   */
  private ConsentManager consentManager;

  Context appContext;

  SharedPreferences preferences;

  LinearLayout contentLayout;
  /**
   * Looked up in onStart; its measured width decides the banner width in getAdSize.
   */
  private FrameLayout adContainer;
  /**
   * Stays null until a banner is first loaded, so every lifecycle method checks for null before
   * pause, resume or destroy.
   */
  private AdView adView;

  View actionBarView;

  LayoutInflater inflater;

  /**
   * 배너광고 Ad Container크기감지
   */
  private AdSize getAdSize() {
    // Screen metrics supply the density for the pixel-to-dp conversion and also a fallback width.
    Display display = getWindowManager().getDefaultDisplay();
    DisplayMetrics displayMetrics = new DisplayMetrics();
    display.getMetrics(displayMetrics);
    float density = displayMetrics.density;
    float cw = adContainer.getWidth();
    // A width of 0 means the container has not been measured yet, so the full screen width is used
    // instead.
    if(cw == 0) cw = displayMetrics.widthPixels;
    // Adaptive banners take a width in dp. A 1080 px container at density 2.75 gives 392.7, which
    // the int cast truncates to 392.
    int adWidth = (int) (cw / density);
    return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(getApplicationContext(), adWidth);
  }

  /**
   * 배너광고 표시
   */
  private void loadAdBanner() {
    // Any failure while building or loading the banner is swallowed, so the info screen still
    // works without an ad.
    try {
      // Each onStart posts a new load, so the previous AdView is destroyed first and only one
      // banner stays live.
      if(adView != null) adView.destroy();
      adView = new AdView(getApplicationContext());
      adView.setAdUnitId(AD_UNIT_ID);
      // Clearing the container before adding keeps the destroyed view out of the layout.
      adContainer.removeAllViews();
      adContainer.addView(adView);

      AdSize adSize = getAdSize();
      // The size is computed only after the AdView is attached, and it is set before loadAd as the
      // SDK requires.
      adView.setAdSize(adSize);
      AdRequest adRequest = new AdRequest.Builder().build();

      adView.loadAd(adRequest);

    } catch(Exception e) {
    }
  }

  @Override
  public void onClick(View view) {
    // Each case starts an external app with an implicit intent. When no app can handle it,
    // startActivity throws, and the catch blocks absorb that so the screen stays open.
    switch(view.getId()) {
      case R.id.info_UsStudioEmailAddress :
        try {
          Locale systemLocale = getResources().getConfiguration().locale;

          Intent i = new Intent(Intent.ACTION_SEND);
          i.setType("text/plain");
          i.putExtra(Intent.EXTRA_EMAIL, new String[] {getString(R.string.info_email_studio)});
          i.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.question_mail_subject));
          // Three blank lines leave room for the user's message above a device footer, for example
          // "(maker, model, en, SDK 33)".
          i.putExtra(Intent.EXTRA_TEXT, "\n\n\n" + "(" + Build.MANUFACTURER + ", " + Build.MODEL + ", " + systemLocale.getLanguage() + ", SDK " + Build.VERSION.SDK_INT + ") \n");
          startActivity(i);
        } catch(Exception e) {
          e.printStackTrace();
        }
        break;
      case R.id.info_btn_update :
        try {
          final Uri uri = Uri.parse("market://details?id=com.evlavan.SmartUninstaller");
          startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch(Exception e) {
          e.printStackTrace();
        }
        break;
      case R.id.info_PraiseWebAddress :
        try {
          Intent intent= new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.info_url_smartwho)));
          startActivity(intent);
        } catch(Exception e) {
          e.printStackTrace();
        }
        break;
      case R.id.info_btn_showLicense :
        try{
          startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.info_url_smartwho))));
        } catch(Exception e) {
        }
        break;
      case R.id.info_btn_showPrivacy :
        try{
          startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.info_url_privacy))));
        } catch(Exception e) {
        }
        break;
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    Logger.info("ProgramInfo", "SAM", "onCreate");
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_programinfo);

    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    getSupportActionBar().setDisplayShowCustomEnabled(true);
    getSupportActionBar().setDisplayShowTitleEnabled(false);
    inflater = LayoutInflater.from(this);
    // Inflated with no parent because setCustomView below attaches it to the action bar. Its
    // ab_title text replaces the default title, which is hidden.
    actionBarView = inflater.inflate(R.layout.actionbar_item, null);

    FontFitTextView title = (FontFitTextView) actionBarView.findViewById(R.id.ab_title);
    title.setText(R.string.sc_info);
    getSupportActionBar().setCustomView(actionBarView);

    preferences = PreferenceManager.getDefaultSharedPreferences(this);


    contentLayout = (LinearLayout)findViewById(R.id.program_info_layout);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    Button btnUpdate = (Button)findViewById(R.id.info_btn_update);
    btnUpdate.setOnClickListener(this);

    TextView descTextVersion = (TextView)findViewById(R.id.info_version);
    TextView tPraiseWebAddress = (TextView)findViewById(R.id.info_PraiseWebAddress);
    TextView tUsStudioEmailAddress = (TextView)findViewById(R.id.info_UsStudioEmailAddress);
    tPraiseWebAddress.setOnClickListener(this);
    // The <u> markup underlines the text views that act as links, so they look clickable.
    tPraiseWebAddress.setText(Html.fromHtml("<u>SmartWho</u>"));

    tUsStudioEmailAddress.setOnClickListener(this);
    tUsStudioEmailAddress.setText(Html.fromHtml("<u>" + getString(R.string.info_email_studio) + "</u>"));

    // Shown as the version when the package lookup throws NameNotFoundException.
    String versionName = "1.0";
    try {
      versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }
    descTextVersion.setText(versionName);

    TextView tShowLicense = findViewById(R.id.info_btn_showLicense);
    tShowLicense.setOnClickListener(this);
    tShowLicense.setText(Html.fromHtml("<u>" + getString(R.string.info_regit_title_license) + "</u>"));

    TextView tShowPrivacy = findViewById(R.id.info_btn_showPrivacy);
    tShowPrivacy.setOnClickListener(this);
    tShowPrivacy.setText(Html.fromHtml("<u>" + getString(R.string.info_regit_title_privacy) + "</u>"));

    appContext = getApplicationContext();

    // Back finishes the activity, just as the up arrow does in onOptionsItemSelected.
    OnBackPressedCallback callback = new OnBackPressedCallback(true) {
      @Override
      public void handleOnBackPressed() {
        ProgramInfo.this.finish();
      }
    };
    getOnBackPressedDispatcher().addCallback(this, callback);

    // ADS UMP SDK
    consentManager = ConsentManager.getInstance(getApplicationContext());

    // These calls only log the consent state; the decision to load an ad is made again in the
    // runnable posted from onStart.
    Logger.debug("ProgramInfo", "SAM", "onCreate() ADS UMP SDK:isGDPR()->" + consentManager.isGdpr(getApplicationContext()));
    Logger.debug("ProgramInfo", "SAM", "onCreate() ADS UMP SDK:canRequestAds()->" + consentManager.canRequestAds());
    Logger.debug("ProgramInfo", "SAM", "onCreate() ADS UMP SDK:isPrivacyOptionsRequired()->" + consentManager.isPrivacyOptionsRequired());

  } // End onCreate(Bundle savedInstanceState)

  // 메뉴 생성
  public boolean onCreateOptionsMenu(Menu menu) {
    Logger.info("ProgramInfo", "SAM", "onCreateOptionsMenu()");
    super.onCreateOptionsMenu(menu);
    // onOptionsItemSelected routes item id 1008 to AppMenuActions.showMore, and returning true
    // makes the menu visible.
    menu.add(0, 1008, 0, IntentLauncher.toMenuTitle(getString(R.string.ma_more)));
    return true;
  }

  @Override
  protected void onDestroy() {
    Logger.info("ProgramInfo", "SAM", "onDestroy()");
    try {
      // adView is null when no banner was ever loaded, for example when consent did not allow ad
      // requests.
      if(adView != null) adView.destroy();
    } catch(Exception e) {
    }

    super.onDestroy();
  }

  // 메뉴 선택시
  public boolean onOptionsItemSelected(MenuItem item) {

    // 11 opens SmartAppsActivity, 1008 comes from onCreateOptionsMenu and android.R.id.home comes
    // from the up arrow enabled in onCreate. Any other id goes to the superclass.
    switch(item.getItemId()) {
      case 11:
        try {
          startActivity(new Intent(this, SmartAppsActivity.class));
        } catch(Exception e) {
          e.printStackTrace();
        }
        return true;
      case 1008:
        AppMenuActions.showMore(this);
        return true;
      case android.R.id.home:
        finish();
        return true;
      default:
        return super.onOptionsItemSelected(item);
    }
  }

  @Override
  protected void onPause() {
    Logger.info("ProgramInfo", "SAM", "onPause()");
    try {
      // Pausing the banner while the activity is in the background pairs with the resume call in
      // onResume.
      if(adView != null) adView.pause();
    } catch(Exception e) {
    }

    super.onPause();
  }

  // 옵션 메뉴 초기화
  public boolean onPrepareOptionsMenu(Menu menu) {
    Logger.info("ProgramInfo", "SAM", "onPrepareOptionsMenu()");

    return super.onPrepareOptionsMenu(menu);
  }

  @Override
  protected void onResume() {
    Logger.info("ProgramInfo", "SAM", "onResume()");
    super.onResume();

    // Sets the content background to opaque white each time the activity returns to the
    // foreground.
    contentLayout.setBackgroundColor(0xFFFFFFFF);
    try {
      if(adView != null) adView.resume();
    } catch(Exception e) {
    }
  }

  @Override
  protected void onStart() {
    Logger.info("ProgramInfo", "SAM", "onStart()");
    super.onStart();

    // 애드몹 Ads SDK Init
    MobileAds.initialize(getApplicationContext(), new OnInitializationCompleteListener() {
      @Override
      public void onInitializationComplete(InitializationStatus initializationStatus) {}
    });
    // The test device ids from Common.testDeviceIds apply to every later ad request made through
    // MobileAds.
    RequestConfiguration configuration = new RequestConfiguration.Builder().setTestDeviceIds(Common.testDeviceIds).build();
    MobileAds.setRequestConfiguration(configuration);

    // Looked up here, before the posted runnable and getAdSize read it.
    adContainer = findViewById(R.id.info_ad_layout);
    // post queues the work on the UI thread after the current layout pass, so the container
    // usually has a measured width when getAdSize runs.
    adContainer.post(new Runnable() {
      @Override
      public void run() {
        adContainer.setVisibility(View.VISIBLE);
        try {
          Logger.debug("ProgramInfo", "SAM", "run() ADS UMP SDK:isGDPR()->" + consentManager.isGdpr(getApplicationContext()));
          Logger.debug("ProgramInfo", "SAM", "run() ADS UMP SDK:canRequestAds()->" + consentManager.canRequestAds());
          Logger.debug("ProgramInfo", "SAM", "run() ADS UMP SDK:isPrivacyOptionsRequired()->" + consentManager.isPrivacyOptionsRequired());

          // A banner is requested only when the consent manager allows ads; otherwise the
          // container is shown empty.
          if(consentManager.canRequestAds()) {
            loadAdBanner();
          }

        } catch(Exception e) {
          e.printStackTrace();
        }
      }
    });

  } // onStart()

  @Override
  protected void onStop() {
    Logger.info("ProgramInfo", "SAM", "onStop()");
    super.onStop();

  } // onStop()

}
