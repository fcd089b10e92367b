/*
 * Confirms and applies a reset of the app's settings. OK writes a fixed default for each listed
 * key into the default shared preferences, shows a toast and closes the screen. Cancel closes
 * without writing anything. Keys not listed keep their current values, because the editor is never
 * cleared.
 */
package com.evlavan.SmartUninstaller.activities;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;

import com.evlavan.SmartUninstaller.R;
import com.evlavan.SmartUninstaller.utils.Logger;

public class RestoreDefaultsDialogActivity extends AppCompatActivity implements View.OnClickListener {
    private final static String LOG_TAG1 = RestoreDefaultsDialogActivity.class.getSimpleName();
    private final static String LOG_TAG2 = "SAM";
    private SharedPreferences prefsDefault;

    /**
     * Chooses the typed putter from the value's runtime class. A value of any other type, for
     * example a Double, is skipped without error.
     */
    private void putDefault(SharedPreferences.Editor editor, String key, Object value) {
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof String) {
            editor.putString(key, (String) value);
        }
    }

    private void restoreDefaultPreferences() {
        Logger.d(LOG_TAG1, LOG_TAG2, "restoreDefaultPreferences()");
        try {
            // All puts are batched in one editor and take effect together at apply. apply updates
            // memory at once and writes to disk in the background.
            SharedPreferences.Editor editor = prefsDefault.edit();

            // Numeric-looking defaults such as "21" or "600000" are stored as strings, so readers
            // must fetch them with getString.
            putDefault(editor, "PREFERENCE_STATUSBAR_INTEGRATION", "0");
            putDefault(editor, "PREFERENCE_SHOW_PLAN_NOTIFICATION", true);
            putDefault(editor, "PREFERENCE_PLAN_NOTIFICATION_KIND", "0");
            putDefault(editor, "PREFERENCE_RAW_DATA_SAVE_PERIOD", "21");
            putDefault(editor, "PREFERENCE_FACT_DATA_MAKE_PERIOD", "21");
            putDefault(editor, "PREFERENCE_PROCESS_SORT_KIND", "3");
            putDefault(editor, "PREFERENCE_PROCESS_SORT_DIRECTION", "-1");
            putDefault(editor, "PREFERENCE_SHOW_SYS_PROC", false);
            putDefault(editor, "PREFERENCE_APP_CLICK_ACTION", "0");
            putDefault(editor, "PREFERENCE_FONTSIZE_OUTPUT", "15");
            putDefault(editor, "PREFERENCE_WIDGET_ACTION", "L");
            putDefault(editor, "PREFERENCE_WIDGET_REFRESH_TIME", "600000");
            putDefault(editor, "PREFERENCE_TOAST", true);
            putDefault(editor, "PREFERENCE_APP_SORT", "NA");
            putDefault(editor, "PREFERENCE_APP_VIEW_KIND", "0");
            putDefault(editor, "PREFERENCE_PLAN_KIND", "0");
            putDefault(editor, "PREFERENCE_SIMPLE_VIEW", false);
            // The value is stored as a long. Reading this key with a getter of another type, such
            // as getString, throws a ClassCastException.
            putDefault(editor, "PREFERENCE_APP_USAGE_STATS_GET_DATE", 0L);
            putDefault(editor, "PREFERENCE_APP_RELOAD_DATE", 0L);
            putDefault(editor, "PREFERENCE_APP_USAGE_STATS_RUN_CYCLE_V2", "1200000");
            putDefault(editor, "PREFERENCE_UNINSTALL_SUGGESTION_COUNT", "20"); // 제거 추천 개수

            editor.apply();

            // The toast uses the application context, since onClick finishes this activity right
            // after this method returns.
            Toast.makeText(this.getApplicationContext(), R.string.text_complete_success, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            // On failure no toast appears, but onClick still finishes the screen.
            Logger.e(LOG_TAG1, LOG_TAG2, e);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnOk) {
            restoreDefaultPreferences();
            finish();
        } else if (id == R.id.btnCancel) {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.d(LOG_TAG1, LOG_TAG2, "onCreate()"); //lifecycle 분석용
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_restore_defaults_dialog);

        // Fetched on each creation, so the edits go to the app's default preference file.
        prefsDefault = PreferenceManager.getDefaultSharedPreferences(this);

        findViewById(R.id.btnOk).setOnClickListener(this);
        findViewById(R.id.btnCancel).setOnClickListener(this);
    }
}
