package com.evlavan.SmartUninstaller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceManager;
import androidx.preference.SwitchPreferenceCompat;
import com.evlavan.SmartUninstaller.activities.AppSettingsActivity;
import com.evlavan.SmartUninstaller.activities.AppUsageDataResetDialog;
import com.evlavan.SmartUninstaller.activities.RestoreDefaultsDialogActivity;
import com.evlavan.SmartUninstaller.db.DbManager;
import com.evlavan.SmartUninstaller.fragments.AppSettingsFragment;
import com.google.android.material.navigation.NavigationView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppSettingsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    /** The settings screen as the nav header's settings icon opens it. */
    private static AppSettingsActivity openFromNavHeader() throws Exception {
        MainActivity main = MainActivityTest.launch(null);
        NavigationView nav = main.findViewById(R.id.nav_view);
        nav.getHeaderView(0).findViewById(R.id.imageSetting).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(AppSettingsActivity.class.getName(), started.getComponent().getClassName());
        AppSettingsActivity a = Robolectric.buildActivity(AppSettingsActivity.class, started).setup().get();
        ShadowLooper.idleMainLooper();
        return a;
    }

    private static AppSettingsFragment fragment(AppSettingsActivity a) {
        return (AppSettingsFragment) a.getSupportFragmentManager().findFragmentByTag("AppSettingsFragment");
    }

    /** Taps a preference entry and starts the activity it opens. */
    private static <T extends Activity> T openEntry(AppSettingsActivity a, String key, Class<T> type) {
        Preference entry = fragment(a).findPreference(key);
        entry.performClick();
        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals(type.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(type, started).setup().get();
    }

    private NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void opensFromTheNavHeaderTheSettingsHubAndAScreenMenu() throws Exception {
        AppSettingsActivity a = openFromNavHeader();
        AppSettingsFragment f = fragment(a);
        String[] lists = {"PREFERENCE_STATUSBAR_INTEGRATION", "PREFERENCE_PLAN_NOTIFICATION_KIND", "PREFERENCE_FONTSIZE_OUTPUT",
                "PREFERENCE_APP_CLICK_ACTION", "PREFERENCE_APP_USAGE_STATS_RUN_CYCLE_V2", "PREFERENCE_FACT_DATA_MAKE_PERIOD",
                "PREFERENCE_RAW_DATA_SAVE_PERIOD", "PREFERENCE_UNINSTALL_SUGGESTION_COUNT"};
        String[] defaults = {"0", "0", "15", "0", "1200000", "21", "21", "20"};
        for (int i = 0; i < lists.length; i++) {
            ListPreference list = f.findPreference(lists[i]);
            assertEquals(lists[i], defaults[i], list.getValue());
            assertTrue(lists[i], list.findIndexOfValue(defaults[i]) >= 0);
        }
        for (String key : new String[] {"PREFERENCE_SHOW_PLAN_NOTIFICATION", "PREFERENCE_SIMPLE_VIEW", "PREFERENCE_TOAST",
                "PREFERENCE_INVERSE_VIEW_COLOR"}) {
            assertNotNull(key, f.<SwitchPreferenceCompat>findPreference(key));
        }

        MainActivity main = MainActivityTest.launch(null);
        MainActivityTest.select(main, R.id.left_main_menu_07);
        main.findViewById(R.id.btn_app_settings).performClick();
        assertEquals(AppSettingsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        MainActivity dashboard = MainActivityTest.launch(null);
        shadowOf(dashboard).clickMenuItem(1004);
        assertEquals(AppSettingsActivity.class.getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void statusBarAndInverseColourRepostOrCancelTheShortcut() throws Exception {
        AppSettingsFragment f = fragment(openFromNavHeader());
        f.<ListPreference>findPreference("PREFERENCE_STATUSBAR_INTEGRATION").setValue("2");
        assertNotNull(shadowOf(notifications()).getNotification(1));
        f.<ListPreference>findPreference("PREFERENCE_STATUSBAR_INTEGRATION").setValue("0");
        assertNull(shadowOf(notifications()).getNotification(1));

        f.<ListPreference>findPreference("PREFERENCE_STATUSBAR_INTEGRATION").setValue("2");
        notifications().cancel(1);
        f.<SwitchPreferenceCompat>findPreference("PREFERENCE_INVERSE_VIEW_COLOR").setChecked(true);
        assertNotNull(shadowOf(notifications()).getNotification(1));
    }

    @Test
    public void planSwitchPostsOrCancelsThePreview() throws Exception {
        AppSettingsFragment f = fragment(openFromNavHeader());
        SwitchPreferenceCompat plan = f.findPreference("PREFERENCE_SHOW_PLAN_NOTIFICATION");
        plan.setChecked(false);
        assertNull(shadowOf(notifications()).getNotification(2));
        plan.setChecked(true);
        assertNotNull(shadowOf(notifications()).getNotification(2));
    }

    @Test
    public void menuRecommendsAndOffersNoPrivacyOptionsWithoutConsentRules() throws Exception {
        AppSettingsActivity a = openFromNavHeader();
        RoboMenu menu = new RoboMenu(a);
        a.onCreateOptionsMenu(menu);
        assertEquals(1, menu.size());
        a.onOptionsItemSelected(new RoboMenuItem(1008));
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(a).getNextStartedActivity().getAction());
    }

    @Test
    public void usageDataResetClearsTablesAndDate() throws Exception {
        AppSettingsActivity a = openFromNavHeader();
        DbManager db = DbManager.getInstance(app);
        ContentValues raw = new ContentValues();
        raw.put("PACKAGE_NAME", "com.example.camera");
        db.insertRowFromCV("test", "tb_app_usage_raw", raw);
        prefs.edit().putLong("PREFERENCE_APP_USAGE_STATS_GET_DATE", 123L).commit();
        long rows = db.getCountFromQueryString("test", "SELECT COUNT(*) FROM tb_app_usage_raw");

        AppUsageDataResetDialog cancel = openEntry(a, "PREFERENCE_CLEAR_USAGE_DATA", AppUsageDataResetDialog.class);
        cancel.findViewById(R.id.btnCancel).performClick();
        assertTrue(cancel.isFinishing());
        assertEquals(rows, (long) db.getCountFromQueryString("test", "SELECT COUNT(*) FROM tb_app_usage_raw"));

        // the fact table is already empty: still a complete reset
        AppUsageDataResetDialog ok = openEntry(a, "PREFERENCE_CLEAR_USAGE_DATA", AppUsageDataResetDialog.class);
        ok.findViewById(R.id.btnOk).performClick();
        assertTrue(ok.isFinishing());
        assertEquals(app.getString(R.string.text_complete_success), ShadowToast.getTextOfLatestToast());
        assertEquals(0, db.getCountFromQueryString("test", "SELECT COUNT(*) FROM tb_app_usage_raw"));
        assertEquals(0L, prefs.getLong("PREFERENCE_APP_USAGE_STATS_GET_DATE", -1));
    }

    @Test
    public void restoreDefaultsWritesTheDefaults() throws Exception {
        AppSettingsActivity a = openFromNavHeader();
        prefs.edit().putString("PREFERENCE_FONTSIZE_OUTPUT", "17").putBoolean("PREFERENCE_TOAST", false).commit();

        RestoreDefaultsDialogActivity cancel = openEntry(a, "PREFERENCE_RESTORE_DEFAULTS", RestoreDefaultsDialogActivity.class);
        cancel.findViewById(R.id.btnCancel).performClick();
        assertEquals("17", prefs.getString("PREFERENCE_FONTSIZE_OUTPUT", null));

        RestoreDefaultsDialogActivity ok = openEntry(a, "PREFERENCE_RESTORE_DEFAULTS", RestoreDefaultsDialogActivity.class);
        ok.findViewById(R.id.btnOk).performClick();
        assertTrue(ok.isFinishing());
        assertEquals("15", prefs.getString("PREFERENCE_FONTSIZE_OUTPUT", null));
        assertTrue(prefs.getBoolean("PREFERENCE_TOAST", false));
    }
}
