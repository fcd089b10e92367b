package com.evlavan.SmartUninstaller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.provider.Settings;
import android.view.ViewGroup;
import android.widget.TextView;
import com.evlavan.SmartUninstaller.activities.AppInfoActivity;
import com.evlavan.SmartUninstaller.activities.AppSettingsActivity;
import com.evlavan.SmartUninstaller.fragments.SettingsFragment;
import com.evlavan.SmartUninstaller.widget.WidgetProviderAdvisor;
import com.evlavan.SmartUninstaller.widget.WidgetProviderFavorites;
import com.evlavan.SmartUninstaller.widget.WidgetProviderSystemDetails;
import com.evlavan.SmartUninstaller.widget.WidgetProviderSystemSummary;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsHubTest {

    private static MainActivity openHub() throws Exception {
        MainActivity activity = MainActivityTest.launch(null);
        MainActivityTest.select(activity, R.id.left_main_menu_07);
        assertTrue(MainActivityTest.current(activity) instanceof SettingsFragment);
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // what the start itself opened (permission requests) is not the hub's
        }
        return activity;
    }

    private static Intent click(MainActivity activity, int id) {
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void appInfoAndAppSettingsButtonsOpenTheirScreens() throws Exception {
        MainActivity activity = openHub();
        assertEquals(AppInfoActivity.class.getName(), click(activity, R.id.btn_app_info).getComponent().getClassName());
        assertEquals(AppSettingsActivity.class.getName(),
                click(activity, R.id.btn_app_settings).getComponent().getClassName());
    }

    @Test
    public void addWidgetButtonsPinTheirWidgets() throws Exception {
        MainActivity activity = openHub();
        AppWidgetManager manager = AppWidgetManager.getInstance(activity);
        shadowOf(manager).setRequestPinAppWidgetSupported(true);
        int[] buttons = {R.id.btn_add_widget1, R.id.btn_add_widget2, R.id.btn_add_widget3, R.id.btn_add_widget4};
        Class<?>[] providers = {WidgetProviderAdvisor.class, WidgetProviderFavorites.class,
                WidgetProviderSystemSummary.class, WidgetProviderSystemDetails.class};
        for (int i = 0; i < buttons.length; i++) {
            click(activity, buttons[i]);
            assertEquals(1, manager.getAppWidgetIds(new ComponentName(activity, providers[i])).length);
            assertEquals(activity.getString(R.string.text_widget_add_request_msg), ShadowToast.getTextOfLatestToast());
        }
        shadowOf(manager).setRequestPinAppWidgetSupported(false);
        click(activity, R.id.btn_add_widget3);
        assertEquals(activity.getString(R.string.text_widget_add_os_version_low), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void makersAppsRunWhenInstalledElseOpenTheStore() throws Exception {
        String pkg = "com.evlavan.SmartCalculator";
        SampleDevice.install(RuntimeEnvironment.getApplication(), pkg, "Calculator", false, System.currentTimeMillis(),
                new String[0]);
        // the launcher entry as getLaunchIntentForPackage asks for it (with the package set)
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = pkg;
        launcher.activityInfo.name = pkg + ".MainActivity";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg), launcher);
        MainActivity activity = openHub();
        ViewGroup list = activity.findViewById(R.id.layout_app_list);
        assertEquals(11, list.getChildCount());
        ViewGroup calculator = (ViewGroup) list.getChildAt(3);
        ViewGroup notes = (ViewGroup) list.getChildAt(10);
        assertEquals(activity.getString(R.string.appname_smart_calculator), ((TextView) calculator.getChildAt(1)).getText());
        assertTrue(calculator.getChildAt(2).isEnabled());
        assertFalse(notes.getChildAt(2).isEnabled());

        calculator.getChildAt(2).performClick();
        assertEquals(pkg, shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());
        notes.performClick();
        assertEquals("market://details?id=com.evlavan.SmartNotepad",
                shadowOf(activity).getNextStartedActivity().getDataString());
        notes.getChildAt(3).performClick();
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().endsWith("appId=com.evlavan.SmartNotepad"));
    }

    @Test
    public void shortcutsOpenTheSystemSettingsScreens() throws Exception {
        MainActivity activity = openHub();
        int[] buttons = {R.id.button0101, R.id.button0102, R.id.button0103, R.id.button0104, R.id.button0107,
                R.id.button0108};
        String[] actions = {Settings.ACTION_SOUND_SETTINGS, Settings.ACTION_DISPLAY_SETTINGS,
                Settings.ACTION_WIRELESS_SETTINGS, Settings.ACTION_LOCATION_SOURCE_SETTINGS,
                Settings.ACTION_LOCALE_SETTINGS, Settings.ACTION_DATE_SETTINGS};
        for (int i = 0; i < buttons.length; i++) {
            assertEquals(actions[i], click(activity, buttons[i]).getAction());
        }
    }
}
