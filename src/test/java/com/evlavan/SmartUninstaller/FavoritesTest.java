package com.evlavan.SmartUninstaller;

import static com.evlavan.SmartUninstaller.AppListTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.view.Menu;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import androidx.appcompat.widget.Toolbar;
import androidx.preference.PreferenceManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.evlavan.SmartUninstaller.activities.AppSettingsActivity;
import com.evlavan.SmartUninstaller.db.DbManager;
import com.evlavan.SmartUninstaller.fragments.FavoriteAppsFragment;
import com.evlavan.SmartUninstaller.utils.Common;
import com.evlavan.SmartUninstaller.utils.FileUtils;
import com.evlavan.SmartUninstaller.widget.WidgetProviderFavorites;
import com.google.android.material.navigation.NavigationView;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;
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
public class FavoritesTest {

    static final String CAMERA = "com.example.camera";
    static final String MAPS = "com.example.maps";
    static final String NOTES = "com.example.notes";

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static long count(String sql) {
        return DbManager.getInstance(app()).getCountFromQueryString("test", sql);
    }

    /** As AppDetailsActivity's "add to favorites" button stores it. */
    static void addFavorite(String pkg, long regDate) {
        ContentValues cv = new ContentValues();
        cv.put("PACKAGE_NAME", pkg);
        cv.put("REG_DATE", regDate);
        DbManager.getInstance(app()).insertRowFromCV("test", "tb_favorite_app_list", cv);
    }

    /** A fresh database for each test: DbManager keeps its helper and handles in statics. */
    @Before
    public void setUp() {
        SampleDevice.freshDatabase();
    }

    /** The dashboard, once it has filled the app table and its cards. */
    static MainActivity dashboard(String kind) throws Exception {
        MainActivity activity = MainActivityTest.launch(kind);
        waitFor(() -> PreferenceManager.getDefaultSharedPreferences(app()).getBoolean("PREFERENCE_APP_LOADED_V20220821", false));
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        return activity;
    }

    /** The favorites screen from the drawer, with camera favorited before maps. */
    static MainActivity favorites() throws Exception {
        MainActivity activity = dashboard(null);
        addFavorite(CAMERA, 1000);
        addFavorite(MAPS, 2000);
        MainActivityTest.select(activity, R.id.left_main_menu_11);
        waitFor(() -> list(activity).getCount() == 2);
        return activity;
    }

    static ListView list(MainActivity activity) {
        return activity.findViewById(android.R.id.list);
    }

    static View row(MainActivity activity, int position) {
        ListView list = list(activity);
        return list.getAdapter().getView(position, null, list);
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    static void tap(MainActivity activity, int position) {
        list(activity).performItemClick(row(activity, position), position, position);
        ShadowLooper.idleMainLooper();
    }

    static void longPress(MainActivity activity, int position) {
        ListView list = list(activity);
        list.getOnItemLongClickListener().onItemLongClick(list, row(activity, position), position, position);
        ShadowLooper.idleMainLooper();
    }

    static void chooseInDialog(int item) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getListView().performItemClick(null, item, item);
        ShadowLooper.idleMainLooper();
    }

