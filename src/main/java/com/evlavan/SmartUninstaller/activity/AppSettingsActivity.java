/*
 * Hosts the settings screen: it swaps the activity content for SettingsFragment2, puts a custom
 * title view in the action bar, and builds an options menu that opens account settings, the
 * consent privacy options form, or closes the screen. The ConsentManager held in settingsHelper is
 * assigned in onCreate and read in onCreateOptionsMenu, so the menu depends on onCreate having run
 * first, which the framework's call order guarantees.
 */
package com.evlavan.SmartUninstaller.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.evlavan.SmartUninstaller.R;
import com.evlavan.SmartUninstaller.util.FontFitTextView;

import h.FormError;
import h.ConsentForms;

import q.SettingsFragment2;

import t.IntentLauncher;
import t.ConsentManager;
import t.Logger;
import t.AppMenuActions;

public class AppSettingsActivity extends AppCompatActivity {

    LayoutInflater layoutInflater;
    View actionBarView;

    /**
     * Completion callback for the privacy options form; it logs only when a non-null error comes
     * back, so a null error writes nothing.
     */
    private static void logFormError(FormError formError) {
        if (formError != null)
            Logger.debug("AppSettingsActivity", "SAM", "ADS UserMessagingPlatform.showPrivacyOptionsForm() - formError.getMessage() :" + formError.getMessage());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Up arrow on, default title off and custom view on, so the inflated view below is the
        // only title shown.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        layoutInflater = LayoutInflater.from(this);
        // Inflated with a null root because setCustomView attaches it to the action bar.
        actionBarView = layoutInflater.inflate(R.layout.sam_t_actionbar_title_text_view, null);

        FontFitTextView titleView = actionBarView.findViewById(R.id.scu_actionbar_textview);
        titleView.setText(R.string.settings_title);

        getSupportActionBar().setCustomView(actionBarView);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        // Replacing android.R.id.content puts the fragment straight into the window's content
        // frame, so no setContentView is needed; the tag lets the fragment be found later by name.
        transaction.replace(android.R.id.content, new SettingsFragment2(), "AppSettingsFragment");
        transaction.commit();
        // Runs the commit right away instead of on a later main-loop pass, so the fragment is
        // attached before onCreate returns.
        fragmentManager.executePendingTransactions();

        settingsHelper = ConsentManager.getInstance(getApplicationContext());
        Logger.info("AppSettingsActivity", "SAM", "onCreate() ADS UMP SDK:isGDPR()->" + settingsHelper.isGdpr(getApplicationContext()));
        Logger.info("AppSettingsActivity", "SAM", "onCreate() ADS UMP SDK:canRequestAds()->" + settingsHelper.canRequestAds());
        Logger.info("AppSettingsActivity", "SAM", "onCreate() ADS UMP SDK:isPrivacyOptionsRequired()->" + settingsHelper.isPrivacyOptionsRequired());

    }

    private ConsentManager settingsHelper;


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        Logger.debug("AppSettingsActivity", "SAM", "onCreateOptionsMenu()");
        super.onCreateOptionsMenu(menu);
        // Id 1008 is the key that onOptionsItemSelected matches to open account settings.
        menu.add(0, 1008, 0, IntentLauncher.formatMenuTitle(getString(R.string.settings_menu_accountsetting)));

        // Any exception from the consent check is printed and leaves the menu with only the
        // account item; true is still returned, so the menu is shown.
        try {
            if (settingsHelper.isPrivacyOptionsRequired()) {
                // Change the options menu in settings.
                menu.add(0, 1119, 0, IntentLauncher.formatMenuTitle(getString(R.string.settings_menu_privacy_options)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // This case breaks instead of returning, so after the form is requested control falls
            // through to the superclass call at the end.
            case 1119: {
                try {
                    // Show the privacy options form.
                    ConsentForms.showPrivacyOptionsForm(this, formError ->
                            logFormError(formError)
                    );
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            case 1008: {
                AppMenuActions.showAccountSettings(AppSettingsActivity.this);
                return true;
            }
            // The Up arrow enabled in onCreate closes this screen rather than navigating to a
            // parent activity.
            case android.R.id.home:
                finish();
                return true;
            // onCreateOptionsMenu above adds no item with id 11; if such an item is selected it
            // starts SmartAppsActivity, and a failure to start it is printed while the event is
            // still reported as handled.
            case 11: {
                try {
                    Intent intent = new Intent(this, SmartAppsActivity.class);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }
        }

        // Reached by id 1119 and by any id not matched above.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        Logger.debug("AppSettingsActivity", "SAM", "onPrepareOptionsMenu()");
        return super.onPrepareOptionsMenu(menu);
    }
}
