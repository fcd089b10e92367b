/*
 * Broadcast receiver that keeps AppUsageCheckService alive. On each broadcast it asks PackageUtils
 * whether that service is running and logs the result. If the service is not running, it issues a
 * stop and then a start for it.
 */
package com.evlavan.SmartUninstaller.Services;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evlavan.SmartUninstaller.Utils.Logger;
import com.evlavan.SmartUninstaller.Utils.PackageUtils;

public class AlarmReceiverChecker extends BroadcastReceiver {
	ActivityManager activityManager;
	Context context;

	@Override
	public void onReceive(Context context, Intent intent) {
		this.context = context;
		Logger.c("AlarmReceiverChecker", "SmartUninstaller",
				"onReceive() MARKER0930");
		activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);

		if (PackageUtils
				.isServiceRunning(
						context,
						"com.evlavan.SmartUninstaller.Services.AppUsageCheckService")) {
			Logger.c(
					"AlarmReceiverChecker",
					"SmartUninstaller",
					"MARKER0930 - APPRUNCHECKSERVICE LIVE : com.evlavan.SmartUninstaller.Services.AppUsageCheckService");
		} else {
			Logger.c(
					"AlarmReceiverChecker",
					"SmartUninstaller",
					"MARKER0930 - APPRUNCHECKSERVICE UNLIVE : com.evlavan.SmartUninstaller.Services.AppUsageCheckService");
			Logger.c("AlarmReceiverChecker", "SmartUninstaller",
					"stopService() MARKER0930 : 1");
			// Stopping a service that is not running has no effect, so the stop-then-start pair
			// simply starts a fresh instance.
			context.stopService(new Intent(context, AppUsageCheckService.class));
			Logger.c("AlarmReceiverChecker", "SmartUninstaller",
					"startService() MARKER0930 : 1");
			context.startService(new Intent(context, AppUsageCheckService.class));
		}
	}

}