    static void clickMenu(MainActivity activity, int titleId) {
        Menu menu = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
        String title = activity.getString(titleId);
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).getTitle().toString().equalsIgnoreCase(title)) {
                menu.performIdentifierAction(menu.getItem(i).getItemId(), 0);
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        throw new AssertionError("no menu item " + title);
    }

    /**
     * The sample apps' launcher activities answer the launcher query for all packages only; this
     * lets the query for one package (resolveActivity with setPackage) find them too, as on a device.
     */
    static void launcherFilters(String... packages) throws Exception {
        for (String pkg : packages) {
            ResolveInfo launcher = new ResolveInfo();
            launcher.activityInfo = app().getPackageManager().getPackageInfo(pkg, PackageManager.GET_ACTIVITIES).activities[0];
            shadowOf(app().getPackageManager()).addResolveInfoForIntent(
                    new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg), launcher);
        }
    }

    /** The activity the last action started (Robolectric hands out the latest first); drops the older ones. */
    static Intent lastStarted(Activity activity) {
        Intent last = shadowOf(activity).getNextStartedActivity();
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // older starts
        }
        return last;
    }

    static void setClickAction(String value) {
        PreferenceManager.getDefaultSharedPreferences(app()).edit().putString("PREFERENCE_APP_CLICK_ACTION", value).commit();
    }

    @Test
    public void widgetKindNavHeaderAndDashboardOpenFavorites() throws Exception {
        assertTrue(MainActivityTest.current(MainActivityTest.launch("HOME_WIDGET_FAVORITES_LIST")) instanceof FavoriteAppsFragment);

        MainActivity activity = MainActivityTest.launch(null);
        ((NavigationView) activity.findViewById(R.id.nav_view))
                .getHeaderView(0).findViewById(R.id.imageFavorite).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(MainActivityTest.current(activity) instanceof FavoriteAppsFragment);

        activity = MainActivityTest.launch(null);
        activity.findViewById(R.id.btnGoFavorites).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(MainActivityTest.current(activity) instanceof FavoriteAppsFragment);
    }

    @Test
    public void listShowsFavoritesNewestFirstAndSwipeReloads() throws Exception {
        MainActivity activity = favorites();
        View first = row(activity, 0);
        assertEquals("City Maps", text(first, R.id.text01));
        assertEquals("Version: 1.0", text(first, R.id.text05));
        assertEquals("Size: " + FileUtils.formatSize(activity, 4096), text(first, R.id.text06));
        assertEquals("Camera Plus", text(row(activity, 1), R.id.text01));
        assertEquals("Favorite apps: 2", ((TextView) activity.findViewById(R.id.applicationfavorite_count)).getText().toString());

        addFavorite(NOTES, 3000);
        ((SwipeRefreshLayout.OnRefreshListener) MainActivityTest.current(activity)).onRefresh();
        waitFor(() -> list(activity).getCount() == 3);
        assertEquals("Quick Notes", text(row(activity, 0), R.id.text01));
    }

    @Test
    public void aLoadErrorIsToastedOnlyOnce() throws Exception {
        MainActivity activity = favorites();
        SwipeRefreshLayout.OnRefreshListener screen = (SwipeRefreshLayout.OnRefreshListener) MainActivityTest.current(activity);
        DbManager.getInstance(app()).runRawQuery("test", "ALTER TABLE tb_favorite_app_list RENAME TO tb_favorite_gone");
        screen.onRefresh();
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("no such table"));

        DbManager.getInstance(app()).runRawQuery("test", "ALTER TABLE tb_favorite_gone RENAME TO tb_favorite_app_list");
        ShadowToast.reset();
        addFavorite(NOTES, 3000);
        screen.onRefresh();
        waitFor(() -> list(activity).getCount() == 3);
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void uncheckingARowRemovesTheFavorite() throws Exception {
        MainActivity activity = favorites();
        CheckBox box = row(activity, 0).findViewById(R.id.checkFavorite);
        assertTrue(box.isChecked());
        box.performClick();
        waitFor(() -> list(activity).getCount() == 1);
        assertEquals(0, count("SELECT COUNT(*) FROM tb_favorite_app_list WHERE PACKAGE_NAME = '" + MAPS + "'"));
        assertEquals("Camera Plus", text(row(activity, 0), R.id.text01));
    }

    @Test
    public void deleteAllAsksThenShowsThePlaceholder() throws Exception {
        MainActivity activity = favorites();
        activity.findViewById(R.id.ButtonDelete).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(2, count("SELECT COUNT(*) FROM tb_favorite_app_list"));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> list(activity).getCount() == 1 && text(row(activity, 0), R.id.text01).equals("No items"));
        assertEquals(0, count("SELECT COUNT(*) FROM tb_favorite_app_list"));
        assertEquals("Favorite apps: 0", ((TextView) activity.findViewById(R.id.applicationfavorite_count)).getText().toString());
    }

    @Test
    public void rowTapFollowsTheClickAction() throws Exception {
        MainActivity activity = favorites();
        tap(activity, 0);
        assertEquals(7, ShadowAlertDialog.getLatestAlertDialog().getListView().getCount());

        setClickAction("2");
        launcherFilters(MAPS);
        MainActivityTest.select(activity, R.id.left_main_menu_11);
        waitFor(() -> list(activity).getCount() == 2);
        tap(activity, 0);
        assertEquals(MAPS + ".MainActivity", lastStarted(activity).getComponent().getClassName());

        setClickAction("3");
        MainActivityTest.select(activity, R.id.left_main_menu_11);
        waitFor(() -> list(activity).getCount() == 2);
        tap(activity, 1);
        Intent info = lastStarted(activity);
        assertEquals(CAMERA, info.getStringExtra("pkg"));
    }

    @Test
    public void uninstallFromTapActionAndLongPressCleansTheRows() throws Exception {
        setClickAction("1");
        MainActivity activity = favorites();
        ShadowActivity shadow = shadowOf(activity);

        tap(activity, 0);
        ShadowActivity.IntentForResult uninstall = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_UNINSTALL_PACKAGE, uninstall.intent.getAction());
        assertEquals("package:" + MAPS, uninstall.intent.getDataString());
        shadowOf(app().getPackageManager()).removePackage(MAPS);
        shadow.receiveResult(uninstall.intent, Activity.RESULT_CANCELED, null);
        waitFor(() -> list(activity).getCount() == 1);
        assertEquals(0, count("SELECT COUNT(*) FROM tb_favorite_app_list WHERE PACKAGE_NAME = '" + MAPS + "'"));
        assertEquals(0, count("SELECT COUNT(*) FROM tb_app_list WHERE PACKAGE_NAME = '" + MAPS + "'"));

        longPress(activity, 0);
        chooseInDialog(2);
        uninstall = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_UNINSTALL_PACKAGE, uninstall.intent.getAction());
        assertEquals("package:" + CAMERA, uninstall.intent.getDataString());
    }

    @Test
    public void longPressDialogRunsAndShares() throws Exception {
        MainActivity activity = favorites();
        launcherFilters(CAMERA);
        longPress(activity, 1);
        chooseInDialog(0);
        assertEquals(CAMERA + ".MainActivity", lastStarted(activity).getComponent().getClassName());

        longPress(activity, 1);
        chooseInDialog(4);
        Intent share = lastStarted(activity).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("App: Camera Plus\nLink: market://details?id=" + CAMERA, share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void backupCopiesTheApkAndAsksBeforeOverwriting() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MainActivity activity = favorites();
        File backup = new File(Common.getAppDirPath(activity), MAPS + "_v1.0.apk");

        longPress(activity, 0);
        chooseInDialog(1);
        waitFor(() -> app().getString(R.string.text_copy_success).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(4096, backup.length());

        Files.write(backup.toPath(), new byte[1]);
        ShadowToast.reset();
        longPress(activity, 0);
        chooseInDialog(1);
        AlertDialog question = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(1, backup.length());
        question.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> app().getString(R.string.text_copy_success).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(4096, backup.length());
    }

    @Test
    public void menuPinsTheWidgetWithoutChangingWhereItsHeaderOpens() throws Exception {
        AppWidgetManager manager = AppWidgetManager.getInstance(app());
        shadowOf(manager).setRequestPinAppWidgetSupported(true);
        int widget = shadowOf(manager).createWidget(WidgetProviderFavorites.class, R.layout.widget_layout_favorites);
        MainActivity activity = favorites();

        clickMenu(activity, R.string.text_add_widget);
        assertEquals(activity.getString(R.string.text_widget_add_request_msg), ShadowToast.getTextOfLatestToast());
        // The launcher has pinned it and sent the callback: a PendingIntent of its own, not the header's.
        Intent callback = FavoritesWidgetTest.started();
        assertEquals(MainActivity.class.getName(), callback.getComponent().getClassName());
        assertNull(callback.getStringExtra("INTENT_KIND"));

        shadowOf(manager).getViewFor(widget).findViewById(R.id.LinearLayout01).performClick();
        assertEquals("HOME_WIDGET_FAVORITES_LIST", FavoritesWidgetTest.started().getStringExtra("INTENT_KIND"));
    }

    @Test
    public void simpleViewHidesTheDetailsAndSettingsOpens() throws Exception {
        MainActivity activity = favorites();
        clickMenu(activity, R.string.text_simple_view);
        waitFor(() -> activity.findViewById(R.id.linearLayoutDash).getVisibility() == View.GONE);
        assertEquals(View.GONE, row(activity, 0).findViewById(R.id.text05).getVisibility());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app()).getBoolean("PREFERENCE_SIMPLE_VIEW", false));

        clickMenu(activity, R.string.text_menu_settings);
        assertEquals(AppSettingsActivity.class.getName(), lastStarted(activity).getComponent().getClassName());
    }
}
