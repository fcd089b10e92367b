/*
 * 삭제 추천 앱 화면. Lists user apps (IS_PRELOAD 'N') of tb_app_list that have no usage facts, are
 * not in the exclusion table and were installed and last changed more than 70 days ago, at most
 * PREFERENCE_UNINSTALL_SUGGESTION_COUNT rows, sorted by the code in
 * PREFERENCE_UNINSTALL_SUGGESTION_APP_SORT. Checked rows can be uninstalled or their APK files
 * copied to the backup folder.
 */
package com.evlavan.SmartUninstaller.fragments;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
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
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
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
import com.evlavan.SmartUninstaller.classes.AppListCustomObject;
import com.evlavan.SmartUninstaller.classes.AppListLoader;
import com.evlavan.SmartUninstaller.classes.Item;
import com.evlavan.SmartUninstaller.databinding.FragmentUninstallSuggestionsBinding;
import com.evlavan.SmartUninstaller.databinding.FragmentUninstallSuggestionsItemBinding;
import com.evlavan.SmartUninstaller.db.DbManager;
import com.evlavan.SmartUninstaller.utils.FileUtils;
import com.evlavan.SmartUninstaller.utils.AdmobBannerManager;
import com.evlavan.SmartUninstaller.utils.ApplicationUtils;
import com.evlavan.SmartUninstaller.utils.Common;
import com.evlavan.SmartUninstaller.utils.CommonUtils;
import com.evlavan.SmartUninstaller.utils.DelayedProgressHelper;
import com.evlavan.SmartUninstaller.utils.FirebaseAnalyticsManager;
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
import java.util.Arrays;

