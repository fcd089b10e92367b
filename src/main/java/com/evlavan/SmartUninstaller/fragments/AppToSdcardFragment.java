/*
 * Shows the apps recorded in the tb_app_list table and splits them into two views by install path:
 * apps under /data/app or /system/, and apps installed anywhere else. From each row the user can
 * open the system app-details screen (where an app can be moved), launch the app, or uninstall it.
 * refreshList reads the sort and view-kind preferences, updates the two buttons and the title, and
 * then calls BackgroundTaskLoadPage. That method queries the table on an io thread, keeps only
 * packages that are still installed, and fills parallel arrays plus mItems. Back on the main
 * thread it installs CustomAdapter, starts AppToSdcardLoader (whose messages return through
 * currentHandler to redraw rows), and fills the dashboard bars. An uninstall stores the package
 * name in preferences so the result callback can delete its table rows and reload.
 */
package com.evlavan.SmartUninstaller.fragments;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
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
import com.evlavan.SmartUninstaller.classes.AppToSdcardCustomObject;
import com.evlavan.SmartUninstaller.classes.AppToSdcardLoader;
import com.evlavan.SmartUninstaller.classes.AppToSdcardViewHolder;
import com.evlavan.SmartUninstaller.classes.Item;
import com.evlavan.SmartUninstaller.db.DbManager;
import com.evlavan.SmartUninstaller.utils.AdmobBannerManager;
import com.evlavan.SmartUninstaller.utils.ApplicationUtils;
import com.evlavan.SmartUninstaller.utils.Common;
import com.evlavan.SmartUninstaller.utils.CommonUtils;
import com.evlavan.SmartUninstaller.utils.CustomProgressDialog;
import com.evlavan.SmartUninstaller.utils.DelayedProgressHelper;
import com.evlavan.SmartUninstaller.utils.FileUtils;
import com.evlavan.SmartUninstaller.utils.FirebaseAnalyticsManager;
import com.evlavan.SmartUninstaller.utils.GoogleMobileAdsConsentManager;
import com.evlavan.SmartUninstaller.utils.Logger;
import com.evlavan.SmartUninstaller.utils.SmartAppsUtils;
import com.evlavan.SmartUninstaller.utils.StorageUtils;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Objects;

