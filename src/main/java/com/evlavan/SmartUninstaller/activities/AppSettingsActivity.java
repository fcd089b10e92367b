/*
 * Hosts the settings fragment in the window's content root, with a custom action-bar title and an
 * options menu. onCreate sets up the action bar and commits AppSettingsFragment synchronously. It
 * then fetches the consent manager that onCreateOptionsMenu reads later. The menu always offers a
 * recommend entry and adds a privacy-settings entry only when privacy options are required;
 * choosing that entry opens the UMP privacy options form.
 */
package com.evlavan.SmartUninstaller.activities;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.ump.UserMessagingPlatform;
import com.evlavan.SmartUninstaller.R;
import com.evlavan.SmartUninstaller.fragments.AppSettingsFragment;
import com.evlavan.SmartUninstaller.utils.CommonUtils;
import com.evlavan.SmartUninstaller.utils.FontFitTextView;
import com.evlavan.SmartUninstaller.utils.GoogleMobileAdsConsentManager;
import com.evlavan.SmartUninstaller.utils.Logger;
import com.evlavan.SmartUninstaller.utils.SmartAppsUtils;

import java.util.Objects;

public class AppSettingsActivity extends AppCompatActivity {
    private static final String LOG_TAG1 = "AppSettingsActivity";
    private static final String LOG_TAG2 = "SAM";

    private static final int MENU_RECOMMEND = 1008;
    /**
     * Package-private; used only while building the custom action-bar view in onCreate.
     */
    LayoutInflater inflator;
    View abView;

    /**
     * Id of the optional privacy-settings menu item, added only when the consent manager reports
     * that privacy options are required.
     */
    private static final int MENU_PRIVACY_OPTION = 1119;
    private GoogleMobileAdsConsentManager googleMobileAdsConsentManager;

    /**
     * There is no setContentView here: the fragment replaces android.R.id.content.
     * Objects.requireNonNull throws a NullPointerException if the theme gives no action bar, so
     * this screen needs one.
     */
    @SuppressLint("InflateParams")
    @Override
    public void onCreate(Bundle savedInstaceState) {
        super.onCreate(savedInstaceState);

        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        inflator = LayoutInflater.from(this);
        abView = inflator.inflate(R.layout.actionbar_custom_title, null);
        FontFitTextView titleTextView = abView.findViewById(R.id.acionbar_title);
        titleTextView.setText(R.string.text_app_settings);
        getSupportActionBar().setCustomView(abView);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // replace leaves one fragment instance in the content root even when onCreate runs again
        // after recreation; the tag lets it be found by name.
        fragmentTransaction.replace(android.R.id.content, new AppSettingsFragment(), "AppSettingsFragment");
        fragmentTransaction.commit();
        // Runs the commit immediately, so the fragment is attached before onCreate returns rather
        // than on a later pass of the main loop.
        fragmentManager.executePendingTransactions();

        // Must be set here, before the menu is built, because onCreateOptionsMenu reads it.
        googleMobileAdsConsentManager = GoogleMobileAdsConsentManager.getInstance(getApplicationContext());
        Logger.d(LOG_TAG1, LOG_TAG2, "onCreate() ADS UMP SDK:isGDPR()->" + googleMobileAdsConsentManager.isGDPR(getApplicationContext()));
        Logger.d(LOG_TAG1, LOG_TAG2, "onCreate() ADS UMP SDK:canRequestAds()->" + googleMobileAdsConsentManager.canRequestAds());
        Logger.d(LOG_TAG1, LOG_TAG2, "onCreate() ADS UMP SDK:isPrivacyOptionsRequired()->" + googleMobileAdsConsentManager.isPrivacyOptionsRequired());
    } // END onCreate()

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        Logger.d(LOG_TAG1, LOG_TAG2, "onCreateOptionsMenu()");

        super.onCreateOptionsMenu(menu);

        menu.add(Menu.NONE, MENU_RECOMMEND, Menu.NONE,
                CommonUtils.stringFirstUpper(getString(R.string.text_menu_recommend)));

        // A failure in the privacy check is only logged and leaves just the recommend item. The
        // result is taken once, when the menu is built, since onPrepareOptionsMenu does not check
        // it again.
        try {
            boolean isPrivacyOptionsRequired = googleMobileAdsConsentManager.isPrivacyOptionsRequired();
            if (isPrivacyOptionsRequired) {
                menu.add(Menu.NONE, MENU_PRIVACY_OPTION, Menu.NONE,
                        CommonUtils.stringFirstUpper(getString(R.string.text_privacy_settings)));
            }
        } catch (Exception e) {
            Logger.e(LOG_TAG1, LOG_TAG2, e);
        } // end try catch

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            finish();
            return true;
        } else if (itemId == MENU_RECOMMEND) {
            SmartAppsUtils.linkAppShare(AppSettingsActivity.this);
            return true;
        } else if (itemId == MENU_PRIVACY_OPTION) {
            try {
                // The dismissal callback gets a FormError only on failure; that error is logged
                // and nothing else happens.
                UserMessagingPlatform.showPrivacyOptionsForm(
                        AppSettingsActivity.this,
                        formError -> {
                            if (formError != null) {
                                Logger.d(LOG_TAG1, LOG_TAG2, "ADS UserMessagingPlatform.showPrivacyOptionsForm() - formError.getMessage() :" + formError.getMessage());
                            } //end if
                        }
                );
            } catch (Exception e) {
                Logger.e(LOG_TAG1, LOG_TAG2, e);
            } //end try catch
        } //end if

        // Reached for unmatched ids and also after the privacy branch, which has no return of its
        // own.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        Logger.d(LOG_TAG1, LOG_TAG2, "onPrepareOptionsMenu()");
        return super.onPrepareOptionsMenu(menu);
    }
}
