/*
 * Hosts the app's main screen: a toolbar with a navigation drawer whose items swap fragments into
 * one container, each tagged with a fixed screen name. onCreate picks the first fragment from the
 * launching intent's INTENT_KIND extra, wires the drawer header buttons to two other activities,
 * asks for notification permission on newer Android, applies the notification preferences,
 * preloads an interstitial ad and registers a package-change receiver that onDestroy unregisters.
 * The tag strings used in onCreate, onNavigationItemSelected and the back callback must match,
 * since back compares the current fragment's tag with "AppListFragment" to choose between
 * finishing and returning to the list. The loaded ad lives in one field that the drawer handler
 * shows and the ad callbacks clear.
 */
package com.evlavan.SmartUninstaller;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.BlendModeColorFilterCompat;
import androidx.core.graphics.BlendModeCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.preference.PreferenceManager;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.material.navigation.NavigationView;
import com.evlavan.SmartUninstaller.activity.AppSettingsActivity;
import com.evlavan.SmartUninstaller.activity.ProgramInfo;
import com.evlavan.SmartUninstaller.service.ExternalAppsReceiver;
import com.evlavan.SmartUninstaller.util.FontFitTextView;

import listener.PermissionResultCallback;

import java.util.List;
import java.util.Locale;

import permission.PermissionRequester;

import fragments.SystemInfoFragment;
import fragments.UnusedAppsFragment;
import fragments.AppBackupFragment;
import fragments.AppListFragment;
import fragments.AppToSdcardFragment;
import fragments.AppUsageStatsFragment;
import fragments.SettingsFragment;

import planner.StatusPlannerFragment;

import utils.FileSizeFormatter;
import utils.Logger;
import utils.NotificationSettings;

/**
 * Also acts as the drawer's item listener, so selections in navigationView arrive at
 * onNavigationItemSelected.
 */
