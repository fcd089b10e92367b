/*
 * Shows a menu of twelve tappable rows and hands each tap to a matching static action in
 * AppMenuActions. onCreate inflates the layout, looks up every row and registers the activity
 * itself as their shared click listener, so onClick receives all row taps and chooses the action
 * by view id. The back button goes to a callback that simply finishes the screen. The remaining
 * lifecycle overrides only log before delegating to the framework.
 */
package com.evlavan.SmartUninstaller.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;

import com.evlavan.SmartUninstaller.R;

import util.AppMenuActions;
import util.Logger;

/**
 * Menu screen whose entries each start an action from AppMenuActions
 */
public class SmartAppsActivity extends AppCompatActivity implements View.OnClickListener {
	 
    /**
     * Default shared preferences, loaded in onCreate.
     */
    SharedPreferences preferences; 
	
    /**
     * One field per menu row; each is filled from the view of the same id in onCreate and is used
     * only to attach the click listener.
     */
    LinearLayout layoutOne;
    LinearLayout layoutTwo;
    LinearLayout layoutThree;
    LinearLayout layoutFour;
    LinearLayout layoutFive;
    LinearLayout layoutSix;
    LinearLayout layoutSeven;
    LinearLayout layoutEight;
    LinearLayout layoutNine;
    LinearLayout layoutTen;
    LinearLayout layoutEleven;
    LinearLayout layoutTwelve;
    
	@Override
	public void onClick(View v) {
        // Each row id maps to the AppMenuActions method of the matching name, called with this
        // activity as its argument; a view with any other id falls to the default branch and
        // nothing happens.
        switch (v.getId()) { 
        	case R.id.layoutTwelve: 
	            AppMenuActions.openLayoutTwelve(this);
	            break;
        	case R.id.layoutEleven: 
	            AppMenuActions.openLayoutEleven(this);
	            break;
        	case R.id.layoutTen: 
	            AppMenuActions.openLayoutTen(this);
	            break; 
        	case R.id.layoutNine: 
	            AppMenuActions.openLayoutNine(this);
	            break;
        	case R.id.layoutEight: 
	            AppMenuActions.openLayoutEight(this);
	            break; 
        	case R.id.layoutSeven: 
	            AppMenuActions.openLayoutSeven(this);
	            break; 
        	case R.id.layoutSix: 
	            AppMenuActions.openLayoutSix(this);
	            break; 
        	case R.id.layoutFive: 
	            AppMenuActions.openLayoutFive(this);
	            break; 
        	case R.id.layoutFour: 
	            AppMenuActions.openLayoutFour(this);
	            break; 
        	case R.id.layoutThree: 
	            AppMenuActions.openLayoutThree(this);
	            break; 
        	case R.id.layoutTwo: 
	            AppMenuActions.openLayoutTwo(this);
	            break; 
        	case R.id.layoutOne: 
	            AppMenuActions.openLayoutOne(this);
	            break; 
		default: 
			break;
        }
		
	}
	
	@Override
	public void onCreate(Bundle icicle) {
		Logger.debug("SmartAppsActivity", "SAM", "onCreate"); 
		super.onCreate(icicle);
		
		// Must run before setContentView, because the framework rejects window feature requests
		// once the content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.activity_smart_apps);
        
        preferences = PreferenceManager.getDefaultSharedPreferences(this);

        // The casts assume each id in activity_smart_apps is a LinearLayout; an id missing from
        // the layout yields null, and the matching setOnClickListener call below then throws.
        layoutOne = (LinearLayout) findViewById(R.id.layoutOne);
        layoutTwo = (LinearLayout) findViewById(R.id.layoutTwo);
        layoutThree = (LinearLayout) findViewById(R.id.layoutThree);
        layoutFour = (LinearLayout) findViewById(R.id.layoutFour);
        layoutFive = (LinearLayout) findViewById(R.id.layoutFive);
        layoutSix = (LinearLayout) findViewById(R.id.layoutSix);
        layoutSeven = (LinearLayout) findViewById(R.id.layoutSeven); 
        layoutEight = (LinearLayout) findViewById(R.id.layoutEight); 
        layoutNine = (LinearLayout) findViewById(R.id.layoutNine);
        layoutTen = (LinearLayout) findViewById(R.id.layoutTen);
        layoutEleven = (LinearLayout) findViewById(R.id.layoutEleven);
        layoutTwelve = (LinearLayout) findViewById(R.id.layoutTwelve);
        
        // Listeners are attached only after every lookup has succeeded, and all twelve rows share
        // this activity as the listener, so every tap arrives in onClick.
        layoutOne.setOnClickListener(this);
        layoutTwo.setOnClickListener(this);
        layoutThree.setOnClickListener(this); 
        layoutFour.setOnClickListener(this);
        layoutFive.setOnClickListener(this);
        layoutSix.setOnClickListener(this); 
        layoutSeven.setOnClickListener(this);
        layoutEight.setOnClickListener(this);
        layoutNine.setOnClickListener(this);
        layoutTen.setOnClickListener(this);
        layoutEleven.setOnClickListener(this); 
        layoutTwelve.setOnClickListener(this); 

        // Handle the back button
        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                finish();
            }
        };
        // Passing the activity as lifecycle owner ties the callback to this screen, so it is
        // removed automatically when the activity is destroyed.
        getOnBackPressedDispatcher().addCallback(this, callback);
        
	} 
	
	@Override
	protected void onDestroy() {
		// Each lifecycle override logs first and then calls the superclass, so the log line always
		// comes before the framework's own work.
		Logger.debug("SmartAppsActivity", "SAM", "onDestroy()");
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		Logger.debug("SmartAppsActivity", "SAM", "onPause()"); 
		super.onPause();
	}

	@Override
	protected void onResume() {
		Logger.debug("SmartAppsActivity", "SAM", "onResume()"); 
		super.onResume();
	}

	@Override
	protected void onStart() {
		Logger.debug("SmartAppsActivity", "SAM", "onStart()"); 
		super.onStart();
	}

	@Override
	protected void onStop() {
		Logger.debug("SmartAppsActivity", "SAM", "onStop()"); 
		super.onStop();
	} 	
}
