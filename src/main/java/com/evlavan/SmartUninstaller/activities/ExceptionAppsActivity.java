package com.evlavan.SmartUninstaller.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.provider.Settings;
import android.text.format.DateUtils;
import android.text.format.Formatter;
import android.util.TypedValue;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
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
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;
import androidx.preference.PreferenceManager;

import com.evlavan.SmartUninstaller.R;
import com.evlavan.SmartUninstaller.utils.FileUtils;
import com.evlavan.SmartUninstaller.utils.FontFitTextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;

import com.evlavan.SmartUninstaller.classes.AppListCustomObject;
import com.evlavan.SmartUninstaller.classes.AppListViewHolder;
import com.evlavan.SmartUninstaller.classes.AppListLoader;
import com.evlavan.SmartUninstaller.classes.Item;

import com.evlavan.SmartUninstaller.db.DbManager;

import com.evlavan.SmartUninstaller.utils.ApplicationUtils;
import com.evlavan.SmartUninstaller.utils.AdmobBannerManager;
import com.evlavan.SmartUninstaller.utils.Common;
import com.evlavan.SmartUninstaller.utils.GoogleMobileAdsConsentManager;
import com.evlavan.SmartUninstaller.utils.CommonUtils;
import com.evlavan.SmartUninstaller.utils.Logger;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.Disposable;

