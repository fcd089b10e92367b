/*
 * Confirmation screen for clearing recorded app usage. OK opens a DatabaseHelper, deletes the
 * tb_app_usage_raw and tb_app_usage_fact tables, reports the outcome in a toast, closes the helper
 * and finishes; Cancel just finishes. onResume reads two widget colors from preferences and logs
 * them.
 */
package com.evlavan.SmartUninstaller;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.evlavan.SmartUninstaller.Utils.DatabaseHelper;
import com.evlavan.SmartUninstaller.Utils.Logger;

public class PlannerResetDialog extends Activity implements View.OnClickListener {

	String kind;

	private Button okButton;
	private Button cancelButton;

	SharedPreferences preferences;

	int titleColor;
	int contentColor;
	
	@Override
	public void onClick(View oView) {
		switch(oView.getId()) {
		case R.id.btnOk:			
			Logger.debug("PlannerResetDialog", "SmartUninstaller", "clearAllAppUsageData()");

			// The helper starts as null so that the close step below can tell whether construction
			// succeeded; if open throws, deletion is still attempted.
			DatabaseHelper oDatabaseHelper = null;
			try{    	
	    		oDatabaseHelper = new DatabaseHelper(this);
	    		oDatabaseHelper.open();
	    	}
	    	catch(Exception oException){oException.printStackTrace();}

			try
			{    		

				// deleteTable is called on the class, not on the opened instance; the boolean
				// results of both calls decide the message below.
				boolean bDelete21 = DatabaseHelper.deleteTable("tb_app_usage_raw");
				Logger.debug("PlannerResetDialog", "SmartUninstaller", "delete DBHelper.TABLENAME21");

				boolean bDelete31 = DatabaseHelper.deleteTable("tb_app_usage_fact");
				Logger.debug("PlannerResetDialog", "SmartUninstaller", "delete DBHelper.TABLENAME31");


				// "Succeeded!" appears only when both tables report deletion. An exception shows
				// "Failed!" as well.
				if (bDelete21 && bDelete31) {
					
					Toast.makeText(getBaseContext(), "Succeeded!", Toast.LENGTH_LONG).show();					

				} 
				else {

					Toast.makeText(getBaseContext(), "Failed!", Toast.LENGTH_LONG).show();
				}
					

			} 
			catch(Exception oException) {oException.printStackTrace(); Toast.makeText(getBaseContext(), "Failed!", Toast.LENGTH_LONG).show();}
			// Closing runs after both success and failure, and any error from close is only
			// printed, so finish still runs.
			if(oDatabaseHelper != null) {

				try{oDatabaseHelper.close();} catch(Exception oException){oException.printStackTrace();}
			}

			finish();
			break;
		case R.id.btnCancel:
			finish();
			break;
		}
	}

	/**
	 * onCreate
	 */
	@Override
	public void onCreate(Bundle oSavedInstanceState) {
		Logger.debug("PlannerResetDialog", "SmartUninstaller", "onCreate()");
		super.onCreate(oSavedInstanceState);
		setContentView(R.layout.planner_reset_dialog);
		
		preferences = PreferenceManager.getDefaultSharedPreferences(this);

		// Null when the launching intent has no "kind" extra.
		kind = getIntent().getStringExtra("kind");
		
		okButton = (Button)findViewById(R.id.btnOk);
		cancelButton = (Button)findViewById(R.id.btnCancel);
		
		okButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
	}

	/**
	 * onDestroy
	 */
	@Override
	protected void onDestroy() {
		Logger.debug("PlannerResetDialog", "SmartUninstaller", "onDestroy()");
		super.onDestroy();
	}

	/**
	 * onPause
	 */
	@Override
	protected void onPause() {
		Logger.debug("PlannerResetDialog", "SmartUninstaller", "onPause()");
		super.onPause();
	}

	/**
	 * onResume
	 */
	@Override
	protected void onResume() {
		Logger.debug("PlannerResetDialog", "SmartUninstaller", "onResume()");
		super.onResume();
		
		// 0xffffffff, opaque white, is used for either color when its key is unset.
		titleColor = preferences.getInt("PREFERENCE_WIDGET_COLOR2", 0xffffffff);
		contentColor = preferences.getInt("PREFERENCE_WIDGET_COLOR3", 0xffffffff);
		
		Logger.debug("PlannerResetDialog", "SmartUninstaller", "preferenceColorTitle get: " + titleColor);
		Logger.debug("PlannerResetDialog", "SmartUninstaller", "preferenceColorContent get: " + contentColor);
		
	}

	/**
	 * onStop
	 */
	@Override
	protected void onStop() {
		Logger.debug("PlannerResetDialog", "SmartUninstaller", "onStop()");
		super.onStop();
	}

}
