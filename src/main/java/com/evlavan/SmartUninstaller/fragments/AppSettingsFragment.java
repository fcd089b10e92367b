/*
 * Shows the preference screen loaded from R.xml.app_settings and refreshes notifications when
 * certain keys change. The fragment listens to SharedPreferences only while resumed: onResume
 * registers it and onPause unregisters it. onSharedPreferenceChanged sends the two status bar keys
 * to updateStatusbarShortcut and the plan notification key to updateAppAdvisor. onResume also
 * copies the stored PREFERENCE_STATUSBAR_INTEGRATION value into its list preference, and the other
 * lifecycle overrides only log.
 */
package com.evlavan.SmartUninstaller.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.preference.ListPreference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;

import com.evlavan.SmartUninstaller.R;
import com.evlavan.SmartUninstaller.utils.FirebaseAnalyticsManager;
import com.evlavan.SmartUninstaller.utils.Logger;
import com.evlavan.SmartUninstaller.utils.SmartWhoNotificationManager;

import java.util.Map;
import java.util.Objects;

/**
 * App settings fragment
 *
 */

public class AppSettingsFragment extends PreferenceFragmentCompat implements
        SharedPreferences.OnSharedPreferenceChangeListener,  View.OnClickListener {

    private static final String LOG_TAG1 = "AppSettingsFragment";
    private static final String LOG_TAG2 = "SAM";

    Context mContext = null;

    /**
     * Default preferences, set in onCreatePreferences and read in onResume to list the stored
     * entries. The change listener is registered on the preference screen's SharedPreferences
     * instead.
     */
    SharedPreferences sharedPreferences;

    /**
     * Reads the flag (default true) and passes it to the notification manager; a failure is logged
     * rather than thrown.
     */
    private void updateAppAdvisor(SharedPreferences sharedPreferences) {
        boolean preferenceShowPlanNotification = sharedPreferences.getBoolean("PREFERENCE_SHOW_PLAN_NOTIFICATION", true);
        Logger.d(LOG_TAG1, LOG_TAG2, "updateAppAdvisor() - showPlanNotification : " + preferenceShowPlanNotification);
        try {
            SmartWhoNotificationManager.sendNotificationForSAMPreview(requireActivity(), preferenceShowPlanNotification);
        } catch (Exception e) {
            Logger.e(LOG_TAG1, LOG_TAG2, e);
        }
    }

    /**
     * The list preference stores a numeric string, for example "2", which becomes 2 here; the
     * default is "0". Integer.parseInt throws NumberFormatException on a non-numeric value, and
     * this method does not catch it.
     */
    private void updateStatusbarShortcut(SharedPreferences sharedPreferences) {
        Logger.d(LOG_TAG1, LOG_TAG2, "updateStatusbarShortcut() DEV0930");
        String preferenceStatusbarIntegrationType = sharedPreferences.getString("PREFERENCE_STATUSBAR_INTEGRATION", "0");
        int preferenceStatusbarIntegrationTypeInt = Integer.parseInt(preferenceStatusbarIntegrationType);
        Logger.d(LOG_TAG1, LOG_TAG2, "PREFERENCE_STATUSBAR_INTEGRATION : " + preferenceStatusbarIntegrationTypeInt);
        SmartWhoNotificationManager.sendNotificationForNotiLink(requireActivity(), preferenceStatusbarIntegrationTypeInt);
    }

    /**
     * Fragment Default Constructor
     */
    public AppSettingsFragment(){
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // Load the preferences from an XML resource
        addPreferencesFromResource(R.xml.app_settings);

        // The application context is kept, so it stays valid after the fragment's activity goes
        // away.
        Context context = requireActivity().getApplicationContext();
        mContext = context;

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    @Override
    public void onDestroy(){
        Logger.d(LOG_TAG1, LOG_TAG2, "onDestroy()");
        super.onDestroy();
    }

    @Override
    public void onPause() {
        Logger.d(LOG_TAG1, LOG_TAG2, "onPause()");
        // requireNonNull throws if the screen has no SharedPreferences. Unregistering here matches
        // the registration in onResume, so changes made while paused are not delivered.
        SharedPreferences sharedPreferences = Objects.requireNonNull(getPreferenceScreen().getSharedPreferences());
        sharedPreferences.unregisterOnSharedPreferenceChangeListener(this);
        super.onPause();
    }

    @Override
    public void onResume() {
        Logger.d(LOG_TAG1, LOG_TAG2, "onResume()");
        super.onResume();

        SharedPreferences sharedPreferences = Objects.requireNonNull(getPreferenceScreen().getSharedPreferences());
        sharedPreferences.registerOnSharedPreferenceChangeListener(this);

        // Log screen view analytics event
        FirebaseAnalyticsManager.getInstance(requireContext()).logScreenView("APPMGR_AppSettingsFragment", "APPMGR_AppSettingsFragment");

        try{
            // Every stored entry is logged, but only the status bar integration key is acted on.
            for (Map.Entry<String, ?> preferenceEntry : this.sharedPreferences.getAll().entrySet()) {
                Logger.d(LOG_TAG1, LOG_TAG2, "onResume() - preferenceEntry.getKey() : " + preferenceEntry.getKey());
                Logger.d(LOG_TAG1, LOG_TAG2, "onResume() - preferenceEntry.getValue() : " + preferenceEntry.getValue());
                if (preferenceEntry.getKey().equals("PREFERENCE_STATUSBAR_INTEGRATION")) {
                    ListPreference preferenceStatusbarIntegrationList = findPreference("PREFERENCE_STATUSBAR_INTEGRATION");
                    if(preferenceStatusbarIntegrationList != null){
                        // Sets the list to the stored value so the screen shows the current
                        // choice.
                        preferenceStatusbarIntegrationList.setValue(preferenceEntry.getValue().toString());
                    }
                }
            }
        }catch(Exception e) {
            Logger.e(LOG_TAG1, LOG_TAG2, e);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        Logger.d(LOG_TAG1, LOG_TAG2, "onSaveInstanceState()");
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
                                          String key) {
        Logger.d(LOG_TAG1, LOG_TAG2, "onSharedPreferenceChanged() - key : " + key);
        // Literal-first equals keeps a null key from throwing. A change to either key resends the
        // status bar notification with the current integration type.
        if("PREFERENCE_STATUSBAR_INTEGRATION".equals(key) || "PREFERENCE_INVERSE_VIEW_COLOR".equals(key)){
            updateStatusbarShortcut(sharedPreferences);
        }
        if("PREFERENCE_SHOW_PLAN_NOTIFICATION".equals(key)) {
            updateAppAdvisor(sharedPreferences);
        }
    }

    @Override
    public void onStart() {
        Logger.d(LOG_TAG1, LOG_TAG2, "onStart()");
        super.onStart();
    }

    @Override
    public void onStop() {
        Logger.d(LOG_TAG1, LOG_TAG2, "onStop()");
        super.onStop();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Lets the view be padded for the system bars.
        view.setFitsSystemWindows(true);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        Logger.d(LOG_TAG1, LOG_TAG2, "onViewStateRestored()");
        super.onViewStateRestored(savedInstanceState);
    }
}
