/*
 * Hosts the app's main screen: a toolbar with a custom title view, a navigation drawer whose menu
 * and header buttons swap fragments into fragment_container or open other activities, and a Back
 * handler that returns to MainFragment before exiting. onCreate must build the toolbar and drawer
 * first, because later steps use the navigationView and drawer fields it assigns. onCreate then
 * reads default preferences, posts notifications, loads an interstitial ad and registers a
 * package-change receiver, which onDestroy unregisters. The first fragment is chosen from the
 * "INTENT_KIND" extra, both at launch and when a new intent reaches the running activity. Drawer
 * selections of some screens show an interstitial ad first, if one is loaded and ad-free was not
 * purchased.
 */
package com.evlavan.SmartUninstaller;

import android.Manifest;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.BlendModeColorFilterCompat;
import androidx.core.graphics.BlendModeCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.preference.PreferenceManager;

import com.google.android.material.navigation.NavigationView;
import com.evlavan.SmartUninstaller.activities.AppInfoActivity;
import com.evlavan.SmartUninstaller.activities.AppSettingsActivity;
import com.evlavan.SmartUninstaller.fragments.AppBackupFragment;
import com.evlavan.SmartUninstaller.fragments.AppListFragment;
import com.evlavan.SmartUninstaller.fragments.AppPermissionFragment;
import com.evlavan.SmartUninstaller.fragments.AppPushFragment;
import com.evlavan.SmartUninstaller.fragments.AppSecurityFragment;
import com.evlavan.SmartUninstaller.fragments.AppUsageReportFragment;
import com.evlavan.SmartUninstaller.fragments.FavoriteAppsFragment;
import com.evlavan.SmartUninstaller.fragments.MainFragment;
import com.evlavan.SmartUninstaller.fragments.SettingsFragment;
import com.evlavan.SmartUninstaller.fragments.SystemInfoFragment;
import com.evlavan.SmartUninstaller.fragments.UninstallSuggestionsFragment;
import com.evlavan.SmartUninstaller.fragments.UnusedAppsFragment;
import com.evlavan.SmartUninstaller.services.ExternalAppsReceiver;
import com.evlavan.SmartUninstaller.utils.AdmobInterstitialManager;
import com.evlavan.SmartUninstaller.utils.FirebaseAnalyticsManager;
import com.evlavan.SmartUninstaller.utils.FontFitTextView;
import com.evlavan.SmartUninstaller.utils.Logger;
import com.evlavan.SmartUninstaller.utils.SmartWhoNotificationManager;

import java.util.Locale;
import java.util.Objects;

