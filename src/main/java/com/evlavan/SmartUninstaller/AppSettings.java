/*
 * Shows the settings screen and turns preference edits into broadcasts. On API levels above 10 the
 * preferences are hosted by a SettingsFragment; otherwise they are loaded directly from
 * app_settings. While the listener is registered, changes to the status bar keys resend the status
 * bar integration broadcast that AppBaseActivity also sends at startup, and changes to the plan
 * notification keys send an update with the display flag and kind. Back and the finishAppSettings
 * preference both close the screen with a fade transition.
 */
package com.evlavan.SmartUninstaller;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.view.Window;

import com.google.analytics.tracking.android.p;
import com.evlavan.SmartUninstaller.Utils.Logger;

@SuppressWarnings("deprecation")
public class AppSettings extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener,
Preference.OnPreferenceClickListener {
	
	/**
	 * Preference XML used only on the pre-fragment path in onCreate.
	 */
	static int preferencesXml = R.xml.app_settings;
	
	SharedPreferences preferences;

	String sBackground;
	
	/**
	 * onBackPressed
	 */
	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.fade, R.anim.hold);
	}
	
	/**
	 * onCreate
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {		
		// Window features must be requested before any content is added, so this call comes before
		// super.onCreate and setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		super.onCreate(savedInstanceState);
		
		// PreferenceFragment exists from API 11, so older releases take the deprecated
		// addPreferencesFromResource path.
		if(Build.VERSION.SDK_INT>10) {
			getFragmentManager().beginTransaction().replace(android.R.id.content, new SettingsFragment()).commit();
		}
		else {
			addPreferencesFromResource(preferencesXml);
		}
		
		setContentView(R.layout.app_settings);
		
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
	}
	
	/**
	 * onPause
	 */
	@Override
	protected void onPause() {
		Logger.debug("AppSettings", "SmartUninstaller","onPause");

		super.onPause();
		
		PreferenceManager.getDefaultSharedPreferences(this).registerOnSharedPreferenceChangeListener(this);		
	}
	
	/**
	 * onPreferenceClick
	 */
	@Override
	public boolean onPreferenceClick(Preference oPreference) {
		Logger.debug("AppSettings", "SmartUninstaller","onPreferenceClick()");
		
		// Only the finishAppSettings key closes the screen; every click returns true, which marks
		// it as handled.
		if(oPreference.getKey().equals("finishAppSettings")) {
			finish();
			overridePendingTransition(R.anim.fade, R.anim.hold);
		}
		return true;
	}


	/**
	 * onResume
	 */
	@SuppressWarnings("deprecation")
	@Override
	protected void onResume() {
		Logger.debug("AppSettings", "SmartUninstaller","onResume");
		super.onResume();
		
		// Registration makes onSharedPreferenceChanged run for later edits to the default
		// preferences.
		PreferenceManager.getDefaultSharedPreferences(this).registerOnSharedPreferenceChangeListener(this);
		// A transparent background and a cache color hint of 0 keep the list from drawing an
		// opaque color behind its rows while scrolling.
		getListView().setBackgroundColor(Color.TRANSPARENT);
		getListView().setCacheColorHint(0); 

		sBackground = preferences.getString("PREFERENCE_BACKGROUND_THEME", "A");
	}

	/**
	 * onSharedPreferenceChanged
	 */
	@Override
	public void onSharedPreferenceChanged(SharedPreferences oSharedPreference, String sKey) {
		int nStatus = 0;
		int nAppearance = 0;
		boolean bInversion = false;
		Logger.debug("AppSettings", "SmartUninstaller","TRACE0930 onSharedPreferenceChanged() - key : " + sKey);
		
		// A change to the status integration, appearance or inversion key sends a status bar
		// update broadcast.
		if("PREFERENCE_STATUSBAR_INTEGRATION".equals(sKey) || "PREFERENCE_APPEARANCE".equals(sKey) || "PREFERENCE_INVERSE_VIEW_COLOR".equals(sKey)) {
			
			Logger.debug("AppSettings", "SmartUninstaller","updateStatusbarShortcut() TRACE0930");
			nStatus = Integer.parseInt(oSharedPreference.getString("PREFERENCE_STATUSBAR_INTEGRATION", "0"));
			nAppearance = Integer.parseInt(oSharedPreference.getString("PREFERENCE_APPEARANCE", "0"));
			bInversion = oSharedPreference.getBoolean("PREFERENCE_INVERSE_VIEW_COLOR", false);

			Intent oIntent = new Intent("com.evlavan.SmartUninstaller.UPDATE_STATUSBAR_INTEGRATION");         
			oIntent.putExtra("status", nStatus);
			oIntent.putExtra("appearence", nAppearance);
			oIntent.putExtra("inversed", bInversion);
			sendBroadcast(oIntent);
		}
		
		if("PREFERENCE_SHOW_PLAN_NOTIFICATION".equals(sKey) || "PREFERENCE_PLAN_NOTIFICATION_KIND".equals(sKey)) {
			
			// Defaults apply when a key is unset: the notification is shown (true) and the kind is
			// "1".
			boolean bNotification = oSharedPreference.getBoolean("PREFERENCE_SHOW_PLAN_NOTIFICATION", true);
			String sNotificationKind = oSharedPreference.getString("PREFERENCE_PLAN_NOTIFICATION_KIND", "1");

			Logger.debug("AppSettings", "SmartUninstaller", "updateNotificationPlan() TRACE0930 - showPlanNotification, planNotificationKind :" + 
			bNotification + ", " + sNotificationKind);
			
			Intent oIntent = new Intent("com.evlavan.SmartUninstaller.UPDATE_APP_PLAN_NOTIFICATION");
			
			// Any receiver of this action must read these same extra names.
			oIntent.putExtra("EXTRA_BOOL_APPEARANCE", bNotification);
			oIntent.putExtra("EXTRA_STRING_KIND", sNotificationKind);
			sendBroadcast(oIntent);
		}
	}

	/**
	 * onStart
	 */
	@Override
	protected void onStart() {
		Logger.debug("AppSettings", "SmartUninstaller","onStart()");
		
		super.onStart();
		p.a((Context) this).a(this);
	}
	/**
	 * onStop
	 */
	@Override
	protected void onStop() {
		Logger.debug("AppSettings", "SmartUninstaller","onStop()");
		
		super.onStop();
		p.a((Context) this).a();
	}
}
