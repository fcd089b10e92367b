package com.evlavan.SmartUninstaller;

import static com.evlavan.SmartUninstaller.AppListTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Looper;
import android.text.format.Formatter;
import android.widget.TextView;
import com.evlavan.SmartUninstaller.fragments.SystemInfoFragment;
import java.net.InetSocketAddress;
import java.time.Duration;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import standin.PublicIpEchoServer;

@RunWith(RobolectricTestRunner.class)
public class SystemInfoTest {

    @After
    public void stopStandIn() {
        PublicIpEchoServer.stop();
    }

    private static Intent battery(int status, int level) {
        return new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_STATUS, status)
                .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_TEMPERATURE, 315)
                .putExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_GOOD);
    }

    /** Opens System info from the drawer with the battery's sticky broadcast in place and waits for the load. */
    private static MainActivity open(Intent stickyBattery) throws Exception {
        MainActivity activity = MainActivityTest.launch(null);
        RuntimeEnvironment.getApplication().sendStickyBroadcast(stickyBattery);
        MainActivityTest.select(activity, R.id.left_main_menu_06);
        assertTrue(MainActivityTest.current(activity) instanceof SystemInfoFragment);
        waitFor(() -> text(activity, R.id.text_value_sys_ram_01).length() > 0);
        return activity;
    }

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsBatteryMemoryStorageAndDevice() throws Exception {
        MainActivity activity = open(battery(BatteryManager.BATTERY_STATUS_CHARGING, 80));
        Context c = activity;
        assertEquals("31.5℃", text(activity, R.id.text_value_sys_bat_01));
        assertEquals("80%", text(activity, R.id.text_value_sys_bat_03));
        assertEquals(c.getString(R.string.text_bat_stat_good), text(activity, R.id.text_value_sys_bat_04));
        assertEquals(c.getString(R.string.text_bat_stat_charg), text(activity, R.id.text_value_sys_bat_05));
        // SampleDevice: 4 GiB RAM with 1.5 GiB available; 16M blocks with 6M available on the data partition
        assertEquals(Formatter.formatFileSize(c, 4L << 30), text(activity, R.id.text_value_sys_ram_01));
        assertEquals(Formatter.formatFileSize(c, 5L << 29), text(activity, R.id.text_value_sys_ram_02));
        assertEquals("62.50%", text(activity, R.id.text_value_sys_ram_04));
        assertEquals("62.50%", text(activity, R.id.text_value_int_sto_04));
        assertEquals(Build.MODEL, text(activity, R.id.text_value_sys_inf_03));
        assertEquals("35", text(activity, R.id.text_value_sys_inf_05));
    }

    @Test
    public void batteryChangesShowLive() throws Exception {
        MainActivity activity = open(battery(BatteryManager.BATTERY_STATUS_DISCHARGING, 40));
        assertEquals(activity.getString(R.string.text_bat_stat_discharg), text(activity, R.id.text_value_sys_bat_05));
        activity.sendBroadcast(battery(BatteryManager.BATTERY_STATUS_CHARGING, 41));
        ShadowLooper.idleMainLooper();
        assertEquals(activity.getString(R.string.text_bat_stat_charg), text(activity, R.id.text_value_sys_bat_05));
        assertEquals("41%", text(activity, R.id.text_value_sys_bat_06));
    }

    @Test
    public void publicIpComesFromTheEchoService() throws Exception {
        InetSocketAddress service = PublicIpEchoServer.start();
        MainActivity activity = open(battery(BatteryManager.BATTERY_STATUS_FULL, 100));
        assertEquals("", text(activity, R.id.text_value_net_inf_05));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor(() -> text(activity, R.id.text_value_net_inf_05).length() > 0);
        assertEquals(service.getAddress().getHostAddress(), text(activity, R.id.text_value_net_inf_05));
    }
}
