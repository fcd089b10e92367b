/*
 * 설치된 앱 전체 목록 화면. tb_app_list 의 앱을 All/System/User 로 거르고 PREFERENCE_APP_SORT 순서로
 * 보여주며, 이름 검색(자동완성), 대시보드(목록/전체 앱 수, 내부/외부 저장소), 체크한 앱의 즐겨찾기 추가와
 * APK 백업, 길게 눌러 실행/삭제/스토어/앱 정보를 제공한다.
 * Arguments are optional: "filterType" (ALL, SYSTEM or USER) replaces the stored view kind,
 * "searchMode" "Y" focuses the search box, and a non-empty "searchQuery" is searched at once.
 */
package com.evlavan.SmartUninstaller.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.format.Formatter;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.view.MenuProvider;
import androidx.fragment.app.ListFragment;
import androidx.lifecycle.Lifecycle;
import androidx.preference.PreferenceManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.evlavan.SmartUninstaller.MainActivity;
import com.evlavan.SmartUninstaller.R;
import com.evlavan.SmartUninstaller.activities.AppDetailsActivity;
import com.evlavan.SmartUninstaller.activities.AppSettingsActivity;
import com.evlavan.SmartUninstaller.classes.AppListCustomObject;
import com.evlavan.SmartUninstaller.classes.AppListLoader;
import com.evlavan.SmartUninstaller.classes.AppListViewHolder;
import com.evlavan.SmartUninstaller.classes.Item;
import com.evlavan.SmartUninstaller.databinding.FragmentAppListBinding;
import com.evlavan.SmartUninstaller.databinding.FragmentAppListItemBinding;
import com.evlavan.SmartUninstaller.db.DbManager;
import com.evlavan.SmartUninstaller.utils.AdmobBannerManager;
import com.evlavan.SmartUninstaller.utils.ApplicationUtils;
import com.evlavan.SmartUninstaller.utils.Common;
import com.evlavan.SmartUninstaller.utils.CommonUtils;
import com.evlavan.SmartUninstaller.utils.DelayedProgressHelper;
import com.evlavan.SmartUninstaller.utils.FileUtils;
import com.evlavan.SmartUninstaller.utils.FirebaseAnalyticsManager;
import com.evlavan.SmartUninstaller.utils.Logger;
import com.evlavan.SmartUninstaller.utils.SmartAppsUtils;
import com.evlavan.SmartUninstaller.utils.StorageUtils;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Click listener of the search, filter and footer buttons and swipe-refresh listener of the list.
 */
