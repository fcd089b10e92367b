package com.evlavan.SmartUninstaller.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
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

import com.evlavan.SmartUninstaller.R;
import com.evlavan.SmartUninstaller.utils.AdmobBannerManager;
import com.evlavan.SmartUninstaller.utils.CommonUtils;
import com.evlavan.SmartUninstaller.utils.FirebaseAnalyticsManager;
import com.evlavan.SmartUninstaller.utils.FontFitTextView;
import com.evlavan.SmartUninstaller.utils.GoogleMobileAdsConsentManager;
import com.evlavan.SmartUninstaller.utils.Logger;
import com.evlavan.SmartUninstaller.utils.SmartAppsUtils;

import java.util.Locale;

public class AppInfoActivity extends AppCompatActivity implements View.OnClickListener {

  /**
   * Both tags are passed to every Logger call in this class.
   */
  private static final String LOG_TAG1 = "ProgramInfoActivity";
  private static final String LOG_TAG2 = "SAM";
  /**
   * Set in setupViews; onResume repaints it white only when it is non-null.
   */
  private LinearLayout mainLayout;
  /**
   * Menu item id added in onCreateOptionsMenu and matched in onOptionsItemSelected.
   */
  private static final int MENU_RECOMMEND = 1008;
  private LayoutInflater inflater;
  private View abView;

  /**
   * Null until the runnable posted by the first onStart has run, so each lifecycle callback checks
   * it before use.
   */
  private AdmobBannerManager bannerAdManager;
  private FrameLayout adContainerView;
  /**
   * Read only in setupConsentManager to log consent state; nothing else in this class consults it.
   */
  private GoogleMobileAdsConsentManager consentManager;

  /**
   * Starts an ACTION_SEND intent addressed to the e-mail string resource, with the app name as
   * subject. The body opens with blank lines for the user's message and ends with device details,
   * e.g. "(maker, model, en, SDK 34)". Any failure, such as no app handling the intent, is logged
   * and the screen stays open.
   */
  private void composeEmail() {
    try {
      // Takes the first locale of the resource configuration; only its language code goes into the
      // body.
      Locale locale = getResources().getConfiguration().getLocales().get(0);
      Intent intent = new Intent(Intent.ACTION_SEND);
      intent.setType("text/plain");
      intent.putExtra(Intent.EXTRA_EMAIL, new String[]{getString(R.string.text_value_email)});
      intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
      intent.putExtra(Intent.EXTRA_TEXT, "\n\n\n(" + Build.MANUFACTURER
          + ", " + Build.MODEL
          + ", " + locale.getLanguage()
          + ", SDK " + Build.VERSION.SDK_INT
          + ") \n");
      startActivity(intent);
    } catch (Exception e) {
      Logger.e(LOG_TAG1, LOG_TAG2, e);
    }
  }

  /**
   * Reads this package's versionName from the PackageManager; if the lookup throws
   * NameNotFoundException it logs and returns "1.0" instead.
   */
  private String getAppVersion() {
    String appVersion = "";
    try {
      PackageInfo packageInfo;
      packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
      appVersion = packageInfo.versionName;
    } catch (PackageManager.NameNotFoundException e) {
      Logger.e(LOG_TAG1, LOG_TAG2, e);
      appVersion = "1.0";
    }
    return appVersion;
  }

  /**
   * Delegates to openUrl with no check of its own; both layers catch and log exceptions, so a
   * click never crashes the screen.
   */
  private void openUrlIfNotSamsung(String url) {
    try {
      openUrl(url);
    } catch (Exception e) {
      Logger.e(LOG_TAG1, LOG_TAG2, e);
    }
  }

  /**
   * Opens the URL with ACTION_VIEW; if no app can handle it, startActivity throws, and the
   * exception is logged instead of propagating.
   */
  private void openUrl(String url) {
    try {
      Intent intent;
      intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
      startActivity(intent);
    } catch (Exception e) {
      Logger.e(LOG_TAG1, LOG_TAG2, e);
    }
  }

