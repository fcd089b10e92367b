/*
 * Shows a snapshot of the device's battery, memory, storage, CPU, build, network, screen and
 * public IP, and keeps the battery rows current. onViewCreated binds every view and starts an
 * RxJava load. The load gathers all values on the io scheduler into instance fields. Back on the
 * main thread it writes them to TextViews and ProgressBars with color bands, and one second later
 * a second task fills in the public IP. A battery receiver, registered in onStart and removed in
 * onStop, rewrites the battery text on each broadcast using the same string fields and number
 * formatter.
 */
package com.evlavan.SmartUninstaller.fragments;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Insets;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.WindowMetrics;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.view.MenuProvider;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;

import com.evlavan.SmartUninstaller.MainActivity;
import com.evlavan.SmartUninstaller.R;
import com.evlavan.SmartUninstaller.utils.AdmobBannerManager;
import com.evlavan.SmartUninstaller.utils.CommonUtils;
import com.evlavan.SmartUninstaller.utils.CustomProgressDialog;
import com.evlavan.SmartUninstaller.utils.DelayedProgressHelper;
import com.evlavan.SmartUninstaller.utils.FirebaseAnalyticsManager;
import com.evlavan.SmartUninstaller.utils.GoogleMobileAdsConsentManager;
import com.evlavan.SmartUninstaller.utils.Logger;
import com.evlavan.SmartUninstaller.utils.SmartAppsUtils;
import com.evlavan.SmartUninstaller.utils.StorageUtils;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.text.NumberFormat;
import java.util.Enumeration;
import java.util.StringTokenizer;

/**
 * Must be hosted by MainActivity, because onResume casts the host activity to it. A banner ad and
 * one menu item are tied to the view's lifecycle.
 */
public class SystemInfoFragment extends Fragment implements View.OnClickListener {

    /**
     * Both tags are passed together to every Logger call in this class.
     */
    private static final String LOG_TAG1 = "SystemInfoFragment";
    private static final String LOG_TAG2 = "SAM";
    /**
     * Menu item id added in setupMenu and matched in onMenuItemSelected.
     */
    private static final int MENU_RECOMMEND = 1008;
    /**
     * Set in onCreate from the activity's application context.
     */
    Context mContext = null;

    /**
     * Subscription of the current page load. It is disposed before each new load starts, at the
     * end of its own subscriber, and in onDestroyView.
     */
    Disposable BackgroundTaskLoadPage;
    /**
     * Subscription of the public IP lookup. It is disposed when its subscriber finishes and in
     * onDestroyView.
     */
    Disposable backgroundTaskPublicIP;

    /**
     * Battery texts start as "NA" and keep their last value when a read fails. Both the page load
     * and batteryReceiver overwrite them.
     */
    String infoBattLevel = "NA";
    String infoTemperature = "NA";
    String infoTemperatureF = "NA";
    String infoBattHealth = "NA";
    String infoBattStatus = "NA";

    /**
     * Level as read from EXTRA_LEVEL, shown against a maximum of 100 and used for the color band.
     * It is -1 when the extra is missing.
     */
    int batLevel = 0;

    /**
     * RAM in whole MiB: total (bar maximum), used (bar value) and available. Each is the byte
     * count divided by 1024 twice, e.g. 8,589,934,592 bytes gives 8192.
     */
    int ramValue1 = 0;
    int ramValue2 = 0;
    int ramValue3 = 0;

    /**
     * Internal storage: total MiB as the bar maximum, used MiB as the bar value, and a
     * whole-number used percentage from those two that picks the color band.
     */
    int intStoValue1 = 0;
    int intStoValue2 = 0;
    int intStoValue3 = 0;

    /**
     * Same layout as the internal storage triple, for external storage.
     */
    int extStoValue1 = 0;
    int extStoValue2 = 0;
    int extStoValue3 = 0;

    /**
     * Same layout again, for the cache storage figures.
     */
    int sysCacheValue1 = 0;
    int sysCacheValue2 = 0;
    int sysCacheValue3 = 0;

    /**
     * CPU: a fixed scale of 100, the user-time share from calculateCpu truncated to an int, and
     * that share divided by the scale and multiplied back by 100.
     */
    int cpuValue1 = 0;
    int cpuValue2 = 0;
    int cpuValue3 = 0;

    /**
     * Raw text of /proc/cpuinfo, shown unchanged in the CPU row.
     */
    String cpu_info;
    /**
     * Percent shares of the first five /proc/stat counters over the one-second sample. Index 0
     * feeds cpuValue2.
     */
    double[] cpuValue;

    LinearLayout main_layout;
    /**
     * Row views bound from the ids of the same names in onViewCreated. Battery rows: 01 is
     * Celsius, 02 Fahrenheit, 03 and 06 the level, 04 health, 05 charge status.
     */
    TextView text_value_sys_bat_01;
    TextView text_value_sys_bat_02;
    TextView text_value_sys_bat_03;
    TextView text_value_sys_bat_04;
    TextView text_value_sys_bat_05;
    TextView text_value_sys_bat_06;
    /**
     * In the RAM group and in each storage group: 01 is total, 02 used, 03 available, and 04 the
     * used percentage, colored by band.
     */
    TextView text_value_sys_ram_01;
    TextView text_value_sys_ram_02;
    TextView text_value_sys_ram_03;
    TextView text_value_sys_ram_04;
    TextView text_value_int_sto_01;
    TextView text_value_int_sto_02;
    TextView text_value_int_sto_03;
    TextView text_value_int_sto_04;
    TextView text_value_ext_sto_01;
    TextView text_value_ext_sto_02;
    TextView text_value_ext_sto_03;
    TextView text_value_ext_sto_04;
    TextView text_value_sys_cac_01;
    TextView text_value_sys_cac_02;
    TextView text_value_sys_cac_03;
    TextView text_value_sys_cac_04;
    /**
     * Device rows: 01 brand, 02 manufacturer, 03 model, 04 release, 05 SDK level. Network rows: 01
     * type, 02 interface name, 04 IPv4 list, 05 public IP. Screen rows: 01 width*height, 02 dpi.
     * The CPU row 01 holds the cpuinfo text.
     */
    TextView text_value_sys_inf_01;
    TextView text_value_sys_inf_02;
    TextView text_value_sys_inf_03;
    TextView text_value_sys_inf_04;
    TextView text_value_sys_inf_05;
    TextView text_value_net_inf_01;
    TextView text_value_net_inf_02;

    TextView text_value_net_inf_04;
    TextView text_value_net_inf_05;
    TextView text_value_scrn_inf_01;
    TextView text_value_scrn_inf_02;
    TextView text_value_cpu_inf_01;


    /**
     * The load subscriber sets each bar's maximum and value. The RAM and storage bars count MiB;
     * the battery bar counts to 100.
     */
    ProgressBar batteryLevel;
    ProgressBar ramProgressBar;
    ProgressBar intStorageProgressBar;
    ProgressBar extStorageProgressBar;
    ProgressBar sysCacheProgressBar;

    ImageView batteryIcon;
    ImageView ramIcon;
    ImageView internalStorageIcon;
    ImageView externalStorageIcon;
    ImageView cacheIcon;



    /**
     * Last sticky battery Intent, obtained by registering a null receiver during the load.
     */
    Intent bat;

    /**
     * Build values read on the io thread; "NA" stays if reading fails.
     */
    String infoBrand = "NA";
    String infoManufacturer = "NA";
    String infoModel = "NA";
    String infoVersion = "NA";
    String infoSDK = "NA";

    /**
     * Network texts. The load sets them to null and refills them only when an active network
     * exists, so with no network they keep earlier values, which is "NA" on the first load.
     */
    String netType = "NA";
    String netSubType = "NA";
    String netLocal = "NA";

    /**
     * Wall-clock times around the load, used only for the loading-time log line.
     */
    long mStart01 = 0L;
    long mEnd01 = 0L;

    /**
     * Bytes from getSimpleRamInfo as [total, available]. Used RAM is their difference.
     */
    long[] getRamUsage;
    long infoTotalRam;
    long infoAvailRam;
    long infoRealUsedRam;

    /**
     * Internal storage bytes from StorageUtils: index 0 is total, index 1 is available, and used
     * is their difference.
     */
    long infoTotalInt;
    long infoAvailInt;
    long infoUsedInt;

    /**
     * External storage bytes, split the same way as the internal ones.
     */
    long infoTotalExt;
    long infoAvailExt;
    long infoUsedExt;

