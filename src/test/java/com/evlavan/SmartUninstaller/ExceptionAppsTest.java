package com.evlavan.SmartUninstaller;

import static com.evlavan.SmartUninstaller.UsageReportTest.count;
import static com.evlavan.SmartUninstaller.UsageReportTest.names;
import static com.evlavan.SmartUninstaller.UsageReportTest.tapRow;
import static com.evlavan.SmartUninstaller.AppListTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import com.evlavan.SmartUninstaller.activities.AppDetailsActivity;
import com.evlavan.SmartUninstaller.activities.AppSettingsActivity;
import com.evlavan.SmartUninstaller.activities.ExceptionAppsActivity;
import com.evlavan.SmartUninstaller.db.DbManager;
import com.evlavan.SmartUninstaller.utils.Common;
import java.io.File;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ExceptionAppsTest {

    /** The dashboard fills tb_app_list; Camera Plus and Old Puzzle Game are excluded as the report's Exclude writes it. */
    private static ExceptionAppsActivity open() throws Exception {
        SampleDevice.freshDatabase();
        MainActivityTest.launch(null);
        waitFor(() -> count("select count(*) from tb_app_list") > 0);
        for (String pkg : new String[] {"com.example.camera", "com.example.oldgame"}) {
            ContentValues row = new ContentValues();
            row.put("PACKAGE_NAME", pkg);
            row.put("REG_DATE", System.currentTimeMillis());
            DbManager.getInstance(RuntimeEnvironment.getApplication()).insertRowFromCV("test", "tb_except_track_app_list", row);
        }
        ExceptionAppsActivity activity = Robolectric.buildActivity(ExceptionAppsActivity.class).setup().get();
        ListView list = activity.findViewById(android.R.id.list);
        waitFor(() -> list.getAdapter() != null);
        return activity;
    }

    private static ListView list(ExceptionAppsActivity activity) {
        return activity.findViewById(android.R.id.list);
    }

    @Test
    public void listsTheExcludedApps() throws Exception {
        ExceptionAppsActivity activity = open();
        ListView list = list(activity);
        assertEquals(List.of("Camera Plus", "Old Puzzle Game"), names(list));
        assertEquals(activity.getString(R.string.text_except_1) + " 2",
                ((TextView) activity.findViewById(R.id.textApplicationCount)).getText().toString());
        TextView updated = list.getAdapter().getView(0, null, list).findViewById(R.id.text06);
        assertTrue(updated.getText().toString().matches(activity.getString(R.string.text_update_date) + "\\D.*\\d{4}.*"));
    }

    @Test
    public void tapChecksAndRemoveTakesTheCheckedAppsOffTheList() throws Exception {
        ExceptionAppsActivity activity = open();
        ListView list = list(activity);
        View footer = activity.findViewById(R.id.app_footer);
        tapRow(list, "Old Puzzle Game");
        assertTrue(((CheckBox) list.getAdapter().getView(1, null, list).findViewById(R.id.check01)).isChecked());
        activity.findViewById(R.id.buttonCancel).performClick();
        assertEquals(View.GONE, footer.getVisibility());
        assertFalse(((CheckBox) list.getAdapter().getView(1, null, list).findViewById(R.id.check01)).isChecked());

        tapRow(list, "Camera Plus");
        assertEquals(View.VISIBLE, footer.getVisibility());
        activity.findViewById(R.id.buttonDeleteItem).performClick();
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals(List.of("Old Puzzle Game"), names(list));
        assertEquals(0, count("select count(*) from tb_except_track_app_list where PACKAGE_NAME = 'com.example.camera'"));
        assertEquals(View.GONE, footer.getVisibility());
    }

    @Test
    public void clearAllEmptiesTheListAfterConfirmation() throws Exception {
        ExceptionAppsActivity activity = open();
        activity.findViewById(R.id.buttonRemoveAll).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> count("select count(*) from tb_except_track_app_list") == 0);
        waitFor(() -> names(list(activity)).equals(List.of(activity.getString(R.string.text_no_items))));
    }

    @Test
    public void longPressCommandRemovesTheAppFromTheList() throws Exception {
        ExceptionAppsActivity activity = open();
        ListView list = list(activity);
        list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(1, null, list), 1, 0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals(List.of("Camera Plus"), names(list));
    }

    @Test
    public void nameOpensTheAppDetails() throws Exception {
        ExceptionAppsActivity activity = open();
        ListView list = list(activity);
        list.getAdapter().getView(0, null, list).findViewById(R.id.text01).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(AppDetailsActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("com.example.camera", started.getStringExtra("packageName"));
    }

    @Test
    public void backupCopiesTheCheckedApks() throws Exception {
        ExceptionAppsActivity activity = open();
        // the device's part: storage is mounted and the package installer handles ACTION_DELETE
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ResolveInfo installer = new ResolveInfo();
        installer.activityInfo = new ActivityInfo();
        installer.activityInfo.packageName = "com.android.packageinstaller";
        installer.activityInfo.name = "UninstallerActivity";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_DELETE, android.net.Uri.parse("package:com.example.camera")), installer);

        tapRow(list(activity), "Camera Plus");
        activity.findViewById(R.id.buttonBackup).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        File backup = new File(Common.getAppDirPath(activity), "com.example.camera_v0.apk");
        waitFor(backup::exists);
    }

    @Test
    public void menuOpensTheSettings() throws Exception {
        ExceptionAppsActivity activity = open();
        shadowOf(activity).clickMenuItem(1007);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(AppSettingsActivity.class.getName(), started.getComponent().getClassName());
    }
}
