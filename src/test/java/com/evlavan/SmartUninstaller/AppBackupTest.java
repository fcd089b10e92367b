package com.evlavan.SmartUninstaller;

import static com.evlavan.SmartUninstaller.AppListTest.assertRows;
import static com.evlavan.SmartUninstaller.AppListTest.click;
import static com.evlavan.SmartUninstaller.AppListTest.longPress;
import static com.evlavan.SmartUninstaller.AppListTest.menu;
import static com.evlavan.SmartUninstaller.AppListTest.open;
import static com.evlavan.SmartUninstaller.AppListTest.row;
import static com.evlavan.SmartUninstaller.AppListTest.shown;
import static com.evlavan.SmartUninstaller.AppListTest.tap;
import static com.evlavan.SmartUninstaller.AppListTest.text;
import static com.evlavan.SmartUninstaller.AppListTest.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.TextView;
import androidx.core.content.FileProvider;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.evlavan.SmartUninstaller.activities.BackupGuideDialogActivity;
import com.evlavan.SmartUninstaller.activities.GetFileActivity;
import com.evlavan.SmartUninstaller.activities.PutFileActivity;
import com.evlavan.SmartUninstaller.utils.Common;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppBackupTest {
    private static final String AUTHORITY = "com.evlavan.SmartUninstaller.provider";
    private final Application app = RuntimeEnvironment.getApplication();

    /** Besides the database: FileProvider keeps the paths of an earlier test's app. */
    @Before
    public void freshProcess() throws Exception {
        new AppListTest().freshProcess();
        Field paths = FileProvider.class.getDeclaredField("sCache");
        paths.setAccessible(true);
        ((Map<?, ?>) paths.get(null)).clear();
    }

    private static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** An APK as the backup list reads it: a zip whose AndroidManifest.xml names the package in UTF-16. */
    private static File apk(File file, String packageName, long modified) throws Exception {
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
            zip.write(("manifest\0" + packageName + "\0application").getBytes(StandardCharsets.UTF_16LE));
            zip.closeEntry();
        }
        file.setLastModified(modified);
        return file;
    }

    private File backupDir() {
        return new File(Common.getAppDirPath(app));
    }

    /** Two backups: an installed app and a newer one of an app that is gone. */
    private MainActivity openWithTwoBackups() throws Exception {
        long now = System.currentTimeMillis();
        apk(new File(backupDir(), "com.example.camera_v1.apk"), "com.example.camera", now - 60_000);
        apk(new File(backupDir(), "com.gone.app_v3.apk"), "com.gone.app", now);
        MainActivity activity = open(R.id.left_main_menu_04);
        assertRows(activity, Arrays.asList("com.gone.app_v3", "Camera Plus"));
        return activity;
    }

    /** A system document picker that answers this action. */
    private void picker(String action) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new android.content.pm.ActivityInfo();
        info.activityInfo.packageName = "com.android.documentsui";
        info.activityInfo.name = "com.android.documentsui.picker.PickActivity";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(action).addCategory(Intent.CATEGORY_OPENABLE).setType("application/*"), info);
    }

    /** Starts the screen that the fragment asked for, as the system would. */
    private <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /**
     * Picks a file in the system picker that the activity opened. Its content is also handed out as
     * a plain stream: closing a ParcelFileDescriptor needs java.io opened to Robolectric on JDK 17.
     */
    private void pick(Activity activity, File file) throws Exception {
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        Uri uri = FileProvider.getUriForFile(app, AUTHORITY, file);
        shadowOf(app.getContentResolver()).registerInputStream(uri, new java.io.ByteArrayInputStream(Files.readAllBytes(file.toPath())));
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().setData(uri));
    }

    private GetFileActivity importFrom(MainActivity activity, File file) throws Exception {
        menu(activity, "Import file");
        GetFileActivity getFile = follow(activity, GetFileActivity.class);
        picker(Intent.ACTION_OPEN_DOCUMENT);
        getFile.findViewById(R.id.btnOk).performClick();
        pick(getFile, file);
        return getFile;
    }

    @Test
    public void drawerListsTheBackupFolder() throws Exception {
        MainActivity activity = openWithTwoBackups();
        assertEquals("Backup", text(activity, R.id.acionbar_title));
        assertEquals(backupDir().getAbsolutePath(), text(activity, R.id.textFilePath));
        assertEquals("Not installed", ((TextView) row(activity, 0, R.id.text15)).getText().toString());
        assertEquals("Installed", ((TextView) row(activity, 1, R.id.text15)).getText().toString());
        assertEquals("com.example.camera_v1.apk", ((TextView) row(activity, 1, R.id.text12)).getText().toString());
        assertFalse(shown(activity, R.id.txtEmpty));
    }

    @Test
    public void restoreHandsTheCheckedApkToTheInstaller() throws Exception {
        MainActivity activity = openWithTwoBackups();
        tap(activity, 1);
        assertTrue(shown(activity, R.id.app_footer));
        click(activity, R.id.buttonRestore);
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(FileProvider.getUriForFile(app, AUTHORITY, new File(backupDir(), "com.example.camera_v1.apk")), install.getData());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void deleteRemovesCheckedFilesAndDeleteAllAsksFirst() throws Exception {
        MainActivity activity = openWithTwoBackups();
        tap(activity, 0);
        click(activity, R.id.buttonDeleteItem);
        assertEquals("Deleted", ShadowToast.getTextOfLatestToast());
        assertFalse(new File(backupDir(), "com.gone.app_v3.apk").exists());
        assertRows(activity, Collections.singletonList("Camera Plus"));

        click(activity, R.id.buttonRemoveAll);
        press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_NEGATIVE);
        assertEquals(1, backupDir().list().length);
        click(activity, R.id.buttonRemoveAll);
        press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
        assertEquals(0, backupDir().list().length);
        waitFor(() -> shown(activity, R.id.txtEmpty));
    }

    @Test
    public void exportCopiesTheFileWhereThePickerSays() throws Exception {
        MainActivity activity = openWithTwoBackups();
        longPress(activity, 1);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        PutFileActivity putFile = follow(activity, PutFileActivity.class);
        assertEquals("File name: com.example.camera_v1.apk", ((TextView) putFile.findViewById(R.id.PutFileName)).getText().toString());

        picker(Intent.ACTION_CREATE_DOCUMENT);
        putFile.findViewById(R.id.btnOk).performClick();
        File target = new File(app.getCacheDir(), "exported.apk");
        target.createNewFile();
        pick(putFile, target);
        TextView message = putFile.findViewById(R.id.PutFileMsg);
        waitFor(() -> message.getText().toString().equals(putFile.getString(R.string.text_complete_success)));
        assertArrayEquals(Files.readAllBytes(new File(backupDir(), "com.example.camera_v1.apk").toPath()), Files.readAllBytes(target.toPath()));
    }

    @Test
    public void importCopiesAnApkIntoTheFolderAndTheListShowsIt() throws Exception {
        MainActivity activity = open(R.id.left_main_menu_04);
        assertTrue(shown(activity, R.id.txtEmpty));
        GetFileActivity getFile = importFrom(activity, apk(new File(app.getCacheDir(), "radio.apk"), "com.example.radio", 0));
        TextView message = getFile.findViewById(R.id.GetFileMsg);
        waitFor(() -> message.getText().toString().equals("The APK file was copied to the backup folder."));
        assertTrue(new File(backupDir(), "radio.apk").exists());

        ((SwipeRefreshLayout.OnRefreshListener) MainActivityTest.current(activity)).onRefresh();
        assertRows(activity, Collections.singletonList("Pocket Radio"));
    }

    @Test
    public void importOfAFileThatIsNotAnApkIsRefused() throws Exception {
        MainActivity activity = open(R.id.left_main_menu_04);
        File notes = new File(app.getCacheDir(), "notes.txt");
        Files.write(notes.toPath(), "hello".getBytes(StandardCharsets.UTF_8));
        TextView message = importFrom(activity, notes).findViewById(R.id.GetFileMsg);
        waitFor(() -> message.getText().toString().equals("Only APK files can be imported."));
        assertEquals(0, backupDir().list().length);
    }

    @Test
    public void importWhoseCopyFailsSaysSoAndClosesTheProgress() throws Exception {
        MainActivity activity = open(R.id.left_main_menu_04);
        File folder = backupDir();
        assertTrue(folder.delete() && folder.createNewFile()); // the backup folder cannot take files
        TextView message = importFrom(activity, apk(new File(app.getCacheDir(), "radio.apk"), "com.example.radio", 0))
                .findViewById(R.id.GetFileMsg);
        waitFor(() -> message.getText().toString().equals("The file could not be copied."));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void guideOpensFromTheMenuAndCloses() throws Exception {
        MainActivity activity = open(R.id.left_main_menu_04);
        menu(activity, "Backup guide");
        BackupGuideDialogActivity guide = follow(activity, BackupGuideDialogActivity.class);
        guide.findViewById(R.id.textCancel).performClick();
        assertTrue(guide.isFinishing());
    }
}
