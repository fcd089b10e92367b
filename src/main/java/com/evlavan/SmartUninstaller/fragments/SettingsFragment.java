/*
 * Builds the settings screen: shortcut buttons that open app-info and app-settings activities,
 * four buttons that ask the launcher to pin a home-screen widget, a list of related apps built in
 * code from a fixed table, and buttons that open system settings pages. onCreate fetches the
 * shared consent manager. onCreateView inflates the layout and attaches every listener.
 * onViewCreated installs the options menu and, once the ad container is laid out, creates or
 * reuses the banner manager. onResume, onPause and onDestroy then forward resume, pause and
 * destroy calls to that manager.
 */
package com.evlavan.SmartUninstaller.fragments;

import android.appwidget.AppWidgetManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.MenuProvider;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.preference.PreferenceManager;

import com.evlavan.SmartUninstaller.MainActivity;
import com.evlavan.SmartUninstaller.R;
import com.evlavan.SmartUninstaller.activities.AppInfoActivity;
import com.evlavan.SmartUninstaller.activities.AppSettingsActivity;
import com.evlavan.SmartUninstaller.utils.AdmobBannerManager;
import com.evlavan.SmartUninstaller.utils.CommonUtils;
import com.evlavan.SmartUninstaller.utils.FirebaseAnalyticsManager;
import com.evlavan.SmartUninstaller.utils.GoogleMobileAdsConsentManager;
import com.evlavan.SmartUninstaller.utils.IntentUtils;
import com.evlavan.SmartUninstaller.utils.Logger;
import com.evlavan.SmartUninstaller.utils.SmartAppsUtils;

public class SettingsFragment extends Fragment {

	private static final String LOG_TAG1 = "SettingsFragment";
	private static final String LOG_TAG2 = "SAM";

	/**
	 * Default shared preferences for the host activity, loaded once in onCreate.
	 */
	SharedPreferences prefsDefault;

	private static final int MENU_CURRENCY_SUPPORT_INFO = 1121;

	/**
	 * Item id of the only options-menu entry; onMenuItemSelected matches on it to start the share
	 * flow.
	 */
	private static final int MENU_RECOMMEND = 1008;

	private static final int MENU_REMOVE_ADS = 11002;

	/**
	 * Each row is {string resource name, package name, drawable resource name}, in display order;
	 * onCreateView looks up the two resource names at runtime, so a mistyped name falls back
	 * rather than failing to compile.
	 */
	private static final String[][] SMARTWHO_APPS = {
			{"appname_all_currency_converter", "com.smartwho.SmartAllCurrencyConverter", "appicon_all_currency_converter"}, // 올커런시 컨버터
			{"appname_smart_quick_settings", "com.smartwho.SmartQuickSettings", "appicon_smart_quick_settings"}, // 스마트퀵세팅즈
			{"appname_smart_file_manager", "com.smartwho.SmartFileManager", "appicon_smart_file_manager"}, // 스마트 파일 매니저
			{"appname_smart_calculator", "com.evlavan.SmartCalculator", "appicon_smart_calculator"}, // 스마트 계산기
			{"appname_smart_password_manager", "com.smartwho.smartpassword", "appicon_smart_password_manager"}, // 스마트 패스워드 매니저
			{"appname_smart_translator", "com.evlavan.GGTranslate", "appicon_smart_translator"}, // 스마트 번역기
			{"appname_magnetic_field_meter", "com.smartwho.smartmetaldetector", "appicon_magnetic_field_meter"}, // 스마트 메탈 디텍터
			{"appname_police_siren", "com.evlavan.PoliceSiren", "appicon_police_siren"}, // 경찰차 사이렌 소리
			{"appname_noise_meter", "com.smartwho.smartsoundmeter", "appicon_noise_meter"}, // 스마트 사운드 미터
			{"appname_special_day_reminder", "com.smartwho.smartdday", "appicon_special_day_reminder"}, // 디데이 리마인더
			{"appname_smart_notes", "com.evlavan.SmartNotepad", "appicon_smart_notes"} // 초간편 메모장
	};

	/**
	 * Container from the fragment layout that holds the banner; it is hidden with GONE when the
	 * ad-free purchase is active.
	 */
	private FrameLayout adContainerView;
	/**
	 * Created lazily inside the posted runnable in onViewCreated, so it stays null until the first
	 * layout pass; every lifecycle forwarder checks for null first.
	 */
	private AdmobBannerManager bannerAdManager;
	private GoogleMobileAdsConsentManager googleMobileAdsConsentManager;

