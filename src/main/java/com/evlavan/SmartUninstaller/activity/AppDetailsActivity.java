/*
 * Shows details of one installed package, named by the "packageName" intent extra, offers actions
 * on it, and shows a banner ad when consent allows. onCreate reads the package name, binds the
 * views and wires all six buttons to onClick. onResume queries PackageManager again on each return
 * to the foreground, and on API 26 and newer StorageStatsManager too, then fills the text views.
 * onStart sets up Mobile Ads and posts the banner load onto the ad container. The AdView made in
 * loadBanner2 is paused, resumed and destroyed with the lifecycle, and simpleView is kept in
 * default shared preferences under "PREFERENCE_SIMPLE_VIEW".
 */
package com.evlavan.SmartUninstaller.activity;

import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.SQLException;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.storage.StorageManager;
import android.provider.Settings;
import android.text.format.DateUtils;
import android.text.format.Formatter;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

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

import java.io.File;
import java.text.DecimalFormat;

import database.AppDatabase;

import helper.AppInfoHelper;
import helper.AppMenuActions;
import helper.Common;
import helper.ConsentManager;
import helper.IntentLauncher;
import helper.Logger;

/**
 * Shows the details of an installed app, with actions for it and a banner ad.
 */
public class AppDetailsActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Set once in onCreate from the intent extra and possibly null. A failed lookup of it in
     * onResume lands in one of that method's catch blocks, which show a toast and close the screen
     * after a delay.
     */
    String packageName;

    ImageView iconView;
    TextView nameView;
    TextView packageNameView;

    TextView versionNameView;
    TextView versionCodeView;
    TextView installTimeView;
    TextView updateTimeView;
    TextView appSizeView;
    TextView sourceDirView;
    TextView dataDirView;
    TextView appTypeView;
    TextView dataSizeView;
    TextView cacheSizeView;

    Button launchButton;
    Button appSettingsButton;
    Button uninstallButton;
    Button storeButton;
    Button permissionsButton;
    Button favoriteButton;

    /**
     * Fetched again on every onResume before any lookup.
     */
    PackageManager packageManager;
    LayoutInflater inflater;
    View customActionView;

    /**
     * Both managers are obtained only on API 26 and newer and stay null otherwise. onResume reads
     * storageStatsManager only behind the same version check.
     */
    StorageManager storageManager;
    StorageStatsManager storageStatsManager;

    /**
     * Default shared preferences, assigned in onCreate before the first onResume reads it.
     */
    SharedPreferences sp;

    /**
     * Mirrors the stored PREFERENCE_SIMPLE_VIEW flag. It is reloaded in onResume and flipped by
     * menu id 10005.
     */
    boolean simpleView;

    /**
     * Null until the first banner load. Each loadBanner2 call destroys the previous view and
     * creates a new one.
     */
    private AdView mAdView;
    /**
     * Looked up in onStart, so computeAdSize and loadBanner2 rely on onStart having run first.
     */
    private FrameLayout adContainer;

    private ConsentManager consentManager;

    /**
     * Turns the container width from pixels into density-independent units for an anchored
     * adaptive banner. For example, 1080 px at density 2.75 gives 392.7, which the int cast
     * truncates to 392 dp.
     */
    private AdSize computeAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        float adWidthPixels = adContainer.getWidth();

        // If the ad hasn't been laid out, default to the full screen width.
        if (adWidthPixels == 0) {
            adWidthPixels = outMetrics.widthPixels;
        }

        int adWidth = (int) (adWidthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this.getApplicationContext(), adWidth);
    }

    /**
     * Counts rows that already hold this package name. If any exist, it shows an "already exists"
     * toast and returns false. Otherwise it inserts the name with the current time and returns
     * true only when the insert reports a positive row id. A SQLException during the insert, or a
     * NullPointerException anywhere, also yields false.
     */
    private boolean insertFavorite(String packagename) {
        final String TAG = "AppDetailsActivity";
        boolean success = false;

        try {
            // Escape single quotes so the name cannot break out of the SQL literal.
            String escapedName = packagename == null ? null : packagename.replace("'", "''");
            // With escaping, a name such as a'b becomes the literal 'a''b', so the quote stays
            // inside the string.
            String existSql = "SELECT COUNT(*) FROM tb_favorite_app_list WHERE PACKAGE_NAME = '" + escapedName + "'";
            AppDatabase d = AppDatabase.getInstance(getApplicationContext());
            long countApplicationFavoriteList = d.selectCount(TAG, existSql);

            Logger.info(TAG, "SAM", "insertFavoritesItem() countApplicationFavoriteList : " + countApplicationFavoriteList);

            if (countApplicationFavoriteList > 0) {
                // It's exist already. Skip it.
                Toast.makeText(getApplicationContext(), R.string.aad_already_exist_in_favorites, Toast.LENGTH_SHORT).show();
            } else {
                // Stays 0 when the insert throws, which turns into a false result below.
                long row = 0; // default fail.
                try {
                    ContentValues cv = new ContentValues();
                    cv.put("PACKAGE_NAME", packagename);
                    // Registration time stored as epoch milliseconds.
                    cv.put("REG_DATE", System.currentTimeMillis());
                    row = d.insert(TAG, "tb_favorite_app_list", cv);

                    Logger.info(TAG, "SAM", "insertFavoritesItem() INSERT RETURN VALUE IS : " + row);
                } catch (SQLException e) {
                    Logger.error(TAG, "SAM", "insertFavoritesItem() SQLException" + e.getMessage());
                }
                if (row > 0) {
                    // Insert new row successfully
                    success = true;
                } else {
                    // Insert failed.
                    success = false;
                }
            }
        } catch (NullPointerException E) {
            E.printStackTrace();
        }

        return success;
    }

    /**
     * Any exception here is swallowed, so a failed load simply leaves the container without a
     * banner.
     */
    private void loadBanner2() {
        final String TAG = "AppDetailsActivity";
        try {
            Logger.info(TAG, "SAM", "loadBanner() - ads started");
            if (mAdView != null) {
                mAdView.destroy();
            }
            // Built from the application context and placed in the emptied container, so only one
            // AdView is attached at a time.
            mAdView = new AdView(getApplicationContext());
            mAdView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

            // Replace whatever the container holds with the new ad view
            adContainer.removeAllViews();
            adContainer.addView(mAdView);

            // An AdView needs both its unit id and its size set before loadAd is called, so these
            // steps must stay in this order.
            AdSize adSize = computeAdSize();
            mAdView.setAdSize(adSize);

            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        } catch (Exception e) {
        }
    }

    /**
     * Picks the unit index i = floor(log base 1024 of the size), divides by 1024^i and formats
     * with grouping and up to two decimals. For example, "1536" gives a log ratio of about 1.06,
     * so i is 1, 1536/1024 is 1.5, and the result is "1.5 KB". The text must parse as a number,
     * otherwise parseDouble throws NumberFormatException.
     */
    public String formatBytes(String size) {
        double fileSize = Double.parseDouble(size);

        String[] units = new String[]{"bytes", "KB", "MB", "GB", "TB", "PB"};
        String result = "";

        // The test is on the text, so only exactly "0" takes the else branch, which avoids log(0)
        // being negative infinity.
        if (!size.equals("0")) {
            int i = (int) Math.floor(Math.log(fileSize) / Math.log(1024));

            result = new DecimalFormat("#,###.##").format(fileSize / Math.pow(1024, Math.floor(i))) + ' ' + units[i];
        } else {
            result = "0 " + units[0];
        }

        return result;
    }

    @Override
    public void onClick(View view) {
        // Each case catches its own exceptions, so a failed action only logs or shows a toast and
        // never leaves the screen.
        switch (view.getId()) {
            case R.id.button_aad_main_launch:
                try {
                    // getLaunchIntentForPackage returns null for a package without a launcher
                    // activity. addFlags then throws a NullPointerException, which the first catch
                    // turns into the "not found" toast.
                    Intent intent = getPackageManager().getLaunchIntentForPackage(packageName);
                    // The intent is started with the application context, and starting an activity
                    // from a non-activity context requires FLAG_ACTIVITY_NEW_TASK.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    IntentLauncher.launch(getApplicationContext(), intent);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), getString(R.string.aad_not_found_activity), Toast.LENGTH_SHORT).show();
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Toast.makeText(getApplicationContext(), getString(R.string.aad_not_found_activity), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.button_aad_main_settings:
                try {
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.fromParts("package", packageName, null);
                    intent.setData(uri);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.button_aad_main_uninstall:
                Uri packageUri = Uri.parse("package:" + packageName);
                // Below API 28 the older ACTION_DELETE intent goes through IntentLauncher. On 28
                // and newer, ACTION_UNINSTALL_PACKAGE is started for a result with request code
                // 1000.
                if (Build.VERSION.SDK_INT < 28) {
                    Intent intent = new Intent(Intent.ACTION_DELETE, packageUri);
                    IntentLauncher.launch(getApplicationContext(), intent);
                } else {
                    try {
                        Intent intent = new Intent(Intent.ACTION_UNINSTALL_PACKAGE, packageUri);
                        startActivityForResult(intent, 1000);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(getApplicationContext(), "Not found Activity!", Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        Toast.makeText(getApplicationContext(), "Not found Activity!", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.button_aad_main_store:
                // The market scheme opens an installed store app. When no app handles it, the
                // ActivityNotFoundException falls back to the store web page.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + packageName)));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
                }
                break;
            // Opens the same app details settings screen as the settings button.
            case R.id.button_aad_main_permissions:
                try {
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.fromParts("package", packageName, null);
                    intent.setData(uri);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.button_aad_main_favorites:
                try {
                    // The success toast appears only when insertFavorite returns true. Duplicates
                    // get their own toast inside it, and failed inserts show nothing.
                    if (insertFavorite(packageName)) {
                        Toast.makeText(getApplicationContext(), R.string.aad_added_favorites, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        final String TAG = "AppDetailsActivity";
        super.onCreate(savedInstanceState);
        Logger.info(TAG, "SAM", "onCreate()");
        // Must run before the findViewById calls below, which look up views in this layout.
        setContentView(R.layout.activity_app_details);

        sp = PreferenceManager.getDefaultSharedPreferences(this);

        try {
            Intent intent = getIntent();
            // A missing extra only triggers a warning toast here, and the activity carries on
            // until onResume's lookup fails.
            packageName = intent.getStringExtra("packageName");
            Logger.info(TAG, "SAM", "onCreate() - mPackageName : " + packageName);

            if (packageName == null) {
                Toast.makeText(this, "No Package name!", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Custom ActionBar
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        inflater = LayoutInflater.from(this);
        // Inflated without a parent, because setCustomView attaches it to the action bar.
        customActionView = inflater.inflate(R.layout.custom_actionbar_layout, null);
        ((FontFitTextView) customActionView.findViewById(R.id.custom_ab_small_ab_title)).setText(R.string.activity_label_tap_list_view);
        getSupportActionBar().setCustomView(customActionView);

        iconView = findViewById(R.id.imageview_aad_package_icon);
        nameView = findViewById(R.id.textview_aad_package_name);
        packageNameView = findViewById(R.id.textview_aad_packagename);

        versionNameView = findViewById(R.id.textview_aad_version_name);
        versionCodeView = findViewById(R.id.textview_aad_version_code);
        installTimeView = findViewById(R.id.textview_aad_installation_time);
        updateTimeView = findViewById(R.id.textview_aad_update_time);
        appSizeView = findViewById(R.id.textview_aad_app_size);
        sourceDirView = findViewById(R.id.textview_aad_source_dir);
        dataDirView = findViewById(R.id.textview_aad_data_dir);
        appTypeView = findViewById(R.id.textview_aad_app_type);
        dataSizeView = findViewById(R.id.textview_aad_data_size);
        cacheSizeView = findViewById(R.id.textview_aad_cache_size);

        launchButton = findViewById(R.id.button_aad_main_launch);
        appSettingsButton = findViewById(R.id.button_aad_main_settings);
        uninstallButton = findViewById(R.id.button_aad_main_uninstall);
        storeButton = findViewById(R.id.button_aad_main_store);
        permissionsButton = findViewById(R.id.button_aad_main_permissions);
        favoriteButton = findViewById(R.id.button_aad_main_favorites);

        // All six buttons share this activity as their listener and are told apart by view id in
        // onClick.
        launchButton.setOnClickListener(this);
        appSettingsButton.setOnClickListener(this);
        uninstallButton.setOnClickListener(this);
        storeButton.setOnClickListener(this);
        permissionsButton.setOnClickListener(this);
        favoriteButton.setOnClickListener(this);

        // StorageStatsManager is available since API 26
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            storageStatsManager = (StorageStatsManager) getSystemService(Context.STORAGE_STATS_SERVICE);
            storageManager = (StorageManager) getSystemService(Context.STORAGE_SERVICE);
        }

        // Add the callback for "back" button.
        // addCallback(getOnBackPressedDispatcher()) act as "back" button while "enabled" is true;
        // and will not respond any callback while "enabled" is false.
        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                // When the user hits the back button, close this screen.
                finish();
            }
        };
        // Registered with this activity as lifecycle owner, so the callback follows the activity's
        // lifecycle and is dropped when it is destroyed.
        getOnBackPressedDispatcher().addCallback(this, callback);

        // Get an instance of the ConsentManager
        consentManager = ConsentManager.getInstance(this.getApplicationContext());
        Logger.debug(TAG, "SAM", "onCreate() ADS UMP SDK:isGDPR()->" + consentManager.isGDPR(this.getApplicationContext()));
        Logger.debug(TAG, "SAM", "onCreate() ADS UMP SDK:canRequestAds()->" + consentManager.canRequestAds());
        Logger.debug(TAG, "SAM", "onCreate() ADS UMP SDK:isPrivacyOptionsRequired()->" + consentManager.isPrivacyOptionsRequired());
    }

    @Override
    protected void onDestroy() {
        final String TAG = "AppDetailsActivity";
        Logger.info(TAG, "SAM", "onDestroy()");
        // AD
        try {
            if (mAdView != null) {
                mAdView.destroy();
            }
        } catch (Exception e) {
        }

        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                finish();
                return true;
            case 11:    // home main
                try {
                    Intent intent = new Intent(this, SmartAppsActivity.class);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            case 10005:    // simple view toggle
                try {
                    // The checked state is flipped first, so simpleView takes the new value.
                    item.setChecked(!item.isChecked());
                    simpleView = item.isChecked();
                    SharedPreferences.Editor spEditor = sp.edit();

                    spEditor.putBoolean("PREFERENCE_SIMPLE_VIEW", simpleView);
                    // commit writes synchronously, so the value is already stored when onResume
                    // reads it again below.
                    spEditor.commit();

                    if (simpleView) {
                        Toast.makeText(getApplicationContext(), "On", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getApplicationContext(), "Off", Toast.LENGTH_SHORT).show();
                    }

                    // Calls onResume directly to reload the preference and refill every view at
                    // once.
                    this.onResume();
                } catch (Exception e) {
                }
                return true;
            case 1008:   // about / settings
                AppMenuActions.openAboutSettings(this);
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        final String TAG = "AppDetailsActivity";
        Logger.info(TAG, "SAM", "onPause()");
        // AD
        try {
            if (mAdView != null) {
                mAdView.pause();
            }
        } catch (Exception e) {
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(android.view.Menu menu) {
        final String TAG = "AppDetailsActivity";
        menu.clear();
        Logger.info(TAG, "SAM", "onPrepareOptionsMenu()");
        super.onCreateOptionsMenu(menu);

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onResume() {
        super.onResume();

        final String TAG = "AppDetailsActivity";
        Logger.info(TAG, "SAM", "onResume");

        simpleView = sp.getBoolean("PREFERENCE_SIMPLE_VIEW", false);

        packageManager = getPackageManager();
        String firstInstallTime;
        String updateTime;
        long appSize = 0, cacheSize = 0, dataSize = 0, apkSize = 0;

        Logger.info(TAG, "SAM", "onResume() - mPackageName : " + packageName);

        try {
            // Throws NameNotFoundException when the package is not installed, which skips straight
            // to the first catch below.
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, 0);
            Drawable appIcon = packageManager.getApplicationIcon(applicationInfo);
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);

            String name = AppInfoHelper.getAppLabel(packageManager, packageInfo.applicationInfo);

            String versionName = packageInfo.versionName;
            String versionCode = "" + packageInfo.versionCode;

            Logger.info(TAG, "SAM", "onResume() - packageInfo.firstInstallTime : " + packageInfo.firstInstallTime);
            firstInstallTime = DateUtils.formatDateTime(this.getApplicationContext(), packageInfo.firstInstallTime,
                    DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_ABBREV_ALL);

            // The shown update time is the APK file's last-modified time, not a PackageInfo field.
            File apkFile = new File(applicationInfo.sourceDir);
            long x = apkFile.lastModified();

            Logger.info(TAG, "SAM", "onResume() - lastModified : " + x);
            updateTime = DateUtils.formatDateTime(this.getApplicationContext(), x,
                    DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_ABBREV_ALL);

            Logger.info(TAG, "SAM", "onResume() - packageInfo.applicationInfo.sourceDir : " + packageInfo.applicationInfo.sourceDir);
            apkFile = new File(applicationInfo.sourceDir);
            appSize = 0;
            try {
                // File.length returns 0 when the file is missing or unreadable. appSize covers
                // only this one APK file.
                appSize = apkFile.length();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // These placeholders stay when running below API 26 or when the stats query fails.
            String dataSizeText = "__ MB";
            String cacheSizeText = "__ MB";
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                StorageStats storageStats;
                try {
                    // Queries by storage volume uuid and app uid. It throws when usage access is
                    // not granted for other apps, and the catch then keeps the placeholders.
                    storageStats = storageStatsManager.queryStatsForUid(applicationInfo.storageUuid, applicationInfo.uid);
                    cacheSize = storageStats.getCacheBytes();
                    dataSize = storageStats.getDataBytes();
                    apkSize = storageStats.getAppBytes();

                    // Formatted by the platform formatter, unlike the app size, which goes through
                    // formatBytes.
                    dataSizeText = Formatter.formatFileSize(getApplicationContext(), dataSize);
                    cacheSizeText = Formatter.formatFileSize(getApplicationContext(), cacheSize);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            apkFile = new File(packageInfo.applicationInfo.publicSourceDir); // publicSourceDir
            try {
                apkFile.length();
            } catch (Exception e) {
                e.printStackTrace();
            }

            String sourceDir = "";
            try {
                sourceDir = packageInfo.applicationInfo.sourceDir;
            } catch (Exception e) {
                e.printStackTrace();
            }

            String dataDir = "";
            try {
                dataDir = packageInfo.applicationInfo.dataDir;
            } catch (Exception e) {
                e.printStackTrace();
            }

            // FLAG_SYSTEM is the lowest bit, with value 1, so comparing the masked flags to 1
            // tests whether that bit is set.
            String appType = ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 1) ?
                    getString(R.string.aad_system_app) : getString(R.string.aad_user_installed_app);

            iconView.setImageDrawable(appIcon);
            nameView.setText(name);

            packageNameView.setText(packageName);
            versionNameView.setText(versionName);
            versionCodeView.setText(versionCode);
            installTimeView.setText(firstInstallTime);
            updateTimeView.setText(updateTime);
            // The size passes through as text. For example, 2621440 bytes becomes "2.5 MB".
            appSizeView.setText(formatBytes("" + appSize));
            sourceDirView.setText(sourceDir);
            dataDirView.setText(dataDir);
            appTypeView.setText(appType);
            dataSizeView.setText("" + dataSizeText);
            cacheSizeView.setText("" + cacheSizeText);
        } catch (PackageManager.NameNotFoundException nnfe) { // e.g. The packageName is "" or the package is not installed the system.
            // No application package to scan. End.
            nnfe.printStackTrace();
            // The delay keeps the toast visible before the screen closes. The Handler runs finish
            // on the main thread's looper.
            Toast.makeText(getApplicationContext(), "No app info!", Toast.LENGTH_LONG).show();
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    finish();
                }
            }, 3000);
        } catch (Exception e) {
            e.printStackTrace();
            // Any other failure is handled the same way: a toast, then finish after 3 seconds.
            Toast.makeText(getApplicationContext(), "Error!", Toast.LENGTH_LONG).show();
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    finish();
                }
            }, 3000);
        }

        // AD
        try {
            // Null before the first banner load, so the check skips resume until then.
            if (mAdView != null) {
                mAdView.resume();
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected void onStart() {
        final String TAG = "AppDetailsActivity";
        Logger.info(TAG, "SAM", "onStart()");
        super.onStart();

        // Initialize the Google Mobile Ads SDK.
        MobileAds.initialize(AppDetailsActivity.this.getApplicationContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        RequestConfiguration configuration =
                new RequestConfiguration.Builder().setTestDeviceIds(Common.TEST_DEVICE_IDS).build();
        MobileAds.setRequestConfiguration(configuration);

        adContainer = (FrameLayout) findViewById(R.id.adMobBannerViewContainer);
        // Queued on the UI thread, so it usually runs after layout, when the container's width is
        // no longer 0. computeAdSize falls back to the screen width otherwise.
        adContainer.post(new Runnable() {
            @Override
            public void run() {
                // The container is made visible even when consent blocks the ad load.
                adContainer.setVisibility(View.VISIBLE);
                try {
                    Logger.debug(TAG, "SAM", "run() ADS UMP SDK:isGDPR()->" + consentManager.isGDPR(getApplicationContext()));
                    Logger.debug(TAG, "SAM", "run() ADS UMP SDK:canRequestAds()" + "->" + consentManager.canRequestAds());
                    Logger.debug(TAG, "SAM", "run() ADS UMP SDK:isPrivacyOptionsRequired()->" + consentManager.isPrivacyOptionsRequired());
                    if (consentManager.canRequestAds()) {
                        loadBanner2();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        final String TAG = "AppDetailsActivity";
        Logger.info(TAG, "SAM", "onStop()");
    }

}
