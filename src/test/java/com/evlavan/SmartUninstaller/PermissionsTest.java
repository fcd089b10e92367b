package com.evlavan.SmartUninstaller;

import static com.evlavan.SmartUninstaller.AppListTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PermissionInfo;
import android.content.pm.ResolveInfo;
import android.view.Menu;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.preference.PreferenceManager;
import com.evlavan.SmartUninstaller.activities.AppDetailsActivity;
import com.evlavan.SmartUninstaller.fragments.AppPermissionFragment;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class PermissionsTest {

    /** The platform's protection levels of the sample apps' permissions, as a real device reports them. */
    static void platformPermissions() {
        for (String name : new String[] {"CAMERA", "RECORD_AUDIO", "ACCESS_FINE_LOCATION", "READ_CONTACTS", "READ_PHONE_STATE"}) {
            PermissionInfo info = new PermissionInfo();
            info.name = "android.permission." + name;
            info.packageName = "android";
            info.protectionLevel = PermissionInfo.PROTECTION_DANGEROUS;
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addPermissionInfo(info);
        }
    }

    /** What the launcher asks for one app (getLaunchIntentForPackage), as a real device answers it. */
    static void launchable(String pkg) {
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = pkg;
        launcher.activityInfo.name = pkg + ".MainActivity";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg), launcher);
    }

    /** Starts the app, lets the dashboard fill the app table, then picks Permissions in the drawer. */
    static AppPermissionFragment open(MainActivity activity) throws Exception {
        waitFor(() -> PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("PREFERENCE_APP_LOADED_V20220821", false));
        MainActivityTest.select(activity, R.id.left_main_menu_15);
        AppPermissionFragment fragment = (AppPermissionFragment) MainActivityTest.current(activity);
        waitFor(() -> fragment.getListAdapter() != null);
        return fragment;
    }

    static View row(AppPermissionFragment fragment, int position) {
        return fragment.getListAdapter().getView(position, null, fragment.getListView());
    }

    static List<String> names(AppPermissionFragment fragment) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < fragment.getListAdapter().getCount(); i++) {
            names.add(((TextView) row(fragment, i).findViewById(R.id.text01)).getText().toString());
        }
        return names;
    }

    static void reload(AppPermissionFragment fragment, Runnable action) throws Exception {
        ListAdapter before = fragment.getListAdapter();
        action.run();
        waitFor(() -> fragment.getListAdapter() != before);
    }

    @Test
    public void listsTheAppsHoldingTheChosenPermission() throws Exception {
        platformPermissions();
        MainActivity activity = MainActivityTest.launch(null);
        launchable("com.example.camera");
        AppPermissionFragment fragment = open(activity);
        int recordAudio = Arrays.asList(activity.getResources().getStringArray(R.array.dangerous_permission_code)).indexOf("RECORD_AUDIO");
        reload(fragment, () -> ((Spinner) activity.findViewById(R.id.spinnerPermission)).setSelection(recordAudio));

        assertEquals(Arrays.asList("Camera Plus", "Pocket Radio"), names(fragment));
        View camera = row(fragment, 0);
        assertEquals("RECORD_AUDIO, CAMERA", ((TextView) camera.findViewById(R.id.text07)).getText().toString());
        assertEquals("2", ((TextView) camera.findViewById(R.id.text08)).getText().toString());
        assertEquals(recordAudio, PreferenceManager.getDefaultSharedPreferences(activity).getInt("PREFERENCE_SELECT_PERMISSION", -1));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("2/7", ((TextView) activity.findViewById(R.id.textValueTask)).getText().toString());

        ListView list = fragment.getListView();
        list.performItemClick(camera, 0, 0);
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(AppDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("com.example.camera", details.getStringExtra("packageName"));
        camera.findViewById(R.id.application_icon).performClick();
        assertEquals("com.example.camera", shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());
    }

    @Test
    public void filtersByInstallTypeAndNameAndColoursTheBadge() throws Exception {
        platformPermissions();
        MainActivity activity = MainActivityTest.launch(null);
        AppPermissionFragment fragment = open(activity);
        assertEquals(7, fragment.getListAdapter().getCount());
        assertEquals(7, ((AutoCompleteTextView) activity.findViewById(R.id.autoCompleteTextView)).getAdapter().getCount());
        View notes = row(fragment, names(fragment).indexOf("Quick Notes"));
        assertEquals(activity.getString(R.string.text_no_danger_perm), ((TextView) notes.findViewById(R.id.text07)).getText().toString());
        assertEquals(0xFF00E676, ((TextView) notes.findViewById(R.id.text08)).getCurrentTextColor());
        View camera = row(fragment, names(fragment).indexOf("Camera Plus"));
        assertEquals(0xFF76FF03, ((TextView) camera.findViewById(R.id.text08)).getCurrentTextColor());

        reload(fragment, () -> activity.findViewById(R.id.buttonSystem).performClick());
        assertEquals(Arrays.asList("Clock", "Device Tools"), names(fragment));
        reload(fragment, () -> search(activity, "radio"));
        assertEquals(Arrays.asList(activity.getString(R.string.text_no_items)), names(fragment));
        reload(fragment, () -> activity.findViewById(R.id.buttonUser).performClick());
        assertEquals(5, fragment.getListAdapter().getCount());
        reload(fragment, () -> search(activity, "radio"));
        assertEquals(Arrays.asList("Pocket Radio"), names(fragment));
    }

    static void search(MainActivity activity, String text) {
        ((TextView) activity.findViewById(R.id.autoCompleteTextView)).setText(text);
        activity.findViewById(R.id.buttonSearch).performClick();
    }

    @Test
    public void menuSortsSimplifiesAndAddsTheShortcut() throws Exception {
        platformPermissions();
        MainActivity activity = MainActivityTest.launch(null);
        AppPermissionFragment fragment = open(activity);
        Menu menu = ((androidx.appcompat.widget.Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < menu.size(); i++) {
            titles.add(menu.getItem(i).getTitle().toString());
        }
        assertEquals(Arrays.asList("Sort", "Status-bar shortcut", "Simple view", "Recommend"), titles);
        assertNull(menu.findItem(1119));

        shadowOf(activity).clickMenuItem(1);
        reload(fragment, () -> shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1));
        assertEquals("Quick Notes", names(fragment).get(0));
        reload(fragment, () -> shadowOf(activity).clickMenuItem(10005));
        assertEquals(View.GONE, activity.findViewById(R.id.linearLayoutDash).getVisibility());
        shadowOf(activity).clickMenuItem(1006);
        assertEquals("2", PreferenceManager.getDefaultSharedPreferences(activity).getString("PREFERENCE_STATUSBAR_INTEGRATION", ""));
    }
}
