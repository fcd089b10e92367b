/*
 * Hosts the app's main screen: a content frame that shows either an app list or, when launched
 * with the "fromReach" extra set to "NOTIFICATION", a notification fragment, with a MenuFragment
 * in the sliding menu behind it. onCreate reads display preferences and rebroadcasts them, picks
 * the first content fragment and styles the action bar title, and switchContent2 later swaps the
 * content fragment and hands it a kind and title. onStart inflates the popup menu view that
 * showMenuPopup needs, and asks the launcher for a home-screen shortcut when more than 50 days
 * have passed since the last request. The popup's click handlers dismiss it, then either forward
 * the choice to the AppListFragment in the content frame or pass intents for another app and its
 * store page to AppLauncher.
 */
package com.evlavan.SmartUninstaller;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.evlavan.SmartUninstaller.Utils.AppLauncher;
import com.evlavan.SmartUninstaller.Utils.Logger;
import com.evlavan.SmartUninstaller.fragments.AppListFragment;
import com.evlavan.SmartUninstaller.fragments.MenuFragment;
import com.evlavan.SmartUninstaller.fragments.NotificationFragment;

import java.util.Calendar;

public class AppBaseActivity extends BaseActivity{

	/**
	 * Fragment currently placed in content_frame, set by onCreate and replaced by switchContent2.
	 */
	private Fragment mContent;
	private String kind;
	private String title;
	/**
	 * True between a first back press and the next one; onBackPressed flips it on every press.
	 */
	boolean backPressedOnce = false;
	/**
	 * Wall-clock time of the first back press in milliseconds, compared against the time of the
	 * second press.
	 */
	private long m_dwBackKeyPressedTime = 0;
	/**
	 * Receives the delayed message 1 that is posted two seconds after a first back press.
	 */
	private Handler mHandler2 = new ExitHandler(this);

	
	SharedPreferences preferences;
	private LayoutInflater m_oInflater;
	private View m_oMenuView;
	/**
	 * Created anew by each showMenuPopup call; the onMenuClick handlers dismiss it, so they rely
	 * on showMenuPopup having run first.
	 */
	PopupWindow m_oMenuPopup;
	
	/**
	 * Last time, in epoch milliseconds, that a shortcut request was sent; onStart loads it from
	 * and saves it to PREFERENCE_SHORTCUT_RUN_DATE.
	 */
	private long shortcutRunDate;
	
	/**
	 * Passes the app name string resource to BaseActivity, which sets it as the title in its
	 * onCreate.
	 */
	public AppBaseActivity() {
		super(R.string.app_name);		
		Logger.debug("AppBaseActivity", "SmartUninstaller","AppBaseActivity()");
	}

