package com.evlavan.SmartUninstaller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.database.Cursor;
import android.net.Uri;
import com.evlavan.SmartUninstaller.db.DbManager;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** services/ExternalAppsReceiver as MainActivity registers it: the system's package broadcasts. */
@RunWith(RobolectricTestRunner.class)
public class ExternalAppsReceiverTest {
    private static final String PKG = "com.example.scanner";
    private final Application app = RuntimeEnvironment.getApplication();

    /** DbManager is a process-wide singleton: each test gets its own database. */
    @Before
    public void freshDatabase() {
        SampleDevice.freshDatabase();
    }

    private String one(String sql) {
        try (Cursor c = DbManager.getInstance(app).fetchRawQuery("ExternalAppsReceiverTest", sql, null)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    private void broadcast(String action) {
        broadcast(action, false);
    }

    private void broadcast(String action, boolean replacing) {
        app.sendBroadcast(new Intent(action, Uri.parse("package:" + PKG)).putExtra(Intent.EXTRA_REPLACING, replacing));
        ShadowLooper.idleMainLooper();
    }

    private void addFavorite() {
        ContentValues favorite = new ContentValues();
        favorite.put("PACKAGE_NAME", PKG);
        favorite.put("REG_DATE", System.currentTimeMillis());
        DbManager.getInstance(app).insertRowFromCV("ExternalAppsReceiverTest", "tb_favorite_app_list", favorite);
    }

    @Test
    public void packageBroadcastsKeepTheAppTableInStep() throws Exception {
        MainActivityTest.launch(null);
        PermissionInfo camera = new PermissionInfo();
        camera.name = "android.permission.CAMERA";
        camera.protectionLevel = PermissionInfo.PROTECTION_DANGEROUS;
        shadowOf(app.getPackageManager()).addPermissionInfo(camera);
        SampleDevice.install(app, PKG, "Doc Scanner", false, System.currentTimeMillis(),
                new String[] {"android.permission.READ_CONTACTS", "android.permission.CAMERA", "android.permission.INTERNET"});

        broadcast(Intent.ACTION_PACKAGE_ADDED);
        assertEquals("Doc Scanner", one("select APP_NAME from tb_app_list where PACKAGE_NAME = '" + PKG + "'"));
        // The same form as the dashboard's full load, which the permission screen's filter expects.
        assertEquals("CAMERA, READ_CONTACTS, ",
                one("select PERMISSIONS_DANGEROUS from tb_app_list where PACKAGE_NAME = '" + PKG + "'"));
        assertEquals(PKG, one("select PACKAGE_NAME from tb_app_list where PERMISSIONS_DANGEROUS like '%READ_CONTACTS,%'"
                + " and PACKAGE_NAME = '" + PKG + "'"));

        PackageInfo updated = app.getPackageManager().getPackageInfo(PKG, PackageManager.GET_PERMISSIONS);
        updated.versionName = "2.0";
        shadowOf(app.getPackageManager()).installPackage(updated);
        broadcast(Intent.ACTION_PACKAGE_REPLACED);
        assertEquals("2.0", one("select APP_VERSION from tb_app_list where PACKAGE_NAME = '" + PKG + "'"));

        addFavorite();
        broadcast(Intent.ACTION_PACKAGE_REMOVED);
        assertNull(one("select _id from tb_app_list where PACKAGE_NAME = '" + PKG + "'"));
        assertNull(one("select _id from tb_favorite_app_list where PACKAGE_NAME = '" + PKG + "'"));
    }

    /** An update sends REMOVED and ADDED flagged as replacing, then REPLACED. */
    @Test
    public void anUpdateKeepsOneAppRowAndTheFavorite() throws Exception {
        MainActivityTest.launch(null);
        SampleDevice.install(app, PKG, "Doc Scanner", false, System.currentTimeMillis(), new String[0]);
        broadcast(Intent.ACTION_PACKAGE_ADDED);
        addFavorite();

        broadcast(Intent.ACTION_PACKAGE_REMOVED, true);
        broadcast(Intent.ACTION_PACKAGE_ADDED, true);
        broadcast(Intent.ACTION_PACKAGE_REPLACED);
        assertEquals("1", one("select count(*) from tb_app_list where PACKAGE_NAME = '" + PKG + "'"));
        assertEquals(PKG, one("select PACKAGE_NAME from tb_favorite_app_list where PACKAGE_NAME = '" + PKG + "'"));
    }

    /** A screen's cursor over the app table stays readable while the receiver writes to it. */
    @Test
    public void aRemovalLeavesAnOpenCursorReadable() throws Exception {
        MainActivityTest.launch(null);
        SampleDevice.install(app, PKG, "Doc Scanner", false, System.currentTimeMillis(), new String[0]);
        broadcast(Intent.ACTION_PACKAGE_ADDED);
        try (Cursor c = DbManager.getInstance(app).fetchRawQuery("ExternalAppsReceiverTest", "select count(*) from tb_app_list", null)) {
            broadcast(Intent.ACTION_PACKAGE_REMOVED);
            assertTrue(c.moveToFirst());
        }
    }
}
