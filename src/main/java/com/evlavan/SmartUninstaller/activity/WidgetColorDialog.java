/*
 * Offers a grid of color swatches and saves the tapped color as the widget's title or content
 * color in the default shared preferences. The caller chooses which of the two through the "kind"
 * intent extra, read in onCreate. onResume paints every swatch and attaches the click listener, so
 * swatches respond only after the screen has resumed. A tap maps the button id to a fixed int,
 * writes it with savePreferenceColor2 and closes the screen.
 */
package com.evlavan.SmartUninstaller.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.PaintDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import com.evlavan.SmartUninstaller.R;

import util.Logger;

/**
 * Activity for selecting a color for widget
 */
public class WidgetColorDialog extends Activity implements View.OnClickListener { 
	
	/**
	 * Application context captured at the end of onCreate.
	 */
	Context appContext;
	
	private Button swatch01;  
	private Button swatch02;
	private Button swatch03;  
	private Button swatch04;
	private Button swatch05;  
	private Button swatch06;
	private Button swatch07;  
	private Button swatch08;
	private Button swatch09;  
	private Button swatch10;  
	private Button swatch11;  
	private Button swatch12;  
	private Button swatch14;  
	private Button swatch15;  
	private Button swatch16;  
	private Button swatch17;   
	 
	SharedPreferences preferences; 
	/**
	 * Stored title color, reloaded on every resume with white as the default.
	 */
	int titleColor;
	/**
	 * Stored content color, reloaded on every resume with white as the default.
	 */
	int contentColor;
	/**
	 * Value of the "kind" extra; it decides which preference key a saved color goes to.
	 */
	String kind; 
	
	/**
	 * Writes color to PREFERENCE_WIDGET_COLOR2 when kind is exactly "widget_color_title" and to
	 * PREFERENCE_WIDGET_COLOR3 for any other value; kind must be non-null, since calling equals on
	 * a null kind throws NullPointerException.
	 */
	private void savePreferenceColor2(int color) {
		
		Logger.debug("WidgetColorDialog", "SAM", "savePreferenceColor() color : "+color);
		Logger.debug("WidgetColorDialog", "SAM", "savePreferenceColor() kind : "+kind);
		
		SharedPreferences.Editor editor = preferences.edit();
		if(kind.equals("widget_color_title")) {
			editor.putInt("PREFERENCE_WIDGET_COLOR2", color); 
		} else {
			editor.putInt("PREFERENCE_WIDGET_COLOR3", color); 
		}   
		// commit writes synchronously, so the value is stored before the caller finishes the
		// activity.
		editor.commit();
		
	}
	  
	/**
	 * Fills a rounded square with the given color and shows it on both sides of the button text.
	 */
	private void styleSwatch(TextView tv, int color) {

	    ShapeDrawable shape = new PaintDrawable(color);
	    ((PaintDrawable) shape).setCornerRadius(8);
	    // setCompoundDrawables draws nothing for a drawable without bounds, so the 100 by 100
	    // pixel size is set first.
	    shape.setBounds(0, 0, 100, 100);
	    tv.setCompoundDrawables(shape, null, shape, null);
	    // The listener is registered here rather than in onCreate, so a swatch reacts only after
	    // styleSwatch has run for it in onResume.
	    tv.setOnClickListener(this);
	     
	}

	@Override
	public void onClick(View v) {
		 // Each case stores its own literal int, separate from the color drawn for that button in
		 // onResume, so changing one does not change the other; for example swatch01 stores -1,
		 // the int value of Color.WHITE (0xffffffff), and swatch17 stores -16777216, the int value
		 // of 0xff000000. A view with any other id matches no case and the screen stays open.
		 switch (v.getId()) {
		 	case R.id.swatch01:  
		 		savePreferenceColor2(-1); 
		 		// Finishing right after the save returns to the caller with the choice already
		 		// committed.
		 		finish();
		    	break;

		 	case R.id.swatch02:
		 		savePreferenceColor2(-769226);
		 		finish();
		    	break;

		 	case R.id.swatch03: 
		 		savePreferenceColor2(-1499549);
		 		finish();
		    	break;

		 	case R.id.swatch04:  
		 		savePreferenceColor2(-6543440);
		 		finish();
		    	break;

		 	case R.id.swatch05:
		 		savePreferenceColor2(-10011977);
		 		finish();
		    	break;

		 	case R.id.swatch06:   
		 		savePreferenceColor2(-12627531);
		 		finish();
		    	break;

		 	case R.id.swatch07: 
		 		savePreferenceColor2(-14575885);
		 		finish();
		    	break;

		 	case R.id.swatch08:   
		 		savePreferenceColor2(-16537100);
		 		finish();
		    	break;

		 	case R.id.swatch09: 
		 		savePreferenceColor2(-16728876);
		 		finish();
		    	break;

		 	case R.id.swatch10: 
		 		savePreferenceColor2(-16738680);
		 		finish();
		    	break;
		    	
		 	case R.id.swatch11: 
		 		savePreferenceColor2(-11751600);
		 		finish();
		    	break;
		    	
		 	case R.id.swatch12: 
		 		savePreferenceColor2(-7617718);
		 		finish();
		    	break;
		    	
		 	case R.id.swatch14: 
		 		savePreferenceColor2(-3285959);
		 		finish();
		    	break;
		    	
		 	case R.id.swatch15: 
		 		savePreferenceColor2(-6381922);
		 		finish();
		    	break;
		    	
		 	case R.id.swatch16: 
		 		savePreferenceColor2(-8825528);
		 		finish();
		    	break; 
		    	
		 	case R.id.swatch17: 
		 		savePreferenceColor2(-16777216);
		 		finish();
		    	break; 
		 }
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Logger.debug("WidgetColorDialog", "SAM", "onCreate()");
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_sub_widget_color);
	    
