package com.evlavan.SmartUninstaller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.StatFs;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RemoteViews;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import com.evlavan.SmartUninstaller.fragments.MainFragment;
import com.evlavan.SmartUninstaller.fragments.SystemInfoFragment;
import com.evlavan.SmartUninstaller.utils.FileUtils;
import com.evlavan.SmartUninstaller.widget.WidgetProviderAppSearch;
import com.evlavan.SmartUninstaller.widget.WidgetProviderSystemDetails;
import com.evlavan.SmartUninstaller.widget.WidgetProviderSystemSummary;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = SystemWidgetsTest.HostAppWidgetManager.class)
public class SystemWidgetsTest {

    /** The home screen's widget host: an update sent to the provider's component reaches each of its widgets. */
    @Implements(AppWidgetManager.class)
    public static class HostAppWidgetManager extends ShadowAppWidgetManager {
        @Implementation
        protected void updateAppWidget(ComponentName provider, RemoteViews views) {
            updateAppWidget(getAppWidgetIds(provider), views);
        }
    }

    private final Context context = RuntimeEnvironment.getApplication();
    private int launcherApps;

    @Before
    public void device() throws Exception {
        launcherApps = SampleDevice.install().size() + 1; // the sample apps and this app
    }

    private View place(Class<? extends AppWidgetProvider> provider, int layout) {
        ShadowAppWidgetManager host = shadowOf(AppWidgetManager.getInstance(context));
        return host.getViewFor(host.createWidget(provider, layout));
    }

    private static String text(View widget, int id) {
        return ((TextView) widget.findViewById(id)).getText().toString();
    }

    /** Taps the view; returns the intent the tap sent to MainActivity. */
    private static Intent tap(View widget, int id) {
        widget.findViewById(id).performClick();
        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), sent.getComponent().getClassName());
        return sent;
    }

    /** Starts MainActivity with the intent, as the system does for the widget's tap. */
    private static Fragment open(Intent sent) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, sent).setup().get();
        ShadowLooper.idleMainLooper();
        return MainActivityTest.current(activity);
    }

    @Test
    public void systemDetailsShowsCountsMemoryStorageAndOpensSystemInfo() {
        View widget = place(WidgetProviderSystemDetails.class, R.layout.widget_layout_system_details);
        assertEquals("0EA / " + launcherApps + "EA", text(widget, R.id.widget_textview_06));
        assertEquals(FileUtils.formatSize(context, 3L << 29) + " / " + FileUtils.formatSize(context, 4L << 30),
                text(widget, R.id.widget_textview_08));
        // internal total (16M blocks) first, then the external free space (no SD card here)
        long blockSize = new StatFs(Environment.getDataDirectory().getPath()).getBlockSizeLong();
        assertEquals(FileUtils.formatSize(context, 16_000_000L * blockSize) + " / ", text(widget, R.id.widget_textview_10));
        assertTrue(open(tap(widget, R.id.LinearLayout01)) instanceof SystemInfoFragment);
    }

    @Test
    public void systemSummaryShowsUsageBarsAndOpensTheDashboard() {
        View widget = place(WidgetProviderSystemSummary.class, R.layout.widget_layout_system_summary);
        assertEquals(62, ((ProgressBar) widget.findViewById(R.id.progressBarWidget02)).getProgress());
        assertEquals("62%", text(widget, R.id.textValueWidget02));
        assertEquals(context.getString(R.string.text_homescreen_flag_normal), text(widget, R.id.textWidget12));
        assertEquals("62%", text(widget, R.id.textValueWidget05));
        assertEquals(context.getString(R.string.text_homescreen_flag_normal), text(widget, R.id.textWidget15));
        assertEquals("0%", text(widget, R.id.textValueWidget03));
        assertEquals(context.getString(R.string.text_homescreen_flag_good), text(widget, R.id.textWidget13));
        assertTrue(open(tap(widget, R.id.LinearLayout01)) instanceof MainFragment);
    }

    @Test
    public void appSearchOpensTheAppListInSearchMode() {
        View widget = place(WidgetProviderAppSearch.class, R.layout.widget_layout_app_search);
        assertEquals("HOME_WIDGET_APP_SEARCH", tap(widget, R.id.searchLayout01).getStringExtra("INTENT_KIND"));
    }
}
