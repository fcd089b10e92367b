package com.evlavan.SmartUninstaller;

import static com.evlavan.SmartUninstaller.AppListTest.settle;
import static com.evlavan.SmartUninstaller.AppListTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Process;
import android.provider.Settings;
import android.speech.RecognizerIntent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.navigation.NavigationView;
import com.evlavan.SmartUninstaller.activities.AppSettingsActivity;
import com.evlavan.SmartUninstaller.dashboard.PushNotificationDbUtil;
import com.evlavan.SmartUninstaller.db.DbManager;
import com.evlavan.SmartUninstaller.fragments.AppListFragment;
import com.evlavan.SmartUninstaller.fragments.AppPermissionFragment;
import com.evlavan.SmartUninstaller.fragments.AppPushFragment;
import com.evlavan.SmartUninstaller.fragments.AppSecurityFragment;
import com.evlavan.SmartUninstaller.fragments.AppUsageReportFragment;
import com.evlavan.SmartUninstaller.fragments.FavoriteAppsFragment;
import com.evlavan.SmartUninstaller.fragments.MainFragment;
import com.evlavan.SmartUninstaller.fragments.SystemInfoFragment;
import com.evlavan.SmartUninstaller.fragments.UninstallSuggestionsFragment;
import com.evlavan.SmartUninstaller.fragments.UnusedAppsFragment;
import java.util.Calendar;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The dashboard (MainFragment) as MainActivity opens it on the sample device. */
@RunWith(RobolectricTestRunner.class)
public class DashboardTest {
    // MainFragment's options-menu ids.
    private static final int MENU_REFRESH = 1001, MENU_SET_NOTIFICATION = 1002, MENU_SHOW_PLAN_NOTIFICATION = 1003,
            MENU_SETTINGS = 1004, MENU_RECOMMEND = 1005;

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Each test is a new process: the singletons that keep an earlier test's Application (the
     * database manager, the view-model factory) start anew.
     */
    @Before
    public void freshProcess() throws Exception {
        new AppListTest().freshProcess();
    }

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Starts the app as the launcher does and waits until the dashboard shows its counters. */
    private static MainActivity dashboard() throws Exception {
        MainActivity activity = MainActivityTest.launch(null);
        waitFor(() -> text(activity, R.id.txtTotalApps).equals("7"));
        settle();
        return activity;
    }

    private Cursor query(String sql) {
        return DbManager.getInstance(app).fetchRawQuery("DashboardTest", sql, null);
    }

    private String one(String sql) {
        try (Cursor c = query(sql)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    private static void menu(MainActivity activity, int itemId) throws InterruptedException {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertTrue(toolbar.getMenu().performIdentifierAction(itemId, 0));
        settle();
    }

    /** Stops a screen change once the dashboard has handed the new screen over. */
    private static final class HandedOver extends RuntimeException {
    }

    /**
     * The screen that an action on the dashboard opens, with the arguments it was handed. The new
     * screen is stopped before it attaches (it is tested on its own), and Back returns to a fresh
     * dashboard.
     */
    private static Fragment opens(MainActivity activity, Runnable action) throws InterruptedException {
        Fragment[] opened = new Fragment[1];
        FragmentManager fm = activity.getSupportFragmentManager();
        FragmentManager.FragmentLifecycleCallbacks stop = new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentPreAttached(@NonNull FragmentManager m, @NonNull Fragment f, @NonNull Context c) {
                opened[0] = f;
                throw new HandedOver();
            }
        };
        fm.registerFragmentLifecycleCallbacks(stop, false);
        action.run();
        try {
            ShadowLooper.idleMainLooper();
        } catch (HandedOver expected) {
            // the dashboard's part is done
        }
        fm.unregisterFragmentLifecycleCallbacks(stop);
        if (opened[0] != null) {
            fm.popBackStackImmediate();
            waitFor(() -> activity.findViewById(R.id.txtTotalApps) != null);
            settle();
        }
        return opened[0];
    }

    private void addUsage(String pkg) {
        ContentValues cv = new ContentValues();
        cv.put("WEEKDAY", String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_WEEK)));
        cv.put("DATETIME", Calendar.getInstance().get(Calendar.HOUR_OF_DAY));
        cv.put("PACKAGE_NAME", pkg);
        cv.put("EXE_COUNT", 3);
        cv.put("DURATION", 600);
        DbManager.getInstance(app).insertRowFromCV("DashboardTest", "tb_app_usage_fact", cv);
    }

    private static boolean hasIcon(View icons, int id) {
        Drawable icon = ((ImageView) icons.findViewById(id)).getDrawable();
        return icon instanceof BitmapDrawable && ((BitmapDrawable) icon).getBitmap() != null;
    }

    @Test
    public void firstStartFillsTheAppTableAndTheCounters() throws Exception {
        MainActivity activity = dashboard();

        assertEquals("7", one("select count(*) from tb_app_list"));
        try (Cursor c = query("select APP_NAME, APP_VERSION, APP_SIZE, IS_PRELOAD, PERMISSIONS_DANGEROUS from tb_app_list"
                + " where PACKAGE_NAME = 'com.example.oldgame'")) {
            assertTrue(c.moveToFirst());
            assertEquals("Old Puzzle Game", c.getString(0));
            assertEquals("1.0", c.getString(1));
            assertEquals(4096, c.getLong(2));
            assertEquals("N", c.getString(3));
            assertEquals("READ_CONTACTS, ", c.getString(4));
        }
        assertEquals("Y", one("select IS_PRELOAD from tb_app_list where PACKAGE_NAME = 'com.example.clock'"));
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("PREFERENCE_APP_LOADED_V20220821", false));

        assertEquals("2", text(activity, R.id.txtSystemApps));
        assertEquals("5", text(activity, R.id.txtUserApps));
        assertEquals("7", text(activity, R.id.txtUnusedTotal));
        assertEquals("2", text(activity, R.id.txtUnusedSystem));
        assertEquals("5", text(activity, R.id.txtUnusedUser));
    }

    @Test
    public void theTableIsReloadedOnlyAfterADay() throws Exception {
        dashboard();
        ContentValues stale = new ContentValues();
        stale.put("PACKAGE_NAME", "com.example.gone");
        stale.put("APP_NAME", "Gone");
        stale.put("IS_PRELOAD", "N");
        DbManager.getInstance(app).insertRowFromCV("DashboardTest", "tb_app_list", stale);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

        prefs.edit().putLong("PREFERENCE_APP_RELOAD_DATE", System.currentTimeMillis() - SampleDevice.DAY / 2).commit();
        MainActivity second = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> text(second, R.id.txtTotalApps).equals("8"));
        assertEquals("8", text(second, R.id.txtTotalApps));

        prefs.edit().putLong("PREFERENCE_APP_RELOAD_DATE", System.currentTimeMillis() - SampleDevice.DAY - 1000).commit();
        MainActivity third = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> text(third, R.id.txtTotalApps).equals("7"));
        assertNull(one("select _id from tb_app_list where PACKAGE_NAME = 'com.example.gone'"));
    }

    @Test
    public void tilesCardsAndQuickActionsOpenTheirScreens() throws Exception {
        MainActivity activity = dashboard();

        Fragment list = opens(activity, () -> activity.findViewById(R.id.linearInstalledSystem).performClick());
        assertTrue(list instanceof AppListFragment);
        assertEquals("SYSTEM", list.getArguments().getString("filterType"));
        assertEquals("N", list.getArguments().getString("searchMode"));

        Fragment unused = opens(activity, () -> activity.findViewById(R.id.linearUnusedUser).performClick());
        assertTrue(unused instanceof UnusedAppsFragment);
        assertEquals("USER", unused.getArguments().getString("filterType"));

        Object[][] targets = {
            {R.id.cardTotal, AppListFragment.class},
            {R.id.cardUnused, UnusedAppsFragment.class},
            {R.id.cardFrequent, AppUsageReportFragment.class},
            {R.id.cardSecurity, AppSecurityFragment.class},
            {R.id.cardPermission, AppPermissionFragment.class},
            {R.id.cardPush, AppPushFragment.class},
            {R.id.cardSystemStatus, SystemInfoFragment.class},
            {R.id.btnGoFavorites, FavoriteAppsFragment.class},
            {R.id.btnGoUninstallSuggestions, UninstallSuggestionsFragment.class},
        };
        for (Object[] target : targets) {
            Fragment screen = opens(activity, () -> activity.findViewById((Integer) target[0]).performClick());
            assertEquals(target[1], screen == null ? null : screen.getClass());
        }
    }

    @Test
    public void leavingRightAfterTheDashboardOpensDoesNotCrash() throws Exception {
        MainActivity activity = dashboard();
        NavigationView drawer = activity.findViewById(R.id.nav_view);
        activity.onNavigationItemSelected(drawer.getMenu().findItem(R.id.left_main_menu_16));
        activity.findViewById(R.id.cardSystemStatus).performClick();
        settle();
        assertTrue(MainActivityTest.current(activity) instanceof SystemInfoFragment);
    }

    @Test
    public void cardsListFrequentPermissionAndPushAppsWhenAccessIsGranted() throws Exception {
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                app.getPackageName() + "/.dashboard.MyNotificationListener");
        SampleDevice.install();
        addUsage("com.example.camera");
        for (int i = 0; i < 4; i++) {
            PushNotificationDbUtil.insertOrUpdatePushCount(app, "com.example.maps");
        }
        MainActivity activity = Robolectric.buildActivity(MainActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
        waitFor(() -> ((RecyclerView) activity.findViewById(R.id.recyclerFrequent)).getAdapter().getItemCount() > 0);
        settle();

        assertEquals(View.GONE, activity.findViewById(R.id.txtUsagePermission).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.txtNotificationPermission).getVisibility());
        assertEquals(1, ((RecyclerView) activity.findViewById(R.id.recyclerFrequent)).getAdapter().getItemCount());
        assertEquals(4, ((RecyclerView) activity.findViewById(R.id.recyclerPermission)).getAdapter().getItemCount());
        assertEquals(1, ((RecyclerView) activity.findViewById(R.id.recyclerPush)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.recyclerPush).getVisibility());
        assertFalse(text(activity, R.id.text_memory_value).isEmpty());
        assertFalse(text(activity, R.id.text_storage_value).isEmpty());
        assertFalse(text(activity, R.id.text_battery_value).isEmpty());
    }

    @Test
    public void withoutAccessTheCardsShowHintsThatOpenTheSettings() throws Exception {
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_IGNORED);
        MainActivity activity = dashboard();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.txtUsagePermission).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.recyclerFrequent).getVisibility());
        activity.findViewById(R.id.btnUsagePermission).performClick();
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());

        assertEquals(View.VISIBLE, activity.findViewById(R.id.txtNotificationPermission).getVisibility());
        activity.findViewById(R.id.btnNotificationPermission).performClick();
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void searchOpensTheAppListWithTheQuery() throws Exception {
        MainActivity activity = dashboard();
        AutoCompleteTextView box = activity.findViewById(R.id.autoCompleteSearchMain);

        box.setText("maps");
        waitFor(() -> box.getAdapter() != null && box.getAdapter().getCount() == 1);
        assertEquals("City Maps", box.getAdapter().getItem(0));
        Fragment list = opens(activity, () -> activity.findViewById(R.id.buttonSearchMain).performClick());
        assertTrue(list instanceof AppListFragment);
        assertEquals("Y", list.getArguments().getString("searchMode"));
        assertEquals("maps", list.getArguments().getString("searchQuery"));
        assertEquals("ALL", list.getArguments().getString("filterType"));
    }

    @Test
    public void anEmptySearchKeyStaysOnTheDashboard() throws Exception {
        MainActivity activity = dashboard();
        AutoCompleteTextView box = activity.findViewById(R.id.autoCompleteSearchMain);
        box.setText("");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ShadowLooper.idleMainLooper();
        assertTrue(MainActivityTest.current(activity) instanceof MainFragment);

        box.setText("Quick");
        Fragment list = opens(activity, () -> box.onEditorAction(EditorInfo.IME_ACTION_SEARCH));
        assertEquals("Quick", list.getArguments().getString("searchQuery"));
    }

    @Test
    public void voiceSearchNeedsARecognizer() throws Exception {
        MainActivity activity = dashboard();
        activity.findViewById(R.id.buttonVoiceInput).performClick();
        assertEquals(activity.getString(R.string.text_voice_not_supported), ShadowToast.getTextOfLatestToast());

        ResolveInfo recognizer = new ResolveInfo();
        recognizer.activityInfo = new ActivityInfo();
        recognizer.activityInfo.packageName = "com.example.voice";
        recognizer.activityInfo.name = "com.example.voice.Recognize";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), recognizer);
        activity.findViewById(R.id.buttonVoiceInput).performClick();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH,
                shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void refreshReReadsTheCounters() throws Exception {
        MainActivity activity = dashboard();
        ContentValues added = new ContentValues();
        added.put("PACKAGE_NAME", "com.example.added");
        added.put("APP_NAME", "Added");
        added.put("IS_PRELOAD", "N");
        DbManager.getInstance(app).insertRowFromCV("DashboardTest", "tb_app_list", added);

        menu(activity, MENU_REFRESH);
        assertEquals(activity.getString(R.string.text_refresh_complete), ShadowToast.getTextOfLatestToast());
        waitFor(() -> text(activity, R.id.txtTotalApps).equals("8"));
        assertEquals("8", text(activity, R.id.txtTotalApps));
        assertEquals("6", text(activity, R.id.txtUserApps));
    }

    @Test
    public void settingsAndRecommendOpenTheirScreens() throws Exception {
        MainActivity activity = dashboard();
        menu(activity, MENU_SETTINGS);
        assertEquals(AppSettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        menu(activity, MENU_RECOMMEND);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(app.getPackageName()));
    }

    @Test
    public void theNotificationsPostAndTheMenuTogglesThem() throws Exception {
        SampleDevice.install();
        addUsage("com.example.camera");
        // The launcher activity of one package, as the system resolves it for the plan icons.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = app.getPackageManager().getPackageInfo("com.example.camera", PackageManager.GET_ACTIVITIES).activities[0];
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.example.camera"), camera);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
        waitFor(() -> text(activity, R.id.txtTotalApps).equals("7"));
        settle();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        // The system shows a notification only on a channel the app has created.
        Notification plan = shadowOf(nm).getNotification(2);
        assertNotNull(nm.getNotificationChannel(plan.getChannelId()));
        View icons = plan.contentView.apply(app, new FrameLayout(app));
        assertTrue(hasIcon(icons, R.id.image1));
        assertFalse(hasIcon(icons, R.id.image2));
        assertNull(shadowOf(nm).getNotification(1));

        menu(activity, MENU_SET_NOTIFICATION);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        assertEquals("2", prefs.getString("PREFERENCE_STATUSBAR_INTEGRATION", "0"));
        Notification link = shadowOf(nm).getNotification(1);
        assertNotNull(nm.getNotificationChannel(link.getChannelId()));
        assertEquals(MainActivity.class.getName(),
                shadowOf(link.contentIntent).getSavedIntent().getComponent().getClassName());

        menu(activity, MENU_SHOW_PLAN_NOTIFICATION);
        assertFalse(prefs.getBoolean("PREFERENCE_SHOW_PLAN_NOTIFICATION", true));
        assertNull(shadowOf(nm).getNotification(2));
    }
}