	/**
	 * Builds a store web page link by appending the package name unchanged, e.g. a package name
	 * becomes the value of the appId query parameter.
	 */
	private String getMarketUrl(String packageName) {
		return "https://apps.samsung.com/appquery/appDetail.as?appId=" + packageName;
	}

	/**
	 * 홈 화면 위젯 추가 요청
	 * @param widgetType 1:Advisor, 2:Favorites, 3:System Summary, 4:System All Details
	 */
	private void requestAddWidgetToHomeScreen(int widgetType) {

		// Each early return shows a toast and leaves the home screen unchanged, so a click never
		// fails silently.
		Logger.d(LOG_TAG1,LOG_TAG2,"requestAddWidgetToHomeScreen() 호출");
		// 1. Android O (API 26) 이상인지 확인
		boolean isAndroidOAndLater = false;
		boolean isRequestPinAppWidgetSupported = false;

		// isRequestPinAppWidgetSupported exists only from API 26, so it is called only after this
		// check; on older devices the method exits at the next branch without touching it.
		isAndroidOAndLater = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
		if (isAndroidOAndLater) {
			isRequestPinAppWidgetSupported = AppWidgetManager.getInstance(requireContext()).isRequestPinAppWidgetSupported();
		}
		if (!(isAndroidOAndLater && isRequestPinAppWidgetSupported)) {
			Toast.makeText(requireContext(), getString(R.string.text_widget_add_os_version_low), Toast.LENGTH_SHORT).show();
			Logger.d(LOG_TAG1,LOG_TAG2,"requestPinAppWidget() 지원 안됨 (Android O 미만)");
			return;
		}

		// Any widgetType outside 1..4 leaves myProvider null, e.g. 5 reaches the "widget not
		// found" toast below.
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(requireContext());
		ComponentName myProvider = null;

		// 원하는 위젯 타입에 따라 설정
		if (widgetType == 1) {
			myProvider = new ComponentName(requireContext(), com.evlavan.SmartUninstaller.widget.WidgetProviderAdvisor.class);
		} else if (widgetType == 2) {
			myProvider = new ComponentName(requireContext(), com.evlavan.SmartUninstaller.widget.WidgetProviderFavorites.class);
		} else if (widgetType == 3) {
			myProvider = new ComponentName(requireContext(), com.evlavan.SmartUninstaller.widget.WidgetProviderSystemSummary.class);
		} else if (widgetType == 4) {
			myProvider = new ComponentName(requireContext(), com.evlavan.SmartUninstaller.widget.WidgetProviderSystemDetails.class);
		}

		if (myProvider == null) {
			Toast.makeText(requireContext(), getString(R.string.text_not_found_widget), Toast.LENGTH_SHORT).show();
			return;
		}

		// requestPinAppWidget is given no extras and no success callback, so the toast only
		// confirms that the request was sent, not that the user accepted the pin.
		if (appWidgetManager.isRequestPinAppWidgetSupported()) {
			// 2. 홈 화면 고정 요청
			appWidgetManager.requestPinAppWidget(myProvider, null, null);

			// 3. 사용자에게 안내
			Toast.makeText(requireContext(), getString(R.string.text_widget_add_request_msg), Toast.LENGTH_SHORT).show();
			Logger.d(LOG_TAG1,LOG_TAG2,"requestPinAppWidget() 호출 완료");
		} else {
			// 런처가 해당 기능을 지원하지 않는 경우
			Toast.makeText(requireContext(), getString(R.string.text_widget_add_not_supported), Toast.LENGTH_SHORT).show();
			Logger.d(LOG_TAG1,LOG_TAG2, "requestPinAppWidget() 미지원");
		}
	}

