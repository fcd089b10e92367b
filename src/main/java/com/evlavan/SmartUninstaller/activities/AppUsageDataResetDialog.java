package com.evlavan.SmartUninstaller.activities;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;

import com.evlavan.SmartUninstaller.R;
import com.evlavan.SmartUninstaller.db.DbManager;
import com.evlavan.SmartUninstaller.utils.FirebaseAnalyticsManager;
import com.evlavan.SmartUninstaller.utils.Logger;

/**
 * Dialog-styled activity that, after confirmation, wipes the app usage tables and clears the
 * stored usage query date.
 */
public class AppUsageDataResetDialog extends AppCompatActivity implements View.OnClickListener {
    private static final String LOG_TAG1 = "AppUsageDataResetDialog";
    private static final String LOG_TAG2 = "SAM";

    private SharedPreferences prefsDefault; // 기본설정 쉐어드 프리퍼런스

    /*
     * APP 사용 정보 초기화
     */
    private void resetAppUsageData() {
        Logger.d(LOG_TAG1, LOG_TAG2, "resetAppUsageData()");
        DbManager dbManager = DbManager.getInstance(this);
        // Each table is deleted independently. deleteAll reports false for a table that was
        // already empty, which is still a reset, so only an exception shows the failure.
        try {
            boolean result = dbManager.deleteAll(LOG_TAG1, "tb_app_usage_raw");
            Logger.d(LOG_TAG1, LOG_TAG2, "Deleted TB_APP_USAGE_RAW: " + result);

            boolean result1 = dbManager.deleteAll(LOG_TAG1, "tb_app_usage_fact");
            Logger.d(LOG_TAG1, LOG_TAG2, "Deleted TB_APP_USAGE_FACT: " + result1);

            // Runs whatever the delete results were. Its own failure is swallowed, so it never
            // changes which toast appears.
            resetUsageStatsDate();

            Toast.makeText(getApplicationContext(), R.string.text_complete_success, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Logger.e(LOG_TAG1, LOG_TAG2, e);
            Toast.makeText(getApplicationContext(), R.string.text_failed, Toast.LENGTH_SHORT).show();
        } // END try catch
    } // END resetAppUsageData()

    /*
     * 기본설정의 앱 사용정보 조회 최근 일짜 초기화
     */
    private void resetUsageStatsDate() {
        // 기본설정의 앱 사용정보 조회 최근 일짜 초기화
        try {
            SharedPreferences.Editor prefEdit2 = prefsDefault.edit();
            // Writing 0 clears the stored last query date for usage stats.
            prefEdit2.putLong("PREFERENCE_APP_USAGE_STATS_GET_DATE", 0);
            prefEdit2.apply();
        } catch (Exception e) {
            Logger.e(LOG_TAG1, LOG_TAG2, e);
        } // END try catch
    } // END resetUsageStatsDate()

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnOk) {
            // The reset runs synchronously on the main thread before finish, so the toast is
            // already queued when the dialog closes.
            resetAppUsageData();
            finish();
        } else if (v.getId() == R.id.btnCancel) {
            finish();
        } // END if
    }

    @Override
    public void onCreate(Bundle stateBundle) {
        Logger.d(LOG_TAG1, LOG_TAG2, "onCreate()");
        super.onCreate(stateBundle);

        // Must come before setContentView; requesting a window feature after content is set
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.planner_reset_dialog);

        // Set before the buttons get listeners, so resetUsageStatsDate never sees a null field
        // from a click.
        prefsDefault = PreferenceManager.getDefaultSharedPreferences(this);

        findViewById(R.id.btnOk).setOnClickListener(this);
        findViewById(R.id.btnCancel).setOnClickListener(this);
    } // END onCreate()

    @Override
    public void onResume() {
        Logger.d(LOG_TAG1, LOG_TAG2, "onResume()");
        super.onResume();
        FirebaseAnalyticsManager.getInstance(this).logScreenView("APPMGR_AppUsageDataResetDialog", "APPMGR_AppUsageDataResetDialog");
    } // END onResume()
} // END AppUsageDataResetDialog class
