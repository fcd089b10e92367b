/*
 * Draws a home-screen widget with six shortcut slots filled from the most recently favorited apps.
 * Each filled slot launches its app, and the rest of the widget opens AppManagerActivity.
 * onReceive forwards a non-empty widget id array to onUpdate, which redraws every instance of this
 * provider through displayWidget. displayWidget resets all slots and reads package names from
 * getFavoritePackNameList2. It then looks up each name's label and icon through the
 * PackageManager, converts the icon with drawableToBitmap, and wires a launch intent to each slot.
 */
package com.evlavan.SmartUninstaller.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.SQLException;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.BaseBundle;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.core.content.res.ResourcesCompat;
import androidx.preference.PreferenceManager;

import com.evlavan.SmartUninstaller.AppManagerActivity;
import com.evlavan.SmartUninstaller.R;

import database.AppDatabase;

import utils.AppInfoHelper;
import utils.Logger;

public class WidgetProvider08 extends AppWidgetProvider {
    SharedPreferences preferences;
    static PackageManager packageManager;
	static Context appContext;

    /**
     * Draws the drawable onto a new ARGB_8888 bitmap at its intrinsic size. This lets RemoteViews
     * carry the icon as a bitmap, whatever drawable type the package manager returned.
     */
    private static Bitmap drawableToBitmap(Drawable drawable) {
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);

