package com.evlavan.SmartUninstaller.service;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import l.Logger;
import l.SortPreference;

/**
 * Restarts AppUsageCheckService when an alarm finds it not running.
 */
public class ServiceReceiverChecker extends BroadcastReceiver {
	private void startAppService(Context context, int appId) {
		Logger.info("ServiceReceiverChecker", "SAM", "startService() : " + appId);

		try {
			// Only service id 1 is handled; other ids do nothing.
			switch(appId) {
				case 1 :
					Intent startdhistoryIntent = new Intent(context, AppUsageCheckService.class);
					context.startService(startdhistoryIntent);
					break;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private void stopAppService(Context context, int appId) {
		Logger.info("ServiceReceiverChecker", "SAM", "stopService() : " + appId);

		try {
			switch(appId) {
				case 1 :
					Intent stopdhistoryehabIntent = new Intent(context, AppUsageCheckService.class);
					context.stopService(stopdhistoryehabIntent);
					break;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) 
	{
		String AppRunCheckServicePgk;
		ActivityManager manager;
		boolean islive;

		Logger.info("ServiceReceiverChecker", "SAM", "onReceive()");
		manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

		try {
			// This must match the fully qualified name of AppUsageCheckService for the running
			// check to find it.
			AppRunCheckServicePgk = "com.evlavan.SmartUninstaller.service.AppUsageCheckService";

			islive  = SortPreference.isServiceRunning(context,AppRunCheckServicePgk);
			
			// AppRunCheckService
			if (islive == true) {
				Logger.info("ServiceReceiverChecker", "SAM", " - APPRUNCHECKSERVICE "  + "+++++" + " LIVE" + " : " + AppRunCheckServicePgk);
			} else {
				Logger.info("ServiceReceiverChecker", "SAM", " - APPRUNCHECKSERVICE "  + "-----" + " UNLIVE" + " : " + AppRunCheckServicePgk);
				// The service is stopped before it is started, so any stale instance is ended
				// first.
				stopAppService(context, 1);
				startAppService(context, 1);
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
