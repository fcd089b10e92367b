/*
 * Shows up to eight favorite apps in a home-screen widget and keeps it refreshed on a timer.
 * refreshWidgets reads favorite package names from the app database through loadFavoritePackages,
 * ordered by the user's sort preference. It resolves each name's label and icon with
 * PackageManager, draws each icon to a bitmap, fills numbered slots in one RemoteViews and pushes
 * it to the widget. onUpdate hands the widget IDs to WidgetUpdateServiceFavorite and sets a
 * repeating alarm that starts that service, whose onStart calls refreshWidgets again. onReceive
 * dispatches the broadcast actions itself, including a custom CLICK_RELOAD action that refreshes
 * at once.
 */
package com.evlavan.SmartUninstaller.Services;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.SQLException;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.evlavan.SmartUninstaller.R;
import com.evlavan.SmartUninstaller.Utils.DatabaseHelper;
import com.evlavan.SmartUninstaller.Utils.Logger;
import com.evlavan.SmartUninstaller.Utils.PackageUtils;

import java.util.Calendar;

public class WidgetProviderFavorite extends AppWidgetProvider {
	/**
	 * Used with the literal class suffix to build the AppBaseActivity component in refreshWidgets,
	 * onEnabled and onDisabled.
	 */
	private static final String PACKAGE = "com.evlavan.SmartUninstaller";
	/**
	 * Set by the static refresh path, which takes the preferences and the widget manager from its
	 * own context, as after a process restart it can run before any onUpdate.
	 */
	static PackageManager packageManager;

