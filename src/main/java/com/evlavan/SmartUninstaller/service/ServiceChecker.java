package com.evlavan.SmartUninstaller.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import java.util.Calendar;

import l.Logger;

/**
 * Starts a repeating alarm that broadcasts to ServiceReceiverChecker.
 */
public class ServiceChecker extends Service 
{
	@Override
	public IBinder onBind(Intent intent) 
	{
		Logger.info("ServiceChecker", "SAM", "onBind() ");
		return null;
	}

	/**
	 * Schedules a repeating alarm that checks the app usage service every ten minutes.
	 */
	@Override
	public void onCreate() 
	{
		Logger.info("ServiceChecker", "SAM", "onCreate() ");
		AlarmManager alarmMgr1;
		AlarmManager alarmMgr2;
		Calendar cal;
		PendingIntent alarmIntent;
		Intent myIntent;

		alarmMgr1 = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		alarmMgr2 = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

		cal = Calendar.getInstance() ;

		cal.setTimeInMillis(System.currentTimeMillis());
		// The first alarm fires one second from now.
		cal.add(Calendar.SECOND, 1);

		try {
			myIntent = new Intent(getBaseContext(), ServiceReceiverChecker.class);
			// Request code 0 and no flags give the same PendingIntent on each call, so a later
			// call replaces the earlier alarm instead of adding one.
			alarmIntent = PendingIntent.getBroadcast(getBaseContext(), 0, myIntent, 0);

			// Type 0 is a wall-clock alarm that does not wake the device. 600000 ms is ten minutes
			// between checks.
			alarmMgr1.setRepeating(0, cal.getTimeInMillis(), 600000L, alarmIntent);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public boolean onUnbind(Intent intent) 
	{
		Logger.info("ServiceChecker", "SAM", "onUnbind() ");
		return super.onUnbind(intent);
	}
}
