package com.evlavan.SmartUninstaller;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;
import com.evlavan.SmartUninstaller.activities.AppInfoActivity;
import com.google.android.material.navigation.NavigationView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AppInfoTest {

    /** The About screen as the nav header's info icon opens it. */
    private static AppInfoActivity openFromNavHeader() throws Exception {
        MainActivity main = MainActivityTest.launch(null);
        NavigationView nav = main.findViewById(R.id.nav_view);
        nav.getHeaderView(0).findViewById(R.id.imageInfo).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(AppInfoActivity.class.getName(), started.getComponent().getClassName());
        AppInfoActivity a = Robolectric.buildActivity(AppInfoActivity.class, started).setup().get();
        ShadowLooper.idleMainLooper();
        return a;
    }

    private static Intent click(AppInfoActivity a, int id) {
        a.findViewById(id).performClick();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void opensFromTheNavHeaderAndTheSettingsHub() throws Exception {
        AppInfoActivity a = openFromNavHeader();
        assertEquals("About", ((TextView) a.getSupportActionBar().getCustomView().findViewById(R.id.acionbar_title)).getText());
        assertEquals("1.0", ((TextView) a.findViewById(R.id.text03)).getText().toString());
        assertEquals("EXAMPLESOFT", ((TextView) a.findViewById(R.id.text05)).getText().toString());

        MainActivity main = MainActivityTest.launch(null);
        MainActivityTest.select(main, R.id.left_main_menu_07);
        main.findViewById(R.id.btn_app_info).performClick();
        assertEquals(AppInfoActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void emailLineComposesAMailWithTheDeviceLine() throws Exception {
        AppInfoActivity a = openFromNavHeader();
        Intent mail = click(a, R.id.text07);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[] {"support@example.com"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("SDK 35"));
    }

    @Test
    public void linksOpenTheirPages() throws Exception {
        AppInfoActivity a = openFromNavHeader();
        assertEquals("https://example.com/privacy", click(a, R.id.TextPrivacyPolicy).getDataString());
        // copyright and company go to the company page
        assertEquals("https://example.com", click(a, R.id.TextCopyright).getDataString());
        assertEquals("https://example.com", click(a, R.id.text05).getDataString());
        Intent update = click(a, R.id.buttonUpdate);
        assertEquals(Intent.ACTION_VIEW, update.getAction());
        assertTrue(update.getDataString().endsWith("=" + a.getPackageName()));
    }

    @Test
    public void menuRecommendsAndUpCloses() throws Exception {
        AppInfoActivity a = openFromNavHeader();
        a.onOptionsItemSelected(new RoboMenuItem(1008));
        Intent share = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        assertEquals(Intent.ACTION_SEND, share.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getAction());
        a.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(a.isFinishing());
    }
}
