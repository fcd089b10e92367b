/*
 * Handles battery-change broadcasts by reading level, status and temperature from the intent and
 * caching them in the default shared preferences. The stored level and status are read first, and
 * the new values are written only when one of them differs, with the replaced values kept under
 * the KEY_PREV_ keys. Any exception, including a null action, is caught and only logged.
 */
package com.evlavan.SmartUninstaller.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.BatteryManager;

import androidx.preference.PreferenceManager;

import java.text.NumberFormat;

import util.Logger;

/**
 * Battery Info Receiver : stores battery level, status and temperature on ACTION_BATTERY_CHANGED
 */
public class BatteryInfoReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Logger.debug("BatteryInfoReceiver", "SAM", "onReceive() >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> ");

		try {
			String action = intent.getAction();
			Logger.debug("BatteryInfoReceiver", "SAM", "onReceive() action : "+action);
			// Any other action is ignored; a null action makes equals throw, and the outer catch
			// logs it.
			if(action.equals(Intent.ACTION_BATTERY_CHANGED)) {
				SharedPreferences sharedPreferences =  PreferenceManager.getDefaultSharedPreferences(context);
				if(sharedPreferences != null) {
					// get last data
					int lastLevel = sharedPreferences.getInt("BATWIDG_LEVEL", -1);
					// -1 marks that nothing is stored yet, so the first broadcast whose level or
					// status is not -1 always counts as a change.
					int lastStatus = sharedPreferences.getInt("BATWIDG_CHARGING", -1);
					// update
					int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
					// Status falls back to BATTERY_STATUS_UNKNOWN and level to 0 when the extras
					// are missing.
					int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
					String currentTemperature = "n/a";
					String currentTemperatureF = "n/a";
					try {
						// getNumberInstance follows the default locale, so the decimal separator
						// can be a comma, giving 28,7 rather than 28.7.
						NumberFormat numberFormat = NumberFormat.getNumberInstance();
						// Tenths of a degree are converted keeping the fraction, e.g. 287 tenths
						// gives 28.7, before the Celsius sign is appended.
						currentTemperature = numberFormat.format(intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10.0)+ (char) 0x2103;
						// Uses the full Celsius value, so 287 gives 28.7 * 1.8 + 32 = 83.66
						// Fahrenheit.
						currentTemperatureF = numberFormat.format((intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10.0 * 1.8) + 32)+ (char) 0x2109;
					} catch (Exception e) {
						// temperatures not formatted keep "n/a"
					}
					Logger.debug("BatteryInfoReceiver", "SAM", "onReceive() currentLevel : "+level); 
					Logger.debug("BatteryInfoReceiver", "SAM", "onReceive() currentStatus : "+status);  
					Logger.debug("BatteryInfoReceiver", "SAM", "onReceive() currentTemperature : "+currentTemperature);   
					Logger.debug("BatteryInfoReceiver", "SAM", "onReceive() currentTemperatureF : "+currentTemperatureF);   
					
					// A temperature change alone does not trigger a write, so the stored
					// temperature strings can lag behind the real temperature.
					if(lastLevel != level || lastStatus != status) { 
						SharedPreferences.Editor editor = sharedPreferences.edit();
						editor.putInt("BATWIDG_LEVEL", level);
						editor.putInt("BATWIDG_CHARGING", status);
						// The replaced level and status are saved alongside the new ones; on the
						// first write both are -1.
						editor.putInt("KEY_PREV_LEVEL", lastLevel);
						editor.putInt("KEY_PREV_STATUS", lastStatus);
						// The temperature strings saved here are the ones just computed from this
						// broadcast.
						editor.putString("KEY_PREV_TEMP", currentTemperature);
						editor.putString("KEY_PREV_TEMPF", currentTemperatureF);
						// EXTRA_SCALE is the maximum level, with 100 assumed when absent, so level
						// divided by scale gives the charge fraction.
						editor.putInt("KEY_SCALE", intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100));
						editor.commit();
					} 	
				} // end if
			} // end if
		} catch(Exception ex) {
			// Only a fixed message is logged; the exception itself is discarded and nothing is
			// written.
			Logger.debug("BatteryInfoReceiver", "SAM", "BatteryInfo Exception"); 
		}
	}
	
}
