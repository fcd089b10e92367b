package com.evlavan.SmartUninstaller;

import static com.evlavan.SmartUninstaller.AppListTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ServiceInfo;
import android.content.pm.Signature;
import android.speech.RecognizerIntent;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.evlavan.SmartUninstaller.activities.AppDetailsActivity;
import com.evlavan.SmartUninstaller.fragments.AppSecurityFragment;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class SecurityTest {
    /** Certificates made for this test with keytool: the SDK's debug subject, and another one. */
    static final String DEBUG_CERT = "MIIBhzCCAS2gAwIBAgIIExZUZzKPVsUwCgYIKoZIzj0EAwIwNzELMAkGA1UEBhMCVVMxEDAOBgNVBAoTB0FuZHJvaWQxFjAUBgNVBAMTDUFuZHJvaWQgRGVidWcwIBcNMjYxMjE4MTIxODIyWhgPMjEyNjExMjQxMjE4MjJaMDcxCzAJBgNVBAYTAlVTMRAwDgYDVQQKEwdBbmRyb2lkMRYwFAYDVQQDEw1BbmRyb2lkIERlYnVnMFkwEwYHKoZIzj0CAQYIKoZIzj0DAQcDQgAEEafK79M/xP5Cm63HEqENTZKgh1t5ULYuCF9uOe4Z2IGupn/SMJ5Px8ski1l1uj/l748ZA3mncyocnmIFataIpqMhMB8wHQYDVR0OBBYEFO99zL7nnKnuciVQB535/03fzrAdMAoGCCqGSM49BAMCA0gAMEUCIGq3qrigQYpA+AHcus8wP963BGSv3yMqBgAZxyPzkeC7AiEAqB94aud++H2u5j8cQv1sSTIFx5BkEHcuuzwV1xzck7M=";
    static final String RELEASE_CERT = "MIIBijCCATGgAwIBAgIIZ/isT4dlRokwCgYIKoZIzj0EAwIwOTELMAkGA1UEBhMCVVMxEDAOBgNVBAoTB0V4YW1wbGUxGDAWBgNVBAMTD0V4YW1wbGUgUmVsZWFzZTAgFw0yNjEyMTgxMjE4MjVaGA8yMTI2MTEyNDEyMTgyNVowOTELMAkGA1UEBhMCVVMxEDAOBgNVBAoTB0V4YW1wbGUxGDAWBgNVBAMTD0V4YW1wbGUgUmVsZWFzZTBZMBMGByqGSM49AgEGCCqGSM49AwEHA0IABJMPKkNP2vZj0AOm3nwwabF1BsuE1ACVXzDJ4hR4bZsydpi5wzWd1utve5be4W7fUqlcv3cX1Y2CZshHHLkYX2mjITAfMB0GA1UdDgQWBBQjAC0TwyORX6N+pv6qk0wpy5bNBzAKBggqhkjOPQQDAgNHADBEAiA2rfldTxA+XOhE+q5LTEIrcw4P1TKSdWXLJWs2YytnhAIgIKvjygmjBPeiJkx2gTH+gHtnzVADT6Dk4Szp3JfBSHM=";

    /** An app installed from the store (under /data/app), signed with the given certificate. */
    static void installSigned(String pkg, String label, String cert) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        SampleDevice.install(context, pkg, label, false, System.currentTimeMillis(), new String[0]);
        PackageInfo info = shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(pkg);
        info.applicationInfo.sourceDir = "/data/app/" + pkg + "/base.apk";
        info.signatures = new Signature[] {new Signature(Base64.getDecoder().decode(cert))};
    }

    static AppSecurityFragment open(MainActivity activity) throws Exception {
        MainActivityTest.select(activity, R.id.left_main_menu_18);
        AppSecurityFragment fragment = (AppSecurityFragment) MainActivityTest.current(activity);
        waitFor(() -> text(fragment.requireView(), R.id.txtHint).length() > 0);
        return fragment;
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static View row(RecyclerView list, int position) {
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(position));
        list.getAdapter().bindViewHolder(holder, position);
        return holder.itemView;
    }

    /** Label, categories and score of each listed app of our own packages. */
    static List<String> rows(AppSecurityFragment fragment) {
        RecyclerView list = fragment.requireView().findViewById(R.id.recyclerView);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = row(list, i);
            if (text(row, R.id.txtLabel).startsWith("Test ")) {
                rows.add(text(row, R.id.txtLabel) + " / " + text(row, R.id.txtRiskType) + " / " + text(row, R.id.txtScore));
            }
        }
        return rows;
    }

    static MainActivity device() throws Exception {
        installSigned("com.example.fakecleaner", "Test Cleaner", RELEASE_CERT);
        installSigned("com.example.devbuild", "Test Dev Build", DEBUG_CERT);
        installSigned("com.example.storebuild", "Test Store Build", RELEASE_CERT);
        return MainActivityTest.launch(null);
    }

    @Test
    public void scanFlagsListedMalwareAndDebugSignedApps() throws Exception {
        MainActivity activity = device();
        AppSecurityFragment fragment = open(activity);

        assertEquals(Arrays.asList("Test Cleaner / ☑ Known malware / Score 40",
                "Test Dev Build / ☑ Signed with a debug key / Score 20"), rows(fragment));
        RecyclerView list = fragment.requireView().findViewById(R.id.recyclerView);
        assertEquals(list.getAdapter().getItemCount() + " apps with possible threats", text(fragment.requireView(), R.id.txtHint));
        View first = row(list, 0);
        first.performClick();
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(AppDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("com.example.fakecleaner", details.getStringExtra("packageName"));
    }

    @Test
    public void filtersByPackageOrCategoryClearsAndTakesVoice() throws Exception {
        MainActivity activity = device();
        AppSecurityFragment fragment = open(activity);
        View view = fragment.requireView();
        RecyclerView list = view.findViewById(R.id.recyclerView);
        int all = list.getAdapter().getItemCount();

        ((TextView) view.findViewById(R.id.autoCompleteTextView)).setText("example.devb");
        assertEquals(Arrays.asList("Test Dev Build / ☑ Signed with a debug key / Score 20"), rows(fragment));
        ((TextView) view.findViewById(R.id.autoCompleteTextView)).setText("known malware");
        assertEquals(1, list.getAdapter().getItemCount());
        view.findViewById(R.id.buttonClear).performClick();
        assertEquals(all, list.getAdapter().getItemCount());

        view.findViewById(R.id.buttonVoice).performClick();
        ShadowActivity.IntentForResult voice = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, voice.intent.getAction());
        shadowOf(activity).receiveResult(voice.intent, Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList("Test Cleaner"))));
        assertEquals("Test Cleaner", text(view, R.id.autoCompleteTextView));
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void appOfferingAnAccessibilityServiceIsFlagged() throws Exception {
        installSigned("com.example.screenreader", "Test Reader", RELEASE_CERT);
        ServiceInfo service = new ServiceInfo();
        service.packageName = "com.example.screenreader";
        service.name = "com.example.screenreader.ReaderService";
        service.permission = "android.permission.BIND_ACCESSIBILITY_SERVICE";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addOrUpdateService(service);
        AppSecurityFragment fragment = open(MainActivityTest.launch(null));
        assertEquals(Arrays.asList("Test Reader / ☑ Accessibility service / Score 10"), rows(fragment));
    }

    @Test
    public void deviceWithoutFlaggedAppsSaysNoThreat() throws Exception {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("INTENT_KIND", "AppSecurityFragment");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, start).setup().get();
        AppSecurityFragment fragment = (AppSecurityFragment) MainActivityTest.current(activity);
        waitFor(() -> text(fragment.requireView(), R.id.txtHint).length() > 0);
        assertEquals("No threats found", text(fragment.requireView(), R.id.txtHint));
    }
}
