package com.evlavan.SmartUninstaller;

import static com.evlavan.SmartUninstaller.AppListTest.assertRows;
import static com.evlavan.SmartUninstaller.AppListTest.click;
import static com.evlavan.SmartUninstaller.AppListTest.count;
import static com.evlavan.SmartUninstaller.AppListTest.database;
import static com.evlavan.SmartUninstaller.AppListTest.launched;
import static com.evlavan.SmartUninstaller.AppListTest.longPress;
import static com.evlavan.SmartUninstaller.AppListTest.menu;
import static com.evlavan.SmartUninstaller.AppListTest.open;
import static com.evlavan.SmartUninstaller.AppListTest.pref;
import static com.evlavan.SmartUninstaller.AppListTest.row;
import static com.evlavan.SmartUninstaller.AppListTest.shown;
import static com.evlavan.SmartUninstaller.AppListTest.tap;
import static com.evlavan.SmartUninstaller.AppListTest.text;
import static com.evlavan.SmartUninstaller.AppListTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Button;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.evlavan.SmartUninstaller.activities.AppDetailsActivity;
import com.evlavan.SmartUninstaller.fragments.UninstallSuggestionsFragment;
import com.evlavan.SmartUninstaller.utils.Common;
import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class UninstallSuggestionsTest {
    private static final long DAY = SampleDevice.DAY;

    @Before
    public void freshProcess() throws Exception {
        new AppListTest().freshProcess();
    }

    /** Old Puzzle Game was last changed 80 days ago and Pocket Radio is the largest, so each sort differs. */
    private static void distinctDatesAndSizes() {
        ContentValues used = new ContentValues();
        used.put("USED_DATE", System.currentTimeMillis() - 80 * DAY);
        AppListTest.update("tb_app_list", used, "com.example.oldgame");
        ContentValues size = new ContentValues();
        size.put("APP_SIZE", 50_000_000L);
        AppListTest.update("tb_app_list", size, "com.example.radio");
    }

    private static void insert(String table, String packageName) {
        ContentValues values = new ContentValues();
        values.put("PACKAGE_NAME", packageName);
        try (SQLiteDatabase db = database()) {
            db.insert(table, null, values);
        }
    }

    private static void refresh(MainActivity activity) {
        ((SwipeRefreshLayout.OnRefreshListener) MainActivityTest.current(activity)).onRefresh();
    }

    private static int color(MainActivity activity, int buttonId) {
        return ((Button) activity.findViewById(buttonId)).getCurrentTextColor();
    }

    @Test
    public void quickActionListsOldUnusedUserAppsInTheChosenOrder() throws Exception {
        MainActivity activity = AppListTest.dashboard();
        distinctDatesAndSizes();
        click(activity, R.id.btnGoUninstallSuggestions);
        assertTrue(MainActivityTest.current(activity) instanceof UninstallSuggestionsFragment);
        assertRows(activity, Arrays.asList("Camera Plus", "City Maps", "Pocket Radio", "Old Puzzle Game"));
        assertEquals("Total 4", text(activity, R.id.textApplicationCount));
        int selected = ContextCompat.getColor(activity, R.color.colorSelected);
        assertEquals(selected, color(activity, R.id.buttonUpdated));

        click(activity, R.id.buttonInstalled);
        assertRows(activity, Arrays.asList("Old Puzzle Game", "Camera Plus", "City Maps", "Pocket Radio"));
        assertEquals(selected, color(activity, R.id.buttonInstalled));
        assertTrue(selected != color(activity, R.id.buttonUpdated));
        click(activity, R.id.buttonSize);
        assertRows(activity, Arrays.asList("Pocket Radio", "Camera Plus", "City Maps", "Old Puzzle Game"));
        assertEquals("SD", androidx.preference.PreferenceManager.getDefaultSharedPreferences(activity)
                .getString("PREFERENCE_UNINSTALL_SUGGESTION_APP_SORT", ""));

        pref("PREFERENCE_UNINSTALL_SUGGESTION_COUNT", "2");
        refresh(activity);
        assertRows(activity, Arrays.asList("Pocket Radio", "Camera Plus"));
    }

    @Test
    public void appsWithUsageFactsOrExcludedAreLeftOut() throws Exception {
        MainActivity activity = open(R.id.left_main_menu_10);
        assertRows(activity, Arrays.asList("Old Puzzle Game", "Camera Plus", "City Maps", "Pocket Radio"));
        insert("tb_app_usage_fact", "com.example.camera");
        insert("tb_except_track_app_list", "com.example.maps");
        refresh(activity);
        assertRows(activity, Arrays.asList("Old Puzzle Game", "Pocket Radio"));
    }

    @Test
    public void noQualifyingAppShowsThePlaceholder() throws Exception {
        MainActivity activity = open(R.id.left_main_menu_10);
        for (String pkg : new String[] {"com.example.oldgame", "com.example.camera", "com.example.maps", "com.example.radio"}) {
            insert("tb_app_usage_fact", pkg);
        }
        refresh(activity);
        assertRows(activity, Collections.singletonList("No app to suggest"));
        assertEquals("Total 0", text(activity, R.id.textApplicationCount));
        tap(activity, 0);
        assertFalse(shown(activity, R.id.app_footer));
    }

    @Test
    public void rowTapNameIconAndLongPress() throws Exception {
        MainActivity activity = open(R.id.left_main_menu_10);
        assertRows(activity, Arrays.asList("Old Puzzle Game", "Camera Plus", "City Maps", "Pocket Radio"));
        tap(activity, 1);
        assertTrue(shown(activity, R.id.app_footer));
        tap(activity, 1);
        assertFalse(shown(activity, R.id.app_footer));

        row(activity, 0, R.id.text01).performClick();
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(AppDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("com.example.oldgame", details.getStringExtra("packageName"));
        AppListTest.launcherFor("com.example.maps");
        row(activity, 2, R.id.application_icon).performClick();
        assertEquals("com.example.maps", launched(activity));

        longPress(activity, 3);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Pocket Radio", shadowOf(dialog).getTitle().toString());
        assertEquals(4, dialog.getListView().getAdapter().getCount());
        shadowOf(dialog).clickOnItem(3);
        Intent info = shadowOf(activity).getNextStartedActivity();
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, info.getAction());
        assertEquals("package:com.example.radio", info.getDataString());
    }

    @Test
    public void footerUninstallsWithCleanUpBacksUpAndCancels() throws Exception {
        MainActivity activity = open(R.id.left_main_menu_10);
        assertRows(activity, Arrays.asList("Old Puzzle Game", "Camera Plus", "City Maps", "Pocket Radio"));
        insert("tb_favorite_app_list", "com.example.oldgame");
        tap(activity, 0);
        click(activity, R.id.buttonBackup);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        File backup = new File(Common.getAppDirPath(activity), "com.example.oldgame_v0.apk");
        waitFor(backup::exists);

        click(activity, R.id.buttonDelete);
        AppListTest.uninstalledBySystem(activity, "com.example.oldgame");
        assertEquals(0, count("SELECT COUNT(*) FROM tb_app_list WHERE PACKAGE_NAME = 'com.example.oldgame'"));
        assertEquals(0, count("SELECT COUNT(*) FROM tb_favorite_app_list"));
        assertRows(activity, Arrays.asList("Camera Plus", "City Maps", "Pocket Radio"));

        tap(activity, 0);
        click(activity, R.id.buttonCancel);
        assertFalse(shown(activity, R.id.app_footer));
    }

    @Test
    public void menuSimpleViewTitleAndDrawer() throws Exception {
        MainActivity activity = open(R.id.left_main_menu_10);
        assertEquals("Uninstall Suggestions", text(activity, R.id.acionbar_title));
        com.google.android.material.navigation.NavigationView nav = activity.findViewById(R.id.nav_view);
        assertTrue(nav.getMenu().findItem(R.id.left_main_menu_10).isChecked());

        menu(activity, "Simple view");
        waitFor(() -> !shown(activity, R.id.linearLayoutDash));
        assertEquals(android.view.View.GONE, row(activity, 0, R.id.text05).getVisibility());
    }
}
