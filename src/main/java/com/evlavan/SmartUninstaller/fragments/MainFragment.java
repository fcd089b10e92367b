/*
 * Drives the main dashboard: counts of installed and unused apps, memory, storage and battery
 * gauges, diagnosis lists fed by two view models, and app search by text or voice. When no app
 * table has been built yet, or its stored reload time is too old, it rebuilds tb_app_list on an
 * I/O thread and only then attaches the view models and search suggestions. The isLoadingAppList
 * flag, guarded by loadLock, allows one rebuild at a time. Resources follow the lifecycle: the
 * battery receiver lives from onResume to onPause, while dialogs, the Rx subscription and the ad
 * manager are released in onDestroyView.
 */
package com.evlavan.SmartUninstaller.fragments;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.content.pm.ResolveInfo;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.provider.Settings;
import android.speech.RecognizerIntent;
import android.text.TextUtils;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.view.MenuProvider;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ViewModelProvider;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evlavan.SmartUninstaller.MainActivity;
import com.evlavan.SmartUninstaller.R;
import com.evlavan.SmartUninstaller.activities.AppSettingsActivity;
import com.evlavan.SmartUninstaller.dashboard.FrequentDiagnosisAdapter;
import com.evlavan.SmartUninstaller.dashboard.MainDashboardViewModel;
import com.evlavan.SmartUninstaller.dashboard.PermissionDiagnosisAdapter;
import com.evlavan.SmartUninstaller.dashboard.PushDiagnosisAdapter;
import com.evlavan.SmartUninstaller.dashboard.SecurityDiagnosisAdapter;
import com.evlavan.SmartUninstaller.db.DbManager;
import com.evlavan.SmartUninstaller.security.AppSecurityViewModel;
import com.evlavan.SmartUninstaller.utils.AdmobBannerManager;
import com.evlavan.SmartUninstaller.utils.ApplicationUtils;
import com.evlavan.SmartUninstaller.utils.CommonUtils;
import com.evlavan.SmartUninstaller.utils.CustomProgressDialog;
import com.evlavan.SmartUninstaller.utils.DelayedProgressHelper;
import com.evlavan.SmartUninstaller.utils.FirebaseAnalyticsManager;
import com.evlavan.SmartUninstaller.utils.GoogleMobileAdsConsentManager;
import com.evlavan.SmartUninstaller.utils.Logger;
import com.evlavan.SmartUninstaller.utils.SmartAppsUtils;
import com.evlavan.SmartUninstaller.utils.SmartWhoNotificationManager;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class MainFragment extends Fragment {

    /**
     * Passed as the first two arguments of most Logger calls in this class.
     */
    private final static String LOG_TAG1 = "MainFragment";
    private final static String LOG_TAG2 = "SAM";

    /**
     * Counters for the inventory card; animateTextView fills each one from a dashboard snapshot,
     * counting up from 0.
     */
    private TextView txtTotalApps, txtSystemApps, txtUserApps, txtUnusedTotal, txtUnusedSystem, txtUnusedUser;

    private TextView txtUsagePermission, txtNotificationPermission;
    private Button btnUsagePermission, btnNotificationPermission;

    private FrameLayout adContainerView;
    private AdmobBannerManager bannerAdManager;

    /**
     * Item ids for the options menu built in setupMenu; onMenuItemSelected switches on them, so
     * each must stay distinct.
     */
    private static final int MENU_REFRESH = 1001;
    private static final int MENU_SET_NOTIFICATION = 1002;
    private static final int MENU_SHOW_PLAN_NOTIFICATION = 1003;
    private static final int MENU_SETTINGS = 1004;
    private static final int MENU_RECOMMEND = 1005;

    private CardView cardFrequent, cardTotal, cardUnused, cardSystemStatus;
    private CardView cardSecurity, cardPermission, cardPush;
    private RecyclerView recyclerFrequent;
    private RecyclerView recyclerSecurity, recyclerPermission, recyclerPush;
    private TextView txtEmptyFrequent, txtEmptySecurity, txtEmptyPermission, txtEmptyPush;
    /**
     * Created anew on each initDashboardAsync call; apart from onDestroyView, the dialog is shown
     * and hidden through dashboardProgressHelper, whose actions first check that the fragment is
     * still attached.
     */
    private CustomProgressDialog dashboardProgressDialog;
    private DelayedProgressHelper dashboardProgressHelper;
    private MainDashboardViewModel viewModel;
    private FrequentDiagnosisAdapter frequentAdapter;
    private SecurityDiagnosisAdapter securityAdapter;
    private PermissionDiagnosisAdapter permissionAdapter;
    private PushDiagnosisAdapter pushAdapter;
    private AppSecurityViewModel malwareViewModel;
    /**
     * Gauges for the system status card, written by updateSystemStatus and, for battery, again by
     * updateBatteryUI on each battery broadcast.
     */
    ProgressBar progressMemory, progressStorage, progressBattery;
    TextView textMemoryValue, textStorageValue, textBatteryValue;
    SharedPreferences prefsDefault;
    private GoogleMobileAdsConsentManager googleMobileAdsConsentManager;

    private BroadcastReceiver batteryReceiver;
    /**
     * Ten ARGB colours from green to red, indexed 0 to 9 by getStatusColorIndex, one slot per 10
     * percent.
     */
    private final int[] STATUS_COLORS = {
            0xFF4CAF50, // 낮음: GREEN
            0xFF43A047,
            0xFF388E3C,
            0xFF8BC34A,
            0xFFFFEB3B, // 중간: YELLOW
            0xFFFFC107,
            0xFFFF9800,
            0xFFFF5722,
            0xFFF44336, // 높음: RED
            0xFFD32F2F
    };

    /**
     * Registered in onCreate because an activity result launcher must be registered before the
     * fragment is started; its callback writes the recognized text into the search field.
     */
    private ActivityResultLauncher<Intent> speechRecognizerLauncher;
    private AutoCompleteTextView autoCompleteSearchMain;
    private ImageButton buttonSearchMain;
    /**
     * Parallel arrays built by loadAutoCompleteData from tb_app_list in APP_NAME order: the same
     * index in appNames and packageNames names one app.
     */
    private String[] appNames;
    private String[] packageNames;
    private Drawable[] appIcons;

    private CustomProgressDialog appLoadDialog;
    /**
     * True while a tb_app_list rebuild is in flight. It is volatile so the I/O thread, the main
     * thread and delayed handlers read the latest value, and each check-then-set happens under
     * loadLock so two callers cannot both start a rebuild.
     */
    private volatile boolean isLoadingAppList = false;
    private final Object loadLock = new Object();
    /**
     * Subscription of the running rebuild; disposed in onDestroyView so its callbacks don't touch
     * a destroyed view.
     */
    Disposable backgroundTaskFirstLoad;

    /**
     * Replaced each time loadAutoCompleteData finishes, and cleared in onDestroyView together with
     * the name arrays.
     */
    private CustomAutoCompleteAdapter autoAdapter;
    private ImageButton buttonVoiceInput;
    private boolean isRecording = false;

    //------------------------------------------------------------------------------다이얼로그
    private void BackgroundTaskFirstLoad(Runnable onFinish) {

        // Rebuilds tb_app_list off the main thread and calls onFinish on the main thread once the
        // rebuild succeeded. When a rebuild is already running it doesn't queue another: it checks
        // once more after 3000 ms and runs onFinish then only if the flag has cleared and the view
        // still exists, so a rebuild lasting longer than that drops the callback. The flag is set
        // inside the same lock as the check, which is what makes two concurrent calls start just
        // one rebuild.
        synchronized(loadLock) {
            if (isLoadingAppList) {
                Logger.d(LOG_TAG1, LOG_TAG2, "BackgroundTaskFirstLoad already running, skipping");
                // 이미 실행 중이면 onFinish 콜백만 처리
                if (onFinish != null) {
                    // 메인 스레드에서 콜백 실행
                    new Handler().postDelayed(() -> {
                        synchronized(loadLock) {
                            if (!isLoadingAppList && onFinish != null && getView() != null) {
                                onFinish.run();
                            }
                        }
                    }, 3000); // 3초 후 다시 확인
                }
                return;
            }
            isLoadingAppList = true;
        }

        Logger.d(LOG_TAG1, LOG_TAG2, "BackgroundTaskFirstLoad() 시작");

        // The flag was already set above, so this early return must clear it again; otherwise
        // every later rebuild would be skipped as already running.
        if(!this.isAdded() || getActivity() == null || getActivity().isFinishing()) {
            Logger.d(LOG_TAG1, LOG_TAG2, "Fragment not valid, skipping app load");
            synchronized(loadLock) {
                isLoadingAppList = false;
            }
            return;
        }

        // The dialog is kept in a field so both subscribe callbacks and onDestroyView can dismiss
        // it; a failure to show it is logged and the load goes on without it.
        appLoadDialog = (CustomProgressDialog) CommonUtils.CustomProgressDialog(requireActivity());
        try {
            appLoadDialog.show();
        } catch(Exception e) {
            Logger.e(LOG_TAG1, LOG_TAG2, e);
        }

        // loadAndSaveAppList runs on an Rx I/O thread and returns false instead of throwing for
        // Exceptions, so the success callback handles a false result while the error callback
        // receives whatever is still thrown.
        backgroundTaskFirstLoad = Observable.fromCallable(() -> loadAndSaveAppList())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(isLoaded -> {
                    Logger.d(LOG_TAG1, LOG_TAG2, "BackgroundTaskFirstLoad() 완료: " + isLoaded);

                    try {
                        // A false result shows a toast but still dismisses the dialog and clears
                        // the flag in finally, so a failed rebuild can start again on the next
                        // call.
                        if(!isLoaded) {
                            Toast.makeText(requireContext(), "앱 정보 저장 실패", Toast.LENGTH_SHORT).show();
                        }
                    } catch(Exception e) {
                        Logger.e(LOG_TAG1, LOG_TAG2, e);
                    } finally {
                        try {
                            if(appLoadDialog != null && appLoadDialog.isShowing()) {
                                appLoadDialog.dismiss();
                            }
                        } catch(Exception e) {
                            Logger.e(LOG_TAG1, LOG_TAG2, e);
                        }
                        synchronized(loadLock) {
                            isLoadingAppList = false;
                        }
                    }

                    // onFinish runs after the flag is cleared, so anything it starts sees no
                    // rebuild in progress; it is skipped when the rebuild returned false.
                    if (isLoaded && onFinish != null) {
                        try {
                            onFinish.run();
                        } catch (Exception e) {
                            Logger.e(LOG_TAG1, LOG_TAG2, "Error in onFinish callback", e);
                        }
                    }
                }, error -> {
                    Logger.e(LOG_TAG1, LOG_TAG2, "BackgroundTaskFirstLoad error", (Exception) error);

                    try {
                        if(appLoadDialog != null && appLoadDialog.isShowing()) {
                            appLoadDialog.dismiss();
                        }
                    } catch(Exception e) {
                        Logger.e(LOG_TAG1, LOG_TAG2, e);
                    }

                    // Cleared before the toast, which may throw once the fragment is detached, so
                    // an error can't leave the flag set.
                    synchronized(loadLock) {
                        isLoadingAppList = false;
                    }

                    // Fragment 유효성 확인 후 Toast 표시
                    try {
                        if(isAdded() && getActivity() != null) {
                            Toast.makeText(requireContext(),
                                    "앱 정보 저장 중 오류: " + error.getMessage(),
                                    Toast.LENGTH_SHORT).show();
                        }
                    } catch(Exception e) {
                        Logger.e(LOG_TAG1, LOG_TAG2, e);
                    }
                });
    }

    /**
     * Opens UnusedAppsFragment in the activity's fragment_container with filterType ALL, SYSTEM or
     * USER from the inventory rows, adding a back-stack entry so Back returns here; errors such as
     * a detached fragment are only logged.
     */
    private void navigateToUnusedAppList(String filterType) {
        try {
            Bundle bundle = new Bundle();
            bundle.putString("filterType", filterType);

            Fragment fragment = new UnusedAppsFragment();
            fragment.setArguments(bundle);

            requireActivity().getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.fragment_container, fragment)
                    .addToBackStack(null)
                    .commit();
        } catch(Exception e) {
            Logger.e(LOG_TAG1,LOG_TAG2,"navigateToUnusedAppList", e);
        }
    }

    /**
     * Like navigateToUnusedAppList but opens AppListFragment, with searchMode N marking a plain
     * filtered list rather than a search started by navigateToAppListWithSearch.
     */
    private void navigateToAppList(String filterType) {
        try {
            Bundle bundle = new Bundle();
            bundle.putString("filterType", filterType);
            bundle.putString("searchMode", "N");

            Fragment fragment = new AppListFragment();
            fragment.setArguments(bundle);

            requireActivity().getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.fragment_container, fragment)
                    .addToBackStack(null)
                    .commit();
        } catch(Exception e) {
            Logger.e(LOG_TAG1,LOG_TAG2,"navigateToAppList", e);
        }
    }

    /**
     * Starts the dashboard: sets up a delayed progress indicator, then either builds the view
     * models at once or, when tb_app_list must be built or refreshed, waits 800 ms, runs
     * BackgroundTaskFirstLoad and builds the view models plus search suggestions in its callback.
     * Any exception dismisses the progress helper so the indicator doesn't outlive the failure.
     */
    private void initDashboardAsync() {
        try {
            Logger.d(LOG_TAG1, LOG_TAG2, "initDashboardAsync() 시작");

            if(!this.isAdded() || getActivity() == null || getActivity().isFinishing()) {
                Logger.d(LOG_TAG1, LOG_TAG2, "Fragment not valid, skipping dashboard init");
                return;
            }

            // A repeated call, for example after the view is recreated, first dismisses the
            // previous dialog and cancels the previous helper so the old indicator is not left on
            // screen.
            if (dashboardProgressDialog != null && dashboardProgressDialog.isShowing()) {
                try {
                    dashboardProgressDialog.dismiss();
                } catch (Exception e) {
                    Logger.e(LOG_TAG1, LOG_TAG2, e);
                }
            }

            if (dashboardProgressHelper != null) {
                dashboardProgressHelper.cancel();
                dashboardProgressHelper = null;
            }

            dashboardProgressDialog = (CustomProgressDialog) CommonUtils.CustomProgressDialog(requireActivity());
            // Both actions recheck that the fragment is attached and its activity not finishing,
            // because the helper may run them later, after the user has left; showing is skipped
            // when the dialog is already visible and dismissing when it is already hidden.
            dashboardProgressHelper = new DelayedProgressHelper(
                    // showAction
                    () -> {
                        if (dashboardProgressDialog != null && this.isAdded()
                                && getActivity() != null && !getActivity().isFinishing()
                                && !dashboardProgressDialog.isShowing()) {
                            try {
                                dashboardProgressDialog.show();
                            } catch (Exception e) {
                                Logger.e(LOG_TAG1, LOG_TAG2, "Error showing dashboard progress", e);
                            }
                        }
                    },
                    // dismissAction
                    () -> {
                        if (dashboardProgressDialog != null && this.isAdded()
                                && getActivity() != null && !getActivity().isFinishing()
                                && dashboardProgressDialog.isShowing()) {
                            try {
                                dashboardProgressDialog.dismiss();
                            } catch (Exception e) {
                                Logger.e(LOG_TAG1, LOG_TAG2, "Error dismissing dashboard progress", e);
                            }
                        }
                    },
                    8000 // 8초 최대 타임아웃
            );
            dashboardProgressHelper.showDelayed();

            // The loaded flag and reload time are written together by saveAppReloadPrefs after a
            // successful rebuild; a missing reload time reads as 0, which counts as long ago.
            boolean isAppLoaded = prefsDefault.getBoolean("PREFERENCE_APP_LOADED_V20220821", false);
            long lastReloadTime = prefsDefault.getLong("PREFERENCE_APP_RELOAD_DATE", 0);
            long currentTime = System.currentTimeMillis();
            boolean needToLoad = false;

            if (!isAppLoaded) {
                needToLoad = true;
                Logger.d(LOG_TAG1, LOG_TAG2, "최초 실행: 앱 목록 DB 생성 필요!");
            } else if (currentTime > lastReloadTime + 86400000 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                needToLoad = true;
                Logger.d(LOG_TAG1, LOG_TAG2, "24시간 경과: 앱 목록 DB 갱신 필요!");
            }

            // 필요한 경우 비동기로 앱 목록 로드 시작
            if (needToLoad) {
                // By the time the 800 ms delay ends the fragment may be detached, so validity is
                // checked again and, if it is gone, only the progress indicator is closed.
                new Handler().postDelayed(() -> {
                    // Fragment 유효성 재확인
                    if (this.isAdded() && getActivity() != null && !getActivity().isFinishing()) {
                        // The view models and the search suggestions are built only after the
                        // table is written, so their first read sees the new rows.
                        BackgroundTaskFirstLoad(() -> {
                            initDashboardViewModelsInternal();
                            loadAutoCompleteData();
                        });
                    } else {
                        // Fragment가 더 이상 유효하지 않으면 progress 닫기
                        if (dashboardProgressHelper != null) {
                            dashboardProgressHelper.dismiss();
                        }
                    }
                }, 800);
            } else {
                // 즉시 ViewModels 초기화
                initDashboardViewModelsInternal();
            }

        } catch (Exception e) {
            Logger.e(LOG_TAG1, LOG_TAG2, "Error in initDashboardAsync", e);
            if (dashboardProgressHelper != null) {
                dashboardProgressHelper.dismiss();
            }
        }
    }

    // ---------------- UI 구성 헬퍼 ----------------
    private void animateTextView(TextView tv, int target) {
        // Counts the text from 0 up to target over 600 ms, slowing toward the end; each update
        // writes the current integer, so the last frame shows exactly target.
        android.animation.ValueAnimator animator = android.animation.ValueAnimator.ofInt(0, target);
        animator.setDuration(600);
        animator.setInterpolator(new android.view.animation.DecelerateInterpolator());
        animator.addUpdateListener(anim -> tv.setText(String.valueOf(anim.getAnimatedValue())));
        animator.start();
    }

    /**
     * Maps a percentage to a colour slot in steps of ten, clamped to 0..9. Examples: 37 gives 3;
     * 100 gives 10, clamped to 9; -15 gives -1, clamped to 0. With invert the slot is mirrored, so
     * 90 percent battery gives 9 - 9 = 0, the green end.
     */
    private int getStatusColorIndex(int percent, boolean invert) {
        int idx = percent / 10;
        if (idx < 0) idx = 0;
        if (idx > 9) idx = 9;
        return invert ? 9 - idx : idx;
    }

    /**
     * Tints only the progress layer of the bar's layer drawable, leaving the background track as
     * it is. mutate() gives this bar its own drawable state, so the tint doesn't spread to other
     * bars built from the same resource.
     */
    private void applyStatusColor(ProgressBar progressBar, int percent, boolean invert) {
        int colorIdx = getStatusColorIndex(percent, invert);
        int color = STATUS_COLORS[colorIdx];
        LayerDrawable layerDrawable = (LayerDrawable)progressBar.getProgressDrawable().mutate();
        Drawable progressDrawable = layerDrawable.findDrawableByLayerId(android.R.id.progress);
        if (progressDrawable != null) {
            progressDrawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
        progressBar.setProgressDrawable(layerDrawable);
    }

    /**
     * Static entry point used by the battery receiver registered in onResume; it forwards to the
     * private updateBatteryUI of the given fragment.
     */
    public static void updateBatteryFromIntent(MainFragment fragment, Intent intent) {
        fragment.updateBatteryUI(intent);
    }

    /**
     * Computes the percentage as level * 100 / scale with integer division, e.g. level 45 of scale
     * 100 gives 45. Charging and full both count as charging for the label, and the colour scale
     * is inverted so a high charge shows green and a low one red.
     */
    private void updateBatteryUI(Intent intent) {
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        int batteryPercent = (int)(level * 100 / scale);
        int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        boolean isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING ||
                status == BatteryManager.BATTERY_STATUS_FULL;

        progressBattery.setProgress(batteryPercent);
        String batteryText = batteryPercent + "%";
        if (isCharging) {
            batteryText += " (" + getString(R.string.text_charging) + ")";
        }
        textBatteryValue.setText(batteryText);
        applyStatusColor(progressBattery, batteryPercent, true);
    }

    /**
     * 앱이 요청한 권한 목록을 반환합니다.
     */
    public static List<String> getAppPermissions(Context context, String packageName) {
        // Returns the package's requested permission names as a fixed-size list backed by its
        // array; an unknown package gives an empty list.
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_PERMISSIONS);
            return Arrays.asList(packageInfo.requestedPermissions);
        } catch(PackageManager.NameNotFoundException e) {
            Logger.e(LOG_TAG1,LOG_TAG2,e);
            return new ArrayList<>();
        }
    }

    /**
     * Builds a sorted, comma-separated list of the package's dangerous framework permissions with
     * the android.permission. prefix stripped, e.g. CAMERA and READ_CONTACTS give "CAMERA,
     * READ_CONTACTS, " with a trailing separator; no match gives an empty string. Permissions
     * whose definition can't be found are skipped, and any other failure is logged and the text
     * built so far is returned.
     */
    private String getDangerousPermissions(String packageName) {

        StringBuilder mDangerousPermissions = new StringBuilder();

        try {
            // Use the PackageManager Reference
            List<String> appPermissions = getAppPermissions(requireContext(), packageName);
            PackageManager packageManager = requireContext().getPackageManager();

            // Filter Dangerous Permissions
            List<String> permissions = new ArrayList<>();

            for(String appPermission : appPermissions) {
                // Only names containing android.permission. are checked, so permissions declared
                // under other prefixes are left out even when dangerous.
                if(appPermission.contains("android.permission.")) {
                    try {
                        String permissionContent = appPermission;
                        PermissionInfo info =
                                packageManager.getPermissionInfo(appPermission, PackageManager.GET_META_DATA);
                        int protection = info.protectionLevel;

                        // The low four bits hold the base protection level while higher bits carry
                        // flags such as privileged or development, so comparing the raw value
                        // would miss dangerous permissions that also carry flags.
                        protection &= 0x000f;
                        if(protection == PermissionInfo.PROTECTION_DANGEROUS) {
                            permissionContent = appPermission.replace("android.permission.", "");
                            permissions.add(permissionContent);
                        }

                    } catch(PackageManager.NameNotFoundException e) {
                        // ignore
                    }
                }

            }

            Collections.sort(permissions);
            for(String permission : permissions) {
                mDangerousPermissions.append(permission).append(", ");
            }

        } catch(Exception e) {
            Logger.e(LOG_TAG1,LOG_TAG2,e);
        }

        return mDangerousPermissions.toString();
    }

    //------------------------------------------------------------------------------AutoComplete
    public class CustomAutoCompleteAdapter extends BaseAdapter implements Filterable {
        /**
         * Suggestion adapter for the search field. It keeps the full name and package arrays as
         * given and swaps in filtered arrays produced by AppFilter; each row shows an icon loaded
         * off the main thread and cached by package name. getItem returns the app name, so
         * choosing a suggestion writes that name into the field.
         */
        private final String[] originalAppNames;
        private final String[] originalPackageNames;
        private String[] filteredAppNames;
        private String[] filteredPackageNames;
        private final LayoutInflater inflater;
        private final PackageManager packageManager;
        private final LruCache<String, Drawable> iconCache;

        // 검색 결과 최대 개수
        private static final int MAX_RESULTS = 15;

        /**
         * The arrays are stored as passed, and the filtered view starts equal to the full list, so
         * before any filtering every app is a row.
         */
        public CustomAutoCompleteAdapter(Context context, String[] appNames, String[] packageNames) {
            this.originalAppNames = appNames;
            this.originalPackageNames = packageNames;
            this.filteredAppNames = appNames;
            this.filteredPackageNames = packageNames;
            this.inflater = LayoutInflater.from(context);
            this.packageManager = context.getPackageManager();

            // The cache budget is one eighth of the heap limit, in kilobytes. Example: a 256 MB
            // limit is 262144 KB, giving 32768 KB; sizeOf charges a 192 x 192 icon 192 * 192 * 4 /
            // 1024 = 144 KB, so about 227 such icons fit before the least recently used are
            // evicted.
            int maxMemory = (int)(Runtime.getRuntime().maxMemory() / 1024);
            int cacheSize = maxMemory / 8;
            this.iconCache = new LruCache<String, Drawable>(cacheSize) {
                @Override
                public int sizeOf(String key, Drawable drawable) {
                    // Estimates the bitmap cost as width x height x 4 bytes from the intrinsic
                    // size and converts it to KB to match the budget's units.
                    int bitmapSize = drawable.getIntrinsicWidth() * drawable.getIntrinsicHeight() * 4;
                    return bitmapSize / 1024;
                }
            };
        }

        /**
         * Fetches the icon on a new thread per call and posts it back to the view. getView tags
         * the view with the package name; when a recycled row has been rebound to another package
         * before the icon arrives, the tag no longer matches and the icon is not shown, though it
         * still enters the cache.
         */
        private void loadIconAsync(String packageName, ImageView imageView) {
            new Thread(() -> {
                try {
                    Drawable icon = packageManager.getApplicationIcon(packageName);
                    iconCache.put(packageName, icon);

                    imageView.post(() -> {
                        if (packageName.equals(imageView.getTag())) {
                            imageView.setImageDrawable(icon);
                        }
                    });
                } catch(PackageManager.NameNotFoundException e) {
                    // 기본 아이콘 유지
                }
            }).start();
        }

        @Override
        public String getItem(int position) {
            return filteredAppNames[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public String getAppName(int position) {
            return filteredAppNames[position];
        }

        /**
         * Counts the filtered array; a null array gives 0 rows.
         */
        @Override
        public int getCount() {
            return filteredAppNames != null ? filteredAppNames.length : 0;
        }

        /**
         * Uses the view-holder pattern: a row is inflated only when no recycled view is offered,
         * and the holder stored in its tag avoids repeated findViewById. A cached icon is set at
         * once; otherwise a loading placeholder is shown until loadIconAsync replaces it.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if(convertView == null) {
                convertView = inflater.inflate(R.layout.custom_auto_complete_main_layout, parent, false);
                holder = new ViewHolder();
                holder.iconApp = convertView.findViewById(R.id.iconApp);
                holder.textAppName = convertView.findViewById(R.id.textAppName);
                holder.textPackageName = convertView.findViewById(R.id.textPackageName);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder)convertView.getTag();
            }

            String packageName = filteredPackageNames[position];

            holder.iconApp.setTag(packageName);
            Drawable cachedIcon = iconCache.get(packageName);
            if(cachedIcon == null) {
                holder.iconApp.setImageResource(R.drawable.ic_app_loading);
                loadIconAsync(packageName, holder.iconApp);
            } else {
                holder.iconApp.setImageDrawable(cachedIcon);
            }

            holder.textAppName.setText(filteredAppNames[position]);
            holder.textPackageName.setText(packageName);

            return convertView;
        }

        /**
         * A fresh filter per call; it reads only the original arrays, so a new query is always
         * matched against every app rather than the last result.
         */
        @Override
        public Filter getFilter() {
            return new AppFilter();
        }

        // 검색 결과 항목을 저장하는 클래스
        public class MatchItem {
            /**
             * A higher priority sorts earlier; calculatePriority sets the scale.
             */
            int priority;           // 매치 우선순위 (높을수록 더 상위)
            String appName;         // 앱 이름
            String packageName;     // 패키지 이름

            public MatchItem(int priority, String appName, String packageName) {
                this.priority = priority;
                this.appName = appName;
                this.packageName = packageName;
            }
        }

        /**
         * Carries both result arrays through FilterResults.values so publishResults can swap the
         * two together.
         */
        public class SearchResult {
            String[] appNames;
            String[] packageNames;

            public SearchResult(String[] appNames, String[] packageNames) {
                this.appNames = appNames;
                this.packageNames = packageNames;
            }
        }

        /**
         * Holds a row's child views; stored as the row's tag.
         */
        public class ViewHolder {
            ImageView iconApp;
            TextView textAppName;
            TextView textPackageName;
        }

        /**
         * performFiltering runs on a filter worker thread and publishResults on the main thread,
         * so only publishResults writes the adapter's filtered arrays and notifies the list.
         */
        public class AppFilter extends Filter {
            @Override
            public FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();

                // A null or empty query restores the full list, and the count is then the number
                // of all apps, not capped at MAX_RESULTS.
                if(constraint == null || constraint.length() == 0) {
                    // 검색어가 없으면 모든 결과 반환
                    results.values = new SearchResult(originalAppNames, originalPackageNames);
                    results.count = originalAppNames.length;
                    return results;
                }

                // Matching ignores case because the query and both names are lowercased with the
                // default locale. The query is trimmed, so a query of only spaces becomes empty,
                // which every name starts with: each app then scores 900 and the first 15 by name
                // are returned.
                String query = constraint.toString().toLowerCase().trim();
                ArrayList<MatchItem> matchList = new ArrayList<>();

                // 검색어에 대한 매치 검색
                for(int i = 0; i < originalAppNames.length; i++) {
                    String appName = originalAppNames[i].toLowerCase();
                    String packageName = originalPackageNames[i].toLowerCase();

                    // 매치 우선순위 계산 (값이 높을수록 더 상위에 표시)
                    int priority = calculatePriority(appName, packageName, query);

                    // 일치하는 항목만 추가
                    if(priority > 0) {
                        matchList.add(new MatchItem(priority, originalAppNames[i], originalPackageNames[i]));
                    }
                }

                // 우선순위에 따라 정렬
                Collections.sort(matchList, (a, b) -> {
                    // 우선순위가 같으면 알파벳 순
                    if(a.priority == b.priority) {
                        // Ties are broken alphabetically ignoring case; otherwise b before a puts
                        // the higher priority first. Example for "cam": "Camera" (900) precedes
                        // "Google Camera" (800).
                        return a.appName.compareToIgnoreCase(b.appName);
                    }
                    return Integer.compare(b.priority, a.priority);
                });

                // 최대 개수 제한
                int resultSize = Math.min(matchList.size(), MAX_RESULTS);
                // Keeps at most MAX_RESULTS, 15, of the sorted matches, so the dropdown lists the
                // best-ranked fifteen.
                String[] resultAppNames = new String[resultSize];
                String[] resultPackageNames = new String[resultSize];

                for(int i = 0; i < resultSize; i++) {
                    MatchItem item = matchList.get(i);
                    resultAppNames[i] = item.appName;
                    resultPackageNames[i] = item.packageName;
                }

                results.values = new SearchResult(resultAppNames, resultPackageNames);
                results.count = resultSize;
                return results;
            }

            @Override
            public void publishResults(CharSequence constraint, FilterResults results) {
                // Results of another type are ignored and the current list stays in place.
                if(results != null && results.values instanceof SearchResult) {
                    SearchResult searchResult = (SearchResult)results.values;
                    filteredAppNames = searchResult.appNames;
                    filteredPackageNames = searchResult.packageNames;
                    notifyDataSetChanged();
                }
            }

            // 검색어에 따른 매치 우선순위 계산 (값이 높을수록 상위에 표시)
            private int calculatePriority(String appName, String packageName, String query) {
                // 1. 정확히 일치하는 경우 - 최우선
                if(appName.equals(query)) {
                    return 1000;
                }

                // 2. 앱 이름이 검색어로 시작하는 경우
                if(appName.startsWith(query)) {
                    return 900;
                }

                // 3. 앱 이름의 단어가 검색어로 시작하는 경우
                String[] words = appName.split("\\s+");
                // Example for query "cam": "camera" already returned 900 above, while "google
                // camera" reaches this loop and scores 800 through its second word.
                for(int i = 0; i < words.length; i++) {
                    if(words[i].startsWith(query)) {
                        // 이름의 첫 단어라면 더 높은 우선순위
                        return (i == 0) ? 850 : 800;
                    }
                }

                // 4. 앱 이름에 검색어가 포함된 경우
                int contains = appName.indexOf(query);
                // Substring matches score 700 minus the match position, so earlier matches rank
                // higher: "mycamera" with "cam" gives 700 - 2 = 698, which stays above every
                // package tier for positions below 200.
                if(contains >= 0) {
                    // 포함 위치가 앞에 있을수록 높은 우선순위
                    return 700 - contains;
                }

                // 5. 패키지 이름이 검색어로 시작하는 경우
                if(packageName.startsWith(query)) {
                    return 500;
                }

                // 6. 패키지 이름의 세그먼트가 검색어로 시작하는 경우
                String[] packageSegments = packageName.split("\\.");
                // Package tiers: whole-name prefix 500, a dot-separated segment prefix 400, any
                // substring 300. Example for "pho": com.example.photo scores 400 through its
                // segment "photo", and com.exphoto scores 300 as a plain substring.
                for(String segment : packageSegments) {
                    if(segment.startsWith(query)) {
                        return 400;
                    }
                }

                // 7. 패키지 이름에 검색어가 포함된 경우
                if(packageName.contains(query)) {
                    return 300;
                }

                // 8. 일치하지 않는 경우
                return 0;
            }
        }
    }

    /**
     * Posted to the container so it runs after the view is attached; a banner manager is created
     * only while the field is null and is asked each time to show its banner. onDestroyView nulls
     * the field, so a recreated view gets a new manager.
     */
    private void initAds() {
        adContainerView.post(() -> {
            if (bannerAdManager == null) {
                bannerAdManager = new AdmobBannerManager(
                        MainFragment.this,
                        adContainerView,
                        "YOUR_ADMOB_BANNER_AD_UNIT_ID"
                );
            }
            bannerAdManager.showBannerIfAllowed();
        });
    }

    //-------------------------------------------------------------------------------Fragment Life Cycle
    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Reads default preferences and the ad consent manager, both of which need the attached
        // context, and registers the voice result launcher here, while the fragment is being
        // created.
        Logger.d(LOG_TAG1,LOG_TAG2,"onCreate()");
        super.onCreate(savedInstanceState);

        // SharedPreference
        prefsDefault = PreferenceManager.getDefaultSharedPreferences(requireContext());

        // AdMob Consent
        googleMobileAdsConsentManager = GoogleMobileAdsConsentManager.getInstance(requireActivity());

        // 음성 인식 결과를 처리하는 ActivityResultLauncher 초기화
        speechRecognizerLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    // Takes the first recognition result, puts the cursor after it and opens the
                    // suggestion dropdown. The recording look is reset whatever the outcome,
                    // including cancel, so the button doesn't stay red.
                    if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {
                        ArrayList<String> matches = result.getData().getStringArrayListExtra(
                                RecognizerIntent.EXTRA_RESULTS);
                        if (matches != null && !matches.isEmpty()) {
                            String recognizedText = matches.get(0);
                            autoCompleteSearchMain.setText(recognizedText);
                            autoCompleteSearchMain.setSelection(recognizedText.length());
                            autoCompleteSearchMain.showDropDown();
                        }
                    }

                    // 음성 입력 종료 후 버튼 상태 복원
                    setRecordingState(false);
                }
        );
    }

    /**
     * Binds the dashboard views and wires list touches and inventory rows to navigation. The
     * diagnosis adapters are created here, before the view models that feed them exist, and stay
     * empty until one of the init methods submits data.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        Logger.d(LOG_TAG1,LOG_TAG2,"onCreateView()");

        View view = inflater.inflate(R.layout.fragment_main_dashboard, container, false);

        txtTotalApps = view.findViewById(R.id.txtTotalApps);
        txtSystemApps = view.findViewById(R.id.txtSystemApps);
        txtUserApps = view.findViewById(R.id.txtUserApps);
        txtUnusedTotal = view.findViewById(R.id.txtUnusedTotal);
        txtUnusedSystem = view.findViewById(R.id.txtUnusedSystem);
        txtUnusedUser = view.findViewById(R.id.txtUnusedUser);
        txtEmptyFrequent = view.findViewById(R.id.txtEmptyFrequent);
        txtEmptyPermission = view.findViewById(R.id.txtEmptyPermission);
        txtEmptySecurity = view.findViewById(R.id.txtEmptySecurity);
        txtEmptyPush = view.findViewById(R.id.txtEmptyPush);
        txtNotificationPermission = view.findViewById(R.id.txtNotificationPermission);

        btnNotificationPermission = view.findViewById(R.id.btnNotificationPermission);

        cardTotal = view.findViewById(R.id.cardTotal);
        cardUnused = view.findViewById(R.id.cardUnused);
        cardSystemStatus = view.findViewById(R.id.cardSystemStatus);

        cardFrequent = view.findViewById(R.id.cardFrequent);
        cardSecurity = view.findViewById(R.id.cardSecurity);
        cardPermission = view.findViewById(R.id.cardPermission);
        cardPush = view.findViewById(R.id.cardPush);

        recyclerFrequent = view.findViewById(R.id.recyclerFrequent);
        recyclerSecurity = view.findViewById(R.id.recyclerSecurity);
        recyclerPermission = view.findViewById(R.id.recyclerPermission);
        recyclerPush = view.findViewById(R.id.recyclerPush);

        progressMemory = view.findViewById(R.id.progress_memory);
        textMemoryValue = view.findViewById(R.id.text_memory_value);
        progressStorage = view.findViewById(R.id.progress_storage);
        textStorageValue = view.findViewById(R.id.text_storage_value);
        progressBattery = view.findViewById(R.id.progress_battery);
        textBatteryValue = view.findViewById(R.id.text_battery_value);

        txtUsagePermission = view.findViewById(R.id.txtUsagePermission);
        btnUsagePermission = view.findViewById(R.id.btnUsagePermission);

        // Admob Banner UI
        adContainerView = view.findViewById(R.id.ad_view_container);

        // Frequent 자주 사용하는 앱
        frequentAdapter = new FrequentDiagnosisAdapter();
        // Each diagnosis list gets its own adapter and a vertical layout; touches on it go to a
        // CardClickTouchListener built with the enclosing card and the screen to open.
        recyclerFrequent.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerFrequent.setAdapter(frequentAdapter);
        // RecyclerView 터치 시 카드 클릭 처리
        recyclerFrequent.setOnTouchListener(new CardClickTouchListener(cardFrequent, () -> {
            moveFragment(new AppUsageReportFragment());
        }, requireContext()));

        // Security 보안 위험 점검(악성코드 관련)
        securityAdapter = new SecurityDiagnosisAdapter(requireContext());
        recyclerSecurity.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerSecurity.setAdapter(securityAdapter);
        securityAdapter.setTopN(10);

        recyclerSecurity.setOnTouchListener(new CardClickTouchListener(cardSecurity, () -> {
            moveFragment(new AppSecurityFragment());
        }, requireContext()));

        // Permission 위험 권한
        permissionAdapter = new PermissionDiagnosisAdapter(requireContext());
        recyclerPermission.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerPermission.setAdapter(permissionAdapter);
        // 권한 리스트
        recyclerPermission.setOnTouchListener(new CardClickTouchListener(cardPermission, () -> {
            moveFragment(new AppPermissionFragment());
        }, requireContext()));

        // Push 푸시 수신 점유율 진단
        pushAdapter = new PushDiagnosisAdapter(requireContext());
        recyclerPush.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerPush.setAdapter(pushAdapter);

        // RecyclerView 터치 시 카드 클릭 처리
        recyclerPush.setOnTouchListener(new CardClickTouchListener(cardPush, () -> {
            moveFragment(new AppPushFragment());
        }, requireContext()));

        // Zone 1. 스마트앱 데이터 베이스 인벤토리 카드 클릭 리스너
        LinearLayout linearInstalledTotal = (LinearLayout) view.findViewById(R.id.linearInstalledTotal);
        LinearLayout linearInstalledSystem = (LinearLayout) view.findViewById(R.id.linearInstalledSystem);
        LinearLayout linearInstalledUser = (LinearLayout) view.findViewById(R.id.linearInstalledUser);
        LinearLayout linearUnusedTotal = (LinearLayout) view.findViewById(R.id.linearUnusedTotal);
        LinearLayout linearUnusedSystem = (LinearLayout) view.findViewById(R.id.linearUnusedSystem);
        LinearLayout linearUnusedUser = (LinearLayout) view.findViewById(R.id.linearUnusedUser);
        // The three installed rows open the full app list and the three unused rows the unused
        // list, each passing its own filterType string.
        linearInstalledTotal.setOnClickListener(v -> navigateToAppList("ALL"));
        linearInstalledSystem.setOnClickListener(v -> navigateToAppList("SYSTEM"));
        linearInstalledUser.setOnClickListener(v -> navigateToAppList("USER"));
        linearUnusedTotal.setOnClickListener(v -> navigateToUnusedAppList("ALL"));
        linearUnusedSystem.setOnClickListener(v -> navigateToUnusedAppList("SYSTEM"));
        linearUnusedUser.setOnClickListener(v -> navigateToUnusedAppList("USER"));

        // Zone 5. 퀵액션 - 2개 버튼
        LinearLayout btnGoFavorites = view.findViewById(R.id.btnGoFavorites);
        LinearLayout btnGoUninstallSuggestions = view.findViewById(R.id.btnGoUninstallSuggestions);

        // Quick actions open their screens through moveFragment, which uses the parent fragment
        // manager, while the inventory rows go through the activity's manager.
        btnGoFavorites.setOnClickListener(v -> {
            moveFragment(new FavoriteAppsFragment());
        });

        btnGoUninstallSuggestions.setOnClickListener(v -> {
            moveFragment(new UninstallSuggestionsFragment());
        });

        return view;
    }

    /**
     * Order matters: setupMenu needs the view lifecycle owner that exists from here on,
     * initSearchUI binds the search field before any suggestion load can use it, and
     * updateSystemStatus reads only system services so it fills the gauges at once.
     */
    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        Logger.d(LOG_TAG1, LOG_TAG2, "onViewCreated()");
        super.onViewCreated(view, savedInstanceState);

        // 메뉴 설정
        setupMenu();

        // 검색 UI 초기화
        initSearchUI(view);

        // 시스템 상태 업데이트 (빠른 작업)
        updateSystemStatus();

        // 대시보드 비동기 초기화
        initDashboardAsync();

        // Admob Banner UI 초기화
        initAds();
    }

    /**
     * Refreshes what may have changed while away: the notification-access and usage-access prompts
     * are recomputed since access may have been granted in Settings, and the battery receiver is
     * registered again.
     */
    @Override
    public void onResume() {

        Logger.d(LOG_TAG1, LOG_TAG2, "onResume()");
        super.onResume();

        try {
            ((MainActivity) requireActivity()).setActionBarTitle(getString(R.string.sub_menu_16));
            ((MainActivity) requireActivity()).setDrawerMenuChecked(R.id.left_main_menu_16);
        } catch(Exception e) {
            Logger.e(LOG_TAG1, LOG_TAG2, e);
        }

        FirebaseAnalyticsManager.getInstance(requireContext()).logScreenView("APPMGR_MainFragment", "APPMGR_MainFragment");

        if(bannerAdManager != null) {
            bannerAdManager.resume();
        }

        if(txtNotificationPermission != null && btnNotificationPermission != null) {
            boolean notificationEnabled = isNotificationListenerEnabled(requireContext());
            txtNotificationPermission.setVisibility(notificationEnabled ? View.GONE : View.VISIBLE);
            btnNotificationPermission.setVisibility(notificationEnabled ? View.GONE : View.VISIBLE);
        }

        if(txtUsagePermission != null && btnUsagePermission != null) {
            checkUsageStatsPermissionAndUpdateUI();
        }

        // 배터리 상태 변경 브로드캐스트 수신기 등록 (실제 감지)
        batteryReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if(Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
                    MainFragment.updateBatteryFromIntent(MainFragment.this, intent);
                }
            }
        };
        // ACTION_BATTERY_CHANGED is sticky, so registering delivers the current state at once and
        // the gauge refreshes on each resume; onPause unregisters this receiver, keeping one
        // registration per resumed period.
        IntentFilter batteryFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        requireContext().registerReceiver(batteryReceiver, batteryFilter);
    }

    /**
     * Dismisses a visible dashboard indicator so it doesn't stay over another screen, unregisters
     * the battery receiver and pauses the banner before calling super.
     */
    @Override
    public void onPause() {

        Logger.d(LOG_TAG1,LOG_TAG2,"onPause()");

        try {
            if(dashboardProgressHelper != null && dashboardProgressHelper.isShowing()) {
                dashboardProgressHelper.dismiss();
            }
        } catch (Exception e) {
            Logger.e(LOG_TAG1, LOG_TAG2, "Error in onPause", e);
        }

        // The field is nulled after unregistering so a second pause without a resume doesn't
        // unregister again, which would throw.
        if(batteryReceiver != null) {
            requireContext().unregisterReceiver(batteryReceiver);
            batteryReceiver = null;
        }

        if(bannerAdManager != null) {
            bannerAdManager.pause();
        }

        super.onPause();
    }

    /**
     * Releases what is tied to this view, in order: the loading flag, progress helper and dialogs,
     * the Rx subscription, the ad manager, a database handle from DbManager and the search data.
     * Each step has its own try so one failure doesn't skip the rest.
     */
    @Override
    public void onDestroyView() {
        Logger.d(LOG_TAG1, LOG_TAG2, "onDestroyView()");

        // 1. 로딩 플래그 먼저 클리어
        synchronized(loadLock) {
            // Cleared first so a view created later can start a new rebuild; the 3000 ms recheck
            // in BackgroundTaskFirstLoad does nothing while no view exists.
            isLoadingAppList = false;
        }

        try {
            if (dashboardProgressHelper != null) {
                dashboardProgressHelper.cancel();
                dashboardProgressHelper.dismiss();
                dashboardProgressHelper = null;
            }
        } catch (Exception e) {
            Logger.e(LOG_TAG1, LOG_TAG2, "Error cleaning up dashboardProgressHelper", e);
        }

        // 3. ProgressDialog 정리
        try {
            if(dashboardProgressDialog != null) {
                if(dashboardProgressDialog.isShowing()) {
                    dashboardProgressDialog.dismiss();
                }
                dashboardProgressDialog = null;
            }
        } catch(Exception e) {
            Logger.e(LOG_TAG1, LOG_TAG2, "Error cleaning up dashboardProgressDialog", e);
        }

        // 4. 앱 로드 다이얼로그 정리
        try {
            if(appLoadDialog != null) {
                if(appLoadDialog.isShowing()) {
                    appLoadDialog.dismiss();
                }
                appLoadDialog = null;
            }
        } catch(Exception e) {
            Logger.e(LOG_TAG1, LOG_TAG2, "Error cleaning up appLoadDialog", e);
        }

        // 5. RxJava 구독 해제
        try {
            // Disposing drops the pending success or error callback, which would otherwise reach
            // for the dialog and a toast after the view is gone; that is also why the flag was
            // cleared above, since those callbacks won't do it now.
            if(backgroundTaskFirstLoad != null && !backgroundTaskFirstLoad.isDisposed()) {
                backgroundTaskFirstLoad.dispose();
            }
            backgroundTaskFirstLoad = null;
        } catch(Exception e) {
            Logger.e(LOG_TAG1, LOG_TAG2, "Error disposing backgroundTaskFirstLoad", e);
        }

        // 6. 광고 매니저 정리
        try {
            if(bannerAdManager != null) {
                bannerAdManager.destroy();
                bannerAdManager = null;
            }
        } catch(Exception e) {
            Logger.e(LOG_TAG1, LOG_TAG2, "Error cleaning up bannerAdManager", e);
        }

        // 7. DB 정리
        try {
            DbManager dbManager = DbManager.getInstance(requireContext());
            if(dbManager != null) {
                dbManager.closeThreadLocalDatabase();
            }
        } catch(Exception e) {
            Logger.e(LOG_TAG1, LOG_TAG2, "Error closing DB", e);
        }

        // 8. 어댑터 참조 정리
        try {
            autoAdapter = null;
            appNames = null;
            packageNames = null;
        } catch(Exception e) {
            Logger.e(LOG_TAG1, LOG_TAG2, "Error cleaning up adapter", e);
        }

        super.onDestroyView();
    }

    /**
     * The banner manager is normally destroyed and nulled in onDestroyView already; this call acts
     * only if a manager still exists at this point.
     */
    @Override
    public void onDestroy() {

        Logger.d(LOG_TAG1,LOG_TAG2,"onDestroy()");

        if(bannerAdManager != null) {
            bannerAdManager.destroy();
        }

        super.onDestroy();
    }

    //-------------------------------------------------------------------------------Utils
    private void setupMenu() {

        // The provider is bound to the view lifecycle and to RESUMED, so its items appear only
        // while this dashboard view is resumed and are removed when it pauses or its view is
        // destroyed.
        requireActivity().addMenuProvider(new MenuProvider() {

            @Override
            public void onCreateMenu(@NonNull Menu menu, @NonNull MenuInflater menuInflater) {

                // Drops any items already in the menu before the five below are added.
                menu.clear();

                Logger.d(LOG_TAG1,LOG_TAG2,"setupMenu()");

                MenuItem DELETE_APP_REBOOTING = menu.add(Menu.NONE, MENU_REFRESH, Menu.NONE, "REFRESH");
                DELETE_APP_REBOOTING.setIcon(R.drawable.ic_refresh_24px);
                DELETE_APP_REBOOTING.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

                menu.add(Menu.NONE, MENU_SET_NOTIFICATION, Menu.NONE, CommonUtils.stringFirstUpper(getString(R.string.text_statusbar_shortcut))).setCheckable(true);
                menu.add(Menu.NONE, MENU_SHOW_PLAN_NOTIFICATION, Menu.NONE, R.string.text_preference34_title).setCheckable(true);
                menu.add(Menu.NONE, MENU_SETTINGS, Menu.NONE, CommonUtils.stringFirstUpper(getString(R.string.text_menu_settings)));
                menu.add(Menu.NONE, MENU_RECOMMEND, Menu.NONE, CommonUtils.stringFirstUpper(getString(R.string.text_menu_recommend)));

                try {
                    // The status-bar option is stored as a string: "2" means on, anything else
                    // off, and "0" is written for off. The plan notification counts as on when
                    // unset.
                    boolean stickyNotification = prefsDefault.getString("PREFERENCE_STATUSBAR_INTEGRATION", "0").equals("2");
                    menu.findItem(MENU_SET_NOTIFICATION).setChecked(stickyNotification);
                } catch(Exception e) {
                    Logger.e(LOG_TAG1,LOG_TAG2,e);
                }

                try {
                    boolean showPlanNotification = prefsDefault.getBoolean("PREFERENCE_SHOW_PLAN_NOTIFICATION", true);
                    menu.findItem(MENU_SHOW_PLAN_NOTIFICATION).setChecked(showPlanNotification);
                } catch(Exception e) {
                    Logger.e(LOG_TAG1,LOG_TAG2,e);
                }
            }

            @Override
            public boolean onMenuItemSelected(@NonNull MenuItem menuItem) {

                // Returning true consumes the item; unknown ids return false so other providers or
                // the activity can handle them.
                switch(menuItem.getItemId()) {

                    case MENU_REFRESH:
                        refreshMainFragment(MainFragment.this);
                        return true;

                    case MENU_SETTINGS:
                        Intent appSettingsIntent = new Intent(requireContext(), AppSettingsActivity.class);
                        startActivity(appSettingsIntent);
                        return true;

                    case MENU_RECOMMEND:
                        SmartAppsUtils.linkAppShare(requireActivity());
                        return true;

                    case MENU_SHOW_PLAN_NOTIFICATION:

                        try {
                            // Checkable menu items don't toggle themselves, so the state is
                            // flipped here, saved and passed to the notification manager; a
                            // failure to post is logged without undoing the saved preference.
                            menuItem.setChecked(!menuItem.isChecked());

                            boolean showPlanNotification = menuItem.isChecked();
                            SharedPreferences.Editor prefEditor = prefsDefault.edit();
                            prefEditor.putBoolean("PREFERENCE_SHOW_PLAN_NOTIFICATION", showPlanNotification);
                            prefEditor.apply();

                            try {
                                SmartWhoNotificationManager.sendNotificationForSAMPreview(requireActivity(), showPlanNotification);
                            } catch(Exception e) {
                                Logger.e(LOG_TAG1,LOG_TAG2,e);
                            }

                            Logger.d(LOG_TAG1,LOG_TAG2,"showPlanNotification : " + showPlanNotification);

                        } catch(Exception e) {
                            Logger.e(LOG_TAG1,LOG_TAG2,e);
                        }

                        return true;

                    case MENU_SET_NOTIFICATION:
                        try {
                           menuItem.setChecked(!menuItem.isChecked());

                            // Preference 에 값 저장
                            String statusbarIntegration = menuItem.isChecked() ? "2" : "0";

                            SharedPreferences.Editor prefEditor = prefsDefault.edit();
                            prefEditor.putString("PREFERENCE_STATUSBAR_INTEGRATION", statusbarIntegration);
                            prefEditor.apply();

                            // Reads back the value just applied; apply() updates the in-memory
                            // preferences at once, so this is the new "2" or "0", parsed to 2 or 0
                            // for the notification manager.
                            int previewType = Integer.parseInt(prefsDefault.getString("PREFERENCE_STATUSBAR_INTEGRATION", "0"));
                            Logger.d(LOG_TAG1,LOG_TAG2,"PREFERENCE_STATUSBAR_INTEGRATION : "  + previewType);

                            SmartWhoNotificationManager.sendNotificationForNotiLink(requireActivity(), previewType);

                        } catch(Exception e) {
                            Logger.e(LOG_TAG1,LOG_TAG2,e);
                        }

                        return true;
                }
                return false;
            }

        }, getViewLifecycleOwner(), Lifecycle.State.RESUMED);
    }

    /**
     * Static entry point used by the refresh menu item; it forwards to the private
     * refreshFragment.
     */
    public static void refreshMainFragment(MainFragment fragment) {
        fragment.refreshFragment();
    }

    /**
     * Re-reads gauges and access prompts synchronously, asks existing view models to reload and
     * may start a table rebuild; the toast appears right after these calls start, not when their
     * asynchronous parts finish.
     */
    private void refreshFragment() {
        Logger.d(LOG_TAG1, LOG_TAG2, "refreshFragment() 호출");

        try {
            // The helper exists only between initDashboardAsync and onDestroyView; without it the
            // refresh runs with no indicator.
            if ( dashboardProgressHelper!=null) {
                dashboardProgressHelper.showDelayed();
            }

            updateSystemStatus();
            updatePermissionStatus();

            refreshViewModelData();

            checkAndUpdateAppListIfNeeded();

            Toast.makeText(requireContext(), getString(R.string.text_refresh_complete), Toast.LENGTH_SHORT).show();

        } catch (Exception e) {
            Logger.e(LOG_TAG1, LOG_TAG2, e);
            // 오류 발생 시 진행바 닫기
            if ( dashboardProgressHelper!=null) {
                dashboardProgressHelper.dismiss();
            }
        }
    }

    /**
     * Acts only on view models already created by one of the init methods: each is fetched again
     * from the fragment-scoped provider, which returns the same instance, and observed with the
     * view lifecycle; only the dashboard one is asked to reload. A refresh before the first init
     * therefore reloads nothing.
     */
    private void refreshViewModelData() {
        try {
            if(viewModel != null) {
                viewModel = new ViewModelProvider(this).get(MainDashboardViewModel.class);
                viewModel.getDashboardLiveData().observe(getViewLifecycleOwner(), dashboard -> {
                    animateTextView(txtTotalApps, dashboard.totalApps);
                    animateTextView(txtSystemApps, dashboard.totalSystemApps);
                    animateTextView(txtUserApps, dashboard.totalUserApps);
                    animateTextView(txtUnusedTotal, dashboard.unusedApps);
                    animateTextView(txtUnusedSystem, dashboard.unusedSystemApps);
                    animateTextView(txtUnusedUser, dashboard.unusedUserApps);

                    checkUsageStatsPermissionAndUpdateFrequentUI(dashboard);

                    // 개별 섹션별로 표시/숨김 처리
                    permissionAdapter.submitList(dashboard.permissionDiagnosisApps);
                    pushAdapter.submitList(dashboard.pushTopApp);

                    txtEmptySecurity.setVisibility(securityAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
                    recyclerSecurity.setVisibility(securityAdapter.getItemCount() == 0 ? View.GONE : View.VISIBLE);

                    txtEmptyPermission.setVisibility(permissionAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
                    recyclerPermission.setVisibility(permissionAdapter.getItemCount() == 0 ? View.GONE : View.VISIBLE);

                    // 푸시 관련 카드는 리스너 권한이 있을 때만 처리
                    if (isNotificationListenerEnabled(requireContext())) {
                        txtEmptyPush.setVisibility(pushAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
                        recyclerPush.setVisibility(pushAdapter.getItemCount() == 0 ? View.GONE : View.VISIBLE);
                    }

                    // 로딩 완료 처리
                    if (dashboardProgressHelper != null) {
                        dashboardProgressHelper.dismiss();
                    }
                });
                viewModel.loadDashboard();
            }

            if(malwareViewModel != null) {
                malwareViewModel = new ViewModelProvider(this).get(AppSecurityViewModel.class);
                malwareViewModel.getResults().observe(getViewLifecycleOwner(), results -> {
                    securityAdapter.submitList(results);
                    txtEmptySecurity.setVisibility(securityAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
                    recyclerSecurity.setVisibility(securityAdapter.getItemCount() == 0 ? View.GONE : View.VISIBLE);
                });
            }

        } catch (Exception e) {
            Logger.e(LOG_TAG1, LOG_TAG2, e);
        }
    }

    /**
     * Starts a rebuild when the last one is more than 3600000 ms old: reloaded 90 minutes ago
     * gives a rebuild, 30 minutes ago none. Unlike initDashboardAsync there is no API level check,
     * and the callback uses initDashboardViewModels, which attaches the security view model at
     * once.
     */
    private void checkAndUpdateAppListIfNeeded() {
        try {
            long lastReloadTime = prefsDefault.getLong("PREFERENCE_APP_RELOAD_DATE", 0);
            long currentTime = System.currentTimeMillis();

            if (currentTime > lastReloadTime + 3600000) { // 1시간 (3600000ms)
                Logger.d(LOG_TAG1, LOG_TAG2, "앱 리스트 강제 업데이트 시작");

                // The 100 ms post lets refreshFragment finish and show its toast first;
                // BackgroundTaskFirstLoad itself skips the start when a rebuild is already
                // running.
                new Handler().postDelayed(() -> {
                    BackgroundTaskFirstLoad(() -> {
                        // 로딩 완료 시 ViewModel 다시 초기화
                        Logger.d(LOG_TAG1, LOG_TAG2, "앱 리스트 업데이트 완료 후 대시보드 재초기화");
                        initDashboardViewModels();
                    });
                }, 100);
            }
        } catch (Exception e) {
            Logger.e(LOG_TAG1, LOG_TAG2, e);
        }
    }

    /**
     * 대시보드 ViewModel 과 이벤트 핸들러를 즉시 초기화
     */
    private void initDashboardViewModels() {
        // Attaches both view models straight away and registers their UI observers on the view
        // lifecycle, so updates stop when the view is destroyed. Each dashboard snapshot animates
        // the six counters, updates the frequent, permission and push lists with their empty
        // texts, and dismisses the progress helper; the card clicks and permission prompts are
        // wired afterwards.
        viewModel = new ViewModelProvider(this).get(MainDashboardViewModel.class);
        viewModel.getDashboardLiveData().observe(getViewLifecycleOwner(), dashboard -> {
            animateTextView(txtTotalApps, dashboard.totalApps);
            animateTextView(txtSystemApps, dashboard.totalSystemApps);
            animateTextView(txtUserApps, dashboard.totalUserApps);
            animateTextView(txtUnusedTotal, dashboard.unusedApps);
            animateTextView(txtUnusedSystem, dashboard.unusedSystemApps);
            animateTextView(txtUnusedUser, dashboard.unusedUserApps);

            checkUsageStatsPermissionAndUpdateFrequentUI(dashboard);

            // 개별 섹션별로 표시/숨김 처리
            permissionAdapter.submitList(dashboard.permissionDiagnosisApps);
            pushAdapter.submitList(dashboard.pushTopApp);

            // Security visibility is set here too because the security adapter may already hold
            // results from its own view model; an empty adapter shows the empty text instead of
            // the list.
            txtEmptySecurity.setVisibility(securityAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
            recyclerSecurity.setVisibility(securityAdapter.getItemCount() == 0 ? View.GONE : View.VISIBLE);

            txtEmptyPermission.setVisibility(permissionAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
            recyclerPermission.setVisibility(permissionAdapter.getItemCount() == 0 ? View.GONE : View.VISIBLE);

            // 푸시 관련 카드는 리스너 권한이 있을 때만 처리
            if (isNotificationListenerEnabled(requireContext())) {
                // Without notification access the push card is left as setupPermissionGuidance
                // arranged it, with the access prompt shown and the empty text hidden.
                txtEmptyPush.setVisibility(pushAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
                recyclerPush.setVisibility(pushAdapter.getItemCount() == 0 ? View.GONE : View.VISIBLE);
            }

            // 로딩 완료 처리
            dashboardProgressHelper.dismiss();
        });
        // loadDashboard is requested after the observer is in place; LiveData would also hand an
        // earlier value to a new observer.
        viewModel.loadDashboard();

        malwareViewModel = new ViewModelProvider(this).get(AppSecurityViewModel.class);
        malwareViewModel.getResults().observe(getViewLifecycleOwner(), results -> {
            securityAdapter.submitList(results);
            txtEmptySecurity.setVisibility(securityAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
            recyclerSecurity.setVisibility(securityAdapter.getItemCount() == 0 ? View.GONE : View.VISIBLE);
        });

        // UI 이벤트 핸들러들
        setupCardClickListeners();
        setupPermissionGuidance();
    }

    /**
     * Same dashboard observer as initDashboardViewModels, but the security view model is created
     * 500 ms later on the main thread, and this method does not call loadDashboard.
     */
    private void initDashboardViewModelsInternal() {
        viewModel = new ViewModelProvider(this).get(MainDashboardViewModel.class);
        viewModel.getDashboardLiveData().observe(getViewLifecycleOwner(), dashboard -> {
            animateTextView(txtTotalApps, dashboard.totalApps);
            animateTextView(txtSystemApps, dashboard.totalSystemApps);
            animateTextView(txtUserApps, dashboard.totalUserApps);
            animateTextView(txtUnusedTotal, dashboard.unusedApps);
            animateTextView(txtUnusedSystem, dashboard.unusedSystemApps);
            animateTextView(txtUnusedUser, dashboard.unusedUserApps);

            checkUsageStatsPermissionAndUpdateFrequentUI(dashboard);

            // 개별 섹션별로 표시/숨김 처리
            permissionAdapter.submitList(dashboard.permissionDiagnosisApps);
            pushAdapter.submitList(dashboard.pushTopApp);

            txtEmptySecurity.setVisibility(securityAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
            recyclerSecurity.setVisibility(securityAdapter.getItemCount() == 0 ? View.GONE : View.VISIBLE);

            txtEmptyPermission.setVisibility(permissionAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
            recyclerPermission.setVisibility(permissionAdapter.getItemCount() == 0 ? View.GONE : View.VISIBLE);

            // 푸시 관련 카드는 리스너 권한이 있을 때만 처리
            if (isNotificationListenerEnabled(requireContext())) {
                txtEmptyPush.setVisibility(pushAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
                recyclerPush.setVisibility(pushAdapter.getItemCount() == 0 ? View.GONE : View.VISIBLE);
            }

            // 로딩 완료 처리
            dashboardProgressHelper.dismiss();
        });

// AppSecurityViewModel도 비동기로 생성
        new Handler().postDelayed(() -> {
            // The user may have left the dashboard within these 500 ms; its view is gone then.
            if (getView() == null) return;
            malwareViewModel = new ViewModelProvider(this).get(AppSecurityViewModel.class);
            malwareViewModel.getResults().observe(getViewLifecycleOwner(), results -> {
                securityAdapter.submitList(results);
                txtEmptySecurity.setVisibility(securityAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
                recyclerSecurity.setVisibility(securityAdapter.getItemCount() == 0 ? View.GONE : View.VISIBLE);
            });
        }, 500); // 500ms

        // UI 이벤트 핸들러들
        setupCardClickListeners();
        setupPermissionGuidance();


    }

    /**
     * Chooses between the usage-access prompt and the frequent-apps list: without access both the
     * list and its empty text are hidden so only the prompt shows; with access the list is
     * submitted and the empty text shown when it has no rows. The check repeats on each snapshot,
     * so access granted in Settings takes effect on the next one.
     */
    private void checkUsageStatsPermissionAndUpdateFrequentUI(MainDashboardViewModel.DashboardStat dashboard) {
        try {
            boolean hasPermission = CommonUtils.checkPermissionUsageStats(requireActivity());

            if (!hasPermission) {
                // 권한 없음 - 안내 표시
                txtUsagePermission.setVisibility(View.VISIBLE);
                btnUsagePermission.setVisibility(View.VISIBLE);
                txtEmptyFrequent.setVisibility(View.GONE);
                recyclerFrequent.setVisibility(View.GONE);
            } else {
                // 권한 있음 - 데이터 표시
                txtUsagePermission.setVisibility(View.GONE);
                btnUsagePermission.setVisibility(View.GONE);
                frequentAdapter.submitList(dashboard.frequentApps);
                txtEmptyFrequent.setVisibility(frequentAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
                recyclerFrequent.setVisibility(frequentAdapter.getItemCount() == 0 ? View.GONE : View.VISIBLE);
            }

        } catch (Exception e) {
            Logger.e(LOG_TAG1, LOG_TAG2, e);
        }
    }

    /**
     * Fills the three gauges from current system data. RAM is divided by 1024^3 and storage by
     * 10^9 before formatting with one decimal.
     */
    private void updateSystemStatus() {
        // RAM 정보 (실제 동작하는 코드)
        ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
        ActivityManager am = (ActivityManager) requireContext().getSystemService(Context.ACTIVITY_SERVICE);
        am.getMemoryInfo(memInfo);

        long totalRam = memInfo.totalMem;
        long usedRam = totalRam - memInfo.availMem;
        String ramText = String.format(Locale.getDefault(), "%.1f/%.1fGB",
                usedRam / (1024.0 * 1024 * 1024), totalRam / (1024.0 * 1024 * 1024));
        textMemoryValue.setText(ramText);
        // Example: 8589934592 bytes total and 5153960755 available leave 3435973837 used, shown as
        // 3.2/8.0GB; 3435973837 * 100 / 8589934592 = 40 percent, colour slot 4.
        int ramPersent = (int) (usedRam * 100 / totalRam);
        progressMemory.setProgress(ramPersent);
        applyStatusColor(progressMemory, ramPersent, false);

        // Storage 정보
        File path = Environment.getDataDirectory();
        // Measures the data partition; used space is total minus the bytes available to apps, so
        // blocks reserved by the system count as used.
        StatFs stat = new StatFs(path.getAbsolutePath());
        long totalStorage = stat.getTotalBytes();
        long availableStorage = stat.getAvailableBytes();
        long usedStorage = totalStorage - availableStorage;
        int storagePercent = (int) (usedStorage * 100 / totalStorage);
        progressStorage.setProgress(storagePercent);
        String storageText = String.format(Locale.getDefault(), "%.1f/%.1fGB",
                usedStorage / 1000000000.0, totalStorage / 1000000000.0);
        textStorageValue.setText(storageText);
        applyStatusColor(progressStorage, storagePercent, false);

        // --- 배터리: 실제 감지만 사용 ---
        IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // Passing a null receiver for a sticky action returns the last battery broadcast without
        // registering anything, so nothing needs unregistering.
        Intent batteryStatus = requireContext().registerReceiver(null, ifilter);
        int level = batteryStatus != null ? batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1) : -1;
        int scale = batteryStatus != null ? batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1) : -1;
        int batteryPercent = level * 100 / scale;
        int status = batteryStatus != null ? batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, -1) : -1;
        boolean isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING ||
                status == BatteryManager.BATTERY_STATUS_FULL;
        progressBattery.setProgress(batteryPercent);
        String batteryText = batteryPercent + "%";
        if (isCharging) {
            batteryText += " (" + getString(R.string.text_charging) + ")";
        }
        textBatteryValue.setText(batteryText);
        applyStatusColor(progressBattery, batteryPercent, true);
    }

    /**
     * 대시보드 카드 클릭 리스너 설정
     */
    private void setupCardClickListeners() {
        // Card taps open their full screens; the frequent card sends the user to usage-access
        // settings instead when that access is missing, since its list stays hidden without it.
        cardTotal.setOnClickListener(v -> moveFragment(new AppListFragment()));
        cardUnused.setOnClickListener(v -> moveFragment(new UnusedAppsFragment()));
        cardSystemStatus.setOnClickListener(v -> moveFragment(new SystemInfoFragment()));

        cardFrequent.setOnClickListener(v -> {
            boolean hasPermission = CommonUtils.checkPermissionUsageStats(requireActivity());
            if (!hasPermission) {
                startActivity(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS));
            } else {
                moveFragment(new AppUsageReportFragment());
            }
        });

        cardSecurity.setOnClickListener(v -> {
            moveFragment(new AppSecurityFragment());
        });

        cardPermission.setOnClickListener(v -> {
            moveFragment(new AppPermissionFragment());
        });

        cardPush.setOnClickListener(v -> {
            moveFragment(new AppPushFragment());
        });
    }

    /**
     * Replaces fragment_container through the parent fragment manager and adds a back-stack entry,
     * so Back returns to the dashboard.
     */
    private void moveFragment(Fragment fragment) {
        getParentFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, fragment)
                .addToBackStack(null)
                .commit();
    }

    /**
     * Wires the usage-access button and sets the notification prompt: without
     * notification-listener access the text and button both open the listener settings and the
     * push empty text is hidden; with access both are hidden.
     */
    private void setupPermissionGuidance() {
        // 사용기록 권한
        btnUsagePermission.setOnClickListener(v -> {
            try {
                startActivity(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS));
            } catch(Exception e) {
                Logger.e(LOG_TAG1, LOG_TAG2, e);
                Toast.makeText(requireActivity(), getString(R.string.text_error), Toast.LENGTH_SHORT).show();
            }
        });

        // 푸시 모니터링 권한 안내
        boolean notificationEnabled = isNotificationListenerEnabled(requireContext());

        if(!notificationEnabled) {
            txtNotificationPermission.setVisibility(View.VISIBLE);
            btnNotificationPermission.setVisibility(View.VISIBLE);
            txtEmptyPush.setVisibility(View.GONE);

            View.OnClickListener notifClick = v -> {
                startActivity(new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS));
            };
            txtNotificationPermission.setOnClickListener(notifClick);
            btnNotificationPermission.setOnClickListener(notifClick);
        } else {
            txtNotificationPermission.setVisibility(View.GONE);
            btnNotificationPermission.setVisibility(View.GONE);
        }
    }

    /**
     * Checks whether any component of this app is in the secure setting of enabled notification
     * listeners, a colon-separated list of flattened component names such as
     * pkg.a/pkg.a.Listener:pkg.b/.Svc. Entries that don't parse are skipped, and an empty or
     * missing setting gives false.
     */
    public static boolean isNotificationListenerEnabled(Context context) {
        String pkgName = context.getPackageName();
        final String flat = Settings.Secure.getString(context.getContentResolver(),
                "enabled_notification_listeners");
        if(!TextUtils.isEmpty(flat)) {
            final String[] names = flat.split(":");
            for(String name : names) {
                final android.content.ComponentName cn = android.content.ComponentName.unflattenFromString(name);
                if(cn != null) {
                    if(TextUtils.equals(pkgName, cn.getPackageName())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Recomputes both access prompts so a refresh shows changes made in Settings without leaving
     * the screen.
     */
    private void updatePermissionStatus() {
        try {
            // 사용 기록 권한 상태
            if(txtUsagePermission != null && btnUsagePermission != null) {
                checkUsageStatsPermissionAndUpdateUI();
            }

            // 푸시 권한 상태
            if(txtNotificationPermission != null && btnNotificationPermission != null) {
                boolean notificationEnabled = isNotificationListenerEnabled(requireContext());
                txtNotificationPermission.setVisibility(notificationEnabled ? View.GONE : View.VISIBLE);
                btnNotificationPermission.setVisibility(notificationEnabled ? View.GONE : View.VISIBLE);
            }

        } catch(Exception e) {
            Logger.e(LOG_TAG1, LOG_TAG2, e);
        }
    }

    private void checkUsageStatsPermissionAndUpdateUI() {
        try {
            boolean hasPermission = CommonUtils.checkPermissionUsageStats(requireActivity());
            txtUsagePermission.setVisibility(hasPermission ? View.GONE : View.VISIBLE);
            btnUsagePermission.setVisibility(hasPermission ? View.GONE : View.VISIBLE);
        } catch(Exception e) {
            Logger.e(LOG_TAG1, LOG_TAG2, e);
        }
    }

    /**
     * 음성 검색 버튼 클릭 시 호출되는 메서드
     */
    private void startVoiceRecognition() {
        // Checks that some activity handles speech recognition before launching, since starting an
        // intent with no handler would throw. The button takes its recording look just before the
        // launch, and the launcher's callback registered in onCreate switches it back.
        try {
            // 음성 인식 인텐트 생성
            Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);

            // 인텐트를 실행할 수 있는 앱이 있는지 확인
            PackageManager packageManager = requireActivity().getPackageManager();
            List<ResolveInfo> activities = packageManager.queryIntentActivities(intent, 0);

            if (activities.isEmpty()) {
                // 음성 인식을 지원하는 앱이 없는 경우
                Toast.makeText(requireContext(), R.string.text_voice_not_supported, Toast.LENGTH_SHORT).show();
                return;
            }

            // 음성 인식 설정
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "ko-KR"); // 한국어 설정
            intent.putExtra(RecognizerIntent.EXTRA_PROMPT, getString(R.string.text_voice_input_prompt));

            // 녹음 중 상태로 UI 변경
            setRecordingState(true);

            // 음성 인식 실행
            speechRecognizerLauncher.launch(intent);

        } catch (Exception e) {
            Logger.e(LOG_TAG1, "Voice recognition error", e);
            // A failure after the recording look was set would otherwise leave the button red.
            setRecordingState(false);
            Toast.makeText(requireContext(), R.string.text_voice_error, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 음성 검색 버튼 UI 상태 변경
     */
    private void setRecordingState(boolean recording) {
        // isRecording mirrors the visual state; the recording look uses its own background and a
        // red tint, the idle look the primary colour.
        isRecording = recording;

        if (recording) {
            // 녹음 중 상태 표시
            buttonVoiceInput.setBackground(ContextCompat.getDrawable(requireContext(),
                    R.drawable.voice_button_recording));
            buttonVoiceInput.setImageTintList(ColorStateList.valueOf(
                    ContextCompat.getColor(requireContext(), android.R.color.holo_red_dark)));
        } else {
            // 일반 상태로 복원
            buttonVoiceInput.setBackground(ContextCompat.getDrawable(requireContext(),
                    R.drawable.voice_button_background));
            buttonVoiceInput.setImageTintList(ColorStateList.valueOf(
                    ContextCompat.getColor(requireContext(), R.color.colorPrimary)));
        }
    }

    /**
     * 검색 버튼 클릭 시 호출되는 메서드
     */
    private void navigateToAppListWithSearch(String searchQuery) {
        // Hides the keyboard, then opens AppListFragment in search mode over all apps with the
        // query; an empty query still opens the list in search mode.
        try {
            // 키보드 숨기기
            InputMethodManager imm = (InputMethodManager) requireActivity()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(autoCompleteSearchMain.getWindowToken(), 0);

            // Bundle과 함께 Fragment 전환
            Bundle bundle = new Bundle();
            bundle.putString("searchMode", "Y");
            bundle.putString("searchQuery", searchQuery);
            bundle.putString("filterType", "ALL");  // 전체 앱에서 검색

            Logger.d(LOG_TAG1, "LOG_TAG2", "검색어 전달: " + searchQuery);

            Fragment fragment = new AppListFragment();
            fragment.setArguments(bundle);

            requireActivity().getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.fragment_container, fragment)
                    .addToBackStack(null)
                    .commit();

        } catch (Exception e) {
            Logger.e(LOG_TAG1, "Navigation error", e);
        }
    }

    /**
     * 자동완성 데이터 로드 (백그라운드에서 실행)
     */
    private void loadAutoCompleteData() {
        // 백그라운드 스레드에서 DB 조회
        new Thread(() -> {
            // Reads names and packages from tb_app_list on a plain thread, sorted by name, then
            // builds a new adapter on the UI thread with threshold 1 so suggestions start after
            // one character. It runs from initSearchUI and again after a first-run rebuild, so the
            // second call replaces suggestions read before the table was filled. A detached
            // fragment makes requireActivity throw, which is caught and logged.
            try {
                String[] columns = new String[]{"APP_NAME", "PACKAGE_NAME"};
                Cursor cursor = DbManager.getInstance(requireActivity()).fetchRowsFromParams(
                        LOG_TAG1, "tb_app_list", columns,
                        null, null, null, null, "APP_NAME ASC"
                );

                int cursorCount = cursor.getCount();
                appNames = new String[cursorCount];
                packageNames = new String[cursorCount];

                // On an empty cursor moveToFirst leaves it after the last row, so the loop doesn't
                // run and both arrays stay empty.
                cursor.moveToFirst();
                int i = 0;
                while (!cursor.isAfterLast()) {
                    appNames[i] = cursor.getString(0);
                    packageNames[i] = cursor.getString(1);
                    cursor.moveToNext();
                    i++;
                }
                cursor.close();

                // UI 스레드에서 어댑터 설정
                requireActivity().runOnUiThread(() -> {
                    autoAdapter = new CustomAutoCompleteAdapter(requireActivity(), appNames, packageNames);
                    autoCompleteSearchMain.setAdapter(autoAdapter);
                    autoCompleteSearchMain.setThreshold(1);
                });

            } catch (Exception e) {
                Logger.e(LOG_TAG1, "Error loading autocomplete data", e);
            }
        }).start();
    }

    /**
     * Binds the search field and buttons and loads suggestions; selecting a suggestion writes its
     * app name into the field, and the item listener then searches with that text.
     */
    private void initSearchUI(View view) {
        // 검색창 초기화
        autoCompleteSearchMain = view.findViewById(R.id.autoCompleteSearchMain);
        buttonSearchMain = view.findViewById(R.id.buttonSearchMain);
        buttonVoiceInput = view.findViewById(R.id.buttonVoiceInput);

        // 검색 버튼 클릭 리스너 설정
        buttonSearchMain.setOnClickListener(v -> {
            // Both branches pass the field's text, so the search button opens the list even for an
            // empty query, unlike the keyboard action below.
            String query = autoCompleteSearchMain.getText().toString();
            if (!query.isEmpty()) {
                navigateToAppListWithSearch(query);
            } else {
                navigateToAppListWithSearch("");
            }
        });

        // 음성 검색 버튼 클릭 리스너 설정
        buttonVoiceInput.setOnClickListener(v -> {
            startVoiceRecognition();
        });

        // 자동완성 데이터 로드
        loadAutoCompleteData();

        // 항목 클릭 리스너 설정
        autoCompleteSearchMain.setOnItemClickListener((parent, clickedView, position, id) -> {
            String query = autoCompleteSearchMain.getText().toString();
            navigateToAppListWithSearch(query);
        });

        // 키보드 검색 버튼 처리
        autoCompleteSearchMain.setOnEditorActionListener((v, actionId, event) -> {
            // The search key is consumed even for an empty query, in which case nothing opens;
            // other actions return false for default handling.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                String query = autoCompleteSearchMain.getText().toString();
                if (!query.isEmpty()) {
                    navigateToAppListWithSearch(query);
                }
                return true;
            }
            return false;
        });
    }

    /**
     * 앱 목록 로드 및 DB 저장
     */
    private boolean loadAndSaveAppList() {
        // Runs on an Rx I/O thread: clears tb_app_list, scans launcher activities, builds one row
        // per entry and inserts the rows together, then stores the loaded flag and reload time.
        // Any exception returns false for the caller's failure toast, and since the preferences
        // are written only after the insert, a failed run leaves the old timestamps so the next
        // check still finds a rebuild due.
        Logger.d(LOG_TAG1, LOG_TAG2, "loadAndSaveAppList()");

        try {
            // LANG_CODE receives the display name of the first configured locale, such as English,
            // not a two-letter code.
            String languageCode = requireActivity().getResources().getConfiguration().getLocales().get(0).getDisplayLanguage();
            DbManager dbManager = DbManager.getInstance(requireActivity());
            dbManager.deleteAll(LOG_TAG1, "tb_app_list");

            // 앱 목록 조회
            List<ResolveInfo> appListInfo = getInstalledAppList();
            ArrayList<ContentValues> appLists = new ArrayList<>();
            PackageManager packageManager = requireActivity().getPackageManager();

            // One row per launcher activity, so a package with two launcher entries gives two rows
            // with the same PACKAGE_NAME; the entry whose package equals the literal below, this
            // app's own, is skipped.
            for (ResolveInfo resolveInfo : appListInfo) {
                // 자기 자신은 제외
                if (resolveInfo.activityInfo.packageName.equals("com.evlavan.SmartUninstaller")) {
                    continue;
                }
                try {
                    appLists.add(extractAppInfo(resolveInfo, packageManager, languageCode));
                } catch (PackageManager.NameNotFoundException e) {
                    Logger.e(LOG_TAG1, LOG_TAG2, e);
                }
            }

            // DB에 저장
            dbManager.insertTA(LOG_TAG1, "tb_app_list", appLists);
            saveAppReloadPrefs();
            return true;

        } catch (Exception e) {
            Logger.e(LOG_TAG1, LOG_TAG2, e);
            return false;
        }
    }

    /**
     * Builds one tb_app_list row: version, paths and install time from PackageInfo, the label from
     * the launcher activity, IS_PRELOAD Y when FLAG_SYSTEM is set. Dates are stored as millisecond
     * strings except REG_DATE, which is a long, and getDangerousPermissions adds a permission
     * lookup pass for each row.
     */
    private ContentValues extractAppInfo(ResolveInfo resolveInfo, PackageManager packageManager, String languageCode) throws Exception {

        ContentValues appInfo = new ContentValues();

        String appPackageName = resolveInfo.activityInfo.packageName;
        // Throws NameNotFoundException if the package disappears between the query and this call.
        // The load above skips that app and continues.
        PackageInfo packageInfo = packageManager.getPackageInfo(appPackageName, 0);


        appInfo.put("LANG_CODE", languageCode);
        appInfo.put("PACKAGE_NAME", appPackageName);
        appInfo.put("MAIN_ACTIVITY", resolveInfo.activityInfo.name);
        appInfo.put("APP_NAME", resolveInfo.activityInfo.loadLabel(packageManager).toString());
        appInfo.put("APP_VERSION", packageInfo.versionName);
        appInfo.put("APP_SOURCE_DIR", packageInfo.applicationInfo.sourceDir);
        appInfo.put("APP_DATA_DIR", packageInfo.applicationInfo.dataDir);
        appInfo.put("APP_SIZE", ApplicationUtils.getApkFileSize(packageInfo.applicationInfo.sourceDir));
        appInfo.put("REG_DATE", System.currentTimeMillis());
        appInfo.put("IS_PRELOAD", ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == ApplicationInfo.FLAG_SYSTEM) ? "Y" : "N");

        appInfo.put("INSTALLED_DATE", String.valueOf(packageInfo.firstInstallTime));
        appInfo.put("USED_DATE", getLastModifiedDate(packageManager, appPackageName));
        appInfo.put("PERMISSIONS_DANGEROUS", getDangerousPermissions(appPackageName));

        return appInfo;
    }

    /**
     * 앱 최종 사용일자 조회
     */
    private String getLastModifiedDate(PackageManager packageManager, String packageName) {
        // Reads the last-modified time of the APK file as a millisecond string; a failed lookup
        // falls back to the current time.
        try {
            ApplicationInfo info = packageManager.getApplicationInfo(packageName, 0);
            File appFile = new File(info.sourceDir);
            return String.valueOf(appFile.lastModified());
        } catch(Exception e) {
            Logger.e(LOG_TAG1, LOG_TAG2, e);
            return String.valueOf(System.currentTimeMillis());
        }
    }

    /**
     * 설치된 앱 리스트 조회
     */
    private List<ResolveInfo> getInstalledAppList() {

        // Queries activities matching MAIN with LAUNCHER, so only apps with a launcher entry are
        // listed; on API 30 and up the results also depend on the app's package visibility
        // declarations.
        Logger.d(LOG_TAG1, LOG_TAG2, "getInstalledAppList()");

        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        PackageManager packageManager = requireActivity().getPackageManager();

        return packageManager.queryIntentActivities(intent, 0);
    }

    /**
     * Writes the two keys read by initDashboardAsync and checkAndUpdateAppListIfNeeded in one
     * editor; apply() updates memory at once and disk later.
     */
    private void saveAppReloadPrefs() {

        Logger.d(LOG_TAG1, LOG_TAG2, "saveAppReloadPrefs()");

        SharedPreferences.Editor prefEditor = prefsDefault.edit();
        prefEditor.putBoolean("PREFERENCE_APP_LOADED_V20220821", true);
        prefEditor.putLong("PREFERENCE_APP_RELOAD_DATE", System.currentTimeMillis());
        prefEditor.apply();
    }
}