	/**
	 * When the database query fails, loadFavoritePackages returns null and reading its length
	 * throws NullPointerException. The catch at the end absorbs it, and updateAppWidget is never
	 * reached, so the widget keeps its previous views.
	 */
	public static void refreshWidgets(Context context) {
		Logger.debug ( "WidgetProviderFavorite" , "SmartUninstaller" , "xmlViewParser()" );
		try {
			Intent openIntent = new Intent();
			openIntent.putExtra ( "fromReach" , "WIDGET_FAVORITE" );
			openIntent.addCategory ( "android.intent.category.BROWSABLE" );
			openIntent.addFlags ( Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_SINGLE_TOP
					| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED );
			openIntent.setComponent ( new ComponentName ( PACKAGE , PACKAGE
					+ ".AppBaseActivity" ) );

			// Request code 0 with FLAG_UPDATE_CURRENT: extras take no part in PendingIntent
			// matching, so a later call for the same component reuses the existing PendingIntent
			// and replaces its extras.
			PendingIntent pendingIntent = PendingIntent.getActivity ( context ,
					0 , openIntent , PendingIntent.FLAG_UPDATE_CURRENT );

			RemoteViews views = new RemoteViews ( context.getPackageName ( ) ,
					R.layout.widget_layout_favorite );

			int color2 = PreferenceManager
					.getDefaultSharedPreferences ( context )
					.getInt ( "PREFERENCE_WIDGET_COLOR2" , -1 );
			Logger.info ( "WidgetProviderFavorite" , "SmartUninstaller" ,
					"color2 : " + color2 );

			ComponentName componentName = new ComponentName ( context ,
					WidgetProviderFavorite.class );

			// Clicks anywhere on the root layout open AppBaseActivity; the icon and text views of
			// each slot get their own per-app handlers in the loop below.
			views.setOnClickPendingIntent ( R.id.LinearLayout01 , pendingIntent );

			// Select packageName.
			String[] packageName = loadFavoritePackages ( context );
			// Not capped at the slot count; the loop below decides how many entries are shown.
			int size = packageName.length;
			String[] packageNames = new String[size];
			Bitmap[] icons = new Bitmap[size];
			String[] applicationName = new String[size];

			Drawable icon = null;
			for ( int i = 0 ; i < size ; i++ ) {
				packageNames[i] = packageName[i];
				try {
					// Each iteration assigns the shared static field from the context before it is
					// used.
					packageManager = context.getPackageManager ( );
					PackageInfo androidPackageInfo = packageManager
							.getPackageInfo ( packageNames[i] , 0 );
					// loadLabel returns a CharSequence; appending "" turns it into a String.
					applicationName[i] = androidPackageInfo.applicationInfo
							.loadLabel ( packageManager ) + "";
					icon = androidPackageInfo.applicationInfo
							.loadIcon ( packageManager );

					String packageName2 = packageNames[i];
					String mainActivity = PackageUtils
							.getMainActivity ( context , packageName2 );

					Intent intent = new Intent ( );
					intent.addCategory ( "android.intent.category.BROWSABLE" );
					intent.setComponent ( new ComponentName ( packageName2 ,
							mainActivity ) );
					// Overwrites the shared pendingIntent with one that launches this package's
					// main activity. Each favorite gets a distinct PendingIntent despite request
					// code 0 because the component differs.
					pendingIntent = PendingIntent.getActivity ( context , 0 ,
							intent , PendingIntent.FLAG_UPDATE_CURRENT );

				} catch ( PackageManager.NameNotFoundException e ) {
					// On a failed lookup, pendingIntent is not reassigned, so this slot reuses the
					// previous slot's app intent, or the AppBaseActivity intent when i is 0.
					applicationName[i] = "Unknown application name";
					icon = context.getResources ( ).getDrawable (
							R.drawable.ic_launcher );
					e.printStackTrace ( );
				}

				// Drawn onto a bitmap, so adaptive and vector icons work as well as bitmap ones.
				Bitmap bitmap = Bitmap.createBitmap ( icon.getIntrinsicWidth ( ) ,
						icon.getIntrinsicHeight ( ) , Bitmap.Config.ARGB_8888 );
				icon.setBounds ( 0 , 0 , bitmap.getWidth ( ) , bitmap.getHeight ( ) );
				icon.draw ( new Canvas ( bitmap ) );
				icons[i] = bitmap;
				// Index i fills the slot numbered i + 1, e.g. i = 3 sets widget_icon_04 and
				// widget_text_04; indexes from 8 up match no slot, so their bitmaps are drawn but
				// never shown.
				if ( i == 0 ) {
					views.setImageViewBitmap ( R.id.widget_icon_01 , bitmap );
					views.setTextViewText ( R.id.widget_text_01 ,
							applicationName[i] + "" );
					views.setOnClickPendingIntent ( R.id.widget_icon_01 ,
							pendingIntent );
					views.setOnClickPendingIntent ( R.id.widget_text_01 ,
							pendingIntent );
				}
				if ( i == 1 ) {
					views.setImageViewBitmap ( R.id.widget_icon_02 , bitmap );
					views.setTextViewText ( R.id.widget_text_02 ,
							applicationName[i] + "" );
					views.setOnClickPendingIntent ( R.id.widget_icon_02 ,
							pendingIntent );
					views.setOnClickPendingIntent ( R.id.widget_text_02 ,
							pendingIntent );
				}
				if ( i == 2 ) {
					views.setImageViewBitmap ( R.id.widget_icon_03 , bitmap );
					views.setTextViewText ( R.id.widget_text_03 ,
							applicationName[i] + "" );
					views.setOnClickPendingIntent ( R.id.widget_icon_03 ,
							pendingIntent );
					views.setOnClickPendingIntent ( R.id.widget_text_03 ,
							pendingIntent );
				}
				if ( i == 3 ) {
					views.setImageViewBitmap ( R.id.widget_icon_04 , bitmap );
					views.setTextViewText ( R.id.widget_text_04 ,
							applicationName[i] + "" );
					views.setOnClickPendingIntent ( R.id.widget_icon_04 ,
							pendingIntent );
					views.setOnClickPendingIntent ( R.id.widget_text_04 ,
							pendingIntent );
				}
				if ( i == 4 ) {
					views.setImageViewBitmap ( R.id.widget_icon_05 , bitmap );
					views.setTextViewText ( R.id.widget_text_05 ,
							applicationName[i] + "" );
					views.setOnClickPendingIntent ( R.id.widget_icon_05 ,
							pendingIntent );
					views.setOnClickPendingIntent ( R.id.widget_text_05 ,
							pendingIntent );
				}
				if ( i == 5 ) {
					views.setImageViewBitmap ( R.id.widget_icon_06 , bitmap );
					views.setTextViewText ( R.id.widget_text_06 ,
							applicationName[i] + "" );
					views.setOnClickPendingIntent ( R.id.widget_icon_06 ,
							pendingIntent );
					views.setOnClickPendingIntent ( R.id.widget_text_06 ,
							pendingIntent );
				}
				if ( i == 6 ) {
					views.setImageViewBitmap ( R.id.widget_icon_07 , bitmap );
					views.setTextViewText ( R.id.widget_text_07 ,
							applicationName[i] + "" );
					views.setOnClickPendingIntent ( R.id.widget_icon_07 ,
							pendingIntent );
					views.setOnClickPendingIntent ( R.id.widget_text_07 ,
							pendingIntent );
				}
				if ( i == 7 ) {
					views.setImageViewBitmap ( R.id.widget_icon_08 , bitmap );
					views.setTextViewText ( R.id.widget_text_08 ,
							applicationName[i] + "" );
					views.setOnClickPendingIntent ( R.id.widget_icon_08 ,
							pendingIntent );
					views.setOnClickPendingIntent ( R.id.widget_text_08 ,
							pendingIntent );
				}
				packageNames[i] = "";
				icons[i] = null;
				applicationName[i] = "";
				// Runs after index 8 has been processed, so at most nine packages are resolved.
				// For example, with 12 favorites, indexes 0 to 8 are looked up and only 0 to 7 are
				// displayed.
				if ( i == 8 ) {
					break;
				}
			}

			// Updating by ComponentName sends the same views to every placed instance of this
			// provider. The whole view set is replaced, so slots past the favorite count show the
			// layout's defaults.
			AppWidgetManager.getInstance ( context ).updateAppWidget ( componentName , views );
			return;

		} catch ( NullPointerException e ) {
			e.printStackTrace ( );
		}
	}

