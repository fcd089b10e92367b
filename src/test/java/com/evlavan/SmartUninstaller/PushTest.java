package com.evlavan.SmartUninstaller;

import static com.evlavan.SmartUninstaller.AppListTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.evlavan.SmartUninstaller.activities.AppDetailsActivity;
import com.evlavan.SmartUninstaller.dashboard.MyNotificationListener;
import com.evlavan.SmartUninstaller.dashboard.PushNotificationDbUtil;
import com.evlavan.SmartUninstaller.fragments.AppPushFragment;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /** The system hands the listener one posted notification of each given package. */
    static void post(String... packages) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        MyNotificationListener listener = Robolectric.setupService(MyNotificationListener.class);
        int id = 0;
        for (String pkg : packages) {
            Notification n = new Notification.Builder(context, "channel").setContentTitle("hello").build();
            listener.onNotificationPosted(new StatusBarNotification(pkg, pkg, ++id, null, 10000, 0, n,
                    Process.myUserHandle(), null, System.currentTimeMillis()));
        }
        waitFor(() -> total() == packages.length - count(packages, context.getPackageName()));
    }

    static int total() {
        int sum = 0;
        for (PushNotificationDbUtil.PushAppCount c : PushNotificationDbUtil.getTopPushApps(RuntimeEnvironment.getApplication(), 30, 100)) {
            sum += c.count;
        }
        return sum;
    }

    static int count(String[] packages, String pkg) {
        return (int) Arrays.stream(packages).filter(pkg::equals).count();
    }

    /** The user's grant of notification access in the system settings. */
    static void grantListenerAccess() {
        Context context = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(context.getContentResolver(), "enabled_notification_listeners",
                new ComponentName(context, MyNotificationListener.class).flattenToString());
    }

    static AppPushFragment open() throws Exception {
        MainActivity activity = MainActivityTest.launch(null);
        MainActivityTest.select(activity, R.id.left_main_menu_17);
        return (AppPushFragment) MainActivityTest.current(activity);
    }

    static List<String> rows(AppPushFragment fragment) {
        RecyclerView list = fragment.requireView().findViewById(R.id.recyclerView);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = row(list, i);
            rows.add(text(row, R.id.txtLabel) + " / " + text(row, R.id.txtTotalPush) + " / " + text(row, R.id.txtAvgPush));
        }
        return rows;
    }

    static View row(RecyclerView list, int position) {
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(holder, position);
        return holder.itemView;
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void countsPostedNotificationsAndListsThem() throws Exception {
        SampleDevice.install();
        post("com.example.camera", "com.example.maps", "com.example.camera", RuntimeEnvironment.getApplication().getPackageName(),
                "com.example.camera");
        assertEquals(3, PushNotificationDbUtil.getTopPushApps(RuntimeEnvironment.getApplication(), 30, 100).get(0).count);
        grantListenerAccess();
        AppPushFragment fragment = open();

        assertEquals(Arrays.asList("Camera Plus / Total 3 times / Daily average 0.1 times",
                "City Maps / Total 1 times / Daily average 0.0 times"), rows(fragment));
        RecyclerView list = fragment.requireView().findViewById(R.id.recyclerView);
        row(list, 1).performClick();
        Intent details = shadowOf(fragment.requireActivity()).getNextStartedActivity();
        assertEquals(AppDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("com.example.maps", details.getStringExtra("packageName"));
    }

    @Test
    public void withoutAccessShowsThePromptAndOpensTheSetting() throws Exception {
        AppPushFragment fragment = open();
        View view = fragment.requireView();
        assertEquals(View.VISIBLE, view.findViewById(R.id.layoutNotificationPermission).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.recyclerView).getVisibility());
        view.findViewById(R.id.btnNotificationPermission).performClick();
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS,
                shadowOf(fragment.requireActivity()).getNextStartedActivity().getAction());
    }

    @Test
    public void filtersByInstallTypeAndSearchesNameOrPackage() throws Exception {
        SampleDevice.install();
        post("com.example.clock", "com.example.maps", "com.example.clock");
        grantListenerAccess();
        AppPushFragment fragment = open();
        View view = fragment.requireView();
        assertEquals(2, rows(fragment).size());

        view.findViewById(R.id.buttonSystem).performClick();
        assertEquals(Arrays.asList("Clock"), labels(fragment));
        view.findViewById(R.id.buttonUser).performClick();
        assertEquals(Arrays.asList("City Maps"), labels(fragment));
        view.findViewById(R.id.buttonAll).performClick();
        ((TextView) view.findViewById(R.id.autoCompleteTextView)).setText("example.clo");
        view.findViewById(R.id.buttonSearch).performClick();
        assertEquals(Arrays.asList("Clock"), labels(fragment));
        ((TextView) view.findViewById(R.id.autoCompleteTextView)).setText("nothing like it");
        view.findViewById(R.id.buttonSearch).performClick();
        assertEquals(View.VISIBLE, view.findViewById(R.id.txtEmpty).getVisibility());
        assertTrue(labels(fragment).isEmpty());
    }

    static List<String> labels(AppPushFragment fragment) {
        List<String> labels = new ArrayList<>();
        for (String row : rows(fragment)) {
            labels.add(row.substring(0, row.indexOf(" / ")));
        }
        return labels;
    }
}