	/**
	 * Must run after the view exists, because it uses getViewLifecycleOwner; that owner removes
	 * the provider when the view is destroyed, so re-creating the view does not stack duplicate
	 * menu items.
	 */
	private void setupMenu() {
		MenuProvider menuProvider = new MenuProvider() {
			@Override
			public void onCreateMenu(@NonNull Menu menu, @NonNull MenuInflater menuInflater) {
				// Clears whatever the menu already holds, so while this fragment is resumed the
				// "recommend" entry is the only item shown.
				menu.clear();

				menu.add(Menu.NONE, MENU_RECOMMEND, Menu.NONE,
						CommonUtils.stringFirstUpper(getString(R.string.text_recommend)));
			}

			@Override
			public boolean onMenuItemSelected(@NonNull MenuItem menuItem) {
				// Returning false for other ids lets the activity or other providers handle items
				// this provider did not add.
				if (menuItem.getItemId() == MENU_RECOMMEND) {
					SmartAppsUtils.linkAppShare(requireActivity());
					return true;
				} else {
					return false;
				}
			}
		};
		// 라이프사이클을 인지해 화면이 활성화될 때만 메뉴 노출
		requireActivity().addMenuProvider(menuProvider, getViewLifecycleOwner(), Lifecycle.State.RESUMED);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Logger.d(LOG_TAG1,LOG_TAG2,"onCreate()");

		super.onCreate(savedInstanceState);
		// requireActivity is valid here because onCreate runs only after the fragment is attached.
		prefsDefault = PreferenceManager.getDefaultSharedPreferences(requireActivity());

		// Google User Messaging Platform(UMP) SDK 동의 관리자
		googleMobileAdsConsentManager = GoogleMobileAdsConsentManager.getInstance(requireActivity());

		Logger.d(LOG_TAG1,LOG_TAG2, "onCreate() ADS UMP SDK:isGDPR()->" + googleMobileAdsConsentManager.isGDPR(requireActivity()));
		Logger.d(LOG_TAG1,LOG_TAG2, "onCreate() ADS UMP SDK:canRequestAds()->" + googleMobileAdsConsentManager.canRequestAds());
		Logger.d(LOG_TAG1,LOG_TAG2, "onCreate() ADS UMP SDK:isPrivacyOptionsRequired()->" + googleMobileAdsConsentManager.isPrivacyOptionsRequired());
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Wires every listener and builds the app list each time the view is created, so install
		// state and labels reflect the moment the view was built.
		View v = inflater.inflate(R.layout.fragment_settings, container, false);

		v.findViewById(R.id.btn_app_info).setOnClickListener(v1 -> {
			Intent[] intents = { new Intent(requireActivity(), AppInfoActivity.class) };
			// Launching goes through CommonUtils.startActivitySafety with a one-element array
			// rather than calling startActivity directly.
			CommonUtils.startActivitySafety(requireActivity(), intents);
		});

		v.findViewById(R.id.btn_app_settings).setOnClickListener(v1 -> {
			Intent[] intents = { new Intent(requireActivity(), AppSettingsActivity.class) };
			CommonUtils.startActivitySafety(requireActivity(), intents);
		});

		// --- 위젯 홈 화면 설치 버튼 클릭 리스너 ---
		v.findViewById(R.id.btn_add_widget1).setOnClickListener(v1 -> requestAddWidgetToHomeScreen(1));
		// Buttons 1 to 4 pass the widget type numbers that requestAddWidgetToHomeScreen maps to a
		// provider class.
		v.findViewById(R.id.btn_add_widget2).setOnClickListener(v1 -> requestAddWidgetToHomeScreen(2));
		v.findViewById(R.id.btn_add_widget3).setOnClickListener(v1 -> requestAddWidgetToHomeScreen(3));
		v.findViewById(R.id.btn_add_widget4).setOnClickListener(v1 -> requestAddWidgetToHomeScreen(4));

		// --- 패키지명 배열 기반 앱 목록 UI 동적 구성 ---
		LinearLayout appListLayout = v.findViewById(R.id.layout_app_list);

		// 배경 리소스 설정
		appListLayout.setBackgroundResource(R.drawable.bg_app_list_container);

		// 외곽 여백: 좌우 12dp, 상하 8dp
		int containerPadding = (int) (12 * getResources().getDisplayMetrics().density);
		int containerVerticalPadding = (int) (8 * getResources().getDisplayMetrics().density);

		// Sizes are dp multiplied by screen density and truncated; at density 2.0 the 12 dp side
		// padding becomes 24 px and the 8 dp vertical padding becomes 16 px.
		appListLayout.setPadding(containerPadding, containerVerticalPadding, containerPadding, containerVerticalPadding);

		// Builds one row per table entry: icon, name with weight 1, launch button and store
		// button, then appends it to appListLayout in table order.
		for (String[] appInfo : SMARTWHO_APPS) {
			String appNameStr = appInfo[0];
			String packageName = appInfo[1];
			String iconDrawableStr = appInfo[2];

			// getIdentifier returns 0 for an unknown name; the label then stays the raw resource
			// key, e.g. "appname_smart_notes".
			int resId = getResources().getIdentifier(appNameStr, "string", requireContext().getPackageName());
			if (resId != 0) appNameStr = getString(resId);

			// A 0 result here selects the platform default app icon below.
			int iconResId = getResources().getIdentifier(iconDrawableStr, "drawable", requireContext().getPackageName());

			boolean isInstalled;
			// Install state comes from getPackageInfo: NameNotFoundException means the package is
			// absent. The result is fixed for this view, so an app installed later shows as
			// installed only after the view is rebuilt.
			try {
				requireContext().getPackageManager().getPackageInfo(packageName, 0);
				isInstalled = true;
			} catch (PackageManager.NameNotFoundException e) {
				isInstalled = false;
			}

			// 앱 아이템 뷰 생성 (가로형 레이아웃: 아이콘 + 이름 + 버튼)
			LinearLayout appItemRow = new LinearLayout(getContext());
			appItemRow.setOrientation(LinearLayout.HORIZONTAL);
			appItemRow.setGravity(Gravity.CENTER_VERTICAL);
			// These four values are raw pixels, not dp, unlike the other sizes in this loop.
			appItemRow.setPadding(12, 12, 12, 12); // 개별 아이템 패딩
			appItemRow.setBackgroundResource(android.R.drawable.list_selector_background);

			// 아이콘 이미지 설정
			ImageView iconIv = new ImageView(getContext());
			if (iconResId != 0) {
				iconIv.setImageResource(iconResId);
			} else {
				iconIv.setImageResource(android.R.drawable.sym_def_app_icon); // 아이콘 없을 때 기본 아이콘
			}
			// At density 3.0 the icon is 96 px square and the 12 dp end margin is 36 px.
			int iconSize = (int) (32 * getResources().getDisplayMetrics().density); // dp를 px로 변환 (32dp)
			LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(iconSize, iconSize);
			iconParams.setMarginEnd((int) (12 * getResources().getDisplayMetrics().density)); // 아이콘과 이름 사이 간격
			iconIv.setLayoutParams(iconParams);

			// 앱 이름 텍스트뷰 설정
			final String finalAppNameStr = appNameStr;

			TextView appNameTv = new TextView(getContext());
			appNameTv.setText(finalAppNameStr);
			appNameTv.setTextSize(14);
			appNameTv.setTypeface(null, Typeface.NORMAL);
			appNameTv.setMaxLines(2); // 긴 텍스트는 2줄까지 표시
			appNameTv.setEllipsize(TextUtils.TruncateAt.END); // 말줄임 처리

			appNameTv.setTextColor(Color.parseColor("#121212")); // 기본 글자색
			appNameTv.setGravity(Gravity.START | Gravity.CENTER_VERTICAL); // 좌측, 세로 중앙 정렬

			// Zero width with weight 1 gives the name all the space left after the icon and the
			// two fixed 40 dp buttons, so long names wrap to two lines instead of pushing the
			// buttons off-screen.
			LinearLayout.LayoutParams nameParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
			appNameTv.setLayoutParams(nameParams);

			// 버튼 크기 40dp
			int buttonSize = (int) (40 * getResources().getDisplayMetrics().density);

			// 설치 여부에 따른 '앱 실행' 아이콘 버튼 활성화/비활성화 처리
			ImageButton btnLaunchApp = new ImageButton(getContext());
			btnLaunchApp.setImageResource(R.drawable.ic_play_circle_24px);
			btnLaunchApp.setBackgroundResource(R.drawable.btn_app_launch_selector);

			LinearLayout.LayoutParams launchBtnParams = new LinearLayout.LayoutParams(
					buttonSize, buttonSize);
			launchBtnParams.setMarginEnd((int) (8 * getResources().getDisplayMetrics().density));
			btnLaunchApp.setLayoutParams(launchBtnParams);

			// The tint and enabled state of the launch button show whether the app is installed.
			if (isInstalled) {
				btnLaunchApp.setColorFilter(Color.parseColor("#148A99")); // 딥 틸 색상
				btnLaunchApp.setEnabled(true);
				btnLaunchApp.setOnClickListener(v1 -> {
					// getLaunchIntentForPackage returns null when the package has no launchable
					// activity; the click then does nothing.
					Intent launchIntent = requireContext().getPackageManager().getLaunchIntentForPackage(packageName);
					if (launchIntent != null) {
						startActivity(launchIntent);
					}
				});
			} else {
				btnLaunchApp.setColorFilter(Color.parseColor("#BDC3C7")); // 회색으로 비활성 상태 표시
				btnLaunchApp.setEnabled(false);
				btnLaunchApp.setOnClickListener(v1 -> Toast.makeText(getContext(), getString(R.string.text_not_installed), Toast.LENGTH_SHORT).show());
			}

			// '마켓' 아이콘(ic_shop_24px) 버튼 생성
			ImageButton btnMarket = new ImageButton(getContext());
			btnMarket.setImageResource(R.drawable.ic_shop_24px);
			btnMarket.setBackgroundResource(R.drawable.btn_app_market_selector);
			btnMarket.setColorFilter(Color.parseColor("#148A99")); // 메인 포인트 톤 적용

			LinearLayout.LayoutParams marketBtnParams = new LinearLayout.LayoutParams(
					buttonSize, buttonSize);
			btnMarket.setLayoutParams(marketBtnParams);

			// Opens the package's store web page with ACTION_VIEW; if even the second attempt
			// throws, a toast reports that the link could not be opened.
			btnMarket.setOnClickListener(v1 -> {
				String marketUrl = getMarketUrl(packageName);
				try {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://apps.samsung.com/appquery/appDetail.as?appId=" + packageName));
					startActivity(intent);
				} catch (Exception e) {
					try {
						Intent intent2 = new Intent(Intent.ACTION_VIEW, Uri.parse(marketUrl));
						startActivity(intent2);
					} catch (Exception e2) {
						Toast.makeText(getContext(), getString(R.string.text_market_link_error), Toast.LENGTH_SHORT).show();
					}
				}
			});

			appItemRow.addView(iconIv);
			appItemRow.addView(appNameTv);
			appItemRow.addView(btnLaunchApp);
			appItemRow.addView(btnMarket);

			LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			// 10 dp under each row, e.g. 20 px at density 2.0, separates rows inside the padded
			// container.
			rowParams.bottomMargin = (int) (10 * getResources().getDisplayMetrics().density); // 아이템 아래 여백
			appItemRow.setLayoutParams(rowParams);

			// 전체 아이템 클릭 시 동작
			final boolean finalIsInstalled = isInstalled;
			// A row click launches the app if it was installed when the view was built; otherwise
			// it opens the package's store page.
			appItemRow.setOnClickListener(v1 -> {
				if (finalIsInstalled) {
					Intent launchIntent = requireContext().getPackageManager().getLaunchIntentForPackage(packageName);
					if (launchIntent != null) {
						startActivity(launchIntent);
					}
				} else {
					// First tries the market: scheme; if no activity handles it,
					// ActivityNotFoundException switches to the https store URL. That second
					// startActivity is not guarded, so it can still throw.
					try {
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
						startActivity(intent);
					} catch (ActivityNotFoundException anfe) {
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
						startActivity(intent);
					}
				}
			});

			// Rows are appended after the container padding set above, so the padding frames the
			// whole list.
			appListLayout.addView(appItemRow);
		}

		v.findViewById(R.id.btn_all_smartwho).setOnClickListener(v1 -> {
			try {
				Logger.d(LOG_TAG1,LOG_TAG2,"v.findViewById(R.id.btn_all_smartwho).setOnClickListener 1");
				// 미지원 안내
				Toast.makeText(getContext(), getString(R.string.text_not_supported), Toast.LENGTH_SHORT).show();
			} catch (ActivityNotFoundException e) {
				Logger.d(LOG_TAG1,LOG_TAG2,"v.findViewById(R.id.btn_all_smartwho).setOnClickListener 3");
				Toast.makeText(getContext(), getString(R.string.text_not_supported), Toast.LENGTH_SHORT).show();
			}
		});

		//--- [기본 설정 화면 Start]
		v.findViewById(R.id.button0101).setOnClickListener(view -> {
			// Each system-settings button passes an ordered list of candidate intents that ends
			// with the general system settings intent; an ActivityNotFoundException that reaches
			// the listener becomes a toast.
			try {
				//사운드
				CommonUtils.startActivitySafetyForStatement(requireActivity(),
						IntentUtils.INTENT_SOUND_SETTINGS_CASE_01,
						IntentUtils.INTENT_SYSTEM_SETTINGS_CASE_01);
			} catch (ActivityNotFoundException ex) {
				CommonUtils.showToastMsg(requireActivity(), getString(R.string.text_activity_not_found));
			}
		});

		v.findViewById(R.id.button0102).setOnClickListener(view -> {
			try {
				//백그라운드 사용제한
				CommonUtils.startActivitySafetyForStatement(requireActivity(),
						IntentUtils.INTENT_BACKGROUND_SETTINGS_CASE_01,
						IntentUtils.INTENT_BACKGROUND_SETTINGS_CASE_02,
						IntentUtils.INTENT_BACKGROUND_SETTINGS_CASE_03,
						IntentUtils.INTENT_SYSTEM_SETTINGS_CASE_01);
			} catch (ActivityNotFoundException ex) {
				CommonUtils.showToastMsg(requireActivity(), getString(R.string.text_activity_not_found));
			}
		});

		v.findViewById(R.id.button0103).setOnClickListener(view -> {
			try {
				//모바일데이터
				CommonUtils.startActivitySafetyForStatement(requireActivity(),
						IntentUtils.INTENT_MOBILE_SETTINGS_CASE_01,
						IntentUtils.INTENT_SYSTEM_SETTINGS_CASE_01);
			} catch (ActivityNotFoundException ex) {
				CommonUtils.showToastMsg(requireActivity(), getString(R.string.text_activity_not_found));
			}
		});

		v.findViewById(R.id.button0104).setOnClickListener(view -> {
			try {
				//위치서비스
				CommonUtils.startActivitySafetyForStatement(requireActivity(),
						IntentUtils.INTENT_GPS_SETTINGS_CASE_01,
						IntentUtils.INTENT_SYSTEM_SETTINGS_CASE_01);
			} catch (ActivityNotFoundException ex) {
				CommonUtils.showToastMsg(requireActivity(), getString(R.string.text_activity_not_found));
			}
		});

		v.findViewById(R.id.button0107).setOnClickListener(view -> {
			try {
				//설정-> 시스템-> 언어 및 입력 ->언어
				CommonUtils.startActivitySafetyForStatement(requireActivity(),
						IntentUtils.INTENT_LANGUAGE_SETTINGS_CASE_01,
						IntentUtils.INTENT_LANGUAGE_SETTINGS_CASE_02,
						IntentUtils.INTENT_SYSTEM_SETTINGS_CASE_01);
			} catch (ActivityNotFoundException ex) {
				CommonUtils.showToastMsg(requireActivity(), getString(R.string.text_activity_not_found));
			}
		});

		v.findViewById(R.id.button0108).setOnClickListener(view -> {
			try {
				//설정-> 시스템-> 날짜 및 시간
				CommonUtils.startActivitySafetyForStatement(requireActivity(),
						IntentUtils.INTENT_DATETIME_SETTINGS_CASE_01,
						IntentUtils.INTENT_SYSTEM_SETTINGS_CASE_01);
			} catch (ActivityNotFoundException ex) {
				CommonUtils.showToastMsg(requireActivity(), getString(R.string.text_activity_not_found));
			}
		});
		//--- [기본 설정 화면 End]

		return v;
	}