  /**
   * Replaces the default title with a custom view showing the About string; if the theme provides
   * no action bar it logs and returns without changing anything.
   */
  private void setupActionBar() {
    if (getSupportActionBar() == null) {
      Logger.e(LOG_TAG1, LOG_TAG2, "setupActionBar() failed: ActionBar is null! Check your theme or layout.");
      return;
    }

    // Shows the up arrow, whose android.R.id.home click finishes the activity in
    // onOptionsItemSelected.
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    getSupportActionBar().setDisplayShowCustomEnabled(true);
    getSupportActionBar().setDisplayShowTitleEnabled(false);

    inflater = LayoutInflater.from(this);
    // Inflated with no parent, so the layout root's own layout parameters are not applied;
    // setCustomView then attaches it to the action bar.
    abView = inflater.inflate(R.layout.actionbar_custom_title, null);
    FontFitTextView titleTextView = abView.findViewById(R.id.acionbar_title);
    titleTextView.setText(R.string.text_about);
    getSupportActionBar().setCustomView(abView);
  }

  /**
   * Called on every onStart. post defers the work until after onStart returns, and the null check
   * keeps a single manager across restarts, while showBannerIfAllowed runs on each start.
   */
  private void setupAdBanner() {
    adContainerView = findViewById(R.id.ad_view_container);

    adContainerView.post(() -> {
      if (bannerAdManager == null) {
        bannerAdManager = new AdmobBannerManager(
            this,
            adContainerView,
            "ca-app-pub-0000000000000000/0000000000"
        );
      }
      bannerAdManager.showBannerIfAllowed();
    });
  }

