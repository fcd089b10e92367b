/*
 * Shows the apps the user has marked as favorites and lets the user launch, back up, uninstall,
 * share or unfavorite each one. refreshList starts BackgroundTaskLoadPage. It queries the local
 * database on an io thread and fills parallel arrays indexed by list position, plus the mItems
 * list. On the main thread it then binds CustomAdapter, and loadIconsAsync later swaps the
 * placeholder icons for real ones. The tap and long-press dialogs, the backup flow and single-item
 * removal all index those arrays by list position, so they rely on the arrays matching the rows on
 * screen. Uninstall saves the target package in shared preferences first, so the result callback
 * can check whether the package is really gone and drop its rows.
 */
package com.evlavan.SmartUninstaller.fragments;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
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
import android.provider.Settings;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.view.MenuProvider;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.preference.PreferenceManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.evlavan.SmartUninstaller.MainActivity;
import com.evlavan.SmartUninstaller.R;
import com.evlavan.SmartUninstaller.activities.AppDetailsActivity;
import com.evlavan.SmartUninstaller.activities.AppSettingsActivity;
import com.evlavan.SmartUninstaller.classes.FavoriteAppsCustomObject;
import com.evlavan.SmartUninstaller.classes.FavoriteAppsViewHolder;
import com.evlavan.SmartUninstaller.classes.Item;
import com.evlavan.SmartUninstaller.db.DbManager;
import com.evlavan.SmartUninstaller.utils.AdmobBannerManager;
import com.evlavan.SmartUninstaller.utils.Common;
import com.evlavan.SmartUninstaller.utils.CommonUtils;
import com.evlavan.SmartUninstaller.utils.CustomProgressDialog;
import com.evlavan.SmartUninstaller.utils.DelayedProgressHelper;
import com.evlavan.SmartUninstaller.utils.FileUtils;
import com.evlavan.SmartUninstaller.utils.FirebaseAnalyticsManager;
import com.evlavan.SmartUninstaller.utils.GoogleMobileAdsConsentManager;
import com.evlavan.SmartUninstaller.utils.Logger;
import com.evlavan.SmartUninstaller.utils.SmartAppsUtils;
import com.evlavan.SmartUninstaller.widget.WidgetProviderFavorites;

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
 * Serves as the click listener for the delete-all button and as the swipe-to-refresh listener.
 * Both paths end in refreshList, which reloads the whole list.
 */