	/**
	 * Releases the banner if it is still held when the fragment itself is destroyed; onDestroyView
	 * normally releases it first, because bannerAdManager is tied to one view's container.
	 */
	@Override
	public void onDestroy() {
		Logger.d(LOG_TAG1,LOG_TAG2,"onDestroy()");
		if (bannerAdManager != null) {
			bannerAdManager.destroy();
		}
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		Logger.d(LOG_TAG1,LOG_TAG2,"onDestroyView()");
		if (bannerAdManager != null) {
			bannerAdManager.destroy();
			bannerAdManager = null;
		}
		super.onDestroyView();
	}

	@Override
	public void onDetach() {
		Logger.d(LOG_TAG1,LOG_TAG2,"onDetach()");
		super.onDetach();
	}

	@Override
	public void onPause() {
		Logger.d(LOG_TAG1,LOG_TAG2,"onPause()");
		// Pausing before super.onPause mirrors onResume, which resumes the banner after
		// super.onResume.
		if (bannerAdManager != null) {
			bannerAdManager.pause();
		}
		super.onPause();
	}

	@Override
	public void onResume() {
		Logger.d(LOG_TAG1,LOG_TAG2, "onResume()");
		// The casts to MainActivity require that activity as host. The drawer call is outside the
		// try, so another host class throws here; the title update catches its own failure.
		super.onResume();

		((MainActivity)requireActivity()).setDrawerMenuChecked(R.id.left_main_menu_07); //set checked current

		//[Firebase]
		FirebaseAnalyticsManager.getInstance(requireContext()).logScreenView(
				"APPMGR_SettingsFragment", "APPMGR_SettingsFragment");

		// Action Bar Title Update
		try {
			((MainActivity)requireActivity()).setActionBarTitle(getString(R.string.sub_menu_07));
		} catch (Exception e) {
			// A failed title update is logged and the rest of onResume still runs, including the
			// banner resume.
			Logger.e(LOG_TAG1, LOG_TAG2, e);
		}

		if (bannerAdManager != null) {
			bannerAdManager.resume();
		}

	}

