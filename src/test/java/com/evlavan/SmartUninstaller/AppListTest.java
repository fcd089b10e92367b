package com.evlavan.SmartUninstaller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;
import androidx.lifecycle.ViewModelProvider;
import androidx.preference.PreferenceManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.evlavan.SmartUninstaller.activities.AppDetailsActivity;
import com.evlavan.SmartUninstaller.fragments.AppListFragment;
import com.evlavan.SmartUninstaller.utils.Common;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppListTest {

    /** Each test is a new process: the database manager and the view-model factory keep an earlier test's app. */
    @Before
    public void freshProcess() throws Exception {
        SampleDevice.freshDatabase();
        Field factory = ViewModelProvider.AndroidViewModelFactory.class.getDeclaredField("sInstance");
        factory.setAccessible(true);
        factory.set(null, null);
    }

    static boolean await(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 30_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        return condition.getAsBoolean();
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        assertTrue("condition not reached", await(condition));
    }

    static void settle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
    }

    /** A connection of the test's own, so that DbManager's handles stay as the app left them. */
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

    static void update(String table, ContentValues values, String packageName) {
        try (SQLiteDatabase db = database()) {
            db.update(table, values, "PACKAGE_NAME = ?", new String[] {packageName});
        }
    }

    /** Starts the app as the launcher does and waits until the dashboard has filled tb_app_list and shows it. */
    static MainActivity dashboard() throws Exception {
        MainActivity activity = MainActivityTest.launch(null);
        waitFor(() -> text(activity, R.id.txtTotalApps).equals("7"));
        settle();
        shadowOf(activity).clearNextStartedActivities();
        return activity;
    }

    static MainActivity open(int drawerItem) throws Exception {
        MainActivity activity = dashboard();
        MainActivityTest.select(activity, drawerItem);
        waitFor(() -> list(activity) != null && list(activity).getAdapter() != null);
        return activity;
    }

    static ListView list(Activity activity) {
        return activity.findViewById(android.R.id.list);
    }

    /** The first text of each row as the list's adapter draws it. */
    static List<String> rows(Activity activity) {
        ListView list = list(activity);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            names.add(((TextView) row.findViewById(row.findViewById(R.id.text01) != null ? R.id.text01 : R.id.text11)).getText().toString());
        }
        return names;
    }

    /** Waits for the list to show these rows (its load runs on a background thread). */
    static void assertRows(Activity activity, List<String> expected) throws InterruptedException {
        await(() -> list(activity).getAdapter() != null && rows(activity).equals(expected));
        assertEquals(expected, rows(activity));
    }

    static View row(Activity activity, int position, int viewId) {
        ListView list = list(activity);
        return list.getAdapter().getView(position, null, list).findViewById(viewId);
    }

    /** A touch on a row, which the list passes on only for an enabled row. */
    static void tap(Activity activity, int position) {
        if (list(activity).getAdapter().isEnabled(position)) {
            list(activity).performItemClick(null, position, position);
        }
        ShadowLooper.idleMainLooper();
    }

    static void longPress(Activity activity, int position) {
        list(activity).getOnItemLongClickListener().onItemLongClick(list(activity), null, position, position);
        ShadowLooper.idleMainLooper();
    }

    static void click(Activity activity, int id) throws InterruptedException {
        activity.findViewById(id).performClick();
        settle();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** Picks the options-menu item with this title as the toolbar's overflow does. */
    static void menu(MainActivity activity, String title) throws InterruptedException {
        RoboMenu menu = new RoboMenu(activity);
        activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (title.contentEquals(item.getTitle())) {
                activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item);
                settle();
                return;
            }
        }
        throw new AssertionError("no menu item " + title);
    }

    static void pref(String key, String value) {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString(key, value).commit();
    }

    /** The sample apps answer the launcher query for all packages only; this adds the look-up by package. */
    static void launcherFor(String packageName) throws Exception {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        ResolveInfo main = new ResolveInfo();
        main.activityInfo = pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES).activities[0];
        shadowOf(pm).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(packageName), main);
    }

    static String launched(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getPackageName();
    }

    /** The uninstaller reports back after the package is gone. */
    static void uninstalledBySystem(MainActivity activity, String packageName) throws InterruptedException {
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_UNINSTALL_PACKAGE, request.getAction());
        assertEquals("package:" + packageName, request.getDataString());
        shadowOf(activity.getPackageManager()).deletePackage(packageName);
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, null);
        settle();
    }

    private static final List<String> ALL_BY_NAME_DESC = Arrays.asList("Quick Notes", "Pocket Radio", "Old Puzzle Game",
            "Device Tools", "Clock", "City Maps", "Camera Plus");

    @Test
    public void drawerListsTheAppsSortedFilteredAndRefreshed() throws Exception {
        pref("PREFERENCE_APP_SORT", "ND");
        MainActivity activity = open(R.id.left_main_menu_01);
        assertRows(activity, ALL_BY_NAME_DESC);
        assertEquals("App List | ALL", text(activity, R.id.acionbar_title));

        click(activity, R.id.buttonSystem);
        assertRows(activity, Arrays.asList("Device Tools", "Clock"));
        assertEquals("App List | SYSTEM", text(activity, R.id.acionbar_title));

        try (SQLiteDatabase db = database()) {
            db.delete("tb_app_list", "PACKAGE_NAME = ?", new String[] {"com.example.clock"});
        }
        ((SwipeRefreshLayout.OnRefreshListener) MainActivityTest.current(activity)).onRefresh();
        settle();
        assertRows(activity, Arrays.asList("Device Tools"));
    }

    @Test
    public void dashboardTileOpensUserAppsWithCountAndStorageBars() throws Exception {
        MainActivity activity = dashboard();
        click(activity, R.id.linearInstalledUser);
        assertTrue(MainActivityTest.current(activity) instanceof AppListFragment);
        assertRows(activity, Arrays.asList("Camera Plus", "City Maps", "Old Puzzle Game", "Pocket Radio", "Quick Notes"));
        assertEquals("5/7", text(activity, R.id.textValueTask));
        // SampleDevice: 10 of 16 million blocks used
        assertEquals(62, ((android.widget.ProgressBar) activity.findViewById(R.id.progressBarStorageInter)).getProgress());
        assertEquals("No SD card", text(activity, R.id.textValueStorageExter));
    }

    @Test
    public void dashboardSearchRunsAtOnceAndTheBoxSearchesByName() throws Exception {
        MainActivity activity = dashboard();
        ((TextView) activity.findViewById(R.id.autoCompleteSearchMain)).setText("maps");
        click(activity, R.id.buttonSearchMain);
        assertRows(activity, Arrays.asList("City Maps"));
        assertEquals("App List | ALL & SEARCH", text(activity, R.id.acionbar_title));

        AutoCompleteTextView box = activity.findViewById(R.id.autoCompleteTextView);
        assertEquals(7, box.getAdapter().getCount());
        box.setText("Radio");
        click(activity, R.id.buttonSearch);
        assertRows(activity, Arrays.asList("Pocket Radio"));
    }

    @Test
    public void widgetSearchFocusesTheSearchBox() throws Exception {
        MainActivity activity = MainActivityTest.launch("HOME_WIDGET_APP_SEARCH");
        settle();
        assertTrue(MainActivityTest.current(activity) instanceof AppListFragment);
        assertTrue(activity.findViewById(R.id.autoCompleteTextView).hasFocus());
    }

    @Test
    public void searchThatMatchesNothingShowsThePlaceholder() throws Exception {
        MainActivity activity = open(R.id.left_main_menu_01);
        ((TextView) activity.findViewById(R.id.autoCompleteTextView)).setText("no such app");
        click(activity, R.id.buttonSearch);
        assertRows(activity, Arrays.asList("No items"));
        tap(activity, 0);
        assertFalse(shown(activity, R.id.app_footer));
        assertEquals("0/7", text(activity, R.id.textValueTask));
    }

    @Test
    public void rowTapChecksNameOpensDetailsIconLaunches() throws Exception {
        MainActivity activity = open(R.id.left_main_menu_01);
        tap(activity, 0);
        assertTrue(shown(activity, R.id.app_footer));
        assertTrue(((android.widget.CheckBox) row(activity, 0, R.id.check01)).isChecked());
        tap(activity, 0);
        assertFalse(shown(activity, R.id.app_footer));

        row(activity, 0, R.id.text01).performClick();
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(AppDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("com.example.camera", details.getStringExtra("packageName"));

        launcherFor("com.example.maps");
        row(activity, 1, R.id.application_icon).performClick();
        assertEquals("com.example.maps", launched(activity));
    }

    @Test
    public void footerAddsFavoritesOnceBacksUpAndCancels() throws Exception {
        MainActivity activity = open(R.id.left_main_menu_01);
        tap(activity, 0);
        tap(activity, 1);
        click(activity, R.id.buttonFavorites);
        assertEquals(2, count("SELECT COUNT(*) FROM tb_favorite_app_list WHERE PACKAGE_NAME IN ('com.example.camera', 'com.example.maps')"));
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
        click(activity, R.id.buttonFavorites);
        assertEquals(2, count("SELECT COUNT(*) FROM tb_favorite_app_list"));
        assertEquals("Already in the list", ShadowToast.getTextOfLatestToast());

        click(activity, R.id.buttonBackup);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        File backup = new File(Common.getAppDirPath(activity), "com.example.maps_v0.apk");
        waitFor(backup::exists);
        waitFor(() -> "APK copied to the backup folder".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(4096, backup.length());

        click(activity, R.id.buttonCancel);
        assertFalse(shown(activity, R.id.app_footer));
        assertFalse(((android.widget.CheckBox) row(activity, 0, R.id.check01)).isChecked());
    }

    @Test
    public void longPressUninstallCleansUpAndTheClickActionRunsDirectly() throws Exception {
        MainActivity activity = open(R.id.left_main_menu_01);
        ContentValues favorite = new ContentValues();
        favorite.put("PACKAGE_NAME", "com.example.camera");
        try (SQLiteDatabase db = database()) {
            db.insert("tb_favorite_app_list", null, favorite);
        }
        longPress(activity, 0);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Camera Plus", shadowOf(dialog).getTitle().toString());
        shadowOf(dialog).clickOnItem(1);
        uninstalledBySystem(activity, "com.example.camera");
        assertEquals(0, count("SELECT COUNT(*) FROM tb_app_list WHERE PACKAGE_NAME = 'com.example.camera'"));
        assertEquals(0, count("SELECT COUNT(*) FROM tb_favorite_app_list"));
        assertRows(activity, Arrays.asList("City Maps", "Clock", "Device Tools", "Old Puzzle Game", "Pocket Radio", "Quick Notes"));

        pref("PREFERENCE_APP_CLICK_ACTION", "2");
        launcherFor("com.example.maps");
        MainActivityTest.select(activity, R.id.left_main_menu_01);
        assertRows(activity, Arrays.asList("City Maps", "Clock", "Device Tools", "Old Puzzle Game", "Pocket Radio", "Quick Notes"));
        longPress(activity, 0);
        assertEquals("com.example.maps", launched(activity));
    }

    @Test
    public void menuSortsSwitchesSimpleViewAndMarksTheDrawer() throws Exception {
        MainActivity activity = open(R.id.left_main_menu_01);
        com.google.android.material.navigation.NavigationView nav = activity.findViewById(R.id.nav_view);
        assertTrue(nav.getMenu().findItem(R.id.left_main_menu_01).isChecked());

        menu(activity, "Sort");
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        settle();
        assertRows(activity, ALL_BY_NAME_DESC);
        assertEquals("ND", PreferenceManager.getDefaultSharedPreferences(activity).getString("PREFERENCE_APP_SORT", ""));

        menu(activity, "Simple view");
        assertFalse(shown(activity, R.id.linearLayoutDash));
        assertEquals(View.GONE, row(activity, 0, R.id.text02).getVisibility());
        menu(activity, "Settings");
        assertEquals(com.evlavan.SmartUninstaller.activities.AppSettingsActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
