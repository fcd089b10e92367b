package com.evlavan.SmartUninstaller;

import static com.evlavan.SmartUninstaller.AppListTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;
import androidx.appcompat.view.menu.MenuBuilder;
import com.evlavan.SmartUninstaller.activities.ExceptionAppsActivity;
import com.evlavan.SmartUninstaller.appmanager.AppUsageStatsService;
import com.evlavan.SmartUninstaller.db.DbManager;
import com.evlavan.SmartUninstaller.fragments.AppUsageReportFragment;
import com.evlavan.SmartUninstaller.utils.Common;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UsageReportTest {

    /** A count, or -1 while a write on another thread has the shared database closed. */
    static long count(String sql) {
        try {
            return DbManager.getInstance(RuntimeEnvironment.getApplication()).getCountFromQueryString("test", sql);
        } catch (IllegalStateException closedByAnotherThread) {
            return -1;
        }
    }

    /**
     * The device's part: the sample apps with usage access; City Maps was also used twice three days
     * ago at this hour. Starts the app on the dashboard, which fills tb_app_list.
     */
    static MainActivity launchWithUsage() throws Exception {
        SampleDevice.freshDatabase();
        SampleDevice.grantUsageAccess();
        long threeDaysAgo = System.currentTimeMillis() - 3 * SampleDevice.DAY;
        MainActivity activity = MainActivityTest.launch(null);
        SampleDevice.addForegroundUse("com.example.maps", threeDaysAgo, 60_000);
        SampleDevice.addForegroundUse("com.example.maps", threeDaysAgo + 120_000, 60_000);
        waitFor(() -> count("select count(*) from tb_app_list") > 0);
        // the dashboard's delayed set-up must run before another screen replaces it
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return activity;
    }

    /** Runs the collection service that the screen started, as the system would. */
    static void runStartedCollection() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent service = shadowOf(app).getNextStartedService();
        while (!service.getComponent().getClassName().equals(AppUsageStatsService.class.getName())) {
            service = shadowOf(app).getNextStartedService();
        }
        collect(service);
    }

    static void collect(Intent service) throws Exception {
        Robolectric.buildService(AppUsageStatsService.class, service).create().startCommand(0, 1);
        waitFor(() -> count("select count(*) from tb_app_usage_fact") > 0);
    }

    /** Opens the report from the drawer and collects the usage it asks for. */
    static AppUsageReportFragment openReport(MainActivity activity) throws Exception {
        MainActivityTest.select(activity, R.id.left_main_menu_02);
        AppUsageReportFragment report = (AppUsageReportFragment) MainActivityTest.current(activity);
        waitFor(() -> report.getListAdapter() != null);
        runStartedCollection();
        report.onRefresh();
        waitFor(() -> report.getListAdapter().getCount() == 3);
        return report;
    }

    static List<String> names(ListView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            out.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.text01)).getText().toString());
        }
        return out;
    }

    static void tapRow(ListView list, String name) {
        int position = names(list).indexOf(name);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
    }

    /** The options menu as the action bar builds it, with the items the screen adds. */
    static MenuItem menuItem(MainActivity activity, int titleId) {
        MenuBuilder menu = new MenuBuilder(activity);
        activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        activity.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu);
        String title = activity.getString(titleId);
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).getTitle().toString().equalsIgnoreCase(title)) {
                return menu.getItem(i);
            }
        }
        throw new AssertionError("no menu item " + title);
    }

    @Test
    public void ranksTheAppsOfTheCollectedUsage() throws Exception {
        MainActivity activity = launchWithUsage();
        MainActivityTest.select(activity, R.id.left_main_menu_02);
        AppUsageReportFragment report = (AppUsageReportFragment) MainActivityTest.current(activity);
        waitFor(() -> report.getListAdapter() != null);
        assertEquals(List.of(activity.getString(R.string.text_no_items4)), names(report.getListView()));

        runStartedCollection();
        report.onRefresh();
        waitFor(() -> report.getListAdapter().getCount() == 3);
        ListView list = report.getListView();
        assertEquals("City Maps", names(list).get(0));
        assertTrue(names(list).containsAll(List.of("Camera Plus", "Clock")));
        assertEquals("1", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.text06)).getText().toString());
        assertTrue(((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.text05)).getText().toString().matches("\\d\\dh \\d\\dm \\d\\ds"));
        assertEquals("3/7", ((TextView) report.requireView().findViewById(R.id.textValueApp)).getText().toString());
        String since = activity.getString(R.string.text_planner_text02, "");
        assertTrue(((TextView) report.requireView().findViewById(R.id.textPageTitle2)).getText().toString().startsWith(since));
    }

    @Test
    public void hourTabKeepsTheAppsUsedAroundThisHour() throws Exception {
        AppUsageReportFragment report = openReport(launchWithUsage());
        report.requireView().findViewById(R.id.button04).performClick();
        // Clock was used five hours ago, City Maps three days ago at this hour
        waitFor(() -> !names(report.getListView()).contains("Clock"));
        assertEquals("City Maps", names(report.getListView()).get(0));
    }

    @Test
    public void excludeTakesTheCheckedAppOutOfTheReport() throws Exception {
        AppUsageReportFragment report = openReport(launchWithUsage());
        tapRow(report.getListView(), "Camera Plus");
        View footer = report.requireView().findViewById(R.id.app_footer);
        assertEquals(View.VISIBLE, footer.getVisibility());

        report.requireView().findViewById(R.id.buttonException).performClick();
        waitFor(() -> report.getListAdapter().getCount() == 2);
        assertFalse(names(report.getListView()).contains("Camera Plus"));
        assertEquals(1, count("select count(*) from tb_except_track_app_list where PACKAGE_NAME = 'com.example.camera'"));
        assertEquals(View.GONE, footer.getVisibility());
    }

    @Test
    public void backupCopiesTheCheckedApks() throws Exception {
        MainActivity activity = launchWithUsage();
        // the device's part: INTERNET is granted at install, storage is mounted, the installer handles ACTION_DELETE
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ResolveInfo installer = new ResolveInfo();
        installer.activityInfo = new ActivityInfo();
        installer.activityInfo.packageName = "com.android.packageinstaller";
        installer.activityInfo.name = "UninstallerActivity";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_DELETE, Uri.parse("package:com.example.camera")), installer);
        AppUsageReportFragment report = openReport(activity);

        tapRow(report.getListView(), "Camera Plus");
        report.requireView().findViewById(R.id.buttonBackup).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        File backup = new File(Common.getAppDirPath(activity), "com.example.camera_v0.apk");
        waitFor(backup::exists);
    }

    @Test
    public void longPressCommandAddsTheAppToFavorites() throws Exception {
        AppUsageReportFragment report = openReport(launchWithUsage());
        ListView list = report.getListView();
        list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(0, null, list), 0, 0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
        assertEquals(1, count("select count(*) from tb_favorite_app_list where PACKAGE_NAME = 'com.example.maps'"));
    }

    @Test
    public void menuOpensTheExcludedAppsScreen() throws Exception {
        MainActivity activity = launchWithUsage();
        openReport(activity);
        activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menuItem(activity, R.string.text_excep_apps));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ExceptionAppsActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void menuAsksTheLauncherToPinTheAdvisorWidget() throws Exception {
        MainActivity activity = launchWithUsage();
        shadowOf(android.appwidget.AppWidgetManager.getInstance(activity)).setRequestPinAppWidgetSupported(true);
        openReport(activity);
        activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menuItem(activity, R.string.text_add_widget));
        assertEquals(activity.getString(R.string.text_widget_add_request_msg), ShadowToast.getTextOfLatestToast());
    }
}
