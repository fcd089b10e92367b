package com.evlavan.SmartUninstaller;

import static com.evlavan.SmartUninstaller.AppListTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PermissionInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.pdf.PdfDocument;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.core.content.ContextCompat;
import com.evlavan.SmartUninstaller.activities.AppDetailsActivity;
import com.evlavan.SmartUninstaller.activities.DangerousPermissionInfoActivity;
import com.evlavan.SmartUninstaller.dashboard.PushNotificationDbHelper;
import com.evlavan.SmartUninstaller.utils.Common;
import com.evlavan.SmartUninstaller.utils.SmartWhoNotificationManager;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppDetailsTest {
    private static final String SPY = "org.sample.spy";
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void device() throws Exception {
        SampleDevice.install();
        // the platform's own permissions, as a device declares them (flag bits above the base level)
        String[][] levels = {{"CAMERA", "4097"}, {"RECORD_AUDIO", "4097"}, {"INTERNET", "4096"}, {"READ_SMS", "1"},
                {"SEND_SMS", "1"}, {"READ_CONTACTS", "1"}, {"SYSTEM_ALERT_WINDOW", "2"}, {"VIBRATE", "0"}};
        for (String[] l : levels) {
            PermissionInfo pi = new PermissionInfo();
            pi.name = "android.permission." + l[0];
            pi.protectionLevel = Integer.parseInt(l[1]);
            shadowOf(app.getPackageManager()).addPermissionInfo(pi);
        }
        // an app outside the vendor prefixes the security check skips, with its launcher entry
        SampleDevice.install(app, SPY, "Spy Tool", false, System.currentTimeMillis() - 3 * SampleDevice.DAY,
                new String[] {"android.permission.READ_SMS", "android.permission.SEND_SMS", "android.permission.READ_CONTACTS",
                        "android.permission.SYSTEM_ALERT_WINDOW", "android.permission.INTERNET", "android.permission.VIBRATE"});
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = SPY;
        launcher.activityInfo.name = SPY + ".MainActivity";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(SPY), launcher);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /** Opens the screen as the list screens and adapters do. */
    private ActivityController<AppDetailsActivity> open(String pkg) {
        Intent intent = new Intent(app, AppDetailsActivity.class).putExtra("packageName", pkg);
        ActivityController<AppDetailsActivity> c = Robolectric.buildActivity(AppDetailsActivity.class, intent).setup();
        ShadowLooper.idleMainLooper();
        return c;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private Intent clickAndGetStarted(Activity a, int id) {
        a.findViewById(id).performClick();
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void showsTheAppsInformation() {
        AppDetailsActivity a = open("com.example.camera").get();
        assertEquals("Camera Plus", text(a, R.id.app_name));
        assertEquals("com.example.camera", text(a, R.id.package_name));
        assertEquals("1.0", text(a, R.id.app_info_value_01));
        assertEquals("4 KB", text(a, R.id.app_info_value_05));
        assertTrue(text(a, R.id.app_info_value_07).endsWith("com.example.camera.apk"));
        assertEquals("/data/data/com.example.camera", text(a, R.id.app_info_value_08));
        assertEquals(a.getString(R.string.text_app_install_type_02), text(a, R.id.app_info_value_09));
        assertEquals("App details", ((TextView) a.getSupportActionBar().getCustomView().findViewById(R.id.acionbar_title)).getText());
    }

    @Test
    public void permissionListAndChartSplitNormalFromDangerous() {
        AppDetailsActivity a = open(SPY).get();
        LinearLayout list = a.findViewById(R.id.linear00001);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) list.getChildAt(i);
            rows.add(((TextView) row.getChildAt(0)).getText() + " " + ((TextView) row.getChildAt(1)).getText());
        }
        assertEquals(List.of("DANGEROUS READ_CONTACTS", "DANGEROUS READ_SMS", "DANGEROUS SEND_SMS",
                "NORMAL INTERNET", "NORMAL VIBRATE", "SIGNATURE SYSTEM_ALERT_WINDOW"), rows);

        // a permission whose level carries flag bits keeps its base level
        AppDetailsActivity camera = open("com.example.camera").get();
        ViewGroup first = (ViewGroup) ((ViewGroup) camera.findViewById(R.id.linear00001)).getChildAt(0);
        assertEquals("DANGEROUS CAMERA", ((TextView) first.getChildAt(0)).getText() + " " + ((TextView) first.getChildAt(1)).getText());

        // the chart draws 2 normal (green) and 3 dangerous (red) as slices of 144 and 216 degrees
        View chart = a.findViewById(R.id.chart);
        Canvas canvas = new Canvas(Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888));
        chart.draw(canvas);
        ShadowCanvas shadow = shadowOf(canvas);
        assertEquals(2, shadow.getArcPaintHistoryCount());
        assertEquals(144f, shadow.getDrawnArc(0).sweepAngle, 0.01f);
        assertEquals(216f, shadow.getDrawnArc(1).sweepAngle, 0.01f);
        assertTrue(shadow.getCirclePaintHistoryCount() >= 1); // the hole
        assertEquals("100%", shadow.getDrawnTextEvent(shadow.getTextHistoryCount() - 1).text);
    }

    @Test
    public void securityCardScoresTheAppAndColoursItsBand() {
        AppDetailsActivity a = open(SPY).get();
        // 4 combo permissions (80) + overlay (10) + outside /data/app (10)
        assertEquals("Risk score 100", text(a, R.id.txtRiskScore));
        assertTrue(text(a, R.id.txtDiagnosisDetail).startsWith("• " + a.getString(R.string.text_danger_perm) + " 4 "));
        ImageView icon = a.findViewById(R.id.imgRiskScoreIcon);
        assertEquals(new PorterDuffColorFilter(ContextCompat.getColor(a, R.color.risk_high), PorterDuff.Mode.SRC_IN),
                icon.getColorFilter());

        // vendor packages are not scored
        AppDetailsActivity vendor = open("com.example.notes").get();
        assertEquals("-", text(vendor, R.id.txtDiagnosisDetail));
        assertEquals(View.GONE, vendor.findViewById(R.id.txtRiskScore).getVisibility());
    }

    @Test
    public void pushCardShowsTotalAndDailyAverage() {
        try (PushNotificationDbHelper helper = new PushNotificationDbHelper(app)) {
            int[] counts = {3, 5};
            for (int i = 0; i < counts.length; i++) {
                ContentValues cv = new ContentValues();
                cv.put(PushNotificationDbHelper.COL_PACKAGE, SPY);
                cv.put(PushNotificationDbHelper.COL_DAY, "2025010" + (i + 1));
                cv.put(PushNotificationDbHelper.COL_COUNT, counts[i]);
                helper.getWritableDatabase().insert(PushNotificationDbHelper.TABLE, null, cv);
            }
        }
        AppDetailsActivity a = open(SPY).get();
        assertEquals("Push notifications", text(a, R.id.txtPushTitle));
        assertEquals("Total 8 times", text(a, R.id.txtTotalPush));
        assertEquals("Daily average 4.0 times", text(a, R.id.txtAvgPush));
    }

    @Test
    public void buttonsOpenTheirScreens() {
        AppDetailsActivity a = open(SPY).get();
        Intent launch = clickAndGetStarted(a, R.id.button_01);
        assertEquals(SPY, launch.getComponent().getPackageName());
        for (int id : new int[] {R.id.button_02, R.id.button_05}) {
            Intent settings = clickAndGetStarted(a, id);
            assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
            assertEquals("package:" + SPY, settings.getDataString());
        }
        assertEquals("market://details?id=" + SPY, clickAndGetStarted(a, R.id.button_04).getDataString());
        String[] kinds = {"AppSecurityFragment", "AppPushFragment", "AppPermissionFragment"};
        int[] ids = {R.id.button_08, R.id.button_09, R.id.button_10};
        for (int i = 0; i < ids.length; i++) {
            Intent main = clickAndGetStarted(a, ids[i]);
            assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
            assertEquals(kinds[i], main.getStringExtra("INTENT_KIND"));
        }
        for (int id : new int[] {R.id.buttonPermissionInfo, R.id.linear0001, R.id.linear00001}) {
            Intent info = clickAndGetStarted(a, id);
            assertEquals(DangerousPermissionInfoActivity.class.getName(), info.getComponent().getClassName());
        }

        // the dangerous-permission page opens with its title and closes with Up
        DangerousPermissionInfoActivity page = Robolectric.buildActivity(DangerousPermissionInfoActivity.class,
                new Intent(app, DangerousPermissionInfoActivity.class)).setup().get();
        assertEquals("Dangerous permissions",
                ((TextView) page.getSupportActionBar().getCustomView().findViewById(R.id.acionbar_title)).getText());
        page.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(page.isFinishing());
    }

    @Test
    public void uninstallClosesOnlyWhenTheAppWasRemoved() {
        AppDetailsActivity a = open(SPY).get();
        a.findViewById(R.id.button_03).performClick();
        Intent uninstall = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_UNINSTALL_PACKAGE, uninstall.getAction());
        assertEquals(SPY, uninstall.getData().getSchemeSpecificPart());
        assertTrue(uninstall.getBooleanExtra(Intent.EXTRA_RETURN_RESULT, false));

        shadowOf(a).receiveResult(uninstall, Activity.RESULT_CANCELED, null);
        assertFalse(a.isFinishing());
        a.findViewById(R.id.button_03).performClick();
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        assertTrue(a.isFinishing());
    }

    @Test
    public void addToFavoritesSavesOnce() {
        AppDetailsActivity a = open(SPY).get();
        a.findViewById(R.id.button_06).performClick();
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.button_06).performClick();
        assertEquals("Already in the list", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void apkBackupCopiesAndAsksBeforeOverwriting() throws Exception {
        AppDetailsActivity a = open(SPY).get();
        File backup = new File(Common.getAppDirPath(a), SPY + "_v1.0.apk");
        a.findViewById(R.id.button_07).performClick();
        waitFor(() -> backup.length() == 4096);
        waitFor(() -> a.getString(R.string.text_copy_success).equals(ShadowToast.getTextOfLatestToast()));

        ShadowToast.reset();
        a.findViewById(R.id.button_07).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(dialog).getTitle().toString().endsWith(backup.getName()));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> a.getString(R.string.text_copy_success).equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The platform's PDF writer, whose native part Robolectric lacks: writes a header and nothing else. */
    @Implements(PdfDocument.class)
    public static class ShadowPdfDocument {
        @Implementation
        protected long nativeCreateDocument() {
            return 1;
        }

        @Implementation
        protected static long nativeStartPage(long doc, int w, int h, int l, int t, int r, int b) {
            return 1;
        }

        @Implementation
        protected void nativeFinishPage(long doc) {
        }

        @Implementation
        protected void nativeWriteTo(long doc, OutputStream out, byte[] chunk) throws IOException {
            out.write("%PDF-1.4".getBytes());
        }

        @Implementation
        protected void nativeClose(long doc) {
        }
    }

    @Test
    @Config(shadows = ShadowPdfDocument.class)
    public void menuSavesThePdfAndShares() {
        AppDetailsActivity a = open(SPY).get();
        ByteArrayOutputStream pdf = new ByteArrayOutputStream();
        shadowOf(a.getContentResolver()).setNextDatabaseIdForInserts(0); // the next insert gets id 1
        shadowOf(a.getContentResolver()).registerOutputStream(
                ContentUris.withAppendedId(MediaStore.Downloads.EXTERNAL_CONTENT_URI, 1), pdf);
        SmartWhoNotificationManager.sendNotificationForNotiLink(app, 2); // the status-bar shortcut is on
        a.onOptionsItemSelected(new RoboMenuItem(11003));
        ShadowLooper.idleMainLooper();
        ContentValues saved = shadowOf(a.getContentResolver()).getInsertStatements().get(0).getContentValues();
        assertEquals(Environment.DIRECTORY_DOWNLOADS, saved.getAsString(MediaStore.Downloads.RELATIVE_PATH));
        assertTrue(saved.getAsString(MediaStore.Downloads.DISPLAY_NAME).matches(SPY + "_\\d{8}_\\d{6}\\.pdf"));
        assertEquals("%PDF-1.4", pdf.toString());
        assertEquals("File name: " + saved.getAsString(MediaStore.Downloads.DISPLAY_NAME), ShadowToast.getTextOfLatestToast());
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("File saved", shadowOf(nm).getNotification(3).extras.getString("android.title"));
        assertNotNull(shadowOf(nm).getNotification(1)); // the shortcut stays

        a.onOptionsItemSelected(new RoboMenuItem(1008));
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(a).getNextStartedActivity().getAction());
    }

    @Test
    public void appThatIsNotInstalledClosesAfterAToast() {
        AppDetailsActivity a = open("com.example.gone").get();
        assertEquals("No app info!", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
        assertTrue(a.isFinishing());
    }
}
