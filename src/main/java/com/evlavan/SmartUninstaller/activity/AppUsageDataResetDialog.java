/*
 * Confirmation screen, shown as an activity without a title bar, for wiping stored app usage data.
 * onCreate loads the default shared preferences and routes both buttons to onClick. The reset
 * button runs clearAppUsageData, which empties the raw and fact usage tables through DbManager,
 * zeroes the saved usage stats fetch time and reports the outcome in a toast before the screen
 * closes. Cancel closes it with no changes. onResume reads two widget color preferences into
 * fields and logs them.
 */
package com.evlavan.SmartUninstaller.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;

import com.evlavan.SmartUninstaller.R;

import db.DbManager;

import util.Logger;

public class AppUsageDataResetDialog extends AppCompatActivity implements View.OnClickListener {

    SharedPreferences preferences;
    int preferenceColorTitle;
    int preferenceColorContent;
    Context appContext;
    String kind;

    /**
     * An exception from either clear skips the preference reset and shows the failure toast
     * instead.
     */
    private void clearAppUsageData() {
        Logger.log("AppUsageDataResetDialog", "SAM", "clearAllAppUsageData()");

        DbManager dbm = DbManager.getInstance(this);

        try {
            boolean resultRaw = dbm.clearTable("AppUsageDataResetDialog", "tb_app_usage_raw");
            Logger.log("AppUsageDataResetDialog", "SAM", "delete DbManager.TB_APP_USAGE_RAW");
            // The fact table is cleared even when the raw clear returned false, so a partial wipe
            // is possible and is reported as a failure.
            boolean resultFact = dbm.clearTable("AppUsageDataResetDialog", "tb_app_usage_fact");
            Logger.log("AppUsageDataResetDialog", "SAM", "delete DbManager.TB_APP_USAGE_FACT");

            try {
                // Runs whatever the clear results were; its own try keeps a preference error from
                // changing which toast is shown.
                SharedPreferences.Editor editor = preferences.edit();
                editor.putLong("PREFERENCE_APP_USAGE_STATS_GET_DATE", 0L);
                editor.apply();
            } catch (Exception e) {
                e.printStackTrace();
            }



            // Success is shown only when both clears returned true.
            if (resultRaw && resultFact) {
                Toast.makeText(getApplicationContext(), "Success!", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getApplicationContext(), "Failed!", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "Failed!", Toast.LENGTH_SHORT).show();
        }
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_cancel:
                this.finish();
                break;
            case R.id.btn_reset:
                // The toast uses the application context, so it stays visible after finish closes
                // this activity.
                clearAppUsageData();
                this.finish();
                break;
            default:
                break;
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.log("AppUsageDataResetDialog", "SAM", "onCreate()");
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.app_usage_data_reset_dialog);

        // Must be set before onResume and clearAppUsageData read it.
        preferences = PreferenceManager.getDefaultSharedPreferences(this);

        kind = getIntent().getStringExtra("kind");

        Button btnReset = findViewById(R.id.btn_reset);
        Button btnCancel = findViewById(R.id.btn_cancel);

        btnReset.setOnClickListener(this);
        btnCancel.setOnClickListener(this);

        appContext = getApplicationContext();
    }

    @Override
    protected void onResume() {
        Logger.log("AppUsageDataResetDialog", "SAM", "onResume()");
        super.onResume();

        // Returns -1 when the key was never saved.
        preferenceColorTitle = preferences.getInt("PREFERENCE_WIDGET_COLOR2", -0x1);
        preferenceColorContent = preferences.getInt("PREFERENCE_WIDGET_COLOR3", -0x1);

        Logger.log("AppUsageDataResetDialog", "SAM", "preferenceColorTitle get: " + preferenceColorTitle);
        Logger.log("AppUsageDataResetDialog", "SAM", "preferenceColorContent get: " + preferenceColorContent);
    }

    @Override
    protected void onStart() {
        Logger.log("AppUsageDataResetDialog", "SAM", "onStart()");
        super.onStart();
    }

    @Override
    protected void onStop() {
        Logger.log("AppUsageDataResetDialog", "SAM", "onStop()");
        super.onStop();
    }


}