public class UninstallSuggestionsFragment extends ListFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    private static final String LOG_TAG1 = "UninstallSuggestionsFragment";
    private static final String LOG_TAG2 = "SAM";

    // AppListLoader 가 아이콘을 읽을 때마다 보내는 메시지
    public static final int MESSAGE_ICON_CHANGED = 502;

    private static final int MENU_SIMPLE_VIEW = Menu.FIRST + 10004;
    private static final int MENU_SETTINGS = Menu.FIRST + 1006;
    private static final int MENU_RECOMMEND = Menu.FIRST + 1007;

    // 70일 (ms): 이보다 전에 설치되고 마지막으로 변경된 앱만 추천
    private static final long SUGGESTION_AGE_MS = 70L * 24 * 60 * 60 * 1000;

    Context mContext = null;
    SharedPreferences prefsDefault;
    FragmentUninstallSuggestionsBinding binding;
    CustomAdapter m_adapter = null;

    // 정렬 코드: IA(설치일), UA(최근 변경일, 기본), SD(크기)
    String preferenceSort;
    boolean preferenceSimpleView;

    // 길게 누르기 메뉴: 실행, 삭제, 스토어, 앱 정보
    ListAdapter applicationAdapterWithIcon;

    Disposable backgroundTaskLoadPage;
    private AppListLoader mAppListLoader;
    private Handler currentHandler;
    private AdmobBannerManager bannerAdManager;

    /**
     * Uninstall result: the package stored by execDeletePackage is looked up, and when it is gone
     * its rows leave tb_favorite_app_list and tb_app_list. The list is reloaded after every result.
     */
    final ActivityResultLauncher<Intent> activityResultLauncherUninstall = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), result -> {
                String packageNameRemoved = prefsDefault.getString("PREFERENCE_FOR_CALLBACK_DELETE_PACKAGE_1000", "");
                Logger.d(LOG_TAG1, LOG_TAG2, "onActivityResult(1000) - resultCode : " + result.getResultCode() + ", package : " + packageNameRemoved);

                if (!packageNameRemoved.isEmpty() && !isPackageInstalled(packageNameRemoved)) {
                    prefsDefault.edit().putString("PREFERENCE_FOR_CALLBACK_DELETE_PACKAGE_1000", "").apply();
                    deletePackageRows("tb_favorite_app_list", packageNameRemoved);
                    deletePackageRows("tb_app_list", packageNameRemoved);
                }
                refreshList("onActivityResult()");
            });

    public UninstallSuggestionsFragment() {
        // Empty constructor is required for Fragment
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.d(LOG_TAG1, LOG_TAG2, "onCreateView()");
        mContext = requireActivity().getApplicationContext();
        prefsDefault = PreferenceManager.getDefaultSharedPreferences(requireActivity());

        binding = FragmentUninstallSuggestionsBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        Logger.d(LOG_TAG1, LOG_TAG2, "onViewCreated()");
        super.onViewCreated(view, savedInstanceState);

        setupMenu();

        binding.swipeLayout.setOnRefreshListener(this);
        binding.swipeLayout.setColorSchemeResources(android.R.color.holo_orange_light, android.R.color.holo_red_light,
                android.R.color.holo_green_light, android.R.color.holo_blue_bright);
        binding.mainLayout.setBackgroundResource(R.drawable.content_bg_01);

        for (Button button : new Button[]{binding.buttonInstalled, binding.buttonUpdated, binding.buttonSize,
                binding.buttonDelete, binding.buttonBackup, binding.buttonCancel}) {
            button.setOnClickListener(this);
        }

        getListView().setOnItemClickListener(this::handleItemClick);
        getListView().setOnItemLongClickListener(this::handleItemLongClick);

        // array_app_command_unused 의 순서가 handleItemLongClick 의 which 0~3 과 같아야 한다
        String[] menuItems = getResources().getStringArray(R.array.array_app_command_unused);
        Item[] items = {
                new Item(menuItems[0], R.drawable.ic_directions_run_24px),
                new Item(menuItems[1], R.drawable.ic_delete_24px),
                new Item(menuItems[2], R.drawable.ic_shop_24px),
                new Item(menuItems[3], R.drawable.ic_info_24px)
        };
        applicationAdapterWithIcon = new ArrayAdapter<Item>(requireActivity(), R.layout.select_dialog_item_01, items) {
            @NonNull
            @Override
            public View getView(int position, View convertView, @NonNull ViewGroup parent) {
                View v = convertView != null ? convertView : LayoutInflater.from(getContext()).inflate(R.layout.select_dialog_item_01, parent, false);
                ((TextView) v.findViewById(R.id.title)).setText(items[position].text);
                ((ImageView) v.findViewById(R.id.icon)).setImageResource(items[position].icon);
                return v;
            }
        };

        currentHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(@NonNull Message msg) {
                if (msg.what == MESSAGE_ICON_CHANGED && m_adapter != null) {
                    m_adapter.notifyDataSetChanged();
                }
            }
        };

        // 최초 데이터 리스트 출력을 위한 1 회 refresh, posted: the screen this one replaces closes
        // the shared database handle in its onDestroyView, after this method.
        view.post(() -> refreshList("onViewCreated()"));

        binding.adViewContainer.post(this::showBannerAd);
    }

    @Override
    public void onResume() {
        Logger.d(LOG_TAG1, LOG_TAG2, "onResume()");
        super.onResume();

        ((MainActivity) requireActivity()).setActionBarTitle(getString(R.string.sub_menu_10));
        ((MainActivity) requireActivity()).setDrawerMenuChecked(R.id.left_main_menu_10);

        FirebaseAnalyticsManager.getInstance(requireContext()).logScreenView("APPMGR_UninstallSuggestionsFragment", "APPMGR_UninstallSuggestionsFragment");

        if (bannerAdManager != null) {
            bannerAdManager.resume();
        }
    }

    @Override
    public void onPause() {
        Logger.d(LOG_TAG1, LOG_TAG2, "onPause()");
        if (bannerAdManager != null) {
            bannerAdManager.pause();
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        Logger.d(LOG_TAG1, LOG_TAG2, "onDestroy()");
        if (backgroundTaskLoadPage != null) {
            backgroundTaskLoadPage.dispose();
        }
        if (mAppListLoader != null) {
            mAppListLoader.cancel = true;
        }
        super.onDestroy();
    }

    /** The banner belongs to this view's container, so it is released with the view. */
    @Override
    public void onDestroyView() {
        if (bannerAdManager != null) {
            bannerAdManager.destroy();
            bannerAdManager = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onRefresh() {
        refreshList("onRefresh()");
        binding.swipeLayout.setRefreshing(false);
    }

    @Override
    public void onClick(View v) {
        if (v == binding.buttonInstalled) {
            saveSortAndRefresh("IA");
        } else if (v == binding.buttonUpdated) {
            saveSortAndRefresh("UA");
        } else if (v == binding.buttonSize) {
            saveSortAndRefresh("SD");
        } else if (v == binding.buttonDelete) {
            // 체크된 앱마다 삭제 요청
            for (int position : m_adapter.getChecked()) {
                execDeletePackage(m_adapter.items.get(position).getPkg());
            }
        } else if (v == binding.buttonBackup) {
            new AlertDialog.Builder(requireActivity())
                    .setTitle(R.string.text_dialog_alert)
                    .setMessage(R.string.text_backup_question)
                    .setPositiveButton(android.R.string.ok, (dialog, whichButton) -> {
                        for (int position : m_adapter.getChecked()) {
                            backupApk(m_adapter.items.get(position));
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, null).show();
        } else if (v == binding.buttonCancel) {
            m_adapter.setAllChecked(false);
            m_adapter.notifyDataSetChanged();
            buttonPanelSelect(false);
        }
    }

    private void saveSortAndRefresh(String sort) {
        prefsDefault.edit().putString("PREFERENCE_UNINSTALL_SUGGESTION_APP_SORT", sort).apply();
        refreshList("saveSortAndRefresh() " + sort);
    }

    // 리스트 항목 클릭 시 체크 상태 토글, 체크된 항목이 있으면 하단 버튼 표시
    private void handleItemClick(AdapterView<?> parent, View view, int position, long id) {
        m_adapter.setChecked(position);
        m_adapter.notifyDataSetChanged();
        buttonPanelSelect(!m_adapter.getChecked().isEmpty());
    }

    private boolean handleItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        AppListCustomObject item = m_adapter.items.get(position);
        Drawable drawable = item.getIcon();
        try {
            // 다이얼로그 아이콘은 72x72 로 맞춘다
            drawable = new BitmapDrawable(getResources(), Bitmap.createScaledBitmap(drawableToBitmap(drawable), 72, 72, true));
        } catch (Exception e) {
            Logger.e(LOG_TAG1, LOG_TAG2, e);
        }

        new AlertDialog.Builder(requireActivity())
                .setTitle(item.getName())
                .setIcon(drawable)
                .setAdapter(applicationAdapterWithIcon, (dialog, which) -> {
                    switch (which) {
                        case 0:
                            runApp(item.getPkg());
                            break;
                        case 1:
                            execDeletePackage(item.getPkg());
                            break;
                        case 2:
                            CommonUtils.startActivitySafety(requireActivity(), new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + item.getPkg())));
                            break;
                        case 3:
                            CommonUtils.startActivitySafety(requireActivity(), new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + item.getPkg())));
                            break;
                    }
                })
                .setNegativeButton(R.string.text_close, null).show();
        return true;
    }

    private void runApp(String packageName) {
        Logger.d(LOG_TAG1, LOG_TAG2, "runApp() packageName : " + packageName);
        Intent i = requireActivity().getPackageManager().getLaunchIntentForPackage(packageName);
        if (i == null) {
            Toast.makeText(requireActivity(), getString(R.string.text_not_found_application), Toast.LENGTH_SHORT).show();
            return;
        }
        CommonUtils.startActivitySafety(requireActivity(), i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /**
     * 패키지 삭제 요청. 결과는 activityResultLauncherUninstall 콜백에서 처리한다.
     */
    public void execDeletePackage(String packageName) {
        Logger.d(LOG_TAG1, LOG_TAG2, "execDeletePackage() package_name : " + packageName);
        // 콜백 함수에서 처리할 패키지 명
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
            requireActivity().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private void deletePackageRows(String tableName, String packageName) {
        boolean deleted = DbManager.getInstance(mContext).deleteRow(LOG_TAG1, tableName, "PACKAGE_NAME = ?", new String[]{packageName});
        Logger.d(LOG_TAG1, LOG_TAG2, "deletePackageRows() " + tableName + " - " + packageName + " : " + deleted);
    }

    // 백업 폴더에 <패키지>_v<버전>.apk 로 복사, 같은 파일이 있으면 덮어쓸지 묻는다
    private void backupApk(AppListCustomObject item) {
        String apkFileName = item.getPkg() + "_v" + item.getVersion() + ".apk";
        File dstFile = new File(Common.getAppDirPath(requireActivity()), apkFileName);
        Logger.d(LOG_TAG1, LOG_TAG2, "backupApk() - " + dstFile);

        if (!dstFile.exists()) {
            copyApk(item.getPath(), dstFile);
            return;
        }
        new AlertDialog.Builder(requireActivity())
                .setTitle(getString(R.string.text_file_dup_title) + " - " + apkFileName)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setMessage(R.string.text_file_dup_detail)
                .setCancelable(false)
                .setPositiveButton("Yes", (dialog, id) -> copyApk(item.getPath(), dstFile))
                .setNegativeButton("No", null).show();
    }

    private void copyApk(String srcFile, File dstFile) {
        new Thread(() -> {
            boolean result = false;
            try (FileInputStream srcStream = new FileInputStream(srcFile);
                 FileOutputStream destStream = new FileOutputStream(dstFile);
                 FileChannel srcChannel = srcStream.getChannel();
                 FileChannel destChannel = destStream.getChannel()) {
                FileUtils.transferAll(srcChannel, destChannel);
                result = true;
            } catch (Exception e) {
                Logger.e(LOG_TAG1, LOG_TAG2, e);
            }
            final boolean finalResult = result;
            new Handler(Looper.getMainLooper()).post(() ->
                    Toast.makeText(mContext, finalResult ? R.string.text_copy_success : R.string.text_copy_fail, Toast.LENGTH_SHORT).show());
        }).start();
    }

    // 하단 버튼(삭제, 백업, 취소) 표시/숨김, 상태가 바뀔 때만 애니메이션
    public void buttonPanelSelect(boolean show) {
        if (show == (binding.appFooter.getVisibility() != View.GONE)) {
            return;
        }
        binding.appFooter.setVisibility(show ? View.VISIBLE : View.GONE);
        binding.appFooter.startAnimation(AnimationUtils.loadAnimation(requireActivity(), show ? R.anim.footer_appear : R.anim.footer_disappear));
    }

    private void setupMenu() {
        MenuProvider menuProvider = new MenuProvider() {
            @Override
            public void onCreateMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
                menu.clear();
                menu.add(0, MENU_SIMPLE_VIEW, 0, CommonUtils.stringFirstUpper(getString(R.string.text_simple_view))).setCheckable(true)
                        .setChecked(prefsDefault.getBoolean("PREFERENCE_SIMPLE_VIEW", false));
                menu.add(0, MENU_SETTINGS, 0, CommonUtils.stringFirstUpper(getString(R.string.text_menu_settings)));
                menu.add(0, MENU_RECOMMEND, 0, CommonUtils.stringFirstUpper(getString(R.string.text_menu_recommend)));
            }

            @Override
            public boolean onMenuItemSelected(@NonNull MenuItem item) {
                if (item.getItemId() == MENU_SIMPLE_VIEW) {
                    item.setChecked(!item.isChecked());
                    prefsDefault.edit().putBoolean("PREFERENCE_SIMPLE_VIEW", item.isChecked()).apply();
                    Toast.makeText(requireActivity(), item.isChecked() ? "On" : "Off", Toast.LENGTH_SHORT).show();
                    refreshList("MENU_SIMPLE_VIEW");
                    return true;
                }
                if (item.getItemId() == MENU_SETTINGS) {
                    startActivity(new Intent(mContext, AppSettingsActivity.class));
                    return true;
                }
                if (item.getItemId() == MENU_RECOMMEND) {
                    SmartAppsUtils.linkAppShare(requireActivity());
                    return true;
                }
                return false;
            }
        };
        requireActivity().addMenuProvider(menuProvider, getViewLifecycleOwner(), Lifecycle.State.RESUMED);
    }

    // 해당화면의 앱 후보 목록을 조회
    public void refreshList(String caller) {
        Logger.d(LOG_TAG1, LOG_TAG2, "refreshList() - caller : " + caller);
        if (getView() == null) {
            return;
        }
        if (mAppListLoader != null) {
            mAppListLoader.cancel = true;
            mAppListLoader = null;
        }

        preferenceSort = prefsDefault.getString("PREFERENCE_UNINSTALL_SUGGESTION_APP_SORT", "UA");
        preferenceSimpleView = prefsDefault.getBoolean("PREFERENCE_SIMPLE_VIEW", false);
        String appDbSort = ApplicationUtils.getAppSort(preferenceSort);
        String count = prefsDefault.getString("PREFERENCE_UNINSTALL_SUGGESTION_COUNT", "20");

        // 선택된 정렬 버튼 강조
        binding.buttonInstalled.setTextColor(ContextCompat.getColor(requireActivity(), "IA".equals(preferenceSort) ? R.color.colorSelected : R.color.colorUnselected));
        binding.buttonUpdated.setTextColor(ContextCompat.getColor(requireActivity(), "UA".equals(preferenceSort) ? R.color.colorSelected : R.color.colorUnselected));
        binding.buttonSize.setTextColor(ContextCompat.getColor(requireActivity(), "SD".equals(preferenceSort) ? R.color.colorSelected : R.color.colorUnselected));

        Dialog progressDialog = CommonUtils.CustomProgressDialog(requireActivity());
        DelayedProgressHelper progressHelper = new DelayedProgressHelper(progressDialog::show, progressDialog::dismiss, 600L);
        progressHelper.showDelayed();

        backgroundTaskLoadPage = Observable.fromCallable(() -> loadPageInBackground(appDbSort, count))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(items -> {
                    progressHelper.dismiss();
                    if (getView() != null) {
                        updateUIWithData(items);
                    }
                }, throwable -> {
                    Logger.e(LOG_TAG1, LOG_TAG2, throwable);
                    progressHelper.dismiss();
                    Toast.makeText(mContext, R.string.text_error, Toast.LENGTH_SHORT).show();
                });
    }

    // Background thread: DB 조회 및 PackageManager 로 APK 경로와 버전 확인
    private ArrayList<AppListCustomObject> loadPageInBackground(String appDbSort, String count) {
        ArrayList<AppListCustomObject> items = new ArrayList<>();
        PackageManager packageManager = mContext.getPackageManager();
        String dateCondition = String.valueOf(System.currentTimeMillis() - SUGGESTION_AGE_MS);

        String query = " select a.PACKAGE_NAME, a.MAIN_ACTIVITY, a.APP_NAME, a.APP_VERSION, a.APP_SIZE, a.INSTALLED_DATE, a.IS_PRELOAD, a.USED_DATE from tb_app_list a "
                + " where a.PACKAGE_NAME not in ( select PACKAGE_NAME from tb_app_usage_fact ) "
                + " and a.PACKAGE_NAME not in ( select PACKAGE_NAME from tb_except_track_app_list ) "
                + " and a.IS_PRELOAD = ? and a.INSTALLED_DATE < ? and a.USED_DATE < ? "
                + " order by " + appDbSort + " limit ? ";
        Cursor mCursor = DbManager.getInstance(mContext).fetchRawQuery(LOG_TAG1, query, new String[]{"N", dateCondition, dateCondition, count});
        Logger.d(LOG_TAG1, LOG_TAG2, "loadPageInBackground() mCursor.getCount() : " + mCursor.getCount());

        Drawable drawableLoading = ResourcesCompat.getDrawable(mContext.getResources(), R.drawable.ic_app_loading, mContext.getTheme());
        while (mCursor.moveToNext()) {
            String packageName = mCursor.getString(0);
            String sourceDir = null;
            String version = mCursor.getString(3);
            try {
                PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
                sourceDir = packageInfo.applicationInfo != null ? packageInfo.applicationInfo.sourceDir : null;
                version = String.valueOf(packageInfo.versionCode);
            } catch (PackageManager.NameNotFoundException e) {
                Logger.e(LOG_TAG1, LOG_TAG2, e);
            }
            long size = mCursor.getLong(4);

            // path 에는 백업할 APK 경로(sourceDir)를 담는다
            AppListCustomObject item = new AppListCustomObject(packageName, mCursor.getString(1), mCursor.getString(2), drawableLoading,
                    mCursor.getString(6), size > 0 ? Formatter.formatFileSize(mContext, size) : "n/a", "", "", sourceDir,
                    mCursor.getString(5), items.size(), mCursor.getString(7), "");
            item.setVersion(version);
            items.add(item);
        }
        mCursor.close();
        return items;
    }

    // 목록 표시: 건수 헤더, 빈 목록 안내 행, 아이콘 로드
    private void updateUIWithData(ArrayList<AppListCustomObject> items) {
        binding.linearLayoutDash.setVisibility(preferenceSimpleView ? View.GONE : View.VISIBLE);
        binding.textApplicationCount.setText(getString(R.string.text_total) + items.size());

        ArrayList<AppListCustomObject> rows = new ArrayList<>(items);
        if (rows.isEmpty()) {
            rows.add(new AppListCustomObject("", "", getString(R.string.text_no_items2), null, "", "", "", "", "", "", 0, "", ""));
        }
        m_adapter = new CustomAdapter(rows);
        setListAdapter(m_adapter);
        buttonPanelSelect(false);

        if (!items.isEmpty()) {
            mAppListLoader = new AppListLoader(items, currentHandler, mContext);
            mAppListLoader.start();
        }
    }

    private void showBannerAd() {
        if (bannerAdManager == null) {
            bannerAdManager = new AdmobBannerManager(this, binding.adViewContainer, "YOUR_ADMOB_BANNER_AD_UNIT_ID");
        }
        bannerAdManager.showBannerIfAllowed();
    }

    private static Bitmap drawableToBitmap(Drawable drawable) {
        Bitmap bmp = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bmp;
    }

    // 앱 목록 리스트 화면 처리, 항목별 체크 상태는 어댑터마다 새로 시작
    public class CustomAdapter extends BaseAdapter {
        final ArrayList<AppListCustomObject> items;
        private final boolean[] isCheckedConfirm;

        public CustomAdapter(ArrayList<AppListCustomObject> items) {
            this.items = items;
            isCheckedConfirm = new boolean[items.size()];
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

        // 빈 목록 안내 행은 누를 수 없다
        @Override
        public boolean isEnabled(int position) {
            return !items.get(position).getPkg().isEmpty();
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            FragmentUninstallSuggestionsItemBinding holder;
            if (convertView == null) {
                holder = FragmentUninstallSuggestionsItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
                holder.getRoot().setTag(holder);
            } else {
                holder = (FragmentUninstallSuggestionsItemBinding) convertView.getTag();
            }
            AppListCustomObject item = items.get(position);
            boolean isPlaceholder = item.getPkg().isEmpty();

            // 이름: 상세 화면, 아이콘: 앱 실행 (누르는 동안 어둡게)
            holder.text01.setOnClickListener(isPlaceholder ? null : v -> {
                Intent i = new Intent(requireActivity(), AppDetailsActivity.class);
                i.putExtra("packageName", item.getPkg());
                startActivity(i);
            });
            holder.applicationIcon.setOnClickListener(v -> runApp(item.getPkg()));
            holder.applicationIcon.setOnTouchListener((v, event) -> {
                int action = event.getAction();
                if (action == MotionEvent.ACTION_DOWN) {
                    holder.applicationIcon.setColorFilter(Color.argb(100, 0, 0, 0));
                } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL
                        || (action == MotionEvent.ACTION_MOVE && (event.getX() < 0 || event.getY() < 0 || event.getX() > v.getWidth() || event.getY() > v.getHeight()))) {
                    holder.applicationIcon.setColorFilter(Color.argb(0, 0, 0, 0));
                }
                return false;
            });

            // 체크박스는 리스트 항목 클릭으로만 바뀐다
            holder.check01.setClickable(false);
            holder.check01.setFocusable(false);
            holder.check01.setChecked(isCheckedConfirm[position]);

            holder.applicationIcon.setImageDrawable(item.getIcon());
            holder.text01.setText(item.getName());

            Float[] fs = CommonUtils.getFontSize(requireActivity(), prefsDefault.getString("PREFERENCE_FONTSIZE_OUTPUT", "15"));
            holder.text01.setTextSize(TypedValue.COMPLEX_UNIT_PX, preferenceSimpleView ? getResources().getDimension(R.dimen.font_size_normal) : fs[0]);
            for (TextView textView : new TextView[]{holder.text02, holder.text04, holder.text05, holder.text06}) {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fs[1]);
                textView.setVisibility(isPlaceholder || preferenceSimpleView ? View.GONE : View.VISIBLE);
            }
            holder.applicationIcon.setVisibility(isPlaceholder ? View.GONE : View.VISIBLE);
            holder.check01.setVisibility(isPlaceholder ? View.GONE : View.VISIBLE);

            if (!isPlaceholder) {
                holder.text02.setText("Y".equals(item.getType()) ? R.string.text_app_install_type_01 : R.string.text_app_install_type_02);
                holder.text04.setText(getString(R.string.text_size) + item.getFileSize());
                holder.text05.setText(getString(R.string.text_install_date) + DateUtils.formatDateTime(mContext, Long.parseLong(item.getInstalledDate()), DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_ABBREV_ALL));
                holder.text06.setText(getString(R.string.text_update_date) + DateUtils.formatDateTime(mContext, Long.parseLong(item.getUpdatedDate()), DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_ABBREV_ALL));
            }
            return holder.getRoot();
        }

        public void setChecked(int position) {
            isCheckedConfirm[position] = !isCheckedConfirm[position];
        }

        public void setAllChecked(boolean checked) {
            Arrays.fill(isCheckedConfirm, checked);
        }

        // 체크된 항목의 위치 목록
        public ArrayList<Integer> getChecked() {
            ArrayList<Integer> checkedPositions = new ArrayList<>();
            for (int i = 0; i < isCheckedConfirm.length; i++) {
                if (isCheckedConfirm[i]) {
                    checkedPositions.add(i);
                }
            }
            return checkedPositions;
        }
    }
}
