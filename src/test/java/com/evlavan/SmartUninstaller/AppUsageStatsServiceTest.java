package com.evlavan.SmartUninstaller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import androidx.preference.PreferenceManager;
import com.evlavan.SmartUninstaller.appmanager.AppUsageStatsService;
import com.evlavan.SmartUninstaller.db.DbManager;
import java.util.Map;
import java.util.TreeMap;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppUsageStatsServiceTest {
    private Application app;

    @Before
    public void freshDatabase() {
        app = RuntimeEnvironment.getApplication();
        SampleDevice.freshDatabase();
    }

    /** Runs the service as the system does after startService, and waits for its pass to end. */
    static void runService(Intent intent) throws InterruptedException {
        Robolectric.buildService(AppUsageStatsService.class, intent).create().startCommand(0, 1);
        for (int i = 0; i < 100 && PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .getLong("PREFERENCE_APP_USAGE_STATS_GET_DATE", 0) == 0; i++) {
            Thread.sleep(50);
        }
    }

    static Map<String, Integer> factCounts() {
        Map<String, Integer> counts = new TreeMap<>();
        try (SQLiteDatabase db = UnusedAppsTest.database(); Cursor c = db.rawQuery(
                "select PACKAGE_NAME, sum(EXE_COUNT) from tb_app_usage_fact group by PACKAGE_NAME", null)) {
            while (c.moveToNext()) {
                counts.put(c.getString(0), c.getInt(1));
            }
        }
        return counts;
    }

    @Test
    public void foregroundUseOfTheLookBackPeriodBuildsTheFactTable() throws Exception {
        long now = System.currentTimeMillis();
        long hour = 60 * 60 * 1000;
        SampleDevice.addForegroundUse("com.example.camera", now - 3 * hour, 60_000);
        SampleDevice.addForegroundUse("com.example.camera", now - 2 * hour, 60_000);
        SampleDevice.addForegroundUse("com.example.maps", now - 9 * SampleDevice.DAY, 60_000);
        SampleDevice.addForegroundUse("com.example.radio", now - 5 * hour, 60_000);   // excluded from tracking
        SampleDevice.addForegroundUse("com.example.oldgame", now - 11 * SampleDevice.DAY, 60_000); // before the period
        SampleDevice.addForegroundUse(app.getPackageName(), now - hour, 60_000);       // this app itself
        DbManager.getInstance(app).getCountFromQueryString("test", "select 1"); // creates the tables
        UnusedAppsTest.insert("tb_except_track_app_list", "com.example.radio");
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("PREFERENCE_FACT_DATA_MAKE_PERIOD", "10").commit();

        runService(new Intent(app, AppUsageStatsService.class).putExtra("lastupdatetime", now));

        Map<String, Integer> expected = new TreeMap<>(Map.of("com.example.camera", 2, "com.example.maps", 1));
        assertEquals(expected, factCounts());
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(shadowOf(notifications).getNotification(2)); // the plan preview
        long collected = PreferenceManager.getDefaultSharedPreferences(app).getLong("PREFERENCE_APP_USAGE_STATS_GET_DATE", 0);
        assertTrue(collected >= now);
        assertEquals(now - 10 * SampleDevice.DAY,
                PreferenceManager.getDefaultSharedPreferences(app).getLong("PREFERENCE_DATA_MIN_REGDATE", 0), 5_000);
    }
}