public class AppToSdcardFragment extends ListFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
	private static final String LOG_TAG1 = "AppToSdcardFragment";
	private static final String LOG_TAG2 = "SAM";
	/**
	 * Default shared preferences hold the view kind, sort code, simple-view flag, font size, click
	 * action and the package name of an uninstall that is still pending; several methods read them
	 * again instead of caching them.
	 */
	SharedPreferences prefsDefault;
	private GoogleMobileAdsConsentManager googleMobileAdsConsentManager;
	
	/**
	 * Rows that CustomAdapter shows, rebuilt from scratch on every load. An item is appended only
	 * when the parallel array slot at the same index was filled, so mItems.get(i) and
	 * dbPackageName[i] always describe the same app.
	 */
	ArrayList<AppToSdcardCustomObject> mItems;
	CustomAdapter m_adapter = null;
	/**
	 * Millisecond timestamps: refreshList sets the start and the load result sets the end, and
	 * their difference is logged in seconds.
	 */
	long mStart01 = 0, mEnd01 = 0;

	/**
	 * Parallel arrays sized to the cursor row count and filled densely from index 0. When
	 * installed packages were skipped, the slots past the last kept row stay null. Click handlers
	 * index copies of them, taken when a load is shown, by list position.
	 */
	String[] dbPackageName, dbMainActivity, dbAppName, dbAppVersion, 
			dbAppSourceDir, dbAppDataDir, dbInstalledDate, 
			dbIsPreload, dbUpdatedDate;
	Integer[] db_ID, dbAppSize;
	String[] shownPackageName, shownMainActivity, shownAppName;
	Drawable[] arrIconName;
	String[] arrAppSize, arrMovableStatus;
	Double[] arrUsedMemory;
	int[] arrPid, arrIdx;
	
	/**
	 * Scroll state saved in onPause and reapplied after the next load, but only when the saved
	 * first visible index is above 0.
	 */
	int listviewPositionIndex = 0, listviewPositionTop = 0;

	String appDbSort;
	/**
	 * "0" selects apps whose source dir starts with /data/app or /system/, and "1" selects every
	 * other path. Any other value leaves the where clause empty, so the query is unfiltered.
	 */
	String mMoveViewKind = "0";
	
	private AppToSdcardLoader mAppToSdcardLoader;
	
	private Button buttonPhone;
	private Button buttonSdcard;
	LinearLayout main_layout;
	private FrameLayout adContainerView;
	 
	ListView listView;
	
	/**
	 * Message codes that AppToSdcardLoader may post through currentHandler. handleMessage treats
	 * both the same way and redraws the list.
	 */
	public static final int MESSAGE_ICON_CHANGED = 502, MESSAGE_DATA_CHANGED = 503;
	/**
	 * Handler bound to the main looper, so a message sent from the loader's thread reaches
	 * handleMessage on the UI thread, where touching the adapter is allowed.
	 */
	private Handler currentHandler;
	
	String preferenceFontsizeOutput;
	String preferenceAppClickAction; // -1: none, 0: open menu, 1: uninstall, 2: run, 3: settings
	String preferenceMoveViewKind;
	String preferenceAppSort;
	boolean preferenceSimpleView;
	
	/**
	 * Item ids are offsets from Menu.FIRST and must stay distinct, because onMenuItemSelected
	 * switches on them.
	 */
	private static final int MENU_APP_SORT = Menu.FIRST; 
	
	private static final int MENU_SIMPLE_VIEW = Menu.FIRST + 10004;
	private static final int MENU_RECOMMEND = Menu.FIRST + 1007;
	private static final int MENU_SETTINGS = Menu.FIRST + 1006;
	
	/**
	 * Message of an exception that aborted the whole background query; the main-thread result step
	 * shows it as a toast.
	 */
	String error01 = null; 
	PackageManager packageManager;
	
	/**
	 * Subscription of the running load; the load's own result step disposes it once the UI has
	 * been updated.
	 */
	Disposable BackgroundTaskLoadPage;
	
    private AdmobBannerManager bannerAdManager;
	
	/**
	 * Both statics hold the application context, which lives as long as the process. The static
	 * getTotalAppCount and the dashboard runnable rely on them.
	 */
	@SuppressLint("StaticFieldLeak")
	static Context mContext, sContext;
	
	/**
	 * Dashboard views are bound in onViewCreated and written only by the delayed runnable posted
	 * after a load.
	 */
	@SuppressLint("StaticFieldLeak")
	static TextView textValueTask;
	@SuppressLint("StaticFieldLeak")
	static TextView textValueStorageInter;
	@SuppressLint("StaticFieldLeak")
	static TextView textValueStorageExter;
	
	@SuppressLint("StaticFieldLeak")
	static ProgressBar progressBarTask;
	@SuppressLint("StaticFieldLeak")
	static ProgressBar progressBarStorageInter;
	@SuppressLint("StaticFieldLeak")
	static ProgressBar progressBarStorageExter;
	
	SwipeRefreshLayout mSwipeRefreshLayout;
	LinearLayout linearLayoutDash;
	
	/**
	 * Dashboard figures in bytes (storage) or counts (apps). Each is overwritten only when its
	 * source call succeeds, so a failure leaves the previous value in place.
	 */
	static long infoTotalInt, infoAvailInt, infoUsedInt;
	static long infoTotalExt, infoAvailExt, infoUsedExt;
	static int infoTaskCount, infoAppCount;
	/**
	 * Row count of the most recent query. It sizes the arrays, decides between the real adapter
	 * and a placeholder row, and becomes the task count on the dashboard.
	 */
	static int getCount;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Logger.d( LOG_TAG1, LOG_TAG2, "onCreate()" );
		super.onCreate(savedInstanceState);
		// The application context is taken rather than the activity, so the static fields never
		// hold the activity.
		mContext = requireActivity().getApplicationContext();
		sContext = requireActivity().getApplicationContext();
		
		prefsDefault = PreferenceManager.getDefaultSharedPreferences(mContext);
		
        // ADS UMP SDK
        googleMobileAdsConsentManager = GoogleMobileAdsConsentManager.getInstance(requireActivity());
        // The consent state is only logged here; the banner is created later, once the ad
        // container has been laid out.
        Logger.d( LOG_TAG1, LOG_TAG2, "onCreate() ADS UMP SDK:isGDPR()->" + googleMobileAdsConsentManager.isGDPR(requireActivity()) );
        Logger.d( LOG_TAG1, LOG_TAG2, "onCreate() ADS UMP SDK:canRequestAds()->" + googleMobileAdsConsentManager.canRequestAds() );
        Logger.d( LOG_TAG1, LOG_TAG2, "onCreate() ADS UMP SDK:isPrivacyOptionsRequired()->" + googleMobileAdsConsentManager.isPrivacyOptionsRequired() );
	}
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Logger.d( LOG_TAG1, LOG_TAG2, "onCreateView()" );
		return inflater.inflate(R.layout.fragment_app_to_sdcard, container, false);
    }
    
	@Override
	public void onStart() {
		Logger.d( LOG_TAG1, LOG_TAG2, "onStart()" );
		super.onStart();
      
    	// Re-read on every start so a font size changed in settings takes effect the next time
    	// CustomAdapter binds rows.
    	preferenceFontsizeOutput = prefsDefault.getString("PREFERENCE_FONTSIZE_OUTPUT", "15");
        Logger.d( LOG_TAG1, LOG_TAG2, "onViewCreated() - preferenceFontsizeOutput:" + preferenceFontsizeOutput );
	}
	
	@Override
	public void onResume() {
		Logger.d( LOG_TAG1, LOG_TAG2, "onResume()" );
		super.onResume();
		
		// Sets the bare title; refreshList later appends the view-kind suffix. If the host is not
		// a MainActivity the cast throws, and the exception is only logged.
		try {
			((MainActivity) requireActivity()).setActionBarTitle(getString(R.string.sub_menu_08));
		}catch(Exception e) {
			Logger.e( LOG_TAG1, LOG_TAG2, e );
		}

		FirebaseAnalyticsManager.getInstance(requireContext()).logScreenView("APPMGR_AppToSdcardFragment", "APPMGR_AppToSdcardFragment");
    	
		// bannerAdManager is created in a post from onViewCreated, so it may still be null on the
		// first resume.
		if (bannerAdManager != null) {
            bannerAdManager.resume();
        }
	}

	@Override
	public void onPause() {
		Logger.d( LOG_TAG1, LOG_TAG2, "onPause()" );
		try {
			// Saves the first visible row and the pixel offset of its top edge from the list
			// padding. For example, row 12 scrolled 30 px under the padding gives index 12 and top
			// -30, which setSelectionFromTop puts back after a reload.
			listviewPositionIndex = getListView().getFirstVisiblePosition();
			View v1 = getListView().getChildAt(0);
			listviewPositionTop = (v1 == null) ? 0 : (v1.getTop() - getListView().getPaddingTop());
			
			Logger.d( LOG_TAG1, LOG_TAG2, "onPause() listviewPositionIndex, listviewPositionTop : " + listviewPositionIndex + ", " + listviewPositionTop );
            
		} catch (Exception e) {
			Logger.e( LOG_TAG1, LOG_TAG2, e );
		}
		
		if (bannerAdManager != null) {
            bannerAdManager.pause();
        }

		// super.onPause runs last, after the list state has been read and the banner paused.
		super.onPause();
	}
	
	@Override
	public void onSaveInstanceState(@NonNull Bundle outState) {
		Logger.d( LOG_TAG1, LOG_TAG2, "onSaveInstanceState()" );
		super.onSaveInstanceState(outState);
	}
	
	@Override
	public void onStop() {
		Logger.d( LOG_TAG1, LOG_TAG2, "onStop()" );
		super.onStop();
	}

	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		Logger.d( LOG_TAG1, LOG_TAG2, "onViewStateRestored()" );
		super.onViewStateRestored(savedInstanceState);
	}
	
	@Override
	public void onDestroyView() {
		Logger.d( LOG_TAG1, LOG_TAG2, "onDestroyView()" );
		if (bannerAdManager != null) {
			bannerAdManager.destroy();
			bannerAdManager = null;
		}
		super.onDestroyView();
	}
	
	@Override
	public void onDestroy() {
		Logger.d( LOG_TAG1, LOG_TAG2, "onDestroy()" );
		// Sets the loader's cancel flag so its thread can stop, and drops the reference so no new
		// loader outlives the fragment.
		if( mAppToSdcardLoader != null ){
			mAppToSdcardLoader.cancel = true;
			mAppToSdcardLoader = null;
		}
		
		if (bannerAdManager != null) {
            bannerAdManager.destroy();
        }
		
		super.onDestroy();
	}
	
	@Override
	public void onDetach() {
		Logger.d( LOG_TAG1, LOG_TAG2, "onDetach()" );
		super.onDetach();
	}

	@Override
	public void onRefresh() {
		// The reload runs asynchronously with its own progress dialog, so the swipe spinner is
		// stopped right away instead of waiting for the data.
		refreshList("","");
		mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_orange_light, android.R.color.holo_red_light,
				android.R.color.holo_green_light, android.R.color.holo_blue_bright);
		mSwipeRefreshLayout.setRefreshing(false);
	}

	@Override
	public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
		Logger.d( LOG_TAG1, LOG_TAG2, "onViewCreated()" );
        super.onViewCreated(view, savedInstanceState);
        
        // The menu provider is tied to the view lifecycle, so the menu is rebuilt each time the
        // view is recreated.
        setupMenu();
        
        mSwipeRefreshLayout = (SwipeRefreshLayout) requireView().findViewById(R.id.swipe_layout);
		mSwipeRefreshLayout.setOnRefreshListener(this);
       
        // Preferences are read once here; refreshList and the menu re-read the view kind, sort
        // order and simple-view flag later.
        preferenceFontsizeOutput = prefsDefault.getString("PREFERENCE_FONTSIZE_OUTPUT", "15");
        preferenceAppClickAction = prefsDefault.getString("PREFERENCE_APP_CLICK_ACTION", "0");
        preferenceMoveViewKind = prefsDefault.getString("PREFERENCE_APP_MOVE_VIEW_KIND", "0");
        preferenceSimpleView = prefsDefault.getBoolean("PREFERENCE_SIMPLE_VIEW", false);
        
        
    	// The background query reads mMoveViewKind, not the preference, so the two must start out
    	// equal; changePlace later updates both together.
    	mMoveViewKind = preferenceMoveViewKind;
        
		main_layout = (LinearLayout) requireView().findViewById(R.id.main_layout);
		main_layout.setBackgroundResource(R.drawable.content_bg_01);
        
        // The order of these three entries must match the which values 0, 1 and 2 in the item
        // dialog: 0 opens app details, 1 launches the app, 2 uninstalls it.
        Item[] menuItems = new Item[]{
    			new Item( getResources().getStringArray(R.array.array_apptoscard_command)[0], R.drawable.ic_move_down_24px), 
    			new Item( getResources().getStringArray(R.array.array_apptoscard_command)[1], R.drawable.ic_directions_run_24px), 
    			new Item( getResources().getStringArray(R.array.array_apptoscard_command)[2], R.drawable.ic_delete_24px)};
        
        // Adapter for the item dialog that binds each Item's text and icon into
        // select_dialog_item_01 rows.
        applicationAdapterWithIcon = new ArrayAdapter<Item>(requireActivity(), R.layout.select_dialog_item_01, menuItems) {
            
            public static class ViewHolder {
               TextView title;
               ImageView icon;
            }
            // The holder is a field of the adapter and is reassigned at the start of every
            // getView, so it is valid only within that call.
            ViewHolder holder;
            
            @Override
            @NonNull
            @SuppressLint("InflateParams")
            public View getView(int position, View convertView, @NonNull ViewGroup parent) {
                
            	final LayoutInflater inflater = (LayoutInflater)requireActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                
            	// A new row is inflated only when the list offers no recycled view. The child
            	// views are cached in the tag, so recycled rows skip findViewById.
            	if ( convertView == null ) {
                    convertView = inflater.inflate(R.layout.select_dialog_item_01, null);
                     
                    // Creates a ViewHolder and store references to the two children views
                    holder = new ViewHolder();
                    holder.icon = (ImageView) convertView.findViewById(R.id.icon);
                    holder.title = (TextView) convertView.findViewById(R.id.title);
                     
                    convertView.setTag(holder);
                } else {
                    // Get the ViewHolder back to get fast access to the TextView and the ImageView.
                    holder = (ViewHolder) convertView.getTag();
                }
                 
                // Bind the data efficiently with the holder.
                holder.title.setText(menuItems[position].text);
                holder.icon.setImageResource(menuItems[position].icon);
                
                return convertView;
            }
        };
       
		listView = (ListView) requireView().findViewById(android.R.id.list);
		// Taps on a list row go to mOnClickListener. The name, icon and move button inside a row
		// have listeners of their own, set in CustomAdapter.
		listView.setOnItemClickListener(mOnClickListener);
		
		buttonPhone = (Button) requireView().findViewById(R.id.buttonPhone);
		buttonSdcard = (Button) requireView().findViewById(R.id.buttonSdcard);
		
		buttonPhone.setOnClickListener(this);
        buttonSdcard.setOnClickListener(this);
		
		progressBarTask = requireView().findViewById(R.id.progressBarTask);
		progressBarStorageInter = requireView().findViewById(R.id.progressBarStorageInter);
		progressBarStorageExter = requireView().findViewById(R.id.progressBarStorageExter);
		
		textValueTask = requireView().findViewById(R.id.textValueTask);
		textValueStorageInter = requireView().findViewById(R.id.textValueStorageInter);
		textValueStorageExter = requireView().findViewById(R.id.textValueStorageExter);
		linearLayoutDash = requireView().findViewById(R.id.linearLayoutDash);
		
		// The first load runs 300 ms later on the thread that created this Handler, after the view
		// setup below has finished.
		new Handler().postDelayed(
    			new Runnable() {
    				public void run() { refreshList("",""); }
    		}, 300);
		
 		// Initialize Handler
 		currentHandler = new Handler( Looper.getMainLooper() ) {
 			@Override
 			public void handleMessage(@NonNull Message msg) {
 				forwardMessage( AppToSdcardFragment.this, msg );
 			}
 		};
 		
 		// Admob adContainerView
 		adContainerView = requireView().findViewById(R.id.ad_view_container);
 		// post runs after the container has been attached and laid out. The manager is created
 		// once per view, and each later call only asks it to show the banner.
 		adContainerView.post(() -> {
			if (bannerAdManager == null) {
				bannerAdManager = new AdmobBannerManager(this, adContainerView, "YOUR_ADMOB_BANNER_AD_UNIT_ID");
			}
			bannerAdManager.showBannerIfAllowed();
		});
    }
	
	ListAdapter applicationAdapterWithIcon;
	 
	/**
	 * Handles a tap on a row according to preferenceAppClickAction. Values 1, 2 and 3 act
	 * immediately, -1 does nothing, and 0 or any unknown value falls through to the three-item
	 * dialog.
	 */
	private final AdapterView.OnItemClickListener mOnClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
			final String[] dbPackageName = shownPackageName, dbMainActivity = shownMainActivity, dbAppName = shownAppName;
			// The loading icon is the fallback when the item at this position cannot be read.
			Drawable mIcon = ContextCompat.getDrawable(requireActivity(), R.drawable.ic_app_loading);
			
			try {
				mIcon = m_adapter.items.get( position ).getIcon();
			} catch ( Exception e ) {
				Logger.e( LOG_TAG1, LOG_TAG2, e );
			}
			
        	Logger.d(LOG_TAG1, LOG_TAG2, "mOnClickListener position : " + position);
        	
			if( mIcon != null ){
				try {
      	         	// The dialog title icon is redrawn as a 72×72 px bitmap so every app looks the
      	         	// same size. If the drawable cannot be rasterised, the unscaled icon is kept.
      	         	mIcon = new BitmapDrawable(getResources(), Bitmap.createScaledBitmap( getBitmapFromDrawable( mIcon), 72, 72, true));
      	        } catch ( Exception e ) {
      	        	Logger.e( LOG_TAG1, LOG_TAG2, e );
      	        }
			}
			 
			try {
				switch(preferenceAppClickAction){
				case "-1":
					return;
				case "0":
					break;
				case "1":
					try {
						execDeletePackage( dbPackageName[position] );
	        		} catch ( Exception e ) {
				    	Logger.e( LOG_TAG1, LOG_TAG2, e );
	        		}
					return;
				case "2":
					try{
						Intent[] intents = new Intent[1];
						intents[0] = new Intent(Intent.ACTION_RUN);
						// Launches the main activity name stored in the table row, not the
						// package's current launch intent.
						intents[0].setClassName(dbPackageName[position], dbMainActivity[position]);
						CommonUtils.startActivitySafety(requireActivity(), intents);
					}catch( Exception e ){
						  Logger.e( LOG_TAG1, LOG_TAG2, e );
						  Toast.makeText(mContext, getString(R.string.text_not_found_application), Toast.LENGTH_SHORT).show();
					}
					return;
				case "3":	
					Logger.d( LOG_TAG1, LOG_TAG2, "Common.SDK_VERSION:" + Common.SDK_VERSION );
					// Two candidate intents for the system app-details screen are handed to
					// startActivitySafetyForManyIntent; a false return is reported with a toast.
					final Intent[] intent = new Intent[2];
					intent[0] = new Intent(Intent.ACTION_VIEW);
					intent[0].setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
					intent[0].putExtra("com.android.settings.ApplicationPkgName", dbPackageName[position]);
					intent[0].putExtra("pkg", dbPackageName[position]);  
					
					Uri packageURI = Uri.parse("package:"+ dbPackageName[position]);
				    intent[1] = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
				    intent[1].setClassName("com.android.settings", "com.android.settings.applications.InstalledAppDetails");
	    				    
				    boolean ret = CommonUtils.startActivitySafetyForManyIntent(requireActivity(), intent);
				    
				    if( !ret ){
                		Toast.makeText(mContext, "Not found Activity!", Toast.LENGTH_SHORT).show();
                	}
		    		return;
				default:
					break;
				}
				
				// position is final, so the dialog's callbacks act on the row that was tapped even
				// after the list has changed.
				new AlertDialog.Builder(requireActivity() )
				.setTitle( dbAppName[position] )
				.setIcon( mIcon )
				.setAdapter(applicationAdapterWithIcon, 
				new DialogInterface.OnClickListener() {
				    public void onClick(DialogInterface dialog, int which) {
						// The 'which' argument contains the index position
						// of the selected item
				    	if( which == 0 ){ 
				    		try {
				    			// Same two app-details intents as click action 3; this entry is
				    			// how the user reaches the system screen used to move the app.
				    			Logger.d( LOG_TAG1, LOG_TAG2, "Common.SDK_VERSION:" + Common.SDK_VERSION );
								final Intent[] intent = new Intent[2];
								intent[0] = new Intent(Intent.ACTION_VIEW);
								intent[0].setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
								intent[0].putExtra("com.android.settings.ApplicationPkgName", dbPackageName[position]);
								intent[0].putExtra("pkg", dbPackageName[position]);  
								
								Uri packageURI = Uri.parse("package:"+ dbPackageName[position]);
		    				    intent[1] = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
		    				    intent[1].setClassName("com.android.settings", "com.android.settings.applications.InstalledAppDetails");
	    				        					    
	    				        boolean ret = CommonUtils.startActivitySafetyForManyIntent(requireActivity(), intent);
	    				        								    
	    				        if( !ret ){
		                         	Toast.makeText(mContext, "Not found Activity!", Toast.LENGTH_SHORT).show();
		                        }
	    				        
				    		} catch ( Exception e ) {
				    			Logger.e( LOG_TAG1, LOG_TAG2, e );
				    			Toast.makeText(mContext, R.string.text_error, Toast.LENGTH_SHORT).show();
				    		}
				    		return;
				    	} else if( which == 1 ){
				    		try {	    			
					    		// Uses the package's launcher intent this time. A null intent
					    		// means the app has no launcher activity, and then nothing
					    		// happens.
					    		Intent intent = requireActivity().getPackageManager().getLaunchIntentForPackage(dbPackageName[position]);
	                    		if ( intent != null ) {
	                    			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                    			CommonUtils.startActivitySafety(requireActivity(), intent);
	                    		}
				    		} catch ( Exception e ) {
				    			Logger.e( LOG_TAG1, LOG_TAG2, e );
				    			Toast.makeText(mContext, getString(R.string.text_not_found_application), Toast.LENGTH_SHORT).show();
				    		}
				    		
				    		return;
				    	} else if( which == 2 ){
				    		try {
				    			execDeletePackage(dbPackageName[position]);
			    			} catch ( Exception e ) {
				    			Logger.e( LOG_TAG1, LOG_TAG2, e );
				    		}
				    		return;
				    	}
				    }
				})
				.setNegativeButton(R.string.text_close, null)
				.show(); 
				
			} catch (Exception e) {
				// Catches failures from any branch above, including an index past the arrays, and
				// shows a not-found toast.
				Logger.e( LOG_TAG1, LOG_TAG2, e );
				Toast.makeText(mContext, getString(R.string.text_not_found_application), Toast.LENGTH_SHORT).show();
			}
		}
	};
	
	/**
	 * Draws the drawable at its intrinsic size onto a new ARGB_8888 bitmap. A drawable without an
	 * intrinsic size reports -1, which makes createBitmap throw; the callers catch that.
	 */
	@NonNull
	private static Bitmap getBitmapFromDrawable( @NonNull Drawable drawable ) {
	    Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
	    Canvas canvas = new Canvas(bitmap);
	    drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
	    drawable.draw(canvas);
	 
	    return bitmap;
    }
	
	/**
	 * Runs one load cycle: progress dialog, background query, then list, loader and dashboard on
	 * the main thread. It is called only through refreshList.
	 */
	private void BackgroundTaskLoadPage() {
    	try{
    		Logger.d( LOG_TAG1, LOG_TAG2, "BackgroundTaskLoadPage() onPreExecute" );

			CustomProgressDialog internal_dialog = (CustomProgressDialog) CommonUtils.CustomProgressDialog(requireActivity());

			// The helper receives show and dismiss callbacks and a 600 ms value; showDelayed here
			// and dismiss at the end of the result step bracket the load.
			DelayedProgressHelper delayedProgressHelper = new DelayedProgressHelper(
					() -> { //onStart
						// The dialog is shown only while the activity exists and is not finishing,
						// because showing a dialog on a finishing activity fails.
						if (getActivity() != null && !getActivity().isFinishing()) {
							try {
								internal_dialog.show();
							} catch (Exception e) {
								Logger.e(LOG_TAG1, LOG_TAG2, e);
							}
						}
					},
					() -> { //onComplete
						if ( internal_dialog.isShowing() ) {
							try {
								internal_dialog.dismiss();
							} catch (Exception e) {
								Logger.e(LOG_TAG1, LOG_TAG2, e);
							}
						}
					}, 600);
			delayedProgressHelper.showDelayed();
    		
			// The callable always returns FALSE, so the result value carries nothing. Results pass
			// through fields instead: mItems, the arrays, getCount and error01. The work runs on
			// the io scheduler, and the UI step runs on the main thread.
			if (BackgroundTaskLoadPage != null) {
				BackgroundTaskLoadPage.dispose();
			}
			BackgroundTaskLoadPage = Observable.fromCallable(() -> {
				Logger.d(LOG_TAG1, LOG_TAG2, "BackgroundTaskLoadPage() doInBackground");
				error01 = null;
                try {
	        		this.packageManager = requireActivity().getPackageManager();
	                mItems = new ArrayList<>();
	                
	                String whereClase = "";
	        		// SQL LIKE with a trailing % is a prefix match. View "0" keeps paths starting
	        		// with /data/app or /system/, and view "1" negates both patterns with AND.
	        		if( mMoveViewKind.equals("0") ){
	        			
	        			whereClase = " ( " + " ( APP_SOURCE_DIR like '/data/app%' ) ";
	        			whereClase += " or ";
	        			whereClase += " ( APP_SOURCE_DIR like '/system/%' ) ";
	        			whereClase += " ) ";
	        		} else if( mMoveViewKind.equals("1") ){ /* sdcard - NOT system, NOT data/app  */
	        			whereClase = "";
	        			whereClase += " ( " + " ( APP_SOURCE_DIR not like '/data/app%' ) ";
	        			whereClase += " and ";
	        			whereClase += " ( APP_SOURCE_DIR not like '/system/%' ) ";
	        			whereClase += " ) ";
	        		} 
	        		
	        		Logger.d( LOG_TAG1, LOG_TAG2, "BackgroundTaskLoadPage() whereClase : " + whereClase );
	        		Logger.d( LOG_TAG1, LOG_TAG2, "BackgroundTaskLoadPage() appDbSort : " + appDbSort );
	        		
	        		// Select on the database and log the number of rows returned
	        		String[] COL_SEL = {"_id", "PACKAGE_NAME", "MAIN_ACTIVITY", "APP_NAME", "APP_VERSION", "APP_SOURCE_DIR", "APP_DATA_DIR",
     				"APP_SIZE", "INSTALLED_DATE", "IS_PRELOAD", "USED_DATE"};
	        		
	         		DbManager dh = DbManager.getInstance(requireActivity());
	         		
	         		// The sort order comes from appDbSort, which refreshList or the sort dialog
	         		// sets before the load starts.
	         		Cursor mCursor = dh.fetchRowsFromParams("AppToSdcardFragment", "tb_app_list", COL_SEL, whereClase, null, null, null, appDbSort);
	         		
	        		// The count covers every matching table row, including packages that turn out
	        		// to be uninstalled and are skipped below.
	        		getCount = mCursor.getCount();
	        		
					Logger.d( LOG_TAG1, LOG_TAG2, "BackgroundTaskLoadPage() mCursor.getCount() :" +mCursor.getCount() );
					
					// On an empty cursor moveToFirst leaves it after the last row, so the loop
					// body never runs.
					mCursor.moveToFirst();
					
					db_ID = new Integer[getCount];
	    			dbPackageName = new String[getCount];
	    			dbMainActivity = new String[getCount];
	    			dbAppName = new String[getCount];
	    			dbAppVersion = new String[getCount];
	    			dbAppSourceDir = new String[getCount];
	    			dbAppDataDir = new String[getCount];
	    			dbAppSize = new Integer[getCount];
	    			dbInstalledDate = new String[getCount];
	    			dbIsPreload = new String[getCount];
	    			dbUpdatedDate = new String[getCount]; //USED_DATE
	         		
	    			arrIconName = new Drawable[getCount];

	    			arrAppSize = new String[getCount];
	    			arrUsedMemory = new Double[getCount];
	    			arrIdx = new int[getCount];
	    			arrPid = new int[getCount];
	    			arrMovableStatus = new String[getCount];
				
	    			// Every item starts with the same loading drawable; its icon can change later,
	    			// and a redraw is triggered through MESSAGE_ICON_CHANGED.
	    			Drawable mIcon = ContextCompat.getDrawable(requireActivity(), R.drawable.ic_app_loading);
					
	        		int j = 0;
				
	        		while ( !mCursor.isAfterLast() ) {
		                
	        			try {

        					// getPackageInfo throws NameNotFoundException for a package that is no
        					// longer installed. The catch below skips that row without advancing
        					// j, which keeps the arrays and mItems aligned.
        					PackageInfo packageInfo = packageManager.getPackageInfo( mCursor.getString(1), 0 );

                            if (packageInfo != null) {
                                db_ID[j] = mCursor.getInt(0);
                                dbPackageName[j] = mCursor.getString(1);
                                dbMainActivity[j] = mCursor.getString(2);
                                dbAppName[j] = mCursor.getString(3);
                                dbAppVersion[j] = mCursor.getString(4);
                                dbAppDataDir[j] = mCursor.getString(6);
                                dbAppSize[j] = mCursor.getInt(7);
                                dbInstalledDate[j] = mCursor.getString(8);
                                dbIsPreload[j] = mCursor.getString(9);
                                dbUpdatedDate[j] = mCursor.getString(10); // USED_DATE

                                try {
                                    if (packageInfo.applicationInfo != null) {
                                        // The source dir comes from the live ApplicationInfo
                                        // rather than from the table, so the movable check sees
                                        // the app's current location.
                                        dbAppSourceDir[j] = packageInfo.applicationInfo.sourceDir;
                                    } else {
                                        dbAppSourceDir[j] = null;
                                    }

                                    String dbAppVersion2 = "";
                                    // The stored version string is replaced by the installed
                                    // versionCode; for example, 42 becomes "42".
                                    dbAppVersion[j] = dbAppVersion2 + packageInfo.versionCode;
                                } catch (Exception e) {
                                    Logger.e(LOG_TAG1, LOG_TAG2, e);
                                }

                                boolean movable = true;
                                // A manifest install location of internal-only marks the app as
                                // not movable, whatever its path.
                                if (packageInfo.installLocation == PackageInfo.INSTALL_LOCATION_INTERNAL_ONLY)
                                    movable = false;

                                arrMovableStatus[j] = "true";

                                // The system path and the listed package prefixes are joined with
                                // '^' into one argument for CommonUtils.isIncludeCase. A match, or
                                // the internal-only flag above, sets the status to "false", and
                                // CustomAdapter then hides the move button.
                                if (CommonUtils.isIncludeCase(dbAppSourceDir[j], "/system/" + "^" + "/data/app/com.google.android." + "^"
                                        + "/data/app/com.android." + "^" + "/data/app/com.sec.") || !movable) {
                                    arrMovableStatus[j] = "false";
                                } else {
                                    arrMovableStatus[j] = "true";
                                }

                                arrIdx[j] = j;

                                // Sizes of zero or less, and any formatting failure, show as
                                // "n/a".
                                if (dbAppSize[j] > 0) {
                                    try {
                                        arrAppSize[j] = Formatter.formatFileSize(requireActivity(), dbAppSize[j]);
                                    } catch (Exception e) {
                                        Logger.e(LOG_TAG1, LOG_TAG2, e);
                                        arrAppSize[j] = "n/a";
                                    }
                                } else {
                                    arrAppSize[j] = "n/a";
                                }

                                arrIconName[j] = mIcon;
                                arrUsedMemory[j] = 0.00;
                                arrPid[j] = 0;
                                // The status text argument is the localized text_status string;
                                // installed date, used date and movable status are passed as read
                                // or computed above.
                                AppToSdcardCustomObject objCO1 = new AppToSdcardCustomObject(dbPackageName[j], dbMainActivity[j],
                                        dbAppName[j], arrIconName[j], dbIsPreload[j], arrAppSize[j],
                                        "" + getString(R.string.text_status), "", dbAppDataDir[j], dbInstalledDate[j], arrIdx[j],
                                        arrMovableStatus[j], dbUpdatedDate[j]);
                                mItems.add(objCO1);
                                // j advances only for kept rows, so the final j equals
                                // mItems.size().
                                j++;
                            }
                        } catch (Exception e) {
                        	Logger.e(LOG_TAG1, LOG_TAG2, e);
	                    }
	                    mCursor.moveToNext();
                }
                mCursor.close();
                } catch (Exception e) {
					Logger.e(LOG_TAG1, LOG_TAG2, e);
					// Only failures outside the per-row try reach this point, such as the query
					// itself throwing; rows collected before the failure stay in mItems.
					error01 = e.getMessage();
				}
				
                return Boolean.FALSE;
			}).subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.doOnDispose(delayedProgressHelper::dismiss)
					.subscribe(result -> {
				try {
					// Shows the stored error message if error01 was set.
					if( error01 != null) Toast.makeText(requireActivity(), error01, Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
					Logger.e(LOG_TAG1, LOG_TAG2, e);
				}
				
				try {
	    			// Decides on the raw cursor count: with rows, the real adapter and the icon
	    			// loader are installed; without rows, a single placeholder row explains why
	    			// the list is empty.
	    			if ( getCount > 0 ) {
	    				// listView에 어댑터 연결
	    				m_adapter = new AppToSdcardFragment.CustomAdapter( requireActivity(), mItems );
	    				
	    				setListAdapter(m_adapter);
					
	    				// The loader receives the same mItems list and the main-thread handler;
	    				// onDestroy cancels it through its cancel field.
	    				if( mAppToSdcardLoader != null ){
	    					mAppToSdcardLoader.cancel = true;
	    				}
	    				mAppToSdcardLoader = new AppToSdcardLoader( mItems, currentHandler, requireActivity() );
                        mAppToSdcardLoader.start();
	    			} else {
	    				long Avail = 0;
	    				
	    				try {
		    				// Only index 0 of the external storage info is read, and it is treated
		    				// as available bytes. A missing array leaves Avail at 0.
		    				long infoArrayRTMem[] = FileUtils.getExternalStorageInfo( sContext );
							
							if (infoArrayRTMem != null && infoArrayRTMem.length > 0) {
							    Avail = infoArrayRTMem[0];
							} else {
							    Logger.w( LOG_TAG1, LOG_TAG2, "External storage info unavailable or empty" );
							}
	    				} catch (Exception e) {
							Logger.e( LOG_TAG1, LOG_TAG2, e );
	    				}
	        			
	        			// When external space is reported the message is plain "no items";
	        			// otherwise it suggests the SD card may be unmounted. The row has an empty
	        			// package, so CustomAdapter shows only its name.
	        			if( Avail > 0 ){
	        				AppToSdcardCustomObject objCO1 = new AppToSdcardCustomObject("", "", 
		    				getString(R.string.text_no_items), null, "", "", "", "", "", "", 0, "", "");
		    				mItems.add(objCO1);
			    				
		    				m_adapter = new AppToSdcardFragment.CustomAdapter(requireActivity(), mItems);
		    				setListAdapter(m_adapter);
	        				
	        			} else {
	        				AppToSdcardCustomObject objCO1 = new AppToSdcardCustomObject("", "", 
			    				getString(R.string.text_no_items_maybe_sdcard_unmount), null, "", "", "", "", "", "", 0, "", "");
			    				mItems.add(objCO1);
				    				
			    			m_adapter = new AppToSdcardFragment.CustomAdapter(requireActivity(), mItems);
			    			setListAdapter(m_adapter);
	        			}
	    			}
	    			
	    			shownPackageName = dbPackageName;
	    			shownMainActivity = dbMainActivity;
	    			shownAppName = dbAppName;
	    			listView = getListView();
	    			
					try {
						Logger.d( LOG_TAG1, LOG_TAG2, "onPostExecute() listviewPositionIndex, listviewPositionTop : " + listviewPositionIndex + "," + listviewPositionTop );
		    			// Restores the scroll state saved in onPause. An index of 0 is skipped
		    			// because that is the list's starting position anyway.
		    			if(  listviewPositionIndex > 0 ) {
							getListView().setSelectionFromTop(listviewPositionIndex, listviewPositionTop);
		    			}
					} catch ( Exception e ){
						
					}
				} catch (Exception e) {
					Logger.e(LOG_TAG1, LOG_TAG2, e);
				}
	    		
	    		mEnd01 = System.currentTimeMillis();
				Logger.d( LOG_TAG1, LOG_TAG2, "backgroundTask onPostExecute() mEnd01" );
				Logger.d( LOG_TAG1, LOG_TAG2, "backgroundTask onPostExecute() " + "LOADING TIME : " + (((mEnd01 - mStart01) / 1000.000))   );
	    			
	    		// Simple view hides the whole dashboard. Otherwise the dashboard is made visible
	    		// and its values are filled 1 s later on the main looper.
	    		if( this.preferenceSimpleView ) {
	    			linearLayoutDash.setVisibility(View.GONE);
	    		} else {
	    			linearLayoutDash.setVisibility(View.VISIBLE);
	    		
		    		new Handler( Looper.getMainLooper() ).postDelayed(
		            new Runnable() {
		                public void run() {
		                	
		            		try {
		            			// The task bar compares the rows matched by the current view with
		            			// the total row count of the table.
		            			infoAppCount = getTotalAppCount();
		            			infoTaskCount = getCount;
		            			Logger.d( LOG_TAG1, LOG_TAG2, "infoTaskCount : " + infoTaskCount );
		            		} catch (Exception e) {
								Logger.e(LOG_TAG1, LOG_TAG2, e);
		            		}
		            		
		                try {
		                    try {
		                        // Index 0 is total bytes and index 1 is available bytes; used
		                        // space is total minus available.
		                        long infoArrayIMem[] = StorageUtils.getInternalStorageInfo(requireActivity());

		                        if (infoArrayIMem != null && infoArrayIMem.length >= 2) {
		                            infoTotalInt = infoArrayIMem[0];
		                            infoAvailInt = infoArrayIMem[1];
		                            infoUsedInt = infoTotalInt - infoAvailInt;
		                            Logger.d(LOG_TAG1, LOG_TAG2, "progress value infoTotalInt, infoAvailInt, infoUsedInt : " + infoTotalInt + ", " + infoAvailInt + ", " + infoUsedInt);
		                        } else {
		                            Logger.w(LOG_TAG1, LOG_TAG2, "Internal storage info unavailable or insufficient data.");
		                        }
		                    } catch (Exception e) {
		                        Logger.e(LOG_TAG1, LOG_TAG2, e);
		                    }

		            		try {
		            			long infoArrayEMem[] = StorageUtils.getExternalStorageInfo( sContext );
			            		// Unlike the internal branch the array is not length-checked; a
			            		// null or short array throws, and the previous external values
			            		// stay.
			            		infoTotalExt = infoArrayEMem[0];
			                	infoAvailExt = infoArrayEMem[1];
			                	infoUsedExt = infoTotalExt - infoAvailExt;

		    				} catch (Exception e) {
		    					Logger.e( LOG_TAG1, LOG_TAG2, e );
		    				}
		            		
		                	try {
		            			Logger.d( LOG_TAG1, LOG_TAG2, "progress value ratio02 : " + (int) (((double) infoTaskCount / infoAppCount * 100)) );
		            			progressBarTask.setMax(100);
		            			progressBarTask.setProgressDrawable(ContextCompat.getDrawable(sContext, R.drawable.progressbar_style3_01));
		            			// The percentage is rounded down. For example, 30 of 120 apps
		            			// gives 25. When infoAppCount is 0 the division gives a non-finite
		            			// double, and the int cast yields 0 for NaN.
		            			progressBarTask.setProgress((int) (((double) infoTaskCount / infoAppCount * 100)));
		            		} catch (Exception e) {
		            			Logger.e( LOG_TAG1, LOG_TAG2, e );
		            		}
		            		
		            		int intStoValue3;
		                	try {
		            			// Used share of internal storage as a whole percent, which picks
		            			// one of five drawables: 90 and up, 80, 70, 60, then anything
		            			// lower. For example, 54 of 64 units used gives 84, so style2_04
		            			// is used.
		            			intStoValue3 = (int) (((double) infoUsedInt / infoTotalInt * 100));
		            			Logger.d( LOG_TAG1, LOG_TAG2, "progress value intStoValue3 : " + intStoValue3 );
		            			progressBarStorageInter.setMax(100);
		            			
		            			if (intStoValue3 >= 90 ) {
		            				progressBarStorageInter.setProgressDrawable(ContextCompat.getDrawable(sContext, R.drawable.progressbar_style2_05));
		            			} else if (intStoValue3 >= 80) {
		            				progressBarStorageInter.setProgressDrawable(ContextCompat.getDrawable(sContext, R.drawable.progressbar_style2_04));
		            			} else if (intStoValue3 >= 70) {
		            				progressBarStorageInter.setProgressDrawable(ContextCompat.getDrawable(sContext, R.drawable.progressbar_style2_03));
		            			} else if (intStoValue3 >= 60) {
		            				progressBarStorageInter.setProgressDrawable(ContextCompat.getDrawable(sContext, R.drawable.progressbar_style2_02));
		            			} else { 
		            				progressBarStorageInter.setProgressDrawable(ContextCompat.getDrawable(sContext, R.drawable.progressbar_style2_01));
		            			}
		            			
		            			progressBarStorageInter.setProgress(intStoValue3);
		            		} catch (Exception e) {
		            			Logger.e( LOG_TAG1, LOG_TAG2, e );
		            		}
		            		
		            		int extStoValue3;
		                	try {
		            			// Same thresholds as the internal bar, applied to external
		            			// storage.
		            			extStoValue3 = (int) (((double) infoUsedExt / infoTotalExt * 100));
		            			Logger.d( LOG_TAG1, LOG_TAG2, "progress value extStoValue3 : " + extStoValue3 );
		            			progressBarStorageExter.setMax(100);
		            			if (extStoValue3 >= 90 ) {
		            				progressBarStorageExter.setProgressDrawable(ContextCompat.getDrawable(sContext, R.drawable.progressbar_style2_05));
		            			} else if (extStoValue3 >= 80) {
		            				progressBarStorageExter.setProgressDrawable(ContextCompat.getDrawable(sContext, R.drawable.progressbar_style2_04));
		            			} else if (extStoValue3 >= 70) {
		            				progressBarStorageExter.setProgressDrawable(ContextCompat.getDrawable(sContext, R.drawable.progressbar_style2_03));
		            			} else if (extStoValue3 >= 60) {
		            				progressBarStorageExter.setProgressDrawable(ContextCompat.getDrawable(sContext, R.drawable.progressbar_style2_02));
		            			} else { 
		            				progressBarStorageExter.setProgressDrawable(ContextCompat.getDrawable(sContext, R.drawable.progressbar_style2_01));
		            			}
		            			
		            			progressBarStorageExter.setProgress(extStoValue3);
		            		} catch (Exception e) {
		            			Logger.e( LOG_TAG1, LOG_TAG2, e );
		            		}
		                	
		                	// Shown as the current view's count over the table total, for example
		                	// "30/120".
		                	textValueTask.setText(infoTaskCount + "/" + infoAppCount);
							String RAMTotal = FileUtils.formatSize(sContext, infoTotalInt);
							// Despite its name RAMAvail holds the used amount, so the text reads
							// used over total.
							String RAMAvail = FileUtils.formatSize(sContext, infoUsedInt);
	    					textValueStorageInter.setText(RAMAvail + "/" + RAMTotal);
	    					
	    					String Total = FileUtils.formatSize(sContext, infoTotalExt);
							String Used = FileUtils.formatSize(sContext, infoUsedExt);
	    					textValueStorageExter.setText(Used + "/" + Total);
	              	  } catch (Exception e) {
						  Logger.e( LOG_TAG1, LOG_TAG2, e );
	            	  }
		                }
		            }, 1000);
	    		}
	    		
				// Closes the delayed progress dialog, then disposes the subscription; the next
				// refreshList creates a new one.
				delayedProgressHelper.dismiss();

				BackgroundTaskLoadPage.dispose();
			});
	    	
    	} catch (Exception e) {
    		Logger.e( LOG_TAG1, LOG_TAG2, e );
    	}
    }
	
	/**
	 * Counts every row of tb_app_list regardless of view kind. It returns 0 if the query throws.
	 * Being static, it reads the database through sContext.
	 */
	public static int getTotalAppCount() {
		int dataCount = 0;
        try {
        	final String[] COL_SEL = { "_id"};
    		
       		DbManager dh = DbManager.getInstance( sContext );
        	
    		Cursor mCursor = dh.fetchRowsFromParams("AppToSdcardFragment", "tb_app_list", COL_SEL, null, null, null, null, null);
    		
    		dataCount = mCursor.getCount();
			Logger.d( LOG_TAG1, LOG_TAG2, "getTotalAppCount() mCursor.getCount() :" + mCursor.getCount() );
			mCursor.close();
        } catch (Exception e) {
            Logger.e( LOG_TAG1, LOG_TAG2, e );
        }
        
        return dataCount;
	}

    /**
     * Both message codes lead to a redraw of the current rows; any other code is ignored.
     */
    private void handleMessage(Message msg) {
        Logger.d( LOG_TAG1, LOG_TAG2, "handleMessage() : message.what = " + msg.what );
        switch( msg.what )
        {
        case MESSAGE_ICON_CHANGED:
            notifyIconChanged();
            break;
        case MESSAGE_DATA_CHANGED:
        	notifyIconChanged();
            break;
        }
    }
    
    /**
     * Lets the anonymous Handler created in onViewCreated reach the private handleMessage.
     */
    public static void forwardMessage(AppToSdcardFragment app, Message msg) {
    	app.handleMessage(msg);
	}
    
    /**
     * @param packagename
     *            - Package Name
     * @param context
     *            - Context used to get the package manager
     * @return isInstalled - Is Application Installed?
     */
    private boolean isPackageInstalled(String packagename, Context context) {
         PackageManager pm = context.getPackageManager();
         // GET_ACTIVITIES only changes what is fetched. Only NameNotFoundException maps to false;
         // any other exception reaches the caller.
         try {	
        	 	@SuppressWarnings("unused")
				PackageInfo info = pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
                 return true;
         } catch (PackageManager.NameNotFoundException e) {
                 return false;
         }
    }

    /**
     * Static bridge used by the uninstall callback to call the private isPackageInstalled.
     */
    public static boolean checkPackageInstalled(AppToSdcardFragment app, String packagename, Context context) {
    	return app.isPackageInstalled( packagename, context );
	}
    
    /**
     * Public static entry point to getBitmapFromDrawable.
     */
    public static Bitmap dToB(Drawable arg){
		return getBitmapFromDrawable( arg );
	}
    
    /**
     * Does nothing before the first load has installed an adapter.
     */
    private void notifyIconChanged() {
        if( getListAdapter() != null ) {
        	((BaseAdapter) getListAdapter()).notifyDataSetChanged();
        }
    }

    /**
     * Binds AppToSdcardCustomObject rows into fragment_app_to_sdcard_item views. It keeps a
     * reference to mItems itself, not a copy. getItem and getItemId carry no row data, so the
     * listeners read the items or the parallel arrays directly.
     */
    public class CustomAdapter extends BaseAdapter {

        private final ArrayList<AppToSdcardCustomObject> items;
         
        public CustomAdapter(Context context, ArrayList<AppToSdcardCustomObject> items) {
            this.items = items;
        }
         
        public int getCount(){
            return items.size();
        };
 
        public Object getItem(int position){
            return null;
        };
         
        public long getItemId(int position){
            return 0;
        };
         
        @SuppressLint({"InflateParams", "ClickableViewAccessibility"})
        public View getView(final int position, View convertView, ViewGroup parent){
             
            try{
                 
                // One row per item; the placeholder row is handled further down by its empty
                // package name.
                AppToSdcardCustomObject objCO1 = items.get(position);
                 
                if(objCO1 != null){
                     
                    final AppToSdcardViewHolder holder;
                     
                    if (convertView == null){
                    	// A new row is inflated only when no recycled view is offered, and its
                    	// child views are cached in an AppToSdcardViewHolder tag.
                    	final LayoutInflater vi = (LayoutInflater)requireActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        convertView = vi.inflate(R.layout.fragment_app_to_sdcard_item, null);
                         
                        holder = new AppToSdcardViewHolder();
                        holder.icon = (ImageView) convertView.findViewById(R.id.application_icon);
                        holder.name = (TextView) convertView.findViewById(R.id.text01);
                        holder.version = (TextView) convertView.findViewById(R.id.text02);
                        holder.filesize = (TextView) convertView.findViewById(R.id.text04);
                        holder.installed = (TextView) convertView.findViewById(R.id.text05);
                        holder.updated = (TextView) convertView.findViewById(R.id.text06);
                        holder.buttonMove = (Button) convertView.findViewById(R.id.buttonMove);
                         
                        convertView.setTag(holder);
                    } else {
                        holder = (AppToSdcardViewHolder) convertView.getTag();
                    }

                    // Listeners are set again on every bind, so a recycled row always acts on the
                    // position it now shows.
                    holder.name.setOnClickListener(new View.OnClickListener(){
                        @Override
                        public void onClick(View v) {
                        	try {
                        		// Reads the package from the parallel array by position, which is
                        		// correct because mItems and the arrays are filled at the same
                        		// index.
                        		String packageName = shownPackageName[position];
			                    Logger.d( LOG_TAG1, LOG_TAG2, "holder.name.setOnClickListener() packageName : " + packageName );
                        		
                        		Intent intent = new Intent(requireActivity(), AppDetailsActivity.class);
                        		intent.putExtra("packageName", packageName);
                        		startActivity(intent);
								
                			} catch (Exception e) {
								Logger.e( LOG_TAG1, LOG_TAG2, e );
                			}
                        }
                    });
                    
                    // Returning false leaves long presses unconsumed.
                    holder.name.setOnLongClickListener(v -> false);

                    // The item is stored in the view's tag so the click reads the package of the
                    // row last bound to this view.
                    holder.icon.setTag(R.string.text_msg_tag, items.get(position));
                    holder.icon.setOnClickListener(new View.OnClickListener(){
                        @Override
                        public void onClick(View v) {
                        	try {
                        		String str_packageName = ((AppToSdcardCustomObject) v.getTag(R.string.text_msg_tag)).getPkg();
                        		
                        		Logger.d( LOG_TAG1, LOG_TAG2, "CustomAdapter  onClick() packageName : " + str_packageName );
                        		
								Intent intent = requireActivity().getPackageManager().getLaunchIntentForPackage(str_packageName);
	                    		if ( intent != null ) {
	                    			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                    			CommonUtils.startActivitySafety(requireActivity(), intent);
	                    		} 
                			} catch (Exception e) {
								Logger.e( LOG_TAG1, LOG_TAG2, e );
								Toast.makeText(mContext, getString(R.string.text_not_found_application), Toast.LENGTH_SHORT).show();
                			}
                        }
                    });
                    
                    // Dim the icon while it is pressed
                    holder.icon.setOnTouchListener(new View.OnTouchListener() {
                    	private Rect rect;
						@SuppressLint("ClickableViewAccessibility")
						@Override
						public boolean onTouch(View v, MotionEvent motionEvent) {
							// Pressing down lays a black filter at alpha 100 of 255 over the icon
							// and records the view's bounds in parent coordinates. Up or cancel
							// clears the filter.
							if(motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
								holder.icon.setColorFilter(Color.argb(100, 0, 0, 0));
						        rect = new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
							}

							if(motionEvent.getAction() == MotionEvent.ACTION_UP) {
								holder.icon.setColorFilter(Color.argb(0, 0, 0, 0));
							}
							if(motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
								holder.icon.setColorFilter(Color.argb(0, 0, 0, 0));
							}
							
							if(motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
								// Event coordinates are relative to the view, so they are offset
								// by its left and top before testing against the saved
								// parent-coordinate rect; sliding off the icon clears the dim.
								if( ! rect.contains(v.getLeft() + (int)motionEvent.getX(), v.getTop() + (int)motionEvent.getY()) ) {
									holder.icon.setColorFilter(Color.argb(0, 0, 0, 0));
								}
							}
							// Returning false leaves the event to the view, so the click listener
							// above still fires.
							return false;
						}
					});

                    holder.buttonMove.setTag(R.string.text_msg_tag, items.get(position));
                    holder.buttonMove.setOnClickListener(new View.OnClickListener(){
                        @Override
                        public void onClick(View v) {
                        	try {
                        		// The move button opens the system app-details screen for the
                        		// tagged package, using the same two intents as the row dialog.
                        		String packageName = ((AppToSdcardCustomObject) v.getTag(R.string.text_msg_tag)).getPkg();
			                    Logger.d( LOG_TAG1, LOG_TAG2, "buttonMove  onClick() packageName : " + packageName );

		                        final Intent[] intent = new Intent[2];
		                        intent[0] = new Intent(Intent.ACTION_VIEW);
		                        intent[0].setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
		                        intent[0].putExtra("com.android.settings.ApplicationPkgName", packageName);
								intent[0].putExtra("pkg", packageName);
								
								Uri packageURI = Uri.parse("package:"+ packageName);
		    				    intent[1] = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
		    				    intent[1].setClassName("com.android.settings", "com.android.settings.applications.InstalledAppDetails");
			    				    
		    				    boolean ret = CommonUtils.startActivitySafetyForManyIntent(requireActivity(), intent);
		    				    
		    				    if( !ret ){
		                         	Toast.makeText(mContext, "Not found Activity!", Toast.LENGTH_SHORT).show();
		                        }
			            	
                			} catch (Exception e) {
							  Logger.e( LOG_TAG1, LOG_TAG2, e );
							  Toast.makeText(mContext, R.string.text_error, Toast.LENGTH_SHORT).show();
                			}
                        }
                    });
                    
                    // INVISIBLE keeps the button's space, so rows stay aligned. Movable apps get a
                    // label that depends on whether an SD card path is found.
                    if( Objects.equals(objCO1.getMovableStatus(), "false") ){
                    	holder.buttonMove.setVisibility(View.INVISIBLE);
                    } else {
                    	holder.buttonMove.setVisibility(View.VISIBLE);
                    	if( StorageUtils.getSDCardPath(requireActivity()) != null ){
                        	holder.buttonMove.setText(R.string.text_move);
                        } else {
                        	holder.buttonMove.setText(R.string.text_no_sdcard);
                        }
                    }
                    
                    if(holder.icon != null){
                    	holder.icon.setImageDrawable(objCO1.getIcon());
                    }
                     
                    if(holder.name != null){
                        holder.name.setText(objCO1.getName());
                    }
                    
                    try{
    					// Fallback pixel sizes are 15 for the name and 11 for the detail lines;
    					// CommonUtils.getFontSize replaces them based on the stored font
    					// preference.
    					Float fontSize[] = { (float) 15, (float) 11 };
    					try {
    						fontSize = CommonUtils.getFontSize( requireActivity(), preferenceFontsizeOutput );
    					} catch (Exception e) {
							Logger.e( LOG_TAG1, LOG_TAG2, e );
    					}
                    	
                    	holder.name.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize[0]);
                    	
                    	holder.version.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize[1]);
                    	
                    	holder.filesize.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize[1]);
                    	holder.installed.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize[1]);
                    	holder.updated.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize[1]);

    				} catch (Exception e) {
						Logger.e( LOG_TAG1, LOG_TAG2, e );
    				}
                    
                    if(holder.version != null){
                        try{
                            String typeName;
                            // A type of "Y" selects the first install-type label and any other
                            // value the second. A null type throws, and that exception is only
                            // logged.
                            if (objCO1.getType().equals("Y")) {
                            	typeName = requireActivity().getString(R.string.text_app_install_type_01);
                            } else {
                            	typeName = requireActivity().getString(R.string.text_app_install_type_02);
                            }
                            
                            holder.version.setText(typeName);
                        }catch(Exception e){
							Logger.e( LOG_TAG1, LOG_TAG2, e );
                        }
                    }
                    
                        // The size line is set only when a size string exists; for example, "n/a"
                        // is shown after the text_size label.
                        if(holder.filesize != null && !objCO1.getFileSize().isEmpty()){
                            try{
                                holder.filesize.setText(getString(R.string.text_size) + objCO1.getFileSize());
                            }catch(Exception e){
								Logger.e( LOG_TAG1, LOG_TAG2, e );
                            }
                        }
                        
                        if(holder.installed != null && !objCO1.getInstalledDate().isEmpty()){
                            try{
                            	
                            	// A date containing ':' is shown as stored. Otherwise it is parsed
                            	// as epoch milliseconds and formatted with the year and
                            	// abbreviated names; a non-numeric value throws and is only
                            	// logged.
                            	if( objCO1.getInstalledDate().contains(":") ){
                            		holder.installed.setText( objCO1.getInstalledDate() );
                            	} else {
                            		String InstalledDate08 = DateUtils.formatDateTime(mContext, Long.parseLong(objCO1.getInstalledDate()), 
                    	                DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_ABBREV_ALL);
                            		holder.installed.setText( getString(R.string.text_install_date) + InstalledDate08 );
                            	}
                            }catch(Exception e){
								Logger.e( LOG_TAG1, LOG_TAG2, e );
                            }
                        }
                        
                        if(holder.updated != null && !objCO1.getUpdatedDate().isEmpty()){
                            try{
                            	// Same rule as the install date, for the date read from the
                            	// USED_DATE column.
                            	if( objCO1.getUpdatedDate().contains(":") ){
                            		holder.updated.setText( objCO1.getUpdatedDate() );
                            	} else {
                            		String UpdatedDate08 = DateUtils.formatDateTime(mContext, Long.parseLong(objCO1.getUpdatedDate()), 
                    	                DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_ABBREV_ALL);
                            		holder.updated.setText( getString(R.string.text_update_date) + UpdatedDate08 );
                            	}
                            }catch(Exception e){
								Logger.e( LOG_TAG1, LOG_TAG2, e );
                            }
                        }
                        
                        // Placeholder row without a package: only the message is shown
                        if(objCO1.getPkg().isEmpty()){
                        	holder.icon.setVisibility(View.GONE);
                        	holder.version.setVisibility(View.GONE);
                        	holder.filesize.setVisibility(View.GONE);
                        	holder.installed.setVisibility(View.GONE);
                        	holder.updated.setVisibility(View.GONE);
                        	holder.buttonMove.setVisibility(View.GONE);
                        	 
                    		// The message of the placeholder row may wrap, and it gets a fixed
                    		// height so the text has room.
                    		holder.name.setSingleLine(false);
                    		holder.name.setHeight(getResources().getDimensionPixelSize(R.dimen.no_item_height));
                        }
                        
                        // Simple view hides every detail line and sets the name to the normal font
                        // dimension, overriding the preference size applied above.
                        if( preferenceSimpleView ) {
                           	if(holder.version != null){
                        		holder.version.setVisibility(View.GONE);
                        	}
                           	
                        	if(holder.filesize != null){
                        		holder.filesize.setVisibility(View.GONE);
                        	}
                        	
                        	if(holder.installed != null){
                        		holder.installed.setVisibility(View.GONE);
                        	}
                        	
                        	if(holder.updated != null){
                        		holder.updated.setVisibility(View.GONE);
                        	}
                        	
                        	if(holder.name != null){
                        		holder.name.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.font_size_normal));
                        	}
                        }
                }
                 
            }catch(Exception e ){
            	Logger.e( LOG_TAG1, LOG_TAG2, e );
            }
            return convertView;
        }

	}

	/**
	 * Stores the view kind both in the field the query reads and in the preference refreshList
	 * reads, so the buttons, title and query agree. 0 is the phone view and 1 the external view.
	 */
	public void changePlace( int position ){
    	mMoveViewKind = "" + position;
		
    	SharedPreferences.Editor editor = prefsDefault.edit();
		editor.putString("PREFERENCE_APP_MOVE_VIEW_KIND", mMoveViewKind);
		editor.apply();
    }
	
    @Override
    public void onClick(View v) {
    	int viewId = v.getId();
     	// Each button switches the view kind and reloads at once; the button colors change in
     	// refreshList.
     	if (viewId == R.id.buttonPhone) {
     		try {
     			changePlace( 0 );
     			refreshList("","");
     			
     		} catch (Exception e) {
				Logger.e( LOG_TAG1, LOG_TAG2, e );
     		}
     	} else if (viewId == R.id.buttonSdcard) {
     		try {
     			changePlace( 1 );
     			refreshList("","");
     		} catch (Exception e) {
				Logger.e( LOG_TAG1, LOG_TAG2, e );
     		}
        }
	}
    
    /**
     * Both search parameters are only logged. The sort preference defaults to "NA", and
     * ApplicationUtils.getAppSort turns the code into the order clause the query uses.
     */
    public void refreshList(String strSearch01, String strSearch02) {
		mStart01 = System.currentTimeMillis();
		Logger.d( LOG_TAG1, LOG_TAG2, "refreshList() mStart01" );
		
		this.preferenceAppSort = prefsDefault.getString("PREFERENCE_APP_SORT", "NA");
		this.appDbSort = ApplicationUtils.getAppSort( this.preferenceAppSort );
		
    	Logger.d( LOG_TAG1, LOG_TAG2, "refreshList() - strSearch01, strSearch02 : " + strSearch01 + ", " + strSearch02 );
    	
    	// The colors and title below come from this preference value, while the query uses
    	// mMoveViewKind; changePlace keeps the two equal.
    	this.preferenceMoveViewKind = prefsDefault.getString("PREFERENCE_APP_MOVE_VIEW_KIND", "0");
    	
    	String strTitleSubTag = "";
		try {
			
			// A non-numeric stored value throws here; the title suffix then stays empty and the
			// buttons keep their colors.
			int icount = Integer.parseInt(this.preferenceMoveViewKind);
			if( icount == 0 ) {
    			buttonPhone.setTextColor(ContextCompat.getColor(requireActivity(), R.color.colorSelected));
    			buttonSdcard.setTextColor(ContextCompat.getColor(requireActivity(), R.color.colorUnselected));
    			strTitleSubTag = getString(R.string.text_app_install_type_03);
    		} else if ( Integer.parseInt(this.preferenceMoveViewKind) == 1) {
    			buttonPhone.setTextColor(ContextCompat.getColor(requireActivity(), R.color.colorUnselected));
    			buttonSdcard.setTextColor(ContextCompat.getColor(requireActivity(), R.color.colorSelected));
    			strTitleSubTag = getString(R.string.text_app_install_type_04);
    		} else {
    			buttonPhone.setTextColor(ContextCompat.getColor(requireActivity(), R.color.colorUnselected));
    			buttonSdcard.setTextColor(ContextCompat.getColor(requireActivity(), R.color.colorUnselected));
    			strTitleSubTag = getString(R.string.text_app_install_type_03);
    		}
		} catch (Exception e) {
			Logger.e( LOG_TAG1, LOG_TAG2, e );
		}
		
		// The title becomes the section name, a separator and the upper-cased view-kind label.
		try {
			((MainActivity) requireActivity()).setActionBarTitle( getString(R.string.sub_menu_08) + getString(R.string.text_seperator) + strTitleSubTag.toUpperCase());
		}catch(Exception e) {
			Logger.e( LOG_TAG1, LOG_TAG2, e );
		}
		
		// Starts the asynchronous load; the list updates later on the main thread.
		BackgroundTaskLoadPage();
    }

	public void execDeletePackage(String package_name) {
		Logger.d( LOG_TAG1, LOG_TAG2, "execDeletePackage() package_name : " + package_name );
		try {
			// An empty name does nothing; a null name throws inside the try and is only logged.
			if (!package_name.isEmpty()) {
				// remembered so the uninstall result callback can clean up the tables
				SharedPreferences.Editor editor = prefsDefault.edit();
				editor.putString("PREFERENCE_FOR_CALLBACK_DELETE_PACKAGE_1000", package_name);
				editor.apply();
				
		    	Uri packageUri = Uri.parse("package:" + package_name);	
		    	
				// Before Android P, ACTION_DELETE is started without waiting for a result, so the
				// table cleanup in the callback does not run. From P on, ACTION_UNINSTALL_PACKAGE
				// goes through the result launcher.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
					final Intent[] intent = new Intent[1];
	                intent[0] = new Intent(Intent.ACTION_DELETE, packageUri);
					CommonUtils.startActivitySafety(requireActivity(), intent);
				} else {
					try {
						Intent intent = new Intent(Intent.ACTION_UNINSTALL_PACKAGE, packageUri);
						activityResultLauncherUninstall.launch(intent);
						
					} catch (Exception e) {
						Toast.makeText(requireActivity(), "Not found Activity!", Toast.LENGTH_SHORT).show();
					}
                }
	        }
			
		} catch (Exception e) {
			Logger.e( LOG_TAG1, LOG_TAG2, e );
		}
	}

	/**
	 * Registered as a field initializer, so it exists before the fragment is created, which
	 * registerForActivityResult requires.
	 */
	final ActivityResultLauncher<Intent> activityResultLauncherUninstall = registerForActivityResult(
			new ActivityResultContracts.StartActivityForResult(),
			new ActivityResultCallback<ActivityResult>() {
		
		@Override
		public void onActivityResult(ActivityResult result) {
			Logger.d(LOG_TAG1, LOG_TAG2, "onActivityResult(1000) - result.getResultCode():" + result.getResultCode());
            
            // Only result code 0 is handled. Whether the app was really removed is decided by
            // checking the stored package, not by the code.
            if ( result.getResultCode() == 0 ) {
            	String preferenceForCallbackDeletePackage1000;
            	
            	try {
            		preferenceForCallbackDeletePackage1000 = prefsDefault.getString("PREFERENCE_FOR_CALLBACK_DELETE_PACKAGE_1000", "");
	            	Logger.d( LOG_TAG1, LOG_TAG2, "onActivityResult(1000) - preferenceForCallbackDeletePackage : " + preferenceForCallbackDeletePackage1000);
				 	
					if( !preferenceForCallbackDeletePackage1000.isEmpty() ) {
						
						// If the package is still installed, the stored name is kept and nothing
						// is deleted.
						if ( !checkPackageInstalled( AppToSdcardFragment.this , preferenceForCallbackDeletePackage1000, requireActivity() ) ){
							
							SharedPreferences.Editor editor = prefsDefault.edit();
							// Cleared first so a later callback cannot process the same package
							// twice.
							editor.putString("PREFERENCE_FOR_CALLBACK_DELETE_PACKAGE_1000", "");
							editor.apply();
							
							// the package is gone, so remove it from the tables as well
							DbManager dh = DbManager.getInstance(requireActivity());
							
							// The package row is deleted from the favorites table and from the app
							// list. Only a successful delete from the app list triggers a reload.
							String wClause01 = " PACKAGE_NAME = '" + preferenceForCallbackDeletePackage1000 + "' ";
							boolean flagDelete = dh.deleteRow("AppToSdcardFragment", "tb_favorite_app_list", wClause01);
							Logger.d(LOG_TAG1, LOG_TAG2, "onActivityResult(1000) delete TB_FAVORITE_APP_LIST : " + "tb_favorite_app_list" + " - " + wClause01 );
							if( flagDelete ) {
								Logger.d(LOG_TAG1, LOG_TAG2, "onActivityResult(1000) package removed : " + preferenceForCallbackDeletePackage1000);
							} else {
								Logger.d(LOG_TAG1, LOG_TAG2, "onActivityResult(1000) package failed : " + preferenceForCallbackDeletePackage1000);
							}
							
							wClause01 = " PACKAGE_NAME = '" + preferenceForCallbackDeletePackage1000 + "' ";
					  		flagDelete = dh.deleteRow("AppToSdcardFragment", "tb_app_list", wClause01);
							Logger.d(LOG_TAG1, LOG_TAG2, "onActivityResult(1000) delete TABLENAME11 : " + "tb_app_list" + " - " + wClause01 );
					  		
					  		if( flagDelete ) {
								Logger.d(LOG_TAG1, LOG_TAG2, "onActivityResult(1000) ACTION_PACKAGE_REMOVED success : " + preferenceForCallbackDeletePackage1000 + ">>" + flagDelete);
								
								refreshList("","");
								
							} else {
								Logger.d(LOG_TAG1, LOG_TAG2, "onActivityResult(1000) ACTION_PACKAGE_REMOVED failed : " + preferenceForCallbackDeletePackage1000 + ">>" + flagDelete);
							}
							
						}else {
							Logger.d( LOG_TAG1, LOG_TAG2, "onActivityResult(1000) 해당 패키지 여전히 존재 (삭제 안된걸로....) - " + preferenceForCallbackDeletePackage1000);
						}
						
					}
				} catch (Exception e) {
					Logger.e( LOG_TAG1, LOG_TAG2, e );
				}
			}
		}
	});
	
	/**
	 * The provider is added for the view lifecycle at RESUMED, so its items show only while this
	 * fragment is resumed and are removed when the view is destroyed.
	 */
	private void setupMenu() {
		
		MenuProvider menuProvider = new MenuProvider() {
			
			@Override
	        public void onCreateMenu(@NonNull Menu menu, @NonNull MenuInflater menuInflater) {
	        	
				// Clears items left over from other providers or earlier passes before this
				// fragment's four items are added.
				menu.clear();
				
				Logger.d( LOG_TAG1, LOG_TAG2, "setupMenu()");
				
				menu.add(0, MENU_APP_SORT, 0, CommonUtils.stringFirstUpper(AppToSdcardFragment.this.getString(R.string.text_app_sort)));
	            
	            MenuItem menuItem00 = menu.add(0, MENU_SIMPLE_VIEW, 0, CommonUtils.stringFirstUpper(AppToSdcardFragment.this.getString(R.string.text_simple_view)));
	            menuItem00.setCheckable(true);

				menu.add(0, MENU_SETTINGS, 0, CommonUtils.stringFirstUpper(AppToSdcardFragment.this.getString(R.string.text_menu_settings)));
				menu.add(0, MENU_RECOMMEND, 0, CommonUtils.stringFirstUpper(AppToSdcardFragment.this.getString(R.string.text_menu_recommend)));
				
				try {
		            // The check mark is set from the stored preference each time the menu is
		            // built, so it matches toggles made earlier.
		            preferenceSimpleView = prefsDefault.getBoolean("PREFERENCE_SIMPLE_VIEW", false);
		            		   
		            boolean currentSimpleViewSetting = preferenceSimpleView;
		            
		            menuItem00.setChecked(currentSimpleViewSetting);
		            
				} catch ( Exception e ) {
					Logger.e( LOG_TAG1, LOG_TAG2, e );
				}
	        	
	        }

			@Override
			public boolean onMenuItemSelected(@NonNull MenuItem item) {
				
				switch (item.getItemId()) {
				
				case MENU_SIMPLE_VIEW:
					{
						try {
				            // Flips the check mark, persists the new value, shows On or Off, and
				            // reloads so the dashboard and row layout follow it.
				            item.setChecked(!item.isChecked());
				            
				            boolean simpleViewIsChecked = item.isChecked();
	
	            			preferenceSimpleView = simpleViewIsChecked;
	            			
							SharedPreferences.Editor editor = prefsDefault.edit();
							editor.putBoolean("PREFERENCE_SIMPLE_VIEW", simpleViewIsChecked );
							editor.apply();
				            
	            			if( preferenceSimpleView ) {
	            				Toast.makeText(requireActivity(), "On", Toast.LENGTH_SHORT).show();
	            			} else {
	            				Toast.makeText(requireActivity(), "Off", Toast.LENGTH_SHORT).show();
	            			}
	            			
	            			refreshList("","");
	            			
						} catch ( Exception e ) {
							Logger.e( LOG_TAG1, LOG_TAG2, e );
						}
			            
		            	return true;
					}
	            	
	            case MENU_APP_SORT:
	            {
	            	// The sort dialog saves the chosen order and reloads the list by itself.
	            	setAppSort();
	            	
		            return true;
	            }
	            
	            case MENU_RECOMMEND:
	            {
	            	// Hands off to SmartAppsUtils.linkAppShare.
	            	SmartAppsUtils.linkAppShare(requireActivity());
	            	
		            return true;
	            }
	            
				case MENU_SETTINGS:
				{
					Intent intent = new Intent(mContext, AppSettingsActivity.class);
					startActivity(intent);
					
					return true;
				}
	        
				default:
					return false;
				}
				 
			}
			
		}; 
		
		requireActivity().addMenuProvider(menuProvider, getViewLifecycleOwner(), Lifecycle.State.RESUMED);
	}
	
	/**
	 * Maps the last loaded sort code to its position in array_app_sort_view; an unknown code
	 * selects entry 0. array_app_sort_value must list the codes in the same order, because the
	 * chosen index is looked up there.
	 */
	public void setAppSort() {
		
		int whichSelectedTag = 0;
		switch(preferenceAppSort) {
		 	case "ND" :
	    			whichSelectedTag = 1;
	    			break;
	    		case "IA" :
	    			whichSelectedTag = 2;
	    			break;
	    		case "ID" :
	    			whichSelectedTag = 3;
	    			break;
	    		case "UA" :
	    			whichSelectedTag = 4;
	    			break;
	    		case "UD" :
	    			whichSelectedTag = 5;
	    			break;
	    		case "SA" :
	    			whichSelectedTag = 6;
	    			break;
	    		case "SD" :
	    			whichSelectedTag = 7;
	    			break;
			default :
				whichSelectedTag = 0;
	    			break;	
	    	}
		
		AlertDialog.Builder alertDialogBuilder = new
		AlertDialog.Builder(requireActivity());
		
		alertDialogBuilder.setTitle( R.string.text_sort_title );
		alertDialogBuilder.setSingleChoiceItems(
			R.array.array_app_sort_view, whichSelectedTag, 
			(dialog, which) -> {
				
				// Picking an entry saves its code, closes the dialog and reloads at once; the OK
				// and Close buttons only close it.
				String preferenceAppSortValue = getResources().getStringArray(R.array.array_app_sort_value)[which];
				
				SharedPreferences.Editor editor = prefsDefault.edit();
				editor.putString("PREFERENCE_APP_SORT", preferenceAppSortValue);
				editor.apply();
				
				dialog.dismiss();
				
				appDbSort = ApplicationUtils.getAppSort( preferenceAppSortValue );
				refreshList("","");

		});
		
		alertDialogBuilder.setPositiveButton(R.string.text_ok, new
		DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			
			}
	
		});
		
		alertDialogBuilder.setNegativeButton( R.string.text_close, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			
			}

		});
		
		AlertDialog alert = alertDialogBuilder.create();

		alert.show();
	}
	
}