public class ExceptionAppsActivity extends AppCompatActivity
		implements View.OnClickListener{
	SharedPreferences prefs;
	Context context = null;
	PackageManager packageManager;
	private Handler handler;
	boolean toastEnabled;				// 토스트 활성화 여부
	LinearLayout panelLayout;			// 패널 레이아웃
	TextView countLabel;

	// 프리퍼런스 설정값들
	String sortSetting;
	String fontSizeSetting;
	String dbSortSetting;
	String clickActionSetting;
	boolean simpleView;				// simplified list view enabled
	String backgroundTheme;
	CheckableAppAdapter adapter = null;
	LayoutInflater inflater;
	View actionBarView;
	ArrayList items;
	Integer[] ids;
	String[] packageNames;
	String[] activityNames;
	String[] appNames;
	String[] versionNames;
	String[] sourceDirs;
	String[] dataDirs;
	Integer[] appSizes;
	String[] installedDates;
	String[] preloadFlags;
	String[] usedDates;
	Drawable[] icons;
	String[] sizeLabels;			// app size labels
	Double[] sizeMegabytes;			// app size in megabytes
	String[] extras;
	int[] positions;
	long startTime = 0;
	long endTime = 0;
	ActivityResultLauncher<String> uninstallCallback = null;
	String errorMessage = null;
	LinearLayout emptyLayout;

	int itemCount;
	private AppListLoader iconLoader;
	String appDbSort;

	private Button permissionButton;
	private Button clearSelectedButton;
	private Button deleteSelectedButton;
	Button refreshButton;
	ListView listView;
	ListAdapter menuAdapter;

	private FrameLayout adContainer;
	private AdmobBannerManager bannerAdManager;
	private GoogleMobileAdsConsentManager consentManager;

	Disposable loadSubscription;

	/**
	 * A tap toggles the row's checked flag, redraws, and then shows or hides the button panel by
	 * the new checked count.
	 */
	private final AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			adapter.setChecked(position);
			adapter.notifyDataSetChanged();
			updateCheckedState();
		}
	};

	private final AdapterView.OnItemLongClickListener itemLongClickListener = new AdapterView.OnItemLongClickListener() {
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

			// The hook's result becomes the listener's return value; true consumes the long press
			// so no item click follows.
			boolean result = ExceptionAppsActivity.this.onItemLongClickHook((ListView)parent, view, position, id);

			Drawable tmpDrawable = ((AppListCustomObject) items.get(position)).getIcon();
			try {
				Bitmap tmpBitmap = drawableToBitmap(tmpDrawable);
				// The dialog icon is scaled to 72x72 px; an icon with zero intrinsic width or
				// height makes bitmap creation throw, which the catch below turns into an error
				// toast.
				Bitmap smallerBitmap = Bitmap.createScaledBitmap(tmpBitmap, 72, 72, true);
				BitmapDrawable drawable = new BitmapDrawable(getResources(), smallerBitmap);

				new AlertDialog.Builder(ExceptionAppsActivity.this)
						.setTitle(appNames[position])
						.setIcon(drawable)
						.setAdapter(menuAdapter, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								Uri packageURI;
								Intent intent;
								// The cases follow the order of the exception_context_menu entries
								// built in onResume: launch, uninstall, remove from list, store
								// page, app info.
								switch (which) {
									case 0: // 실행하기
										try {
											Intent i = ExceptionAppsActivity.this.getPackageManager()
													.getLaunchIntentForPackage(packageNames[position]);
											// getLaunchIntentForPackage returns null for a package
											// without a launcher activity; the
											// NullPointerException catch turns that into the error
											// toast.
											i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
											CommonUtils.startActivitySafety(context, i);
										} catch (NullPointerException e) {
											e.printStackTrace();
											Toast.makeText(context, getString(R.string.text_run_error), Toast.LENGTH_SHORT).show();

										} catch (Exception e) {
											e.printStackTrace();
											Toast.makeText(context, getString(R.string.text_run_error), Toast.LENGTH_SHORT).show();
										}
										break;
									case 1: // 삭제하기
										try {
											uninstallPackage(packageNames[position]);
										} catch (Exception e) {
											e.printStackTrace();
										}
										break;
									case 2: // 목록에서 제거
										try {
											removeFromList(position, "");
										} catch (Exception e) {
											e.printStackTrace();
										}
										break;
									case 3: // 구글마켓 보기
										intent = new Intent(
												Intent.ACTION_VIEW,
												Uri.parse("market://details?id="
														+ packageNames[position]));
										CommonUtils.startActivitySafety(context, intent);
										break;
									case 4: // 앱 정보 화면
										try {
											Logger.d("ExceptionApps", "SAM", "Common.SDK_VERSION:" + Common.SDK_VERSION);
											intent = new Intent(Intent.ACTION_VIEW);
											intent.setClassName(
													"com.android.settings",
													"com.android.settings.InstalledAppDetails");
											intent.putExtra("com.android.settings.ApplicationPkgName",
													packageNames[position]);
											intent.putExtra("pkg",
													packageNames[position]);
											packageURI = Uri.parse("package:" + packageNames[position]);
											Intent detailsIntent = new Intent(
													Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
											detailsIntent
													.setClassName(
															"com.android.settings",
															"com.android.settings.applications.InstalledAppDetails");
											// The older settings component is tried first, then
											// the app details screen; a toast is shown only when
											// neither can be started.
											if (!CommonUtils
													.startActivitySafetyForManyIntent(context, intent, detailsIntent)) {
												Toast
														.makeText(
																context,
																"Not found Activity!",
																Toast.LENGTH_SHORT).show();
											}
										} catch (Exception e) {
											e.printStackTrace();
											Toast
													.makeText(
															context,
															R.string.text_error,
															Toast.LENGTH_SHORT).show();
										}
										break;
								}
							}
						})
						.setNegativeButton(R.string.text_close, null)
						.show();
			} catch (NullPointerException e) {
				e.printStackTrace();
				Toast.makeText(context, getString(R.string.text_run_error), Toast.LENGTH_SHORT).show();
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(context, getString(R.string.text_run_error), Toast.LENGTH_SHORT).show();
			}
			return result;
		}
	};

	private boolean isPackageInstalled(String packagename, Context context) {
		PackageManager pm = context.getPackageManager();
		try {
			pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * List adapter that keeps one checked flag per row, indexed by list position; the flag array
	 * is sized once from the item list, so it must be recreated whenever the list changes size.
	 */
	private class CheckableAppAdapter extends BaseAdapter {
		private ArrayList items;
		private boolean[] checkedStates;
		public CheckableAppAdapter(Context context, int textViewResourceId, ArrayList items) {
			this.items = items;
			this.checkedStates = new boolean[items.size()];
		}
		/**
		 * Returns the checked positions as Integer values in ascending order; an empty list when
		 * nothing is checked.
		 */
		public ArrayList getCheckedItems() {
			Logger.d("ExceptionApps", "SAM", "getChecked()  isCheckedConfrim.length : " + checkedStates.length);
			int cnt = checkedStates.length;
			ArrayList checked2 = new ArrayList();
			for(int i = 0; i < cnt; i++){
				if(checkedStates[i] == true){
					Integer tt = i;
					checked2.add(tt);
				}
			}
			return checked2;
		}
		// 모든 항목의 체크 상태를 지정
		public void setAllChecked2(boolean ischeked){
			Logger.d("ExceptionApps", "SAM", "setAllChecked()  ischeked : " + ischeked);
			int cnt = checkedStates.length;
			for(int i = 0; i < cnt; i++){
				checkedStates[i] = ischeked;
			}
		}
		/**
		 * Flips the flag for one row, so a second tap on the same row unchecks it.
		 */
		public void setChecked(int itemPosition){
			Logger.d("ExceptionApps", "SAM", "setChecked()  position : " + itemPosition);
			checkedStates[itemPosition] ^= true; // 토글
		}
		@Override
		public int getCount() {
			return items.size();
		}
		@Override
		public Object getItem(int position) {
			return null;
		}
		@Override
		public long getItemId(int position) {
			return 0;
		}
		@Override
		public View getView(final int position, View convertView, final ViewGroup parent) {
			final AppListCustomObject app = (AppListCustomObject) items.get(position);

			if (app != null) {
				AppListViewHolder holder;

				// Rows are recycled: a new row builds its holder once and stores it as the tag,
				// and recycled rows reuse that tag, so every field below must be set again for
				// each position.
				if (convertView == null) {
					LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					convertView = inflater.inflate(R.layout.activity_exception_apps_item, null);
					holder = new AppListViewHolder();

					holder.icon = (ImageView) convertView.findViewById(R.id.application_icon);
					holder.name = (TextView) convertView.findViewById(R.id.text01);
					holder.version = (TextView) convertView.findViewById(R.id.text02);
					holder.updated = (TextView) convertView.findViewById(R.id.text06);
					holder.mCheck = (CheckBox) convertView.findViewById(R.id.check01);
					convertView.setTag(holder);
				} else {
					holder = (AppListViewHolder) convertView.getTag();
				}

				holder.name.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							String packageName = packageNames[position];
							Logger.d("ExceptionApps", "SAM", "holder.name.setOnClickListener() packageName : " + packageName);

							Intent i = null;
							i = new Intent(getApplicationContext(), AppDetailsActivity.class);
							i.putExtra("packageName", packageName);
							startActivity(i);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});

				holder.name.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						return false;
					}
				});

				// The item is stored under a resource-id key so the click handler reads the item
				// for the row the view currently shows, not the one it was first built for.
				holder.icon.setTag(R.string.text_msg_tag, items.get(position));
				holder.icon.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							AppListCustomObject itemView = (AppListCustomObject) v.getTag(R.string.text_msg_tag);
							String packageName = itemView.getPkg();
							Logger.d("ExceptionApps", "SAM", "CustomAdapter  onClick() packageName : " + packageName);
							Intent LaunchIntent = getPackageManager().getLaunchIntentForPackage(packageName);
							LaunchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							CommonUtils.startActivitySafety(context, LaunchIntent);
						} catch (NullPointerException e) {
							e.printStackTrace();
							Toast.makeText(context, getString(R.string.text_run_error),
									Toast.LENGTH_SHORT).show();
						} catch (Exception e) {
							e.printStackTrace();
							Toast.makeText(context, getString(R.string.text_run_error),
									Toast.LENGTH_SHORT).show();
						}
					}
				});

				// 아이콘 터치 중에는 어둡게 표시
				holder.icon.setOnTouchListener(new View.OnTouchListener() {
					private Rect bounds;

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if (event.getAction() == MotionEvent.ACTION_DOWN) {
							holder.icon.setColorFilter(Color.argb(100, 0, 0, 0));

							this.bounds = new Rect(v.getLeft(), v.getTop(), v.getRight(),
									v.getBottom());
						}
						if (event.getAction() == MotionEvent.ACTION_UP) {
							holder.icon.setColorFilter(Color.argb(0, 0, 0, 0));
						}
						if (event.getAction() == MotionEvent.ACTION_CANCEL) {
							holder.icon.setColorFilter(Color.argb(0, 0, 0, 0));
						}
						// A move that leaves the icon's original bounds clears the dim; bounds is
						// set on ACTION_DOWN, which always comes before ACTION_MOVE in a gesture.
						if (event.getAction() == MotionEvent.ACTION_MOVE
								&& !this.bounds.contains(v.getLeft() + (int) event.getX(), v.getTop()
								+ (int) event.getY())) {
							holder.icon.setColorFilter(Color.argb(0, 0, 0, 0));
						}
						return false;
					}
				});

				holder.mCheck.setTag(items.get(position));
				// The checkbox is not clickable or focusable so taps reach the list row, whose
				// click handler toggles the state.
				holder.mCheck.setClickable(false);
				holder.mCheck.setFocusable(false);

				holder.mCheck.setChecked(this.checkedStates[position]);

				if (holder.icon != null && app != null) {
					holder.icon.setImageDrawable(app.getIcon());
				}
				if (holder.name != null && app != null) {
					holder.name.setText(app.getName());
				}

				try {
					// Falls back to 14 px for the name and 10 px for the detail lines if the
					// font-size lookup throws.
					Float[] setFontSizeOutput = {(float) 14, (float) 10};
					try {
						setFontSizeOutput = CommonUtils.getFontSize(ExceptionAppsActivity.this, fontSizeSetting);
					} catch (Exception e) {
					}
					holder.name.setTextSize(TypedValue.COMPLEX_UNIT_PX, setFontSizeOutput[0]);
					holder.version.setTextSize(TypedValue.COMPLEX_UNIT_PX, setFontSizeOutput[1]);
					holder.updated.setTextSize(TypedValue.COMPLEX_UNIT_PX, setFontSizeOutput[1]);
				} catch (Exception e) {
				}

				if (holder.version != null) {
					try {
						String preload = "";
						// "Y" in the preload flag marks a system app; any other value shows as a
						// user app.
						if (app.getType().equals("Y")) {
							preload = ExceptionAppsActivity.this.context.getString(R.string.text_app_install_type_01);
						} else {
							preload = ExceptionAppsActivity.this.context.getString(R.string.text_app_install_type_02);
						}
						holder.version.setText(preload);
					} catch (Exception e) {
					}
				}

				// The last-used text is set only when the date is non-empty; a recycled row may
				// then keep text from its previous use.
				if (holder.updated != null && !app.getUpdatedDate().equals("")) {
					try {
						holder.updated.setText(getString(R.string.text_update_date) + DateUtils.formatDateTime(context, Long.parseLong(app.getUpdatedDate()), DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_ABBREV_ALL));
					} catch (Exception e) {
					}
				}

				if (app.getPkg().equals("")) {
					holder.icon.setVisibility(View.GONE);
					holder.version.setVisibility(View.GONE);
					holder.updated.setVisibility(View.GONE);
					holder.mCheck.setVisibility(View.GONE);
				}

				if (simpleView) {
					holder.version.setVisibility(View.GONE);
					holder.updated.setVisibility(View.GONE);
					holder.name.setTextSize(TypedValue.COMPLEX_UNIT_PX,
							getResources().getDimension(R.dimen.font_size_normal));
				}
			}

			return convertView;
		}
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		Logger.d("ExceptionApps", "SAM", "onCreate()");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exception_apps);

		context = this.getApplicationContext();

		// 액션바 정의
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowCustomEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		inflater = LayoutInflater.from(this);
		actionBarView = inflater.inflate(R.layout.actionbar_custom_title, null);
		FontFitTextView titleTextView = (FontFitTextView) actionBarView.findViewById(R.id.acionbar_title);
		titleTextView.setText(R.string.text_excep_apps);
		getSupportActionBar().setCustomView(actionBarView);

		prefs = PreferenceManager.getDefaultSharedPreferences(this);

		// create the instance variables referencing the list and its empty view
		panelLayout = (LinearLayout) findViewById(R.id.main_layout);
		listView = (ListView) findViewById(android.R.id.list);
		listView.setOnItemClickListener(itemClickListener);
		listView.setOnItemLongClickListener(itemLongClickListener);
		emptyLayout = (LinearLayout) findViewById(R.id.linearLayoutDash);

		// 권한 결과 콜백 초기화
		uninstallCallback = registerForActivityResult(new ActivityResultContracts.RequestPermission(), isGranted -> {
			if (isGranted) {
				confirmUninstallChecked();
			} else {
				Toast.makeText(getApplicationContext(), getString(R.string.text_perm_denied), Toast.LENGTH_SHORT).show();
			}
		});

		// 뒤로가기 시 액티비티 종료
		OnBackPressedCallback callback = new OnBackPressedCallback(true) {
			@Override
			public void handleOnBackPressed() {
				finish();
			}
		};
		getOnBackPressedDispatcher().addCallback(this, callback);

		consentManager = GoogleMobileAdsConsentManager.getInstance(getApplicationContext());
		Logger.i("ExceptionApps", "SAM", "onCreate() ADS UMP SDK:isGDPR()->" + consentManager.isGDPR(getApplicationContext()));
		Logger.i("ExceptionApps", "SAM", "onCreate() ADS UMP SDK:canRequestAds()->" + consentManager.canRequestAds());
		Logger.i("ExceptionApps", "SAM", "onCreate() ADS UMP SDK:isPrivacyOptionsRequired()->" + consentManager.isPrivacyOptionsRequired());
	}

	@Override
	public void onDestroy() {
		Logger.d("ExceptionApps", "SAM", "onDestroy()");
		if (iconLoader != null) {
			iconLoader.cancel = true;
			iconLoader = null;
		}
		// 권한 결과 콜백 해제
		try {
			if (uninstallCallback != null) {
				uninstallCallback = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			if (bannerAdManager != null) bannerAdManager.destroy();
		} catch (Exception e) {
		}
		super.onDestroy();
	}

	protected boolean onItemLongClickHook(final ListView parent, View view, final int position, long i) {
		return true;
	}

	public void updateCheckedState() {
		Logger.d("ExceptionApps", "SAM", "getCheckedBoxCount()  m_adapter.getChecked().size() : " + adapter.getCheckedItems().size() );

		int itemCount = adapter.getCheckedItems().size();
		if (itemCount > 0) {
			this.setButtonPanelVisible(2);
		} else {
			this.setButtonPanelVisible(1);
		}

		for (int i = 0; i < itemCount; i++) {
			int itemPosition = (Integer) adapter.getCheckedItems().get(i);
			Logger.d("ExceptionApps", "ExceptionApps", "itemPosition : " + itemPosition);
		}
	}

	private void refreshItemView(AppListCustomObject item) {
		if (listView != null) {
			BaseAdapter listAdapter = (BaseAdapter) listView.getAdapter();
			listAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Draws the drawable at its intrinsic size into a new ARGB_8888 bitmap.
	 */
	private static Bitmap drawableToBitmap (Drawable drawable) {
		Bitmap bitmap = Bitmap.createBitmap(
				drawable.getIntrinsicWidth(),
				drawable.getIntrinsicHeight(),
				Bitmap.Config.ARGB_8888
		);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
		drawable.draw(canvas);

		return bitmap;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
			// Check which request we're responding to
			Logger.d("ExceptionApps", "SAM", "onActivityResult() requestCode : " + requestCode);
			Logger.d("ExceptionApps", "SAM", "onActivityResult() resultCode : " + resultCode);

			// 삭제 콜백 확인 : 1000
			if (requestCode == 1000) {
				try {
					String preferenceForCallbackDeletePackage = prefs.getString(
							"PREFERENCE_FOR_CALLBACK_DELETE_PACKAGE_1000", "");
					Logger.d("ExceptionApps", "SAM", "onActivityResult(1000) - preferenceForCallbackDeletePackage : " + preferenceForCallbackDeletePackage);

					// The package name saved before uninstall is checked again; the saved value is
					// cleared only once the package is actually gone, so a cancelled uninstall
					// leaves it in place.
					if (preferenceForCallbackDeletePackage.length() > 0) {
						boolean isInstalled = isPackageInstalled(preferenceForCallbackDeletePackage, getApplicationContext());
						if (!isInstalled) { 				// 삭제한 패키지가 시스템에 존재 하지 않음
							SharedPreferences.Editor ed = prefs.edit();
							ed.putString("PREFERENCE_FOR_CALLBACK_DELETE_PACKAGE_1000", "");
							ed.commit();

							DbManager db = DbManager.getInstance(getApplicationContext());

							// tb_favorite_app_list 테이블에서 삭제
							String strWhere9 = " PACKAGE_NAME = '" + preferenceForCallbackDeletePackage + "' ";
							boolean retVal9 = db.deleteRow("ExceptionApps", "tb_favorite_app_list", strWhere9);
							Logger.d("ExceptionApps", "SAM", "onActivityResult(1000) delete TB_FAVORITE_APP_LIST : tb_favorite_app_list - " + strWhere9);
							if (retVal9 == true) {
								Logger.d("ExceptionApps", "SAM", "onActivityResult(1000) package removed : " + preferenceForCallbackDeletePackage);
							} else {
								Logger.d("ExceptionApps", "SAM", "onActivityResult(1000) package failed : " + preferenceForCallbackDeletePackage);
							}

							String strWhere1 = " PACKAGE_NAME = '" + preferenceForCallbackDeletePackage + "' ";
							boolean flag = db.deleteRow("ExceptionApps", "tb_app_list", strWhere1);
							Logger.d("ExceptionApps", "SAM", "onActivityResult(1000) delete TABLENAME11 : tb_app_list - " + strWhere1);

							// 테이블에서 지웠으니 APP LIST 업데이트~~~
							if (flag) {
								Logger.d("ExceptionApps", "SAM", "onActivityResult(1000) ACTION_PACKAGE_REMOVED success : " + preferenceForCallbackDeletePackage + ">>" + flag);
								refreshList2("", "");
							} else {
								Logger.d("ExceptionApps", "SAM", "onActivityResult(1000) ACTION_PACKAGE_REMOVED failed : " + preferenceForCallbackDeletePackage + ">>" + flag);
							}
						} else { // 해당 패키지가 아직 존재
							Logger.d("ExceptionApps", "SAM", "onActivityResult(2000) 해당 패키지 여전히 존재 (삭제 안된걸로....) - " + preferenceForCallbackDeletePackage);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			Logger.d("ExceptionApps", "SAM", "onActivityResult() e.printStackTrace() : ");
		}
	}

	/**
	 * The two search strings are only logged; the query always lists every package in the
	 * exception table, sorted by the PREFERENCE_APP_SORT setting.
	 */
	public void refreshList2(String strSearch01, String strSearch02) {
		startTime = System.currentTimeMillis();
		Logger.d("ExceptionApps", "SAM", "refreshList() mStart01");
		sortSetting = prefs.getString("PREFERENCE_APP_SORT", "NA");
		appDbSort = ApplicationUtils.getAppSort(sortSetting);
		Logger.d("ExceptionApps", "SAM",
				"refreshList() - strSearch01, strSearch02 : " + strSearch01 + ", "
						+ strSearch02);
		startBackgroundLoad("get");
	}

	private Boolean loadAppsInBackground() {
		Logger.d("ExceptionApps", "SAM", "BackgroundTask() doInBackground");
		try {
			packageManager = context.getPackageManager();
			// The item list is replaced before the query, so a failure part-way leaves a partial
			// list that onLoadFinished still shows.
			this.items = new ArrayList();

			String whereClase = "PACKAGE_NAME in (  select PACKAGE_NAME from tb_except_track_app_list \tgroup by PACKAGE_NAME ) ";
			Logger.d("ExceptionApps", "SAM", "BackgroundJob whereClase : " + whereClase);
			Logger.d("ExceptionApps", "SAM", "BackgroundJob appDbSort : " + appDbSort);
			Cursor mCursor = DbManager.getInstance(context).fetchRowsFromParams("ExceptionApps", "tb_app_list",
					new String[] { "_id", "PACKAGE_NAME", "MAIN_ACTIVITY",
							"APP_NAME", "APP_VERSION",
							"APP_SOURCE_DIR", "APP_DATA_DIR", "APP_SIZE",
							"INSTALLED_DATE", "IS_PRELOAD", "USED_DATE" },
					whereClase, null, null, null, appDbSort);
			itemCount = mCursor.getCount();
			Logger.d("ExceptionApps", "SAM", "BackgroundJob mCursor.getCount() :" + mCursor.getCount());
			mCursor.moveToFirst();
			ids = new Integer[itemCount];
			packageNames = new String[itemCount];
			activityNames = new String[itemCount];
			appNames = new String[itemCount];
			versionNames = new String[itemCount];
			sourceDirs = new String[itemCount];
			dataDirs = new String[itemCount];
			appSizes = new Integer[itemCount];
			installedDates = new String[itemCount];
			preloadFlags = new String[itemCount];
			usedDates = new String[itemCount];
			icons = new Drawable[itemCount];
			sizeLabels = new String[itemCount];
			sizeMegabytes = new Double[itemCount];
			extras = new String[itemCount];
			positions = new int[itemCount];

			Drawable tmpDrawable = ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_app_loading, context.getTheme());

			// The loop runs until the cursor passes its last row, so loop never exceeds itemCount
			// - 1 as long as the cursor was moved to the first row; with zero rows isAfterLast is
			// already true and no item is built.
			for (int loop = 0; !mCursor.isAfterLast(); loop++) {
				ids[loop] = mCursor.getInt(0);
				packageNames[loop] = mCursor.getString(1);
				activityNames[loop] = mCursor.getString(2);
				appNames[loop] = mCursor.getString(3);
				versionNames[loop] = mCursor.getString(4);
				dataDirs[loop] = mCursor.getString(6);
				appSizes[loop] = mCursor.getInt(7);
				installedDates[loop] = mCursor.getString(8);
				preloadFlags[loop] = mCursor.getString(9);
				usedDates[loop] = mCursor.getString(10);

				// The row's version column is overwritten with the installed versionCode, and
				// sourceDir is taken only from the installed package; if the package is gone,
				// sourceDirs stays null for that row and versionNames keeps the stored value.
				try {
					// 설치된 패키지 정보로 소스 경로와 버전 갱신
					PackageInfo pkgInfo = packageManager.getPackageInfo(packageNames[loop], 0);
					sourceDirs[loop] = pkgInfo.applicationInfo.sourceDir;
					versionNames[loop] = pkgInfo.versionCode + "";
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
				positions[loop] = loop;

				// Sizes of zero or less show "n/a"; a positive size such as 1048576 is formatted
				// by Formatter.formatFileSize into a localized label like "1.0 MB" (or "1.05 MB"
				// with decimal units, depending on platform).
				if (appSizes[loop] <= 0) {
					// 사용량 정보가 없으면 n/a
					sizeLabels[loop] = "n/a";
				} else {
					try {
						long tmpsize = (long) appSizes[loop].intValue();
						sizeLabels[loop] = Formatter.formatFileSize(context, tmpsize) + "";
					} catch (Exception e) {
						e.printStackTrace();
						sizeLabels[loop] = "n/a";
					}
				}

				// Every row starts with the launcher icon; real icons are filled in later by
				// IconLoaderThread.
				icons[loop] = tmpDrawable;
				sizeMegabytes[loop] = Double.parseDouble("0");

				// The cursor is advanced before the AppItem is built, but the item uses only the
				// arrays already filled for this index, so the order does not change the result.
				mCursor.moveToNext();

				AppListCustomObject itemInfo = new AppListCustomObject(packageNames[loop], activityNames[loop], appNames[loop], icons[loop], preloadFlags[loop], sizeLabels[loop],
						"" + getString(R.string.text_status), sizeMegabytes[loop] + " MB",
						dataDirs[loop], installedDates[loop], positions[loop], usedDates[loop], "");
				this.items.add(itemInfo);
			}
			// db clean up
			mCursor.close();

		} catch (IllegalArgumentException ex) {
			ex.printStackTrace();
			this.errorMessage = ex.getMessage();
		} catch (Exception e) {
			e.printStackTrace();
			this.errorMessage = e.getMessage();
		}
		// Always returns false; callers learn of failures only through errorMessage, which is set
		// in the catch blocks.
		return false;
	}

	/**
	 * Runs on the main thread after the background load; it shows any error, builds the adapter,
	 * starts icon loading and closes the progress dialog, then releases the subscription.
	 */
	private void onLoadFinished(Dialog dialog, Boolean result) {
		try {
			if (this.errorMessage != null) {
				Toast.makeText(context, "" + errorMessage,
						Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			if (this.simpleView) {
				this.emptyLayout.setVisibility(View.GONE);
			} else {
				this.emptyLayout.setVisibility(View.VISIBLE);
				this.countLabel.setText(getString(R.string.text_except_1) + " " + this.itemCount);
			}
			// With no rows, a single placeholder item with an empty package name is shown; getView
			// hides the icon, type, spec and checkbox for such an item, so only the message label
			// appears.
			if (this.itemCount > 0) {
				adapter = new CheckableAppAdapter(context, R.layout.activity_exception_apps, items);
				this.listView.setAdapter(adapter);
				// 아이콘 로딩은 별도 스레드에서 처리
				this.iconLoader = new AppListLoader(this.items, this.handler, context);
				this.iconLoader.start();
			} else {
				AppListCustomObject itemInfo = new AppListCustomObject("", "", getString(R.string.text_no_items), null,
						"", "", "", "",
						"", "", 0, "", "");
				this.items.add(itemInfo);

				adapter = new CheckableAppAdapter(context, R.layout.activity_exception_apps, items);
				this.listView.setAdapter(adapter);
			}
			// After every reload the checked states start empty, so the button panel is hidden
			// here.
			if (this.adapter.getCheckedItems().size() < 1) {
				this.setButtonPanelVisible(1);
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		this.endTime = System.currentTimeMillis();
		Logger.d("ExceptionApps", "SAM", "BackgroundJob onPostExecute() mEnd01");
		String strElapse = "LOADING TIME : " + ((double) (this.endTime - this.startTime) / 1000);

		Logger.d("ExceptionApps", "SAM", "BackgroundJob onPostExecute() " + strElapse);

		try {
			dialog.dismiss();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The subscription is disposed only after the dialog is dismissed, at the end of this
		// callback.
		loadSubscription.dispose();
	}

	/**
	 * Shows a progress dialog and runs loadAppsInBackground on a worker thread, delivering the
	 * result back on the main thread; operType is not read.
	 */
	private void startBackgroundLoad(String operType) {
		try {
			Logger.d("ExceptionApps", "SAM", "BackgroundTask() onPreExecute");
			Dialog dialogMessage = CommonUtils.CustomProgressDialog(this);
			try {
				dialogMessage.show();
			} catch (InflateException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			ExceptionAppsActivity activity = this;
			// The lambda captures this dialog so onLoadFinished can dismiss the same one it
			// opened.
			loadSubscription = Observable.fromCallable(activity::loadAppsInBackground)
					.subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(result -> activity.onLoadFinished(dialogMessage, (Boolean) result));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stores the package name before starting the uninstall so onActivityResult can check whether
	 * it was really removed; an empty name does nothing.
	 */
	public void uninstallPackage(String package_name) {
		Logger.d("ExceptionApps", "SAM", "execDeletePackage() package_name : " + package_name);
		try {
			if (package_name.length() > 0) {
				// 콜백에서 삭제 성공 여부를 확인하기 위한 패키지명 보관
				SharedPreferences.Editor ed = prefs.edit();
				ed.putString("PREFERENCE_FOR_CALLBACK_DELETE_PACKAGE_1000", package_name);
				ed.commit();

				Uri packageURI = Uri.parse("package:" + package_name);
				// Below API 28 the plain delete intent is launched with no result callback, so the
				// stored name is checked only on a later request-1000 result.
				if (Build.VERSION.SDK_INT < 28) {
					// PIE미만 버전...
					Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);
					CommonUtils.startActivitySafety(getApplicationContext(), uninstallIntent);
				} else { // PIE 버전 이상(콜백 주기)...
					try {
						Intent uninstallIntent = new Intent(Intent.ACTION_UNINSTALL_PACKAGE, packageURI);
						this.startActivityForResult(uninstallIntent, 1000);
					} catch (ActivityNotFoundException e) {
						Toast.makeText(getApplicationContext(), "Not found Activity!",
								Toast.LENGTH_SHORT).show();
					} catch (Exception e) {
						Toast.makeText(getApplicationContext(), "Not found Activity!",
								Toast.LENGTH_SHORT).show();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 선택한 앱의 APK를 백업 폴더로 복사
	private void backupApk(int position) {
		try {
			String strApkFileName = packageNames[position];
			Logger.d("ExceptionApps", "SAM", "sdcardBackupProcess() - lastApkFileName : " + strApkFileName);
			final String apkFileName = strApkFileName + "_v" + versionNames[position] + ".apk";
			final File destFile = new File(Common.getAppDirPath(this.getApplicationContext()) + "/" + apkFileName);
			if (destFile.exists()) {
				Logger.d("ExceptionApps", "SAM", "File duplicated!");

				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage(R.string.text_file_dup_detail)
						.setCancelable(false)
						.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								destFile.delete();
								copyFile(sourceDirs[position], Common.getAppDirPath(getApplicationContext()) + "/" + apkFileName);
							}
						})
						.setNegativeButton("No", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
							}
						});
				//Creating dialog box
				AlertDialog alert = builder.create();
				//Setting the title manually
				alert.setTitle(R.string.text_file_dup_title);
				alert.setIcon(android.R.drawable.ic_dialog_alert);
				alert.show();
			} else {
				Logger.d("ExceptionApps", "SAM", "File no duplicated!");
				copyFile(sourceDirs[position], Common.getAppDirPath(getApplicationContext()) + "/" + apkFileName);
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
			Toast.makeText(this.context, R.string.text_copy_fail, Toast.LENGTH_LONG)
					.show();
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this.context, R.string.text_copy_fail, Toast.LENGTH_LONG)
					.show();
		}
	}

	/**
	 * The copy is posted to the main looper with zero delay, so it runs after the current callback
	 * returns and still on the main thread.
	 */
	private void copyFile(String src, final String dst) {
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			public void run() {
				String sdcardState = Environment.getExternalStorageState(); // SDCard 마운트 체크
				Logger.d("ExceptionApps", "SAM", "sdcardState : " + sdcardState);
				// The copy is attempted only while external storage reports MEDIA_MOUNTED; the
				// backup folder is created first if needed.
				if (sdcardState.contentEquals(Environment.MEDIA_MOUNTED)) {
					File dstDir = new File(Common.getAppDirPath(
							getApplicationContext()));
					if (!dstDir.exists()) {
						dstDir.mkdirs();
					}
					File srcFile = new File(src);
					FileInputStream fis = null;
					FileOutputStream fos = null;
					FileChannel fcin = null;
					FileChannel fcout = null;
					try {
						fis = new FileInputStream(srcFile);
						fos = new FileOutputStream(dst);
						fcin = fis.getChannel();
						fcout = fos.getChannel();
						FileUtils.transferAll(fcin, fcout);
						Logger.d("ExceptionApps", "SAM", "Copy Success!");
						Toast.makeText(context, R.string.text_copy_success,
								Toast.LENGTH_LONG).show();
					} catch (Exception e) {
						e.printStackTrace();
						Logger.d("ExceptionApps", "SAM", "Copy failed!");
						Toast.makeText(context, R.string.text_copy_fail,
								Toast.LENGTH_LONG).show();
					} finally {
						try {
							fcout.close();
						} catch (IOException e) {
							e.printStackTrace();
						} catch (NullPointerException e) {
							e.printStackTrace();
						}
						try {
							fcin.close();
						} catch (IOException e) {
							e.printStackTrace();
						} catch (NullPointerException e) {
							e.printStackTrace();
						}
						try {
							fos.close();
						} catch (IOException e) {
							e.printStackTrace();
						} catch (NullPointerException e) {
							e.printStackTrace();
						}
						try {
							fis.close();
						} catch (IOException e) {
							e.printStackTrace();
						} catch (NullPointerException e) {
							e.printStackTrace();
						}
					}
				} else {
					Logger.d("ExceptionApps", "SAM", "SD card unmount!");
					Toast.makeText(context, R.string.text_sdcard_unmount, Toast.LENGTH_LONG)
							.show();
				}
			}
		}, (long) 0);
	}

	/**
	 * Runs only after the permission callback grants access; with nothing checked it just shows a
	 * toast.
	 */
	private void confirmUninstallChecked() {
		int count = this.adapter.getCheckedItems().size();
		if (count == 0) {
			Toast.makeText(this.context, R.string.text_no_app_selected, Toast.LENGTH_SHORT).show();
		} else {
			new AlertDialog.Builder(this)
					.setTitle(R.string.text_dialog_alert)
					.setMessage(R.string.text_backup_question)
					.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							boolean flag = false;
							// The delete intent is resolved only until one handler is found; after
							// that, every remaining checked app is backed up without another
							// lookup.
							for (int i = 0; i < count; i++) {
								Intent intent = null;
								int itemPosition = (Integer) adapter.getCheckedItems().get(i);
								Logger.d("ExceptionApps", "ExceptionApps", "itemPosition : " + itemPosition);

								intent = new Intent("android.intent.action.DELETE",
										Uri.parse("package:" + packageNames[itemPosition]));
								if (!flag) {
									PackageManager pm = context.getPackageManager();
									List infos = pm.queryIntentActivities(intent, 0);
									if (infos.size() > 0) {
										flag = true;
									} else {
										flag = false;
									}
								}
								if (flag) {
									backupApk(itemPosition);
								}
							}
						}
					})
					.setNegativeButton(android.R.string.cancel, null)
					.create()
					.show();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		Logger.d("ExceptionApps", "SAM", "onSaveInstanceState()");
		super.onSaveInstanceState(savedInstanceState);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		menu.clear();
		Logger.d("ExceptionApps", "SAM", "onPrepareOptionsMenu()");
		super.onCreateOptionsMenu(menu);
		String menuCaption = getString(R.string.text_simple_view);
		menuCaption = CommonUtils.stringFirstUpper(menuCaption);

		MenuItem itemSimpleView = menu.add(Menu.NONE, 10005, Menu.NONE, menuCaption);
		itemSimpleView.setCheckable(true);

		// add settings panel
		menuCaption = getString(R.string.text_menu_settings);
		menu.add(Menu.NONE, 1007, Menu.NONE, CommonUtils.stringFirstUpper(menuCaption));

		try {
			this.simpleView = prefs.getBoolean("PREFERENCE_SIMPLE_VIEW", false);
			if (this.simpleView) {
				itemSimpleView.setChecked(true);
			} else {
				itemSimpleView.setChecked(false);
			}
		} catch (Exception e) {

		}
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				return true;
			case 1007:
				Intent intent = new Intent(this.context, AppSettingsActivity.class);
				this.startActivity(intent);
				return true;
			// 리스트 뷰 변경
			case 10005:
				// The new simple-view state is saved before reloading, so getView reads it when
				// rows are redrawn.
				try {
					item.setChecked(!item.isChecked());
					this.simpleView = item.isChecked();
					SharedPreferences.Editor ed = prefs.edit();
					ed.putBoolean("PREFERENCE_SIMPLE_VIEW", this.simpleView);
					ed.commit();
					if (this.simpleView) {
						Toast.makeText(getApplicationContext(), "On", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(getApplicationContext(), "Off", Toast.LENGTH_SHORT).show();
					}
					this.refreshList2("", "");
				} catch (Exception e) {
				}
				return true;
		}
		return super.onOptionsItemSelected(item);
	}

	// 1: 버튼 패널 숨김, 2: 버튼 패널 표시
	public void setButtonPanelVisible(int s) {
		Logger.d("ExceptionApps", "SAM", "buttonPanelSelect(s) : " + s);
		LinearLayout horizontalLayout = null;
		if (s == 1) {
			horizontalLayout = (LinearLayout) findViewById(R.id.app_footer);
			if (horizontalLayout.getVisibility() != View.GONE) {
				horizontalLayout.setVisibility(View.GONE);

				Animation animationOutToLeft = AnimationUtils.loadAnimation(this.context, R.anim.footer_disappear);
				horizontalLayout.startAnimation(animationOutToLeft);

			}
		} else if (s == 2) {
			horizontalLayout = (LinearLayout) findViewById(R.id.app_footer);
			if (horizontalLayout.getVisibility() == View.GONE) {
				horizontalLayout.setVisibility(View.VISIBLE);

				Animation animationInFromRight = AnimationUtils.loadAnimation(this.context, R.anim.footer_appear);
				horizontalLayout.startAnimation(animationInFromRight);

			}
		}
	}

	private void confirmClearList() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(R.string.text_del_all_dtl)
				.setCancelable(false)
				.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						DbManager db = DbManager.getInstance(ExceptionAppsActivity.this);

						// Matches every row whose package name is not empty, clearing the whole
						// exception list.
						String strWhere1 = " PACKAGE_NAME != '' ";
						boolean flag = db.deleteRow("ExceptionApps", "tb_except_track_app_list", strWhere1);
						Logger.d("ExceptionApps", "SAM", "delete TABLENAME51 : tb_except_track_app_list - " + strWhere1 + " - affectedRows : " + flag);
						Toast.makeText(ExceptionAppsActivity.this, R.string.text_del_complete, Toast.LENGTH_SHORT).show();
						refreshList2("", "");
					}
				})
				.setNegativeButton("No", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
		// Creating dialog box
		AlertDialog alert = builder.create();
		// Setting the title manually
		alert.setTitle(R.string.text_del_title);
		alert.setIcon(android.R.drawable.ic_dialog_alert);
		alert.show();
	}

	/**
	 * Deletes by package name from tb_except_track_app_list; the type "check" skips the toast and
	 * reload so a batch caller can do them once at the end.
	 */
	private void removeFromList(int i, String type) {
		try {
			String app_name = packageNames[i];

			// 예외 목록에서 삭제
			DbManager.getInstance(this.context).runRawQuery("ExceptionApps",
					"delete from tb_except_track_app_list where PACKAGE_NAME ='" + app_name + "' ");
			if (!type.equals("check")) {
				Toast.makeText(this.context, getString(R.string.text_except_apps_remove),
						Toast.LENGTH_SHORT).show();
				refreshList2("", "");
			}
		} catch (Exception e) {
			Toast.makeText(this.context, getString(R.string.text_error),
					Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
	}

	private void removeCheckedItems() {
		int count = this.adapter.getCheckedItems().size();
		try {
			if (count == 0) {
				Toast.makeText(this.context, R.string.text_no_app_selected, Toast.LENGTH_SHORT).show();
			} else {
				// 선택한 항목을 목록에서 제거
				for (int i = 0; i < this.adapter.getCheckedItems().size(); i++) {
					int itemPosition = (Integer) this.adapter.getCheckedItems().get(i);
					try {
						removeFromList(itemPosition, "check");
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				Toast.makeText(this.context, getString(R.string.text_except_apps_remove),
						Toast.LENGTH_SHORT).show();
				refreshList2("", "");
			}
		} catch (Exception e) {
			Toast.makeText(this.context, getString(R.string.text_error),
					Toast.LENGTH_SHORT).show();
		}
	}

	// 패널 버튼 클릭 처리
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.buttonBackup) {
			// 권한 체크(콜백 메소드 호출)
			if (Build.VERSION.SDK_INT >= 33) {
				confirmUninstallChecked();
			} else {
				this.uninstallCallback.launch("android.permission.WRITE_EXTERNAL_STORAGE");
			}
		} else if (id == R.id.buttonDeleteItem) {
			removeCheckedItems();
		} else if (id == R.id.buttonRemoveAll) {
			confirmClearList();
		} else if (id == R.id.buttonCancel) {
			adapter.setAllChecked2(false);
			adapter.notifyDataSetChanged();
			updateCheckedState();
		}
	}

	/**
	 * Messages from the icon loader arrive here on the main looper; only what == 502 is handled,
	 * and it redraws the whole list rather than the single item passed in msg.obj.
	 */
	private void handleLoaderMessage(Message msg) {
		switch (msg.what) {
			// 502 : 아이콘 로딩 완료 시 목록 갱신
			case 502:
				this.refreshItemView((AppListCustomObject) msg.obj);
				break;
		}
	}

	@Override
	public void onPause() {
		Logger.d("ExceptionApps", "SAM", "onPause()");
		try {
			if (bannerAdManager!=null) bannerAdManager.pause();
		} catch (Exception e) {
		}
		super.onPause();
	}

	@Override
	public void onResume() {
		Logger.d("ExceptionApps", "SAM", "onResume()");

		super.onResume();

		// The handler is recreated on every resume, so a loader started after this point posts to
		// the current handler; onLoadFinished passes this field to IconLoaderThread, so the list
		// must not finish loading before the first onResume has set it.
		handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				handleLoaderMessage(msg);
			}
		};

		this.panelLayout = (LinearLayout) findViewById(R.id.main_layout);
		this.panelLayout.setBackgroundResource(R.drawable.content_bg_01);

		this.refreshButton = (Button) findViewById(R.id.buttonRemoveAll);
		this.refreshButton.setOnClickListener(this);
		this.listView = (ListView) findViewById(android.R.id.list);

		final String[] entries = getResources().getStringArray(R.array.array_app_command_except);

		// listview에 적용할 array선언
		Item[] iconLabels = {
				new Item(entries[0], R.drawable.ic_directions_run_24px),
				new Item(entries[1], R.drawable.ic_delete_24px),
				new Item(entries[2], R.drawable.ic_cleaning_services_24px),
				new Item(entries[3], R.drawable.ic_shop_24px),
				new Item(entries[4], R.drawable.ic_info_24px)
		};

		// adapter선언
		menuAdapter = new ArrayAdapter<Item>(
				getApplicationContext(), R.layout.select_dialog_item_01, iconLabels) {
			class ViewHolder {
				ImageView icon;
				TextView label;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				ViewHolder holder;

				if (convertView == null) {
					convertView = vi.inflate(R.layout.select_dialog_item_01, null);

					holder = new ViewHolder();
					holder.icon = (ImageView) convertView.findViewById(R.id.icon);
					holder.label = (TextView) convertView.findViewById(R.id.title);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				holder.label.setText(iconLabels[position].text);
				holder.icon.setImageResource(iconLabels[position].icon);

				return convertView;
			}
		};

		this.countLabel = (TextView) findViewById(R.id.textApplicationCount);

		this.permissionButton = (Button) findViewById(R.id.buttonBackup);
		this.clearSelectedButton = (Button) findViewById(R.id.buttonCancel);
		this.deleteSelectedButton = (Button) findViewById(R.id.buttonDeleteItem);

		this.permissionButton.setOnClickListener(this);
		this.clearSelectedButton.setOnClickListener(this);
		this.deleteSelectedButton.setOnClickListener(this);

		try {
			if (bannerAdManager != null) bannerAdManager.resume();
		} catch (Exception e) {
		}
	}

	@Override
	public void onStop() {
		Logger.d("ExceptionApps", "SAM", "onStop()");
		super.onStop();
	}

	@Override
	public void onStart() {
		Logger.d("ExceptionApps", "SAM", "onStart()");
		super.onStart();
		this.toastEnabled = prefs.getBoolean(
				"PREFERENCE_TOAST", true);
		// 설정 로딩
		this.backgroundTheme = prefs.getString(
				"PREFERENCE_BACKGROUND_THEME",
				"A");
		this.fontSizeSetting = prefs.getString(
				"PREFERENCE_FONTSIZE_OUTPUT",
				"15");
		this.dbSortSetting = prefs.getString(
				"PREFERENCE_APP_DB_SORT",
				"application_name asc");
		this.clickActionSetting = prefs.getString(
				"PREFERENCE_APP_CLICK_ACTION",
				"0");

		// Settings are read before the reload so the rows use the current font size and sort
		// order.
		refreshList2("", "");

		adContainer = (FrameLayout) findViewById(R.id.ad_view_container);
		adContainer.post(new Runnable() {
			@Override
			public void run() {
				ExceptionAppsActivity.this.adContainer.setVisibility(FrameLayout.VISIBLE);
				try {
					Logger.i("ExceptionApps", "SAM", "run() ADS UMP SDK:isGDPR()->" + consentManager.isGDPR(getApplicationContext()));
					Logger.i("ExceptionApps", "SAM", "run() ADS UMP SDK:canRequestAds()->" + consentManager.canRequestAds());
					Logger.i("ExceptionApps", "SAM", "run() ADS UMP SDK:isPrivacyOptionsRequired()->" + consentManager.isPrivacyOptionsRequired());

					// Ads are loaded only when the consent manager allows requests.
					if (consentManager.canRequestAds()) {
						loadAd();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void loadAd() {
		try {
			if (bannerAdManager == null) {
				bannerAdManager = new AdmobBannerManager(this, adContainer, "ca-app-pub-0000000000000000/0000000000");
			}
			bannerAdManager.showBannerIfAllowed();
		} catch(Exception e) {
		}
	}
}
