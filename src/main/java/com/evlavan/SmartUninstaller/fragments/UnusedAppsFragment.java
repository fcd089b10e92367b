/*
 * Shows installed apps that have no rows in the usage-fact table and are not in the exclusion
 * table, lets the user tick them, and uninstalls them or copies their APK files to a backup
 * folder. refreshList reads the sort and filter preferences and starts BackgroundTaskLoadPage,
 * which builds parallel arrays on an io thread. onLoadPageComplete swaps them into the fields
 * under mItemsLock and posts updateUIWithData, which builds a CustomAdapter and starts an
 * AppListLoader whose MESSAGE_ICON_CHANGED messages come back through currentHandler. A list
 * position indexes the adapter items, its check flags and every db array alike, so all of them
 * must come from one load.
 */
package com.evlavan.SmartUninstaller.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.format.DateUtils;
import android.text.format.Formatter;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.UiThread;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.MenuProvider;
import androidx.fragment.app.ListFragment;
import androidx.lifecycle.Lifecycle;
import androidx.preference.PreferenceManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.evlavan.SmartUninstaller.MainActivity;
import com.evlavan.SmartUninstaller.R;
import com.evlavan.SmartUninstaller.activities.AppDetailsActivity;
import com.evlavan.SmartUninstaller.activities.AppSettingsActivity;
import com.evlavan.SmartUninstaller.appmanager.AppUsageStatsService;
import com.evlavan.SmartUninstaller.classes.AppListCustomObject;
import com.evlavan.SmartUninstaller.classes.AppListLoader;
import com.evlavan.SmartUninstaller.classes.AppListViewHolder;
import com.evlavan.SmartUninstaller.classes.Item;
import com.evlavan.SmartUninstaller.db.DbManager;
import com.evlavan.SmartUninstaller.utils.FileUtils;
import com.evlavan.SmartUninstaller.utils.AdmobBannerManager;
import com.evlavan.SmartUninstaller.utils.ApplicationUtils;
import com.evlavan.SmartUninstaller.utils.Common;
import com.evlavan.SmartUninstaller.utils.CommonUtils;
import com.evlavan.SmartUninstaller.utils.CustomProgressDialog;
import com.evlavan.SmartUninstaller.utils.DelayedProgressHelper;
import com.evlavan.SmartUninstaller.utils.FirebaseAnalyticsManager;
import com.evlavan.SmartUninstaller.utils.GoogleMobileAdsConsentManager;
import com.evlavan.SmartUninstaller.utils.Logger;
import com.evlavan.SmartUninstaller.utils.SmartAppsUtils;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;
import java.util.ArrayList;

/**
 * Acts as the click listener for the three filter buttons and the three footer buttons, and as the
 * swipe-refresh listener; onViewCreated registers it for all of them.
 */
