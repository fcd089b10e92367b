/*
 * Confirmation dialog for wiping stored app usage statistics. On confirm it deletes the raw and
 * fact usage tables through AppDatabase, resets the stored last-fetch time to 0, shows a toast
 * with the result and closes; cancel closes with nothing changed. onResume reads two widget color
 * preferences with a white default and only logs them.
 */
package com.evlavan.SmartUninstaller.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.preference.PreferenceManager;

import com.evlavan.SmartUninstaller.R;

import p.AppDatabase;

import t.Logger;

public class PlannerResetDialog extends Activity implements View.OnClickListener {

    SharedPreferences preferences;
    String resetKind;
    int widgetColorTitle, widgetColorContent;
    private Button confirmButton;
    private Button cancelButton;
    Context appContext;

    /**
     * Deletes the raw table and then the fact table, and shows "Succeeded!" only when both
     * deleteTable calls return true. The preference reset runs whatever the deletions returned and
     * has its own try, so a failure there still lets the toast appear. An exception from
     * deleteTable skips the reset and shows "Failed!".
     */
    private void clearAllAppUsageData2() {
        Logger.debug("PlannerResetDialog", "SAM", "clearAllAppUsageData()");

        AppDatabase dbManager = AppDatabase.getInstance(this);

        try {
            boolean rowsDeleted1 = dbManager.deleteTable("PlannerResetDialog", "tb_app_usage_raw");
            Logger.debug("PlannerResetDialog", "SAM", "delete DbManager.TB_APP_USAGE_RAW");

            boolean rowsDeleted2 = dbManager.deleteTable("PlannerResetDialog", "tb_app_usage_fact");
            Logger.debug("PlannerResetDialog", "SAM", "delete DbManager.TB_APP_USAGE_FACT");

            try {
                // reset last time point of getting app usage stats
                SharedPreferences.Editor editor = preferences.edit();
                // Resetting the stored fetch time to 0 marks usage stats as never fetched; commit
                // writes the value synchronously, before finish runs.
                editor.putLong("PREFERENCE_APP_USAGE_STATS_GET_DATE", 0);  //  insert a Long
                editor.commit();
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (rowsDeleted1 && rowsDeleted2) {
                Toast toast = Toast.makeText(getBaseContext(), "Succeeded!", Toast.LENGTH_LONG);
                toast.show();
            } else {
                Toast toast = Toast.makeText(getBaseContext(), "Failed!", Toast.LENGTH_LONG);
                toast.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getBaseContext(), "Failed!", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancelButton: {
                finish();
                break;
            }
            case R.id.confirmButton: {
                // The clearing runs synchronously on the UI thread, so the toast is queued before
                // the activity finishes.
                clearAllAppUsageData2();
                finish();
                break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.debug("PlannerResetDialog", "SAM", "onCreate()");
        super.onCreate(savedInstanceState);
        // Requested before setContentView, which the window requires for feature requests.
        requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        setContentView(R.layout.clear_stats_layout);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Null when the starting intent has no "kind" extra.
        resetKind = this.getIntent().getStringExtra("kind");
        confirmButton = findViewById(R.id.confirmButton);
        cancelButton = findViewById(R.id.cancelButton);
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        appContext = this.getApplicationContext();
    }

    @Override
    protected void onResume() {
        Logger.debug("PlannerResetDialog", "SAM", "onResume()");
        super.onResume();
        // Defaults to Color.WHITE when the preference has never been stored.
        widgetColorTitle = preferences.getInt("PREFERENCE_WIDGET_COLOR2",
                Color.WHITE);
        widgetColorContent = preferences.getInt("PREFERENCE_WIDGET_COLOR3",
                Color.WHITE);
        Logger.debug("PlannerResetDialog", "SAM", "preferenceColorTitle get: " + widgetColorTitle);
        Logger.debug("PlannerResetDialog", "SAM", "preferenceColorContent get: " + widgetColorContent);
    }

    @Override
    protected void onStart() {
        Logger.debug("PlannerResetDialog", "SAM", "onStart()");
        super.onStart();
    }

    @Override
    protected void onStop() {
        Logger.debug("PlannerResetDialog", "SAM", "onStop()");
        super.onStop();
    }
}