	/**
	 * Sets the same enabled state as onEnabled, so AppBaseActivity stays enabled whether the first
	 * widget is added or the last one removed; DONT_KILL_APP keeps the app's process running
	 * during the change.
	 */
	@Override
	public void onDisabled(Context context) {
		Logger.info ( "WidgetProviderFavorite" , "SmartUninstaller" ,
				"AppWidgetProvider onDisabled" );
		PackageManager pkgmgr = context.getPackageManager ( );
		ComponentName appComp = new ComponentName ( PACKAGE , PACKAGE
				+ ".AppBaseActivity" );

		pkgmgr.setComponentEnabledSetting ( appComp ,
				PackageManager.COMPONENT_ENABLED_STATE_ENABLED ,
				PackageManager.DONT_KILL_APP );
	}

	@Override
	public void onEnabled(Context context) {
		Logger.info ( "WidgetProviderFavorite" , "SmartUninstaller" ,
				"AppWidgetProvider onEnabled" );
		PackageManager pkgmgr = context.getPackageManager ( );
		ComponentName appComp = new ComponentName ( PACKAGE , PACKAGE
				+ ".AppBaseActivity" );

		pkgmgr.setComponentEnabledSetting ( appComp ,
				PackageManager.COMPONENT_ENABLED_STATE_ENABLED ,
				PackageManager.DONT_KILL_APP );
	}

