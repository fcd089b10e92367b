/*
 * Schedules two repeating wall-clock alarms that wake the device, both every 600000 ms (10
 * minutes): one broadcasts to AlarmReceiverChecker and the other, a second later, to
 * AppPlannerReceiver. All the work happens in onCreate, so the alarms are set whenever the service
 * is created, and binding is refused by returning null.
 */
package com.evlavan.SmartUninstaller.Services;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.evlavan.SmartUninstaller.Utils.Logger;

import java.util.Calendar;

public class ServiceChecker extends Service {
	
		@Override
		public IBinder onBind(Intent intent) {
			Logger.debug("ServiceChecker", "SmartUninstaller", "onBind() SORA0930");
			return null;
		}

		@Override
		public void onCreate() {
			Logger.debug("ServiceChecker", "SmartUninstaller", "onCreate() SORA0930");
			
			final AlarmManager alarmManagerChecker = (AlarmManager) getSystemService(ALARM_SERVICE);
			final AlarmManager alarmManagerAppPlanner = (AlarmManager) getSystemService(ALARM_SERVICE);
			
			// Checker alarm: first run after 1 second, then every 10 minutes
			Calendar cal = Calendar.getInstance();
			cal.setTimeInMillis(System.currentTimeMillis());
			cal.add(Calendar.SECOND, 1);	
			
			Intent checkerIntent = new Intent(getBaseContext(), AlarmReceiverChecker.class);
			// Both broadcasts use request code 0, but their target classes differ, so the two
			// PendingIntents are distinct and the second setRepeating does not replace the first;
			// recreating the service replaces each alarm rather than adding another.
			PendingIntent checkerPending = PendingIntent.getBroadcast(getBaseContext(), 0, checkerIntent, 0);
			
			alarmManagerChecker.setRepeating(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), 600000L, checkerPending);
			
			// App planner alarm: first run after 2 seconds, then every 10 minutes
			cal.setTimeInMillis(System.currentTimeMillis());
			cal.add(Calendar.SECOND, 2);
			
			Intent intent = new Intent(getBaseContext(), AppPlannerReceiver.class);
			PendingIntent sender = PendingIntent.getBroadcast(getBaseContext(), 0, intent, 0);
			alarmManagerAppPlanner.setRepeating(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), 600000L, sender);
		}

		@Override
		public boolean onUnbind(Intent intent) {
			Logger.debug("ServiceChecker", "SmartUninstaller", "onUnbind() SORA0930");
			return super.onUnbind(intent);
		}
}