    /**
     * Cache storage bytes, split the same way as the internal ones.
     */
    long infoTotalCac;
    long infoAvailCac;
    long infoUsedCac;

    /**
     * Number formatter created at the start of each load and shared with batteryReceiver. Until
     * the first load creates it, the receiver's temperature formatting throws and is logged, and
     * the previous text stays.
     */
    NumberFormat nf;



    /**
     * Message of an IllegalArgumentException that escaped the load's per-section blocks. The
     * subscriber shows it as a toast.
     */
    String error01 = null;

    /**
     * Public IP text from CommonUtils.getPublicIp. It stays at its previous value, an empty string
     * at first, if the lookup throws.
     */
    String response02 = "";

    /**
     * Container for the banner. The ad manager is created in a runnable posted to this container
     * from onViewCreated.
     */
    private FrameLayout adContainerView;

    /**
     * Created lazily in that posted runnable, paused and resumed with the fragment, then destroyed
     * and set to null in onDestroyView.
     */
    private AdmobBannerManager bannerAdManager;

    /**
     * Singleton from getInstance; onCreate reads it only to log the consent state.
     */
    private GoogleMobileAdsConsentManager googleMobileAdsConsentManager;

    /**
     * Keeps the battery rows current. Each ACTION_BATTERY_CHANGED broadcast, including the sticky
     * one delivered on registration, rebuilds the five battery strings and writes them to the
     * views on the main thread. Each step has its own try, so one bad extra still lets the others
     * update. It does not move the battery bar or recolor the level text; only the page load does
     * that.
     */
    private final BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // battery level
            try {
                // A missing level extra shows as "-1%".
                infoBattLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1) + "%";
            } catch (Exception e) {
                Logger.e(LOG_TAG1, LOG_TAG2, e);
            }
            // temperature °C
            try {
                // Divides by 10.0 so the tenths are kept: a reading of 315 shows as 31.5.
                infoTemperature = nf.format(intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10.0) + "℃";
            } catch (Exception e) {
                Logger.e(LOG_TAG1, LOG_TAG2, e);
            }
            // temperature °F
            try {
                // Same tenths reading converted to Fahrenheit: 315 becomes 31.5 × 1.8 + 32 = 88.7.
                infoTemperatureF = nf.format(((intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10.0) * 1.8 + 32)) + "℉";
            } catch (Exception e) {
                Logger.e(LOG_TAG1, LOG_TAG2, e);
            }
            // battery health
            try {
                // A missing extra yields 1, which matches no case below, so the unknown label set
                // first stays. Any other unlisted value keeps it too.
                int iHealth = intent.getIntExtra(BatteryManager.EXTRA_HEALTH, 1);

                infoBattHealth = getString(R.string.text_bat_stat_unknown);

                switch (iHealth) {
                    case BatteryManager.BATTERY_HEALTH_GOOD: {
                        infoBattHealth = getString(R.string.text_bat_stat_good);
                        break;
                    }

                    case BatteryManager.BATTERY_HEALTH_OVERHEAT: {
                        infoBattHealth = getString(R.string.text_bat_stat_over_heat);
                        break;
                    }

                    case BatteryManager.BATTERY_HEALTH_DEAD: {
                        infoBattHealth = getString(R.string.text_bat_stat_dead);
                        break;
                    }

                    case BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE: {
                        infoBattHealth = getString(R.string.text_bat_stat_over_volt);
                        break;
                    }

                    case BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE: {
                        infoBattHealth = getString(R.string.text_bat_stat_failure);
                        break;
                    }
                }
            } catch (Exception e) {
                Logger.e(LOG_TAG1, LOG_TAG2, e);
            }
            // battery status
            try {
                // Same scheme for charge status: the unknown label is the fallback for 1 and for
                // any unlisted value.
                int iStatus = intent.getIntExtra(BatteryManager.EXTRA_STATUS, 1);

                infoBattStatus = getString(R.string.text_bat_stat_unknown);

                switch (iStatus) {
                    case BatteryManager.BATTERY_STATUS_CHARGING: {
                        infoBattStatus = getString(R.string.text_bat_stat_charg);
                        break;
                    }

                    case BatteryManager.BATTERY_STATUS_DISCHARGING: {
                        infoBattStatus = getString(R.string.text_bat_stat_discharg);
                        break;
                    }

                    case BatteryManager.BATTERY_STATUS_NOT_CHARGING: {
                        infoBattStatus = getString(R.string.text_bat_stat_not_charg);
                        break;
                    }

                    case BatteryManager.BATTERY_STATUS_FULL: {
                        infoBattStatus = getString(R.string.text_bat_stat_full);
                        break;
                    }
                }
            } catch (Exception e) {
                Logger.e(LOG_TAG1, LOG_TAG2, e);
            }

            // The level text goes to both 03 and 06. Row 06 is the one the page load recolors by
            // band.
            try {
                text_value_sys_bat_01.setText(infoTemperature);
                text_value_sys_bat_02.setText(infoTemperatureF);
                text_value_sys_bat_03.setText(infoBattLevel);
                text_value_sys_bat_04.setText(infoBattHealth);
                text_value_sys_bat_05.setText(infoBattStatus);
                text_value_sys_bat_06.setText(infoBattLevel);
            } catch (Exception e) {
                Logger.e(LOG_TAG1, LOG_TAG2, e);
            }

        }
    };

    // region 클래스 생성자
    public SystemInfoFragment() {
        // Required empty public constructor
    }
    // endregion

    // region BACKGROUND TASK - PAGE
    @SuppressLint({"DefaultLocale", "SetTextI18n"})
    private void BackgroundTaskLoadPage() {
        // Gathers every section on the io scheduler into fields, then binds them on the main
        // thread. Each section sits in its own try, so a failure leaves that section's fields at
        // earlier values and the rest still load. A progress dialog is armed to appear only if the
        // work takes about three seconds. The helper is dismissed at the end of binding and again
        // on disposal.
        try {
            Logger.d(LOG_TAG1, LOG_TAG2, "BackgroundTaskLoadPage onPreExecute");

            // Built on the calling thread, which must be the main thread with an attached
            // activity. requireActivity throws when the fragment is detached, and the outer catch
            // logs it.
            CustomProgressDialog customProgressDialog =
                    (CustomProgressDialog) CommonUtils.CustomProgressDialog(requireActivity());

            // The first callback shows the dialog only while the activity is alive and not
            // finishing. The second dismisses it only if isShowing reports true. Each callback
            // logs its own failures.
            DelayedProgressHelper delayedHelper = new DelayedProgressHelper(
                    () -> {
                        // Task 실행 시 호출되는 콜백
                        if (getActivity() != null && !getActivity().isFinishing()) {
                            try {
                                customProgressDialog.show();
                            } catch (Exception e) {
                                Logger.e(LOG_TAG1, LOG_TAG2, e);
                            }
                        }
                    },
                    () -> {
                        // Task 종료 시 호출되는 콜백
                        if (customProgressDialog.isShowing()) {
                            try {
                                customProgressDialog.dismiss();
                            } catch (Exception e) {
                                Logger.e(LOG_TAG1, LOG_TAG2, e);
                            }
                        }
                    },
                    3000 // 3초 지연 후 ProgressDialog 표시
            );

            // 지연 표시 시작
            delayedHelper.showDelayed();

            // Only one load runs at a time. Cancelling the previous load also runs its
            // doOnDispose, which dismisses that load's own dialog helper.
            if (BackgroundTaskLoadPage != null) {
                BackgroundTaskLoadPage.dispose();
            }
            // The callable writes straight into instance fields. The subscriber reads them after
            // observeOn hands control to the main thread, so the fields carry the result, not the
            // emitted flag.
            BackgroundTaskLoadPage = Observable.fromCallable(() -> {
                        boolean result = false;
                        Logger.d(LOG_TAG1, LOG_TAG2, "BackgroundTaskLoadPage doInBackground");
                        // Cleared on each run so the subscriber reports only this run's error.
                        error01 = null;

                        try {
                            // region [ BATTERY ]
                            nf = NumberFormat.getNumberInstance();

                            // Passing a null receiver registers nothing and returns the current
                            // sticky battery Intent. If that is null, every extra read below
                            // throws, and each catch logs the error and keeps the old text.
                            bat = requireActivity().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

                            try {
                                // 배터리 레벨 값
                                infoBattLevel = bat.getIntExtra(BatteryManager.EXTRA_LEVEL, -1) + "%";
                            } catch (Exception e) {
                                Logger.e(LOG_TAG1, LOG_TAG2, e);
                            }

                            try {
                                // 온도 섭씨 값
                                infoTemperature = nf.format(bat.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10.0) + "℃";
                            } catch (Exception e) {
                                Logger.e(LOG_TAG1, LOG_TAG2, e);
                            }

                            // Fahrenheit comes from the same tenths reading, as in
                            // batteryReceiver.
                            try {
                                // 온도 화씨 값
                                infoTemperatureF = nf.format(((bat.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10.0) * 1.8 + 32)) + "℉";
                            } catch (Exception e) {
                                Logger.e(LOG_TAG1, LOG_TAG2, e);
                            }

                            // Health and status mapping mirrors batteryReceiver, with the unknown
                            // label as the fallback.
                            try {
                                // 배터리 상태 값
                                int iHealth = bat.getIntExtra(BatteryManager.EXTRA_HEALTH, 1);

                                infoBattHealth = getString(R.string.text_bat_stat_unknown);

                                switch (iHealth) {
                                    case BatteryManager.BATTERY_HEALTH_GOOD: {
                                        infoBattHealth = getString(R.string.text_bat_stat_good);
                                        break;
                                    }

                                    case BatteryManager.BATTERY_HEALTH_OVERHEAT: {
                                        infoBattHealth = getString(R.string.text_bat_stat_over_heat);
                                        break;
                                    }

                                    case BatteryManager.BATTERY_HEALTH_DEAD: {
                                        infoBattHealth = getString(R.string.text_bat_stat_dead);
                                        break;
                                    }

                                    case BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE: {
                                        infoBattHealth = getString(R.string.text_bat_stat_over_volt);
                                        break;
                                    }

                                    case BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE: {
                                        infoBattHealth = getString(R.string.text_bat_stat_failure);
                                        break;
                                    }
                                }
                            } catch (Exception e) {
                                Logger.e(LOG_TAG1, LOG_TAG2, e);
                            }

                            try {
                                // 배터리 충전 상태 값
                                int iStatus = bat.getIntExtra(BatteryManager.EXTRA_STATUS, 1);

                                infoBattStatus = getString(R.string.text_bat_stat_unknown);

                                switch (iStatus) {
                                    case BatteryManager.BATTERY_STATUS_CHARGING: {
                                        infoBattStatus = getString(R.string.text_bat_stat_charg);
                                        break;
                                    }

                                    case BatteryManager.BATTERY_STATUS_DISCHARGING: {
                                        infoBattStatus = getString(R.string.text_bat_stat_discharg);
                                        break;
                                    }

                                    case BatteryManager.BATTERY_STATUS_NOT_CHARGING: {
                                        infoBattStatus = getString(R.string.text_bat_stat_not_charg);
                                        break;
                                    }

                                    case BatteryManager.BATTERY_STATUS_FULL: {
                                        infoBattStatus = getString(R.string.text_bat_stat_full);
                                        break;
                                    }
                                }
                            } catch (Exception e) {
                                Logger.e(LOG_TAG1, LOG_TAG2, e);
                            }

                            // Read again as an int for the bar and the color band. If bat is null
                            // it keeps its earlier value, 0 at first.
                            try {
                                // batLevel(배터리 상태 값)
                                batLevel = bat.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);

                                Logger.d(LOG_TAG1, LOG_TAG2, "BackgroundTaskLoadPage progress value batLevel : " + batLevel);
                            } catch (Exception e) {
                                Logger.e(LOG_TAG1, LOG_TAG2, e);
                            }
                            // endregion

                            // region [ RAM ]
                            try {
                                // Total and available RAM in bytes. Used RAM is derived by
                                // subtraction, and all three are converted to whole MiB for the
                                // bar.
                                getRamUsage = getSimpleRamInfo(requireContext()); // [total, available]

                                // 총 메모리
                                infoTotalRam = getRamUsage[0];
                                // 사용 가능한 메모리
                                infoAvailRam = getRamUsage[1];
                                // 계산을 통한 사용 메모리
                                infoRealUsedRam = infoTotalRam - infoAvailRam;

                                // Each division truncates, so a total of 4,000,000,000 bytes gives
                                // 3814 MiB.
                                ramValue1 = (int) (infoTotalRam / 1024 / 1024);
                                ramValue2 = (int) (infoRealUsedRam / 1024 / 1024);
                                ramValue3 = (int) (infoAvailRam / 1024 / 1024);

                                Logger.d(LOG_TAG1, LOG_TAG2, "BackgroundTaskLoadPage progress value ramValue3 : " + ramValue3);

                            } catch (Exception e) {
                                Logger.e(LOG_TAG1, LOG_TAG2, e);
                            }
                            // endregion

                            // region [ INTERNAL STORAGE ]
                            try {
                                // Index 0 is read as total bytes and index 1 as available bytes.
                                long[] result2 = StorageUtils.getInternalStorageInfo(requireActivity());

                                // 총 메모리
                                infoTotalInt = result2[0];
                                // 사용 가능한 메모리
                                infoAvailInt = result2[1];
                                // 계산을 통한 사용 메모리
                                infoUsedInt = infoTotalInt - infoAvailInt;

                                // The percentage comes from the truncated MiB values, e.g. 49152
                                // used of 65536 total gives 75. A zero total makes the double
                                // division non-finite; the int cast then gives 0 for NaN or a
                                // clamped int extreme for infinity.
                                intStoValue1 = (int) (infoTotalInt / 1024 / 1024);
                                intStoValue2 = (int) (infoUsedInt / 1024 / 1024);
                                intStoValue3 = (int) (((double) intStoValue2 / (double) intStoValue1) * 100);

                                Logger.d(LOG_TAG1, LOG_TAG2, "BackgroundTaskLoadPage progress value intStoValue3 : " + intStoValue3);
                            } catch (Exception e) {
                                Logger.e(LOG_TAG1, LOG_TAG2, e);
                            }
                            // endregion

                            // region [ EXTERNAL STORAGE ]
                            try {
                                // External storage repeats the internal storage steps, using
                                // getExternalStorageInfo.
                                long[] result3 = StorageUtils.getExternalStorageInfo(requireActivity());

                                // 총 메모리
                                infoTotalExt = result3[0];
                                // 사용 가능한 메모리
                                infoAvailExt = result3[1];
                                // 계산을 통한 사용 메모리
                                infoUsedExt = infoTotalExt - infoAvailExt;

                                extStoValue1 = (int) (infoTotalExt / 1024 / 1024);
                                extStoValue2 = (int) (infoUsedExt / 1024 / 1024);
                                extStoValue3 = (int) (((double) extStoValue2 / (double) extStoValue1) * 100);

                                Logger.d(LOG_TAG1, LOG_TAG2, "BackgroundTaskLoadPage progress value extStoValue3 : " + extStoValue3);
                            } catch (Exception e) {
                                Logger.e(LOG_TAG1, LOG_TAG2, e);
                            }
                            // endregion

                            // region [ CACHE STORAGE ]
                            try {
                                // Cache storage repeats the same steps, using getCacheStorageInfo.
                                long[] result4 = StorageUtils.getCacheStorageInfo(requireActivity());

                                // 총 메모리
                                infoTotalCac = result4[0];
                                // 사용 가능한 메모리
                                infoAvailCac = result4[1];
                                // 계산을 통한 사용 메모리
                                infoUsedCac = infoTotalCac - infoAvailCac;

                                sysCacheValue1 = (int) (infoTotalCac / 1024 / 1024);
                                sysCacheValue2 = (int) (infoUsedCac / 1024 / 1024);
                                sysCacheValue3 = (int) (((double) sysCacheValue2 / (double) sysCacheValue1) * 100);

                                Logger.d(LOG_TAG1, LOG_TAG2, "BackgroundTaskLoadPage progress value extStoValue3 : " + sysCacheValue3);
                            } catch (Exception e) {
                                Logger.e(LOG_TAG1, LOG_TAG2, e);
                            }
                            // endregion

                            // region [ CPU ]
                            try {

                                // The fresh array is replaced at once by calculateCpu's result.
                                // calculateCpu busy-waits about one second between two reads of
                                // /proc/stat, which lengthens every load by that much.
                                cpuValue = new double[4];
                                cpuValue = calculateCpu();

                                // Only the user share at index 0 is used, truncated, so 20.7
                                // becomes 20.
                                cpuValue1 = 100;
                                cpuValue2 = (int) cpuValue[0];
                                cpuValue3 = (int) (((double) cpuValue2 / (double) cpuValue1) * 100);

                                Logger.d(LOG_TAG1, LOG_TAG2, "BackgroundTaskLoadPage progress value cpuValue3 : " + cpuValue3);
                            } catch (Exception e) {
                                Logger.e(LOG_TAG1, LOG_TAG2, e);
                            }
                            // endregion


                            // region [ DEVICE INFORMATION ]
                            try {
                                // Brand is upper-cased; the other build strings are shown as
                                // reported.
                                infoBrand = Build.BRAND.toUpperCase();
                                infoManufacturer = Build.MANUFACTURER;
                                infoModel = Build.MODEL;
                                infoVersion = Build.VERSION.RELEASE;
                                infoSDK = "" + Build.VERSION.SDK_INT;
                            } catch (Exception e) {
                                Logger.e(LOG_TAG1, LOG_TAG2, e);
                            }

                            // endregion

                            // region [ NETWORK INFORMATION ]
                            try {


                                // Only the active network is described. Its transports pick the
                                // type label, its link properties give the interface name, and the
                                // IPv4 list comes from getNetAddressInfo.
                                ConnectivityManager cm_1 = (ConnectivityManager) requireActivity().getSystemService(Context.CONNECTIVITY_SERVICE);

                                Network network = cm_1.getActiveNetwork();
                                if( network != null ) {
                                    NetworkCapabilities networkCapabilities = cm_1.getNetworkCapabilities(network);
                                    LinkProperties linkProperties = cm_1.getLinkProperties(network);

                                    netType = null;
                                    // Wi-Fi is checked before cellular and Ethernet, so a network
                                    // with several transports gets the first match. Null
                                    // capabilities leave the type null.
                                    if ( networkCapabilities != null ) {
                                        if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                                            netType = "WIFI";
                                        } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                                            netType = "MOBILE";
                                        } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
                                            netType = "ETHERNET";
                                        } else {
                                            netType = "OTHER";
                                        }
                                    }

                                    netSubType = null;
                                    if( linkProperties != null ) {
                                        netSubType = linkProperties.getInterfaceName();
                                    }

                                    netLocal = null;
                                    // Lists addresses from every non-loopback interface, not only
                                    // the active network's. It is null when none is found.
                                    netLocal = getNetAddressInfo();

                                    Logger.d(LOG_TAG1, LOG_TAG2, "netType: " + netType + ", netSubType: " + netSubType + ", netLocal: " + netLocal);

                                }else{
                                    // With no active network, the three network texts keep their
                                    // earlier values.
                                    Logger.d(LOG_TAG1, LOG_TAG2, "No active network.");
                                }
                            } catch (Exception e) {
                                Logger.e(LOG_TAG1, LOG_TAG2, e);
                            }

                            // endregion

                            // region [ CPU INFORMATION ]
                            try {
                                // Runs cat as a child process and reads its whole output in
                                // 4096-byte chunks until end of stream. Each chunk is decoded
                                // separately with the default charset and appended.
                                String[] DATA = {"/system/bin/cat", "/proc/cpuinfo"};
                                ProcessBuilder processBuilder = new ProcessBuilder(DATA);
                                Process process2 = processBuilder.start();
                                InputStream inputStream = process2.getInputStream();
                                byte[] b = new byte[4096];
                                cpu_info = "";

                                int readCount;
                                while ((readCount = inputStream.read(b)) != -1) {
                                    cpu_info += new String(b, 0, readCount);
                                }

                                inputStream.close();
                            } catch (Exception e) {
                                Logger.e(LOG_TAG1, LOG_TAG2, e);
                            }
                            // endregion
                        } catch (IllegalArgumentException e) {
                            // Reached only by an IllegalArgumentException thrown outside the inner
                            // section blocks, because those blocks catch every Exception
                            // themselves.
                            error01 = e.getMessage();
                        }

                        // Always false; the subscriber does not depend on it.
                        return result;
                    }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnDispose(delayedHelper::dismiss)
                    .subscribe(result -> {


                        // onPostExecute의 모든 동작을 수행

                        try {
                            // error01 is cleared when a load starts, so it shows only this load's error.
                            if (error01 != null) {
                                Toast.makeText(requireActivity(), error01, Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            Logger.e(LOG_TAG1, LOG_TAG2, e);
                        }

                        // region BATTERY
                        try {
                            // Binding runs on the main thread. Each section again has its own try,
                            // so a view or value failure skips only that section.
                            text_value_sys_bat_01.setText(infoTemperature);
                            text_value_sys_bat_02.setText(infoTemperatureF);
                            text_value_sys_bat_03.setText(infoBattLevel);
                            text_value_sys_bat_04.setText(infoBattHealth);
                            text_value_sys_bat_05.setText(infoBattStatus);
                            text_value_sys_bat_06.setText(infoBattLevel);
                        } catch (Exception e) {
                            Logger.e(LOG_TAG1, LOG_TAG2, e);
                        }

                        try {
                            // The band changes only the level text color; every band sets the same
                            // drawable. The thresholds are inclusive lower bounds: 80 and up, 50
                            // to 79, 20 to 49, 10 to 19, and below 10. The last band includes the
                            // -1 missing-level case.
                            batteryLevel.setMax(100);
                            // 배터리 잔량에 따른 색상 설정
                            if (batLevel >= 80) {
                                batteryLevel.setProgressDrawable(ContextCompat.getDrawable(requireActivity(), R.drawable.modern_progress_bar_battery)); // 색상/그라디언트 변경 필요 시
                                // 매우 높은 에너지, 약간 더 어둡거나 채도 높게
                                text_value_sys_bat_06.setTextColor(Color.parseColor("#FFE082"));
                            } else if (batLevel >= 50) {
                                batteryLevel.setProgressDrawable(ContextCompat.getDrawable(requireActivity(), R.drawable.modern_progress_bar_battery));
                                text_value_sys_bat_06.setTextColor(Color.parseColor("#FFCC02")); // 황색
                            } else if (batLevel >= 20) {
                                batteryLevel.setProgressDrawable(ContextCompat.getDrawable(requireActivity(), R.drawable.modern_progress_bar_battery));
                                text_value_sys_bat_06.setTextColor(Color.parseColor("#FF9800")); // 주황색
                            } else if (batLevel >= 10) {
                                batteryLevel.setProgressDrawable(ContextCompat.getDrawable(requireActivity(), R.drawable.modern_progress_bar_battery));
                                text_value_sys_bat_06.setTextColor(Color.parseColor("#FF5722"));
                            } else {
                                batteryLevel.setProgressDrawable(ContextCompat.getDrawable(requireActivity(), R.drawable.modern_progress_bar_battery));
                                text_value_sys_bat_06.setTextColor(Color.parseColor("#F44336")); // 빨강
                            }
                            batteryLevel.setProgress(batLevel);
                        } catch (Exception e) {
                            Logger.e(LOG_TAG1, LOG_TAG2, e);
                        }

                        // endregion

                        // region RAM
                        try {
                            // getFileSize returns null if formatting fails, and the TextView then
                            // shows empty text.
                            text_value_sys_ram_01.setText(getFileSize(infoTotalRam));
                            text_value_sys_ram_02.setText(getFileSize(infoRealUsedRam));
                            text_value_sys_ram_03.setText(getFileSize(infoAvailRam));
                            // Percent with two decimals from the byte values, e.g. 6 GiB used of 8
                            // GiB gives "75.00%". String.format uses the default locale, so the
                            // decimal separator may be a comma.
                            text_value_sys_ram_04.setText(String.format("%.2f", ((double) (infoTotalRam - infoAvailRam) / (double) infoTotalRam) * 100) + "%");

                            // The bar maximum and value are in MiB so large byte counts fit in an
                            // int. The band uses the same ratio truncated to a whole number, e.g.
                            // 75.9 becomes 75, which falls in the 70 band. Bands start at 90, 80,
                            // 70 and 60; only the text color differs.
                            ramProgressBar.setMax(ramValue1);
                            // 사용된 메모리 백분율 계산
                            int usedMemoryPercentage = (int) (((double) (infoTotalRam - infoAvailRam) / (double) infoTotalRam) * 100);

                            // 사용된 메모리 백분율에 따른 색상 변경
                            if (usedMemoryPercentage >= 90) {
                                ramProgressBar.setProgressDrawable(ContextCompat.getDrawable(requireActivity(), R.drawable.modern_progress_bar_ram));
                                // 매우 안 좋음, 경고, 채도 높게, 그라디언트면 더 눈에 띄게
                                text_value_sys_ram_04.setTextColor(Color.parseColor("#F44336"));
                            } else if (usedMemoryPercentage >= 80) {
                                ramProgressBar.setProgressDrawable(ContextCompat.getDrawable(requireActivity(), R.drawable.modern_progress_bar_ram));
                                text_value_sys_ram_04.setTextColor(Color.parseColor("#FF9800"));
                            } else if (usedMemoryPercentage >= 70) {
                                ramProgressBar.setProgressDrawable(ContextCompat.getDrawable(requireActivity(), R.drawable.modern_progress_bar_ram));
                                text_value_sys_ram_04.setTextColor(Color.parseColor("#FFC107"));
                            } else if (usedMemoryPercentage >= 60) {
                                ramProgressBar.setProgressDrawable(ContextCompat.getDrawable(requireActivity(), R.drawable.modern_progress_bar_ram));
                                text_value_sys_ram_04.setTextColor(Color.parseColor("#FFEB3B"));
                            } else {
                                ramProgressBar.setProgressDrawable(ContextCompat.getDrawable(requireActivity(), R.drawable.modern_progress_bar_ram));
                                text_value_sys_ram_04.setTextColor(Color.parseColor("#FFF176"));
                            }

                            ramProgressBar.setProgress(ramValue2);
                        } catch (Exception e) {
                            Logger.e(LOG_TAG1, LOG_TAG2, e);
                        }
                        // endregion

                        // region INTERNAL STORAGE
                        try {
                            text_value_int_sto_01.setText(getFileSize(infoTotalInt));
                            text_value_int_sto_02.setText(getFileSize(infoUsedInt));
                            text_value_int_sto_03.setText(getFileSize(infoAvailInt));
                            // Computed from bytes, so it can differ slightly from intStoValue3,
                            // which the color band uses and which comes from truncated MiB values.
                            text_value_int_sto_04.setText(String.format("%.2f", ((double) infoUsedInt / (double) infoTotalInt) * 100) + "%");

                            // Bands at 90, 80, 70 and 60 percent are inclusive lower bounds. Every
                            // band sets the same drawable; only the text color changes.
                            intStorageProgressBar.setMax(intStoValue1);
                            // 사용된 메모리 백분율 계산
                            int usedMemoryPercentage2 = intStoValue3;

                            // 사용된 메모리 백분율에 따른 색상 변경
                            if (usedMemoryPercentage2 >= 90) {
                                intStorageProgressBar.setProgressDrawable(ContextCompat.getDrawable(requireActivity(), R.drawable.modern_progress_bar_internal));
                                text_value_int_sto_04.setTextColor(Color.parseColor("#F44336")); // 빨강
                            } else if (usedMemoryPercentage2 >= 80) {
                                intStorageProgressBar.setProgressDrawable(ContextCompat.getDrawable(requireActivity(), R.drawable.modern_progress_bar_internal));
                                text_value_int_sto_04.setTextColor(Color.parseColor("#FF9800")); // 주황
                            } else if (usedMemoryPercentage2 >= 70) {
                                intStorageProgressBar.setProgressDrawable(ContextCompat.getDrawable(requireActivity(), R.drawable.modern_progress_bar_internal));
                                text_value_int_sto_04.setTextColor(Color.parseColor("#FFC107")); // 황주
                            } else if (usedMemoryPercentage2 >= 60) {
                                intStorageProgressBar.setProgressDrawable(ContextCompat.getDrawable(requireActivity(), R.drawable.modern_progress_bar_internal));
                                text_value_int_sto_04.setTextColor(Color.parseColor("#FFEB3B")); // 황색
                            } else {
                                intStorageProgressBar.setProgressDrawable(ContextCompat.getDrawable(requireActivity(), R.drawable.modern_progress_bar_internal));
                                text_value_int_sto_04.setTextColor(Color.parseColor("#FFD54F"));
                            }

                            intStorageProgressBar.setProgress(intStoValue2);
                        } catch (Exception e) {
                            Logger.e(LOG_TAG1, LOG_TAG2, e);
                        }
                        // endregion

                        // region EXTERNAL STORAGE
                        try {
                            // External rows mirror the internal ones, with their own set of band
                            // colors.
                            text_value_ext_sto_01.setText(getFileSize(infoTotalExt));
                            text_value_ext_sto_02.setText(getFileSize(infoUsedExt));
                            text_value_ext_sto_03.setText(getFileSize(infoAvailExt));
                            text_value_ext_sto_04.setText(String.format("%.2f", ((double) infoUsedExt / (double) infoTotalExt) * 100) + "%");

                            extStorageProgressBar.setMax(extStoValue1);
                            // 사용된 메모리 백분율 계산
                            int usedMemoryPercentage2 = extStoValue3;

                            // 사용된 메모리 백분율에 따른 색상 변경
                            if (usedMemoryPercentage2 >= 90) {
                                extStorageProgressBar.setProgressDrawable(ContextCompat.getDrawable(requireActivity(), R.drawable.modern_progress_bar_external));
                                text_value_ext_sto_04.setTextColor(Color.parseColor("#D32F2F")); // 어두운 빨강
                            } else if (usedMemoryPercentage2 >= 80) {
                                extStorageProgressBar.setProgressDrawable(ContextCompat.getDrawable(requireActivity(), R.drawable.modern_progress_bar_external));
                                text_value_ext_sto_04.setTextColor(Color.parseColor("#1976D2")); // 어두운 파랑
                            } else if (usedMemoryPercentage2 >= 70) {
                                extStorageProgressBar.setProgressDrawable(ContextCompat.getDrawable(requireActivity(), R.drawable.modern_progress_bar_external));
                                text_value_ext_sto_04.setTextColor(Color.parseColor("#303F9F")); // 진남색
                            } else if (usedMemoryPercentage2 >= 60) {
                                extStorageProgressBar.setProgressDrawable(ContextCompat.getDrawable(requireActivity(), R.drawable.modern_progress_bar_external));
                                text_value_ext_sto_04.setTextColor(Color.parseColor("#512DA8")); // 어두운 보라
                            } else {
                                extStorageProgressBar.setProgressDrawable(ContextCompat.getDrawable(requireActivity(), R.drawable.modern_progress_bar_external));
                                text_value_ext_sto_04.setTextColor(Color.parseColor("#90CAF9"));
                            }

                            extStorageProgressBar.setProgress(extStoValue2);
                        } catch (Exception e) {
                            Logger.e(LOG_TAG1, LOG_TAG2, e);
                        }
                        // endregion

                        // region CACHE STORAGE
                        try {
                            // Cache rows follow the same storage pattern, with their own set of
                            // band colors.
                            text_value_sys_cac_01.setText(getFileSize(infoTotalCac));
                            text_value_sys_cac_02.setText(getFileSize(infoUsedCac));
                            text_value_sys_cac_03.setText(getFileSize(infoAvailCac));
                            text_value_sys_cac_04.setText(String.format("%.2f", ((double) infoUsedCac / (double) infoTotalCac) * 100) + "%");

                            sysCacheProgressBar.setMax(sysCacheValue1);

                            // 사용된 메모리 백분율 계산
                            int usedMemoryPercentage2 = sysCacheValue3;

                            // 사용된 메모리 백분율에 따른 색상 변경
                            if (usedMemoryPercentage2 >= 90) {
                                sysCacheProgressBar.setProgressDrawable(ContextCompat.getDrawable(requireActivity(), R.drawable.modern_progress_bar_cache));
                                text_value_sys_cac_04.setTextColor(Color.parseColor("#F44336")); // 빨강
                            } else if (usedMemoryPercentage2 >= 80) {
                                sysCacheProgressBar.setProgressDrawable(ContextCompat.getDrawable(requireActivity(), R.drawable.modern_progress_bar_cache));
                                text_value_sys_cac_04.setTextColor(Color.parseColor("#E65100")); // 진한 주황
                            } else if (usedMemoryPercentage2 >= 70) {
                                sysCacheProgressBar.setProgressDrawable(ContextCompat.getDrawable(requireActivity(), R.drawable.modern_progress_bar_cache));
                                text_value_sys_cac_04.setTextColor(Color.parseColor("#FF6F00")); // 진한 주황
                            } else if (usedMemoryPercentage2 >= 60) {
                                sysCacheProgressBar.setProgressDrawable(ContextCompat.getDrawable(requireActivity(), R.drawable.modern_progress_bar_cache));
                                text_value_sys_cac_04.setTextColor(Color.parseColor("#FF8F00")); // 주황
                            } else {
                                sysCacheProgressBar.setProgressDrawable(ContextCompat.getDrawable(requireActivity(), R.drawable.modern_progress_bar_cache));
                                text_value_sys_cac_04.setTextColor(Color.parseColor("#FFAB40"));
                            }

                            sysCacheProgressBar.setProgress(sysCacheValue2);

                        } catch (Exception e) {
                            Logger.e(LOG_TAG1, LOG_TAG2, e);
                        }
                        // endregion

                        // region DEVICE
                        try {
                            // Device texts as collected, or "NA" where a read failed.
                            text_value_sys_inf_01.setText(infoBrand);
                            text_value_sys_inf_02.setText(infoManufacturer);
                            text_value_sys_inf_03.setText(infoModel);
                            text_value_sys_inf_04.setText(infoVersion);
                            text_value_sys_inf_05.setText(infoSDK);
                        } catch (Exception e) {
                            Logger.e(LOG_TAG1, LOG_TAG2, e);
                        }
                        // endregion

                        // region NETWORK
                        try {
                            // Type, interface name and IPv4 list. The public IP row 05 is filled
                            // later by BackgroundTaskPublicIP.
                            text_value_net_inf_01.setText(netType);
                            text_value_net_inf_02.setText(netSubType);
                            text_value_net_inf_04.setText(netLocal);
                        } catch (Exception e) {
                            Logger.e(LOG_TAG1, LOG_TAG2, e);
                        }


                        // endregion

                        // region SCREEN

                        try {
                            // From API 30 the size is the current window bounds minus system-bar
                            // insets, whether or not the bars are visible. For example, 1080×2400
                            // bounds with insets of 80 top and 48 bottom shows "1080*2272". Older
                            // releases use the default display's metrics. dpi comes from the
                            // system resources in the first branch and from the display metrics in
                            // the second.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                WindowMetrics windowMetrics = requireActivity().getWindowManager().getCurrentWindowMetrics();
                                Insets insets = windowMetrics.getWindowInsets()
                                        .getInsetsIgnoringVisibility(WindowInsets.Type.systemBars());
                                int insetsWidth = insets.right + insets.left;
                                int insetsHeight = insets.top + insets.bottom;
                                Rect bounds = windowMetrics.getBounds();
                                DisplayMetrics displaymetrics = Resources.getSystem().getDisplayMetrics();
                                int Screen_dpi = displaymetrics.densityDpi;

                                int TargetHeight = bounds.height() - insetsHeight;
                                int TargetWidth = bounds.width() - insetsWidth;

                                text_value_scrn_inf_01.setText(TargetWidth + "*" + TargetHeight);
                                text_value_scrn_inf_02.setText("" + Screen_dpi);
                            } else {
                                DisplayMetrics displaymetrics = new DisplayMetrics();
                                requireActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
                                int Screen_dpi = displaymetrics.densityDpi;
                                int TargetHeight = displaymetrics.heightPixels;
                                int TargetWidth = displaymetrics.widthPixels;

                                text_value_scrn_inf_01.setText(TargetWidth + "*" + TargetHeight);
                                text_value_scrn_inf_02.setText("" + Screen_dpi);
                            }
                        } catch (Exception e) {
                            Logger.e(LOG_TAG1, LOG_TAG2, e);
                        }

                        // endregion

                        // region CPU
                        try {
                            // Whole cpuinfo output, or null when the first load could not start
                            // cat.
                            text_value_cpu_inf_01.setText(cpu_info);
                        } catch (Exception e) {
                            Logger.e(LOG_TAG1, LOG_TAG2, e);
                        }
                        // endregion

                        // publicIP 값을 업데이트 처리할 beckGround Task 호출
                        android.os.Handler publicIpHandler = new Handler(Looper.getMainLooper());
                        // The lookup starts one second after binding, posted to the main looper.
                        // Every completed load posts its own lookup.
                        publicIpHandler.postDelayed(this::BackgroundTaskPublicIP, 1000); // 1초 후 실행



                        // Load time is measured from mStart01, set in onViewCreated, so it
                        // includes the one-second CPU sample.
                        mEnd01 = System.currentTimeMillis();
                        Logger.d(LOG_TAG1, LOG_TAG2, "BackgroundTaskLoadPage onPostExecute() mEnd01");
                        Logger.d(LOG_TAG1, LOG_TAG2, "BackgroundTaskLoadPage onPostExecute() " + ("LOADING TIME : " + ((mEnd01 - mStart01) / 1000.0)));

                        try {
                            // Stops this load's delayed progress dialog helper.
                            delayedHelper.dismiss();
                        } catch (Exception e) {
                            Logger.e(LOG_TAG1, LOG_TAG2, e);
                        }

                        // Observable 작업 완료 후 dispose 호출
                        BackgroundTaskLoadPage.dispose();
                    });
        } catch (Exception e) {
            // Catches failures while setting up, e.g. requireActivity on a detached fragment; the
            // load then never starts.
            Logger.e(LOG_TAG1, LOG_TAG2, e);
        }
    }
    // endregion

    // region BACKGROUND TASK - Public IP
    private void BackgroundTaskPublicIP() {
        // Fetches the public IP on the io scheduler into response02, then writes it to network row
        // 05 on the main thread. A failed lookup is logged, and the row gets the previous value,
        // an empty string the first time.
        try {
            Logger.d(LOG_TAG1, LOG_TAG2,"BackgroundTaskPublicIP onPreExecute");
            backgroundTaskPublicIP = Observable.fromCallable(() -> {
                        boolean result = false;
                        Logger.d(LOG_TAG1, LOG_TAG2,"BackgroundTaskPublicIP doInBackground");

                        // IP 정보 획득 시도
                        try {
                            response02 = CommonUtils.getPublicIp();
                            Logger.d(LOG_TAG1, LOG_TAG2,"BackgroundTaskPublicIP onPostExecute() - response02 : " + response02);
                        } catch (Exception e) {
                            Logger.e(LOG_TAG1, LOG_TAG2, e);
                        }

                        return result;
                    }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(result -> {
                        // onPostExecute의 모든 동작을 수행

                        // publicIP 값 바인딩 처리
                        try {
                            text_value_net_inf_05.setText(response02);
                        } catch (Exception e) {
                            Logger.e(LOG_TAG1, LOG_TAG2, e);
                        }

                        // Observable 작업 완료 후 dispose 호출
                        backgroundTaskPublicIP.dispose();
                    });
        } catch (Exception e) {
            Logger.e(LOG_TAG1, LOG_TAG2, e);
        }
    }
    // endregion

    // region FILE SIZE
    private String getFileSize(long size) {
        try {
            // Turns a byte count into a short human-readable size with the platform formatter. It
            // returns null if the fragment has no activity or formatting throws.
            return Formatter.formatFileSize(requireActivity(), size);
        } catch (Exception e) {
            Logger.e(LOG_TAG1, LOG_TAG2, e);
            return null;
        }
    }
    // endregion

    // region NetAddress
    /**
     * Method to return net address.
     *
     */
    public static String getNetAddressInfo() {

        // Walks every interface and every address, skipping loopback addresses and any address
        // whose text has a colon after its first character. The rest are joined with ", ", so
        // addresses A and B give "A, B". Returns null when nothing was collected or the interface
        // scan throws SocketException. Touches no instance state, so it can run on any thread.
        try {

            String netAddress = null;
            InetAddress addr = null;
            StringBuilder sb = new StringBuilder();

            Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
            boolean isFirst = true;
            while (en.hasMoreElements()) {

                NetworkInterface element = en.nextElement();

                Enumeration<InetAddress> InetAddress = element.getInetAddresses();
                while (InetAddress.hasMoreElements()) {

                    addr = InetAddress.nextElement();
                    if (!addr.isLoopbackAddress()) {

                        String ip = addr.getHostAddress();

                        if (ip.indexOf(":") > 0) {
                            // IPv6 주소는 제외
                        } else {

                            // isFirst makes the separator appear only between entries.
                            if (isFirst) {
                                isFirst = false;
                            } else {
                                sb.append(", ");
                            }

                            sb.append(ip);

                        }
                        // Refreshed after each non-loopback address, so it holds the joined list
                        // so far. An empty builder gives an empty string, and the method then
                        // returns null.
                        netAddress = sb.toString();
                    }
                }
            }
            if (!TextUtils.isEmpty(netAddress)) {
                return netAddress;
            }
        } catch (SocketException e) {
            Logger.e(LOG_TAG1, LOG_TAG2, e);
        }
        return null;
    }
    // endregion

    // region SD CARD CHECK
    private static boolean isExternalStorageAvailable() {
        // True only in the mounted read-write state.
        String state = Environment.getExternalStorageState();

        return Environment.MEDIA_MOUNTED.equals(state);
    }

    /**
     * True only for a read-only mount. For a single state value, at most one of the two checks is
     * true.
     */
    private static boolean isExternalStorageReadOnly() {
        String state = Environment.getExternalStorageState();

        return Environment.MEDIA_MOUNTED_READ_ONLY.equals(state);
    }
    // endregion

    // region MatrixTime
    public void MatrixTime(int time) {
        // Busy-waits on the calling thread for time milliseconds, keeping a core busy instead of
        // sleeping. calculateCpu calls it on the io thread, and the spin itself counts as CPU time
        // in the measured interval.
        long timeOld = System.currentTimeMillis();
        while ((System.currentTimeMillis() - timeOld) < time) {
            // 지정 시간 동안 대기 (busy wait)
        }
    }
    // endregion

    // region CPU CALCULATE
    public double[] calculateCpu() {
        // Takes two snapshots of the aggregate cpu counters one second apart. It returns each of
        // the first five counters' share of their combined growth, in percent. Example: growths of
        // 100, 0, 50, 300 and 50 sum to 500 and give 20, 0, 10, 60 and 10. If nothing grew, every
        // division is 0/0 and the array holds NaN.
        long[] before =  new long[10];
        long[] after =  new long[10];

        long[] used =  new long[5];
        double[] rUsed =  new double[5];

        getCpuStatFromFile(before);

        // One-second gap between the samples; it blocks the io thread for the whole interval.
        MatrixTime(1000);
        getCpuStatFromFile(after);

        long total = 0;
        // Only indices 0 to 4 enter the total, even though getCpuStatFromFile fills six.
        for(int i=0; i<5; i++){
            used[i] = after[i] - before[i];
            total += used[i];
        }

        // user, nice, sys, idle, iowait 비율
        for(int i=0; i<5; i++){
            // used[i]*100 is computed in long before the double division, so the percent keeps its
            // fraction.
            rUsed[i] = (double)(used[i]*100) / total ;
        }

        return rUsed;
    }
    // endregion

    // region CPU STATISTICS
    public void getCpuStatFromFile(long[] stats){
        // Reads up to 1024 bytes of /proc/stat from cat in a single read and splits them on
        // spaces. StringTokenizer merges repeated spaces, so the leading "cpu" label is token 0
        // and the counters follow. Tokens 1 to 6 are parsed into stats[0..5] before the loop
        // stops, so stats needs at least six slots. A non-numeric token throws
        // NumberFormatException, which is not caught here and reaches the load's CPU section.
        try {
            String[] cpuinfoCmd = {"/system/bin/cat", "/proc/stat" };
            ProcessBuilder processBuilder = new ProcessBuilder( cpuinfoCmd );
            Process process = processBuilder.start();
            InputStream inputStream = process.getInputStream();

            byte[] b = new byte[1024];
            // One read may return fewer bytes. The unfilled rest of b stays zero and decodes to
            // NUL characters after the text.
            inputStream.read(b);

            StringTokenizer st1 = new StringTokenizer(new String(b), " ");

            String[] token = new String[st1.countTokens()];

            int i = 0;
            int j = 0;
            while (st1.hasMoreTokens()) {
                token[i] = st1.nextToken();

                // Token 0 is skipped, and j advances only when a token is parsed, so stats[k]
                // holds the (k+1)-th number.
                if( i != 0 ){ stats[j++] = Long.parseLong(token[i]); }
                if( i == 6 ){ break; }

                i++;

            }
            inputStream.close();
        } catch (IOException e) {
            Logger.e(LOG_TAG1, LOG_TAG2, e);
        }
    }
    // endregion


    // region GET RAM
    public long[] getSimpleRamInfo(Context context) {
        // Returns {total, available} RAM in bytes from ActivityManager.MemoryInfo. The context
        // must provide the activity service.
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);

        long totalMem = memoryInfo.totalMem; // 전체 메모리
        long availMem = memoryInfo.availMem; // 남은 메모리
        return new long[] { totalMem, availMem };
    }
    // endregion

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Captures the application context and the ads consent manager singleton. The three
        // consent values are only logged here.
        Logger.d(LOG_TAG1, LOG_TAG2, "onCreate()");
        super.onCreate(savedInstanceState);

        mContext = requireActivity().getApplicationContext();

        // Google Mobile Ads SDK의 동의 처리
        googleMobileAdsConsentManager = GoogleMobileAdsConsentManager.getInstance(requireActivity());
        Logger.d(LOG_TAG1, LOG_TAG2, "onCreate() ADS UMP SDK:isGDPR()->" + googleMobileAdsConsentManager.isGDPR(requireActivity()));
        Logger.d(LOG_TAG1, LOG_TAG2, "onCreate() ADS UMP SDK:canRequestAds()->" + googleMobileAdsConsentManager.canRequestAds());
        Logger.d(LOG_TAG1, LOG_TAG2, "onCreate() ADS UMP SDK:isPrivacyOptionsRequired()->" + googleMobileAdsConsentManager.isPrivacyOptionsRequired());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.d(LOG_TAG1, LOG_TAG2, "onCreateView()");

        // Inflates without attaching; the container adds the view itself.
        return inflater.inflate(R.layout.fragment_system_info, container, false);
    }

    @Override
    public void onDestroy() {
        // onDestroyView normally destroys the banner manager and sets it to null first, so this
        // call runs only when that did not happen.
        Logger.d(LOG_TAG1, LOG_TAG2, "onDestroy()");
        // AdmobBannerManager 정리
        if (bannerAdManager != null) {
            bannerAdManager.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Destroys the banner and cancels both tasks so that no subscriber binds into a view that
        // is gone.
        Logger.d(LOG_TAG1, LOG_TAG2, "onDestroyView()");
        if (bannerAdManager != null) {
            bannerAdManager.destroy();
            bannerAdManager = null;
        }
        // Disposing the load also runs its doOnDispose, which dismisses the progress helper.
        if (BackgroundTaskLoadPage != null) {
            BackgroundTaskLoadPage.dispose();
        }
        if (backgroundTaskPublicIP != null) {
            backgroundTaskPublicIP.dispose();
        }
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onPause() {
        // Pauses the banner while the fragment is not in the foreground; onResume resumes it.
        Logger.d(LOG_TAG1, LOG_TAG2, "onPause()");

        // 배너 광고 lifecycle 관리
        if (bannerAdManager != null) {
            bannerAdManager.pause();
        }

        super.onPause();
    }

    @Override
    public void onResume() {
        // The title update is wrapped in a try, but the drawer check is not, so a host other than
        // MainActivity makes that cast throw.
        Logger.d(LOG_TAG1, LOG_TAG2, "onResume()");
        super.onResume();

        // FirebaseAnalytics
        FirebaseAnalyticsManager firebaseAnalyticsManager = FirebaseAnalyticsManager.getInstance(requireContext());
        // Logs a screen view on each resume, so every return to the fragment counts again.
        firebaseAnalyticsManager.logScreenView("APPMGR_SystemInfoFragment",
                "APPMGR_SystemInfoFragment" );

        // set Action Bar Title
        try {
            ((MainActivity) requireActivity()).setActionBarTitle(getString(R.string.sub_menu_06));
        } catch (Exception e) {
            Logger.e(LOG_TAG1, LOG_TAG2, e);
        }

        // Set the Left Drawer Menu Check.
        ((MainActivity) requireActivity()).setDrawerMenuChecked(R.id.left_main_menu_06);

        // 배너 광고 lifecycle 관리
        if (bannerAdManager != null) {
            bannerAdManager.resume();
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        Logger.d(LOG_TAG1, LOG_TAG2, "onStart()");
        super.onStart();

        // From API 33 the receiver is registered with an explicit exported flag. Registration
        // delivers the current sticky battery Intent at once, so the battery rows update right
        // after start. onStop must remove it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            requireActivity().registerReceiver(batteryReceiver , new IntentFilter(Intent.ACTION_BATTERY_CHANGED), Context.RECEIVER_EXPORTED);
        } else {
            requireActivity().registerReceiver(batteryReceiver , new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        }
    }

    @Override
    public void onStop() {
        Logger.d(LOG_TAG1, LOG_TAG2, "onStop()");
        try {
            // Paired with the registration in onStart. A stop without a matching start throws
            // IllegalArgumentException, which is only logged.
            requireActivity().unregisterReceiver(batteryReceiver);
        } catch (Exception e) {
            Logger.e(LOG_TAG1, LOG_TAG2, e);
        }
        super.onStop();

    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        // Order matters: views must be bound before BackgroundTaskLoadPage because its subscriber
        // writes to them. The menu is added here because it is bound to the view's lifecycle.
        Logger.d(LOG_TAG1, LOG_TAG2, "onViewCreated()");
        super.onViewCreated(view, savedInstanceState);

        // ✅ Fragment 전용 메뉴 설정
        setupMenu();

        main_layout = (LinearLayout) requireView().findViewById(R.id.main_layout);

        batteryLevel = (ProgressBar) requireView().findViewById(R.id.batteryLevel);
        ramProgressBar = (ProgressBar) requireView().findViewById(R.id.ramProgressBar);

        intStorageProgressBar = (ProgressBar) requireView().findViewById(R.id.intStorageProgressBar);
        extStorageProgressBar = (ProgressBar) requireView().findViewById(R.id.extStorageProgressBar);
        sysCacheProgressBar = (ProgressBar) requireView().findViewById(R.id.sysCacheProgressBar);

        text_value_sys_bat_01 = (TextView) requireView().findViewById(R.id.text_value_sys_bat_01);
        text_value_sys_bat_02 = (TextView) requireView().findViewById(R.id.text_value_sys_bat_02);
        text_value_sys_bat_03 = (TextView) requireView().findViewById(R.id.text_value_sys_bat_03);
        text_value_sys_bat_04 = (TextView) requireView().findViewById(R.id.text_value_sys_bat_04);
        text_value_sys_bat_05 = (TextView) requireView().findViewById(R.id.text_value_sys_bat_05);
        text_value_sys_bat_06 = (TextView) requireView().findViewById(R.id.text_value_sys_bat_06);

        text_value_sys_ram_01 = (TextView) requireView().findViewById(R.id.text_value_sys_ram_01);
        text_value_sys_ram_02 = (TextView) requireView().findViewById(R.id.text_value_sys_ram_02);
        text_value_sys_ram_03 = (TextView) requireView().findViewById(R.id.text_value_sys_ram_03);
        text_value_sys_ram_04 = (TextView) requireView().findViewById(R.id.text_value_sys_ram_04);

        text_value_int_sto_01 = (TextView) requireView().findViewById(R.id.text_value_int_sto_01);
        text_value_int_sto_02 = (TextView) requireView().findViewById(R.id.text_value_int_sto_02);
        text_value_int_sto_03 = (TextView) requireView().findViewById(R.id.text_value_int_sto_03);
        text_value_int_sto_04 = (TextView) requireView().findViewById(R.id.text_value_int_sto_04);

        text_value_ext_sto_01 = (TextView) requireView().findViewById(R.id.text_value_ext_sto_01);
        text_value_ext_sto_02 = (TextView) requireView().findViewById(R.id.text_value_ext_sto_02);
        text_value_ext_sto_03 = (TextView) requireView().findViewById(R.id.text_value_ext_sto_03);
        text_value_ext_sto_04 = (TextView) requireView().findViewById(R.id.text_value_ext_sto_04);

        text_value_sys_cac_01 = (TextView) requireView().findViewById(R.id.text_value_sys_cac_01);
        text_value_sys_cac_02 = (TextView) requireView().findViewById(R.id.text_value_sys_cac_02);
        text_value_sys_cac_03 = (TextView) requireView().findViewById(R.id.text_value_sys_cac_03);
        text_value_sys_cac_04 = (TextView) requireView().findViewById(R.id.text_value_sys_cac_04);

        text_value_sys_inf_01 = (TextView) requireView().findViewById(R.id.text_value_sys_inf_01);
        text_value_sys_inf_02 = (TextView) requireView().findViewById(R.id.text_value_sys_inf_02);
        text_value_sys_inf_03 = (TextView) requireView().findViewById(R.id.text_value_sys_inf_03);
        text_value_sys_inf_04 = (TextView) requireView().findViewById(R.id.text_value_sys_inf_04);
        text_value_sys_inf_05 = (TextView) requireView().findViewById(R.id.text_value_sys_inf_05);

        text_value_net_inf_01 = (TextView) requireView().findViewById(R.id.text_value_net_inf_01);
        text_value_net_inf_02 = (TextView) requireView().findViewById(R.id.text_value_net_inf_02);
        text_value_net_inf_04 = (TextView) requireView().findViewById(R.id.text_value_net_inf_04);
        text_value_net_inf_05 = (TextView) requireView().findViewById(R.id.text_value_net_inf_05);

        text_value_scrn_inf_01 = (TextView) requireView().findViewById(R.id.text_value_scrn_inf_01);
        text_value_scrn_inf_02 = (TextView) requireView().findViewById(R.id.text_value_scrn_inf_02);

        text_value_cpu_inf_01 = (TextView) requireView().findViewById(R.id.text_value_cpu_inf_01);

        batteryIcon = (ImageView) requireView().findViewById(R.id.battery_icon);
        ramIcon = (ImageView) requireView().findViewById(R.id.ram_icon);
        internalStorageIcon = (ImageView) requireView().findViewById(R.id.internal_storage_icon);
        externalStorageIcon = (ImageView) requireView().findViewById(R.id.external_storage_icon);
        cacheIcon = (ImageView) requireView().findViewById(R.id.cache_icon);


        main_layout.setBackgroundColor(Color.WHITE);

        // set system info - Start Time
        mStart01 = System.currentTimeMillis();

        // load system info
        BackgroundTaskLoadPage();


        // The banner is created in a runnable posted to the container, so it runs after the
        // current setup pass. It is built once per view, because onDestroyView sets the field back
        // to null.
        adContainerView = (FrameLayout) requireView().findViewById(R.id.ad_view_container);

        // 먼저 View가 초기화될 때까지 기다립니다
        adContainerView.post(() -> {
            // 배너 광고 생성 및 설정
            if (bannerAdManager == null) {
                bannerAdManager = new AdmobBannerManager(this, adContainerView, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
            }
            bannerAdManager.showBannerIfAllowed();
        });

    }

    /** Fragment 전용 메뉴 (추천) */
    private void setupMenu() {
        // The provider is bound to the view's lifecycle at RESUMED, so the item appears only while
        // this view is resumed and is removed when the view is destroyed. onCreateMenu clears
        // whatever the menu held before adding its single item.
        MenuProvider menuProvider = new MenuProvider() {
            @Override
            public void onCreateMenu(@NonNull Menu menu, @NonNull MenuInflater menuInflater) {
                menu.clear();

                // 추천 메뉴
                menu.add(0, MENU_RECOMMEND, 0, CommonUtils.stringFirstUpper(getString(R.string.text_menu_recommend)));
            }

            @Override
            public boolean onMenuItemSelected(@NonNull MenuItem menuItem) {
                // Only MENU_RECOMMEND is handled, by opening the app share flow. Returning false
                // lets other handlers take any other item.
                switch (menuItem.getItemId()) {
                    // On click settings menu (Recommend)
                    case MENU_RECOMMEND:
                        SmartAppsUtils.linkAppShare(requireActivity());
                        return true;
                }
                return false;
            }
        };

        requireActivity().addMenuProvider(menuProvider, getViewLifecycleOwner(), Lifecycle.State.RESUMED);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        Logger.d(LOG_TAG1, LOG_TAG2, "onViewStateRestored()");
        super.onViewStateRestored(savedInstanceState);
    }

    /**
     * Required by View.OnClickListener; the body is empty, so clicks routed here do nothing.
     */
    @Override
    public void onClick(View view) {

    }
}
