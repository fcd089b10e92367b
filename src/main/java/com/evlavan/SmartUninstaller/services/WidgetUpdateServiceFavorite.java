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

public class WidgetUpdateServiceFavorite extends Service {
	/**
	 * Kept from onUpdate. The refresh uses the service's own context, which is there even when
	 * the alarm starts the service after a process restart, before onUpdate runs again.
	 */
	private static Context context = null;
	private static int[] appWidgetIds = null;
	private DateFormat timeFormat = SimpleDateFormat.getTimeInstance (
			DateFormat.MEDIUM , Locale.getDefault ( ) );

	public static void setUpdateTarget(Context context, int[] appWidgetIds) {
		WidgetUpdateServiceFavorite.context = context;
		WidgetUpdateServiceFavorite.appWidgetIds = appWidgetIds;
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
		// Used only for logging; 09:05 gives the integer 905, with the leading zero dropped.
		int time = Integer.parseInt ( simpleFormat.format ( curDate ) );
		Logger.info ( "WidgetUpdateServiceFavorite" , "SmartUninstaller" ,
				"Onstart: " + time + " ... " + timeFormat.format ( new Date ( ) ) );

		// Every alarm tick rebuilds all favorite widgets; the stored appWidgetIds are never read.
		WidgetProviderFavorite.refreshWidgets ( this );

	}
}
