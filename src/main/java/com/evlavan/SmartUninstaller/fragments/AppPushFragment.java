/*
 * Lists the installed apps that posted the most notifications over the last 30 days, with each
 * app's count and daily average, and lets the user narrow the list by system or user type and by
 * text search. loadPushAppData turns the stored push counts into fullList and a suggestion
 * dropdown, then calls searchAndFilter. searchAndFilter applies the current category in
 * preferenceAppViewKind and the search text to fullList and hands the result to the RecyclerView
 * adapter. The category buttons and the search action re-run only searchAndFilter, so they never
 * requery the store. Whether the list or a permission prompt is shown depends on
 * notification-listener access, checked when the view is built and on every resume, while a banner
 * ad follows the view, pause and resume lifecycle.
 */
package com.evlavan.SmartUninstaller.fragments;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.view.MenuProvider;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evlavan.SmartUninstaller.MainActivity;
import com.evlavan.SmartUninstaller.R;
import com.evlavan.SmartUninstaller.activities.AppSettingsActivity;
import com.evlavan.SmartUninstaller.dashboard.PushNotificationDbUtil;
import com.evlavan.SmartUninstaller.push.AppPushAdapter;
import com.evlavan.SmartUninstaller.utils.AdmobBannerManager;
import com.evlavan.SmartUninstaller.utils.CommonUtils;
import com.evlavan.SmartUninstaller.utils.CustomProgressDialog;
import com.evlavan.SmartUninstaller.utils.DelayedProgressHelper;
import com.evlavan.SmartUninstaller.utils.FirebaseAnalyticsManager;
import com.evlavan.SmartUninstaller.utils.GoogleMobileAdsConsentManager;
import com.evlavan.SmartUninstaller.utils.Logger;
import com.evlavan.SmartUninstaller.utils.SmartAppsUtils;

import java.util.ArrayList;
import java.util.List;

public class AppPushFragment extends Fragment {

    /**
     * Default shared preferences, read in onCreate for the list font size.
     */
    SharedPreferences prefsDefault;
    private final static String LOG_TAG1 = "AppPushFragment";
    private final static String LOG_TAG2 = "SAM";
    // 設定初始化總變數
    private GoogleMobileAdsConsentManager googleMobileAdsConsentManager;
    // 設定廣告版都元件
    private AdmobBannerManager bannerAdManager;
    private FrameLayout adContainerView;
    private RecyclerView recyclerView;
    private AppPushAdapter adapter;
    boolean preferenceSimpleView;
    TextView txtEmpty;
    private LinearLayout layoutNotificationPermission;
    private TextView txtNotificationPermission;
    private Button btnNotificationPermission;
    private AutoCompleteTextView autoCompleteTextView;
    private Button buttonAll;
    private Button buttonSystem;
    private Button buttonUser;
    private ImageButton buttonSearch;
    /**
     * Every row from the last load, with no filter applied; starts empty and is replaced as a
     * whole by loadPushAppData, so searchAndFilter shows nothing until a load has run.
     */
    private List<AppPushAdapter.PushAppInfo> fullList = new ArrayList<>();
    private String filteredType = "all";
    /**
     * Current category: "0" shows all apps, "1" only system apps, "2" only user apps;
     * searchAndFilter and updateButtonColors both read it.
     */
    private String preferenceAppViewKind = "0";
    /**
     * Item ids for the options menu, matched in onMenuItemSelected.
     */
    private static final int MENU_SETTINGS = 1007;
    private static final int MENU_RECOMMEND = 1008;
    /**
     * Font size as a string, read once in onCreate and passed to the adapter when the view is
     * built, so a change made elsewhere shows only after this fragment is created again.
     */
    private String preferenceFontsizeOutput;

    @Override // androidx.fragment.app.Fragment
    public void onCreate(Bundle savedInstanceState) {
        Logger.d(LOG_TAG1, LOG_TAG2, "onCreate()");
        super.onCreate(savedInstanceState);
        // The default "15" applies when the user never set a font size.
        prefsDefault = PreferenceManager.getDefaultSharedPreferences(requireContext());
        // 初始化使用者字型大小設定
        preferenceFontsizeOutput = prefsDefault.getString("PREFERENCE_FONTSIZE_OUTPUT", "15");
        // 初始化Google_UMP同意表單
        googleMobileAdsConsentManager = GoogleMobileAdsConsentManager.getInstance(requireActivity());
        // These calls only log the consent state; nothing here acts on them.
        Logger.d(LOG_TAG1, LOG_TAG2, "onCreate() ADS UMP SDK:" + "isGDPR()->" + googleMobileAdsConsentManager.isGDPR(requireActivity()));
        Logger.d(LOG_TAG1, LOG_TAG2, "onCreate() ADS UMP SDK:" + "canRequestAds()->" + googleMobileAdsConsentManager.canRequestAds());
        // 檢查是否已取得同意
        Logger.d(LOG_TAG1, LOG_TAG2, "onCreate() ADS UMP SDK:" + "isPrivacyOptionsRequired()->" + googleMobileAdsConsentManager.isPrivacyOptionsRequired());
    }