        return bitmap;
    }
    
	/**
	 * Returns at most ten package names, newest first. It returns an empty array when there are no
	 * rows, and null if the query throws, since retPackageName is assigned only after the query
	 * succeeds.
	 */
	public static String[] getFavoritePackNameList2 (Context context) {
    	String tag = "getFavoritePackNameList()";
    	Logger.debug("WidgetProvider08", "SAM", tag);
		String retPackageName[] = null;
    	try
    	{
    		AppDatabase mDatabaseControl = AppDatabase.getInstance(context);
			
			StringBuilder mStatement = new StringBuilder();
	 	   	// The join keeps only favorites whose package also appears in tb_app_list. Grouping by
	 	   	// package with max(REG_DATE) yields one row per package, ordered by its latest
	 	   	// registration.
	 	   	mStatement.append(" select a.PACKAGE_NAME,  max(a.REG_DATE) REG_DATE from tb_favorite_app_list a INNER JOIN tb_app_list b on a.PACKAGE_NAME =  b.PACKAGE_NAME group by a.PACKAGE_NAME order by REG_DATE desc  limit 10 ");
	 	   	Logger.debug("WidgetProvider08","SAM"," getPlannerPackageNameList() - sql : " + mStatement);
	 	    
	 	    Cursor mCursor = mDatabaseControl.query("WidgetProvider08",mStatement.toString(), null);

	 	    Logger.debug("WidgetProvider08","SAM","BackgroundJob mCursor.getCount() :" + mCursor.getCount());
	 	    
	 	    // On an empty cursor moveToFirst fails and isAfterLast is already true, so the loop is
	 	    // skipped and the array keeps length 0.
	 	    mCursor.moveToFirst();
    	    retPackageName = new String[mCursor.getCount()];
	 	    
		    int nIndex = 0;
		    while (!mCursor.isAfterLast()) {
		    	retPackageName[nIndex] = mCursor.getString(0);

				Logger.debug("WidgetProvider08", "SAM", "packageName : " + retPackageName[nIndex]);

				mCursor.moveToNext();
				nIndex++;
		    }
		    mCursor.close();
    	}
        catch (SQLException e) 
        {
        	e.printStackTrace();
        }    
        catch (Exception e)
        {
        	e.printStackTrace();
        }
        
        return retPackageName;
    }
    
    /**
     * Builds one RemoteViews and pushes it to all instances by ComponentName, so appWidgetId does
     * not change the result. A NullPointerException thrown anywhere inside, including from a null
     * favorites array, is caught, and then no update is sent.
     */
    public static void displayWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
    	String tag = "widgetDisplay()";
    	Logger.debug("WidgetProvider08", "SAM", tag);
    	
    	try
    	{
			// Construct the RemoteViews object
			Intent launchIntent = new Intent(context, AppManagerActivity.class);
			launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			launchIntent.putExtra("INTENT_KIND", "HOME_WIDGET_08");
			PendingIntent launchPendingIntent = null;
			// From Android 12 a PendingIntent must declare its mutability. Request code 1008 is
			// shared by every PendingIntent this widget builds.
			if (Build.VERSION.SDK_INT >=  Build.VERSION_CODES.S) { //Android 12
				launchPendingIntent = PendingIntent.getActivity(context,1008, launchIntent, PendingIntent.FLAG_MUTABLE);
			}
			else {
				launchPendingIntent = PendingIntent.getActivity(context,1008, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			}
			RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.home_widget08_layout);
			ComponentName thisWidget = new ComponentName(context, WidgetProvider08.class);

			SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
			int mColor2 =  sharedPreferences.getInt("PREFERENCE_WIDGET_COLOR2", Color.WHITE);

			Logger.debug("WidgetProvider08", "SAM", "color2 : " + mColor2);

			views.setOnClickPendingIntent(R.id.root_layout, launchPendingIntent);

			// Every slot is first reset to the placeholder image, an empty name and the
			// app-manager launch. Slots that get no favorite keep this state after the loop.
			views.setOnClickPendingIntent(R.id.svc08_apply1_button, launchPendingIntent);
			views.setImageViewResource(R.id.svc08_apply1_icon, R.drawable.widget_no_image);
			views.setTextViewText(R.id.svc08_apply1_name, "");

			views.setOnClickPendingIntent(R.id.svc08_apply2_button, launchPendingIntent);
			views.setImageViewResource(R.id.svc08_apply2_icon, R.drawable.widget_no_image);
			views.setTextViewText(R.id.svc08_apply2_name, "");
			
			views.setOnClickPendingIntent(R.id.svc08_apply3_button, launchPendingIntent);
			views.setImageViewResource(R.id.svc08_apply3_icon, R.drawable.widget_no_image);
			views.setTextViewText(R.id.svc08_apply3_name, "");

			views.setOnClickPendingIntent(R.id.svc08_apply4_button, launchPendingIntent);
			views.setImageViewResource(R.id.svc08_apply4_icon, R.drawable.widget_no_image);
			views.setTextViewText(R.id.svc08_apply4_name, "");

			views.setOnClickPendingIntent(R.id.svc08_apply5_button, launchPendingIntent);
			views.setImageViewResource(R.id.svc08_apply5_icon, R.drawable.widget_no_image);
			views.setTextViewText(R.id.svc08_apply5_name, "");

			views.setOnClickPendingIntent(R.id.svc08_apply6_button, launchPendingIntent);
			views.setImageViewResource(R.id.svc08_apply6_icon, R.drawable.widget_no_image);
			views.setTextViewText(R.id.svc08_apply6_name, "");

			String[] favoriteList = getFavoritePackNameList2(context);

			String[] pname = new String[favoriteList.length];
			Drawable[] pname_icon = new Drawable[favoriteList.length];
			String[] pname_label = new String[favoriteList.length];
			
			for( int i=0; i<favoriteList.length; i++ ) {
				pname[i] = favoriteList[i];
			    try {
					PackageInfo packageInfo = null;
					// A package that cannot be found gets the label "Unknown application name" and
					// the no_image_x2 drawable, so its slot is still filled.
					packageManager = context.getPackageManager();
					
					packageInfo = packageManager.getPackageInfo(pname[i], 0);
		            pname_label[i] = String.valueOf(packageInfo.applicationInfo.loadLabel(packageManager));
		            pname_icon[i] = packageInfo.applicationInfo.loadIcon(packageManager);
				} catch(PackageManager.NameNotFoundException e) {
		            pname_label[i] = "Unknown application name";
		            pname_icon[i] = ResourcesCompat.getDrawable(context.getResources(), R.drawable.no_image_x2, context.getTheme());

		            e.printStackTrace();
		    	} catch (Exception e) {
		            pname_label[i] = "Unknown application name";
		            pname_icon[i] = ResourcesCompat.getDrawable(context.getResources(), R.drawable.no_image_x2, context.getTheme());

		            e.printStackTrace();
				}
				// Switches to the activity defined
				String packageName = pname[i];
				// The launch intent names the activity explicitly. Because all slots share one
				// request code, their PendingIntents stay separate only through their differing
				// components. Below Android 12, FLAG_UPDATE_CURRENT refreshes an existing matching
				// PendingIntent instead of creating a new one.
				String classNameString = AppInfoHelper.getActivityName(context, packageName);
				
				Intent launchActivityIntent = new Intent();
				launchActivityIntent.setClassName(packageName, classNameString);
				launchActivityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

				PendingIntent launchActivityPendingIntent = null;
				if (Build.VERSION.SDK_INT >=  Build.VERSION_CODES.S) { //Android 12
					launchActivityPendingIntent = PendingIntent.getActivity(context,1008, launchActivityIntent, PendingIntent.FLAG_MUTABLE);
				}
				else {
					launchActivityPendingIntent = PendingIntent.getActivity(context,1008, launchActivityIntent, PendingIntent.FLAG_UPDATE_CURRENT);
				}
				// Icons are scaled to 50 by 50 pixels with filtering, so every slot carries a
				// bitmap of the same size.
				Bitmap pname_bitmap = Bitmap.createScaledBitmap(drawableToBitmap(pname_icon[i]), 50, 50, true);

				// Index i fills slot i+1. The query can return up to ten names, but only indices 0
				// to 5 have slots, and the loop stops after index 6.
				if (i == 0) {
					views.setImageViewBitmap(R.id.svc08_apply1_icon, pname_bitmap);
					views.setTextViewText(R.id.svc08_apply1_name, "" + pname_label[i]);
					views.setOnClickPendingIntent(R.id.svc08_apply1_button, launchActivityPendingIntent);
				}
				if (i == 1) {
					views.setImageViewBitmap(R.id.svc08_apply2_icon, pname_bitmap);
					views.setTextViewText(R.id.svc08_apply2_name, "" + pname_label[i]);
					views.setOnClickPendingIntent(R.id.svc08_apply2_button, launchActivityPendingIntent);
				}
				if (i == 2) {
					views.setImageViewBitmap(R.id.svc08_apply3_icon, pname_bitmap);
					views.setTextViewText(R.id.svc08_apply3_name, "" + pname_label[i]);
					views.setOnClickPendingIntent(R.id.svc08_apply3_button, launchActivityPendingIntent);
				}
				if (i == 3) {
					views.setImageViewBitmap(R.id.svc08_apply4_icon, pname_bitmap);
					views.setTextViewText(R.id.svc08_apply4_name, "" + pname_label[i]);
					views.setOnClickPendingIntent(R.id.svc08_apply4_button, launchActivityPendingIntent);
				}
				if (i == 4) {
					views.setImageViewBitmap(R.id.svc08_apply5_icon, pname_bitmap);
					views.setTextViewText(R.id.svc08_apply5_name, "" + pname_label[i]);
					views.setOnClickPendingIntent(R.id.svc08_apply5_button, launchActivityPendingIntent);
				}
				if (i == 5) {
					views.setImageViewBitmap(R.id.svc08_apply6_icon, pname_bitmap);
					views.setTextViewText(R.id.svc08_apply6_name, "" + pname_label[i]);
					views.setOnClickPendingIntent(R.id.svc08_apply6_button, launchActivityPendingIntent);
				}

				// Clearing the entries drops the reference to each drawable once its bitmap is in
				// the views.
				pname[i] = "";
				pname_icon[i] = null;
				pname_label[i] = "";

				if (i==6) break;
			}

			// Instruct the widget manager to update the widget
			appWidgetManager.updateAppWidget(thisWidget, views);
    	}
    	catch (NullPointerException e)
    	{
    		e.printStackTrace();
    	}
    }
    
    @Override
    public void onDisabled(Context context) {
    	String tag = "onDisabled()";
    	Logger.debug("WidgetProvider08", "SAM", tag);
    }
    
	@Override
	public void onEnabled(Context context) {
    	String tag = "onEnabled()";
    	Logger.debug("WidgetProvider08", "SAM", tag);
 	}

	@Override
    public void onReceive(Context context, Intent intent) {
		// super.onReceive is never called, so the base class never dispatches to onEnabled,
		// onDisabled or onUpdate. The only route to a redraw is the id array check below.
		try {
			appContext = context;
	    	String tag = "onReceive()";
	    	Logger.info("WidgetProvider08","SAM",tag + " - action : " + intent.getAction());		
	    	
	    	BaseBundle extras = intent.getExtras();
			Logger.info("WidgetProvider08","SAM",tag + " - extras : " + extras);
			
			if (extras != null)
			{
			    int[] appWidgetIds = extras.getIntArray(AppWidgetManager.EXTRA_APPWIDGET_IDS);
			    // Any action that carries a non-empty EXTRA_APPWIDGET_IDS array triggers a full
			    // redraw.
			    if (appWidgetIds != null && appWidgetIds.length > 0)
			    {
	   			     this.onUpdate(context, AppWidgetManager.getInstance(context), appWidgetIds);
			    }
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
    
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
    	String tag = "onUpdate()";
    	Logger.debug("WidgetProvider08", "SAM", tag);
    	
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        
    	WidgetProvider08.appContext = context;

        try {
			// The ids passed in are replaced by every id bound to this provider. The whole set
			// then receives the same views, because displayWidget updates by ComponentName.
			appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, getClass()));
			 // Get all ids
			 for (int i=0; i<appWidgetIds.length; i++) {
				 displayWidget(context, appWidgetManager, appWidgetIds[i]);
			 }
        } catch (Exception e) {
			e.printStackTrace();
		}

		preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }
}