public class FavoriteAppsFragment extends Fragment implements View.OnClickListener,
        SwipeRefreshLayout.OnRefreshListener {
	/**
	 * The two tags are passed together to every Logger call in this class.
	 */
	private final static String LOG_TAG1 = "FavoriteAppsFragment";
	private final static String LOG_TAG2 = "SAM";

	/**
	 * Ids for the options menu items built in setupMenu. MENU_WIDGET_ADD_FAVORITES is also the
	 * request code of the widget pin PendingIntent.
	 */
	private static final int MENU_SIMPLE_VIEW = 10005;
	private static final int MENU_WIDGET_ADD_FAVORITES = 10021;
	private static final int MENU_SETTINGS = 1007;
	private static final int MENU_RECOMMEND = 1008;

	/**
	 * Each of these four values is re-read from default shared preferences in onResume.
	 * preferenceFontsizeOutput is turned into pixel sizes by CommonUtils.getFontSize, and
	 * preferenceAppClickAction picks the tap behaviour ("0" to "3").
	 */
	String preferenceFontsizeOutput;
	String preferenceAppClickAction;
	String preferenceAppSort;
	/**
	 * When true, rows hide their version and size lines and the dashboard count bar is hidden. The
	 * menu toggle keeps this field and the stored preference in step.
	 */
	boolean preferenceSimpleView;

	// 쓰레드 중지를 위한 Disposable
	Disposable BackgroundTaskLoadPage;

	/**
	 * Holds the application context, set in onCreate. The database, preferences and the post-copy
	 * toasts use it, so it can outlive the hosting activity.
	 */
	Context mContext;
	SharedPreferences prefsDefault;
	View abView;

	long mStart01 = 0;
	long mEnd01 = 0;

	/**
	 * Created lazily in onViewCreated. It is paused in onPause, resumed in onResume, and destroyed
	 * and cleared in onDestroyView.
	 */
	private FrameLayout adContainerView;
	private AdmobBannerManager bannerAdManager;

	LinearLayout main_layout;
	LinearLayout linearLayoutDash;

	/**
	 * Assigned in onResume before the first refreshList. Both the loader thread and the icon
	 * thread read it to look up labels and icons.
	 */
	PackageManager packageManager;
	PackageInfo packageInfo;

	LayoutInflater inflator;

	SwipeRefreshLayout mSwipeRefreshLayout;
	ListView listView;
	/**
	 * The rows currently shown. The loader swaps in a new list under a lock on this fragment; the
	 * same lock is taken when the list is cleared in onDestroyView and when icon updates are
	 * applied.
	 */
	ArrayList<FavoriteAppsCustomObject> mItems;
	/**
	 * The seven-entry command list shown by both the tap dialog and the long-press dialog. Its
	 * positions 0 to 6 match the switch cases in those dialogs.
	 */
	ListAdapter applicationAdapterWithIcon;

	/**
	 * Parallel arrays filled by the loader, where index k matches row k of the list. 02 holds the
	 * package name, 03 the registration date, 04 the icon, 05 the display name, 06 the APK path,
	 * 08 the version and 09 the formatted size.
	 */
	String[] arrayJData02;
	String[] arrayJData03;
	Drawable[] arrayJData04;
	String[] arrayJData05;
	String[] arrayJData06;
	Double[] arrayJData07;
	String[] arrayJData08;
	String[] arrayJData09;

	/**
	 * Set by the loader's background callable when the load fails, and shown as a toast on the
	 * main thread. It is reset at the start of every load.
	 */
	String error01 = null;

	/**
	 * The number of rows the loader converted successfully. The dashboard bar shows it when simple
	 * view is off.
	 */
	int applicationFavoriteCount=0;
	TextView applicationfavorite_count;

	/**
	 * Registered in onCreate. nPosition carries the list position whose APK should be backed up
	 * once the storage permission is granted; the long-press handler sets it as well.
	 */
	private ActivityResultLauncher<String> requestPermissionLauncher;
	int nPosition;

	private GoogleMobileAdsConsentManager googleMobileAdsConsentManager;

	public FavoriteAppsFragment() {
		// Required empty public constructor
	}

	/**
	 * Registered as a field initialiser, so registration happens before the fragment reaches
	 * STARTED, as the activity result API requires. Only RESULT_CANCELED starts the check below,
	 * and even then removal is decided by asking the package manager, not by the result code.
	 */
	final ActivityResultLauncher<Intent> activityResultLauncherUninstall = registerForActivityResult(
			new ActivityResultContracts.StartActivityForResult(),
			new ActivityResultCallback<ActivityResult>() {
				@Override
				public void onActivityResult(ActivityResult result) {
					Logger.d(LOG_TAG1, LOG_TAG2, "onActivityResult - result.getResultCode():" + result.getResultCode());
					if (result.getResultCode() == Activity.RESULT_CANCELED) {

						// 설치 제거 화면 호출 전에 저장해 둔 패키지 이름으로 실제 삭제 여부를 확인함
						try {
							// Reads the package name that execDeletePackage saved just before
							// opening the uninstall screen. An empty value means there is no
							// pending uninstall to check.
							String preferenceForCallbackDeletePackage1000 = prefsDefault.getString("PREFERENCE_FOR_CALLBACK_DELETE_PACKAGE_1000", "");

                            Logger.d(LOG_TAG1, LOG_TAG2, "onActivityResult(1000) - preferenceForCallbackDeletePackage : " + preferenceForCallbackDeletePackage1000);

							if (!preferenceForCallbackDeletePackage1000.isEmpty() ){

								// If the package is still installed, the saved name is kept, so a
								// later result can check it again.
								if (isPackageInstalled(preferenceForCallbackDeletePackage1000,requireActivity() )) {
									//해당 패키지 이름이 설치 제거 안된경우...
									Logger.d(LOG_TAG1, LOG_TAG2, "onActivityResult(1000) 해당 패키지 여전히 존재 (삭제 안된걸로....) - " + preferenceForCallbackDeletePackage1000);
								} else {
									//해당 패키지 이름이 설치 제거 된경우...
									SharedPreferences.Editor editor = prefsDefault.edit();
									// The saved name is cleared before any table rows are deleted,
									// so a second callback cannot process the same package again.
									editor.putString("PREFERENCE_FOR_CALLBACK_DELETE_PACKAGE_1000", "");
									editor.apply();

									// The favorite row and the cached app row are deleted
									// separately. The list is refreshed only when the tb_app_list
									// delete reports success.
									String affectedRows = " PACKAGE_NAME = '" + preferenceForCallbackDeletePackage1000 + "' ";

									boolean result1 = DbManager.getInstance(requireActivity()).deleteRow(LOG_TAG1, "tb_favorite_app_list", affectedRows);

									Logger.d(LOG_TAG1, LOG_TAG2, "onActivityResult(1000) delete TB_FAVORITE_APP_LIST : tb_favorite_app_list - " + affectedRows);

									if (result1) {
										Logger.d(LOG_TAG1, LOG_TAG2, "onActivityResult(1000) package removed : " + preferenceForCallbackDeletePackage1000);
									} else {
										Logger.d(LOG_TAG1, LOG_TAG2, "onActivityResult(1000) package failed : " + preferenceForCallbackDeletePackage1000);
									}

									String affectedRows2 = " PACKAGE_NAME = '" + preferenceForCallbackDeletePackage1000 + "' ";

									boolean result2 = DbManager.getInstance(requireActivity()).deleteRow(LOG_TAG1, "tb_app_list", affectedRows2);

									Logger.d(LOG_TAG1, LOG_TAG2, "onActivityResult(1000) delete TABLENAME11 : tb_app_list - " + affectedRows2);

									if (result2) {
										Logger.d(LOG_TAG1, LOG_TAG2, "onActivityResult(1000) ACTION_PACKAGE_REMOVED success : " + preferenceForCallbackDeletePackage1000+">>"+result2);
                                        refreshList("", "");
									} else {
										Logger.d(LOG_TAG1, LOG_TAG2, "onActivityResult(1000) ACTION_PACKAGE_REMOVED failed : " + preferenceForCallbackDeletePackage1000+">>"+result2);
									}
								}
							}
						} catch (Exception e) {
							Logger.e(LOG_TAG1, LOG_TAG2, e);
						}
                    }
                }
            });

	/**
	 * Asks the launcher to pin the favorites widget. There are three outcomes, each with its own
	 * toast: the OS is below API 26, the launcher doesn't support pinning, or the request was
	 * sent. The toast in the last case only confirms that the request went out; the user still
	 * confirms the pin in the launcher.
	 */
	private void requestAddWidgetToHomeScreen() {
	  Logger.d(LOG_TAG1, LOG_TAG2, "requestAddWidgetToHomeScreen() 호출");

	  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
	    AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(requireContext());
	    ComponentName widgetProvider = new ComponentName(requireContext(), WidgetProviderFavorites.class);

	    if (appWidgetManager.isRequestPinAppWidgetSupported()) {
	      final Intent pinnedWidgetCallbackIntent =
	          new Intent(requireContext(), MainActivity.class);

	      // The PendingIntent reopens MainActivity once the widget is pinned. On API 31 and above
	      // a mutability flag is mandatory; MUTABLE here lets the system add extras to the
	      // callback intent.
	      final PendingIntent successCallback = PendingIntent.getActivity(
	          requireContext(),
	          MENU_WIDGET_ADD_FAVORITES,
	          pinnedWidgetCallbackIntent,
              Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                  ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE
                  : PendingIntent.FLAG_UPDATE_CURRENT);

	      appWidgetManager.requestPinAppWidget(widgetProvider, null, successCallback);

	      Toast.makeText(requireContext(), getString(R.string.text_widget_add_request_msg), Toast.LENGTH_SHORT).show();
	      Logger.d(LOG_TAG1, LOG_TAG2, "requestPinAppWidget() 호출 완료");
	    } else {
	      Toast.makeText(requireContext(), getString(R.string.text_widget_add_not_supported), Toast.LENGTH_SHORT).show();
	      Logger.d(LOG_TAG1, LOG_TAG2, "requestPinAppWidget() 미지원");
	    }
	  } else {
	    Toast.makeText(requireContext(), getString(R.string.text_widget_add_os_version_low), Toast.LENGTH_SHORT).show();
	    Logger.d(LOG_TAG1, LOG_TAG2, "requestPinAppWidget() 지원 안됨 (Android O 미만)");
	  }
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
        Logger.d(LOG_TAG1, LOG_TAG2, "onCreate()");
		super.onCreate(savedInstanceState);

		// Taking the application context means fields holding it don't keep the activity alive.
		mContext = requireActivity().getApplicationContext();

		// When permission is granted, the backup resumes at the position checkAndBackup stored in
		// nPosition. When it is denied, a toast is shown and nothing is copied.
		requestPermissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(), (granted) -> {
		  if (granted) {
		    sdcardBackupProcess(nPosition);
		  } else {
		    Toast.makeText(requireActivity(), getString(R.string.text_perm_denied), Toast.LENGTH_SHORT).show();
		    return;
		  }
		});

		// The consent values are only logged here; the banner is created later, in onViewCreated.
		googleMobileAdsConsentManager = GoogleMobileAdsConsentManager.getInstance(requireActivity());
	    Logger.d(LOG_TAG1, LOG_TAG2, "onCreate() ADS UMP SDK:isGDPR()->" + googleMobileAdsConsentManager.isGDPR(requireActivity()));
	    Logger.d(LOG_TAG1, LOG_TAG2, "onCreate() ADS UMP SDK:canRequestAds()->" + googleMobileAdsConsentManager.canRequestAds());
	    Logger.d(LOG_TAG1, LOG_TAG2, "onCreate() ADS UMP SDK:isPrivacyOptionsRequired()->" + googleMobileAdsConsentManager.isPrivacyOptionsRequired());
	}

	/**
	 * Starts only the first intent. Any exception, including one from an empty array, becomes a
	 * toast instead of a crash.
	 */
	public void startActivitySafety (Intent ... intentArray){
		try {
			startActivity(intentArray[0]);
		} catch (Exception e) {
			Logger.e(LOG_TAG1, LOG_TAG2, e);
            Toast.makeText(requireActivity(), "Not found Activity!", Toast.LENGTH_SHORT).show();
		}
	}

	// 첫 번째로 실행에 성공한 Intent에서 멈춤
	public boolean startActivitySafety2(Intent... intentArray) {
		// Tries the intents in order and stops at the first that starts, returning true. index
		// counts failures, so only the last intent's exception is logged. For example, if the
		// first intent fails and the second starts, the method returns true and logs nothing. An
		// empty array returns false.
		int index = 0;
		for (Intent intent : intentArray) {
			try {
				startActivity(intent);
				return true;
			} catch (Exception e) {
				if ((++index) == intentArray.length) {
					Logger.e(LOG_TAG1, LOG_TAG2, e);
				}
			}
		}
		return false;
	}


	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
							 @Nullable Bundle savedInstanceState) {
        Logger.d(LOG_TAG1, LOG_TAG2, "onCreateView()");
		// prefsDefault is assigned here, so onStart, onResume and the menu code depend on
		// onCreateView having run first.
		prefsDefault = PreferenceManager.getDefaultSharedPreferences(mContext);
		View rootView = inflater.inflate(R.layout.fragment_favorite_apps, container, false);
		return rootView;
	}

	@Override
	public void onDestroy() {
        Logger.d(LOG_TAG1, LOG_TAG2, "onDestroy()");
	    // onDestroyView has usually already destroyed and cleared the banner, so this check mostly
	    // finds null.
	    if (bannerAdManager != null) {
	        bannerAdManager.destroy();
	    }
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
        Logger.d(LOG_TAG1, LOG_TAG2, "onDestroyView()");
		
		// 1. 백그라운드 작업 중지
		try {
			// Disposing stops the load's main-thread callback from touching views that no longer
			// exist, and the subscription's doOnDispose dismisses its progress dialog.
			if (BackgroundTaskLoadPage != null && !BackgroundTaskLoadPage.isDisposed()) {
				BackgroundTaskLoadPage.dispose();
			}
			BackgroundTaskLoadPage = null;
		} catch (Exception e) {
			Logger.e(LOG_TAG1, LOG_TAG2, e);
		}
		
		// 2. 광고 리소스 해제
		try {
	        if (bannerAdManager != null) {
	            bannerAdManager.destroy();
				bannerAdManager = null;
	        }
		} catch (Exception e) {
			Logger.e(LOG_TAG1, LOG_TAG2, e);
		}
		
		// 3. 데이터베이스 리소스 정리 (FavoriteAppsFragment는 백그라운드 작업에서만 사용)
		try {
			DbManager dbManager = DbManager.getInstance(mContext);
			if (dbManager != null) {
				// Called here on the main thread; the loader opens its database access on io
				// threads.
				dbManager.closeThreadLocalDatabase();
			}
		} catch (Exception e) {
			Logger.e(LOG_TAG1, LOG_TAG2, e);
		}
		
		// 4. 캐시 해제 (메모리 누수 방지)
		try {
            if (mItems != null) {
                // Clears under the same fragment lock the loader uses when it swaps the list.
                synchronized (this) {
                    mItems.clear();
                    mItems = null;
                }
            }
            // 배열 해제 (메모리 누수 방지)
            arrayJData02 = null;
            arrayJData03 = null;
            // Nulling arrayJData04 makes pending icon updates from loadIconsAsync stop early,
            // because they compare their captured array with this field.
            arrayJData04 = null;
            arrayJData05 = null;
            arrayJData06 = null;
            arrayJData08 = null;
            arrayJData09 = null;
		} catch (Exception e) {
			Logger.e(LOG_TAG1, LOG_TAG2, e);
		}
		
		super.onDestroyView();
	}

	@Override
	public void onDetach() {
        Logger.d(LOG_TAG1, LOG_TAG2, "onDetach()");
		super.onDetach();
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
	public void onRefresh() {
		// Reloads the list, then ends the swipe spinner at once. The load shows its own delayed
		// progress dialog.
		refreshList("", "");
		mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_orange_light, android.R.color.holo_red_light,
				android.R.color.holo_green_light, android.R.color.holo_blue_bright);
		mSwipeRefreshLayout.setRefreshing(false);
	}


	@Override
	public void onResume() {
        Logger.d(LOG_TAG1, LOG_TAG2, "onResume()");

		super.onResume();

        try {
            // The title is set in both onViewCreated and onResume, so it is restored when the user
            // returns from another screen.
            MainActivity mainActivity = (MainActivity) requireActivity();
            mainActivity.setActionBarTitle(getString(R.string.sub_menu_11));
        } catch (Exception e) {
            Logger.e(LOG_TAG1, LOG_TAG2, e);
        }

        ((MainActivity) requireActivity()).setDrawerMenuChecked(R.id.left_main_menu_11);

		// Google Analytics 화면 추적
		FirebaseAnalyticsManager.getInstance(requireContext()).logScreenView("APPMGR_FavoriteAppsFragment", "APPMGR_FavoriteAppsFragment");

		// These are re-read on every resume, so changes made in AppSettingsActivity apply on
		// return. A click action of "0" opens the command dialog.
		preferenceFontsizeOutput = prefsDefault.getString("PREFERENCE_FONTSIZE_OUTPUT", "15");
		preferenceAppClickAction = prefsDefault.getString("PREFERENCE_APP_CLICK_ACTION", "0");
		preferenceAppSort = prefsDefault.getString("PREFERENCE_APP_SORT", "NA");
		preferenceSimpleView = prefsDefault.getBoolean("PREFERENCE_SIMPLE_VIEW", false);

		// main_layout is assigned in onViewCreated, which runs before onResume.
		main_layout.setBackgroundResource(R.drawable.content_bg_01);

		// Must be set before refreshList, because the loader resolves labels through it.
		packageManager = requireActivity().getPackageManager();

        refreshList("", "");

	    if (bannerAdManager != null) {
	        bannerAdManager.resume();
	    }
	}

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        Logger.d(LOG_TAG1, LOG_TAG2, "onSaveInstanceState()");
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onStart() {
        Logger.d(LOG_TAG1, LOG_TAG2, "onStart()");
		super.onStart();
		// Safe to read here because onCreateView, which assigns prefsDefault, runs before onStart.
		preferenceFontsizeOutput = prefsDefault.getString("PREFERENCE_FONTSIZE_OUTPUT", "15");
        Logger.d(LOG_TAG1, LOG_TAG2, "onViewCreated() - preferenceFontsizeOutput:" + preferenceFontsizeOutput);
	}

	@Override
	public void onStop() {
        Logger.d(LOG_TAG1, LOG_TAG2, "onStop()");
		super.onStop();
	}

	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		Logger.d(LOG_TAG1, LOG_TAG2, "onViewStateRestored()");
		super.onViewStateRestored(savedInstanceState);
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        Logger.d(LOG_TAG1, LOG_TAG2, "onViewCreated()");
		super.onViewCreated(view, savedInstanceState);

		// setupMenu binds the MenuProvider to getViewLifecycleOwner, which exists only once the
		// view has been created.
		setupMenu();

		// SwipeRefreshLayout 설정
		mSwipeRefreshLayout = requireView().findViewById(R.id.swipe_layout);
		mSwipeRefreshLayout.setOnRefreshListener(this);

        try {
            MainActivity mainActivity = (MainActivity) requireActivity();
            mainActivity.setActionBarTitle(getString(R.string.sub_menu_11));
        } catch (Exception e) {
            Logger.e(LOG_TAG1, LOG_TAG2, e);
        }

		//LinearLayout
		main_layout = requireView().findViewById(R.id.main_layout);

        //Button
		Button buttonDelete = requireView().findViewById(R.id.ButtonDelete);
		buttonDelete.setOnClickListener(this);

		listView = requireView().findViewById(android.R.id.list);

        // Attach the mOnClickListener to the ListView
	    listView.setOnItemClickListener(mOnClickListener);
	    listView.setOnItemLongClickListener(mOnLongClickListener);

		// The seven commands, in order: launch, back up APK, uninstall, remove from favorites,
		// share a store link, open the store page and open the system app info. The order must
		// match the switch cases in both dialogs, and array_app_command_favorite must hold at
		// least seven entries.
		Item[] items = {
				new Item(getResources().getStringArray(R.array.array_app_command_favorite)[0], R.drawable.ic_directions_run_24px),
				new Item(getResources().getStringArray(R.array.array_app_command_favorite)[1], R.drawable.ic_sd_card_24px),
				new Item(getResources().getStringArray(R.array.array_app_command_favorite)[2], R.drawable.ic_delete_24px),
				new Item(getResources().getStringArray(R.array.array_app_command_favorite)[3], R.drawable.ic_cleaning_services_24px),
				new Item(getResources().getStringArray(R.array.array_app_command_favorite)[4], R.drawable.ic_recommend_24px),
				new Item(getResources().getStringArray(R.array.array_app_command_favorite)[5], R.drawable.ic_shop_24px),
				new Item(getResources().getStringArray(R.array.array_app_command_favorite)[6], R.drawable.ic_info_24px) };

		// Binds only the title and icon of each command row. It inflates select_dialog_item_01
		// once per recycled view and caches the child lookups in a ViewHolder tag.
		applicationAdapterWithIcon = new ArrayAdapter<Item>(requireContext(), R.layout.select_dialog_item_01, items) {
			@Override
			@SuppressLint("InflateParams")
			public @NonNull View getView(int position, View convertView, @NonNull ViewGroup parent) {
				LayoutInflater inflater = (LayoutInflater) requireActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				ViewHolder holder;

			  if (convertView == null) {
			    convertView = inflater.inflate(R.layout.select_dialog_item_01, null);

			    holder = new ViewHolder();
			    holder.icon = convertView.findViewById(R.id.icon);
			    holder.title = convertView.findViewById(R.id.title);
				holder.check01 = convertView.findViewById(R.id.checkFavorite);

			    convertView.setTag(holder);
			  } else {
			    holder = (ViewHolder) convertView.getTag();
			  }

			  holder.title.setText(items[position].text);
			  holder.icon.setImageResource(items[position].icon);
			  return convertView;
			}

			// View lookup cache
			private class ViewHolder {
				ImageView icon;
				TextView title;
				public CheckBox check01;
			}
		};

		applicationfavorite_count = requireView().findViewById(R.id.applicationfavorite_count);
		linearLayoutDash = requireView().findViewById(R.id.linearLayoutDash);

	    adContainerView = requireView().findViewById(R.id.ad_view_container);
	    // Runs on a later main-thread pass once the container is attached. The null check keeps a
	    // single manager across reposts.
	    adContainerView.post(() -> {
	        if (bannerAdManager == null) {
	            bannerAdManager = new AdmobBannerManager(FavoriteAppsFragment.this, adContainerView, "ca-app-pub-0000000000000000/0000000000");
	        }
	        bannerAdManager.showBannerIfAllowed();
	    });

	}

	//Button Listener
	@Override
	public void onClick(View v) {
		//APP Button
		if (v.getId() == R.id.ButtonDelete) {
            // Any failure while building the confirm dialog becomes an error toast.
            try{
                DeleteAllDialog();
            } catch (Exception e) {
	            Logger.e(LOG_TAG1, LOG_TAG2, e);

                Toast.makeText(requireActivity(), R.string.text_error,
                        Toast.LENGTH_SHORT).show();
            }
		}
	}

    /**
     * The tap action depends on preferenceAppClickAction: "0" opens the command dialog, "1"
     * uninstalls, "2" launches and "3" opens the system app info; any other value does nothing.
     * The icon is scaled to 72x72 px before the switch, for every action. The placeholder row
     * shown for an empty list indexes empty arrays, and the outer catch turns that into a toast.
     */
    private final AdapterView.OnItemClickListener mOnClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

            try {

                // Get Drawable Icon
                Bitmap sourceBitmap = drawableToBitmap(arrayJData04[position]);

                // Resizing
                int width01 = 72;
                int height01 = 72;
                Bitmap resizedBitmap = Bitmap.createScaledBitmap(sourceBitmap, width01, height01, true);
                BitmapDrawable bd = new BitmapDrawable(getResources(), resizedBitmap);

                switch (preferenceAppClickAction) {
                    // Command dialog
                    case "0":
                        AlertDialog.Builder builder01 = new AlertDialog.Builder(requireContext());
                        builder01.setTitle(arrayJData05[position]).setIcon(bd)
                        .setAdapter(applicationAdapterWithIcon, (dialog, item) -> { // Application context
							switch (item) {
								case 0:
									// Finds the package's launcher activity, then starts it with
									// an explicit class name and NEW_TASK. A package with no
									// launcher activity is only logged.
									Intent intent = new Intent(Intent.ACTION_MAIN);
									intent.addCategory(Intent.CATEGORY_LAUNCHER);
									intent.setPackage(arrayJData02[position]);

									ResolveInfo resolveInfo = requireActivity().getPackageManager().resolveActivity(intent, 0);

									if (resolveInfo != null) {
										Logger.d(LOG_TAG1, LOG_TAG2, "resolveInfo:" + resolveInfo);

										Intent startInHubIntent = new Intent(Intent.ACTION_MAIN).setClassName(arrayJData02[position], resolveInfo.activityInfo.name);
										startInHubIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
										startActivitySafety(startInHubIntent);
									} else {
										Logger.d(LOG_TAG1, LOG_TAG2, "resolveInfo is null");
									}
									break;
								case 1:
                                    checkAndBackup(position);
									break;
								case 2: // Delete application
									try {
										execDeletePackage(arrayJData02[position]);
									} catch (Exception e) {
                                        Logger.e(LOG_TAG1, LOG_TAG2, e);
									}
									break;
								case 3:
									try {
										if (position > -10) {
                                            // removeItem deletes the favorite row at once, with no
                                            // confirmation, then reloads the list.
                                            removeItem(FavoriteAppsFragment.this, position);
										}
									} catch (ArrayIndexOutOfBoundsException ignored) {
									}
									break;
								case 4:
									final String author = getString(R.string.text_favorite_title);
									// The shared text is the app name followed by a store link
									// built from the package name.
									final String message = getString(R.string.text_favorite_note1) + arrayJData05[position] + "\n" + getString(R.string.text_favorite_note2) + "market://details?id=" + arrayJData02[position];
									startActivitySafety(Intent.createChooser(new Intent(Intent.ACTION_SEND)
											.addCategory(Intent.CATEGORY_DEFAULT)
											.putExtra(Intent.EXTRA_SUBJECT, author)
											.putExtra(Intent.EXTRA_TITLE, author)
											.putExtra(Intent.EXTRA_TEXT, message)
											.setType("text/plain"), getString(R.string.text_share_title)));
									break;
								case 5:
									Uri uri = Uri.parse("market://details?id=" + arrayJData02[position]);
									Intent goMarket = new Intent(Intent.ACTION_VIEW, uri);
									startActivitySafety(goMarket);
									break;
								case 6:
									Intent goDetail = new Intent(Intent.ACTION_VIEW);
									// Two routes to the system app-info screen: an older settings
									// activity that takes the package as extras, and the standard
									// details action with a package URI. startActivitySafety2 uses
									// the first one that starts.
									goDetail.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
									goDetail.putExtra("com.android.settings.ApplicationPkgName", arrayJData02[position]);
									goDetail.putExtra("pkg", arrayJData02[position]);
									Intent goDetail2 = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + arrayJData02[position]));
									goDetail2.setClassName("com.android.settings", "com.android.settings.applications.InstalledAppDetails");

									if (!startActivitySafety2(goDetail,goDetail2)) {
                                        Toast.makeText(requireActivity(), "Not found Activity!",
                                                Toast.LENGTH_SHORT).show();
                                    }
									break;
							}
                        })
                        .setNegativeButton(R.string.text_close, null)
                        .show();
                        break;

                    // Uninstall
                    case "1":

	                    // Direct uninstall, with no command dialog.
	                    execDeletePackage(arrayJData02[position]);
                        break;

                    // Run & Start
                    case "2":

                    	try {
							Intent intent = new Intent(Intent.ACTION_MAIN);
                            intent.addCategory(Intent.CATEGORY_LAUNCHER);
                            intent.setPackage(arrayJData02[position]);

                            ResolveInfo resolveInfo = requireActivity().getPackageManager().resolveActivity(intent, 0);

                            if (resolveInfo != null) {
                                Logger.d(LOG_TAG1, LOG_TAG2, "resolveInfo:" + resolveInfo);

                                Intent startInHubIntent = new Intent(Intent.ACTION_MAIN).setClassName(arrayJData02[position], resolveInfo.activityInfo.name);
                                startInHubIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivitySafety(startInHubIntent);
                            } else {
                                Logger.d(LOG_TAG1, LOG_TAG2, "resolveInfo is null");
                            }

						} catch (Exception e) {
							Logger.e(LOG_TAG1, LOG_TAG2, e);
	                        Toast.makeText(requireActivity(), "Not found Application",
                                    Toast.LENGTH_SHORT).show();
						}
                        break;

                    // System App Info
                    case "3":

	                    Logger.d(LOG_TAG1, LOG_TAG2, "Common.SDK_VERSION:"+Common.SDK_VERSION);
	                    // Same two-intent fallback as command 6 of the dialog, used when the tap
	                    // action is "3".
	                    Intent goDetail1 = new Intent(Intent.ACTION_VIEW);
	                    goDetail1.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
	                    goDetail1.putExtra("com.android.settings.ApplicationPkgName", arrayJData02[position]);
	                    goDetail1.putExtra("pkg", arrayJData02[position]);

	                    Intent goDetail3 = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + arrayJData02[position]));
	                    goDetail3.setClassName("com.android.settings", "com.android.settings.applications.InstalledAppDetails");

	                    if (!startActivitySafety2(goDetail1,goDetail3)) {
                            Toast.makeText(requireActivity(), "Not found Activity!", Toast.LENGTH_SHORT).show();
                        }
                        break;

                    default:
                        break;
                }

            } catch (Exception e) {
	            Logger.e(LOG_TAG1, LOG_TAG2, e);
	            Toast.makeText(requireActivity(), "Not found Application",
                        Toast.LENGTH_SHORT).show();
            }
        }
    };
		
	//OnItemLongClickListener
    private final AdapterView.OnItemLongClickListener mOnLongClickListener = new AdapterView.OnItemLongClickListener()
    {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id)
        {
            // onListItemLongClick returns true, which consumes the long press so the item click
            // doesn't also fire.
            boolean result = onListItemLongClick();

            try {
                // Stored here too; checkAndBackup overwrites it with the same position before any
                // permission request.
                nPosition = position;

                Bitmap sourceBitmap = drawableToBitmap(arrayJData04[position]);

                // Resizing
                int width01 = 72;
                int height01 = 72;
                Bitmap resizedBitmap = Bitmap.createScaledBitmap(sourceBitmap, width01, height01, true);
                BitmapDrawable bd = new BitmapDrawable(getResources(), resizedBitmap);

                AlertDialog.Builder builder01 = new AlertDialog.Builder(requireContext());
                // The long-press dialog always shows the full command list, whatever the
                // tap-action preference is.
                builder01.setTitle(arrayJData05[position]).setIcon(bd)
                .setAdapter(applicationAdapterWithIcon, (dialog, item) -> { // Application context
					switch (item) {
						case 0:
							Intent intent = new Intent(Intent.ACTION_MAIN);
							intent.addCategory(Intent.CATEGORY_LAUNCHER);
							intent.setPackage(arrayJData02[position]);

							ResolveInfo resolveInfo = requireActivity().getPackageManager().resolveActivity(intent, 0);

							if (resolveInfo != null) {
								Logger.d(LOG_TAG1, LOG_TAG2, "resolveInfo:" + resolveInfo);

								Intent startInHubIntent = new Intent(Intent.ACTION_MAIN).setClassName(arrayJData02[position], resolveInfo.activityInfo.name);
								startInHubIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								startActivitySafety(startInHubIntent);
							} else {
								Logger.d(LOG_TAG1, LOG_TAG2, "resolveInfo is null");
							}
							break;
						case 1:
                            checkAndBackup(position);
							break;
						case 2: // Delete application
							try {
								execDeletePackage(arrayJData02[position]);
							} catch (Exception e) {
                                Logger.e(LOG_TAG1, LOG_TAG2, e);
							}
							break;
						case 3:
							try {
								if (position > -1) {
                                    removeItem(FavoriteAppsFragment.this, position);
								}
							} catch (ArrayIndexOutOfBoundsException ignored) {
							}
							break;
						case 4:
							final String author = getString(R.string.text_favorite_title);
							final String message = getString(R.string.text_favorite_note1) + arrayJData05[position] + "\n" + getString(R.string.text_favorite_note2) + "market://details?id=" + arrayJData02[position];
							startActivitySafety(Intent.createChooser(new Intent(Intent.ACTION_SEND)
									.addCategory(Intent.CATEGORY_DEFAULT)
									.putExtra(Intent.EXTRA_SUBJECT, author)
									.putExtra(Intent.EXTRA_TITLE, author)
									.putExtra(Intent.EXTRA_TEXT, message)
									.setType("text/plain"), getString(R.string.text_share_title)));
							break;
						case 5:
							Uri uri = Uri.parse("market://details?id=" + arrayJData02[position]);
							Intent goMarket = new Intent(Intent.ACTION_VIEW, uri);
							startActivitySafety(goMarket);
							break;
						case 6:
							Intent goDetail = new Intent(Intent.ACTION_VIEW);
							goDetail.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
							goDetail.putExtra("com.android.settings.ApplicationPkgName", arrayJData02[position]);
							goDetail.putExtra("pkg", arrayJData02[position]);
							Intent goDetail2 = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + arrayJData02[position]));
							goDetail2.setClassName("com.android.settings", "com.android.settings.applications.InstalledAppDetails");

							if (!startActivitySafety2(goDetail,goDetail2)) {
                                Toast.makeText(requireActivity(), "Not found Activity!",
                                        Toast.LENGTH_SHORT).show();
                            }
							break;
					}
                })
                .setNegativeButton(R.string.text_close, null)
                .show();

            } catch (Exception e) {
	            Logger.e(LOG_TAG1, LOG_TAG2, e);

                Toast.makeText(requireActivity(), "Not found Application",
                        Toast.LENGTH_SHORT).show();
            }
            return result;
        }
    };

    /**
     * A static entry point that forwards to the private DeleteItemDialog of the given fragment.
     */
    public static void removeItem(FavoriteAppsFragment fragment, int position) {
        fragment.DeleteItemDialog(position);
    }

    public static Bitmap drawableToBitmap(@NonNull Drawable drawable) {
    	return getBitmapFromDrawable(drawable);
    }

	/**
	 * Draws any drawable onto an ARGB_8888 bitmap of its intrinsic size. For example, a 192x192
	 * icon gives a 192x192 bitmap, which the click handlers then scale to 72x72. A drawable with
	 * no intrinsic size (-1) makes createBitmap throw.
	 */
	private static @NonNull Bitmap getBitmapFromDrawable(@NonNull Drawable drawable) {
		final Bitmap bmp = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
		final Canvas canvas = new Canvas(bmp);
		drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
		drawable.draw(canvas);
		return bmp;
	}

	public boolean onListItemLongClick() {
		return true;
	}

	/**
	 * Every call starts a full reload, and a load already in progress is cancelled.
	 */
	public void refreshList(String field, String order) {
        Logger.d(LOG_TAG1, LOG_TAG2, "refreshList()");
        BackgroundTaskLoadPage();
	}

	//Run Background
	//==============================================================================================

	private void BackgroundTaskLoadPage() {
		try {
			Logger.d(LOG_TAG1, LOG_TAG2, "BackgroundTaskLoadPage() onPreExecute");
			
			// Fragment 상태 확인
			if (!isAdded() || getActivity() == null || getActivity().isFinishing()) {
				Logger.d(LOG_TAG1, LOG_TAG2, "Fragment not valid, skipping load");
				return;
			}

			// progressDialog with timer
			final CustomProgressDialog progressDialog = (CustomProgressDialog) CommonUtils.CustomProgressDialog(requireActivity());
			DelayedProgressHelper progressHelper = new DelayedProgressHelper(
				() -> { // showAction
					// The show action checks that the activity is still alive, because the delayed
					// callback may fire after the user has left the screen.
					if (getActivity() != null && !getActivity().isFinishing() && !progressDialog.isShowing()) {
						try {
							progressDialog.show();
						} catch (Exception e) {
							Logger.e(LOG_TAG1, LOG_TAG2, e);
						}
					}
				},
				() -> { // dismissAction
					if (progressDialog.isShowing()) {
						try {
							progressDialog.dismiss();
						} catch (Exception e) {
							Logger.e(LOG_TAG1, LOG_TAG2, e);
						}
					}
				},
				600L // 지연 시간
			);
			progressHelper.showDelayed();
		
			// Cancels the previous load so two loads don't write the shared arrays at the same
			// time. The cancelled one's doOnDispose dismisses its own dialog.
			if (BackgroundTaskLoadPage != null) {
				BackgroundTaskLoadPage.dispose();
			}
			// Failures inside the callable are caught and reported through error01, not through
			// onError, so the error consumer below only sees failures that escape the callable.
			BackgroundTaskLoadPage = Observable.fromCallable(() -> {
				Logger.d(LOG_TAG1, LOG_TAG2, "BackgroundTaskLoadPage() doInBackground");
				error01 = null;
				
				try {
					// 백그라운드에서 처리
					ArrayList<FavoriteAppsCustomObject> newItems = new ArrayList<>();

					int count = 0;
					// Returns one row per favorite package, keeping the newest registration date,
					// newest first. The LEFT JOIN keeps favorites that are missing from
					// tb_app_list; their app columns come back null and are filled in below.
					Cursor cursor = DbManager.getInstance(mContext).fetchRawQuery(LOG_TAG1, "SELECT f.PACKAGE_NAME, a.APP_NAME, a.APP_VERSION, a.APP_SIZE, a.APP_SOURCE_DIR, MAX(f.REG_DATE) as reg_date FROM tb_favorite_app_list f LEFT JOIN tb_app_list a ON f.PACKAGE_NAME = a.PACKAGE_NAME GROUP BY f.PACKAGE_NAME ORDER BY reg_date DESC", null);
					count = cursor.getCount();
					Logger.d(LOG_TAG1, LOG_TAG2, "BackgroundTaskLoadPage() count: " + count);

					// Each array is sized to the cursor count, but k advances only for rows that
					// convert. For example, with 5 rows where the third throws, k ends at 4, the
					// new list has 4 items, and slot 4 of each array stays null.
					arrayJData02 = new String[count];
					arrayJData03 = new String[count];
					arrayJData04 = new Drawable[count];
					arrayJData05 = new String[count];
					arrayJData06 = new String[count];
					arrayJData08 = new String[count];
					arrayJData09 = new String[count];

					int k = 0;

					// On an empty cursor isAfterLast is already true, so the loop body never runs
					// and every array has length 0.
					cursor.moveToFirst();

					while(!cursor.isAfterLast()) {
						try {
							String package_name = cursor.getString(0);
							String app_name = cursor.getString(1);
							String app_version = cursor.getString(2);
							int app_size = cursor.getInt(3);
							String app_source_dir = cursor.getString(4);
							String reg_date = cursor.getString(5);

							arrayJData02[k] = package_name;
							arrayJData03[k] = reg_date;

							// 앱 이름이 DB에 없으면 PackageManager에서 조회
							String appName = null;
							// Name fallback order: the database name, then the package label. If
							// the package has no applicationInfo the name is "Unknown"; if it
							// isn't installed, it is "Unknown application".
							if (app_name != null && !app_name.isEmpty()) {
								appName = app_name;
							} else {
								try {
									PackageInfo packageInfo = packageManager.getPackageInfo(package_name, 0);
									appName = packageInfo.applicationInfo != null ?
											String.valueOf(packageInfo.applicationInfo.loadLabel(packageManager)) : "Unknown";
								} catch (PackageManager.NameNotFoundException e) {
									appName = "Unknown application";
								}
							}
							arrayJData05[k] = appName;

							// 즉시 아이콘 로드 대신 기본 아이콘 사용 (성능 최적화)
							arrayJData04[k] = ContextCompat.getDrawable(mContext, R.drawable.ic_app_loading);

							arrayJData06[k] = app_source_dir != null ? app_source_dir : "";
							arrayJData08[k] = app_version != null ? app_version : "";

							// 파일 크기 포맷팅
							String formattedSize = "n/a";
							// Size fallback order: the stored size if it is above 0, then the
							// length of the APK file, then "n/a". File.length returns 0 for a
							// missing file, so a missing APK gives the formatted form of 0.
							if (app_size > 0) {
								formattedSize = FileUtils.formatSize(requireContext(), app_size);
							} else if (app_source_dir != null && !app_source_dir.isEmpty()) {
								try {
									File file = new File(app_source_dir);
									long fileSize = file.length();
									formattedSize = FileUtils.formatSize(requireContext(), fileSize);
								} catch (Exception ex) {
									formattedSize = "n/a";
								}
							}
							arrayJData09[k] = formattedSize;

							// FavoriteAppsCustomObject 생성하여 newItems에 추가
							FavoriteAppsCustomObject newItem = new FavoriteAppsCustomObject(
									arrayJData05[k],  // 앱 이름
									arrayJData02[k],  // getData02(PACKAGE_NAME) 사용
									arrayJData08[k], // 버전정보
									formattedSize, // size (ITEM DATA06)
									arrayJData04[k], // taskIcon
									true // checked
							);

							newItems.add(newItem);

							k++;
						} catch (Exception ex) {
							Logger.e(LOG_TAG1, LOG_TAG2, ex);
						}
						
						cursor.moveToNext();
					}

					cursor.close();
					// Written on the io thread and read later in the main-thread post that updates
					// the dashboard.
					applicationFavoriteCount = k;

					// 아이콘 로딩을 백그라운드에서 비동기적으로 처리
					loadIconsAsync(newItems);

					// newItems를 멤버 변수로 설정
					synchronized (this) {
						mItems = newItems;
                    }
				} catch (Exception e) {
					Logger.e(LOG_TAG1, LOG_TAG2, e);
					error01 = e.getMessage();
				}
				
				// The emitted value is not read; the subscriber only uses the fact that the
				// callable finished.
				return false;
			})
			.subscribeOn(Schedulers.io())
			.observeOn(AndroidSchedulers.mainThread())
			.doOnDispose(progressHelper::dismiss)
			.subscribe(
				aBoolean -> {
					// PostExecute UI 처리 - 메인 스레드에서 실행됨
					try {
						
						// Fragment가 여전히 유효한지 확인
						if (!isAdded() || getView() == null) {
							progressHelper.dismiss();
							return;
						}

						if (error01 != null) {
							Toast.makeText(requireActivity(), error01, Toast.LENGTH_SHORT).show();
						}

						// ListView 업데이트 안전하게 처리
						if (listView != null) {
							// Posting delays the adapter swap to the next main-thread pass, and
							// mItems is read at that point.
							listView.post(() -> {
								try {
									synchronized (this) {
										// An empty result gets one placeholder row with the
										// no-items text, an empty package name and no icon.
										// CustomAdapter hides the icon, version and size for any
										// row whose package name is empty.
										if (!mItems.isEmpty()) {
	 								  		final CustomAdapter adapter = new CustomAdapter(requireContext(), R.layout.fragment_favorite_apps, mItems);
	 								  		listView.setAdapter(adapter);
	 								  	} else {
											// 검색결과 없음을 표시하기 위한 꼼수 사용함
											FavoriteAppsCustomObject nullObject = new FavoriteAppsCustomObject(getString(R.string.text_no_items), "", "", "", null, false);
											mItems.add(nullObject);
											final CustomAdapter adapter = new CustomAdapter(requireContext(), R.layout.fragment_favorite_apps, mItems);
											listView.setAdapter(adapter);
	 								  	}
									}

								  	// The favorite count bar appears only when simple view is off.
								  	if (!preferenceSimpleView) {
								  		linearLayoutDash.setVisibility(View.VISIBLE);
								  		applicationfavorite_count.setText(getString(R.string.text_favorite_1)+ " " +applicationFavoriteCount);
								  	} else {
								  		linearLayoutDash.setVisibility(View.GONE);
								  	}

								} catch (Exception e) {
									Logger.e(LOG_TAG1, LOG_TAG2, e);
								}
							});
						}
					} catch (Exception e) {
						Logger.e(LOG_TAG1, LOG_TAG2, e);
					}

					// 작업 완료 후 다이얼로그 닫기
					progressHelper.dismiss();
					// Releases the finished subscription so the field doesn't hold a live one.
					if (BackgroundTaskLoadPage != null && !BackgroundTaskLoadPage.isDisposed()) {
						BackgroundTaskLoadPage.dispose();
					}
				},
				throwable -> {
					// 에러 처리
					Logger.e(LOG_TAG1, LOG_TAG2, "BackgroundTaskLoadPage error", (Exception) throwable);
					// Dismisses the dialog even on failure, so it never stays on screen.
					progressHelper.dismiss();
					if (BackgroundTaskLoadPage != null && !BackgroundTaskLoadPage.isDisposed()) {
						BackgroundTaskLoadPage.dispose();
					}
				}
			);
		
		} catch (Exception e) {
			Logger.e(LOG_TAG1, LOG_TAG2, e);
		}
	}

	//List Adapter
	//==============================================================================================

	public class CustomAdapter extends ArrayAdapter<FavoriteAppsCustomObject> {

		/**
		 * Keeps the list passed in, so later changes to it, such as icon updates, appear on the
		 * next notifyDataSetChanged.
		 */
		private final ArrayList<FavoriteAppsCustomObject> items;

		public CustomAdapter(Context context, int layoutResourceId, ArrayList<FavoriteAppsCustomObject> items) {
			super(context, layoutResourceId, items);
			this.items = items;
		}

		public int getCount() {
			synchronized (items) {
				return items != null ? items.size() : 0;
			}
		}

		public FavoriteAppsCustomObject getItem(int position) {
			synchronized (items) {
				// Returns null for an out-of-range position instead of throwing.
				return items != null && position >= 0 && position < items.size() ? items.get(position) : null;
			}
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Returns false for an out-of-range position.
		 */
		public boolean isChecked(int position) {
			synchronized (items) {
				if (position < 0 || position >= items.size()) {
					return false;
				}
				return items.get(position).isChecked();
			}
		}

		@SuppressLint({"InflateParams", "ClickableViewAccessibility"})
		public @NonNull View getView(final int position, View convertView, @NonNull ViewGroup parent) {
		  // Binds one favorite row. An out-of-range position or a null item returns the recycled
		  // view, or an empty View. New rows inflate fragment_favorite_apps_item and cache their
		  // child lookups in a FavoriteAppsViewHolder tag.
		  View view = convertView;
		  FavoriteAppsViewHolder holder;

			try {
				// 인덱스 범위 안전성 검사
				final FavoriteAppsCustomObject item;
				synchronized (this.items) {
					if (position < 0 || position >= this.items.size()) {
						return convertView != null ? convertView : new View(getContext());
					}
					item = this.items.get(position);
				}
				
				// item이 null인지 확인
				if (item == null) {
					return convertView != null ? convertView : new View(getContext());
				}
				
				if (view == null) {
					LayoutInflater vi = (LayoutInflater) requireActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					view = vi.inflate(R.layout.fragment_favorite_apps_item, null);

					// Review the Layout Member
					holder = new FavoriteAppsViewHolder();
					holder.task_icon = view.findViewById(R.id.task_icon);
					holder.data01 = view.findViewById(R.id.text01);
					holder.data05 = view.findViewById(R.id.text05);
					holder.data06 = view.findViewById(R.id.text06);

					holder.check01 = view.findViewById(R.id.checkFavorite);

				    view.setTag(holder);
				} else {
					// view already defined, retrieve view holder
					holder = (FavoriteAppsViewHolder) view.getTag();
				}
				
				// Set contents

				if (null != holder.check01) {
					// Clicking a checked box flips its flag to false, then deletes that favorite
					// by position and reloads. Clicking an unchecked box, such as the
					// placeholder's, only flips the flag.
					holder.check01.setChecked(item.checked);

					holder.check01.setOnClickListener(v -> {
						boolean checked = item.isChecked();
						item.checked = !checked;

						if (checked) {
							if (position > -1) {
								try {
                                    removeItem(FavoriteAppsFragment.this, position);
								} catch (Exception e) {
									Logger.e(LOG_TAG1, LOG_TAG2, e);
								}
							}
						}
					});
				  }

					//Text01
					if (null != holder.data01) {
						holder.data01.setText(item.getData01());

						holder.data01.setOnClickListener(v -> {
                            // Opens AppDetailsActivity for this row's package. The bounds check
                            // against arrayJData02 makes taps on the placeholder row, where the
                            // array is empty, do nothing.
                            if (position >= 0) {
                                try {
                                    if (position < arrayJData02.length) {
                                        String packageName = arrayJData02[position];
                                        Intent intent = new Intent(requireActivity(), AppDetailsActivity.class);
                                        intent.putExtra("packageName", packageName);
                                        startActivity(intent);
                                    }
                                } catch (Exception e) {
                                    Logger.e(LOG_TAG1, LOG_TAG2, e);
                                }
                            }
						});

					  //Long Click Event
						holder.data01.setOnLongClickListener(v -> {
							return false;
						});
					}

					if (null != holder.task_icon) {
						// The item is stored in the icon's tag, so the click handler reads the
						// row's current item even after the view is recycled.
						// getLaunchIntentForPackage returns null for packages without a launcher
						// entry, and then nothing starts.
						holder.task_icon.setTag(R.string.text_msg_tag, item);
						holder.task_icon.setImageDrawable(item.getTaskIcon());
						holder.task_icon.setOnClickListener(v -> {
                            try {
                                FavoriteAppsCustomObject readObject = null;
                                readObject = (FavoriteAppsCustomObject) v.getTag(R.string.text_msg_tag);
								String packageName = readObject.getData02();

								PackageManager packageManager = requireActivity().getPackageManager();
								Intent intent = packageManager.getLaunchIntentForPackage(packageName);

								if (intent != null) {
									intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    CommonUtils.startActivitySafety(requireContext(), intent);
								}
                            } catch (Exception e) {
                                Logger.e(LOG_TAG1, LOG_TAG2, e);
                                Toast.makeText(requireContext(), getString(R.string.text_not_found_application),
                                        Toast.LENGTH_SHORT).show();
                            }
				      	});

					    //add some touch behavior
					    holder.task_icon.setOnTouchListener(new View.OnTouchListener() {

					      private Rect rect;

					      @Override
					      public boolean onTouch(View v, MotionEvent event) {

					        // Darkens the icon on press and clears the tint on release, on cancel,
					        // or when the finger moves outside. Returning false lets the click
					        // listener still fire.
					        if (event.getAction() == MotionEvent.ACTION_DOWN) {
					        	holder.task_icon.setColorFilter(Color.argb(100, 0, 0, 0));
					          //Set a new Rect with the coordinates, where the view is located.
					          rect = new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
					        }

					        if (event.getAction() == MotionEvent.ACTION_UP) {
					        	holder.task_icon.setColorFilter(Color.argb(0, 0, 0, 0));
					        }

							if (event.getAction() == MotionEvent.ACTION_CANCEL) {
								holder.task_icon.setColorFilter(Color.argb(0, 0, 0, 0));
							}

					        // Clear the highlight once the finger moves outside the icon
					        if (event.getAction() == MotionEvent.ACTION_MOVE) {
					          // rect is stored in parent coordinates, so the view's left and top
					          // are added to the touch point before testing. For example, with
					          // left=16 and right=88, a touch at x=80 maps to 96, which is
					          // outside, so the tint clears.
					          if (rect != null) {
					            if (!rect.contains(v.getLeft() + (int) event.getX(), v.getTop() + (int) event.getY()))
					            holder.task_icon.setColorFilter(Color.argb(0, 0, 0, 0));
					          }
					        }

					        return false;
					      }
					    });
						
					} //null != holder.task_icon

					try {
						// Font Size
						Float[] fSize = CommonUtils.getFontSize(requireContext(), preferenceFontsizeOutput);

						if (null != holder.data01) {
							holder.data01.setTextSize(TypedValue.COMPLEX_UNIT_PX, fSize[0]);
						}
						if (null != holder.data05) {
							holder.data05.setTextSize(TypedValue.COMPLEX_UNIT_PX, fSize[1]);
							holder.data05.setText(getString(R.string.text_app_version) + item.getData05());
						}
						if (null != holder.data06) {
							holder.data06.setTextSize(TypedValue.COMPLEX_UNIT_PX, fSize[1]);
							// data06는 이미 포맷팅된 사이즈를 보여줌
							holder.data06.setText(getString(R.string.text_size) + item.getData06());
						}
					} catch (Exception e) {
						Logger.e(LOG_TAG1, LOG_TAG2, e);
					}
						
						
				// An empty package name marks the no-items placeholder row, so its icon, version
				// and size views are hidden.
				if (item.getData02().isEmpty() ) {

					//ImageView
					if (null != holder.task_icon) {
						holder.task_icon.setVisibility(View.GONE);
					}
					//Text05
					if (null != holder.data05) {
						holder.data05.setVisibility(View.GONE);
					}
							
					//Text06
					if (null != holder.data06) {
						holder.data06.setVisibility(View.GONE);
					}
				}

				// Simple View 모드에 따른 UI 조정
				if (preferenceSimpleView) {
					if (null != holder.data01) {
						holder.data01.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.font_size_normal));
					}
					// Simple View에서 부가 정보 숨기기
					if (null != holder.data05) {
						holder.data05.setVisibility(View.GONE);
					}
					if (null != holder.data06) {
						holder.data06.setVisibility(View.GONE);
					}
				}
					
		
			} catch (Exception e) {
				Logger.e(LOG_TAG1, LOG_TAG2, e);
			}
		return view;
		}
	}		
	
	/**
	 * The provider is tied to the view lifecycle at RESUMED, so its items show only while the
	 * fragment is resumed and are removed when its view is destroyed.
	 */
	private void setupMenu() {
		MenuProvider menuProvider = new MenuProvider() {
			
			@Override
			public void onCreateMenu(@NonNull Menu menu, @NonNull MenuInflater menuInflater) {
				// 기존 메뉴를 먼저 정리
				menu.clear();
				
				try {
					Logger.d(LOG_TAG1, LOG_TAG2, "setupMenu()");

					// 위젯 추가 메뉴
					boolean canPin = false;
					// The widget item is added only on API 26 and above, and only when the
					// launcher supports pin requests.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
						AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(requireContext());
						canPin = appWidgetManager.isRequestPinAppWidgetSupported();
					}
					if (canPin) {
						menu.add(0, MENU_WIDGET_ADD_FAVORITES, 0, CommonUtils.stringFirstUpper(getString(R.string.text_add_widget))).setIcon(R.drawable.ic_widgets_24px).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
					}
					
					// SIMPLE_VIEW
					menu.add(0, MENU_SIMPLE_VIEW, 0, CommonUtils.stringFirstUpper(getString(R.string.text_simple_view))).setCheckable(true);
					menu.add(0, MENU_SETTINGS, 0, CommonUtils.stringFirstUpper(getString(R.string.text_menu_settings)));
					menu.add(0, MENU_RECOMMEND, 0, CommonUtils.stringFirstUpper(getString(R.string.text_menu_recommend)));

					try {
						// The checkbox state is synced from the stored preference each time the
						// menu is created.
						preferenceSimpleView = prefsDefault.getBoolean("PREFERENCE_SIMPLE_VIEW", false);
						boolean viewSimple = preferenceSimpleView;
						// 체크 정보 갱신
						MenuItem menuItem = menu.findItem(MENU_SIMPLE_VIEW);
						menuItem.setChecked(viewSimple);
					} catch (Exception e) {
						Logger.e(LOG_TAG1, LOG_TAG2, e);
					}
					
				} catch (Exception e) {
					Logger.e(LOG_TAG1, LOG_TAG2, e);
				}
			}

			@Override
			public boolean onMenuItemSelected(@NonNull MenuItem menuItem) {
				int itemId = menuItem.getItemId();
				
				// Flips the check state, saves it and shows a toast. It then reloads so the rows
				// and dashboard pick up the new mode.
				if (itemId == MENU_SIMPLE_VIEW) {
					try {
						boolean viewSimple = menuItem.isChecked();
						menuItem.setChecked(!viewSimple);
						preferenceSimpleView = !viewSimple;

						SharedPreferences.Editor editor = prefsDefault.edit();
						editor.putBoolean("PREFERENCE_SIMPLE_VIEW", preferenceSimpleView);
						editor.apply();
						if (preferenceSimpleView) {
							Toast.makeText(requireActivity(), "On", Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(requireActivity(), "Off", Toast.LENGTH_SHORT).show();
						}
						refreshList("", "");
					} catch (Exception e) {
						Logger.e(LOG_TAG1, LOG_TAG2, e);
					}
					return true;
				} else if (itemId == MENU_SETTINGS) {
					final Intent intent = new Intent(mContext, AppSettingsActivity.class);
					startActivity(intent);
					return true;
				} else if (itemId == MENU_RECOMMEND) {
					SmartAppsUtils.linkAppShare(requireActivity());
					return true;
				} else if (itemId == MENU_WIDGET_ADD_FAVORITES) {
					Logger.d(LOG_TAG1, LOG_TAG2, "위젯 설치 아이콘 클릭됨");
					requestAddWidgetToHomeScreen();
					return true;
				}

				return false;
			}

		};
		
		// Activity에 MenuProvider 등록
		requireActivity().addMenuProvider(menuProvider, getViewLifecycleOwner(), Lifecycle.State.RESUMED);
	}

	/**
	 * Backs up the APK of the row at position to the app directory as <package>_v<version>.apk;
	 * for example, com.example.app at version 2.1 becomes com.example.app_v2.1.apk. If that file
	 * already exists, Yes deletes it and copies again, and No leaves it untouched.
	 */
	private void sdcardBackupProcess(int position) {
		Logger.d(LOG_TAG1, LOG_TAG2, "sdcardBackupProcess() - lastApkFileName : " + arrayJData02[position]);
		String apkpackageVersion = arrayJData08[position];
		try {
			String apkFileMake = arrayJData02[position] + "_v" + apkpackageVersion + ".apk";
			Logger.d(LOG_TAG1, LOG_TAG2, "sdcardBackupProcess() - apkFileMake : " + apkFileMake);
			File check_apkFile = new File(Common.getAppDirPath(requireActivity()) + "/" + apkFileMake);

			if (check_apkFile.exists()) {
			  Logger.d(LOG_TAG1, LOG_TAG2, "File duplicated!");

			  AlertDialog.Builder builder02 = new AlertDialog.Builder(requireContext());
			  builder02.setMessage(R.string.text_file_dup_detail).setCancelable(false)
			      .setPositiveButton("Yes",
			          (dialog, id) -> {
			            check_apkFile.delete();
			            apkFileCopy(arrayJData06[position],
			            		Common.getAppDirPath(requireActivity()) + "/" + apkFileMake);
			          })
			      .setNegativeButton("No", (dialog, id) -> {});
			  AlertDialog alert02 = builder02.create();
			  alert02.setTitle(getString(R.string.text_file_dup_title) + " - File : " + apkFileMake);
			  alert02.setIcon(R.drawable.ic_warning_48px);
			  alert02.show();
			} else {
			  Logger.d(LOG_TAG1, LOG_TAG2, "File no duplicated!");

			  // The source is the APK path stored for the row. If the database had no app row, it
			  // is empty, the copy fails and a failure toast appears.
			  apkFileCopy(arrayJData06[position],
			      Common.getAppDirPath(requireActivity()) + "/" + apkFileMake);
			}
		} catch (StringIndexOutOfBoundsException e) {
            Logger.e(LOG_TAG1, LOG_TAG2, e);
		}
  	}

	/**
	 * Copies on a new thread and posts every toast back to the main looper. It first checks that
	 * external storage is mounted, then creates the target directory if needed. A failed mkdirs
	 * stops the copy with a failure toast.
	 */
	@SuppressWarnings("SameParameterValue")
	private void apkFileCopy(String source, String target) {
        new Thread(() -> {
            String sdcardState = Environment.getExternalStorageState();
            Logger.d(LOG_TAG1, LOG_TAG2, "sdcardState : " + sdcardState);
            boolean result = false;

      if (sdcardState.contentEquals(Environment.MEDIA_MOUNTED)) {
        // 파일 복사 전에 디렉토리 생성 확인
        File appDir = new File(Common.getAppDirPath(requireActivity()));
        if (!appDir.exists()) {
          boolean dirCreated = appDir.mkdirs();
          Logger.d(LOG_TAG1, LOG_TAG2, "mkdirs() result : " + dirCreated);
          if (!dirCreated) {
            new Handler(Looper.getMainLooper()).post(() -> {
              Toast.makeText(requireActivity(), R.string.text_copy_fail, Toast.LENGTH_SHORT).show();
            });
            Logger.d(LOG_TAG1, LOG_TAG2, "Failed to create directory for apk copy!");
            return;
          }
        }
        try {
          try (FileInputStream inStream = new FileInputStream(source);
              FileOutputStream fs = new FileOutputStream(target)) {
            try (FileChannel inFc = inStream.getChannel();
                FileChannel outFc = fs.getChannel()) {
              // transferTo can move fewer bytes than requested, so it is repeated until every byte
              // is written.
              FileUtils.transferAll(inFc, outFc);
              Logger.d(LOG_TAG1, LOG_TAG2, "Copy Success!");
              result = true;
            }
          }
        } catch (Exception e) {
          Logger.e(LOG_TAG1, LOG_TAG2, e);
          Logger.d(LOG_TAG1, LOG_TAG2, "Copy failed!");
        }
        // for final result
        boolean finalResult = result;

        // UI 업데이트는 메인 스레드에서
        new Handler(Looper.getMainLooper()).post(() -> {
          if (finalResult) {
            Toast.makeText(mContext, R.string.text_copy_success, Toast.LENGTH_SHORT).show();
          } else {
            Toast.makeText(mContext, R.string.text_copy_fail, Toast.LENGTH_SHORT).show();
          }
        });
      } else {
        // When external storage isn't mounted, nothing is copied and only the unmount toast is
        // posted.
        Logger.d(LOG_TAG1, LOG_TAG2, "SD card unmount!");

        new Handler(Looper.getMainLooper())
              .post(
                  () -> {
                    Toast.makeText(requireActivity(), R.string.text_sdcard_unmount, Toast.LENGTH_SHORT)
                        .show();
                  });
      }
            }).start();
    }

	// 지정된 위치의 Favoriteapp item을 즐겨찾기 목록에서 삭제
    //--------------------------------------------------------------------------
    private void DeleteItemDialog(int position) {

        // Deletes the favorite row for the package at position right away, with no confirmation,
        // then reloads. Any failure is rethrown wrapped in a RuntimeException for the caller to
        // handle.
        try {

            Logger.d(LOG_TAG1, LOG_TAG2, "DialogSimple position:" + position);

            final String PACKAGE_NAME01 = arrayJData02[position];

            // DB Manager
            DbManager.getInstance(mContext).runRawQuery(LOG_TAG1, "delete from tb_favorite_app_list where PACKAGE_NAME ='" + PACKAGE_NAME01 + "' ");
            refreshList("", "");
        } catch (Exception e1) {
        	throw new RuntimeException(e1);
        }
    }

    /**
     * Saves the package name for the uninstall result callback, then opens the system uninstall
     * screen. Below API 28 ACTION_DELETE is started without the result launcher, so the callback
     * above doesn't run on that path. An empty name does nothing.
     */
    public void execDeletePackage(String package_name) {
        Logger.d(LOG_TAG1, LOG_TAG2, "execDeletePackage() package_name : "+package_name);

        try {

            if (!package_name.isEmpty() ){

            	SharedPreferences.Editor editor = prefsDefault.edit();
            	editor.putString("PREFERENCE_FOR_CALLBACK_DELETE_PACKAGE_1000", package_name);
		   		editor.apply();

	            Uri packageUri = Uri.parse("package:" + package_name);
	            if (Build.VERSION.SDK_INT < 28) {
					CommonUtils.startActivitySafety(requireActivity(),new Intent(Intent.ACTION_DELETE, packageUri));
				} else {
					try {
		    			Intent deleteIntent = new Intent(Intent.ACTION_UNINSTALL_PACKAGE, packageUri);
                        activityResultLauncherUninstall.launch(deleteIntent);
	                } catch (Exception e) {
                        Toast.makeText(requireActivity(), "Not found Activity!",
                                Toast.LENGTH_SHORT).show();
	                }
	            }
	        }

        } catch (Exception e) {
            Logger.e(LOG_TAG1, LOG_TAG2, e);
        }
    } //END execDeletePackage()

    /**
     * The package counts as installed if the package manager returns info for it;
     * NameNotFoundException means it is gone.
     */
    private boolean isPackageInstalled(String package_name, Context context) {
        PackageManager packageManager = context.getPackageManager();
        try {
            packageManager.getPackageInfo(package_name, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException ex) {
            return false;
        }
    } //END isPackageInstalled()

 	//Dialog Message 사용
	//--------------------------------------------------------------------------
  private void DeleteAllDialog() {
    // Asks for confirmation with a non-cancelable dialog. Yes deletes every favorite row whose
    // package name isn't empty, shows a toast and reloads.
    AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
    builder.setMessage(R.string.text_del_all_dtl)
        .setCancelable(false)
        .setPositiveButton(
            "Yes",
            (dialog, id) -> {
              final String affectedRows = " PACKAGE_NAME != '' ";
              boolean affectedRowCount =
                  DbManager.getInstance(mContext).deleteRow(LOG_TAG1, "tb_favorite_app_list", affectedRows);
              Logger.d(LOG_TAG1, LOG_TAG2, "delete TABLENAME41 : tb_favorite_app_list - " + affectedRows + " - affectedRows : " + affectedRowCount);

              // Message
              Toast.makeText(requireContext(), R.string.text_del_complete, Toast.LENGTH_SHORT).show();

              refreshList("", "");
            })
        .setNegativeButton(
            "No",
            (dialog, id) -> {
              // Action for 'NO' Button
              dialog.cancel();
            });
    AlertDialog alert = builder.create();
    alert.setTitle(R.string.text_del_title);
    alert.setIcon(R.drawable.ic_warning_48px);
    alert.show();
  }

    /**
     * On API 33 and above the backup runs without a permission check. Below that, a denied write
     * permission stores the position and launches the request, and the launcher callback in
     * onCreate resumes the backup.
     */
    private void checkAndBackup(int position) {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) { // Android 13 and above
        // Android 13 이상: 저장소 권한 요청 없이 바로 진행
        sdcardBackupProcess(position);
      } else {
        int permissionCheck = ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (permissionCheck == PackageManager.PERMISSION_DENIED) {
          nPosition = position;
          requestPermissionLauncher.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        } else { // Permission has already been granted
          sdcardBackupProcess(position);
        }
      }
    } // END  checkAndBackup()

    // --- 백그라운드 아이콘 로딩 ---
    private void loadIconsAsync(ArrayList<FavoriteAppsCustomObject> datasList) {
        // Captures the array this load created, so a later refresh that replaces arrayJData04
        // makes this thread's pending updates return early. Icons load one at a time with a 50 ms
        // pause between them; for example, 20 favorites take at least one second.
        final Drawable[] icons = arrayJData04;
        new Thread(() -> {
            for (int i = 0; i < datasList.size(); i++) {
                try {
                    FavoriteAppsCustomObject item = datasList.get(i);
                    String packageName = item.getData02();

                    if (packageName != null && !packageName.isEmpty()) {
                        try {
                            // 백그라운드에서 PackageInfo와 아이콘 로드
                            PackageInfo packageInfo= packageManager.getPackageInfo(packageName, 0);
                            ApplicationInfo applicationInfo = packageInfo.applicationInfo;

                            if (applicationInfo != null) {
                                Drawable drawable = applicationInfo.loadIcon(packageManager);
                                
                                // UI 업데이트는 메인 스레드에서
                                final int position = i;
                                // Each icon is handed to the UI thread, which writes the array
                                // slot and the row's item and then asks the adapter to redraw.
                                requireActivity().runOnUiThread(() -> {
                                    // Fragment가 여전히 활성 상태인지 확인
                                    if (!isAdded() || position >= datasList.size() || icons != arrayJData04) {
                                        return;
                                    }
                                    
                                    // arrayJData04 업데이트
                                    if (arrayJData04 != null && position < arrayJData04.length) {
                                        arrayJData04[position] = drawable;
                                    }
                                    
                                    // 안전한 mItems 업데이트
                                    synchronized (this) {
                                        if (mItems != null && position < mItems.size()) {
                                            item.setTaskIcon(drawable);
                                        }
                                    }
                                    
                                    // 안전한 Adapter 업데이트
                                    if (listView != null && listView.getAdapter() != null) {
                                        // One redraw is posted per loaded icon, so rows update one
                                        // by one as their icons arrive.
                                        listView.post(() -> {
                                            try {
                                                ((CustomAdapter) listView.getAdapter()).notifyDataSetChanged();
                                            } catch (Exception e) {
                                                Logger.e(LOG_TAG1, LOG_TAG2, e);
                                            }
                                        });
                                    }
                                });
                            }
                        } catch (PackageManager.NameNotFoundException e) {
                            // 패키지를 찾을 수 없는 경우 - 기본 아이콘 유지
                            Logger.e(LOG_TAG1, LOG_TAG2, "Package not found: " + packageName);
                        }
                    }
                    
                    // 항목 사이 간격 (부하 분산)
                    Thread.sleep(50);
                } catch (Exception e) {
                    Logger.e(LOG_TAG1, LOG_TAG2, e);
                }
            }
        }).start();
    }
}