    @Override // androidx.fragment.app.Fragment
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // inflater + layout
        View view = inflater.inflate(R.layout.fragment_app_push, container, false);

        // 建立ProgressDialog
        CustomProgressDialog mProgressDialog = (CustomProgressDialog) CommonUtils.CustomProgressDialog(requireActivity());

        // 延遲顯示載入
        DelayedProgressHelper delayedProgressHelper = new DelayedProgressHelper(
                () -> {
                    // The show callback runs after the delay, when the activity may be gone, so it
                    // checks that the activity is still there and not finishing; any error from
                    // showing is logged rather than thrown.
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        try {
                            mProgressDialog.show();
                        } catch (Exception e) {
                            Logger.e(LOG_TAG1, LOG_TAG2, e);
                        }
                    }
                },
                () -> {
                    // Dismiss only a dialog that actually appeared, since the load can finish
                    // before the 600 ms delay has passed.
                    if (mProgressDialog.isShowing()) {
                        try {
                            mProgressDialog.dismiss();
                        } catch (Exception e) {
                            Logger.e(LOG_TAG1, LOG_TAG2, e);
                        }
                    }
                },
                600L // 指定延遲
        );
        // Starts the 600 ms timer; the dismiss at the end of this method follows the synchronous
        // load, so the dialog covers only a load that runs longer than the delay.
        delayedProgressHelper.showDelayed();
        // 初始化權限提示區塊元件
        layoutNotificationPermission = view.findViewById(R.id.layoutNotificationPermission);
        txtNotificationPermission = view.findViewById(R.id.txtNotificationPermission);
        btnNotificationPermission = view.findViewById(R.id.btnNotificationPermission);
        // 初始化元件(RecyclerView)
        txtEmpty = view.findViewById(R.id.txtEmpty);
        recyclerView = view.findViewById(R.id.recyclerView);
        // The adapter gets the font size now, so its rows use the value read in onCreate.
        adapter = new AppPushAdapter(preferenceFontsizeOutput);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        // DividerItemDecoration — 不要加太多
        DividerItemDecoration divider = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        divider.setDrawable(ContextCompat.getDrawable(getContext(), R.drawable.list_divider));
        recyclerView.addItemDecoration(divider);
        // 初始化元件(新搜尋版面)
        autoCompleteTextView = view.findViewById(R.id.autoCompleteTextView);
        buttonAll = view.findViewById(R.id.buttonAll);
        buttonSystem = view.findViewById(R.id.buttonSystem);
        buttonUser = view.findViewById(R.id.buttonUser);
        buttonSearch = view.findViewById(R.id.buttonSearch);
        // 預設: 全部 (0)
        preferenceAppViewKind = "0";
        // Colors follow preferenceAppViewKind, so they are set after it is reset to "0" and before
        // any click can change it.
        updateButtonColors(); // 初始化大多數Button文字顏色
        // Button - 全部
        buttonAll.setOnClickListener(v -> {
            // Each category button sets its kind, recolors all three buttons, clears the search
            // text so the whole category shows, then refilters fullList without reloading it.
            preferenceAppViewKind = "0";
            updateButtonColors();
            autoCompleteTextView.setText("");  // 清空搜尋字串
            searchAndFilter();  // 執行過濾
        });
        // Button - 系統
        buttonSystem.setOnClickListener(v -> {
            preferenceAppViewKind = "1";
            updateButtonColors();
            autoCompleteTextView.setText("");  // 清空搜尋字串
            searchAndFilter();  // 執行過濾
        });
        // Button - 使用者
        buttonUser.setOnClickListener(v -> {
            preferenceAppViewKind = "2";
            updateButtonColors();
            autoCompleteTextView.setText("");  // 清空搜尋字串
            searchAndFilter();  // 執行過濾
        });
        // Button - 搜尋圼型點擊事件
        buttonSearch.setOnClickListener(v -> searchAndFilter());  // 根據搜尋字串進行過濾
        // EditText - 搜尋文字點擊事件(鍵盤之Enter)
        autoCompleteTextView.setOnEditorActionListener((v, actionId, event) -> {
            // Returning false leaves the action unconsumed, so the keyboard's default handling of
            // Enter still runs after the filter.
            searchAndFilter();
            return false;
        });
        // RecyclerView要執行的工作放這裡
        loadPushAppData(); // 首次載入清單
        // Runs after the first load; when access is granted it loads the list again, otherwise it
        // hides both the list and the empty text behind the permission prompt.
        checkAndShowNotificationPermission(); // 檢查通知權限
        // 關閉載入畫面元件
        delayedProgressHelper.dismiss();
        // 傳回其View
        return view;
    }

    /**
     * Shows the list or the permission prompt depending on notification-listener access; onResume
     * calls it again, so the screen updates when the user comes back from settings.
     */
    private void checkAndShowNotificationPermission() {
        if (isNotificationListenerEnabled()) {
            // ✅回復使用通知
            layoutNotificationPermission.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            loadPushAppData(); // 重新讀取資料
        } else {
            // ⚡要開啟通知權限
            layoutNotificationPermission.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            txtEmpty.setVisibility(View.GONE);
            // 點開設定頁面
            View.OnClickListener openSettings = v -> startActivity(new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS));
            // The text and the button share one listener, and both open the system
            // notification-listener settings page.
            txtNotificationPermission.setOnClickListener(openSettings);
            btnNotificationPermission.setOnClickListener(openSettings);
        }
    }

    /**
     * Reads the secure setting that holds the enabled notification listeners; a null setting
     * counts as disabled, otherwise access is granted when this package's name appears anywhere in
     * the string.
     */
    private boolean isNotificationListenerEnabled() {
        String pkgName = requireContext().getPackageName();
        String flat = Settings.Secure.getString(requireContext().getContentResolver(), "enabled_notification_listeners");
        return flat != null && flat.contains(pkgName);
    }

    // SmartUninstaller採用的是即時以ApplictionInfo去取得正確的值
    private void loadPushAppData() {
        // DAYS is both the query window and the divisor for the daily average, so changing it
        // changes both together.
        final int DAYS = 30;
        final int MAX_APPS = 1000;
        // Up to 1000 apps come back with their pushes of the last 30 days, the most first.
        List<PushNotificationDbUtil.PushAppCount> topPushApps = PushNotificationDbUtil.getTopPushApps(requireContext(), DAYS, MAX_APPS);
        // 透過遠遠查找熱門前 n 名 app的資料
        List<AppPushAdapter.PushAppInfo> appPushInfoList = new ArrayList<>();
        // 下面是供搜尋用AutoCompleteText的清單資料
        List<String> suggestionList = new ArrayList<>();
        // 透過Package Manager去利用得到對應的圖示、標籤及包名
        PackageManager packageManager = requireContext().getPackageManager();
        // This app's own notifications are skipped so it does not list itself.
        String ownPackageName = requireContext().getPackageName();
        // Rows keep the order from the store, most pushes first, and searchAndFilter preserves
        // that order in every filtered view.
        for (PushNotificationDbUtil.PushAppCount entry : topPushApps) {
            // Each entry is looked up live in PackageManager for its icon, label and FLAG_SYSTEM
            // bit. A package that is no longer installed throws NameNotFoundException and is
            // dropped, so the list can hold fewer rows than the store returned. Example: 45 pushes
            // give 45 / 30 = 1.5 per day.
            try {
                // ① 跳過自己SmartUninstaller的推播資料
                if (entry.packageName.equals(ownPackageName)) continue;
                // ② 透過ApplicationInfo去取得正確的值 <- 要把目前ParckageName當成參數輸入
                ApplicationInfo appInfo = packageManager.getApplicationInfo(entry.packageName, 0);
                // 透過ApplicationInfo去取得圖示
                Drawable icon = packageManager.getApplicationIcon(appInfo);
                // 透過ApplicationInfo去取得標籤
                String label = packageManager.getApplicationLabel(appInfo).toString();
                // 取得推播數量、比例
                int count = entry.count;
                // The pushes of the 30-day window divided by its 30 days: the daily average
                // that the row shows.
                float avgPushCountPerDay = (float) count / DAYS;
                // 判斷App類型(系統/使用者)
                boolean isSystemApp = (appInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
                // 將所有資料放入清單(SmartUninstaller版本要加上App分類)
                appPushInfoList.add(new AppPushAdapter.PushAppInfo(icon, label, entry.packageName, count, avgPushCountPerDay, isSystemApp));
                // Both the label and the package name go into the suggestions, so the dropdown
                // offers either; searchAndFilter matches against both.
                suggestionList.add(label); // 顯示名稱
                suggestionList.add(entry.packageName); // 包名
            } catch (PackageManager.NameNotFoundException e) {
                // 已不存在的 App 直接略過
            }
        }
        // 二次轉存一份整體清單(給searchAndFilter()用)
        fullList = appPushInfoList;
        // 設定給AutoCompleteText的搜尋清單資料
        ArrayAdapter<String> suggestionAdapter = new ArrayAdapter<>(requireContext(), android.R.layout.simple_dropdown_item_1line, suggestionList);
        // A new suggestion adapter is set on each load, so the dropdown always matches the latest
        // fullList.
        autoCompleteTextView.setAdapter(suggestionAdapter);
        // 執行搜尋功能
        searchAndFilter();  // ✅ 這會自動套用目前的搜尋字串與分類，洗出最終清單，submit給RecyclerView
    }

    /**
     * Builds the visible list from fullList using the trimmed, lower-cased search text and the
     * current category. An empty query matches every row; otherwise the text must appear in the
     * lower-cased label or package name. Example: query "mail" with kind "2" keeps a user app
     * labelled "Mail Box" and skips a system app with the same label.
     */
    private void searchAndFilter() {
        // 取得目前搜尋字串
        String query = autoCompleteTextView.getText().toString().trim().toLowerCase();
        // 為乘裝要顯示的清單
        List<AppPushAdapter.PushAppInfo> filteredList = new ArrayList<>();
        // The loop always reads from fullList, so narrowing and then widening the filter brings
        // rows back.
        for (AppPushAdapter.PushAppInfo app : fullList) {  // fullList 是原始完整資料
            boolean matchesQuery = query.isEmpty()
                    || (app.label != null && app.label.toLowerCase().contains(query))
                    || (app.packageName != null && app.packageName.toLowerCase().contains(query));
            // 根據類型篩選(系統、使用者或全部)
            switch (preferenceAppViewKind) {
                // A continue here skips the row before the query check; any kind other than "1" or
                // "2", including "0", keeps every type.
                case "1": // 系統
                    if (!app.isSystemApp) continue;
                    break;
                case "2": // 使用者
                    if (app.isSystemApp) continue;
                    break;
            }
            // A row is added only when it passed the category check and also matches the query.
            if (matchesQuery)
                filteredList.add(app);
        }
        // 更新畫面
        adapter.submitList(filteredList);
        // 判斷是否顯示空白提示
        if (filteredList.isEmpty()) {
            // An empty result, whether from no data or from the filter, hides the list and shows
            // the no-items text instead.
            recyclerView.setVisibility(View.GONE);
            txtEmpty.setVisibility(View.VISIBLE);
            txtEmpty.setText(getString(R.string.text_no_items));
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            txtEmpty.setVisibility(View.GONE);
        }
    }

    /**
     * 建立設定OptionsMenu(選項功能表)
     **/
    private void setupMenu() {
        // Adds the settings and recommend items to the host activity's menu for as long as this
        // fragment's view is resumed.
        MenuProvider mMenuProvider = new MenuProvider() {
            @Override
            public void onCreateMenu(@NonNull Menu menu, @NonNull MenuInflater menuInflater) {
                // 先清除所有舊有的menu item內容
                menu.clear();
                Logger.d(LOG_TAG1, LOG_TAG2, "setupMenu()");
                // menu.clear above runs first, so building the menu again does not add these items
                // a second time.
                menu.add(Menu.NONE, MENU_SETTINGS, Menu.NONE, CommonUtils.stringFirstUpper(getString(R.string.text_menu_settings)));
                menu.add(Menu.NONE, MENU_RECOMMEND, Menu.NONE, CommonUtils.stringFirstUpper(getString(R.string.text_menu_recommend)));
            }

            @Override
            public boolean onMenuItemSelected(@NonNull MenuItem menuItem) {
                int itemId = menuItem.getItemId();
                // Recommend hands off to SmartAppsUtils with the activity, and settings opens
                // AppSettingsActivity; both report the item as handled.
                if (itemId == MENU_RECOMMEND) {
                    SmartAppsUtils.linkAppShare(requireActivity());
                    return true;
                } else if (itemId == MENU_SETTINGS) {
                    Intent intentSettings = new Intent(requireActivity(), AppSettingsActivity.class);
                    startActivity(intentSettings);
                    return true;
                }
                // Returning false for any other id lets other menu providers or the activity
                // handle it.
                return false;
            }
        };
        // Tied to the view lifecycle owner at RESUMED, so the items appear only while the view is
        // resumed and are removed with the view.
        requireActivity().addMenuProvider(mMenuProvider, getViewLifecycleOwner(), Lifecycle.State.RESUMED);
    }

    // Method: 套用按鈕的顏色(這個Method不在MenuProvider內
    private void updateButtonColors() {
        // Exactly one of the three buttons gets the selected color, the one matching
        // preferenceAppViewKind; an unknown kind leaves all three unselected.
        int selectedColor = ContextCompat.getColor(requireActivity(), R.color.colorSelected);
        int unselectedColor = ContextCompat.getColor(requireActivity(), R.color.colorUnselected);
        buttonAll.setTextColor("0".equals(preferenceAppViewKind) ? selectedColor : unselectedColor);
        buttonSystem.setTextColor("1".equals(preferenceAppViewKind) ? selectedColor : unselectedColor);
        buttonUser.setTextColor("2".equals(preferenceAppViewKind) ? selectedColor : unselectedColor);
    }

    // 初始化廣告版都
    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        // Sets up the options menu and the banner ad once the view exists, because both need the
        // view lifecycle owner or the container.
        Logger.d(LOG_TAG1, LOG_TAG2, "onViewCreated()");
        super.onViewCreated(view, savedInstanceState);
        // OptionsMenu(選項功能表)
        setupMenu();
        // Find the Container View in the layout.
        adContainerView = requireView().findViewById(R.id.ad_view_container);
        // Post in the parent's message queue to make sure the container View
        // has its dimensions initialized prior to loading a banner ad.
        adContainerView.post(() -> {
            // The manager is created once per view and released in onDestroyView, so a later view
            // creation gets a manager holding the new container view.
            if (bannerAdManager == null) {
                // The manager is built only when none exists, with this fragment and the current
                // container view.
                bannerAdManager = new AdmobBannerManager(this, adContainerView, "YOUR_ADMOB_BANNER_AD_UNIT_ID");
            }
            // Display is left to the manager's showBannerIfAllowed, which runs after the container
            // has been laid out.
            bannerAdManager.showBannerIfAllowed();
        });
    }

    @Override
    public void onDestroyView() {
        // Destroy and then clear the manager, so the next onViewCreated builds a fresh one for the
        // new container instead of reusing one bound to a discarded view.
        if (bannerAdManager != null) {
            bannerAdManager.destroy();
            bannerAdManager = null;
        }
        super.onDestroyView();
    }

    // 刪除廣告版都
    @Override
    public void onDestroy() {
        Logger.d(LOG_TAG1, LOG_TAG2, "onDestroy()");
        // Destroys the banner manager if one is still held.
        if (bannerAdManager != null) {
            bannerAdManager.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        Logger.d(LOG_TAG1, LOG_TAG2, "onPause()");
        // Pauses the banner while the fragment is not in the foreground; onResume resumes it.
        if (bannerAdManager != null) {
            bannerAdManager.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        // On every resume this rechecks access and, when it is granted, reloads the list from the
        // store. It also sets the title, marks the drawer item through MainActivity and logs a
        // screen view.
        Logger.d(LOG_TAG1, LOG_TAG2, "onResume()");
        super.onResume();
        // This reload lets newly granted access, or pushes that arrived since the last load, show
        // without rebuilding the view.
        checkAndShowNotificationPermission(); // ✅ 每次回到這個頁面都檢查
        try {
            // 可以從 Resource 或任何地方取得字串
            String newTitle = getString(R.string.sub_menu_17);
            // 取得宿主 Activity (假設是 MainActivity)
            ((MainActivity) requireActivity()).setActionBarTitle(newTitle);
        } catch (Exception e) {
            Logger.e(LOG_TAG1, LOG_TAG2, e);
        }
        // 切換主頁面左邊選單
        ((MainActivity) requireActivity()).setDrawerMenuChecked(R.id.left_main_menu_17);
        // Firebase: 紀錄頁面切換路徑
        FirebaseAnalyticsManager.getInstance(requireContext()).logScreenView("APPMGR_AppPushFragment", "APPMGR_AppPushFragment");
        // The manager may not exist yet on the first resume, because it is created in a posted
        // runnable.
        if (bannerAdManager != null) {
            bannerAdManager.resume();
        }
    }

}