  /**
   * Back simply finishes the activity; the callback is registered with this activity as lifecycle
   * owner, so it is removed when the activity is destroyed.
   */
  private void setupBackPressedHandler() {
    getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
      @Override
      public void handleOnBackPressed() {
        finish();
      }
    });
  }

  /**
   * Only logs the consent manager's GDPR, can-request-ads and privacy-options flags; ad behaviour
   * is not changed here.
   */
  private void setupConsentManager() {
    consentManager = GoogleMobileAdsConsentManager.getInstance(getApplicationContext());
    Logger.d(LOG_TAG1, LOG_TAG2, "onCreate() ADS UMP SDK:isGDPR()->" + consentManager.isGDPR(getApplicationContext()));
    Logger.d(LOG_TAG1, LOG_TAG2, "onCreate() ADS UMP SDK:canRequestAds()->" + consentManager.canRequestAds());
    Logger.d(LOG_TAG1, LOG_TAG2, "onCreate() ADS UMP SDK:isPrivacyOptionsRequired()->" + consentManager.isPrivacyOptionsRequired());
  }

  /**
   * Needs setContentView first because every view is looked up by id; each clickable view gets
   * this activity as listener, so onClick dispatches by id.
   */
  private void setupViews() {
    mainLayout = findViewById(R.id.main_layout);

    Button btnUpdate = findViewById(R.id.buttonUpdate);
    btnUpdate.setOnClickListener(this);

    TextView textView = findViewById(R.id.text03);
    TextView textViewCompany = findViewById(R.id.text05);
    TextView textViewEmail = findViewById(R.id.text07);
    String text = "EXAMPLESOFT";
    textViewCompany.setText(text);
    textViewCompany.setOnClickListener(this);
    textViewEmail.setOnClickListener(this);
    // Link-style texts are wrapped in <u> and parsed with Html.fromHtml so they render underlined.
    textViewEmail.setText(Html.fromHtml("<u>" + getString(R.string.text_value_email) + "</u>", Html.FROM_HTML_MODE_LEGACY));

    // Shows versionName, or "1.0" when the package lookup failed.
    textView.setText(getAppVersion());

    TextView textViewCopyright = findViewById(R.id.TextCopyright);
    textViewCopyright.setOnClickListener(this);
    textViewCopyright.setText(Html.fromHtml("<u>" + getString(R.string.text_value_copyright) + "</u>", Html.FROM_HTML_MODE_LEGACY));

    TextView textViewPlicy = findViewById(R.id.TextPrivacyPolicy);
    textViewPlicy.setOnClickListener(this);
    textViewPlicy.setText(Html.fromHtml("<u>" + getString(R.string.text_privacy) + "</u>", Html.FROM_HTML_MODE_LEGACY));
  }

  @Override
  public void onClick(View v) {
    int id = v.getId();
    if (id == R.id.TextCopyright) {
      openUrlIfNotSamsung(getString(R.string.text_smartwho));
    } else if (id == R.id.TextPrivacyPolicy) {
      openUrl(getString(R.string.text_privacy_link));
    } else if (id == R.id.buttonUpdate) {
      SmartAppsUtils.linkCheckForUpdates(getApplicationContext());
    } else if (id == R.id.text05) {
      openUrlIfNotSamsung(getString(R.string.text_smartwho));
    } else if (id == R.id.text07) {
      composeEmail();
    }
  }

  /**
   * setContentView must come before setupViews, whose findViewById calls would otherwise return
   * null.
   */
  @SuppressLint("InflateParams")
  @Override
  public void onCreate(Bundle savedInstanceState) {
    Logger.d(LOG_TAG1, LOG_TAG2, "onCreate");
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_app_info);

    setupActionBar();
    setupViews();
    setupBackPressedHandler();
    setupConsentManager();
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    Logger.d(LOG_TAG1, LOG_TAG2, "onCreateOptionsMenu()");

    super.onCreateOptionsMenu(menu);

    // Adds one item with the recommend string passed through CommonUtils.stringFirstUpper;
    // returning true lets the menu be shown.
    menu.add(Menu.NONE, MENU_RECOMMEND, Menu.NONE,
        CommonUtils.stringFirstUpper(getString(R.string.text_menu_recommend)));
    return true;
  }

  /**
   * Destroys the banner, if one was ever created, before calling super.
   */
  @Override
  public void onDestroy() {
    Logger.d(LOG_TAG1, LOG_TAG2, "onDestroy()");
    if (bannerAdManager != null) {
      bannerAdManager.destroy();
    } // end if

    super.onDestroy();
  } // END onDestroy

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // The up arrow finishes the activity, recommend calls SmartAppsUtils.linkAppShare, and any
    // other id goes to super.
    if (item.getItemId() == android.R.id.home) {
      finish();
      return true;
    } else if (item.getItemId() == MENU_RECOMMEND) {
      SmartAppsUtils.linkAppShare(AppInfoActivity.this);
      return true;
    } else {
      return super.onOptionsItemSelected(item);
    } // end if
  }

  /**
   * Pauses the banner before super.onPause; onResume resumes it after super.onResume.
   */
  @Override
  public void onPause() {
    Logger.d(LOG_TAG1, LOG_TAG2, "onPause()");
    if (bannerAdManager != null) bannerAdManager.pause();
    super.onPause();
  }

  @Override
  public boolean onPrepareOptionsMenu(Menu menu) {
    Logger.d(LOG_TAG1, LOG_TAG2, "onPrepareOptionsMenu()");
    return super.onPrepareOptionsMenu(menu);
  }

  /**
   * Logs a screen view on every resume and resets the main layout background to white.
   */
  @Override
  public void onResume() {
    Logger.d(LOG_TAG1, LOG_TAG2, "onResume()");
    super.onResume();
    FirebaseAnalyticsManager.getInstance(this).logScreenView("APPMGR_ProgramInfoActivity", "APPMGR_ProgramInfoActivity");
    if (mainLayout != null)
      mainLayout.setBackgroundColor(Color.WHITE);

    if (bannerAdManager != null) bannerAdManager.resume();
  }

  /**
   * setupAdBanner runs on every start, so returning to this screen calls showBannerIfAllowed
   * again.
   */
  @Override
  public void onStart() {
    Logger.d(LOG_TAG1, LOG_TAG2, "onStart()");
    super.onStart();

    setupAdBanner();
  } // END onStart()

  /**
   * Only logs; the banner is paused in onPause and destroyed in onDestroy.
   */
  @Override
  public void onStop() {
    Logger.d(LOG_TAG1, LOG_TAG2, "onStop()");
    super.onStop();
  } // END onStop()
}