public class AppListFragment extends ListFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    private static final String LOG_TAG1 = "AppListFragment";
    private static final String LOG_TAG2 = "SAM";

    /**
     * What-code AppListLoader posts for every row whose icon it loaded.
     */
    public static final int MESSAGE_ICON_CHANGED = 502;

    private static final int MENU_APP_SORT = Menu.FIRST;
    private static final int MENU_SIMPLE_VIEW = Menu.FIRST + 10004;
    private static final int MENU_SETTINGS = Menu.FIRST + 1006;
    private static final int MENU_RECOMMEND = Menu.FIRST + 1007;

    Context mContext;
    SharedPreferences prefsDefault;
    InputMethodManager imm;
    private FragmentAppListBinding binding;
    CustomAdapter m_adapter;
    private AppListLoader mAppListLoader;
    Disposable BackgroundTaskLoadPage;
    private AdmobBannerManager bannerAdManager;
    ListAdapter applicationAdapterWithIcon;

    /**
     * "0" all, "1" preloaded (IS_PRELOAD = 'Y'), "2" user apps; kept in step with PREFERENCE_APP_VIEW_KIND.
     */
    String mAppViewKind = "0";
    /**
     * "SEARCH" with a non-empty mQuery, otherwise "LIST" with an empty one; set only by refreshList.
     */
    String mMode = "LIST";
    String mQuery = "";
    String preferenceAppSort;
    String preferenceAppClickAction;
    String preferenceFontsizeOutput;
    boolean preferenceSimpleView;

    // 아이콘 로딩 완료 메시지를 받아 목록을 다시 그린다.
    private final Handler currentHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            if (msg.what == MESSAGE_ICON_CHANGED && isAdded() && m_adapter != null) {
                m_adapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * The uninstaller reports only a result code, so the package saved by execDeletePackage is
     * checked instead: once it is no longer installed its rows leave tb_favorite_app_list and
     * tb_app_list and the list reloads.
     */
    final ActivityResultLauncher<Intent> activityResultLauncherUninstall = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), result -> {
                Logger.d(LOG_TAG1, LOG_TAG2, "onActivityResult(1000) - result.getResultCode():" + result.getResultCode());
                try {
                    String packageNameRemoved = prefsDefault.getString("PREFERENCE_FOR_CALLBACK_DELETE_PACKAGE_1000", "");
                    if (packageNameRemoved.isEmpty() || isPackageInstalled(packageNameRemoved)) {
                        return;
                    }
                    prefsDefault.edit().putString("PREFERENCE_FOR_CALLBACK_DELETE_PACKAGE_1000", "").apply();

                    String[] whereArgs = {packageNameRemoved};
                    DbManager db = DbManager.getInstance(mContext);
                    db.deleteRow(LOG_TAG1, "tb_favorite_app_list", "PACKAGE_NAME = ?", whereArgs);
                    db.deleteRow(LOG_TAG1, "tb_app_list", "PACKAGE_NAME = ?", whereArgs);
                    Logger.d(LOG_TAG1, LOG_TAG2, "onActivityResult(1000) package removed : " + packageNameRemoved);

                    refreshList(mMode, mQuery);
                } catch (Exception e) {
                    Logger.e(LOG_TAG1, LOG_TAG2, e);
                }
            });

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.d(LOG_TAG1, LOG_TAG2, "onCreate()");
        super.onCreate(savedInstanceState);

        mContext = requireActivity().getApplicationContext();
        prefsDefault = PreferenceManager.getDefaultSharedPreferences(mContext);
        imm = (InputMethodManager) requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.d(LOG_TAG1, LOG_TAG2, "onCreateView()");
        binding = FragmentAppListBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        Logger.d(LOG_TAG1, LOG_TAG2, "onViewCreated()");
        super.onViewCreated(view, savedInstanceState);
        setupMenu();

        // filterType 인자가 있으면 보기 종류로 바꿔 저장하고, 없으면 저장된 보기 종류를 쓴다.
        Bundle args = getArguments();
        String filterType = args == null ? null : args.getString("filterType");
        if (filterType != null) {
            changeAdvisor(filterType.equals("SYSTEM") ? 1 : filterType.equals("USER") ? 2 : 0);
        }
        mAppViewKind = prefsDefault.getString("PREFERENCE_APP_VIEW_KIND", "0");

        binding.mainLayout.setBackgroundResource(R.drawable.content_bg_01);
        binding.appFooter.setVisibility(View.GONE);
        binding.swipeLayout.setOnRefreshListener(this);
        binding.swipeLayout.setColorSchemeResources(android.R.color.holo_orange_light, android.R.color.holo_red_light,
                android.R.color.holo_green_light, android.R.color.holo_blue_bright);
        for (View button : new View[]{binding.buttonSearch, binding.buttonAll, binding.buttonSystem, binding.buttonUser,
                binding.buttonFavorites, binding.buttonBackup, binding.buttonCancel}) {
            button.setOnClickListener(this);
        }
        binding.list.setOnItemClickListener((parent, v, position, id) -> handleItemClick(position));
        binding.list.setOnItemLongClickListener((parent, v, position, id) -> handleItemLongClick(position));

        // 검색창: 자동완성 선택, 키보드 완료, 검색 버튼 모두 입력된 이름으로 검색한다.
        binding.autoCompleteTextView.setAdapter(new ArrayAdapter<>(requireActivity(), R.layout.custom_auto_complete_layout, getAppListForAutoComplete()));
        binding.autoCompleteTextView.setOnItemClickListener((parent, v, position, id) -> search());
        binding.autoCompleteTextView.setOnEditorActionListener((v, actionId, event) -> {
            if ((actionId & EditorInfo.IME_MASK_ACTION) == EditorInfo.IME_ACTION_DONE) {
                search();
                return true;
            }
            return false;
        });

        // Long-press command dialog; the order of array_app_command_management must match the
        // which values handled in handleItemLongClick: run, uninstall, store page, app info.
        String[] commands = getResources().getStringArray(R.array.array_app_command_management);
        Item[] items = {
                new Item(commands[0], R.drawable.ic_directions_run_24px),
                new Item(commands[1], R.drawable.ic_delete_24px),
                new Item(commands[2], R.drawable.ic_shop_24px),
                new Item(commands[3], R.drawable.ic_info_24px)
        };
        applicationAdapterWithIcon = new ArrayAdapter<Item>(requireActivity(), R.layout.select_dialog_item_01, items) {
            @NonNull
            @Override
            public View getView(int position, View convertView, @NonNull ViewGroup parent) {
                if (convertView == null) {
                    convertView = LayoutInflater.from(getContext()).inflate(R.layout.select_dialog_item_01, parent, false);
                }
                ((TextView) convertView.findViewById(R.id.title)).setText(items[position].text);
                ((ImageView) convertView.findViewById(R.id.icon)).setImageResource(items[position].icon);
                return convertView;
            }
        };

        // The first load is posted: the screen this one replaces closes the shared database
        // handle in its onDestroyView, which runs after this method within the same transaction.
        String searchQuery = args == null ? null : args.getString("searchQuery");
        if (searchQuery != null && !searchQuery.isEmpty()) {
            binding.autoCompleteTextView.setText(searchQuery, false);
            view.post(() -> refreshList("SEARCH", searchQuery));
        } else {
            view.post(() -> refreshList("", ""));
        }
        if (args != null && "Y".equals(args.getString("searchMode"))) {
            binding.autoCompleteTextView.requestFocus();
        }

        bannerAdManager = new AdmobBannerManager(this, binding.adViewContainer, "YOUR_ADMOB_BANNER_AD_UNIT_ID");
        bannerAdManager.showBannerIfAllowed();
    }

    /**
     * Re-reads the preferences the settings screen can change, so they apply on return.
     */
    @Override
    public void onStart() {
        Logger.d(LOG_TAG1, LOG_TAG2, "onStart()");
        super.onStart();
        preferenceFontsizeOutput = prefsDefault.getString("PREFERENCE_FONTSIZE_OUTPUT", "15");
        preferenceAppClickAction = prefsDefault.getString("PREFERENCE_APP_CLICK_ACTION", "0");
    }

    @Override
    public void onResume() {
        Logger.d(LOG_TAG1, LOG_TAG2, "onResume()");
        super.onResume();
        updateTitle();
        ((MainActivity) requireActivity()).setDrawerMenuChecked(R.id.left_main_menu_01);
        FirebaseAnalyticsManager.getInstance(requireContext()).logScreenView("APPMGR_AppListFragment", "APPMGR_AppListFragment");
        bannerAdManager.resume();
    }

    @Override
    public void onPause() {
        Logger.d(LOG_TAG1, LOG_TAG2, "onPause()");
        bannerAdManager.pause();
        super.onPause();
    }

    /**
     * Stops the page load and the icon loader and destroys the banner, all of which belong to this view.
     */
    @Override
    public void onDestroyView() {
        Logger.d(LOG_TAG1, LOG_TAG2, "onDestroyView()");
        if (BackgroundTaskLoadPage != null) {
            BackgroundTaskLoadPage.dispose();
        }
        if (mAppListLoader != null) {
            mAppListLoader.cancel = true;
        }
        bannerAdManager.destroy();
        binding = null;
        super.onDestroyView();
    }

    @Override
    public void onRefresh() {
        refreshList(mMode, mQuery);
        binding.swipeLayout.setRefreshing(false);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.buttonAll || id == R.id.buttonSystem || id == R.id.buttonUser) {
            // 보기 종류를 바꾸면 검색을 끝내고 다시 조회한다.
            imm.hideSoftInputFromWindow(binding.autoCompleteTextView.getWindowToken(), 0);
            binding.autoCompleteTextView.setText("");
            changeAdvisor(id == R.id.buttonSystem ? 1 : id == R.id.buttonUser ? 2 : 0);
            refreshList("", "");
        } else if (id == R.id.buttonSearch) {
            search();
        } else if (id == R.id.buttonFavorites) {
            addFavorites();
        } else if (id == R.id.buttonBackup) {
            doBackup();
        } else if (id == R.id.buttonCancel) {
            Arrays.fill(m_adapter.isCheckedConfirm, false);
            m_adapter.notifyDataSetChanged();
            getCheckedBoxStatus();
        }
    }

    private void search() {
        imm.hideSoftInputFromWindow(binding.autoCompleteTextView.getWindowToken(), 0);
        refreshList("SEARCH", binding.autoCompleteTextView.getText().toString());
    }

    /**
     * Stores the view kind (0 all, 1 system, 2 user) in the field and in PREFERENCE_APP_VIEW_KIND.
     */
    public void changeAdvisor(int advisorNum) {
        mAppViewKind = "" + advisorNum;
        prefsDefault.edit().putString("PREFERENCE_APP_VIEW_KIND", mAppViewKind).apply();
    }

    /**
     * Single entry point for loading the list; a "SEARCH" with an empty query loads the plain list.
     */
    public void refreshList(String mode, String query) {
        Logger.d(LOG_TAG1, LOG_TAG2, "refreshList() - mode, query : " + mode + ", " + query);
        boolean isSearch = mode.equals("SEARCH") && !query.isEmpty();
        mMode = isSearch ? "SEARCH" : "LIST";
        mQuery = isSearch ? query : "";
        preferenceAppSort = prefsDefault.getString("PREFERENCE_APP_SORT", "NA");
        preferenceSimpleView = prefsDefault.getBoolean("PREFERENCE_SIMPLE_VIEW", false);

        int selected = ContextCompat.getColor(requireActivity(), R.color.colorSelected);
        int unselected = ContextCompat.getColor(requireActivity(), R.color.colorUnselected);
        binding.buttonAll.setTextColor(mAppViewKind.equals("1") || mAppViewKind.equals("2") ? unselected : selected);
        binding.buttonSystem.setTextColor(mAppViewKind.equals("1") ? selected : unselected);
        binding.buttonUser.setTextColor(mAppViewKind.equals("2") ? selected : unselected);
        updateTitle();

        BackgroundTaskLoadPage();
    }

    // 타이틀: 메뉴명 - 보기 종류 (& 검색)
    private void updateTitle() {
        int viewKindName = mAppViewKind.equals("1") ? R.string.text_app_install_type_01
                : mAppViewKind.equals("2") ? R.string.text_app_install_type_02 : R.string.text_all;
        String titleSuffix = getString(R.string.text_seperator) + getString(viewKindName)
                + (mMode.equals("SEARCH") ? " & " + getString(R.string.text_search) : "");
        ((MainActivity) requireActivity()).setActionBarTitle(getString(R.string.sub_menu_01) + titleSuffix.toUpperCase());
    }

    /**
     * Drops the previous load and icon loader, then queries on an io thread behind a progress
     * dialog that shows only if the load takes longer than 600 ms.
     */
    private void BackgroundTaskLoadPage() {
        if (BackgroundTaskLoadPage != null) {
            BackgroundTaskLoadPage.dispose();
        }
        if (mAppListLoader != null) {
            mAppListLoader.cancel = true;
            mAppListLoader = null;
        }

        Dialog progressDialog = CommonUtils.CustomProgressDialog(requireActivity());
        DelayedProgressHelper progressHelper = new DelayedProgressHelper(
                () -> {
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        progressDialog.show();
                    }
                },
                () -> {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                },
                600L
        );
        progressHelper.showDelayed();

        String viewKind = mAppViewKind;
        String query = mQuery;
        String sort = preferenceAppSort;
        BackgroundTaskLoadPage = Observable.fromCallable(() -> loadPageInBackground(viewKind, query, sort))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(progressHelper::dismiss)
                .subscribe(this::onLoadPageComplete, throwable -> Logger.e(LOG_TAG1, LOG_TAG2, throwable));
    }

    // Background thread: tb_app_list 조회. 더 이상 설치되어 있지 않은 패키지는 건너뛴다.
    private ArrayList<AppListCustomObject> loadPageInBackground(String viewKind, String query, String sort) {
        String whereClause = viewKind.equals("1") ? "IS_PRELOAD = 'Y'" : viewKind.equals("2") ? "IS_PRELOAD = 'N'" : null;
        String[] whereArgs = null;
        if (!query.isEmpty()) {
            whereClause = (whereClause == null ? "" : whereClause + " and ") + "APP_NAME like ?";
            whereArgs = new String[]{"%" + query + "%"};
        }
        String[] columns = {"PACKAGE_NAME", "MAIN_ACTIVITY", "APP_NAME", "APP_SIZE", "INSTALLED_DATE", "IS_PRELOAD", "USED_DATE"};
        Cursor cursor = DbManager.getInstance(mContext).fetchRowsFromParams(LOG_TAG1, "tb_app_list", columns, whereClause, whereArgs,
                null, null, ApplicationUtils.getAppSort(sort));

        ArrayList<AppListCustomObject> items = new ArrayList<>();
        PackageManager packageManager = mContext.getPackageManager();
        Drawable drawableLoading = ContextCompat.getDrawable(mContext, R.drawable.ic_app_loading);
        while (cursor.moveToNext()) {
            try {
                // The live package gives the APK path (kept as path) and the versionCode (kept as
                // version) that the backup file name uses.
                PackageInfo packageInfo = packageManager.getPackageInfo(cursor.getString(0), 0);
                long appSize = cursor.getLong(3);
                AppListCustomObject item = new AppListCustomObject(cursor.getString(0), cursor.getString(1), cursor.getString(2),
                        drawableLoading, cursor.getString(5), appSize > 0 ? Formatter.formatFileSize(mContext, appSize) : "n/a", "", "",
                        packageInfo.applicationInfo != null ? packageInfo.applicationInfo.sourceDir : null,
                        cursor.getString(4), items.size(), cursor.getString(6), "");
                item.setVersion(String.valueOf(packageInfo.versionCode));
                items.add(item);
            } catch (PackageManager.NameNotFoundException e) {
                Logger.d(LOG_TAG1, LOG_TAG2, "loadPageInBackground() not installed : " + cursor.getString(0));
            }
        }
        cursor.close();
        return items;
    }

    // Main thread: 어댑터 교체, 아이콘 로딩 시작, 대시보드 갱신. 결과가 없으면 안내 행 하나를 보여준다.
    private void onLoadPageComplete(ArrayList<AppListCustomObject> items) {
        if (items.isEmpty()) {
            ArrayList<AppListCustomObject> placeholder = new ArrayList<>();
            placeholder.add(new AppListCustomObject("", "", getString(R.string.text_no_items), null, "", "", "", "", "", "", 0, "", ""));
            m_adapter = new CustomAdapter(placeholder);
        } else {
            m_adapter = new CustomAdapter(items);
            mAppListLoader = new AppListLoader(items, currentHandler, mContext);
            mAppListLoader.start();
        }
        setListAdapter(m_adapter);
        getCheckedBoxStatus();

        // 단순 보기에서는 대시보드를 숨긴다.
        binding.linearLayoutDash.setVisibility(preferenceSimpleView ? View.GONE : View.VISIBLE);
        if (!preferenceSimpleView) {
            long totalAppCount = DbManager.getInstance(mContext).getCountFromQueryString(LOG_TAG1, "SELECT COUNT(*) FROM tb_app_list");
            binding.progressBarTask.setMax(100);
            binding.progressBarTask.setProgressDrawable(ContextCompat.getDrawable(mContext, R.drawable.progressbar_style3_01));
            binding.progressBarTask.setProgress(totalAppCount > 0 ? (int) (items.size() * 100 / totalAppCount) : 0);
            binding.textValueTask.setText(items.size() + "/" + totalAppCount);
            setStorageBar(binding.progressBarStorageInter, binding.textValueStorageInter, StorageUtils.getInternalStorageInfo(mContext));
            long[] externalInfo = StorageUtils.getExternalStorageInfo(mContext);
            if (externalInfo == null) {
                binding.textValueStorageExter.setText(R.string.text_no_sdcard);
            }
            setStorageBar(binding.progressBarStorageExter, binding.textValueStorageExter, externalInfo);
        }
    }

    /**
     * Shows used/total of a {total, available} pair; the bar drawable darkens at 60, 70, 80 and 90
     * percent used. A missing volume (null) leaves the bar as it is.
     */
    private void setStorageBar(ProgressBar progressBar, TextView textView, long[] info) {
        if (info == null || info[0] <= 0) {
            return;
        }
        long used = info[0] - info[1];
        int percent = (int) (used * 100 / info[0]);
        int drawable = percent >= 90 ? R.drawable.progressbar_style2_05 : percent >= 80 ? R.drawable.progressbar_style2_04
                : percent >= 70 ? R.drawable.progressbar_style2_03 : percent >= 60 ? R.drawable.progressbar_style2_02 : R.drawable.progressbar_style2_01;
        progressBar.setMax(100);
        progressBar.setProgressDrawable(ContextCompat.getDrawable(mContext, drawable));
        progressBar.setProgress(percent);
        textView.setText(FileUtils.formatSize(mContext, used) + "/" + FileUtils.formatSize(mContext, info[0]));
    }

    // 자동완성용 앱 이름 목록 (이름순)
    private String[] getAppListForAutoComplete() {
        Cursor cursor = DbManager.getInstance(mContext).fetchRowsFromParams(LOG_TAG1, "tb_app_list", new String[]{"APP_NAME"},
                null, null, null, null, "APP_NAME ASC");
        String[] appNames = new String[cursor.getCount()];
        for (int i = 0; cursor.moveToNext(); i++) {
            appNames[i] = cursor.getString(0);
        }
        cursor.close();
        return appNames;
    }

    // 행 터치: 체크 토글 후 하단 버튼 영역 표시 여부 갱신. 빈 목록 안내 행은 무시한다.
    private void handleItemClick(int position) {
        if (m_adapter.items.get(position).getPkg().isEmpty()) {
            return;
        }
        m_adapter.isCheckedConfirm[position] = !m_adapter.isCheckedConfirm[position];
        m_adapter.notifyDataSetChanged();
        getCheckedBoxStatus();
    }

    /**
     * PREFERENCE_APP_CLICK_ACTION "-1" does nothing, "1" uninstalls, "2" launches, "3" opens app
     * info; any other value shows the command dialog.
     */
    private boolean handleItemLongClick(int position) {
        AppListCustomObject item = m_adapter.items.get(position);
        String packageName = item.getPkg();
        if (packageName.isEmpty()) {
            return true;
        }
        switch (preferenceAppClickAction) {
            case "-1":
                return true;
            case "1":
                execDeletePackage(packageName);
                return true;
            case "2":
                launchApp(packageName);
                return true;
            case "3":
                infoApp(packageName);
                return true;
        }

        // The row's drawable is copied so the dialog does not share it with the list row.
        Drawable.ConstantState iconState = item.getIcon() == null ? null : item.getIcon().getConstantState();
        new AlertDialog.Builder(requireActivity())
                .setTitle(item.getName())
                .setIcon(iconState == null ? null : iconState.newDrawable(getResources()))
                .setAdapter(applicationAdapterWithIcon, (dialog, which) -> {
                    switch (which) {
                        case 0:
                            launchApp(packageName);
                            break;
                        case 1:
                            execDeletePackage(packageName);
                            break;
                        case 2:
                            CommonUtils.startActivitySafety(requireActivity(), new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
                            break;
                        case 3:
                            infoApp(packageName);
                            break;
                    }
                })
                .setNegativeButton(R.string.text_close, null).show();
        return true;
    }

    private void launchApp(String packageName) {
        Intent intent = requireActivity().getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            Toast.makeText(requireActivity(), R.string.text_not_found_application, Toast.LENGTH_SHORT).show();
            return;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        CommonUtils.startActivitySafety(requireActivity(), intent);
    }

    private void infoApp(String packageName) {
        CommonUtils.startActivitySafety(requireActivity(), new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + packageName)));
    }

    /**
     * 패키지 삭제 요청. 결과는 activityResultLauncherUninstall 콜백에서 처리하며, 콜백은 결과 코드만
     * 받으므로 패키지 명을 먼저 저장해 둔다.
     */
    private void execDeletePackage(String packageName) {
        Logger.d(LOG_TAG1, LOG_TAG2, "execDeletePackage() package_name : " + packageName);
        prefsDefault.edit().putString("PREFERENCE_FOR_CALLBACK_DELETE_PACKAGE_1000", packageName).apply();
        try {
            activityResultLauncherUninstall.launch(new Intent(Intent.ACTION_UNINSTALL_PACKAGE, Uri.parse("package:" + packageName)));
        } catch (Exception e) {
            Logger.e(LOG_TAG1, LOG_TAG2, e);
            Toast.makeText(requireActivity(), "Not found Activity!", Toast.LENGTH_SHORT).show();
        }
    }

    private boolean isPackageInstalled(String packageName) {
        try {
            mContext.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    // 체크된 항목이 있으면 하단 버튼 영역을 보이고, 없으면 숨긴다. 상태가 바뀔 때만 애니메이션한다.
    private void getCheckedBoxStatus() {
        boolean show = !m_adapter.getCheckedItems().isEmpty();
        if (show == (binding.appFooter.getVisibility() == View.VISIBLE)) {
            return;
        }
        binding.appFooter.setVisibility(show ? View.VISIBLE : View.GONE);
        binding.appFooter.startAnimation(AnimationUtils.loadAnimation(requireActivity(), show ? R.anim.footer_appear : R.anim.footer_disappear));
    }

    // 체크한 앱을 즐겨찾기에 추가. 이미 등록된 앱은 건너뛰고 중복 안내를 한다.
    private void addFavorites() {
        ArrayList<AppListCustomObject> checked = m_adapter.getCheckedItems();
        DbManager dbManager = DbManager.getInstance(mContext);
        int duplicated = 0;
        for (AppListCustomObject item : checked) {
            Cursor cursor = dbManager.fetchRowsFromParams(LOG_TAG1, "tb_favorite_app_list", new String[]{"_id"}, "PACKAGE_NAME = ?",
                    new String[]{item.getPkg()}, null, null, null);
            boolean exists = cursor.getCount() > 0;
            cursor.close();
            if (exists) {
                duplicated++;
                continue;
            }
            ContentValues contentValues = new ContentValues();
            contentValues.put("PACKAGE_NAME", item.getPkg());
            contentValues.put("REG_DATE", System.currentTimeMillis());
            long resultInsert = dbManager.insertRowFromCV(LOG_TAG1, "tb_favorite_app_list", contentValues);
            Logger.d(LOG_TAG1, LOG_TAG2, "addFavorites() INSERT RETURN VALUE IS : " + resultInsert);
        }
        if (duplicated > 0) {
            Toast.makeText(requireActivity(), R.string.text_duplicate_date, Toast.LENGTH_SHORT).show();
        }
        if (duplicated < checked.size()) {
            Toast.makeText(requireActivity(), R.string.text_save_complete, Toast.LENGTH_SHORT).show();
        }
    }

    // 체크한 앱의 APK 를 백업 폴더로 복사 (확인 후)
    private void doBackup() {
        ArrayList<AppListCustomObject> checked = m_adapter.getCheckedItems();
        new AlertDialog.Builder(requireActivity())
                .setTitle(R.string.text_dialog_alert)
                .setMessage(R.string.text_backup_question)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    for (AppListCustomObject item : checked) {
                        sdcardBackupProcess(item);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null).show();
    }

    /**
     * Backs up to Common.getAppDirPath as package_vVersionCode.apk, e.g. pkg.a_v12.apk; an
     * existing file is replaced only after the user says yes.
     */
    private void sdcardBackupProcess(AppListCustomObject item) {
        String apkFileName = item.getPkg() + "_v" + item.getVersion() + ".apk";
        File destFile = new File(Common.getAppDirPath(mContext), apkFileName);
        if (!destFile.exists()) {
            apkFileCopy(item.getPath(), destFile);
            return;
        }
        new AlertDialog.Builder(requireActivity())
                .setTitle(getString(R.string.text_file_dup_title) + " - " + apkFileName)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setMessage(R.string.text_file_dup_detail)
                .setCancelable(false)
                .setPositiveButton(android.R.string.yes, (dialog, which) -> apkFileCopy(item.getPath(), destFile))
                .setNegativeButton(android.R.string.no, null).show();
    }

    // 파일 복사는 별도 스레드에서, 결과 토스트는 메인 스레드에서
    private void apkFileCopy(String srcFile, File destFile) {
        new Thread(() -> {
            boolean result = false;
            try (FileInputStream srcStream = new FileInputStream(srcFile);
                 FileOutputStream destStream = new FileOutputStream(destFile);
                 FileChannel srcChannel = srcStream.getChannel();
                 FileChannel destChannel = destStream.getChannel()) {
                FileUtils.transferAll(srcChannel, destChannel);
                result = true;
            } catch (Exception e) {
                Logger.e(LOG_TAG1, LOG_TAG2, e);
            }
            boolean finalResult = result;
            new Handler(Looper.getMainLooper()).post(() ->
                    Toast.makeText(mContext, finalResult ? R.string.text_copy_success : R.string.text_copy_fail, Toast.LENGTH_SHORT).show());
        }).start();
    }

    private String formatDate(String millis) {
        return TextUtils.isEmpty(millis) ? "" : DateUtils.formatDateTime(mContext, Long.parseLong(millis), DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_ABBREV_ALL);
    }

    // 앱 정렬 방식 선택 다이얼로그. 선택 즉시 저장하고 다시 조회한다.
    public void setAppSort() {
        String[] values = getResources().getStringArray(R.array.array_app_sort_value);
        int selected = Math.max(0, Arrays.asList(values).indexOf(preferenceAppSort));
        new AlertDialog.Builder(requireActivity())
                .setTitle(R.string.text_app_sort)
                .setSingleChoiceItems(R.array.array_app_sort_view, selected, (dialog, which) -> {
                    prefsDefault.edit().putString("PREFERENCE_APP_SORT", values[which]).apply();
                    dialog.dismiss();
                    refreshList(mMode, mQuery);
                })
                .setNegativeButton(R.string.text_close, null).show();
    }

    private void setupMenu() {
        requireActivity().addMenuProvider(new MenuProvider() {
            @Override
            public void onCreateMenu(@NonNull Menu menu, @NonNull MenuInflater menuInflater) {
                menu.clear();
                menu.add(0, MENU_APP_SORT, 0, CommonUtils.stringFirstUpper(getString(R.string.text_app_sort)));
                menu.add(0, MENU_SIMPLE_VIEW, 0, CommonUtils.stringFirstUpper(getString(R.string.text_simple_view)))
                        .setCheckable(true).setChecked(prefsDefault.getBoolean("PREFERENCE_SIMPLE_VIEW", false));
                menu.add(0, MENU_SETTINGS, 0, CommonUtils.stringFirstUpper(getString(R.string.text_menu_settings)));
                menu.add(0, MENU_RECOMMEND, 0, CommonUtils.stringFirstUpper(getString(R.string.text_menu_recommend)));
            }

            @Override
            public boolean onMenuItemSelected(@NonNull MenuItem item) {
                int id = item.getItemId();
                if (id == MENU_APP_SORT) {
                    setAppSort();
                } else if (id == MENU_SIMPLE_VIEW) {
                    // 체크 메뉴는 스스로 토글되지 않으므로 직접 바꾸고 저장한 뒤 다시 조회한다.
                    item.setChecked(!item.isChecked());
                    prefsDefault.edit().putBoolean("PREFERENCE_SIMPLE_VIEW", item.isChecked()).apply();
                    Toast.makeText(requireActivity(), item.isChecked() ? "On" : "Off", Toast.LENGTH_SHORT).show();
                    refreshList(mMode, mQuery);
                } else if (id == MENU_SETTINGS) {
                    startActivity(new Intent(requireActivity(), AppSettingsActivity.class));
                } else if (id == MENU_RECOMMEND) {
                    SmartAppsUtils.linkAppShare(requireActivity());
                } else {
                    return false;
                }
                return true;
            }
        }, getViewLifecycleOwner(), Lifecycle.State.RESUMED);
    }

    // 앱 목록 어댑터. 행마다 체크 상태를 가지며, 어댑터를 새로 만들면 체크가 모두 풀린다.
    public class CustomAdapter extends BaseAdapter {
        private final ArrayList<AppListCustomObject> items;
        private final boolean[] isCheckedConfirm;

        CustomAdapter(ArrayList<AppListCustomObject> items) {
            this.items = items;
            this.isCheckedConfirm = new boolean[items.size()];
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        ArrayList<AppListCustomObject> getCheckedItems() {
            ArrayList<AppListCustomObject> checked = new ArrayList<>();
            for (int i = 0; i < isCheckedConfirm.length; i++) {
                if (isCheckedConfirm[i]) {
                    checked.add(items.get(i));
                }
            }
            return checked;
        }

        /**
         * The name opens the details screen and the icon launches the app; the rest of the row
         * toggles the check through the list's item click. An empty package marks the placeholder
         * row, which shows its name only.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            AppListViewHolder holder;
            if (convertView == null) {
                FragmentAppListItemBinding itemBinding = FragmentAppListItemBinding.inflate(getLayoutInflater(), parent, false);
                holder = new AppListViewHolder();
                holder.icon = itemBinding.applicationIcon;
                holder.name = itemBinding.text01;
                holder.version = itemBinding.text02;
                holder.filesize = itemBinding.text04;
                holder.installed = itemBinding.text05;
                holder.updated = itemBinding.text06;
                holder.mCheck = itemBinding.check01;
                // The check box only mirrors isCheckedConfirm, so taps must reach the list.
                holder.mCheck.setClickable(false);
                holder.mCheck.setFocusable(false);
                convertView = itemBinding.getRoot();
                convertView.setTag(holder);
            } else {
                holder = (AppListViewHolder) convertView.getTag();
            }

            AppListCustomObject item = items.get(position);
            boolean isPlaceholder = item.getPkg().isEmpty();
            holder.name.setOnClickListener(isPlaceholder ? null : v -> {
                Intent intent = new Intent(requireActivity(), AppDetailsActivity.class);
                intent.putExtra("packageName", item.getPkg());
                startActivity(intent);
            });
            holder.icon.setOnClickListener(v -> launchApp(item.getPkg()));

            holder.mCheck.setChecked(isCheckedConfirm[position]);
            holder.icon.setImageDrawable(item.getIcon());
            holder.name.setText(item.getName());
            holder.version.setText("Y".equals(item.getType()) ? R.string.text_app_install_type_01 : R.string.text_app_install_type_02);
            holder.filesize.setText(getString(R.string.text_size) + item.getFileSize());
            holder.installed.setText(getString(R.string.text_install_date) + formatDate(item.getInstalledDate()));
            holder.updated.setText(getString(R.string.text_update_date) + formatDate(item.getUpdatedDate()));

            // 폰트 크기 설정. 단순 보기는 이름만 기본 크기로 보여준다.
            Float[] fontSize = CommonUtils.getFontSize(requireActivity(), preferenceFontsizeOutput);
            holder.name.setTextSize(TypedValue.COMPLEX_UNIT_PX, preferenceSimpleView ? getResources().getDimension(R.dimen.font_size_normal) : fontSize[0]);
            for (TextView detail : new TextView[]{holder.version, holder.filesize, holder.installed, holder.updated}) {
                detail.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize[1]);
                detail.setVisibility(isPlaceholder || preferenceSimpleView ? View.GONE : View.VISIBLE);
            }
            holder.icon.setVisibility(isPlaceholder ? View.GONE : View.VISIBLE);
            holder.mCheck.setVisibility(isPlaceholder ? View.GONE : View.VISIBLE);
            return convertView;
        }
    }
}
