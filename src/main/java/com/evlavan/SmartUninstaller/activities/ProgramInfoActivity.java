package com.evlavan.SmartUninstaller.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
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
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.evlavan.SmartUninstaller.R;
import com.evlavan.SmartUninstaller.utils.AdmobBannerManager;
import com.evlavan.SmartUninstaller.utils.CommonUtils;
import com.evlavan.SmartUninstaller.utils.FontFitTextView;
import com.evlavan.SmartUninstaller.utils.GoogleMobileAdsConsentManager;
import com.evlavan.SmartUninstaller.utils.Logger;
import com.evlavan.SmartUninstaller.utils.SmartAppsUtils;

import java.util.Locale;
import java.util.Objects;

public class ProgramInfoActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Both tags are passed together to every Logger call in this class.
     */
    private static final String LOG_TAG1 = "ProgramInfoActivity";
    private static final String LOG_TAG2 = "SAM";
    // 선택메뉴
    private static final int MENU_RECOMMEND = 1008;

    // ADS 광고 관련----
    private AdmobBannerManager bannerAdManager; // AdmobBannerManager 사용
    /**
     * Looked up again in setupAdBanner on every start; the banner manager is built against it only
     * once.
     */
    private FrameLayout adContainerView;

    /**
     * Stays null until setupViews runs, which is why onResume checks it before repainting.
     */
    private LinearLayout mainLayout;

    // 액션바 커스텀 타이틀----------------
    private LayoutInflater inflater;
    /**
     * Inflated without a parent and handed to the action bar as its custom view in setupActionBar.
     */
    private View abView;
    // ------------------------------------

    // 유럽(EEA) 지역 규정 대응------------------------------------
    private GoogleMobileAdsConsentManager consentManager;

    /**
     * Builds an ACTION_SEND text/plain intent to the contact address, with the app name as subject
     * and a body of three blank lines followed by device details, e.g. "(maker, model, en, SDK
     * 33)". Any failure, including no app able to handle the intent, is only logged.
     */
    private void composeEmail() {
        try {
            // getLocales() needs API 24; entry 0 is the primary user locale, and only its language
            // code goes into the body.
            Locale loc = getResources().getConfiguration().getLocales().get(0);

            Intent i = new Intent(Intent.ACTION_SEND);
            i.setType("text/plain");

            // EXTRA_EMAIL expects a String array even for a single receiver.
            String[] strEmailReceiver = {getString(R.string.text_value_email)};
            i.putExtra(Intent.EXTRA_EMAIL, strEmailReceiver);

            String strEmailSubject = getString(R.string.app_name);
            i.putExtra(Intent.EXTRA_SUBJECT, strEmailSubject);

            String strEmailBody = "\n\n\n("
                    + Build.MANUFACTURER
                    + ", "
                    + Build.MODEL
                    + ", "
                    + loc.getLanguage()
                    + ", "
                    + "SDK "
                    + Build.VERSION.SDK_INT
                    + ") \n";
            i.putExtra(Intent.EXTRA_TEXT, strEmailBody);

            startActivity(i);
        } catch (Exception e) {
            Logger.e(LOG_TAG1, LOG_TAG2, e);
        }
    }

    /**
     * Reads versionName from this app's own package info; if the lookup throws, the error is
     * logged and "1.0" is shown instead.
     */
    private String getAppVersion() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.e(LOG_TAG1, LOG_TAG2, e);
        }

        return "1.0";
    }

    /**
     * Opens the URL with ACTION_VIEW; an unparseable or unhandled URL is logged and the screen
     * stays as is.
     */
    private void openUrl(String url) {
        try {
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(i);
        } catch (Exception e) {
            Logger.e(LOG_TAG1, LOG_TAG2, e);
        }
    }

    /**
     * Forwards to openUrl, which already catches and logs its own exceptions.
     */
    private void openUrlIfNotSamsung(String url) {
        try {
            openUrl(url);
        } catch (Exception e) {
            Logger.e(LOG_TAG1, LOG_TAG2, e);
        }
    }

    /**
     * requireNonNull fails fast if the theme gives no action bar; the later getSupportActionBar
     * calls rely on this check having passed.
     */
    private void setupActionBar() {
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);

        // 액션바에 사용자 정의 뷰 추가
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        inflater = LayoutInflater.from(ProgramInfoActivity.this);
        abView = inflater.inflate(R.layout.actionbar_custom_title, null);
        FontFitTextView abTitle = abView.findViewById(R.id.acionbar_title);
        abTitle.setText(R.string.text_about);
        getSupportActionBar().setCustomView(abView);
    }

    /**
     * ADS 광고 고정배너
     */
    private void setupAdBanner() {
        // The posted block runs after the container is attached and laid out; the null check keeps
        // one manager across repeated onStart calls, which then only ask it again to show the
        // banner.
        adContainerView = findViewById(R.id.ad_view_container);
        adContainerView.post(() -> {
            if (bannerAdManager == null) {
                bannerAdManager = new AdmobBannerManager(this, adContainerView, "ca-app-pub-0000000000000000/0000000000");
            }
            bannerAdManager.showBannerIfAllowed();
        });
    }

    private void setupBackPressedHandler() {
        // Enabled from the start and simply finishes the activity, the same effect as the up arrow
        // in onOptionsItemSelected.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                ProgramInfoActivity.this.finish();
            }
        });
    }

    private void setupConsentManager() {
        // The three consent values are read only for debug logging; nothing in this activity acts
        // on them.
        consentManager = GoogleMobileAdsConsentManager.getInstance(getApplicationContext());
        Logger.d(LOG_TAG1, LOG_TAG2, "onCreate() ADS UMP SDK:isGDPR()->" + consentManager.isGDPR(getApplicationContext()));
        Logger.d(LOG_TAG1, LOG_TAG2, "onCreate() ADS UMP SDK:canRequestAds()->" + consentManager.canRequestAds());
        Logger.d(LOG_TAG1, LOG_TAG2, "onCreate() ADS UMP SDK:isPrivacyOptionsRequired()->" + consentManager.isPrivacyOptionsRequired());
    }

    private void setupViews() {
        mainLayout = findViewById(R.id.main_layout);
        Button buttonUpdate = findViewById(R.id.buttonUpdate);
        buttonUpdate.setOnClickListener(this);

        // ----
        TextView text03 = (TextView) findViewById(R.id.text03);
        TextView text05 = (TextView) findViewById(R.id.text05);
        TextView text07 = (TextView) findViewById(R.id.text07);

        String developerName = "EXAMPLESOFT";
        text05.setText(developerName);

        text07.setOnClickListener(this);
        text07.setText(Html.fromHtml("<u>" + getString(R.string.text_value_email) + "</u>", 0));

        String strVer = getAppVersion();
        text03.setText(strVer);

        // ----
        TextView TextCopyright = (TextView) findViewById(R.id.TextCopyright);
        TextCopyright.setOnClickListener(this);
        TextCopyright.setText(Html.fromHtml("<u>" + getString(R.string.text_value_copyright) + "</u>", 0));

        // ----
        TextView tvPrivacy = (TextView) findViewById(R.id.TextPrivacyPolicy);
        tvPrivacy.setOnClickListener(this);
        tvPrivacy.setText(Html.fromHtml("<u>" + getString(R.string.text_privacy) + "</u>", 0));
    }

    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.TextCopyright) {
            openUrlIfNotSamsung(getString(R.string.text_smartwho));
        } else if (viewId == R.id.TextPrivacyPolicy) {
            // 개인정보 처리방침 페이지로 이동
            openUrl(getString(R.string.text_privacy_link));
        } else if (viewId == R.id.buttonUpdate) {
            SmartAppsUtils.linkCheckForUpdates(getApplicationContext());
        } else if (viewId == R.id.text05) {
            openUrlIfNotSamsung(getString(R.string.text_smartwho));
        } else if (viewId == R.id.text07) {
            composeEmail();
        }
    }

    /**
     * setContentView must come before setupActionBar and setupViews, since both look up views or
     * the action bar that the content layout installs.
     */
    @SuppressLint("InflateParams")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger.d(LOG_TAG1, LOG_TAG2, "onCreate");

        super.onCreate(savedInstanceState);

        // setDecorFitsSystemWindows exists only from API 30, so older devices skip it and keep
        // their default window insets.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            getWindow().setDecorFitsSystemWindows(true);
        }

        setContentView(R.layout.activity_program_info);

        setupActionBar();
        setupViews();
        setupBackPressedHandler();
        setupConsentManager();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        Logger.d(LOG_TAG1, LOG_TAG2, "onCreateOptionsMenu()");

        // Returning true makes the menu, with its single recommend entry, visible.
        super.onCreateOptionsMenu(menu);

        // 선택 메뉴 1
        menu.add(0, MENU_RECOMMEND, 0, CommonUtils.stringFirstUpper(getString(R.string.text_menu_recommend)));

        return true;
    }

    @Override
    protected void onDestroy() {
        Logger.d(LOG_TAG1, LOG_TAG2, "onDestroy()");

        // ADS 광고
        if (bannerAdManager != null) {
            // Releases the banner; the manager is still null if the posted block from onStart
            // never ran.
            bannerAdManager.destroy();
        }

        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow enabled in setupActionBar arrives here as android.R.id.home.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }

        if (item.getItemId() == MENU_RECOMMEND) {
            // 앱 추천하기
            SmartAppsUtils.linkAppShare(this);
            return true;
        }

        // Any other item goes to the default handling.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        Logger.d(LOG_TAG1, LOG_TAG2, "onPause()");

        // ADS 광고
        if (bannerAdManager != null) {
            // Paused before super.onPause so the banner stops while the activity is still in a
            // valid state.
            bannerAdManager.pause();
        }

        super.onPause();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        Logger.d(LOG_TAG1, LOG_TAG2, "onPrepareOptionsMenu()");

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onResume() {
        Logger.d(LOG_TAG1, LOG_TAG2, "onResume()");

        super.onResume();

        // solid Color로 재설정
        if (mainLayout != null) {
            // Resets the background to solid white on every resume.
            mainLayout.setBackgroundColor(Color.WHITE);
        }

        // ADS 광고
        if (bannerAdManager != null) {
            // Resumes after super.onResume, mirroring the pause order.
            bannerAdManager.resume();
        }
    }

    @Override
    protected void onStart() {
        // onStart is where setupAdBanner runs, so the banner is requested again whenever the
        // activity returns to the foreground.
        Logger.d(LOG_TAG1, LOG_TAG2, "onStart()");

        super.onStart();

        // ADS 광고 고정배너
        setupAdBanner();
    }

    @Override
    protected void onStop() {
        Logger.d(LOG_TAG1, LOG_TAG2, "onStop()");

        super.onStop();
    }
}