	/* Update Methods */
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction ( );
		Logger.debug ( "WidgetProviderFavorite" , "SmartUninstaller" , "onReceive()" );
		// Shows a toast, then refreshes synchronously on the receiver's thread instead of waiting
		// for the alarm.
		if ( action.equals ( "CLICK_RELOAD" ) ) {
			Logger.debug ( "WidgetProviderFavorite" , "SmartUninstaller" ,
					"ACTION_CLICK_RELOAD" );
			Toast toast = Toast.makeText ( context , "Data Collecting" ,
					Toast.LENGTH_SHORT );
			toast.show ( );
			refreshWidgets ( context );

		} else if ( AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals ( action ) ) {
			Logger.debug ( "WidgetProviderFavorite" , "SmartUninstaller" ,
					"ACTION_APPWIDGET_UPDATE" );
			Bundle extras = intent.getExtras ( );
			if ( extras != null ) {
				int[] appWidgetIds = extras
						.getIntArray ( AppWidgetManager.EXTRA_APPWIDGET_IDS );
				if ( ( appWidgetIds != null ) && ( appWidgetIds.length > 0 ) ) {
					this.onUpdate ( context , AppWidgetManager
							.getInstance ( context ) , appWidgetIds );
				}
			}
		} else if ( AppWidgetManager.ACTION_APPWIDGET_DELETED.equals ( action ) ) {
			Logger.debug ( "WidgetProviderFavorite" , "SmartUninstaller" ,
					"ACTION_APPWIDGET_DELETED" );
			Bundle extras = intent.getExtras ( );
			// A missing extra yields INVALID_APPWIDGET_ID, which skips onDeleted; otherwise the
			// single ID is wrapped in the array onDeleted expects.
			int appWidgetId = extras.getInt (
					AppWidgetManager.EXTRA_APPWIDGET_ID ,
					AppWidgetManager.INVALID_APPWIDGET_ID );
			if ( appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID ) {
				this.onDeleted ( context , new int[] { appWidgetId } );
			}
		} else if ( AppWidgetManager.ACTION_APPWIDGET_ENABLED.equals ( action ) ) {
			Logger.debug ( "WidgetProviderFavorite" , "SmartUninstaller" ,
					"ACTION_APPWIDGET_ENABLED" );
			this.onEnabled ( context );
		} else if ( AppWidgetManager.ACTION_APPWIDGET_DISABLED.equals ( action ) ) {
			Logger.debug ( "WidgetProviderFavorite" , "SmartUninstaller" ,
					"ACTION_APPWIDGET_DISABLED" );
			this.onDisabled ( context );
		} else {
			// Every other action goes to the base class's standard dispatch.
			super.onReceive ( context , intent );
		}
	}

	@Override
	public void onUpdate(Context context , AppWidgetManager appWidgetManager ,
			int[] appWidgetIds) {
		Logger.info ( "WidgetProviderFavorite" , "SmartUninstaller" ,
				"onUpdate()" );
		super.onUpdate ( context , appWidgetManager , appWidgetIds );

		// Falls back to every ID of this provider; the path from onReceive always passes a
		// non-empty array.
		if ( appWidgetIds == null ) {
			ComponentName provider = new ComponentName ( context ,
					WidgetProviderFavorite.class );
			appWidgetIds = appWidgetManager.getAppWidgetIds ( provider );
		}

		if ( appWidgetIds == null ) {
			Logger.debug ( "WidgetProviderFavorite" , "SmartUninstaller" ,
					"onUpdate appwidgetIds is null" );
			return;
		} else {
			// Gives the service its context and IDs before the alarm is set, so they are in place
			// when the first start arrives.
			WidgetUpdateServiceFavorite.setUpdateTarget ( context ,
					appWidgetIds );
			Logger.debug ( "WidgetProviderFavorite" , "SmartUninstaller" ,
					"StartUpdate()" );

			Intent serviceIntent = new Intent ( context ,
					WidgetUpdateServiceFavorite.class );
			// The same service intent and request code every time yield the same PendingIntent, so
			// setRepeating replaces the earlier alarm rather than adding another.
			PendingIntent pending = PendingIntent
					.getService ( context , 0 , serviceIntent ,
							PendingIntent.FLAG_UPDATE_CURRENT );
			if ( pending == null ) {
				Logger.debug ( "WidgetProviderFavorite" , "SmartUninstaller" ,
						"pendingIntent is null" );
			} else {
				Logger.debug ( "WidgetProviderFavorite" , "SmartUninstaller" ,
						"pendingIntent is not null" );
			}
			// The first trigger is now, so the service starts at once and then after each
			// interval.
			Calendar cal = Calendar.getInstance ( );
			AlarmManager mgr = ( AlarmManager ) context
					.getSystemService ( Context.ALARM_SERVICE );

			// The value is a string of milliseconds; the default 600000 is ten minutes. A value
			// that is not a decimal int makes parseInt throw NumberFormatException, which escapes
			// onUpdate.
			String preferenceWidgetRefreshTime = PreferenceManager
					.getDefaultSharedPreferences ( context )
					.getString ( "PREFERENCE_WIDGET_REFRESH_TIME" ,
							"600000" );
			Logger.debug ( "WidgetProviderFavorite" , "SmartUninstaller" ,
					"preferenceWidgetRefreshTime : "
							+ preferenceWidgetRefreshTime );

			int setInterVal = Integer.parseInt ( preferenceWidgetRefreshTime );

			// RTC does not wake the device; an alarm that falls due while it sleeps is delivered
			// when it next wakes.
			mgr.setRepeating ( AlarmManager.RTC , cal.getTimeInMillis ( ) ,
					setInterVal , pending );
		}
	}

	/**
	 * Returns the favorites' package names in the preferred sort order, or null if the query
	 * throws before the array is allocated.
	 */
	private static String[] loadFavoritePackages(Context context) {
		String[] packageNames = null;

		DatabaseHelper appListDbHelper = null;
		try {
			appListDbHelper = new DatabaseHelper ( context );
			// A failure here is only logged; the query below goes through the static
			// DatabaseHelper.query, not this instance.
			appListDbHelper.open ( );
		} catch ( Exception e ) {
			e.printStackTrace ( );
		}

		try {
			String userSortedMode = PreferenceManager.getDefaultSharedPreferences ( context )
					.getString ( "PREFERENCE_APP_SORT" , "NA" );
			// The converted value is passed as the last argument of the query below.
			userSortedMode = PackageUtils.getSortOrder ( userSortedMode );

			Cursor cursor = null;
			// The subquery's GROUP BY collapses duplicate favorite rows. Each matching tb_app_list
			// row still appears once per row of its own, so a package with two app-list rows would
			// be listed twice.
			String condition = "PACKAGE_NAME in (  \tselect PACKAGE_NAME\tfrom tb_favorite_app_list \tgroup by PACKAGE_NAME ) ";
			cursor = DatabaseHelper.query ( "tb_app_list" ,
					new String[] { "_id" , "PACKAGE_NAME" ,
							"MAIN_ACTIVITY" ,
							"APP_NAME" , "APP_VERSION" ,
							"APP_SOURCE_DIR" ,
							"APP_DATA_DIR" ,
							"APP_SIZE" ,
							"INSTALLED_DATE" ,
							"IS_PRELOAD" } ,
							condition , userSortedMode );

			// On an empty result, isAfterLast is already true, so the loop does not run and an
			// empty array is returned; the widget then shows layout defaults.
			cursor.moveToFirst ( );
			packageNames = new String[cursor.getCount ( )];

			int index = 0;
			while ( cursor.isAfterLast ( ) == false ) {

				// Column 1 is PACKAGE_NAME by its position in the projection above.
				packageNames[index] = cursor.getString ( 1 );
				Logger.info ( "WidgetProviderFavorite" , "SmartUninstaller" ,
						"packageName : " + packageNames[index] );
				cursor.moveToNext ( );
				index++;
			}

			if ( cursor != null ) {
				cursor.close ( );
			}
			if ( appListDbHelper != null ) {
				appListDbHelper.close ( );
			}

		} catch ( SQLException e ) {
			e.printStackTrace ( );
		} catch ( Exception e ) {
			e.printStackTrace ( );
		}

		return packageNames;
	}
}
