/*
 * Shows a title-less confirmation screen for restoring settings. The reset button writes a fixed
 * set of default values into the default SharedPreferences, shows a toast and finishes. The cancel
 * button only finishes. Other lifecycle methods just log.
 */
package com.evlavan.SmartUninstaller.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

import androidx.preference.PreferenceManager;

import com.evlavan.SmartUninstaller.R;

import t.Logger;

/**
 * RestoreDefaultsDialog
 *
 */
public class RestoreDefaultsDialog extends Activity implements View.OnClickListener {
  Context appContext;
  SharedPreferences preferences;
  int contentColor;
  int titleColor;

  String dialogKind;

  private Button resetButton;
  private Button cancelButton;

  /**
   * Overwrites only the keys listed below; any other key in the default SharedPreferences keeps
   * its current value.
   */
  private void resetAllPreferences() {
    Logger.info("RestoreDefaultsDialog", "SAM", "clearAllAppUsageData()");
    try {
      SharedPreferences.Editor editor = preferences.edit();
      // Numeric settings such as periods, intervals, counts and the font size are written as
      // strings. Only flags use putBoolean, and the two timestamps use putLong.
      editor.putString("PREFERENCE_STATUSBAR_INTEGRATION", "0");
      editor.putBoolean("PREFERENCE_SHOW_PLAN_NOTIFICATION", true);
      editor.putString("PREFERENCE_PLAN_NOTIFICATION_KIND", "0");
      editor.putString("PREFERENCE_RAW_DATA_SAVE_PERIOD", "21");
      editor.putString("PREFERENCE_FACT_DATA_MAKE_PERIOD", "21");
      editor.putString("PREFERENCE_PROCESS_REFRESH_INTERVAL", "2");
      editor.putString("PREFERENCE_PROCESS_SORT_KIND", "3");
      editor.putString("PREFERENCE_PROCESS_SORT_DIRECTION", "-1");
      editor.putBoolean("PREFERENCE_SHOW_SYS_PROC", false);
      editor.putString("PREFERENCE_APP_CLICK_ACTION", "0");
      editor.putString("PREFERENCE_FONTSIZE_OUTPUT", "15");
      editor.putString("PREFERENCE_WIDGET_ACTION", "L");
      editor.putString("PREFERENCE_WIDGET_REFRESH_TIME", "600000");
      editor.putBoolean("PREFERENCE_TOAST", true);
      editor.putString("PREFERENCE_APP_SORT", "NA");
      editor.putString("PREFERENCE_APP_VIEW_KIND", "0");
      editor.putString("PREFERENCE_PLAN_KIND", "0");
      editor.putBoolean("PREFERENCE_SIMPLE_VIEW", false);
      // Both stored times go back to 0.
      editor.putLong("PREFERENCE_APP_USAGE_STATS_GET_DATE", (long)0);
      editor.putLong("PREFERENCE_APP_RELOAD_DATE", (long)0);
      // 1000 * 60 * 60 evaluates to 3600000 and is stored as the string "3600000".
      editor.putString("PREFERENCE_APP_USAGE_STATS_RUN_CYCLE", String.valueOf(1000 * 60 * 60));
      editor.putString("PREFERENCE_UNINSTALL_SUGGESTION_COUNT", "20");
      // commit writes synchronously, so the defaults are stored before onClick finishes the
      // activity.
      editor.commit();

      // Uses the base context, and the toast stays on screen after the activity finishes.
      Toast.makeText(getBaseContext(), "Succeed!", Toast.LENGTH_LONG).show();

    } catch(Exception e) {
      e.printStackTrace();
    }

  }  // resetAllPreferences() END

  @Override
  public void onClick(View view) {
    // Reset applies the defaults and then finishes, while cancel finishes with no changes.
    switch(view.getId()) {
      case R.id.gr_button_cancel:
        finish();
        break;
      case R.id.gr_button_reset:
        this.resetAllPreferences();
        finish();
        break;
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    Logger.info("RestoreDefaultsDialog", "SAM", "onCreate()");
    super.onCreate(savedInstanceState);
    // Called before setContentView, as the framework requires, so the dialog-style layout shows
    // without a title bar.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.gadx_restore_defaults_layout);

    preferences = PreferenceManager.getDefaultSharedPreferences(this);

    // Read from the "kind" intent extra; it is null when the launching intent has no such extra.
    dialogKind = getIntent().getStringExtra("kind");

    resetButton = (Button) findViewById(R.id.gr_button_reset);
    cancelButton = (Button) findViewById(R.id.gr_button_cancel);

    resetButton.setOnClickListener(this);
    cancelButton.setOnClickListener(this);

    appContext = getApplicationContext();

  }

  @Override
  protected void onDestroy() {
    Logger.info("RestoreDefaultsDialog", "SAM", "onDestroy()");
    super.onDestroy();
  }

  @Override
  protected void onPause() {
    Logger.info("RestoreDefaultsDialog", "SAM", "onPause()");
    super.onPause();
  }

  @Override
  protected void onResume() {
    Logger.info("RestoreDefaultsDialog", "SAM", "onResume()");
    super.onResume();

    Logger.info("RestoreDefaultsDialog", "SAM", "preferenceColorTitle get: " + this.titleColor);
    Logger.info("RestoreDefaultsDialog", "SAM", "preferenceColorContent get: " + this.contentColor);

  }

  @Override
  protected void onStart() {
    Logger.info("RestoreDefaultsDialog", "SAM", "onStart()");
    super.onStart();
  }

  @Override
  protected void onStop() {
    Logger.info("RestoreDefaultsDialog", "SAM", "onStop()");
    super.onStop();
  }

}
