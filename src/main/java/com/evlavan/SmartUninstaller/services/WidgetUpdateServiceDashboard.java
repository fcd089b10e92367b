package com.evlavan.SmartUninstaller.Services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.evlavan.SmartUninstaller.Utils.Logger;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class WidgetUpdateServiceDashboard extends Service {
	/**
	 * Kept from the provider. The refresh uses the service's own context, which is there even
	 * when the alarm starts the service after a process restart, before the provider runs again.
	 */
	private static Context context = null;
	private static int[] appWidgetIds = null;
	private DateFormat timeFormat = SimpleDateFormat.getTimeInstance (
			DateFormat.MEDIUM , Locale.getDefault ( ) );

	public static void setUpdateTarget(Context context, int[] appWidgetIds) {
		WidgetUpdateServiceDashboard.context = context;
		WidgetUpdateServiceDashboard.appWidgetIds = appWidgetIds;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart ( intent , startId );
		SimpleDateFormat simpleFormat = new SimpleDateFormat ( "HHmm" ,
				Locale.KOREA );
		Date curDate = new Date ( System.currentTimeMillis ( ) );
		// The HHmm value is only logged; 09:05 parses to 905.
		int time = Integer.parseInt ( simpleFormat.format ( curDate ) );
		Logger.info ( "WidgetUpdateServiceDashboard" , "SmartUninstaller" ,
				"Onstart: " + time + " ... " + timeFormat.format ( new Date ( ) ) );


		// Refreshes with the service's context; the intent and startId are not used.
		WidgetProviderDashboard.updateViews ( this );

	}
}
