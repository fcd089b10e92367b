/*
 * Dialog-style activity that lets the user pick one of nine fixed colours for a widget and stores
 * it in the default shared preferences. The "kind" extra on the launching intent picks the target:
 * "widget_color_title" writes PREFERENCE_WIDGET_COLOR2, and any other value writes
 * PREFERENCE_WIDGET_COLOR3. onCreate finds the nine buttons, onResume gives each one a coloured
 * swatch and registers the click listener, and a click saves that button's colour and finishes the
 * activity.
 */
package com.evlavan.SmartUninstaller;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evlavan.SmartUninstaller.Utils.Logger;

public class WidgetColorDialog extends Activity implements View.OnClickListener
{
    private Button colorButton1;
    private Button colorButton2;
    private Button colorButton3;
    private Button colorButton4;
    private Button colorButton5;
    private Button colorButton6;
    private Button colorButton7;
    private Button colorButton8;
    private Button colorButton9;

    SharedPreferences prefs;
    
    int titleColor;
    int contentColor;
    
    /**
     * Read once in onCreate, and it must be non-null by the time a colour is clicked, because
     * saveColor calls equals on it.
     */
    String kind;

    private void saveColor(int color)
    {
        Logger.c("WidgetColorDialog", "SmartUninstaller", "PREFERENCE_WIDGET_COLOR input : " + color);
    	SharedPreferences.Editor editor = prefs.edit();
        if(kind.equals("widget_color_title")) editor.putInt("PREFERENCE_WIDGET_COLOR2", color);
        else editor.putInt("PREFERENCE_WIDGET_COLOR3", color);
        // commit writes synchronously before finish runs, so the new value is already stored when
        // the dialog closes.
        editor.commit();
    }

    private void setupColorButton(TextView titleView, int defaultColor)
    {
        // This will create a colored box drawable easily.
        PaintDrawable cd = new PaintDrawable(defaultColor);
        cd.setCornerRadius(8.0f);
        // setCompoundDrawables draws nothing unless the drawable already has bounds, so a 100 by
        // 100 box is set here first.
        cd.setBounds(0, 0, 100, 100);
        titleView.setCompoundDrawables(cd, null, null, null);
        // Listeners are attached here rather than in onCreate, so the buttons respond only after
        // the first onResume.
        titleView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v){
    	// colours are ARGB ints: white, orange, yellow, green, steel blue, cyan, violet, red, black
    	switch(v.getId()){
    	case R.id.c1:
    		saveColor(-1);
    		WidgetColorDialog.this.finish();
    		break;
    	case R.id.c2:
    		saveColor(-23296);
    		WidgetColorDialog.this.finish();
    		break;
    	case R.id.c3:
    		saveColor(-256);
    		WidgetColorDialog.this.finish();
    		break;
    	case R.id.c4:
    		saveColor(-16711936);
    		WidgetColorDialog.this.finish();
    		break;
    	case R.id.c5:
    		saveColor(-12156236);
    		WidgetColorDialog.this.finish();
    		break;
    	case R.id.c6:
    		saveColor(-16711681);
    		WidgetColorDialog.this.finish();
    		break;
    	case R.id.c7:
    		saveColor(-1146130);
    		WidgetColorDialog.this.finish();
    		break;
    	case R.id.c8:
    		saveColor(-65536);
    		WidgetColorDialog.this.finish();
    		break;
    	case R.id.c9:
    		saveColor(-16777216);
    		WidgetColorDialog.this.finish();
    		break;
    	}
    }
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        Logger.c("WidgetColorDialog", "SmartUninstaller", "onCreate()");
        
        super.onCreate(savedInstanceState);

        setContentView(R.layout.widget_color_dialog);
        
        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        // Null if the caller sent no "kind" extra.
        kind = getIntent().getStringExtra("kind");
        
        colorButton1 = (Button) findViewById(R.id.c1);
        colorButton2 = (Button) findViewById(R.id.c2);
        colorButton3 = (Button) findViewById(R.id.c3);
        colorButton4 = (Button) findViewById(R.id.c4);
        colorButton5 = (Button) findViewById(R.id.c5);
        colorButton6 = (Button) findViewById(R.id.c6);
        colorButton7 = (Button) findViewById(R.id.c7);
        colorButton8 = (Button) findViewById(R.id.c8);
        colorButton9 = (Button) findViewById(R.id.c9);

    }
    
    @Override
    protected void onDestroy() {
        Logger.c("WidgetColorDialog", "SmartUninstaller", "onDestroy()");
        
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        Logger.c("WidgetColorDialog", "SmartUninstaller", "onPause()");

        super.onPause();
    }
    
    @Override
    protected void onResume() {
        Logger.c("WidgetColorDialog", "SmartUninstaller", "onResume()");

        super.onResume();
        
        // Both keys default to -1 when nothing has been saved yet.
        titleColor = prefs.getInt("PREFERENCE_WIDGET_COLOR2", -1);
        contentColor = prefs.getInt("PREFERENCE_WIDGET_COLOR3", -1);
        
        Logger.c("WidgetColorDialog", "SmartUninstaller", "preferenceColorTitle get: " + titleColor);
        Logger.c("WidgetColorDialog", "SmartUninstaller", "preferenceColorContent get: " + contentColor);

        // Rebuilt on every resume. The values match onClick case by case, so c1 shows and saves
        // -1, and c9 shows and saves -16777216.
        setupColorButton(colorButton1, -1);
        setupColorButton(colorButton2, -23296);
        setupColorButton(colorButton3, -256);
        setupColorButton(colorButton4, -16711936);
        setupColorButton(colorButton5, -12156236);
        setupColorButton(colorButton6, -16711681);
        setupColorButton(colorButton7, -1146130);
        setupColorButton(colorButton8, -65536);
        setupColorButton(colorButton9, -16777216);
    }

    @Override
	protected void onStop() {
        Logger.c("WidgetColorDialog", "SmartUninstaller", "onStop()");

		super.onStop();
	}
}