public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    private static final String LOG_TAG1 = "MainActivity";
    private static final String LOG_TAG2 = "SAM";

    private NavigationView navigationView;
    private DrawerLayout drawer;
    /**
     * Created in the constructor, so the field is non-null when onDestroy unregisters it, even if
     * registration failed.
     */
    private ExternalAppsReceiver packageEventReceiver;
    private SharedPreferences prefsDefault;
    private AdmobInterstitialManager interstitialAdManager;

    private LayoutInflater inflater;
    private View abView;
    private ActivityResultLauncher<String> permissionLauncher;

    public MainActivity() {
        this.packageEventReceiver = new ExternalAppsReceiver();
    }

    /**
     * Both header buttons and the back handler rely on this so the drawer does not stay open over
     * the newly chosen screen.
     */
    private void closeDrawerIfOpen() {
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        }
    }

    /**
     * Shows the ad only once the manager reports it loaded; otherwise it logs and returns, and
     * nothing here retries or queues a later display.
     */
    private void displayInterstitial() {
        if (interstitialAdManager != null && interstitialAdManager.isAdLoaded()) {
            interstitialAdManager.showAdIfAvailable();
        } else {
            Logger.d(LOG_TAG1, LOG_TAG2, "Interstitial Ad not ready yet.");
        }
    }

    /**
     * Static accessor that the anonymous back callback uses to reach the drawer field of its
     * enclosing activity.
     */
    public static DrawerLayout getDrawer(MainActivity mainActivity) {
        return mainActivity.drawer;
    }

    /**
     * Any failure while building the filter or registering is logged and swallowed, so onCreate
     * goes on without package-change events.
     */
    private void registerAppPackageReceiver() {
        try {
            IntentFilter appPackageFilter = new IntentFilter();
            appPackageFilter.addAction("android.intent.action.PACKAGE_ADDED");
            appPackageFilter.addAction("android.intent.action.PACKAGE_REMOVED");
            appPackageFilter.addAction("android.intent.action.PACKAGE_REPLACED");
            // Package broadcasts carry a "package:" data URI, so a filter without this scheme
            // would not match them.
            appPackageFilter.addDataScheme("package");
            registerReceiver(this.packageEventReceiver, appPackageFilter);
            Logger.d(LOG_TAG1, LOG_TAG2, "ExternalAppsReceiver started");
        } catch (Exception e) {
            Logger.e(LOG_TAG1, LOG_TAG2, e);
        }
    }

    private void setDefaultFragmentOnStart() {
        // The extra is absent on a normal launch; it is mapped to "" because a switch on a null
        // String throws NullPointerException. For example, no extra gives "", which falls to the
        // default case: MainFragment tagged "MainFragment".
        String targetFragment = getIntent().getStringExtra("INTENT_KIND");
        if (targetFragment == null) targetFragment = "";
        Logger.d(LOG_TAG1, LOG_TAG2, "INTENT setDefaultFragmentOnStart() - targetFragment:" + targetFragment);

        Fragment fragment;
        String tagName;
        switch (targetFragment) {
            case "HOME_WIDGET_SYSTEM_DETAILS":
                fragment = new SystemInfoFragment();
                tagName = "";
                break;
            case "HOME_WIDGET_ADVISOR_LIST":
                fragment = new AppUsageReportFragment();
                tagName = "";
                break;
            case "HOME_WIDGET_SYSTEM_SUMMARY":
                fragment = new MainFragment();
                tagName = "";
                break;
            case "HOME_WIDGET_FAVORITES_LIST":
                fragment = new FavoriteAppsFragment();
                tagName = "FavoriteAppsFragment";
                break;
            case "HOME_WIDGET_APP_SEARCH":
                fragment = new AppListFragment();
                // Passes searchMode "Y" to AppListFragment as an argument, since this intent kind
                // differs from the plain app list only by that flag.
                Bundle args = new Bundle();
                args.putString("searchMode", "Y");
                fragment.setArguments(args);
                tagName = "";
                break;
            case "AppPushFragment":
                fragment = new AppPushFragment();
                tagName = "AppPushFragment";
                break;
            case "AppPermissionFragment":
                fragment = new AppPermissionFragment();
                tagName = "AppPermissionFragment";
                break;
            case "AppSecurityFragment":
                fragment = new AppSecurityFragment();
                tagName = "AppSecurityFragment";
                break;
            case "STATUS_BAR":
                fragment = new MainFragment();
                tagName = "";
                break;
            default:
                fragment = new MainFragment();
                tagName = "MainFragment";
                break;
        }

        // Goes through replaceFragment, so each call adds an entry to the back stack.
        replaceFragment(fragment, tagName);

        // The title always comes from the first entry of nav_drawer_items, uppercased with the US
        // locale so the result does not depend on the device language, whichever fragment the
        // switch chose.
        setTitle(getResources().getStringArray(R.array.nav_drawer_items)[0].toUpperCase(Locale.US));
    }

    private void setNavigationMenuIconTint() {
        // Clearing the view-wide tint list lets each icon keep the colour filter set below,
        // instead of being recoloured by NavigationView.
        navigationView.setItemIconTintList(null);
        final int[] iconIdsToMenu = {
            R.id.left_main_menu_01,
            R.id.left_main_menu_11,
            R.id.left_main_menu_02,
            R.id.left_main_menu_03,
            R.id.left_main_menu_10,
            R.id.left_main_menu_04,
            R.id.left_main_menu_15,
            R.id.left_main_menu_06,
            R.id.left_main_menu_07,
            R.id.left_main_menu_16,
            R.id.left_main_menu_17,
            R.id.left_main_menu_18
        };
        final int[] iconColors = {
            0xFFFF1744,
            0xFFFF6D00,
            0xFFFFD600,
            0xFF00E676,
            0xFF00E5FF,
            0xFF2979FF,
            0xFF651FFF,
            0xFFFF1493,
            0xFFFF4081,
            0xFF00BFA5,
            0xFFFF9100,
            0xFF76FF03
        };
        // Ids and colours are paired by index, and the loop is bounded by the id array, so
        // iconColors must be at least as long as iconIdsToMenu. Ids missing from the inflated
        // menu, or items without an icon, are skipped.
        for (int i = 0; i < iconIdsToMenu.length; i++) {
            MenuItem menuItem = navigationView.getMenu().findItem(iconIdsToMenu[i]);
            if (menuItem != null && menuItem.getIcon() != null) {
                // mutate() gives this icon its own drawable state, so the filter does not spread
                // to other drawables loaded from the same resource.
                Drawable compatDrawable = DrawableCompat.wrap(menuItem.getIcon()).mutate();
                compatDrawable.setColorFilter(BlendModeColorFilterCompat.createBlendModeColorFilterCompat(iconColors[i], BlendModeCompat.SRC_ATOP));
                menuItem.setIcon(compatDrawable);
            }
        }
    }

    private void setRuntimePermissionIfNeeded() {
        // The launcher is registered on every call because registerForActivityResult must run
        // before the activity is started, which calling from onCreate satisfies. A denial shows a
        // toast; a grant needs no action.
        this.permissionLauncher = registerForActivityResult(
            new ActivityResultContracts.RequestPermission(),
            isGranted -> {
                if (!isGranted) {
                    Toast.makeText(this, getString(R.string.text_perm_denied), Toast.LENGTH_SHORT).show();
                }
            });
        // POST_NOTIFICATIONS is a runtime permission only from API 33, so older devices skip the
        // request and the notifications posted later need no prompt there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_DENIED) {
                this.permissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS);
            }
        }
    }

    private void setupActionBarAndDrawer() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Set custom action bar view
        this.inflater = LayoutInflater.from(this);
        // Inflated with no parent, so the root's layout params are dropped. The view is kept in
        // abView so setActionBarTitle can later change its text.
        this.abView = inflater.inflate(R.layout.actionbar_custom_title, null);
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayShowCustomEnabled(true);
            supportActionBar.setDisplayShowTitleEnabled(false);
            supportActionBar.setCustomView(this.abView);
        }

        this.drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle actionBarDrawerToggle = new ActionBarDrawerToggle(this, this.drawer, toolbar, R.string.text_navi_drawer_open, R.string.text_navi_drawer_close);
        this.drawer.addDrawerListener(actionBarDrawerToggle);
        // syncState aligns the toolbar's drawer indicator with the drawer's current open or closed
        // state.
        actionBarDrawerToggle.syncState();

        this.navigationView = findViewById(R.id.nav_view);
        this.navigationView.setNavigationItemSelectedListener(this);
        setNavigationMenuIconTint();
    }

    private void setupBackPressedDispatcher() {
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                // Decision order: an open drawer is closed first; any screen other than
                // MainFragment goes back to MainFragment and checks the first menu item; only on
                // MainFragment with the drawer closed does Back finish the activity.
                Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
                if (getDrawer(MainActivity.this).isDrawerOpen(GravityCompat.START)) {
                    getDrawer(MainActivity.this).closeDrawer(GravityCompat.START);
                } else if (!(currentFragment instanceof MainFragment)) {
                    replaceFragment(new MainFragment(), "MainFragment");
                    setNavigationView(0);
                } else {
                    finish();
                }
            }
        });
    }

    private void setupInterstitialAd() {
        this.interstitialAdManager = new AdmobInterstitialManager(this, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        this.interstitialAdManager.loadAd();
    }

    private void setupNavigationHeader() {
        // Each header button closes the drawer before acting. Three of them swap fragments through
        // replaceFragment, so those choices are pushed on the back stack; the other two start
        // separate activities.
        View headerLayout = navigationView.inflateHeaderView(R.layout.nav_header_main);
        headerLayout.findViewById(R.id.imageSecurity).setOnClickListener(v -> {
            closeDrawerIfOpen();
            replaceFragment(new AppSecurityFragment(), "SecurityDiagnosisFragment");
        });
        headerLayout.findViewById(R.id.imageFavorite).setOnClickListener(v -> {
            closeDrawerIfOpen();
            replaceFragment(new FavoriteAppsFragment(), "FavoriteAppsFragment");
        });
        headerLayout.findViewById(R.id.imageSuggestion).setOnClickListener(v -> {
            closeDrawerIfOpen();
            replaceFragment(new UninstallSuggestionsFragment(), "UninstallSuggestionsFragment");
        });
        headerLayout.findViewById(R.id.imageInfo).setOnClickListener(v -> {
            closeDrawerIfOpen();
            startActivity(new Intent(this, AppInfoActivity.class));
        });
        headerLayout.findViewById(R.id.imageSetting).setOnClickListener(v -> {
            closeDrawerIfOpen();
            startActivity(new Intent(this, AppSettingsActivity.class));
        });
    }

    private void setupStatusbarAndPlanNotification() {
        try {
            // The preference is stored as a string and parsed here. A non-numeric value throws
            // NumberFormatException, which is logged, and the first notification is then not
            // posted.
            int notificationLinkState = Integer.parseInt(this.prefsDefault.getString("PREFERENCE_STATUSBAR_INTEGRATION", "0"));
            SmartWhoNotificationManager.sendNotificationForNotiLink(getApplicationContext(), notificationLinkState);
        } catch (Exception e) {
            Logger.e(LOG_TAG1, LOG_TAG2, e);
        }
        // Kept in its own try block, so a failure posting the first notification does not stop the
        // second one.
        try {
            boolean showPlanNotification = this.prefsDefault.getBoolean("PREFERENCE_SHOW_PLAN_NOTIFICATION", true);
            SmartWhoNotificationManager.sendNotificationForSAMPreview(getApplicationContext(), showPlanNotification);
        } catch (Exception e) {
            Logger.e(LOG_TAG1, LOG_TAG2, e);
        }
    }

    /**
     * Only the four tags below show an ad. For example, the menu item left_main_menu_06 gives tag
     * "SystemInfoFragment", which returns true, while left_main_menu_02 gives
     * "AppUsageStatsFragment", which returns false.
     */
    private boolean shouldShowInterstitialAd(@NonNull String fragmentTag) {
        switch (fragmentTag) {
            case "UninstallSuggestionsFragment":
            case "UnusedAppsFragment":
            case "SystemInfoFragment":
            case "AppBackupFragment":
                return true;
            default:
                return false;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        setupActionBarAndDrawer();
        setupNavigationHeader();

        // Must be assigned before setupStatusbarAndPlanNotification, which reads this field.
        this.prefsDefault = PreferenceManager.getDefaultSharedPreferences(this);
        setRuntimePermissionIfNeeded();
        // On API 26+ a notification on a channel that does not exist is dropped, so the channels
        // are created before the two ongoing notifications are posted.
        SmartWhoNotificationManager.createChannel(getApplicationContext());
        setupStatusbarAndPlanNotification();
        setupInterstitialAd();

        registerAppPackageReceiver();
        setupBackPressedDispatcher();

        Logger.d(LOG_TAG1, LOG_TAG2, "INTENT onCreate()");
        // On recreation the FragmentManager restores the previous fragment itself. Choosing a
        // default again would replace it and push an extra back-stack entry.
        if (savedInstanceState == null) {
            setDefaultFragmentOnStart();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        try {
            // unregisterReceiver throws IllegalArgumentException if registration had failed in
            // onCreate; the exception is caught and logged so super.onDestroy still runs.
            unregisterReceiver(this.packageEventReceiver);
            Logger.d(LOG_TAG1, LOG_TAG2, "ExternalAppsReceiver stopped");
        } catch (Exception e) {
            Logger.e(LOG_TAG1, LOG_TAG2, e);
        }
        super.onDestroy();
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        // fragment and tag stay null for an id not listed below. The drawer is then only closed,
        // and true still marks the item as selected.
        Fragment fragment = null;
        String tag = null;
        int itemId = menuItem.getItemId();

        if (itemId == R.id.left_main_menu_01) {
            fragment = new AppListFragment();
            tag = "AppListFragment";
        } else if (itemId == R.id.left_main_menu_11) {
            fragment = new FavoriteAppsFragment();
            tag = "FavoriteAppsFragment";
        } else if (itemId == R.id.left_main_menu_02) {
            fragment = new AppUsageReportFragment();
            tag = "AppUsageStatsFragment";
        } else if (itemId == R.id.left_main_menu_03) {
            fragment = new UnusedAppsFragment();
            tag = "UnusedAppsFragment";
        } else if (itemId == R.id.left_main_menu_04) {
            fragment = new AppBackupFragment();
            tag = "AppBackupFragment";
        } else if (itemId == R.id.left_main_menu_06) {
            fragment = new SystemInfoFragment();
            tag = "SystemInfoFragment";
        } else if (itemId == R.id.left_main_menu_07) {
            fragment = new SettingsFragment();
            tag = "SettingsFragment";
        } else if (itemId == R.id.left_main_menu_10) {
            fragment = new UninstallSuggestionsFragment();
            tag = "UninstallSuggestionsFragment";
        } else if (itemId == R.id.left_main_menu_15) {
            fragment = new AppPermissionFragment();
            tag = "AppPermissionFragment";
        } else if (itemId == R.id.left_main_menu_16) {
            fragment = new MainFragment();
            tag = "MainFragment";
        } else if (itemId == R.id.left_main_menu_17) {
            fragment = new AppPushFragment();
            tag = "AppPushFragment";
        } else if (itemId == R.id.left_main_menu_18) {
            fragment = new AppSecurityFragment();
            tag = "AppSecurityFragment";
        }

        if (fragment != null) {
            // The ad check runs before the transaction, so the interstitial covers the switch.
            // Ad-free buyers and a missing manager skip it.
            if (interstitialAdManager != null && !interstitialAdManager.isAdFreePurchased()) {
                if (shouldShowInterstitialAd(tag)) {
                    Logger.d(LOG_TAG1, LOG_TAG2, "ADS Interstitial Ad called!!! (fragment)");
                    displayInterstitial();
                }
            }

            // Unlike replaceFragment, this replacement is not added to the back stack. Back from a
            // drawer-chosen screen is handled by the dispatcher callback, which loads
            // MainFragment.
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.fragment_container, fragment, tag);
            transaction.commit();
            // Runs the commit at once, so a lookup of fragment_container right after this method
            // sees the new fragment.
            fragmentManager.executePendingTransactions();
        }

        ((DrawerLayout) findViewById(R.id.drawer_layout)).closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent replaces the stored launch intent, so setDefaultFragmentOnStart reads the new
        // "INTENT_KIND" extra instead of the original one.
        setIntent(intent);
        Logger.d(LOG_TAG1, LOG_TAG2, "INTENT onNewIntent()");
        setDefaultFragmentOnStart();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the refresh action is handled here; every other item goes to the default handling.
        if (item.getItemId() != R.id.action_refresh) {
            return super.onOptionsItemSelected(item);
        }
        Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        if (currentFragment != null) {
            // Detaching destroys the fragment's view and re-attaching builds it again, so the
            // current screen reloads without a new instance. The pending detach is executed before
            // the attach so the two steps are applied in that order.
            getSupportFragmentManager().beginTransaction().detach(currentFragment).commit();
            getSupportFragmentManager().executePendingTransactions();
            getSupportFragmentManager().beginTransaction().attach(currentFragment).commit();
        }
        return true;
    }

    @Override
    public void onResume() {
        Logger.d(LOG_TAG1, LOG_TAG2,"onResume()");
        super.onResume();
        // Logged on each resume, so returning from another activity records another screen view.
        FirebaseAnalyticsManager.getInstance(this).logScreenView("APPMGR_MainActivity", "APPMGR_MainActivity");
    }

    /**
     * Pushes an unnamed back-stack entry and executes it at once, so the new fragment is in place
     * when this returns. The container id is the same one the Back handler and refresh action
     * query.
     */
    public void replaceFragment(Fragment targetFragment, String tag) {
        FragmentManager fm = getSupportFragmentManager();
        fm.beginTransaction()
            .replace(R.id.fragment_container, targetFragment, tag)
            .addToBackStack(null)
            .commit();
        fm.executePendingTransactions();
    }

    /**
     * abView is inflated in setupActionBarAndDrawer, so this must be called after onCreate has
     * run. requireNonNull throws if no support action bar was set.
     */
    public void setActionBarTitle(String pageTitle) {
        Logger.d(LOG_TAG1, LOG_TAG2, "setActionBarTitle() title : " + pageTitle);
        ((FontFitTextView) this.abView.findViewById(R.id.acionbar_title)).setText(pageTitle);
        Objects.requireNonNull(getSupportActionBar()).setCustomView(this.abView);
    }

    /**
     * Walks only the top-level menu items: the matching id is checked and all others are cleared.
     * An id that matches none leaves every item unchecked.
     */
    public void setDrawerMenuChecked(int menuItemId) {
        NavigationView navigationView = findViewById(R.id.nav_view);
        if (navigationView != null) {
            Menu menu = navigationView.getMenu();
            for (int i = 0; i < menu.size(); i++) {
                MenuItem item = menu.getItem(i);
                item.setChecked(item.getItemId() == menuItemId);
            }
        }
    }

    /**
     * getItem throws for an index outside the menu's range; that exception is caught and logged
     * instead of failing the caller. The Back handler uses index 0.
     */
    public void setNavigationView(int index) {
        try {
            this.navigationView.getMenu().getItem(index).setChecked(true);
        } catch (Exception e) {
            Logger.e(LOG_TAG1, LOG_TAG2, e);
        }
    }
}