        // Preferences must be ready here because onResume, which the framework runs after
        // onCreate, reads them.
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Null when the caller sends no "kind" extra, in which case a later tap fails inside
        // savePreferenceColor2.
        kind = getIntent().getStringExtra("kind");
	    // The casts assume each swatch id is a Button in activity_sub_widget_color; a missing id
	    // gives null, and styleSwatch then throws in onResume.
	    swatch01 = (Button)findViewById(R.id.swatch01); 
	    swatch02 = (Button)findViewById(R.id.swatch02);  
	    swatch03 = (Button)findViewById(R.id.swatch03); 
	    swatch04 = (Button)findViewById(R.id.swatch04); 
	    swatch05 = (Button)findViewById(R.id.swatch05); 
	    swatch06 = (Button)findViewById(R.id.swatch06); 
	    swatch07 = (Button)findViewById(R.id.swatch07);   
	    swatch08 = (Button)findViewById(R.id.swatch08);  
	    swatch09 = (Button)findViewById(R.id.swatch09);  
	    swatch10 = (Button)findViewById(R.id.swatch10); 
	    swatch11 = (Button)findViewById(R.id.swatch11); 
	    swatch12 = (Button)findViewById(R.id.swatch12); 
	    swatch14 = (Button)findViewById(R.id.swatch14); 
	    swatch15 = (Button)findViewById(R.id.swatch15); 
	    swatch16 = (Button)findViewById(R.id.swatch16); 
	    swatch17 = (Button)findViewById(R.id.swatch17); 
	    
	    appContext = this.getApplicationContext();
	    
	}
	
	@Override
	protected void onDestroy() {
		Logger.debug("WidgetColorDialog", "SAM", "onDestroy()"); 
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		Logger.debug("WidgetColorDialog", "SAM", "onPause()");
		super.onPause();
	}

	@Override
	protected void onResume() {
		Logger.debug("WidgetColorDialog", "SAM", "onResume()");
		super.onResume();
    	// load color preferences 
		titleColor = preferences.getInt("PREFERENCE_WIDGET_COLOR2", Color.WHITE);
		contentColor = preferences.getInt("PREFERENCE_WIDGET_COLOR3", Color.WHITE);
		// The loaded colors are only logged here; the swatches below are drawn from fixed values,
		// not from them.
		Logger.debug("WidgetColorDialog", "SAM", "preferenceColorTitle get: "+titleColor);
		Logger.debug("WidgetColorDialog", "SAM", "preferenceColorContent get: "+contentColor);
		
		// Swatches are restyled on every resume; setting the same listener again is harmless
		// because a view keeps a single click listener.
		styleSwatch(swatch01,  Color.WHITE);  
		styleSwatch(swatch02,  (int)0xfff44336);  
		styleSwatch(swatch03,  (int)0xffe91e63); 
		styleSwatch(swatch04,  (int)0xff9c27b0);  
		styleSwatch(swatch05,  (int)0xff673ab7);  
		styleSwatch(swatch06,  (int)0xff3f51b5);   
		styleSwatch(swatch07,  (int)0xff2196f3); 
		styleSwatch(swatch08,  (int)0xff03a9f4);  
		styleSwatch(swatch09,  (int)0xff00bcd4); 
		styleSwatch(swatch10,  (int)0xff009688);
		styleSwatch(swatch11,  (int)0xff4caf50);
		styleSwatch(swatch12,  (int)0xff8bc34a);
		styleSwatch(swatch14,  (int)0xffcddc39);
		styleSwatch(swatch15,  (int)0xff9e9e9e);
		styleSwatch(swatch16,  (int)0xff795548);
		styleSwatch(swatch17,  (int)0xff000000); 
		 
	}

	@Override
	protected void onStop() {
		Logger.debug("WidgetColorDialog", "SAM", "onStop()"); 
		super.onStop();
	}
}
