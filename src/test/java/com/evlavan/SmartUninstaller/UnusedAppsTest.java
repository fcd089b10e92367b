package com.evlavan.SmartUninstaller;

import static com.evlavan.SmartUninstaller.AppListTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.view.Menu;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import androidx.preference.PreferenceManager;
import com.evlavan.SmartUninstaller.activities.AppDetailsActivity;
import com.evlavan.SmartUninstaller.activities.AppSettingsActivity;
import com.evlavan.SmartUninstaller.appmanager.AppUsageStatsService;
import com.evlavan.SmartUninstaller.fragments.UnusedAppsFragment;
import com.evlavan.SmartUninstaller.utils.Common;
import com.evlavan.SmartUninstaller.utils.CommonUtils;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UnusedAppsTest {
    private static final List<String> ALL = Arrays.asList("Camera Plus", "City Maps", "Clock", "Device Tools",
            "Old Puzzle Game", "Pocket Radio", "Quick Notes");

    private Application app;
    private MainActivity activity;


    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        SampleDevice.freshDatabase();
    }

    /** A connection of the test's own: a write of DbManager closes the handle that its other threads share. */
    static SQLiteDatabase database() {
        return SQLiteDatabase.openOrCreateDatabase(RuntimeEnvironment.getApplication().getDatabasePath("SmartUninstaller.db"), null);
    }

    static long count(String sql) {
        try (SQLiteDatabase db = database()) {
            return DatabaseUtils.longForQuery(db, sql, null);
        } catch (RuntimeException notCreatedYet) {
            return -1;
        }
    }

    static void insert(String table, String pkg) {
        ContentValues values = new ContentValues();
        values.put("PACKAGE_NAME", pkg);
        try (SQLiteDatabase db = database()) {
            db.insertOrThrow(table, null, values);
        }
    }

    /** Starts the app on the dashboard, which fills tb_app_list with the sample apps. */
    private void launch(boolean usageAccess) throws Exception {
        if (usageAccess) {
            SampleDevice.grantUsageAccess();
        } else { // as on a device where the user has not allowed it yet
            shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                    AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_DEFAULT);
            shadowOf(app).denyPermissions(Manifest.permission.PACKAGE_USAGE_STATS);
        }
        activity = MainActivityTest.launch(null);
        waitFor(() -> count("select count(*) from tb_app_list") == ALL.size());
        // let the dashboard finish its own start (it posts work for 500 ms later)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private UnusedAppsFragment open() throws Exception {
        MainActivityTest.select(activity, R.id.left_main_menu_03);
        UnusedAppsFragment fragment = (UnusedAppsFragment) MainActivityTest.current(activity);
        waitFor(() -> fragment.getListAdapter() != null);
        return fragment;
    }

    private View row(UnusedAppsFragment f, int position) {
        return f.getListView().getAdapter().getView(position, null, f.getListView());
    }

    private List<String> names(UnusedAppsFragment f) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < f.getListView().getAdapter().getCount(); i++) {
            names.add(((TextView) row(f, i).findViewById(R.id.text01)).getText().toString());
        }
        return names;
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void tap(UnusedAppsFragment f, int position) {
        ListView list = f.getListView();
        list.performItemClick(row(f, position), position, 0);
        ShadowLooper.idleMainLooper();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    private int footer() {
        return activity.findViewById(R.id.app_footer).getVisibility();
    }

    @Test
    public void listsInstalledAppsWithoutUsageAndDropsThemOnceUsed() throws Exception {
        launch(true);
        insert("tb_except_track_app_list", "com.example.oldgame");
        UnusedAppsFragment f = open();

        List<String> expected = new ArrayList<>(ALL);
        expected.remove("Old Puzzle Game");
        assertEquals(expected, names(f));
        assertEquals("6/7", text(R.id.textValueApp));
        assertEquals(85, ((android.widget.ProgressBar) activity.findViewById(R.id.progressBarApp)).getProgress());
        // AppListLoader swaps the loading picture (a bitmap) for the app's own icon
        waitFor(() -> !(((ImageView) row(f, 0).findViewById(R.id.application_icon)).getDrawable() instanceof BitmapDrawable));

        // the fragment started the usage collection; once it has run over the sample device's
        // sessions (camera, maps, clock), a pull to refresh drops the used apps
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(AppUsageStatsService.class.getName(), service.getComponent().getClassName());
        AppUsageStatsServiceTest.runService(service);
        f.onRefresh();
        waitFor(() -> names(f).equals(Arrays.asList("Device Tools", "Pocket Radio", "Quick Notes")));
        assertEquals("3/7", text(R.id.textValueApp));
        long since = PreferenceManager.getDefaultSharedPreferences(app).getLong("PREFERENCE_DATA_MIN_REGDATE", 0);
        assertEquals(app.getString(R.string.text_unused_text01, CommonUtils.getDate(app, since)), text(R.id.textPageTitle));
    }

    @Test
    public void dashboardTileOpensTheListFilteredAndTheButtonsRefilterIt() throws Exception {
        launch(true);
        activity.findViewById(R.id.linearUnusedSystem).performClick();
        ShadowLooper.idleMainLooper();
        UnusedAppsFragment f = (UnusedAppsFragment) MainActivityTest.current(activity);
        waitFor(() -> f.getListAdapter() != null);
        assertEquals(Arrays.asList("Clock", "Device Tools"), names(f));

        click(R.id.buttonUser);
        waitFor(() -> names(f).equals(Arrays.asList("Camera Plus", "City Maps", "Old Puzzle Game", "Pocket Radio",
                "Quick Notes")));
        click(R.id.buttonAll);
        waitFor(() -> names(f).equals(ALL));
    }

    @Test
    public void withoutUsageAccessItAsksForItInsteadOfCollecting() throws Exception {
        launch(false);
        open();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.text_dialog_ustat_title), shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        assertNull(shadowOf(app).getNextStartedService());
        // nothing collected yet: the header names no date from before any collection (the epoch)
        assertNotEquals(app.getString(R.string.text_unused_text01, CommonUtils.getDate(app, 0)), text(R.id.textPageTitle));
    }

    @Test
    public void menuSortsSwitchesToSimpleViewAndOpensTheOtherScreens() throws Exception {
        launch(true);
        UnusedAppsFragment f = open();
        ShadowActivity shadow = shadowOf(activity);

        shadow.clickMenuItem(Menu.FIRST);
        ShadowAlertDialog sort = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(8, sort.getAdapter().getCount());
        sort.clickOnItem(1); // name, Z to A
        waitFor(() -> names(f).get(0).equals("Quick Notes"));

        shadow.clickMenuItem(Menu.FIRST + 10004);
        waitFor(() -> activity.findViewById(R.id.linearLayoutDash).getVisibility() == View.GONE);
        assertEquals(View.GONE, row(f, 0).findViewById(R.id.text04).getVisibility());

        shadow.clickMenuItem(Menu.FIRST + 10005);
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, shadow.getNextStartedActivity().getAction());
        shadow.clickMenuItem(Menu.FIRST + 1006);
        assertEquals(AppSettingsActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        shadow.clickMenuItem(Menu.FIRST + 1007);
        assertEquals(Intent.ACTION_CHOOSER, shadow.getNextStartedActivity().getAction());
    }

    @Test
    public void rowTapChecksItNameOpensDetailsIconLaunches() throws Exception {
        launch(true);
        UnusedAppsFragment f = open();

        tap(f, 1);
        assertTrue(((CheckBox) row(f, 1).findViewById(R.id.check01)).isChecked());
        assertEquals(View.VISIBLE, footer());
        click(R.id.buttonCancel);
        assertFalse(((CheckBox) row(f, 1).findViewById(R.id.check01)).isChecked());
        assertEquals(View.GONE, footer());

        row(f, 1).findViewById(R.id.text01).performClick();
        Intent details = shadowOf(app).getNextStartedActivity();
        assertEquals(AppDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("com.example.maps", details.getStringExtra("packageName"));

        ResolveInfo main = new ResolveInfo(); // the launcher's look-up by package
        main.activityInfo = app.getPackageManager().getPackageInfo("com.example.maps", PackageManager.GET_ACTIVITIES).activities[0];
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.example.maps"), main);
        row(f, 1).findViewById(R.id.application_icon).performClick();
        assertTrue(app.getPackageManager().getLaunchIntentForPackage("com.example.maps")
                .filterEquals(shadowOf(app).getNextStartedActivity()));
    }

    @Test
    public void deleteUninstallsTheCheckedAppAndDropsItsRows() throws Exception {
        launch(true);
        insert("tb_favorite_app_list", "com.example.radio");
        UnusedAppsFragment f = open();

        tap(f, ALL.indexOf("Pocket Radio"));
        click(R.id.buttonDelete);
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_UNINSTALL_PACKAGE, request.intent.getAction());
        assertEquals(Uri.parse("package:com.example.radio"), request.intent.getData());

        shadowOf(app.getPackageManager()).deletePackage("com.example.radio");
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        waitFor(() -> !names(f).contains("Pocket Radio"));
        assertEquals(0, count("select count(*) from tb_favorite_app_list"));
        assertEquals(6, count("select count(*) from tb_app_list"));
    }

    @Test
    public void deleteWithNothingCheckedOnAnEmptyListOnlySaysSo() throws Exception {
        launch(true);
        for (String pkg : Arrays.asList("camera", "maps", "notes", "oldgame", "radio", "settings", "clock")) {
            insert("tb_app_usage_fact", "com.example." + pkg);
        }
        UnusedAppsFragment f = open();
        assertEquals(Arrays.asList(app.getString(R.string.text_no_items3)), names(f));

        tap(f, 0);
        assertEquals(View.GONE, footer());
        while (shadowOf(activity).getNextStartedActivityForResult() != null) {
            // the start's permission requests
        }
        click(R.id.buttonDelete);
        assertEquals(app.getString(R.string.text_no_app_selected), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void backupCopiesTheCheckedApkAndAsksBeforeOverwriting() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        launch(true);
        // the system's package installer answers ACTION_DELETE
        ResolveInfo installer = new ResolveInfo();
        installer.activityInfo = new ActivityInfo();
        installer.activityInfo.packageName = "com.android.packageinstaller";
        installer.activityInfo.name = "UninstallerActivity";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_DELETE, Uri.parse("package:com.example.notes")), installer);
        UnusedAppsFragment f = open();
        File backup = new File(Common.getAppDirPath(app), "com.example.notes_v0.apk");

        tap(f, ALL.indexOf("Quick Notes"));
        click(R.id.buttonBackup);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.text_backup_question), shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> backup.length() == 4096);
        waitFor(() -> app.getString(R.string.text_copy_success).equals(ShadowToast.getTextOfLatestToast()));

        waitFor(() -> footer() == View.GONE); // the list reloaded, nothing is checked
        tap(f, ALL.indexOf("Quick Notes"));
        click(R.id.buttonBackup);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()
                .equals(app.getString(R.string.text_file_dup_detail)));
    }

    @Test
    public void longPressOffersRunUninstallStoreAndInfo() throws Exception {
        launch(true);
        UnusedAppsFragment f = open();
        ListView list = f.getListView();

        list.getOnItemLongClickListener().onItemLongClick(list, row(f, 0), 0, 0);
        ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("Camera Plus", dialog.getTitle().toString());
        List<String> commands = new ArrayList<>();
        for (int i = 0; i < dialog.getAdapter().getCount(); i++) {
            View item = dialog.getAdapter().getView(i, null, list);
            commands.add(((TextView) item.findViewById(R.id.title)).getText().toString());
            assertNotNull(((ImageView) item.findViewById(R.id.icon)).getDrawable());
        }
        assertEquals(Arrays.asList(app.getResources().getStringArray(R.array.array_app_command_unused)), commands);

        dialog.clickOnItem(2);
        ShadowLooper.idleMainLooper();
        assertEquals(Uri.parse("market://details?id=com.example.camera"), shadowOf(app).getNextStartedActivity().getData());
    }
}