public class UnusedAppsFragment extends ListFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    private static final String LOG_TAG1 = "UnusedAppsFragment";
    private static final String LOG_TAG2 = "SAM";

    Context mContext = null;
    CustomAdapter m_adapter = null;

    /**
     * Preload filter read by loadPageInBackground: "1" keeps rows with IS_PRELOAD = 'Y', "2" keeps
     * 'N', and any other value adds no condition. onViewCreated and changeAdvisor set it and also
     * write the same value to PREFERENCE_APP_VIEW_KIND; refreshList re-reads only that preference
     * into preferenceAppViewKind, not this field.
     */
    String mAppViewKind = "0";

    /**
     * Sort code such as "NA" or "SD", loaded from PREFERENCE_APP_SORT by refreshList; setAppSort
     * maps it back to the selected index of its dialog, so that dialog reflects whatever the last
     * refresh loaded.
     */
    String preferenceAppSort;  // 앱 정렬 타입
    boolean preferenceSimpleView;
    /**
     * Earliest data time from PREFERENCE_DATA_MIN_REGDATE. onViewCreated replaces a stored value
     * below 1 with the current time; updateUIWithData reloads the preference before formatting the
     * title and keeps that replacement while nothing is stored yet.
     */
    long preferenceDataMinRegdate;
    /**
     * Font-size preference value handed to CommonUtils.getFontSize for every row, default "15".
     * onStart re-reads it, so a change made on another screen applies once the fragment starts
     * again and rows are redrawn.
     */
    String preferenceFontsizeOutput;
    /**
     * Long-press action code from PREFERENCE_APP_CLICK_ACTION: "-1" does nothing, "1" uninstalls,
     * "2" launches, "3" opens system app info; any other value, including the default "0", shows
     * the four-item command dialog.
     */
    String preferenceAppClickAction;
    String preferenceAppViewKind;

    /**
     * The only what-code handleMessage reacts to; a message carrying it, while the fragment is
     * attached, ends in notifyDataSetChanged on the list adapter. currentHandler is the handler
     * given to AppListLoader.
     */
    public static final int MESSAGE_ICON_CHANGED = 502;

    /**
     * Menu item ids; each is a distinct offset from Menu.FIRST so onMenuItemSelected can tell the
     * five items apart by id alone.
     */
    private static final int MENU_APP_SORT = Menu.FIRST;

    private static final int MENU_SIMPLE_VIEW = Menu.FIRST + 10004;
    private static final int MENU_USAGE_ACCESS = Menu.FIRST + 10005;

    private static final int MENU_SETTINGS = Menu.FIRST + 1006;
    private static final int MENU_RECOMMEND = Menu.FIRST + 1007;

    /**
     * Filter buttons for all, preloaded and user apps; updateButtonColors highlights the one
     * matching preferenceAppViewKind.
     */
    private Button buttonAll;
    private Button buttonSystem;
    private Button buttonUser;

    /**
     * Default shared preferences, assigned in onCreateView; later lifecycle methods, click
     * handlers and the uninstall result callback all read it, so none of them may run before the
     * view is created.
     */
    SharedPreferences prefsDefault;

    /**
     * linearLayoutDash is hidden in simple view; progressBarApp and textValueApp show the unused
     * share and the unused/total count, and textPageTitle shows the formatted data start time.
     */
    LinearLayout linearLayoutDash;
    TextView textPageTitle;
    ProgressBar progressBarApp;
    TextView textValueApp;

    /**
     * Main-looper handler created in onViewCreated; it forwards every message to this fragment's
     * handleMessage and is passed to each AppListLoader, so loader messages are processed on the
     * UI thread.
     */
    private Handler currentHandler;
    /**
     * Start and end times of a page load in milliseconds, used for the loading-time log line in
     * onLoadPageComplete.
     */
    long mStart01 = 0, mEnd01 = 0;

    /**
     * Scroll position captured in onPause (first visible row and its top offset) and reapplied by
     * updateUIWithData after each reload; an index of 0 is not reapplied.
     */
    int listviewPositionIndex = 0;
    int listviewPositionTop = 0;

    /**
     * Per-row data of the current load: parallel arrays of length getAppCount in query order, so
     * index i everywhere describes the same app as adapter row i. onLoadPageComplete replaces them
     * together under mItemsLock; click handlers, uninstall and backup read them by list position.
     */
    Integer[] db_ID;
    String[] dbPackageName;
    String[] dbMainActivity;
    String[] dbAppName;
    String[] dbAppVersion;
    String[] dbAppSourceDir;
    String[] dbAppDataDir;
    Integer[] dbAppSize;
    String[] dbInstalledDate;
    String[] dbIsPreload;
    String[] dbUpdatedDate;

    /**
     * Derived per-row values built alongside the db arrays: every arrIconName entry starts as the
     * shared loading drawable, arrAppSize holds a formatted size or "n/a", arrUsedMemory is always
     * 0.0 and arrIdx[i] equals i.
     */
    Drawable[] arrIconName;
    String[] arrAppSize;
    String[] arrAppType;
    Double[] arrUsedMemory;
    int[] arrIdx;
    /**
     * getAppCount is the row count of the unused-app query; totalAppCount is the row count of
     * tb_app_list, fetched in updateUIWithData; their ratio fills the progress bar.
     */
    int getAppCount;
    int totalAppCount;

    SwipeRefreshLayout mSwipeRefreshLayout;
    LinearLayout main_layout;
    ListView listView;

    /**
     * Subscriptions of the page load and the APK backup; each completion or error handler disposes
     * its own, and onDestroy disposes whichever is still live and nulls it.
     */
    Disposable BackgroundTaskLoadPage;
    Disposable backgroundTaskApkBackup;

    /**
     * Items of the last completed load. AppListLoader receives this list itself, while each
     * CustomAdapter receives a new ArrayList holding the same element objects, so changes made to
     * an element are visible to the adapter but changes to this list are not.
     */
    ArrayList<AppListCustomObject> mItems;

    /**
     * Every CustomAdapter constructor replaces it with an empty list; updateUIWithData hides the
     * footer when it is empty.
     */
    ArrayList<Integer> listItem;

    /**
     * ORDER BY text produced by ApplicationUtils.getAppSort from the sort code and appended
     * unchanged to the unused-app query.
     */
    String appDbSort;

    /**
     * Created once by showBannerAd; onResume, onPause and onDestroy forward resume, pause and
     * destroy to it when it exists.
     */
    private AdmobBannerManager bannerAdManager;

    private FrameLayout adContainerView;

    // 스레드 안전을 위한 동기화 객체
    private final Object mItemsLock = new Object();
    /**
     * Consent manager obtained in onCreate; in this code its isGDPR, canRequestAds and
     * isPrivacyOptionsRequired results are logged there.
     */
    private GoogleMobileAdsConsentManager googleMobileAdsConsentManager;

    // 앱 아이콘 로딩용 AppListLoader
    private AppListLoader mAppListLoader;

    /**
     * Last error message from a page load or backup, shown as a toast. Each finished load
     * overwrites it with its own result, so a successful load sets it back to null; the backup
     * path sets it only in its catch block.
     */
    String error01 = null;

    /**
     * Permission request launcher registered in onCreate; a grant continues into doBackupReally, a
     * denial shows the text_perm_denied toast.
     */
    private ActivityResultLauncher<String> requestPermissionLauncher;

    PackageManager packageManager;

    /**
     * Registered as a field initializer because registerForActivityResult must be called before
     * the fragment is created. The callback acts only on RESULT_CANCELED: it reads the package
     * stored by execDeletePackage under PREFERENCE_FOR_CALLBACK_DELETE_PACKAGE_1000 and, if that
     * package is no longer installed, clears the key and removes the package's rows from
     * tb_favorite_app_list and tb_app_list. The key holds one name, so after several requests it
     * names the last one stored.
     */
    final ActivityResultLauncher<Intent> activityResultLauncherUninstall = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    Logger.d(LOG_TAG1, LOG_TAG2, "onActivityResult(1000) - result.getResultCode():" + result.getResultCode());

                    if (result.getResultCode() == Activity.RESULT_CANCELED) {
                        try {
                            String packageNameRemoved = null;
                            String preferenceForCallbackDeletePackage = prefsDefault.getString("PREFERENCE_FOR_CALLBACK_DELETE_PACKAGE_1000", "");
                            Logger.d(LOG_TAG1, LOG_TAG2, "onActivityResult(1000) - preferenceForCallbackDeletePackage : " + preferenceForCallbackDeletePackage);
                            packageNameRemoved = preferenceForCallbackDeletePackage; //패키지 명

                            // 해당 패키지가 설치되어 있는지를 확인하여 설치가 되지 않는다면 true, TB_APP_LIST 실제 삭제 처리
                            if (!packageNameRemoved.isEmpty()) {
                                // isPackageInstalled reports false only when PackageManager throws
                                // NameNotFoundException; if the package is still present the key
                                // is left as it is and nothing is deleted.
                                if (!isPackageInstalled(packageNameRemoved, requireActivity())) {
                                    // 재실행을 막아야 한다.
                                    // preferenceForCallbackDeletePackage 앞에서 넣은 항목을 여기서 삭제한다.
                                    SharedPreferences.Editor editor2 = prefsDefault.edit();
                                    // Setting the key to an empty string makes any later callback
                                    // skip the whole block at the isEmpty check, so the same
                                    // package is not processed twice.
                                    editor2.putString("PREFERENCE_FOR_CALLBACK_DELETE_PACKAGE_1000", "");
                                    editor2.apply();

                                    DbManager dbManager = DbManager.getInstance(requireActivity());

                                    // tb_favorite_app_list 삭제
                                    String whereClause = " PACKAGE_NAME = '" + packageNameRemoved + "' ";
                                    // The favorite row goes first; its result is only logged and
                                    // does not stop the tb_app_list delete that follows.
                                    boolean result11 = dbManager.deleteRow(LOG_TAG1, "tb_favorite_app_list", whereClause);
                                    Logger.d(LOG_TAG1, LOG_TAG2, "onActivityResult(1000) delete TB_FAVORITE_APP_LIST : tb_favorite_app_list - " + whereClause);
                                    if (result11) {
                                        Logger.d(LOG_TAG1, LOG_TAG2, "onActivityResult(1000) package removed : " + packageNameRemoved);
                                    } else {
                                        Logger.w(LOG_TAG1, LOG_TAG2, "onActivityResult(1000) package failed : " + packageNameRemoved);
                                    }

                                    // tb_app_list 삭제
                                    String whereClause1 = " PACKAGE_NAME = '" + packageNameRemoved + "' ";
                                    boolean result1 = dbManager.deleteRow(LOG_TAG1, "tb_app_list", whereClause1);
                                    Logger.d(LOG_TAG1, LOG_TAG2, "onActivityResult(1000) delete TABLENAME11 : tb_app_list - " + whereClause1);
                                    if (result1) {
                                        Logger.d(LOG_TAG1, LOG_TAG2, "onActivityResult(1000) ACTION_PACKAGE_REMOVED success : " + packageNameRemoved + ">>" + result1);
                                        // Only a successful tb_app_list delete reloads the list,
                                        // so a failed delete leaves the removed app on screen.
                                        refreshList("onActivityResult()", "");
                                    } else {
                                        Logger.w(LOG_TAG1, LOG_TAG2, "onActivityResult(1000) ACTION_PACKAGE_REMOVED failed : " + packageNameRemoved + ">>" + result1);
                                    }
                                } else {
                                    // 해당 패키지가 여전히 존재 (삭제 안된걸로....)
                                    Logger.w(LOG_TAG1, LOG_TAG2, "onActivityResult(1000) 해당 패키지 여전히 존재 (삭제 안된걸로....) - " + packageNameRemoved);
                                }
                            }
                        } catch (Exception e) {
                            Logger.e(LOG_TAG1, LOG_TAG2, e);
                        }
                    }
                }
            }
    );

    // ========== Lifecycle Methods ==========

    public UnusedAppsFragment() {
        // Empty constructor is required for Fragment
    }

    /**
     * mContext is set to the application context, which the adapter and the background load use
     * for resources and date formatting; the permission launcher is registered here because it
     * must exist before the fragment starts.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.d(LOG_TAG1, LOG_TAG2, "onCreate()");
        super.onCreate(savedInstanceState);

        mContext = requireActivity().getApplicationContext();

        // 권한 요청 런처 초기화
        requestPermissionLauncher = registerForActivityResult(
                new ActivityResultContracts.RequestPermission(),
                isGranted -> {
                    if (isGranted) {
                        // A grant leads to the same confirmation dialog that the backup button
                        // shows when the permission is already held.
                        doBackupReally();
                    } else {
                        Toast.makeText(requireActivity(), getString(R.string.text_perm_denied), Toast.LENGTH_SHORT).show();
                    }
                }
        );

        // Google Mobile Ads 동의 관리자(Consent Manager) 인스턴스 초기화
        this.googleMobileAdsConsentManager = GoogleMobileAdsConsentManager.getInstance(requireActivity());
        Logger.d(LOG_TAG1, LOG_TAG2, "onCreate() ADS UMP SDK:isGDPR()->" + this.googleMobileAdsConsentManager.isGDPR(requireActivity()));
        Logger.d(LOG_TAG1, LOG_TAG2, "onCreate() ADS UMP SDK:canRequestAds()->" + this.googleMobileAdsConsentManager.canRequestAds());
        Logger.d(LOG_TAG1, LOG_TAG2, "onCreate() ADS UMP SDK:isPrivacyOptionsRequired()->" + this.googleMobileAdsConsentManager.isPrivacyOptionsRequired());
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.d(LOG_TAG1, LOG_TAG2, "onCreateView()");

        // prefsDefault is first assigned here, before onViewCreated and onStart read it.
        prefsDefault = PreferenceManager.getDefaultSharedPreferences(requireActivity());

        return inflater.inflate(R.layout.fragment_unused_app, container, false);
    }

    /**
     * Order matters here: the filter argument is written to preferences before the preferences are
     * read back, and preferenceAppViewKind must be set before updateButtonColors runs. The first
     * list load is not started directly but posted 800 ms later through refreshListDelayed, and
     * the banner setup is posted to the ad container's queue.
     */
    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        Logger.d(LOG_TAG1, LOG_TAG2, "onViewCreated()");
        super.onViewCreated(view, savedInstanceState);

        setupMenu();

        // An argument filterType of "ALL", "SYSTEM" or "USER" becomes view kind "0", "1" or "2"
        // and is saved, overriding the last choice; for example "SYSTEM" gives "1", which later
        // filters the query to IS_PRELOAD = 'Y'. Unknown strings fall back to "0"; without
        // arguments the stored choice is kept.
        Bundle args = getArguments();
        if (args != null) {
            String filterType = args.getString("filterType", "ALL");
            Logger.d(LOG_TAG1, LOG_TAG2, "onViewCreated() - filterType : " + filterType);

            // Map filterType argument to app view kind
            switch (filterType) {
                case "ALL":
                    mAppViewKind = "0";
                    break;
                case "SYSTEM":
                    mAppViewKind = "1";
                    break;
                case "USER":
                    mAppViewKind = "2";
                    break;
                default:
                    mAppViewKind = "0";
                    break;
            }
            SharedPreferences.Editor editor = prefsDefault.edit();
            editor.putString("PREFERENCE_APP_VIEW_KIND", mAppViewKind);
            editor.apply();
            preferenceAppViewKind = mAppViewKind;
        }

        mSwipeRefreshLayout = requireView().findViewById(R.id.swipe_layout);
        mSwipeRefreshLayout.setOnRefreshListener(this);

        preferenceDataMinRegdate = prefsDefault.getLong("PREFERENCE_DATA_MIN_REGDATE", 0);
        preferenceFontsizeOutput = prefsDefault.getString("PREFERENCE_FONTSIZE_OUTPUT", "15");
        preferenceAppClickAction = prefsDefault.getString("PREFERENCE_APP_CLICK_ACTION", "0");
        // This read returns the value written above, since SharedPreferences.apply updates the
        // in-memory map immediately, and mAppViewKind is then synced from it.
        preferenceAppViewKind = prefsDefault.getString("PREFERENCE_APP_VIEW_KIND", "0");
        preferenceSimpleView = prefsDefault.getBoolean("PREFERENCE_SIMPLE_VIEW", false);

        mAppViewKind = preferenceAppViewKind;

        // A stored value of 0 (never set) or a negative one is replaced by the current time.
        if (preferenceDataMinRegdate < 1) {
            preferenceDataMinRegdate = System.currentTimeMillis();
        }

        buttonAll = (Button) requireView().findViewById(R.id.buttonAll);
        buttonSystem = (Button) requireView().findViewById(R.id.buttonSystem);
        buttonUser = (Button) requireView().findViewById(R.id.buttonUser);
        updateButtonColors();

        buttonAll.setOnClickListener(this);
        buttonSystem.setOnClickListener(this);
        buttonUser.setOnClickListener(this);

        main_layout = (LinearLayout) requireView().findViewById(R.id.main_layout);
        main_layout.setBackgroundResource(R.drawable.content_bg_01);

        // listview select options dialog
        getListView().setOnItemLongClickListener(mOnLongClickListener);
        // The command dialog needs at least four strings in array_app_command_unused; their order
        // must match the which values 0 to 3 handled in onItemLongClick: run, uninstall, store
        // page, app info.
        String[] menuItems2 = requireActivity().getResources().getStringArray(R.array.array_app_command_unused);
        Item[] items =
                {
                        new Item(menuItems2[0], R.drawable.ic_directions_run_24px),
                        new Item(menuItems2[1], R.drawable.ic_delete_24px),
                        new Item(menuItems2[2], R.drawable.ic_shop_24px),
                        new Item(menuItems2[3], R.drawable.ic_info_24px)
                };

        // ArrayAdapter whose rows show both an icon and a text from the Item array; a ViewHolder
        // tag avoids repeated findViewById calls when a row view is recycled.
        applicationAdapterWithIcon = new ArrayAdapter<Item>(requireActivity(),
                R.layout.select_dialog_item_01, items) {
            private class ViewHolder {
                ImageView icon;
                TextView title;
            }

            @Override
            @SuppressLint("InflateParams")
            @NonNull
            public View getView(int position, View convertView, @NonNull ViewGroup parent) {
                ViewHolder holder;
                LayoutInflater inflater = (LayoutInflater) requireActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.select_dialog_item_01, null);

                    holder = new ViewHolder();
                    holder.icon = (ImageView) convertView.findViewById(R.id.icon);
                    holder.title = (TextView) convertView.findViewById(R.id.title);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }

                holder.title.setText(items[position].text);
                holder.icon.setImageResource(items[position].icon);

                return convertView;
            }
        };

        textPageTitle = (TextView) requireView().findViewById(R.id.textPageTitle);

        Button buttonDelete = (Button) requireView().findViewById(R.id.buttonDelete);
        Button buttonBackup = (Button) requireView().findViewById(R.id.buttonBackup);
        Button buttonCancel = (Button) requireView().findViewById(R.id.buttonCancel);

        buttonDelete.setOnClickListener(this);
        buttonBackup.setOnClickListener(this);
        buttonCancel.setOnClickListener(this);

        progressBarApp = (ProgressBar) requireView().findViewById(R.id.progressBarApp);
        textValueApp = (TextView) requireView().findViewById(R.id.textValueApp);
        linearLayoutDash = (LinearLayout) requireView().findViewById(R.id.linearLayoutDash);

        // Anonymous main-looper Handler that forwards to the fragment's own handleMessage, which
        // checks attachment before acting.
        currentHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(@NonNull Message msg) {
                UnusedAppsFragment.this.handleMessage(msg);
            }
        };

        // 최초 데이터 리스트 출력을 위한 1 회 refresh
        new Handler().postDelayed(() -> refreshListDelayed(), 800);

        // Load and show banner ad
        adContainerView = requireView().findViewById(R.id.ad_view_container);
        // View.post runs the banner setup later on the main thread, once the container view is
        // attached, rather than during view creation.
        adContainerView.post(() -> showBannerAd());
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        Logger.d(LOG_TAG1, LOG_TAG2, "onViewStateRestored()");
        super.onViewStateRestored(savedInstanceState);
    }

    /**
     * Re-reads the font-size preference each time the fragment starts, so rows drawn after
     * returning from the settings screen use the new size.
     */
    @Override
    public void onStart() {
        Logger.d(LOG_TAG1, LOG_TAG2, "onStart()");
        super.onStart();
        preferenceFontsizeOutput = prefsDefault.getString("PREFERENCE_FONTSIZE_OUTPUT", "15");
        Logger.d(LOG_TAG1, LOG_TAG2, "onViewCreated() - preferenceFontsizeOutput:" + preferenceFontsizeOutput);
    }

    /**
     * Besides title, drawer and analytics, decides whether to start AppUsageStatsService: it runs
     * when the current time is past the last collection time plus the cycle preference (default
     * 1200000 ms, 20 minutes). For example, a last collection at 5,000,000 runs again only when
     * now exceeds 6,200,000. The cycle is parsed with Long.parseLong outside any try, so the
     * preference must hold decimal digits.
     */
    @Override
    public void onResume() {
        Logger.d(LOG_TAG1, LOG_TAG2, "onResume()");
        super.onResume();

        try {
            // ActionBar setting
            ((MainActivity) requireActivity()).setActionBarTitle(getString(R.string.sub_menu_03));  // Unused App 언유즈드 앱
        } catch (Exception e) {
            Logger.e(LOG_TAG1, LOG_TAG2, e);
        }

        ((MainActivity) requireActivity()).setDrawerMenuChecked(R.id.left_main_menu_03);

        FirebaseAnalyticsManager.getInstance(requireContext()).logScreenView("APPMGR_UnusedAppsFragment", "APPMGR_UnusedAppsFragment");

        Logger.d(LOG_TAG1, LOG_TAG2, "onResume() preferenceAppUsageStatsGetDate : " + prefsDefault.getLong("PREFERENCE_APP_USAGE_STATS_GET_DATE", 0));
        Logger.d(LOG_TAG1, LOG_TAG2, "onResume() preferenceAppUsageStatsGetDate 시간변환 : " + CommonUtils.getDate(requireContext(), prefsDefault.getLong("PREFERENCE_APP_USAGE_STATS_GET_DATE", 0)));

        Logger.d(LOG_TAG1, LOG_TAG2, "onResume() preferenceAppUsageStatsRunCycleV2 : " + Long.parseLong(prefsDefault.getString("PREFERENCE_APP_USAGE_STATS_RUN_CYCLE_V2", "1200000")));

        long currentTime = System.currentTimeMillis();
        Logger.d(LOG_TAG1, LOG_TAG2, "onResume() currentTime : " + currentTime);
        Logger.d(LOG_TAG1, LOG_TAG2, "onResume() currentTime 시간변환 : " + CommonUtils.getDate(requireContext(), currentTime));
        Logger.d(LOG_TAG1, LOG_TAG2, "PREFERENCE_APP_USAGE_STATS_GET_DATE onResume() true(구동함) or false(구동안함) ? - " + (currentTime > (prefsDefault.getLong("PREFERENCE_APP_USAGE_STATS_GET_DATE", 0) + Long.parseLong(prefsDefault.getString("PREFERENCE_APP_USAGE_STATS_RUN_CYCLE_V2", "1200000")))));

        if (currentTime > (prefsDefault.getLong("PREFERENCE_APP_USAGE_STATS_GET_DATE", 0) + Long.parseLong(prefsDefault.getString("PREFERENCE_APP_USAGE_STATS_RUN_CYCLE_V2", "1200000")))) {
            Logger.d(LOG_TAG1, LOG_TAG2, "PREFERENCE_APP_USAGE_STATS_GET_DATE onResume() 여기 1 - " + (currentTime > (prefsDefault.getLong("PREFERENCE_APP_USAGE_STATS_GET_DATE", 0) + Long.parseLong(prefsDefault.getString("PREFERENCE_APP_USAGE_STATS_RUN_CYCLE_V2", "1200000")))));
            Logger.d(LOG_TAG1, LOG_TAG2, "PREFERENCE_APP_USAGE_STATS_GET_DATE onResume() 여기 1-1");

            // 권한 확인
            if (!CommonUtils.checkPermissionUsageStats(requireActivity())) {
                Logger.d(LOG_TAG1, LOG_TAG2, "PREFERENCE_APP_USAGE_STATS_GET_DATE onResume() 여기 1-1-1");

                // Without usage-access permission the service is not started; the dialog's OK
                // opens the system usage-access settings, and the check repeats on the next
                // resume.
                new AlertDialog.Builder(requireActivity())
                        .setTitle(R.string.text_dialog_ustat_title)
                        .setMessage(R.string.text_dialog_ustat_msg)
                        .setPositiveButton(android.R.string.ok, (dialog, whichButton) -> startActivity(new Intent(android.provider.Settings.ACTION_USAGE_ACCESS_SETTINGS)))
                        .setNegativeButton(android.R.string.cancel, null).create().show();
            } else {
                // Code to start
                Logger.d(LOG_TAG1, LOG_TAG2, "PREFERENCE_APP_USAGE_STATS_GET_DATE onResume() 여기 1-1-2 AppUsageStatsService.class 호출 - preferenceAppUsageStatsGetDate:" + prefsDefault.getLong("PREFERENCE_APP_USAGE_STATS_GET_DATE", 0));

                // The service gets the current time as the lastupdatetime extra; this method
                // itself does not update PREFERENCE_APP_USAGE_STATS_GET_DATE.
                Intent intent = new Intent(requireActivity(), AppUsageStatsService.class);
                intent.putExtra("lastupdatetime", System.currentTimeMillis());
                requireActivity().startService(intent);
            }
        } else {
            Logger.d(LOG_TAG1, LOG_TAG2, "PREFERENCE_APP_USAGE_STATS_GET_DATE onResume() 여기 2 - " + (currentTime > (prefsDefault.getLong("PREFERENCE_APP_USAGE_STATS_GET_DATE", 0) + Long.parseLong(prefsDefault.getString("PREFERENCE_APP_USAGE_STATS_RUN_CYCLE_V2", "1200000")))));
        }

        // Resume the AdView
        if (bannerAdManager != null) {
            bannerAdManager.resume();
        }
    }

    /**
     * Stops both subscriptions, marks the icon loader cancelled under mItemsLock (the lock
     * refreshList and startAppListLoader also take when swapping loaders), then destroys the
     * banner before the superclass call.
     */
    @Override
    public void onDestroy() {
        Logger.d(LOG_TAG1, LOG_TAG2, "onDestroy()");

        // backgroundTask cleanup
        if (BackgroundTaskLoadPage != null && !BackgroundTaskLoadPage.isDisposed()) {
            BackgroundTaskLoadPage.dispose();
            BackgroundTaskLoadPage = null;
        }

        // backgroundTaskApkBackup cleanup
        if (backgroundTaskApkBackup != null && !backgroundTaskApkBackup.isDisposed()) {
            backgroundTaskApkBackup.dispose();
            backgroundTaskApkBackup = null;
        }

        // AppListLoader cleanup
        synchronized (mItemsLock) {
            if (mAppListLoader != null) {
                mAppListLoader.cancel = true;
                mAppListLoader = null;
            }
        }

        // Destroy the AdView
        if (bannerAdManager != null) {
            bannerAdManager.destroy();
        }

        super.onDestroy();
    }

    /**
     * Saves the scroll position for the next reload: the top is the first child's offset minus the
     * list's top padding. For example, first visible row 12 whose view top is -30 with 8 px
     * padding stores 12 and -38, later passed to setSelectionFromTop. With no child the top is 0.
     */
    @Override
    public void onPause() {
        Logger.d(LOG_TAG1, LOG_TAG2, "onPause()");

        try {
            listviewPositionIndex = getListView().getFirstVisiblePosition(); // idx
            View v = getListView().getChildAt(0);
            listviewPositionTop = (v == null) ? 0 : (v.getTop() - getListView().getPaddingTop());
            Logger.d(LOG_TAG1, LOG_TAG2, "onPause() listviewPositionIndex, listviewPositionTop : " + listviewPositionIndex + ", " + listviewPositionTop);
        } catch (Exception e) {
            Logger.e(LOG_TAG1, LOG_TAG2, e);
        }

        // Pause the AdView
        if (bannerAdManager != null) {
            bannerAdManager.pause();
        }

        super.onPause();
    }

    @Override
    public void onStop() {
        Logger.d(LOG_TAG1, LOG_TAG2, "onStop()");
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        Logger.d(LOG_TAG1, LOG_TAG2, "onDestroyView()");
        if (bannerAdManager != null) {
            bannerAdManager.destroy();
            bannerAdManager = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        Logger.d(LOG_TAG1, LOG_TAG2, "onSaveInstanceState()");
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDetach() {
        Logger.d(LOG_TAG1, LOG_TAG2, "onDetach()");
        super.onDetach();
    }

    /**
     * Starts an asynchronous reload, then stops the swipe spinner at once; the wait is covered by
     * the delayed progress dialog of BackgroundTaskLoadPage instead. The color scheme is set again
     * on every refresh.
     */
    @Override
    public void onRefresh() {
        refreshList("onRefresh()", "");
        mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_orange_light, android.R.color.holo_red_light,
                android.R.color.holo_green_light, android.R.color.holo_blue_bright);
        mSwipeRefreshLayout.setRefreshing(false);
    }

    // ========== UI Setup ==========

    private void updateButtonColors() {
        // preferenceAppViewKind "0", "1" or "2" highlights All, System or User and dims the other
        // two; any other number leaves the colors as they were, and a non-numeric value is only
        // logged.
        try {
            int viewKind = Integer.parseInt(preferenceAppViewKind);

            switch (viewKind) {
                case 0:
                    buttonAll.setTextColor(ContextCompat.getColor(requireActivity(), R.color.colorSelected));
                    buttonSystem.setTextColor(ContextCompat.getColor(requireActivity(), R.color.colorUnselected));
                    buttonUser.setTextColor(ContextCompat.getColor(requireActivity(), R.color.colorUnselected));
                    break;
                case 1:
                    buttonAll.setTextColor(ContextCompat.getColor(requireActivity(), R.color.colorUnselected));
                    buttonSystem.setTextColor(ContextCompat.getColor(requireActivity(), R.color.colorSelected));
                    buttonUser.setTextColor(ContextCompat.getColor(requireActivity(), R.color.colorUnselected));
                    break;
                case 2:
                    buttonAll.setTextColor(ContextCompat.getColor(requireActivity(), R.color.colorUnselected));
                    buttonSystem.setTextColor(ContextCompat.getColor(requireActivity(), R.color.colorUnselected));
                    buttonUser.setTextColor(ContextCompat.getColor(requireActivity(), R.color.colorSelected));
                    break;
            }
        } catch (Exception e) {
            Logger.e(LOG_TAG1, LOG_TAG2, e);
        }
    }

    /**
     * Method reference kept in a field so updateUIWithData can set the same listener after each
     * new adapter is installed.
     */
    private final AdapterView.OnItemClickListener mItemClickListener = this::handleItemClick;

    // 리스트 항목 클릭 시 체크 상태 토글
    private void handleItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A row tap toggles that row's flag, redraws the rows so the checkbox matches, then shows
        // or hides the footer from the new count. The placeholder row of an empty list has no app.
        if (dbPackageName == null || position >= dbPackageName.length) {
            return;
        }
        m_adapter.setChecked(position);
        m_adapter.notifyDataSetChanged();
        getCheckedBoxStatus();
    }

    // 앱 목록 리스트 화면 처리
    public class CustomAdapter extends BaseAdapter {
        // 앱 목록 아이템 조회용
        private final ArrayList<AppListCustomObject> items;

        // 항목별 체크 상태
        private final boolean[] isCheckedConfirm;  // True = checked

        // 생성자
        // @param context 사용 Activity Context
        // @param aItems 앱 목록
        public CustomAdapter(Context context, ArrayList<AppListCustomObject> aItems) {
            // The adapter keeps its own copy of the list and one check flag per row, sized at
            // construction and all false; since every reload builds a new adapter, reloading
            // clears all ticks. Constructing it also empties the fragment's listItem.
            items = new ArrayList<>(aItems);
            listItem = new ArrayList<>();

            int size = aItems.size();
            isCheckedConfirm = new boolean[size];
        }

        /**
         * An out-of-range position returns the recycled view or a blank View, and a null item
         * returns the recycled view unchanged. Otherwise the row is bound from the item in order:
         * listeners, check flag, icon, name, font sizes, type, size and dates; later steps
         * (placeholder hiding, simple view) override the visibility and name size set earlier.
         */
        @SuppressLint({"InflateParams", "ClickableViewAccessibility"})
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (position < 0 || position >= items.size()) {
                Logger.e(LOG_TAG1, LOG_TAG2, "Invalid position: " + position);
                return convertView != null ? convertView : new View(requireActivity());
            }

            AppListCustomObject listViewItem = items.get(position);
            if (listViewItem == null) {
                return convertView;
            }

            AppListViewHolder holder;

            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) requireActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.fragment_unused_app_item, null);

                // Create a ViewHolder.
                holder = new AppListViewHolder();

                holder.icon = (ImageView) convertView.findViewById(R.id.application_icon);
                holder.name = (TextView) convertView.findViewById(R.id.text01);
                holder.version = (TextView) convertView.findViewById(R.id.text02);
                holder.filesize = (TextView) convertView.findViewById(R.id.text04);
                holder.installed = (TextView) convertView.findViewById(R.id.text05);
                holder.updated = (TextView) convertView.findViewById(R.id.text06);
                holder.mCheck = (CheckBox) convertView.findViewById(R.id.check01);

                convertView.setTag(holder);

            } else {
                holder = (AppListViewHolder) convertView.getTag();
            }

            // Listeners are attached under mItemsLock. The name listener captures the position and
            // later looks up dbPackageName by it, while the icon listener reads the item stored in
            // the icon's tag.
            synchronized (mItemsLock) {
                // onclick listener
                holder.name.setOnClickListener(v -> onNameClick(position, v));

                // Returning false leaves the long press unconsumed by the name view.
                holder.name.setOnLongClickListener(v -> false);

                holder.icon.setTag(R.string.text_msg_tag, items.get(position));
                holder.icon.setOnClickListener(v -> onIconClick(v));

                // when touches a button used onTouchListener.
                holder.icon.setOnTouchListener(new View.OnTouchListener() {
                    // Darkens the icon with a translucent black filter on press and clears it on
                    // release, cancel, or when the finger leaves the view. Event coordinates are
                    // local to the view, so its left and top are added before testing against the
                    // rect in parent coordinates: a view with left 10 and width 48 has right 58,
                    // and a touch at local x 60 becomes 70, outside. Returning false lets click
                    // and long click still fire.
                    private Rect rect;

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            holder.icon.setColorFilter(Color.argb(100, 0, 0, 0));
                            rect = new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
                        }
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            holder.icon.setColorFilter(Color.argb(0, 0, 0, 0));
                        }
                        if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                            holder.icon.setColorFilter(Color.argb(0, 0, 0, 0));
                        }
                        if (event.getAction() == MotionEvent.ACTION_MOVE) {
                            if (!rect.contains(v.getLeft() + (int) event.getX(), v.getTop() + (int) event.getY())) {
                                holder.icon.setColorFilter(Color.argb(0, 0, 0, 0));
                            }
                        }
                        // should set this to false. Otherwise it won't trigger
                        // onLongClick event
                        return false;
                    }
                });
            }

            // The checkbox is neither clickable nor focusable, so taps reach the ListView's item
            // click listener, which owns the state; the box only mirrors isCheckedConfirm.
            holder.mCheck.setTag(items.get(position));
            holder.mCheck.setClickable(false);
            holder.mCheck.setFocusable(false);
            // Positions beyond the flag array are shown as unchecked instead of throwing.
            boolean isChecked = (position < isCheckedConfirm.length) && isCheckedConfirm[position];
            holder.mCheck.setChecked(isChecked);

            // 앱 리스트 아이콘 이미지
            if (holder.icon != null) {
                // Shows whatever drawable the item currently holds; loadPageInBackground gives
                // every item the loading drawable, and rows are redrawn when MESSAGE_ICON_CHANGED
                // arrives.
                holder.icon.setImageDrawable(listViewItem.getIcon());
            }

            // 앱 리스트 이름 표시
            if (holder.name != null) {
                holder.name.setText(listViewItem.getName());
            }

            // 폰트크기 결정 처리
            try {
                // Defaults of 15 and 11 apply if getFontSize throws; they are applied with
                // COMPLEX_UNIT_PX, so they are treated as pixels. Index 0 sizes the name, index 1
                // the four detail lines.
                Float[] fs = {15.0F /*15sp*/, 11.0F /*11sp*/};
                try {
                    fs = CommonUtils.getFontSize(requireActivity(), preferenceFontsizeOutput);
                } catch (Exception e) {
                    Logger.e(LOG_TAG1, LOG_TAG2, e);
                }
                holder.name.setTextSize(TypedValue.COMPLEX_UNIT_PX, fs[0]); // 결정된 폰트사이즈로 변경
                holder.version.setTextSize(TypedValue.COMPLEX_UNIT_PX, fs[1]); // 결정된 폰트사이즈로 변경
                holder.filesize.setTextSize(TypedValue.COMPLEX_UNIT_PX, fs[1]); // 결정된 폰트사이즈로 변경
                holder.installed.setTextSize(TypedValue.COMPLEX_UNIT_PX, fs[1]); // 결정된 폰트사이즈로 변경
                holder.updated.setTextSize(TypedValue.COMPLEX_UNIT_PX, fs[1]); // 결정된 폰트사이즈로 변경
            } catch (Exception e) {
                Logger.e(LOG_TAG1, LOG_TAG2, e);
            }

            // 앱 설치 타입
            if (holder.version != null) {
                try {
                    // A type of "Y" shows install type 01, anything else type 02; a null type
                    // throws and is only logged.
                    String appType = listViewItem.getType().equals("Y")
                            ? requireActivity().getString(R.string.text_app_install_type_01)
                            : requireActivity().getString(R.string.text_app_install_type_02);
                    holder.version.setText(appType);
                } catch (Exception e) {
                    Logger.e(LOG_TAG1, LOG_TAG2, e);
                }
            }

            // 앱 파일 크기
            if (holder.filesize != null && !listViewItem.getFileSize().isEmpty()) {
                // Runs only for a non-empty size string; an empty one skips the call, leaving
                // whatever text the view already holds.
                try {
                    holder.filesize.setText(getString(R.string.text_size) + listViewItem.getFileSize());
                } catch (Exception e) {
                    Logger.e(LOG_TAG1, LOG_TAG2, e);
                }
            }

            // 앱 설치 일자
            if (holder.installed != null && !listViewItem.getInstalledDate().isEmpty()) {
                try {
                    // The installed date is stored as epoch milliseconds in text; a non-numeric
                    // value makes parseLong throw, which is logged and the line keeps its previous
                    // text.
                    holder.installed.setText(getString(R.string.text_install_date) + DateUtils.formatDateTime(mContext, Long.parseLong(listViewItem.getInstalledDate()), DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_ABBREV_ALL));
                } catch (Exception e) {
                    Logger.e(LOG_TAG1, LOG_TAG2, e);
                }
            }

            // 앱 최근 업데이트 일자
            if (holder.updated != null && !listViewItem.getUpdatedDate().isEmpty()) {
                try {
                    holder.updated.setText(getString(R.string.text_update_date) + DateUtils.formatDateTime(mContext, Long.parseLong(listViewItem.getUpdatedDate()), DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_ABBREV_ALL));
                } catch (Exception e) {
                    Logger.e(LOG_TAG1, LOG_TAG2, e);
                }
            }

            // An empty package name marks the placeholder row built by updateUIWithData when the
            // query finds nothing; only its name stays visible.
            if (listViewItem.getPkg().isEmpty()) {
                holder.icon.setVisibility(View.GONE);
                holder.version.setVisibility(View.GONE);
                holder.filesize.setVisibility(View.GONE);
                holder.installed.setVisibility(View.GONE);
                holder.updated.setVisibility(View.GONE);
                holder.mCheck.setVisibility(View.GONE);
            }

            // 상세하게 보기, 간단하게 보기
            if (preferenceSimpleView) {
                // Simple view hides the four detail lines and sets the name to the
                // font_size_normal dimension; getDimension returns pixels, matching the
                // COMPLEX_UNIT_PX unit.
                if (holder.version != null) {
                    holder.version.setVisibility(View.GONE);
                }
                if (holder.filesize != null) {
                    holder.filesize.setVisibility(View.GONE);
                }
                if (holder.installed != null) {
                    holder.installed.setVisibility(View.GONE);
                }
                if (holder.updated != null) {
                    holder.updated.setVisibility(View.GONE);
                }
                if (holder.name != null) {
                    holder.name.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.font_size_normal)); // 결정된 폰트사이즈로 변경
                }
            }

            return convertView;
        }

        /**
         * Row data is taken from the items list or the db arrays by position, not through getItem
         * or getItemId.
         */
        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        /**
         * Looks the package up in the fragment's dbPackageName by position. With an empty result
         * the arrays have length 0, so the placeholder row at position 0 fails the bounds test and
         * nothing opens.
         */
        private void onNameClick(int position, View v) {
            try {
                String packageName = null;

                if (dbPackageName != null && position < dbPackageName.length) {
                    packageName = dbPackageName[position];
                    Logger.d(LOG_TAG1, LOG_TAG2, "holder.name.setOnClickListener() packageName : " + packageName);
                    // 클릭된 앱에 대한 상세정보 화면으로 전환
                    Intent i = new Intent(requireActivity(), AppDetailsActivity.class);
                    i.putExtra("packageName", packageName);
                    startActivity(i);
                }
            } catch (Exception e) {
                Logger.e(LOG_TAG1, LOG_TAG2, e);
            }
        }

        /**
         * Reads the item stored in the icon's tag and starts its launch intent in a new task; a
         * package with no launch intent gets a toast instead, and any exception gets the not-found
         * toast.
         */
        private void onIconClick(View v) {
            try {
                String packageName;
                AppListCustomObject cinfo = (AppListCustomObject) v.getTag(R.string.text_msg_tag);
                packageName = cinfo.getPkg();
                Logger.d(LOG_TAG1, LOG_TAG2, "CustomAdapter  onClick() packageName : " + packageName);

                PackageManager manager = requireActivity().getPackageManager();
                Intent i = manager.getLaunchIntentForPackage(packageName);
                if (i != null) {
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    CommonUtils.startActivitySafety(requireActivity(), i);
                } else {
                    Toast.makeText(requireActivity(), "앱이 설치되어 있지 않습니다.", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                Logger.e(LOG_TAG1, LOG_TAG2, e);
                Toast.makeText(requireActivity(), getString(R.string.text_not_found_application), Toast.LENGTH_SHORT).show();
            }
        }

        /**
         * Flips one flag; the position must be below the flag count or the array access throws.
         */
        public void setChecked(int position) {
            Logger.d(LOG_TAG1, LOG_TAG2, "setChecked()  position : " + position);

            // 해당 위치의 체크 상태 토글
            isCheckedConfirm[position] = !(isCheckedConfirm[position]);
        }

        /**
         * Sets every row's flag to the same value, as the footer Cancel button does with false.
         */
        public void setAllChecked(boolean ischeked) {
            Logger.d(LOG_TAG1, LOG_TAG2, "setAllChecked()  ischeked : " + ischeked);

            int size = isCheckedConfirm.length;
            for (int i = 0; i < size; ++i) {
                isCheckedConfirm[i] = ischeked;
            }
        }

        // 체크된 항목의 위치 목록 반환
        public ArrayList<Integer> getChecked() {
            // Returns the checked positions in ascending order in a new list on every call; for
            // flags [false, true, true] it returns [1, 2].
            Logger.d(LOG_TAG1, LOG_TAG2, "getChecked()  isCheckedConfirm.length : " + isCheckedConfirm.length);
            var length = isCheckedConfirm.length;

            ArrayList<Integer> checkedPositions = new ArrayList<>();
            for (int i = 0; i < length; ++i) {
                if (isCheckedConfirm[i]) {
                    checkedPositions.add(i);
                }
            }
            return checkedPositions;
        }

    }

    /**
     * Always true; onItemLongClick returns it so the long press is consumed and no item click
     * follows.
     */
    public boolean onListItemLongClick() {
        return true;
    }

    /**
     * Probes with GET_ACTIVITIES; only NameNotFoundException means not installed, other exceptions
     * propagate to the caller.
     */
    private boolean isPackageInstalled(String packageName, Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Long-press handler for list rows; its helpers each look up dbPackageName by position and
     * return whether the action was started.
     */
    private final AdapterView.OnItemLongClickListener mOnLongClickListener =
            new AdapterView.OnItemLongClickListener() {
                // A package with no launch intent returns false silently; only an exception shows
                // the not-found toast.
                private boolean runApp(int pos) {
                    try {
                        Intent i = requireActivity().getPackageManager().getLaunchIntentForPackage(dbPackageName[pos]);
                        if (null != i) {
                            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            CommonUtils.startActivitySafety(requireActivity(), i);
                            return true;
                        }
                    } catch (Exception e) {
                        Logger.e(LOG_TAG1, LOG_TAG2, e);
                        Toast.makeText(requireActivity(), getString(R.string.text_not_found_application), Toast.LENGTH_SHORT).show();
                    }
                    return false;
                }

                // Hands the package to execDeletePackage, whose result callback later updates the
                // database.
                private boolean uninstallApp(int pos) {
                    try {
                        // ACTION_DELETE 액션으로 전달
                        execDeletePackage(dbPackageName[pos]);
                        return true;
                    } catch (Exception e) {
                        Logger.e(LOG_TAG1, LOG_TAG2, e);
                    }
                    return false;
                }

                private boolean marketApp(int pos) {
                    CommonUtils.startActivitySafety(requireActivity(), new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + dbPackageName[pos])));
                    return true;
                }

                // Builds two candidate intents for the system app-info screen, each naming an
                // explicit settings class and the package, and passes both to
                // CommonUtils.startActivitySafetyForManyIntent; a false result shows a toast but
                // the method still returns true.
                private boolean infoApp(int pos) {
                    try {
                        Logger.d(LOG_TAG1, LOG_TAG2, "Common.SDK_VERSION:" + Common.SDK_VERSION);

                        Intent i1 = new Intent(Intent.ACTION_VIEW);
                        i1.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
                        i1.putExtra("com.android.settings.ApplicationPkgName", dbPackageName[pos]);
                        i1.putExtra("pkg", dbPackageName[pos]);

                        Intent i2 = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + dbPackageName[pos]));
                        i2.setClassName("com.android.settings", "com.android.settings.applications.InstalledAppDetails");

                        if (!CommonUtils.startActivitySafetyForManyIntent(requireActivity(), i1, i2)) {
                            Toast.makeText(requireActivity(), "Not found Activity!", Toast.LENGTH_SHORT).show();
                        }
                        return true;
                    } catch (Exception e) {
                        Logger.e(LOG_TAG1, LOG_TAG2, e);
                        Toast.makeText(requireActivity(), R.string.text_error, Toast.LENGTH_SHORT).show();
                    }
                    return false;
                }

                // Computes the return value first, then prepares a dialog icon: the row item's
                // drawable, or the loading drawable if the lookup fails, redrawn into a 72 by 72
                // bitmap. preferenceAppClickAction "1", "2" or "3" runs uninstall, launch or app
                // info directly and skips the dialog; for example "1" on row 4 calls
                // uninstallApp(4). "-1" does nothing, and other values show the command dialog
                // titled with dbAppName.
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {
                    boolean result = UnusedAppsFragment.this.onListItemLongClick();
                    Drawable drawable = ContextCompat.getDrawable(requireActivity(), R.drawable.ic_app_loading);

                    try {
                        drawable = mItems.get(position).getIcon();
                    } catch (Exception e) {
                        Logger.e(LOG_TAG1, LOG_TAG2, e);
                    }

                    try {
                        if (null != drawable) {
                            // Bitmap.createBitmap throws for a drawable without a positive
                            // intrinsic size; that is caught and the unscaled drawable is kept.
                            Bitmap b = drawableToBitmap(drawable);
                            drawable = new BitmapDrawable(getResources(), Bitmap.createScaledBitmap(b, 72, 72, true));
                        }
                    } catch (Exception e) {
                        Logger.e(LOG_TAG1, LOG_TAG2, e);
                    }

                    try {
                        switch (preferenceAppClickAction) {
                            case "-1":  // 클릭시 반응 없음. (입력방지용)
                                return result;
                            case "1":  // 언인스톨 기능 구동.
                                uninstallApp(position);
                                return result;
                            case "2":  // 앱실행
                                try {
                                    CommonUtils.startActivitySafety(requireActivity(), requireActivity().getPackageManager().getLaunchIntentForPackage(dbPackageName[position]));
                                } catch (Exception e) {
                                    Logger.e(LOG_TAG1, LOG_TAG2, e);
                                    Toast.makeText(requireActivity(), getString(R.string.text_not_found_application), Toast.LENGTH_SHORT).show();
                                }
                                return result;
                            case "3": // 정보화면
                                infoApp(position);
                                return result;
                            default:
                                break;
                        }

                        new AlertDialog.Builder(requireActivity())
                                .setTitle(dbAppName[position])
                                .setIcon(drawable)
                                .setAdapter(applicationAdapterWithIcon, (dialog, which) -> {
                                    // which follows the order of the Item array built in
                                    // onViewCreated.
                                    switch (which) {
                                        case 0:
                                            runApp(position);
                                            break;
                                        case 1:
                                            uninstallApp(position);
                                            break;
                                        case 2:
                                            marketApp(position);
                                            break;
                                        case 3:
                                            infoApp(position);
                                            break;
                                    }
                                })
                                .setNegativeButton(R.string.text_close, null).show();

                    } catch (Exception e) {
                        Logger.e(LOG_TAG1, LOG_TAG2, e);
                        Toast.makeText(requireActivity(), getString(R.string.text_not_found_application), Toast.LENGTH_SHORT).show();
                    }
                    return result;
                }
            };

    /**
     * Adapter for the long-press command dialog, built in onViewCreated; it must exist before a
     * row can be long-pressed.
     */
    ListAdapter applicationAdapterWithIcon;

    /**
     * 1 hides the footer with the disappear animation and 2 shows it with the appear animation;
     * each acts only when the visibility actually changes, and other values do nothing.
     */
    public void buttonPanelSelect(int s) {
        Logger.d(LOG_TAG1, LOG_TAG2, "buttonPanelSelect(s) : " + s);

        if (s == 1) {
            // change animation
            LinearLayout linearLayout = requireView().findViewById(R.id.app_footer);
            if (linearLayout.getVisibility() != View.GONE) {
                linearLayout.setVisibility(View.GONE);
                linearLayout.startAnimation(AnimationUtils.loadAnimation(requireActivity(), R.anim.footer_disappear));
            }
        } else if (s == 2) {
            // change animation
            LinearLayout linearLayout = requireView().findViewById(R.id.app_footer);
            if (linearLayout.getVisibility() == View.GONE) {
                linearLayout.setVisibility(View.VISIBLE);
                linearLayout.startAnimation(AnimationUtils.loadAnimation(requireActivity(), R.anim.footer_appear));
            }
        }
    }

    /**
     * Stores the new filter both in mAppViewKind, which the query reads, and in
     * PREFERENCE_APP_VIEW_KIND, which refreshList reads for the button colors and title; onClick
     * calls refreshList right after.
     */
    public void changeAdvisor(int advisorNum) {
        mAppViewKind = "" + advisorNum;
        SharedPreferences.Editor editor = prefsDefault.edit();
        editor.putString("PREFERENCE_APP_VIEW_KIND", mAppViewKind);
        editor.apply();
    }

    /**
     * 패키지 삭제 요청. 결과는 activityResultLauncherUninstall 콜백에서 처리한다.
     *
     * @param packageName 삭제할 패키지 명
     */
    public void execDeletePackage(String packageName) {
        // The package name is saved before the request because the result callback only receives a
        // result code. Below Android P the request goes through ACTION_DELETE and
        // CommonUtils.startActivitySafety, not through activityResultLauncherUninstall; from P on,
        // ACTION_UNINSTALL_PACKAGE goes through that launcher. An empty name does nothing, and a
        // null name throws inside the outer try, which only logs.
        Logger.d(LOG_TAG1, LOG_TAG2, "execDeletePackage() package_name : " + packageName);

        try {
            if (!packageName.isEmpty()) {
                // onActivityResult에서 할 일을 preference에 담는다.
                SharedPreferences.Editor editor = prefsDefault.edit();
                editor.putString("PREFERENCE_FOR_CALLBACK_DELETE_PACKAGE_1000", packageName); // 콜백 함수에서 처리할 패키지 명
                editor.apply();

                var uri = Uri.parse("package:" + packageName);
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                    CommonUtils.startActivitySafety(requireActivity(), new Intent(Intent.ACTION_DELETE, uri));
                } else {
                    try {
                        Intent i = new Intent(Intent.ACTION_UNINSTALL_PACKAGE, uri); // 실제 삭제 처리 요청
                        activityResultLauncherUninstall.launch(i); // 1000
                    } catch (Exception e) {
                        Toast.makeText(requireActivity(), "Not found Activity!", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        } catch (Exception e) {
            Logger.e(LOG_TAG1, LOG_TAG2, e);
        }
    }

    /**
     * Shows the footer when at least one row is checked and hides it when none is, then logs each
     * checked position.
     */
    public void getCheckedBoxStatus() {
        Logger.d(LOG_TAG1, LOG_TAG2, "getCheckedBoxCount()  m_adapter.getChecked().size() : " + m_adapter.getChecked().size());

        int sels = m_adapter.getChecked().size();
        if (sels > 0) {
            buttonPanelSelect(2);
        } else {
            buttonPanelSelect(1);
        }

        // Log each selected position
        for (int i = 0; i < sels; i++) {
            Integer itemPosition = m_adapter.getChecked().get(i);
            Logger.d(LOG_TAG1, LOG_TAG1, "itemPosition : " + itemPosition);
        }
    }

    /**
     * Counts every row of tb_app_list by fetching only the _id column; any exception returns 0.
     */
    public int getTotalAppCount() {
        int cnt = 0;
        try {
            // 필요한 컬럼만 조회 (_id만 필요)
            String[] columns = {"_id"};
            Cursor mCursor = DbManager.getInstance(requireActivity()).fetchRowsFromParams(LOG_TAG1,
                    "tb_app_list", columns, null, null, null, null, null);
            cnt = mCursor.getCount();
            Logger.d(LOG_TAG1, LOG_TAG2, "getTotalAppCount() mCursor.getCount() :" + mCursor.getCount());
            mCursor.close();
            return cnt;
        } catch (Exception e) {
            Logger.e(LOG_TAG1, LOG_TAG2, e);
            return cnt;
        }
    }

    /**
     * Renders any drawable into a new ARGB_8888 bitmap at its intrinsic size by setting its bounds
     * to the full canvas and drawing it.
     */
    private static Bitmap drawableToBitmap(Drawable drawable) {
        return getBitmapFromDrawable(drawable);
    }

    @NonNull
    private static Bitmap getBitmapFromDrawable(@NonNull Drawable drawable) {
        // Intrinsic width and height must be positive; drawables reporting -1, such as a
        // ColorDrawable, make createBitmap throw.
        Bitmap bmp = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bmp;
    }

    /**
     * Backup from API 33 on goes straight to the confirmation; below that it needs
     * WRITE_EXTERNAL_STORAGE and otherwise requests it, and a grant reenters doBackupReally.
     * Cancel clears all ticks and hides the footer; the filter buttons store view kind 0, 1 or 2
     * and reload.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.buttonDelete) {
            doUnintall();
        } else if (id == R.id.buttonBackup) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                doBackupReally();
            } else if (ContextCompat.checkSelfPermission(requireContext(), "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
                doBackupReally();
            } else {
                requestPermissionLauncher.launch("android.permission.WRITE_EXTERNAL_STORAGE");
            }
        } else if (id == R.id.buttonCancel) {
            m_adapter.setAllChecked(false);
            m_adapter.notifyDataSetChanged();
            getCheckedBoxStatus();
        } else if (id == R.id.buttonAll) {
            changeAdvisor(0);
            refreshList("buttonAll", "");
        } else if (id == R.id.buttonSystem) {
            changeAdvisor(1);
            refreshList("buttonSystem", "");
        } else if (id == R.id.buttonUser) {
            changeAdvisor(2);
            refreshList("buttonUser", "");
        }
    }

    /**
     * Sends one uninstall request per checked position, in ascending order; each call overwrites
     * the stored callback package name, and countRemovedApp counts requests sent, not apps
     * removed.
     */
    private void doUnintall() {
        var sels = m_adapter.getChecked().size();

        int countRemovedApp = 0;

        if (sels == 0) {
            Toast.makeText(requireActivity(), R.string.text_no_app_selected, Toast.LENGTH_SHORT).show();
        } else {
            for (int i = 0; i < m_adapter.getChecked().size(); i++) {
                int itemPosition = m_adapter.getChecked().get(i);
                Logger.d(LOG_TAG1, LOG_TAG1, "doUnintall() itemPosition : " + itemPosition);
                Logger.d(LOG_TAG1, LOG_TAG1, "doUnintall() dbPackageName[" + itemPosition + "] : " + dbPackageName[itemPosition]);

                // ACTION_DELETE 액션으로 전달
                execDeletePackage(dbPackageName[itemPosition]);

                countRemovedApp += 1;
                Logger.d(LOG_TAG1, LOG_TAG1, "doUnintall() countRemovedApp : " + countRemovedApp);
            }
        }
    }

    /**
     * Same confirmation as doBackupReally: no selection shows a toast, otherwise OK starts
     * BackgroundTaskApkBackup.
     */
    private void doBackup() {
        var sels = m_adapter.getChecked().size();
        try {
            Logger.d(LOG_TAG1, LOG_TAG1, "doBackup() sels : " + sels);

            if (sels == 0) {
                Toast.makeText(requireActivity(), R.string.text_no_app_selected, Toast.LENGTH_SHORT).show();
            } else {
                new AlertDialog.Builder(requireActivity())
                        .setTitle(R.string.text_dialog_alert)
                        .setMessage(R.string.text_backup_question)
                        .setPositiveButton(android.R.string.ok, (dialog, whichButton) -> BackgroundTaskApkBackup())
                        .setNegativeButton(android.R.string.cancel, null).create().show();
            }
        } catch (Exception e) {
            Logger.e(LOG_TAG1, LOG_TAG2, e);
        }
    }

    /**
     * Entry point after the storage check: no checked rows shows a toast; otherwise the user
     * confirms before BackgroundTaskApkBackup runs.
     */
    private void doBackupReally() {
        var sels = m_adapter.getChecked().size();
        try {
            Logger.d(LOG_TAG1, LOG_TAG1, "doBackupReally() sels : " + sels);

            if (sels == 0) {
                Toast.makeText(requireActivity(), R.string.text_no_app_selected, Toast.LENGTH_SHORT).show();
            } else {
                new AlertDialog.Builder(requireActivity())
                        .setTitle(R.string.text_dialog_alert)
                        .setMessage(R.string.text_backup_question)
                        .setPositiveButton(android.R.string.ok, (dialog, whichButton) -> BackgroundTaskApkBackup())
                        .setNegativeButton(android.R.string.cancel, null).create().show();
            }
        } catch (Exception e) {
            Logger.e(LOG_TAG1, LOG_TAG2, e);
        }
    }

    /**
     * Prepares a progress dialog wrapped in DelayedProgressHelper with the same delay value, 600,
     * as the page load, then runs doBackupInBackground on an io thread and delivers its result or
     * error on the main thread, where the helper is dismissed.
     */
    private void BackgroundTaskApkBackup() {
        try {
            Logger.d(LOG_TAG1, LOG_TAG2, "BackgroundTaskApkBackup() onPreExecute");

            CustomProgressDialog progressDialog = (CustomProgressDialog) CommonUtils.CustomProgressDialog(requireActivity());

            // 지연 표시 프로그레스 생성 및 시작
            DelayedProgressHelper progressHelper = new DelayedProgressHelper(
                    () -> {
                        if (getActivity() != null && !getActivity().isFinishing()) {
                            try {
                                progressDialog.show();
                            } catch (Exception e) {
                                Logger.e(LOG_TAG1, LOG_TAG2, e);
                            }
                        }
                    },
                    () -> {
                        if (progressDialog.isShowing()) {
                            try {
                                progressDialog.dismiss();
                            } catch (Exception e) {
                                Logger.e(LOG_TAG1, LOG_TAG2, e);
                            }
                        }
                    },
                    600L
            );

            progressHelper.showDelayed();

            backgroundTaskApkBackup = Observable.fromCallable(() -> doBackupInBackground())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            result -> onBackupComplete(progressHelper, result),
                            throwable -> onBackupError(progressHelper, throwable)
                    );

        } catch (Exception e) {
            Logger.e(LOG_TAG1, LOG_TAG2, e);
        }
    }

    // Background thread: Prepare data for backup
    private Boolean doBackupInBackground() throws Exception {
        // Snapshots the checked positions and clones the package, version and source-dir arrays
        // under mItemsLock so the loop is not affected by a reload replacing the fields. Once any
        // activity resolves ACTION_DELETE for a selected package, canDelete stays true and every
        // later item is queued too. It returns false regardless of outcome.
        Logger.d(LOG_TAG1, LOG_TAG2, "BackgroundTaskApkBackup() doInBackground");

        try {
            // Synchronized copy of data
            ArrayList<Integer> checked;
            String[] packageNames;
            String[] versions;
            String[] sourceDirs;

            synchronized (mItemsLock) {
                checked = new ArrayList<>(m_adapter.getChecked());

                packageNames = dbPackageName != null ? dbPackageName.clone() : new String[0];
                versions = dbAppVersion != null ? dbAppVersion.clone() : new String[0];
                sourceDirs = dbAppSourceDir != null ? dbAppSourceDir.clone() : new String[0];
            }

            // lastIndex reaches onCopyFinished as totalNum and the loop index as nowNum, so the
            // reload follows the copy of the last selected item: with three checked rows lastIndex
            // is 2 and only the copy posted for i = 2 can refresh the list.
            int lastIndex = checked.size() - 1;
            boolean canDelete = false;

            // Process each selected item
            for (int i = 0; i < checked.size(); i++) {
                int itemPosition = checked.get(i);

                // Positions at or beyond the snapshot length are skipped and logged.
                if (itemPosition >= packageNames.length) {
                    Logger.e(LOG_TAG1, LOG_TAG2, "Invalid itemPosition: " + itemPosition);
                    continue;
                }

                String packageName = packageNames[itemPosition];
                Logger.d(LOG_TAG1, LOG_TAG1, "BackgroundTaskApkBackup() package: " + packageName);

                Intent intent = new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + packageName));
                if (!canDelete) {
                    canDelete = !requireActivity().getPackageManager()
                            .queryIntentActivities(intent, 0)
                            .isEmpty();
                }

                if (canDelete) {
                    final int finalItemPosition = itemPosition;
                    final int finalI = i;
                    // Each item is posted to the main looper; the task reaches
                    // sdcardBackupProcess, which reads the fragment's current dbPackageName,
                    // dbAppVersion and dbAppSourceDir fields by position rather than the snapshot.
                    new Handler(Looper.getMainLooper()).postDelayed(
                            () -> checkAndBackupApk(finalItemPosition, finalI, lastIndex), 0);
                }
            }
        } catch (Exception e) {
            Logger.e(LOG_TAG1, LOG_TAG2, e);
            // The failure message is left in error01 for onBackupComplete to show.
            error01 = e.getMessage();
        }

        return false;
    }

    @UiThread
    private void checkAndBackupApk(int itemPosition, int i, int totalSelected) {
        // Skips the item when the fragment was detached between posting and running. The cmd
        // "check" passed on suppresses the copy-failure toast in sdcardBackupProcess's catch.
        if (!isAdded() || getActivity() == null) {
            return;
        }

        sdcardBackupProcess(itemPosition, "check", i, totalSelected);
    }

    // Main thread callback: Update UI after backup completes
    private void onBackupComplete(DelayedProgressHelper progressHelper, Boolean result) throws Throwable {
        // Runs once doBackupInBackground has finished queuing, which is before the queued copies
        // run; their own toasts report each file. Shows error01 if set, dismisses the progress and
        // disposes the subscription.
        try {
            if (!isAdded()) {
                progressHelper.dismiss();
                return;
            }

            if (error01 != null) {
                Toast.makeText(requireActivity(), error01, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Logger.e(LOG_TAG1, LOG_TAG2, e);
        }

        progressHelper.dismiss();

        if (backgroundTaskApkBackup != null && !backgroundTaskApkBackup.isDisposed()) {
            backgroundTaskApkBackup.dispose();
        }
    }

    /**
     * Reports a failure of the background callable with a generic error toast when attached, then
     * dismisses the progress and disposes.
     */
    private void onBackupError(DelayedProgressHelper progressHelper, Throwable throwable) throws Throwable {
        Logger.e(LOG_TAG1, LOG_TAG2, "BackgroundTaskApkBackup error: " + throwable.getMessage());

        if (isAdded()) {
            Toast.makeText(requireActivity(), getString(R.string.text_error), Toast.LENGTH_SHORT).show();
        }
        progressHelper.dismiss();

        if (backgroundTaskApkBackup != null && !backgroundTaskApkBackup.isDisposed()) {
            backgroundTaskApkBackup.dispose();
        }
    }

    // 앱 파일을 SDcard로 카피
    private void apkFileCopy(String srcFile, String destFile, int nowNum, int totalNum) {
        // Each file is copied on its own new Thread; copyApkFile takes totalNum before nowNum, and
        // the call passes them in that order.
        Logger.d(LOG_TAG1, LOG_TAG2, "apkFileCopy() - nowNum:" + nowNum);
        Logger.d(LOG_TAG1, LOG_TAG2, "apkFileCopy() - totalNum:" + totalNum);

        new Thread(() -> copyApkFile(srcFile, destFile, totalNum, nowNum)).start();
    }

    // Background thread: Actual file copy
    private void copyApkFile(String srcFile, String destFile, int totalNum, int nowNum) {
        // Requires external storage in MEDIA_MOUNTED state and creates the backup directory if
        // missing; an unmounted card or a failed mkdirs posts a toast and returns without calling
        // onCopyFinished. Otherwise the result, true only when the transfer returns without
        // throwing, is posted back to the main thread.
        boolean result = false;

        String sdcardState = Environment.getExternalStorageState();
        Logger.d(LOG_TAG1, LOG_TAG2, "apkFileCopy() sdcardState : " + sdcardState);

        if (sdcardState.contentEquals(Environment.MEDIA_MOUNTED)) {
            File dirFile = new File(Common.getAppDirPath(requireActivity()));
            if (!dirFile.exists()) {
                boolean isCreated = dirFile.mkdirs();
                Logger.d(LOG_TAG1, LOG_TAG2, "apkFileCopy() mkdirs() result: " + isCreated);
                if (!isCreated) {
                    // UI 작업을 메인 스레드에서 실행
                    new Handler(Looper.getMainLooper()).post(() -> showCopyFailToast());
                    Logger.d(LOG_TAG1, LOG_TAG2, "apkFileCopy() failed to create directory!");
                    return;
                }
            }

            // 실제 파일 복사
            try (FileInputStream srcStream = new FileInputStream(srcFile);
                 FileOutputStream destStream = new FileOutputStream(destFile);
                 FileChannel srcChannel = srcStream.getChannel();
                 FileChannel destChannel = destStream.getChannel()) {
                // Copies from offset 0 for the full source size, repeating the channel transfer
                // until done; a null source path, as left for a package PackageManager could not
                // find, throws when the input stream is opened and counts as a failed copy.
                FileUtils.transferAll(srcChannel, destChannel);
                Logger.d(LOG_TAG1, LOG_TAG2, "apkFileCopy() Copy Success!");
                result = true;
            } catch (Exception e) {
                Logger.e(LOG_TAG1, LOG_TAG2, e);
                Logger.d(LOG_TAG1, LOG_TAG2, "apkFileCopy() Copy failed!");
            }

        } else {
            Logger.d(LOG_TAG1, LOG_TAG2, "apkFileCopy() SD card unmount!");
            // UI 작업을 메인 스레드에서 실행
            new Handler(Looper.getMainLooper()).post(() -> showSdcardUnmountToast());
            return;
        }

        // UI 작업을 메인 스레드에서 실행
        final boolean finalResult = result;
        new Handler(Looper.getMainLooper()).post(() -> {
            onCopyFinished(finalResult, nowNum, totalNum);
        });
    }

    // UI helper methods (Main Thread)
    private void showCopyFailToast() {
        // Toast helpers run on the main thread through posted runnables, since copyApkFile runs on
        // a worker thread.
        Toast.makeText(requireActivity(), R.string.text_copy_fail, Toast.LENGTH_SHORT).show();
    }

    private void showSdcardUnmountToast() {
        Toast.makeText(requireActivity(), R.string.text_sdcard_unmount, Toast.LENGTH_SHORT).show();
    }

    /**
     * Toasts success or failure for every file, and reloads the list only when this copy succeeded
     * and it was the last selected item (nowNum equals totalNum); a failed last copy or a declined
     * overwrite leaves the list as it is.
     */
    private void onCopyFinished(boolean result, int nowNum, int totalNum) {
        if (!isAdded()) {
            return;
        }
        Toast.makeText(requireActivity(), result ? R.string.text_copy_success : R.string.text_copy_fail, Toast.LENGTH_SHORT).show();

        Logger.d(LOG_TAG1, LOG_TAG2, "apkFileCopy() finally");
        if (result) {
            if (totalNum == nowNum) {
                Logger.d(LOG_TAG1, LOG_TAG2, "apkFileCopy() totalNum == nowNum");
                refreshList("apkFileCopy()", "");
            }
        }
    }

    /**
     * Returns quietly when detached; otherwise the adapter refresh is queued on the root view.
     */
    private void notifyIconChanged() {
        // Fragment 상태 체크
        if (!isAdded() || getActivity() == null) {
            Logger.d(LOG_TAG1, LOG_TAG2, "notifyIconChanged() - Fragment not attached");
            return;
        }

        // UI thread에서 실행
        if (getView() != null) {
            getView().post(() -> refreshIconAdapter());
        }
    }

    /**
     * notifyDataSetChanged rebinds the visible rows, and getView reads each item's current icon,
     * so icons set on the items appear.
     */
    private void refreshIconAdapter() {
        try {
            if (isAdded() && getListAdapter() != null) {
                Logger.d(LOG_TAG1, LOG_TAG2, "notifyIconChanged() - Notifying adapter");
                ((BaseAdapter) getListAdapter()).notifyDataSetChanged();
            }
        } catch (Exception e) {
            Logger.e(LOG_TAG1, LOG_TAG2, e);
        }
    }

    /**
     * Drops every message while the fragment is detached, and ignores what-codes other than
     * MESSAGE_ICON_CHANGED.
     */
    private void handleMessage(Message msg) {
        // Fragment 상태 체크
        if (!isAdded() || getActivity() == null) {
            Logger.d(LOG_TAG1, LOG_TAG2, "handleMessage() - Fragment not attached, ignoring message");
            return;
        }

        if (msg.what == MESSAGE_ICON_CHANGED) {
            Logger.d(LOG_TAG1, LOG_TAG2, "handleMessage() - MESSAGE_ICON_CHANGED received");
            notifyIconChanged();
        }
    }

    /**
     * Builds the backup name from package and version, e.g. package pkg.a with versionCode 12
     * becomes pkg.a_v12.apk under Common.getAppDirPath. An existing file raises a non-cancelable
     * dialog for that file: Yes deletes it and copies, No skips this item. Without a duplicate the
     * copy starts at once. Failures show a toast unless cmd is "check", the value
     * checkAndBackupApk passes.
     */
    private void sdcardBackupProcess(int itemPosition, String cmd, int nowNum, int totalNum) {
        try {
            String lastApkFileName = dbPackageName[itemPosition];
            Logger.d(LOG_TAG1, LOG_TAG2, "sdcardBackupProcess() - lastApkFileName : " + lastApkFileName);
            Logger.d(LOG_TAG1, LOG_TAG2, "sdcardBackupProcess() - nowNum : " + nowNum);
            Logger.d(LOG_TAG1, LOG_TAG2, "sdcardBackupProcess() - totalNum : " + totalNum);

            String apkFileName = lastApkFileName + "_v" + dbAppVersion[itemPosition] + ".apk";
            File dstFile2 = new File(Common.getAppDirPath(requireActivity()) + "/" + apkFileName);

            if (dstFile2.exists()) {//파일 존재여부 확인
                Logger.d(LOG_TAG1, LOG_TAG2, "sdcardBackupProcess() File duplicated!");
                // AlertBox Popup View
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(requireActivity());
                alertDialogBuilder.setMessage(R.string.text_file_dup_detail)
                        .setCancelable(false)
                        .setPositiveButton("Yes", (dialog, id) -> {
                            dstFile2.delete();
                            apkFileCopy(dbAppSourceDir[itemPosition], Common.getAppDirPath(requireActivity()) + "/" + apkFileName, nowNum, totalNum);
                        })
                        .setNegativeButton("No", (dialog, id) -> {
                            // 처리 없음
                        });
                AlertDialog alert = alertDialogBuilder.create();
                alert.setTitle(getString(R.string.text_file_dup_title) + " - " + apkFileName);
                alert.setIcon(android.R.drawable.ic_dialog_alert);
                alert.show();

            } else {
                Logger.d(LOG_TAG1, LOG_TAG2, "sdcardBackupProcess() File no duplicated!");
                apkFileCopy(dbAppSourceDir[itemPosition], Common.getAppDirPath(requireActivity()) + "/" + apkFileName, nowNum, totalNum);
            }
        } catch (Exception e) {
            Logger.e(LOG_TAG1, LOG_TAG2, e);
            if (!cmd.equals("check")) {
                Toast.makeText(requireActivity(), R.string.text_copy_fail, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Registers a MenuProvider bound to the view lifecycle at RESUMED, so the items exist only
     * while the fragment is resumed. onCreateMenu clears the menu before adding its five items and
     * checks the simple-view item from the stored preference.
     */
    private void setupMenu() {
        MenuProvider menuProvider = new MenuProvider() {
            @Override
            public void onCreateMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
                menu.clear();

                try {
                    Logger.d(LOG_TAG1, LOG_TAG2, "setupMenu()");

                    menu.add(0, MENU_APP_SORT, 0, CommonUtils.stringFirstUpper(getString(R.string.text_app_sort)));
                    menu.add(0, MENU_SIMPLE_VIEW, 0, CommonUtils.stringFirstUpper(getString(R.string.text_simple_view))).setCheckable(true);
                    menu.add(0, MENU_USAGE_ACCESS, 0, CommonUtils.stringFirstUpper(getString(R.string.text_usage_access)));
                    menu.add(0, MENU_SETTINGS, 0, CommonUtils.stringFirstUpper(getString(R.string.text_menu_settings)));
                    menu.add(0, MENU_RECOMMEND, 0, CommonUtils.stringFirstUpper(getString(R.string.text_menu_recommend)));

                    try {
                        preferenceSimpleView = prefsDefault.getBoolean("PREFERENCE_SIMPLE_VIEW", false);
                        boolean isChecked = preferenceSimpleView;
                        menu.findItem(MENU_SIMPLE_VIEW).setChecked(isChecked);
                    } catch (Exception e) {
                        Logger.e(LOG_TAG1, LOG_TAG2, e);
                    }

                } catch (Exception e) {
                    Logger.e(LOG_TAG1, LOG_TAG2, e);
                }
            }

            @Override
            public boolean onMenuItemSelected(@NonNull MenuItem item) {
                if (item.getItemId() == MENU_USAGE_ACCESS) {
                    // 사용 정보 접근 권한 설정 화면으로 이동
                    startActivity(new Intent(android.provider.Settings.ACTION_USAGE_ACCESS_SETTINGS));
                    return true;
                }

                if (item.getItemId() == MENU_SIMPLE_VIEW) {
                    // Checkable options-menu items do not toggle themselves, so the state is
                    // flipped here, stored in PREFERENCE_SIMPLE_VIEW and applied by reloading the
                    // list.
                    try {
                        // 이벤트 발생시점에서 값 변경
                        item.setChecked(!item.isChecked());
                        boolean isChecked = item.isChecked();
                        // preferenceSimpleView 옵션 지정
                        preferenceSimpleView = isChecked;
                        var editor = prefsDefault.edit();
                        editor.putBoolean("PREFERENCE_SIMPLE_VIEW", isChecked);
                        editor.apply();

                        // toast 노출
                        if (preferenceSimpleView) {
                            Toast.makeText(requireActivity(), "On", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(requireActivity(), "Off", Toast.LENGTH_SHORT).show();
                        }

                        // refresh list
                        refreshList("MENU_SIMPLE_VIEW", "");
                    } catch (Exception e) {
                        Logger.e(LOG_TAG1, LOG_TAG2, e);
                    }
                    return true;
                }

                if (item.getItemId() == MENU_APP_SORT) {
                    setAppSort();
                    return true;
                }

                if (item.getItemId() == MENU_RECOMMEND) {
                    SmartAppsUtils.linkAppShare(requireActivity());
                    return true;
                }

                if (item.getItemId() == MENU_SETTINGS) {
                    Intent intentAppSettings = new Intent(mContext, AppSettingsActivity.class);
                    startActivity(intentAppSettings);
                    return true;
                }

                return false;
            }
        };
        requireActivity().addMenuProvider(menuProvider, getViewLifecycleOwner(), Lifecycle.State.RESUMED);
    }

    /**
     * Target of the one-time refresh posted 800 ms after onViewCreated.
     */
    private void refreshListDelayed() {
        refreshList("onViewCreated()", "");
    }

    // 해당화면의 앱 후보 목록을 조회
    public void refreshList(String str01, String str02) {
        // 기존 AppListLoader 정리
        synchronized (mItemsLock) {
            // The str01 and str02 arguments are only logged. The running icon loader is flagged
            // cancelled and dropped under mItemsLock before a new load begins; a new one is
            // started later by startAppListLoader. Sort and view-kind preferences are then
            // reloaded, the buttons and action-bar title updated, and the background load started.
            if (mAppListLoader != null) {
                Logger.d(LOG_TAG1, LOG_TAG2, "refreshList() - Cancelling existing AppListLoader");
                mAppListLoader.cancel = true;
                mAppListLoader = null;
            }
        }

        mStart01 = System.currentTimeMillis();
        Logger.d(LOG_TAG1, LOG_TAG2, "refreshList() mStart01");

        preferenceAppSort = prefsDefault.getString("PREFERENCE_APP_SORT", "NA");
        appDbSort = ApplicationUtils.getAppSort(preferenceAppSort);
        Logger.d(LOG_TAG1, LOG_TAG2, "refreshList() - strSearch01, strSearch02 : " + str01 + ", " + str02);

        preferenceAppViewKind = prefsDefault.getString("PREFERENCE_APP_VIEW_KIND", "0");

        String viewKindName = "";

        // Update button colors
        updateButtonColors();

        try {
            // Kind 0 or any other number shows the all label, 1 and 2 the install type labels; a
            // non-numeric value leaves the label empty, so the title ends with only the separator.
            switch (Integer.parseInt(preferenceAppViewKind)) {
                case 0:
                    viewKindName = getString(R.string.text_all);
                    break;
                case 1:
                    viewKindName = getString(R.string.text_app_install_type_01);
                    break;
                case 2:
                    viewKindName = getString(R.string.text_app_install_type_02);
                    break;
                default:
                    viewKindName = getString(R.string.text_all);
                    break;
            }
        } catch (Exception e) {
            Logger.e(LOG_TAG1, LOG_TAG2, e);
        }

        try {
            // ActionBar setting
            ((MainActivity) requireActivity()).setActionBarTitle(getString(R.string.sub_menu_03) + getString(R.string.text_seperator) + viewKindName.toUpperCase());  // Unused App 언유즈드 앱
        } catch (Exception e) {
            Logger.e(LOG_TAG1, LOG_TAG2, e);
        }

        BackgroundTaskLoadPage();
    }

    /**
     * Same pattern as the backup task: a delayed progress dialog, loadPageInBackground on an io
     * thread, and completion or error delivered on the main thread. The new subscription replaces
     * the field that onDestroy disposes.
     */
    private void BackgroundTaskLoadPage() {
        try {
            Logger.d(LOG_TAG1, LOG_TAG2, "BackgroundTaskLoadPage() onPreExecute");

            CustomProgressDialog progressDialog = (CustomProgressDialog) CommonUtils.CustomProgressDialog(requireActivity());

            // 지연 표시 프로그레스 생성 및 시작
            DelayedProgressHelper progressHelper = new DelayedProgressHelper(
                    () -> {
                        if (getActivity() != null && !getActivity().isFinishing()) {
                            try {
                                progressDialog.show();
                            } catch (Exception e) {
                                Logger.e(LOG_TAG1, LOG_TAG2, e);
                            }
                        }
                    },
                    () -> {
                        if (progressDialog.isShowing()) {
                            try {
                                progressDialog.dismiss();
                            } catch (Exception e) {
                                Logger.e(LOG_TAG1, LOG_TAG2, e);
                            }
                        }
                    },
                    600L
            );

            progressHelper.showDelayed();

            if (BackgroundTaskLoadPage != null) {
                BackgroundTaskLoadPage.dispose();
            }
            BackgroundTaskLoadPage = Observable.fromCallable(() -> loadPageInBackground())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnDispose(progressHelper::dismiss)
                    .subscribe(
                            result -> onLoadPageComplete(progressHelper, result),
                            throwable -> onLoadPageError(progressHelper, throwable)
                    );

        } catch (Exception e) {
            Logger.e(LOG_TAG1, LOG_TAG2, e);
        }
    }

    // Background thread: Do all DB and PackageManager work
    private Object[] loadPageInBackground() throws Exception {
        // Runs on an io thread and fills local arrays that shadow the fields, so nothing on screen
        // changes until onLoadPageComplete swaps them in. The query keeps tb_app_list rows whose
        // package is absent from both tb_app_usage_fact and tb_except_track_app_list, adds the
        // preload condition for mAppViewKind, and orders by appDbSort. Any exception is logged,
        // its message returned in slot 18, and whatever was built so far is returned.
        ArrayList<AppListCustomObject> items = new ArrayList<>();
        Integer[] db_ID = null;
        String[] dbPackageName = null;
        String[] dbMainActivity = null;
        String[] dbAppName = null;
        String[] dbAppVersion = null;
        String[] dbAppSourceDir = null;
        String[] dbAppDataDir = null;
        Integer[] dbAppSize = null;
        String[] dbInstalledDate = null;
        String[] dbIsPreload = null;
        String[] dbUpdatedDate = null;
        Drawable[] arrIconName = null;
        String[] arrAppSize = null;
        String[] arrAppType = null;
        Double[] arrUsedMemory = null;
        int[] arrIdx = null;
        int getAppCount = 0;
        String error01 = null;

        try {
            PackageManager packageManager = requireActivity().getPackageManager();

            // 앱 보기 종류에 따른 조건
            String preloadCondition;
            switch (mAppViewKind) {
                case "1":
                    preloadCondition = " and IS_PRELOAD = 'Y' ";
                    break;
                case "2":
                    preloadCondition = " and IS_PRELOAD = 'N' ";
                    break;
                default:
                    preloadCondition = "   ";
                    break;
            }
            // Column indexes used below follow this select list, 0 for _id through 10 for
            // USED_DATE. Column 5, APP_SOURCE_DIR, is not read; the source dir comes from
            // PackageManager instead, and USED_DATE fills dbUpdatedDate.
            String query = " select a._id, a.PACKAGE_NAME, a.MAIN_ACTIVITY, a.APP_NAME, a.APP_VERSION, a.APP_SOURCE_DIR, a.APP_DATA_DIR, a.APP_SIZE, a.INSTALLED_DATE, a.IS_PRELOAD, a.USED_DATE from tb_app_list a  where a.PACKAGE_NAME not in ( select PACKAGE_NAME from tb_app_usage_fact group by PACKAGE_NAME )  and a.PACKAGE_NAME not in ( select PACKAGE_NAME from tb_except_track_app_list group by PACKAGE_NAME ) "
                    + preloadCondition + " order by " + appDbSort;
            Cursor mCursor = DbManager.getInstance(requireContext()).fetchRawQuery(LOG_TAG1, query, null);
            getAppCount = mCursor.getCount();

            db_ID = new Integer[getAppCount];
            dbPackageName = new String[getAppCount];
            dbMainActivity = new String[getAppCount];
            dbAppName = new String[getAppCount];
            dbAppVersion = new String[getAppCount];
            dbAppSourceDir = new String[getAppCount];
            dbAppDataDir = new String[getAppCount];
            dbAppSize = new Integer[getAppCount];
            dbInstalledDate = new String[getAppCount];
            dbIsPreload = new String[getAppCount];
            dbUpdatedDate = new String[getAppCount];

            arrIconName = new Drawable[getAppCount];
            arrAppSize = new String[getAppCount];
            arrUsedMemory = new Double[getAppCount];
            arrIdx = new int[getAppCount];
            arrAppType = new String[getAppCount];

            // One loading drawable instance is shared by every row until icons are replaced.
            Drawable drawableLoading = ResourcesCompat.getDrawable(mContext.getResources(), R.drawable.ic_app_loading, mContext.getTheme());

            // DB 결과 처리
            mCursor.moveToFirst();
            int i = 0;
            while (!mCursor.isAfterLast()) {
                db_ID[i] = mCursor.getInt(0);
                dbPackageName[i] = mCursor.getString(1);
                dbMainActivity[i] = mCursor.getString(2);
                dbAppName[i] = mCursor.getString(3);
                dbAppVersion[i] = mCursor.getString(4);
                dbAppDataDir[i] = mCursor.getString(6);
                dbAppSize[i] = mCursor.getInt(7);
                dbInstalledDate[i] = mCursor.getString(8);
                dbIsPreload[i] = mCursor.getString(9);
                dbUpdatedDate[i] = mCursor.getString(10);

                // dbAppSourceDir만 client에서 구함
                try {
                    // When the package is found, its sourceDir fills the source dir and
                    // versionCode replaces the stored version; when not found, the source dir
                    // stays null and the stored version is kept.
                    PackageInfo packageInfo = packageManager.getPackageInfo(dbPackageName[i], 0);
                    ApplicationInfo applicationInfo = packageInfo.applicationInfo;
                    if (applicationInfo != null) {
                        dbAppSourceDir[i] = applicationInfo.sourceDir;
                    } else {
                        dbAppSourceDir[i] = null;
                    }
                    dbAppVersion[i] = String.valueOf(packageInfo.versionCode);
                } catch (PackageManager.NameNotFoundException e) {
                    Logger.e(LOG_TAG1, LOG_TAG2, e);
                }

                arrIdx[i] = i;

                // 파일 Size
                if (dbAppSize[i] > 0) {
                    // Positive sizes go through Formatter.formatFileSize; a formatting failure,
                    // like a size of 0 or less, shows "n/a".
                    try {
                        arrAppSize[i] = Formatter.formatFileSize(requireActivity(), dbAppSize[i]);
                    } catch (Exception e) {
                        Logger.e(LOG_TAG1, LOG_TAG2, e);
                        arrAppSize[i] = "n/a";
                    }
                } else {
                    arrAppSize[i] = "n/a";
                }

                arrIconName[i] = drawableLoading;
                arrUsedMemory[i] = 0.0;

                if ("Y".equals(dbIsPreload[i])) {
                    arrAppType[i] = requireActivity().getString(R.string.text_app_install_type_01);
                } else {
                    arrAppType[i] = requireActivity().getString(R.string.text_app_install_type_02);
                }

                // The status text and the memory string, built from 0.0 as "0.0 MB", are the same
                // for every row.
                items.add(new AppListCustomObject(dbPackageName[i], dbMainActivity[i], dbAppName[i], arrIconName[i],
                        dbIsPreload[i], arrAppSize[i], "" + getString(R.string.text_status), arrUsedMemory[i] + " MB", dbAppDataDir[i],
                        dbInstalledDate[i], arrIdx[i], dbUpdatedDate[i], ""));

                i++;
                mCursor.moveToNext();
            }
            mCursor.close();
        } catch (Exception e) {
            Logger.e(LOG_TAG1, LOG_TAG2, e);
            error01 = e.getMessage();
        }

        // Return all data as array
        Object[] result = new Object[19];
        // Slot order is a contract with onLoadPageComplete, which casts each slot back by index;
        // adding or moving a value must change both.
        result[0] = items;
        result[1] = db_ID;
        result[2] = dbPackageName;
        result[3] = dbMainActivity;
        result[4] = dbAppName;
        result[5] = dbAppVersion;
        result[6] = dbAppSourceDir;
        result[7] = dbAppDataDir;
        result[8] = dbAppSize;
        result[9] = dbInstalledDate;
        result[10] = dbIsPreload;
        result[11] = dbUpdatedDate;
        result[12] = arrIconName;
        result[13] = arrAppSize;
        result[14] = arrUsedMemory;
        result[15] = arrIdx;
        result[16] = arrAppType;
        result[17] = getAppCount;
        result[18] = error01;
        return result;
    }

    // Main thread callback: Update UI after data load completes
    @SuppressWarnings("unchecked")
    private void onLoadPageComplete(DelayedProgressHelper progressHelper, Object[] result) throws Throwable {
        // If the fragment is gone or its activity finishing, the result is dropped. Otherwise the
        // fields are replaced together under mItemsLock, so the backup snapshot never sees a mix
        // of two loads, and the UI rebuild is posted to the view. The load time is logged in
        // seconds, e.g. 2350 ms logs 2.35.
        try {
            if (!isAdded() || getActivity() == null || getActivity().isFinishing()) {
                Logger.d(LOG_TAG1, LOG_TAG2, "Fragment not attached, skipping UI update");
                progressHelper.dismiss();
                if (BackgroundTaskLoadPage != null && !BackgroundTaskLoadPage.isDisposed()) {
                    BackgroundTaskLoadPage.dispose();
                }
                return;
            }

            // Extract result array
            var items = (ArrayList<AppListCustomObject>) result[0];
            var db_ID = (Integer[]) result[1];
            var dbPackageName = (String[]) result[2];
            var dbMainActivity = (String[]) result[3];
            var dbAppName = (String[]) result[4];
            var dbAppVersion = (String[]) result[5];
            var dbAppSourceDir = (String[]) result[6];
            var dbAppDataDir = (String[]) result[7];
            var dbAppSize = (Integer[]) result[8];
            var dbInstalledDate = (String[]) result[9];
            var dbIsPreload = (String[]) result[10];
            var dbUpdatedDate = (String[]) result[11];
            var arrIconName = (Drawable[]) result[12];
            var arrAppSize = (String[]) result[13];
            var arrUsedMemory = (Double[]) result[14];
            var arrIdx = (int[]) result[15];
            var arrAppType = (String[]) result[16];
            int getAppCount = (int) result[17];
            String error01 = (String) result[18];

            // 데이터 할당을 synchronized 안에서 처리
            synchronized (mItemsLock) {
                mItems = items;

                this.db_ID = db_ID;
                this.dbPackageName = dbPackageName;
                this.dbMainActivity = dbMainActivity;
                this.dbAppName = dbAppName;
                this.dbAppVersion = dbAppVersion;
                this.dbAppSourceDir = dbAppSourceDir;
                this.dbAppDataDir = dbAppDataDir;
                this.dbAppSize = dbAppSize;
                this.dbInstalledDate = dbInstalledDate;
                this.dbIsPreload = dbIsPreload;
                this.dbUpdatedDate = dbUpdatedDate;

                // UI 관련 데이터
                this.arrIconName = arrIconName;
                this.arrAppSize = arrAppSize;
                this.arrUsedMemory = arrUsedMemory;
                this.arrIdx = arrIdx;
                this.arrAppType = arrAppType;

                this.getAppCount = getAppCount;
                this.error01 = error01;
            }

            // UI 업데이트 (UI 스레드)
            if (getView() != null) {
                getView().post(() -> {
                    try {
                        if (isAdded() && getActivity() != null) {
                            updateUIWithData();
                        }
                    } catch (Exception e) {
                        Logger.e(LOG_TAG1, LOG_TAG2, e);
                    }
                });
            }

            mEnd01 = System.currentTimeMillis();
            String loadingTime = "LOADING TIME : " + (mEnd01 - mStart01) / 1000.0;
            Logger.d(LOG_TAG1, LOG_TAG2, "BackgroundTaskLoadPage() completed: " + loadingTime);

            progressHelper.dismiss();

            if (BackgroundTaskLoadPage != null && !BackgroundTaskLoadPage.isDisposed()) {
                BackgroundTaskLoadPage.dispose();
            }
        } catch (Exception e) {
            Logger.e(LOG_TAG1, LOG_TAG2, e);
            progressHelper.dismiss();
            return;
        }
    }

    /**
     * Logs, dismisses the progress and disposes; the list keeps its previous contents.
     */
    private void onLoadPageError(DelayedProgressHelper progressHelper, Throwable throwable) throws Throwable {
        Logger.e(LOG_TAG1, LOG_TAG2, throwable);
        progressHelper.dismiss();

        if (BackgroundTaskLoadPage != null && !BackgroundTaskLoadPage.isDisposed()) {
            BackgroundTaskLoadPage.dispose();
        }
    }

    // 앱 목록 기본 대표 아이콘 로드 및 UI 의 앱 정보 최신화 구동
    @SuppressLint({"StringFormatInvalid", "StringFormatMatches"})
    private void updateUIWithData() {
        // Shows a pending error toast, then in detailed view fills the header: the unused share is
        // getAppCount over totalAppCount times 100, truncated, so 12 of 80 gives 15; with an empty
        // tb_app_list, 0/0 is NaN in double math and casts to 0. It then builds the adapter from a
        // copy of mItems taken under the lock, sets the item click listener and restores the
        // scroll position.
        try {
            String localError01 = error01;
            if (localError01 != null) {
                Toast.makeText(requireActivity(), localError01, Toast.LENGTH_SHORT).show();
            }

            // 간단하게
            if (preferenceSimpleView) {
                linearLayoutDash.setVisibility(View.GONE);
            } else {
                linearLayoutDash.setVisibility(View.VISIBLE);
                ProgressBar mProgress = progressBarApp;

                try {
                    totalAppCount = getTotalAppCount();
                    int result = (int) (((double) getAppCount / totalAppCount) * 100);
                    mProgress.setMax(100);
                    mProgress.setProgressDrawable(ContextCompat.getDrawable(requireActivity(), R.drawable.progressbar_style3_01));
                    mProgress.setProgress(result);

                    textValueApp.setText(getAppCount + "/" + totalAppCount);

                    // Reference 사용할 데이터 조회
                    preferenceDataMinRegdate = prefsDefault.getLong("PREFERENCE_DATA_MIN_REGDATE", preferenceDataMinRegdate);

                    String strConvertedRegDate = CommonUtils.getDate(requireActivity(), preferenceDataMinRegdate);
                    Object[] objStr1 = {strConvertedRegDate};
                    textPageTitle.setText(getString(R.string.text_unused_text01, objStr1));
                } catch (Exception e) {
                    Logger.e(LOG_TAG1, LOG_TAG2, e);
                }
            }

            // Use synchronized copy of mItems for adapter
            ArrayList<AppListCustomObject> itemsCopy;
            synchronized (mItemsLock) {
                itemsCopy = new ArrayList<>(mItems);
            }

            try {
                // A non-empty result gets a real adapter and an icon loader posted to start after
                // this pass; an empty one gets a single placeholder row with empty package, no
                // icon and the no-items text, which getView shows as a name only.
                if (getAppCount > 0) {
                    m_adapter = new CustomAdapter(requireActivity(), itemsCopy);
                    setListAdapter(m_adapter);

                    // 아이콘 비동기 로드는 startAppListLoader()에서 시작됨
                    if (getView() != null) {
                        getView().post(() -> {
                            startAppListLoader();
                        });
                    }
                } else {    // empty adapter
                    ArrayList<AppListCustomObject> items = new ArrayList<>();
                    items.add(new AppListCustomObject("", "", getString(R.string.text_no_items3), null, "", "", "", "", "", "", 0, "", ""));
                    m_adapter = new CustomAdapter(requireActivity(), items);
                    setListAdapter(m_adapter);
                }

                // The adapter built just above emptied listItem, so a reload hides the footer to
                // match its all-unchecked rows.
                if (listItem.isEmpty()) {
                    buttonPanelSelect(1);
                }

                ListView listView = getListView();
                if (listView == null) return;
                listView.setOnItemClickListener(mItemClickListener);

                // 이전 스크롤 위치 복원
                try {
                    if (listviewPositionIndex > 0) {
                        listView.setSelectionFromTop(listviewPositionIndex, listviewPositionTop);
                    }
                } catch (Exception ignored) {
                }

            } catch (Exception e) {
                Logger.e(LOG_TAG1, LOG_TAG2, e);
            }
        } catch (Exception e) {
            Logger.e(LOG_TAG1, LOG_TAG2, e);
        }
    }

    // AppListLoader 시작
    private void startAppListLoader() {
        // Flags any previous loader cancelled and starts a new AppListLoader on mItems itself,
        // with currentHandler for its messages, all under mItemsLock so it cannot interleave with
        // refreshList or onDestroy.
        try {
            if (!isAdded()) return;

            synchronized (mItemsLock) {
                if (mAppListLoader != null) {
                    Logger.d(LOG_TAG1, LOG_TAG2, "updateUIWithData() - Cancelling old loader before starting new one");
                    mAppListLoader.cancel = true;
                }
                Logger.d(LOG_TAG1, LOG_TAG2, "updateUIWithData() - Starting new AppListLoader");
                mAppListLoader = new AppListLoader(mItems, currentHandler, requireActivity());
                mAppListLoader.start();
            }
        } catch (Exception e) {
            Logger.e(LOG_TAG1, LOG_TAG2, e);
        }
    }

    /**
     * 앱 정렬 방식 선택 다이얼로그
     */
    public void setAppSort() {
        // Maps the sort code to its index in array_app_sort_view, so both sort arrays must list
        // the codes in this order: NA, ND, IA, ID, UA, UD, SA, SD; an unknown code selects 0.
        // Picking an entry writes the matching array_app_sort_value entry, closes the dialog and
        // reloads; OK and Cancel only close it.
        int selectedValue = 0;
        switch (preferenceAppSort) {
            case "NA":
                selectedValue = 0;
                break;
            case "ND":
                selectedValue = 1;
                break;
            case "IA":
                selectedValue = 2;
                break;
            case "ID":
                selectedValue = 3;
                break;
            case "UA":
                selectedValue = 4;
                break;
            case "UD":
                selectedValue = 5;
                break;
            case "SA":
                selectedValue = 6;
                break;
            case "SD":
                selectedValue = 7;
                break;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        builder.setTitle(R.string.text_app_sort);
        builder.setSingleChoiceItems(R.array.array_app_sort_view, selectedValue, (dialog, which) -> {
            String[] choice = getResources().getStringArray(R.array.array_app_sort_value);
            // apply new setting
            SharedPreferences.Editor editor = prefsDefault.edit();
            editor.putString("PREFERENCE_APP_SORT", choice[which]);
            editor.apply();
            // close dialog
            dialog.dismiss();
            // refresh applist
            appDbSort = ApplicationUtils.getAppSort(choice[which]);
            refreshList("setAppSort()", "");
        }).setPositiveButton(android.R.string.ok, (dialog, id) -> {
        }).setNegativeButton(android.R.string.cancel, (dialog, id) -> {
        });
        builder.show();
    }

    /**
     * Bottom Banner AdMob 설정 메서드
     */
    private void showBannerAd() {
        // The banner manager is created once per view; showBannerIfAllowed is called on every
        // invocation.
        if (bannerAdManager == null) {
            bannerAdManager = new AdmobBannerManager(
                    this,
                    adContainerView,
                    "YOUR_ADMOB_BANNER_AD_UNIT_ID"
            );
        }
        bannerAdManager.showBannerIfAllowed();
    }
}
