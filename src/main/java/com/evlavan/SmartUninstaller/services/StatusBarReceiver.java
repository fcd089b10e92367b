/*
 * Posts or removes an ongoing notification with id 0 whose tap opens AppBaseActivity in a new
 * task. At boot it reads the mode and colour inversion from default shared preferences; on the
 * UPDATE_STATUSBAR_INTEGRATION action it takes them from the intent extras. Both paths go through
 * showStatusNotification, and the START_QS action does nothing. The Notification is built once per
 * receiver instance and kept in a field, so later calls change only its tap intent, icon and
 * timestamp.
 */
package com.evlavan.SmartUninstaller.Services;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.widget.RemoteViews;

import com.evlavan.SmartUninstaller.R;
import com.evlavan.SmartUninstaller.Utils.DeviceInfo;

public class StatusBarReceiver extends BroadcastReceiver {

	/**
	 * Built lazily by showStatusNotification; its layout and text colours are set only on the
	 * first call on this instance.
	 */
	private Notification cachedNotification;
	
	private synchronized void showStatusNotification(Context context,
			int presentationMode, boolean inverse) {
        // every mode except 1 shows the app icon and the current time
        boolean noclear = presentationMode != 1;
        
        if (cachedNotification == null) {
        	cachedNotification = new Notification();
			cachedNotification.flags |= Notification.FLAG_ONGOING_EVENT;
			cachedNotification.flags |= Notification.FLAG_NO_CLEAR;
			
			// 디자인될 파일과 연결되는 부분이다...
			final RemoteViews contentView = new RemoteViews(
					context.getPackageName(), R.layout.status_bar_event);
			cachedNotification.contentView = contentView;
			contentView.setImageViewResource(R.id.image1, R.drawable.icon128);
			// The inverse flag is read only while the view is first built, so on a cached
			// notification a changed flag has no effect.
			final int viewColor = inverse ? Color.GREEN : Color.WHITE;
			contentView.setTextColor(R.id.text1, viewColor);
			contentView.setTextColor(R.id.text2, viewColor);
        }
        
        final Intent intent = new Intent();
		intent.setClassName("com.evlavan.SmartUninstaller", "com.evlavan.SmartUninstaller.AppBaseActivity");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		
		cachedNotification.contentIntent = PendingIntent.getActivity(context, 0,
					intent, 0);
		
		// Adjusting notification and sending it
		final NotificationManager notificationManager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
		// Mode 0 cancels id 0, the same id that notify uses. Any other value posts, including the
		// -1 default of the status extra.
		if (presentationMode == 0) {
			notificationManager.cancel(0);
		} else {
			cachedNotification.icon = noclear ? R.drawable.icon128
					: R.drawable.ic_placeholder;
			// In mode 1 the icon is the placeholder and this extreme timestamp stays; in every
			// other mode it is overwritten with the current time.
			cachedNotification.when = DeviceInfo.sdkVersion >= 9? -9223372036854775807L : Long.MAX_VALUE;
			if (noclear) {
				cachedNotification.when = System.currentTimeMillis();
			}
			notificationManager.notify(0, cachedNotification);
		}
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {

		final String action = intent.getAction();
		if (Intent.ACTION_BOOT_COMPLETED.equals(action)) {
			SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
			// The mode is stored as a string. The default "-1" and the value 0 both fail the check
			// below, so a boot never cancels the notification, it can only post it.
			final int statusComInt = Integer.parseInt(sharedPreferences.getString(
					"PREFERENCE_STATUSBAR_INTEGRATION","-1"));
			
			if(statusComInt >0){
				final int appearanceInt = Integer.parseInt(sharedPreferences.getString(
						"PREFERENCE_APPEARANCE", "0"));
				final boolean inversedAppearence = sharedPreferences.getBoolean("PREFERENCE_INVERSE_VIEW_COLOR", false);
				showStatusNotification(context, statusComInt, inversedAppearence);
			}
		}else if ("com.evlavan.SmartUninstaller.UPDATE_STATUSBAR_INTEGRATION".equals(action)) {
			final int state = intent.getIntExtra("status", -1);
			final int appearence = intent.getIntExtra("appearence", 0);
			showStatusNotification(context, state, intent.getBooleanExtra(
						"inversed", false));
		} else if ("com.evlavan.SmartUninstaller.START_QS".equals(action)) {
		}
	}
}
