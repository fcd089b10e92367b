package com.evlavan.SmartUninstaller;

import static com.evlavan.SmartUninstaller.AppListTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService.RemoteViewsFactory;
import android.widget.TextView;
import com.evlavan.SmartUninstaller.appmanager.AppUsageStatsService;
import com.evlavan.SmartUninstaller.fragments.AppUsageReportFragment;
import com.evlavan.SmartUninstaller.widget.WidgetAdvisorService;
import com.evlavan.SmartUninstaller.widget.WidgetProviderAdvisor;
import com.evlavan.SmartUninstaller.widget.WidgetProviderFavorites;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
public class AdvisorWidgetTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));

    /** Usage collected for the sample apps, then the widget placed on a home screen that re-inflates on every update. */
    private int placeWidget() throws Exception {
        UsageReportTest.launchWithUsage();
        UsageReportTest.collect(new Intent(app, AppUsageStatsService.class));
        // the device's part: City Maps' launcher activity also resolves for an intent aimed at its package
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = app.getPackageManager().getPackageInfo("com.example.maps", PackageManager.GET_ACTIVITIES).activities[0];
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.example.maps"), launcher);
        widgets.setAlwaysRecreateViewsDuringUpdate(true);
        int id = widgets.createWidget(WidgetProviderAdvisor.class, R.layout.widget_layout_advisor);
        while (shadowOf(app).getNextStartedActivity() != null) {
            // drop the launch of MainActivity
        }
        return id;
    }

    /** The rows the host gets from the widget's RemoteViewsService. */
    private RemoteViewsFactory rows(int id) {
        RemoteViewsFactory factory = Robolectric.setupService(WidgetAdvisorService.class).onGetViewFactory(
                new Intent(app, WidgetAdvisorService.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
        factory.onCreate();
        return factory;
    }

    /** Shows the factory's rows in the widget's list as the host's adapter does, and taps one. */
    private void tapRow(int id, int position) {
        RemoteViewsFactory factory = rows(id);
        ListView list = widgets.getViewFor(id).findViewById(R.id.widget_list);
        list.setAdapter(new BaseAdapter() {
            @Override public int getCount() { return factory.getCount(); }
            @Override public Object getItem(int i) { return null; }
            @Override public long getItemId(int i) { return i; }
            @Override public View getView(int i, View convertView, ViewGroup parent) {
                RemoteViews row = factory.getViewAt(i);
                row.addFlags(RemoteViews.FLAG_WIDGET_IS_COLLECTION_CHILD);
                return row.apply(parent.getContext(), parent);
            }
        });
        list.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 600, 1200);
        list.performItemClick(list.getChildAt(position), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent tapHeader(int id) {
        widgets.getViewFor(id).findViewById(R.id.LinearLayout01).performClick();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void listsTheAppsRankedForTheCurrentWindow() throws Exception {
        RemoteViewsFactory factory = rows(placeWidget());
        assertEquals(3, factory.getCount());
        View first = factory.getViewAt(0).apply(app, null);
        assertEquals("1", ((TextView) first.findViewById(R.id.widget_rank)).getText().toString());
        assertEquals("City Maps", ((TextView) first.findViewById(R.id.widget_app_name)).getText().toString());
        assertEquals("3 times", ((TextView) first.findViewById(R.id.widget_app_count)).getText().toString());
    }

    @Test
    public void headerOpensTheUsageReport() throws Exception {
        int id = placeWidget();
        widgets.createWidget(WidgetProviderFavorites.class, R.layout.widget_layout_favorites);
        Intent opened = tapHeader(id);
        assertEquals("HOME_WIDGET_ADVISOR_LIST", opened.getStringExtra("INTENT_KIND"));

        MainActivity activity = Robolectric.buildActivity(MainActivity.class, opened).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(MainActivityTest.current(activity) instanceof AppUsageReportFragment);
    }

    @Test
    public void rowStartsItsAppAndClicksSurviveARefresh() throws Exception {
        int id = placeWidget();
        tapRow(id, 0);
        assertEquals("com.example.maps", shadowOf(app).getNextStartedActivity().getComponent().getPackageName());

        widgets.getViewFor(id).findViewById(R.id.widget_refresh).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("HOME_WIDGET_ADVISOR_LIST", tapHeader(id).getStringExtra("INTENT_KIND"));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        tapRow(id, 0);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertTrue(started != null && started.getComponent().getPackageName().equals("com.example.maps"));
        assertEquals("HOME_WIDGET_ADVISOR_LIST", tapHeader(id).getStringExtra("INTENT_KIND"));
    }
}