	@Override
	public void onSaveInstanceState(@NonNull Bundle outState) {
		Logger.d(LOG_TAG1,LOG_TAG2, "onSaveInstanceState()");
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onStart() {
		Logger.d(LOG_TAG1,LOG_TAG2,"onStart()");
		super.onStart();
	}

	@Override
	public void onStop() {
		Logger.d(LOG_TAG1,LOG_TAG2,"onStop()");
		super.onStop();
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		Logger.d(LOG_TAG1,LOG_TAG2,"onViewCreated()");
		super.onViewCreated(view, savedInstanceState);
		// setupMenu is called here rather than in onCreate because it needs the view lifecycle
		// owner.
		setupMenu();

		// Read from requireView, which is the view passed in, so the layout must contain
		// ad_view_container.
		adContainerView = requireView().findViewById(R.id.ad_view_container);

		// 뷰 배치 후 배너 광고 처리
		adContainerView.post(() -> {
			// 결제 상태를 고려한 배너 광고 노출
			if (bannerAdManager == null) {
				String bannerAdUnitId = "YOUR_AD_UNIT_ID";
				// The manager is created once per view; onDestroyView releases it, so a re-created
				// view gets a new one bound to its own container.
				bannerAdManager = new AdmobBannerManager(this, adContainerView, bannerAdUnitId);
			}

			// The ad-free purchase decides visibility: the banner is shown and requested only when
			// it is absent, and the container is collapsed with GONE otherwise.
			if (!bannerAdManager.isAdFreePurchased()) {
				adContainerView.setVisibility(View.VISIBLE);
				bannerAdManager.showBannerIfAllowed();

				// Google User Messaging Platform(UMP) SDK 동의 상태 로그
				try {
					// Logging the consent state is wrapped in a try, so an error while reading it
					// is logged and cannot undo the banner request made just before.
					Logger.d(LOG_TAG1,LOG_TAG2, "UMP SDK:isGDPR() -> " + googleMobileAdsConsentManager.isGDPR(requireContext()));
					Logger.d(LOG_TAG1,LOG_TAG2, "UMP SDK:canRequestAds() -> " + googleMobileAdsConsentManager.canRequestAds());
					Logger.d(LOG_TAG1,LOG_TAG2, "UMP SDK:isPrivacyOptionsRequired() -> " + googleMobileAdsConsentManager.isPrivacyOptionsRequired());
				} catch (Exception e) {
					Logger.e(LOG_TAG1,LOG_TAG2,"UMP Consent 정보 확인 중 오류" , e);
				}

			} else {
				// 광고 제거 인앱 결제 구매자: 광고 노출 차단
				adContainerView.setVisibility(View.GONE);
				Logger.d(LOG_TAG1, LOG_TAG2, "IN-APP-BILLING: 광고 제거 인앱 결제 상태 - 광고 숨김 처리");
			}
		});

	}
}
