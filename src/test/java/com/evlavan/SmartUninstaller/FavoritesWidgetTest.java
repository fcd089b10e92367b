package com.evlavan.SmartUninstaller;

import static com.evlavan.SmartUninstaller.FavoritesTest.CAMERA;
import static com.evlavan.SmartUninstaller.FavoritesTest.MAPS;
import static com.evlavan.SmartUninstaller.FavoritesTest.NOTES;
import static com.evlavan.SmartUninstaller.FavoritesTest.addFavorite;
import static com.evlavan.SmartUninstaller.FavoritesTest.app;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.ContentValues;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;
import android.widget.TextView;
import com.evlavan.SmartUninstaller.db.DbManager;
import com.evlavan.SmartUninstaller.widget.WidgetFavoritesService;
import com.evlavan.SmartUninstaller.widget.WidgetProviderAdvisor;
import com.evlavan.SmartUninstaller.widget.WidgetProviderFavorites;
import java.util.concurrent.TimeUnit;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class FavoritesWidgetTest {

    ShadowAppWidgetManager widgets;

    @Before
    public void device() throws Exception {
        SampleDevice.install();
        widgets = shadowOf(AppWidgetManager.getInstance(app()));
    }

    /** A tb_app_list row, as the dashboard writes one per launcher app. */
    static void listed(String... packages) {
        for (String pkg : packages) {
            ContentValues cv = new ContentValues();
            cv.put("PACKAGE_NAME", pkg);
            DbManager.getInstance(app()).insertRowFromCV("test", "tb_app_list", cv);
        }
    }

    static RemoteViewsService.RemoteViewsFactory factory(int widget) {
        Intent intent = new Intent(app(), WidgetFavoritesService.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widget);
        RemoteViewsService.RemoteViewsFactory factory = Robolectric.setupService(WidgetFavoritesService.class).onGetViewFactory(intent);
        factory.onCreate();
        return factory;
    }

    /** Fills the widget's grid with the factory's rows, as the host's RemoteViewsAdapter does. */
    static GridView showRows(View widget, RemoteViewsService.RemoteViewsFactory factory) {
        GridView grid = widget.findViewById(R.id.widget_listview);
        grid.setAdapter(new BaseAdapter() {
            public int getCount() {
                return factory.getCount();
            }

            public Object getItem(int position) {
                return null;
            }

            public long getItemId(int position) {
                return factory.getItemId(position);
            }

            public View getView(int position, View convertView, ViewGroup parent) {
                RemoteViews row = factory.getViewAt(position);
                row.addFlags(RemoteViews.FLAG_WIDGET_IS_COLLECTION_CHILD);
                return row.apply(app(), parent);
            }
        });
        grid.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1000, 1000);
        return grid;
    }

    static String label(View row) {
        return ((TextView) row.findViewById(R.id.widget_text)).getText().toString();
    }

    /** The activity a click started (Robolectric hands out the latest first); drops the older ones. */
    static Intent started() {
        ShadowLooper.idleMainLooper();
        Intent last = shadowOf(app()).getNextStartedActivity();
        while (shadowOf(app()).getNextStartedActivity() != null) {
            // older starts
        }
        return last;
    }

    @Test
    public void listShowsTheLatestFavoritesOfListedApps() {
        listed(CAMERA, MAPS, NOTES);
        addFavorite(CAMERA, 1000);
        addFavorite(MAPS, 2000);
        addFavorite(NOTES, 3000);
        addFavorite(CAMERA, 4000);
        addFavorite("com.example.gone", 5000);
        GridView grid = showRows(widgets.getViewFor(widgets.createWidget(WidgetProviderFavorites.class, R.layout.widget_layout_favorites)),
                factory(1));
        assertEquals(3, grid.getChildCount());
        assertEquals("Camera Plus", label(grid.getChildAt(0)));
        assertEquals("Quick Notes", label(grid.getChildAt(1)));
        assertEquals("City Maps", label(grid.getChildAt(2)));
    }

    @Test
    public void eachHeaderOpensItsOwnScreen() {
        int favorites = widgets.createWidget(WidgetProviderFavorites.class, R.layout.widget_layout_favorites);
        int advisor = widgets.createWidget(WidgetProviderAdvisor.class, R.layout.widget_layout_advisor);

        widgets.getViewFor(favorites).findViewById(R.id.LinearLayout01).performClick();
        Intent header = started();
        assertEquals(MainActivity.class.getName(), header.getComponent().getClassName());
        assertEquals("HOME_WIDGET_FAVORITES_LIST", header.getStringExtra("INTENT_KIND"));

        widgets.getViewFor(advisor).findViewById(R.id.LinearLayout01).performClick();
        assertEquals("HOME_WIDGET_ADVISOR_LIST", started().getStringExtra("INTENT_KIND"));
    }

    @Test
    public void itemLaunchesItsApp() throws Exception {
        listed(MAPS);
        addFavorite(MAPS, 1000);
        FavoritesTest.launcherFilters(MAPS);
        int widget = widgets.createWidget(WidgetProviderFavorites.class, R.layout.widget_layout_favorites);
        GridView grid = showRows(widgets.getViewFor(widget), factory(widget));

        grid.getChildAt(0).findViewById(R.id.widget_icon).performClick();
        assertEquals(MAPS + ".MainActivity", started().getComponent().getClassName());
    }

    @Test
    public void refreshKeepsTheItemAndHeaderClicks() throws Exception {
        listed(MAPS);
        FavoritesTest.launcherFilters(MAPS);
        widgets.setAlwaysRecreateViewsDuringUpdate(true);
        int widget = widgets.createWidget(WidgetProviderFavorites.class, R.layout.widget_layout_favorites);
        addFavorite(MAPS, 1000);

        widgets.getViewFor(widget).findViewById(R.id.refresh_icon).performClick();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);

        GridView grid = showRows(widgets.getViewFor(widget), factory(widget));
        assertEquals("City Maps", label(grid.getChildAt(0)));
        grid.getChildAt(0).findViewById(R.id.widget_text).performClick();
        assertEquals(MAPS + ".MainActivity", started().getComponent().getClassName());
        widgets.getViewFor(widget).findViewById(R.id.LinearLayout01).performClick();
        assertEquals("HOME_WIDGET_FAVORITES_LIST", started().getStringExtra("INTENT_KIND"));
    }
}