	/**
	 * switch content
	 */
	public final void switchContent2(Fragment oFragment, String sKind, String sTitle) {
		Logger.debug("AppBaseActivity", "SmartUninstaller","switchContent()");
        
		mContent = oFragment;
		this.kind = sKind;
		this.title = sTitle;
		// The arguments bundle must be set before the transaction below adds the fragment, because
		// the framework rejects setArguments on a fragment that is already active.
		Bundle oBundle = new Bundle();
		oBundle.putString("mKind", kind);
		oBundle.putString("mTitle", title);
		oFragment.setArguments(oBundle);

        // replace removes whatever fragment is in content_frame; commit is scheduled rather than
        // immediate, so the new fragment is attached on a later pass of the main thread.
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, oFragment).commit();
        getSlidingMenu().e();
    }
	
	/**
	 * setActionBarTitle
	 */
	public final void setActionBarTitle(String sTitle) {
		getSupportActionBar().setTitle(sTitle);
	}
	
	/**
	 * onBackPressed
	 */
	@Override
	public void onBackPressed() {
		// Two presses within 2000 ms exit. For example, a first press at t=10000 stores 10000; a
		// second press at 11500 passes 11500 <= 12000 and finishes, while one at 12500 only resets
		// the flag, so the press after that starts over as a first press.
		if(!backPressedOnce){
			backPressedOnce = true;

			// 버튼을 누른 시점의 milliseconds 을 가져와서 저장한다.
			Calendar c = Calendar.getInstance();
			m_dwBackKeyPressedTime = c.getTimeInMillis();

			// 핸들러를 이용해서 타이머를 설정해둔다.
			Toast.makeText(this, R.string.dialog_exit_question, 5000).show();
			// Posts message 1 to ExitHandler after the same 2000 ms window that the second-press
			// check uses.
			mHandler2.sendEmptyMessageDelayed(1, 2000);	
		}
		else{
			backPressedOnce = false;

			// 전에 저장해놓은 milliseconds 를 가져온다.
			long temp = m_dwBackKeyPressedTime;
			Calendar d = Calendar.getInstance();

			// 그리고 지금 다시 시점을 구해온다.
			long now = d.getTimeInMillis();

			// 지금시간이랑 이전시간이랑  딜레이 된 시간안에 버튼을 눌렀다면 종료한다.
			if(now <= temp + 2000){
				finish();
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		Logger.debug("AppBaseActivity", "SmartUninstaller","onCreate()");

		// Read here and reused by onStart, which the lifecycle always calls after onCreate.
		preferences = PreferenceManager.getDefaultSharedPreferences(this);

		// List preferences store numbers as strings, so they are parsed here; "0" applies when a
		// key is unset.
		int nAppearance = Integer.parseInt(preferences.getString("PREFERENCE_APPEARANCE", "0"));
		int nStatus = Integer.parseInt(preferences.getString("PREFERENCE_STATUSBAR_INTEGRATION", "0"));
		boolean bInversion = preferences.getBoolean("PREFERENCE_INVERSE_VIEW_COLOR", false);

		// Same action and extra keys, including the spelling "appearence", as the broadcast
		// AppSettings sends when these preferences change, so the receiver gets the same data at
		// startup and after edits.
		Intent oIntent = new Intent("com.evlavan.SmartUninstaller.UPDATE_STATUSBAR_INTEGRATION");         
		oIntent.putExtra("status", nStatus);
		oIntent.putExtra("appearence", nAppearance);
		oIntent.putExtra("inversed", bInversion);
		sendBroadcast(oIntent);
		
		String sFromReach;
		try {
			// getStringExtra returns null when the extra is absent; the equals call below then
			// throws, and its catch picks AppListFragment, the same result as any value other than
			// "NOTIFICATION".
			sFromReach = getIntent().getStringExtra("fromReach");

			Logger.debug("AppBaseActivity", "SmartUninstaller","onCreate() fromReach : "+sFromReach);
		} catch(Exception oException) {
			sFromReach = "";
		}



		// set the Above View
		try{
			if (sFromReach.equals("NOTIFICATION")) {
				mContent = new NotificationFragment();
			} 
			else {
				mContent = new AppListFragment();
			}
		}
		catch(Exception oException){
			mContent = new AppListFragment();
		}
		
		// content_frame must be in the view hierarchy by the time the fragment transaction
		// executes.
		setContentView(R.layout.content_frame);

		getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, mContent).commit();
		getSupportFragmentManager().beginTransaction().commitAllowingStateLoss();   	

        b();

		// set the Behind View
		getSupportFragmentManager().beginTransaction().replace(R.id.menu_frame, new MenuFragment()).commit();
		
		getSlidingMenu().a(1);
	
		// getIdentifier returns 0 when the platform has no action_bar_title id, and in that case
		// the ActionBarSherlock title view id is used instead.
		int titleId = getResources().getIdentifier("action_bar_title", "id", "android");

		if(titleId==0) {
			titleId = R.id.abs__action_bar_title;
		}
			
		TextView oTextView = (TextView)findViewById(titleId);

		Float oContentFontSize = (float)20;
		// getDimension already returns pixels, so the size is applied with COMPLEX_UNIT_PX to
		// avoid scaling it a second time.
		oContentFontSize = getResources().getDimension(R.dimen.content_font_size);
		oTextView.setTextColor(Color.WHITE);
		oTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, oContentFontSize);
	}
	
	
	/**
	 * Each of these handlers first dismisses the popup, then passes the choice to the fragment in
	 * content_frame when one is there.
	 */
	public void onMenuClick02(View v){
		m_oMenuPopup.dismiss();
        	// check the active fragment
		AppListFragment oMyAppListFragment = (AppListFragment) getSupportFragmentManager().findFragmentById(R.id.content_frame);
		if (oMyAppListFragment != null) {
			oMyAppListFragment.handleMenuOption02();
		}
	}
	
	public void onMenuClick04(View v){
		m_oMenuPopup.dismiss();
        	// check the active fragment
		AppListFragment oMyAppListFragment = (AppListFragment) getSupportFragmentManager().findFragmentById(R.id.content_frame);
		if (oMyAppListFragment != null) {
			oMyAppListFragment.handleMenuOption04();
		}
	}
	
	public void onMenuClick05(View v){

		m_oMenuPopup.dismiss();
        	// check the active fragment
		AppListFragment oMyAppListFragment = (AppListFragment) getSupportFragmentManager().findFragmentById(R.id.content_frame);
		if (oMyAppListFragment != null) {
			oMyAppListFragment.handleMenuOption05();
		}
	}
	
	/**
	 * Hands two explicit component intents, in that order, and a store details view intent to
	 * AppLauncher.launchWithFallbacks, then applies a fade transition.
	 */
	public void onMenuClick11(View v){
		m_oMenuPopup.dismiss();
		
		Intent oIntent1 = new Intent();
		oIntent1.setClassName("com.evlavan.SmartTaskManagerPro", "com.evlavan.SmartTaskManagerPro.TaskList");
		Intent oIntent2 = new Intent();
		oIntent2.setClassName("com.evlavan.SmartTaskManager", "com.evlavan.SmartTaskManager.TaskList");
		Uri oUri = Uri.parse("market://details?id=com.evlavan.SmartTaskManager");
		AppLauncher.launchWithFallbacks(this, oIntent1, oIntent2, new Intent(Intent.ACTION_VIEW, oUri));
		
		overridePendingTransition(R.anim.fade, R.anim.hold);
	}
	
	public void onMenuClick12(View v){
		m_oMenuPopup.dismiss();
		
		Intent oIntent1 = new Intent();
		oIntent1.setClassName("com.smartwho.SmartFileManagerPro", "com.smartwho.SmartFileManagerPro.FileManager");
		Intent oIntent2 = new Intent();
		oIntent2.setClassName("com.smartwho.SmartFileManager", "com.smartwho.SmartFileManager.FileManager");
		Uri oUri = Uri.parse("market://details?id=com.smartwho.SmartFileManager");
		AppLauncher.launchWithFallbacks(this, oIntent1, oIntent2, new Intent(Intent.ACTION_VIEW, oUri));
		
		overridePendingTransition(R.anim.fade, R.anim.hold);
	}
	
	/**
	 * Single-target variant: one explicit component intent plus a store details view intent go to
	 * AppLauncher.launchOrOpenMarket; handlers 14 to 17 follow the same pattern.
	 */
	public void onMenuClick13(View v){
		m_oMenuPopup.dismiss();
		
		Intent oIntent = new Intent();
		oIntent.setClassName("com.evlavan.SmartNotepad", "com.evlavan.SmartNotepad.NoteList");
		Uri oUri = Uri.parse("market://details?id=com.evlavan.SmartNotepad");
		AppLauncher.launchOrOpenMarket(this, oIntent, new Intent(Intent.ACTION_VIEW, oUri));
		
		overridePendingTransition(R.anim.fade, R.anim.hold);
	}
	
	public void onMenuClick14(View v){
		m_oMenuPopup.dismiss();
		
		Intent oIntent1 = new Intent();
		oIntent1.setClassName("com.smartwho.SmartAllCurrencyConverter", "com.smartwho.SmartAllCurrencyConverter.CurrencyConverter");
		Uri oUri = Uri.parse("market://details?id=com.smartwho.SmartAllCurrencyConverter");
		AppLauncher.launchOrOpenMarket(this, oIntent1, new Intent(Intent.ACTION_VIEW, oUri));
		
		overridePendingTransition(R.anim.fade, R.anim.hold);
	}
	
	public void onMenuClick15(View v){
		m_oMenuPopup.dismiss();
		
		Intent oIntent1 = new Intent();
		oIntent1.setClassName("com.smartwho.SmartQuickSettings", "com.smartwho.SmartQuickSettings.MainActivity");
		Uri oUri = Uri.parse("market://details?id=com.smartwho.SmartQuickSettings");
		AppLauncher.launchOrOpenMarket(this, oIntent1, new Intent(Intent.ACTION_VIEW, oUri));
		
		overridePendingTransition(R.anim.fade, R.anim.hold);
	}
	
	public void onMenuClick16(View v){
		m_oMenuPopup.dismiss();
		
		Intent oIntent1 = new Intent();
		oIntent1.setClassName("com.smartwho.SmartUnitConverter", "com.smartwho.SmartUnitConverter.MainActivity");
		Uri oUri = Uri.parse("market://details?id=com.smartwho.SmartUnitConverter");
		AppLauncher.launchOrOpenMarket(this, oIntent1, new Intent(Intent.ACTION_VIEW, oUri));
		
		overridePendingTransition(R.anim.fade, R.anim.hold);
	}
	
	public void onMenuClick17(View v){
		m_oMenuPopup.dismiss();
		
		Intent oIntent1 = new Intent();
		oIntent1.setClassName("com.smartwho.SmartMyWeb", "com.smartwho.SmartMyWeb.MainActivity");
		Uri oUri = Uri.parse("market://details?id=com.smartwho.SmartMyWeb");
		AppLauncher.launchOrOpenMarket(this, oIntent1, new Intent(Intent.ACTION_VIEW, oUri));
		
		overridePendingTransition(R.anim.fade, R.anim.hold);
	}

	/**
	 * onSaveInstanceState
	 */
	@Override
	public void onSaveInstanceState(Bundle oOutState) {
		super.onSaveInstanceState(oOutState);
	}

	/**
	 * onStart
	 */
	@Override
	public void onStart() {
		Logger.debug("AppBaseActivity", "SmartUninstaller","onStart()");
		
		super.onStart();
        
        // Inflated on every start so that showMenuPopup always has a content view; passing a null
        // parent leaves the layout params to the PopupWindow.
        m_oInflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE); 

		m_oMenuView = m_oInflater.inflate(R.layout.popup_menu_layout_apps, null, false);

		// add shortcut
		try{
			shortcutRunDate = preferences.getLong("PREFERENCE_SHORTCUT_RUN_DATE",0);

			long nNowDate = System.currentTimeMillis();
			// 4320000000 ms is 50 days (50 x 86400000). The number exceeds the int range, hence
			// the long suffix. With the default of 0 on a first run the condition holds, so a
			// shortcut request goes out immediately.
			if(nNowDate > shortcutRunDate + 4320000000l) {
				Logger.debug("AppBaseActivity", "SmartUninstaller","addShortcut()");
		        
				try{
					// Launch intent for this activity, built from the runtime class name so that
					// it targets a subclass when one is running.
					Intent shortcutIntent = new Intent(Intent.ACTION_MAIN);     
					shortcutIntent.setClassName(this, getClass().getName());  
					shortcutIntent.putExtra("com.evlavan.SmartUninstaller.AppBaseActivity", getString(R.string.app_name));
					Intent intent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
					// 2.Shortcut Intent : 위에서 선언한 Intent 를 대입 
					intent.putExtra("android.intent.extra.shortcut.INTENT", shortcutIntent); 
					// 3. 중복 생성 방지 
					intent.putExtra("duplicate", false); 
					// 4. 이름
					intent.putExtra("android.intent.extra.shortcut.NAME", getString(R.string.app_name)); 
					// 5. 아이콘 리소스  
					Parcelable iconResource = Intent.ShortcutIconResource.fromContext(
					  this,  
					  R.drawable.icon128
					);
					intent.putExtra("android.intent.extra.shortcut.ICON_RESOURCE", iconResource); 
					// 6. 바로가기 : 설치
					sendBroadcast(intent);
				}
				catch(Exception e){
					e.printStackTrace();
				}       

				// The run date is saved even when sending the shortcut request failed, so the
				// request is not repeated until another 50 days have passed.
				shortcutRunDate = nNowDate;
				Logger.debug("AppBaseActivity", "SmartUninstaller","saveShortcutRunDate() nowDate:"+nNowDate);

				try{    	        	
		        	SharedPreferences.Editor editor = preferences.edit();
		        	editor.putLong("PREFERENCE_SHORTCUT_RUN_DATE", nNowDate);
		        	editor.commit();
				} 
				catch(Exception e){
					e.printStackTrace();
				} 
			}
		} 
		catch(Exception e){
			e.printStackTrace();
		} 
	}
	
	/**
	 * Builds a fresh dropdown anchored to v that shows m_oMenuView, which onStart must already
	 * have inflated; the touch interceptor receives this activity.
	 */
	public void showMenuPopup(View v){
				
		m_oMenuPopup = new PopupWindow(this);
		m_oMenuPopup.setTouchable(true);
		m_oMenuPopup.setFocusable(true);
		m_oMenuPopup.setOutsideTouchable(true);
		m_oMenuPopup.setTouchInterceptor(new PopupTouchListener(this));
         
		m_oMenuPopup.setWidth(LayoutParams.WRAP_CONTENT);
		m_oMenuPopup.setHeight(LayoutParams.WRAP_CONTENT);
		m_oMenuPopup.setOutsideTouchable(false);
	    m_oMenuPopup.setContentView(m_oMenuView);
	        	        
	    // Offsets of 0, 0 place the popup directly below the anchor view's bottom-left corner.
	    m_oMenuPopup.showAsDropDown(v, 0, 0);
	}
}