public class AppManagerActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
	
	/**
	 * Read from the same string array as menuTitles; only element 0 is used here, as the initial
	 * title.
	 */
	private String [] defaultTitles = null;

	NavigationView navigationView = null;
	String [] menuTitles;
	LayoutInflater inflater;
	View actionBarView;
	ImageView programInfoButton, settingsButton;
	/**
	 * Null until an ad finishes loading, and null again after it is dismissed or fails to show;
	 * displayInterstitial2 checks it before showing.
	 */
	private InterstitialAd interstitialAd;
	DrawerLayout drawerLayout = null;
    /**
     * Tag of the last drawer selection, including "TaskListFragment" for ids that open no
     * fragment.
     */
    private String currentTag = null;
    public SharedPreferences preferences = null;
	public Context appContext = null;
	/**
	 * Created with the activity; registered in onCreate and unregistered in onDestroy, one pairing
	 * per instance.
	 */
	final ExternalAppsReceiver externalAppsReceiver = new ExternalAppsReceiver();
	int selectedIndex = 0;
	/**
	 * Starts empty, so a fresh instance always reads INTENT_KIND in onCreate; onNewIntent
	 * overwrites it later.
	 */
	String targetFragment = "";

	//---------------------------------------------------------------------------------------------	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_appbase);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayShowCustomEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		inflater = LayoutInflater.from(this);
		// Inflated once and kept so setActionBarTitle2 can reuse the same custom title view;
		// custom display was enabled and the default title hidden just above for it.
		actionBarView = inflater.inflate(R.layout.actionbar_custom_title, null);
		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
		drawerLayout.addDrawerListener(toggle);
		// syncState runs after the listener is added so the toolbar's drawer icon matches the
		// drawer's current open or closed state.
		toggle.syncState();
		navigationView = (NavigationView) findViewById(R.id.nav_view);
		navigationView.setNavigationItemSelectedListener(this);
		try {
			// Clearing the tint list lets each icon keep the color filter set below instead of one
			// shared tint; a missing item or icon throws and is caught, leaving the remaining
			// icons unfiltered.
			navigationView.setItemIconTintList(null);
			navigationView.getMenu().findItem(R.id.nav_app_list).getIcon().setColorFilter(BlendModeColorFilterCompat.createBlendModeColorFilterCompat(0xfff44336, BlendModeCompat.SRC_ATOP));
			navigationView.getMenu().findItem(R.id.nav_app_usage_stats).getIcon().setColorFilter(BlendModeColorFilterCompat.createBlendModeColorFilterCompat(0xff03a9f4, BlendModeCompat.SRC_ATOP));
			navigationView.getMenu().findItem(R.id.nav_app_to_sdcard).getIcon().setColorFilter(BlendModeColorFilterCompat.createBlendModeColorFilterCompat(0xff009688, BlendModeCompat.SRC_ATOP));
			navigationView.getMenu().findItem(R.id.nav_unused_app).getIcon().setColorFilter(BlendModeColorFilterCompat.createBlendModeColorFilterCompat(0xffffc107, BlendModeCompat.SRC_ATOP));
			navigationView.getMenu().findItem(R.id.nav_app_backup_list).getIcon().setColorFilter(BlendModeColorFilterCompat.createBlendModeColorFilterCompat(0xff9c27b0, BlendModeCompat.SRC_ATOP));
			navigationView.getMenu().findItem(R.id.nav_systeminfo).getIcon().setColorFilter(BlendModeColorFilterCompat.createBlendModeColorFilterCompat(0xff3f51b5, BlendModeCompat.SRC_ATOP));
			navigationView.getMenu().findItem(R.id.nav_settings).getIcon().setColorFilter(BlendModeColorFilterCompat.createBlendModeColorFilterCompat(0xffff9800, BlendModeCompat.SRC_ATOP));
		} catch (Exception e) {
			e.printStackTrace();
		}

		View headerView = navigationView.inflateHeaderView(R.layout.nav_header_main);
		menuTitles = getResources().getStringArray(R.array.nav_titles);
		defaultTitles = getResources().getStringArray(R.array.nav_titles);
		try {
			if (targetFragment == null || targetFragment.equals("")) {
				targetFragment = getIntent().getStringExtra("INTENT_KIND");
				Logger.log("AppBaseActivity", "SAM", "onCreate() targetFragment 1 : " + targetFragment);
			} else {
				Logger.log("AppBaseActivity", "SAM", "onCreate() targetFragment 2 : " + targetFragment);
			}
		} catch (Exception e) {
			targetFragment = "";
		}

		// Default screen in case no branch below replaces it.
		Fragment fragment = new AppListFragment();
		try {
			if (targetFragment.equals("STATUS_PLANNER")) {
				fragment = new StatusPlannerFragment();			
			} else if (targetFragment.equals("STATUS_BAR")) {
				fragment = new AppListFragment();
			} else if (targetFragment.equals("HOME_WIDGET_11")) {
				fragment = new SystemInfoFragment();			
			} else if (targetFragment.equals("HOME_WIDGET_13")) {
				fragment = new StatusPlannerFragment();			
			} else if (targetFragment.equals("HOME_WIDGET_15")) {
				// Same list screen as the default, but its arguments carry searchMode set to "Y".
				fragment = new AppListFragment();
				try {
					Bundle searchBundle = new Bundle();
					searchBundle.putString("searchMode", "Y");
					fragment.setArguments(searchBundle);
				} catch (Exception e1) {
					e1.printStackTrace();
				}				
			} else {
				fragment = new AppListFragment();			
			}			
		} catch (Exception e) {
			// getStringExtra returns null when the extra is absent, so the first equals call
			// throws and this catch lands on the app list; a plain launcher start shows
			// AppListFragment this way.
			fragment = new AppListFragment();
		}
		
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		// Each fragment chosen here is tagged with its own screen name, even a StatusPlannerFragment
		// or SystemInfoFragment opened from a widget. The back handler compares against this tag, so
		// pressing back on a screen opened from a widget returns to the app list.
		String initialTag = (fragment instanceof AppListFragment) ? "AppListFragment"
				: (fragment instanceof SystemInfoFragment) ? "SystemInfoFragment" : "StatusPlannerFragment";
		fragmentTransaction.replace(R.id.fragment_container, fragment, initialTag);
		fragmentTransaction.commit();
		// Runs the commit at once, so the fragment is in the container before onCreate continues
		// and before the back callback can look it up.
		fragmentManager.executePendingTransactions();
		// The title always comes from the first entry of nav_titles, whichever fragment was chosen
		// above.
		setTitle(defaultTitles[0].toUpperCase(Locale.US));	

        // Assigned only after the first fragment transaction has executed, so code run during that
        // transaction still sees appContext and preferences as null.
        appContext = getApplicationContext();


		preferences = PreferenceManager.getDefaultSharedPreferences(this);

		// Each header button closes the drawer if it is open before starting its activity, so the
		// drawer is already shut when the user comes back.
		programInfoButton = (ImageView) headerView.findViewById(R.id.drawer_program_info);
		programInfoButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					if (drawerLayout.isDrawerOpen(Gravity.START)) {
						drawerLayout.closeDrawer(Gravity.START);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				Intent i = new Intent(AppManagerActivity.this, ProgramInfo.class);
				startActivity(i);		
			}
		});
		settingsButton = (ImageView) headerView.findViewById(R.id.drawer_settings);
		settingsButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				try {
					if (drawerLayout.isDrawerOpen(Gravity.START)) {
						drawerLayout.closeDrawer(Gravity.START);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				Intent i = new Intent(AppManagerActivity.this, AppSettingsActivity.class);
				startActivity(i);		
			}
		});

		// Granting needs no action; a denial shows a short toast with the message followed by the
		// list of denied permissions.
		PermissionResultCallback resultCallback = new PermissionResultCallback() {
			@Override
			public void onPermissionGranted() {
			}
			@Override
			public void onPermissionDenied(List<String> deniedPermissions) {
				try {
					Toast.makeText(getApplicationContext(), getString(R.string.msg_permission_denied) + "\n" + deniedPermissions.toString(), Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
					e.printStackTrace();
				}				
			}
		};
		// POST_NOTIFICATIONS is a runtime permission only from API 33, so older versions skip the
		// request entirely.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_DENIED) {
				PermissionRequester.instance()
					.callback(resultCallback)
					.rationale(getString(R.string.msg_permission_notification))
					.permission(Manifest.permission.POST_NOTIFICATIONS)
					.request();
			}
		}

		// The preference is stored as a string and parsed to an int here; with nothing stored, the
		// default "0" gives 0.
		int statusBarIntegration = Integer.parseInt(preferences.getString("PREFERENCE_STATUSBAR_INTEGRATION", "0"));
		Logger.log("AppBaseActivity", "SAM", "PREFERENCE_STATUSBAR_INTEGRATION : " + statusBarIntegration);	
		try {
			NotificationSettings.setStatusBarIntegration(getApplicationContext(), statusBarIntegration);			
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			// Defaults to true, so plan notifications stay on until the preference is turned off.
			boolean planNotification = preferences.getBoolean("PREFERENCE_SHOW_PLAN_NOTIFICATION", true);	
			Logger.log("AppBaseActivity", "SAM", "PREFERENCE_SHOW_PLAN_NOTIFICATION : " + planNotification);
			NotificationSettings.setPlanNotification(getApplicationContext(), planNotification);
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			AdRequest adRequest = new AdRequest.Builder().build();	
			// Loading is asynchronous; the result arrives in the callback below, and nothing shows
			// the ad until displayInterstitial2 is called.
			InterstitialAd.load(this, "YOUR_ADMOB_INTERSTITIAL_AD_UNIT_ID", adRequest,
					new InterstitialAdLoadCallback() {
						@Override
						public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
						// The interstitialAd reference will be null until an ad is loaded.
							AppManagerActivity.this.interstitialAd = interstitialAd;
							Logger.log("AppBaseActivity", "SAM", "ADS InterstitialAd InterstitialAdLoadCallback onAdLoaded() - onAdLoaded 광고 송출 준비된 상태");

							interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
								@Override
								public void onAdDismissedFullScreenContent() {
									// Dropping the reference after dismissal means each loaded ad
									// is shown at most once; no new load is started here, so later
									// calls find null.
									AppManagerActivity.this.interstitialAd = null;
									Logger.log("AppBaseActivity", "SAM", "ADS InterstitialAd setFullScreenContentCallback " + " onAdDismissedFullScreenContent()" + " - The ad was dismissed.");
								}
								@Override
								public void onAdFailedToShowFullScreenContent(AdError adError) {
									// A failed show also clears the field, so the same ad is not
									// tried again.
									AppManagerActivity.this.interstitialAd = null;
									Logger.log("AppBaseActivity", "SAM", "ADS InterstitialAd setFullScreenContentCallback " + " onAdDismissedFullScreenContent()" + " - The ad failed to show.");
								}
								@Override
								public void onAdShowedFullScreenContent() {
									Logger.log("AppBaseActivity", "SAM", "ADS InterstitialAd setFullScreenContentCallback " + " onAdDismissedFullScreenContent()" + " - The ad was shown.");
								}
							});
						}
						@Override
						public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
							Logger.log("AppBaseActivity", "SAM", "ADS InterstitialAd onAdLoaded() - 광고 송출 상태 에러 loadAdError.getMessage(): " + loadAdError.getMessage());
							// Refers to the activity's field, since this callback has no parameter
							// of that name.
							interstitialAd = null;
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}

		// split keeps the part before the first "/Android", e.g.
		// "/storage/emulated/0/Android/data/x" gives "/storage/emulated/0"; a path without it is
		// logged whole.
		Logger.log("AppBaseActivity", "SAM", "sdcard_path : " + FileSizeFormatter.getStoragePath(getApplicationContext()).split("/Android")[0]);

		try {
			IntentFilter filter = new IntentFilter();
			filter.addAction(Intent.ACTION_PACKAGE_ADDED);
			filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
			filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
			// Package broadcasts carry a package: data URI, so without this scheme the filter
			// would match none of the three actions.
			filter.addDataScheme("package");
			registerReceiver(externalAppsReceiver, filter);
			Logger.log("AppBaseActivity", "SAM", "ExternalAppsReceiver 시작 *************************");
		} catch (Exception e) {
			e.printStackTrace();
		}


		// No transaction in this class adds to the back stack, so this callback alone decides what
		// back does.
		OnBackPressedCallback callback = new OnBackPressedCallback(true /* enabled by default */) {
			@Override
			public void handleOnBackPressed() {
				MenuItem selectedMenu = navigationView.getMenu().getItem(0);
				// Whatever currently fills the container; its tag is one of the names given in
				// onCreate or onNavigationItemSelected.
				Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
				String lastTag = fragment.getTag();
				Logger.log("AppBaseActivity", "SAM", "onBackPressed() lastTag : " + lastTag);

				DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
				// An open drawer takes the back press first, so back with the drawer open never
				// leaves the screen.
				if (drawer.isDrawerOpen(Gravity.START)) {
					drawer.closeDrawer(Gravity.START);
				} else {
					if (lastTag.equals("AppListFragment")) {
						Logger.log("AppBaseActivity", "SAM", "onBackPressed() Here 1");
						finish();
					} else {
						Logger.log("AppBaseActivity", "SAM", "onBackPressed() Here 2");
						FragmentManager fragmentManager = getSupportFragmentManager();
						FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
						// Example: back on "SettingsFragment" puts a new AppListFragment tagged
						// "AppListFragment" in its place, so a second back finishes the activity.
						fragmentTransaction.replace(R.id.fragment_container, new AppListFragment(), "AppListFragment");
						fragmentTransaction.commit();
						// Item 0 is checked by position rather than id, so the app list must stay
						// first in the drawer menu.
						selectedMenu.setChecked(true);
					}
				}
			}
		};
		getOnBackPressedDispatcher().addCallback(this, callback);

	}
	
	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes later getIntent calls return this intent instead of the one that started
		// the activity.
		setIntent(intent);
		try {
			// Only the field changes here; the fragment chosen in onCreate stays in the container.
			targetFragment = getIntent().getStringExtra("INTENT_KIND");
			Logger.log("AppBaseActivity", "SAM", "onNewIntent() targetFragment : " + targetFragment);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	//---------------------------------------------------------------------------------------------
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_base, menu);
		return true;
	}

	//---------------------------------------------------------------------------------------------
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.action_update) {
			try {
				Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
				FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
				// Detaching and reattaching the same fragment destroys and rebuilds its view,
				// refreshing the current screen without a new instance; an empty container throws
				// and is caught.
				fragmentTransaction.detach(fragment);
				fragmentTransaction.attach(fragment);
				fragmentTransaction.commit();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Every item, action_update included after its refresh, still falls through to super.
		return super.onOptionsItemSelected(item);
	}

	//---------------------------------------------------------------------------------------------
	@Override
	public boolean onNavigationItemSelected(MenuItem item) {
		Fragment fragment = null;
		String fragmentTag = null;
		int id = item.getItemId();
		// Each tag string here must match the names onCreate and the back callback use.
		if (id == R.id.nav_app_list) {
			fragment = new AppListFragment();
			fragmentTag = "AppListFragment";
		} else if (id == R.id.nav_app_usage_stats) {
			fragment = new AppUsageStatsFragment();
			fragmentTag = "AppUsageStatsFragment";
		} else if (id == R.id.nav_unused_app) {
			fragment = new UnusedAppsFragment();
			fragmentTag = "UnusedAppsFragment";
		} else if (id == R.id.nav_app_backup_list) {
			fragment = new AppBackupFragment();            
			fragmentTag = "AppBackupFragment";
		} else if (id == R.id.nav_systeminfo) {
			fragment = new SystemInfoFragment();
			fragmentTag = "SystemInfoFragment";
		} else if (id == R.id.nav_settings) {
			fragment = new SettingsFragment();
			fragmentTag = "SettingsFragment";
		} else if (id == R.id.nav_app_to_sdcard) {
			fragment = new AppToSdcardFragment();			
			fragmentTag = "AppToSdcardFragment";
		} else {
			// Unknown ids open nothing but still record a tag, close the drawer and return true.
			fragment = null;		
			fragmentTag = "TaskListFragment";
		}
		currentTag = fragmentTag;

		if (fragment != null) {
			// The ad is requested before the switch, only for these two screens, and it appears
			// only if one is loaded.
			if (currentTag.equals("SystemInfoFragment") || currentTag.equals("SettingsFragment")) {
				Logger.log("AppBaseActivity", "SAM", "ads_logger Interstitial Ad called!!! (fragment)");
				displayInterstitial2();
			}
			
			FragmentManager fragmentManager = getSupportFragmentManager();
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			fragmentTransaction.replace(R.id.fragment_container, fragment, currentTag);
			fragmentTransaction.commit();
			// Executes the replace at once, so findFragmentById sees the new fragment as soon as
			// this method returns.
			fragmentManager.executePendingTransactions();
		}

		DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
		drawer.closeDrawer(Gravity.START);
		// Returning true marks the tapped item as selected in the drawer.
		return true;
	}

	//---------------------------------------------------------------------------------------------
	public void checkNavigationItem(int num) {
		Logger.log("AppBaseActivity", "SAM", "setNavigationView() num : " + num);
		try {
			navigationView.getMenu().getItem(num).setChecked(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onStart(){
		Logger.log("AppBaseActivity", "SAM", "onStart()");		
		super.onStart();
	}

	//---------------------------------------------------------------------------------------------
	@Override
	public void onResume(){
		Logger.log("AppBaseActivity", "SAM", "onResume()");
		super.onResume();
	}

	//---------------------------------------------------------------------------------------------
	@Override
	protected void onDestroy() {
		Logger.log("AppBaseActivity", "SAM", "onDestroy()");
		
		try {
			// Pairs with the registration in onCreate; if that registration failed, this throws
			// and is caught, and super.onDestroy still runs.
			unregisterReceiver(externalAppsReceiver);
			Logger.log("AppBaseActivity", "SAM", "ExternalAppsReceiver 종료 *************************");
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	/**
	 * Shows the preloaded ad only when one is held and otherwise only logs; the field is cleared
	 * by the content callback, not here.
	 */
	public void displayInterstitial2() {
		Logger.log("AppBaseActivity", "SAM", "ads_logger displayInterstitial()");
		try {
			if (interstitialAd != null) {
				Logger.log("AppBaseActivity", "SAM", "ADS displayInterstitial() InterstitialAd 광고 호출함");
				interstitialAd.show(this);
			} else {
				Logger.log("AppBaseActivity", "SAM", "ADS displayInterstitial() InterstitialAd 광고 호출 (조건 - mInterstitialAd 상태, Common.USE_ADMOB_INTERSTITIAL 등 ) 안됨... 체크할 것");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    /**
     * Sets the text on the kept custom view and installs that view on the action bar on each call,
     * so the first call is what makes the custom title appear.
     */
    public void setActionBarTitle2(String title) {
        Logger.log("AppBaseActivity", "SAM", "setActionBarTitle() title : " + title);
        FontFitTextView mTitleTv = (FontFitTextView) actionBarView.findViewById(R.id.custom_title_text);
        mTitleTv.setText(title);
        getSupportActionBar().setCustomView(actionBarView);
    }
	
}
