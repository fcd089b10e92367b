package com.evlavan.SmartUninstaller;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import androidx.fragment.app.Fragment;
import com.evlavan.SmartUninstaller.fragments.MainFragment;
import com.evlavan.SmartUninstaller.fragments.SystemInfoFragment;
import com.google.android.material.navigation.NavigationView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    static MainActivity launch(String kind) throws Exception {
        SampleDevice.install();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        if (kind != null) {
            launch.putExtra("INTENT_KIND", kind);
        }
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    static Fragment current(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    static void select(MainActivity activity, int itemId) {
        NavigationView nav = activity.findViewById(R.id.nav_view);
        activity.onNavigationItemSelected(nav.getMenu().findItem(itemId));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void launcherStartOpensTheDashboard() throws Exception {
        MainActivity activity = launch(null);
        assertTrue(current(activity) instanceof MainFragment);
    }

    @Test
    public void drawerItemShowsItsFragment() throws Exception {
        MainActivity activity = launch(null);
        select(activity, R.id.left_main_menu_06);
        assertTrue(current(activity) instanceof SystemInfoFragment);
    }

    @Test
    public void rotationKeepsTheOpenScreen() throws Exception {
        SampleDevice.install();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        select(controller.get(), R.id.left_main_menu_06);
        controller.recreate();
        ShadowLooper.idleMainLooper();
        assertTrue(current(controller.get()) instanceof SystemInfoFragment);
    }
}
