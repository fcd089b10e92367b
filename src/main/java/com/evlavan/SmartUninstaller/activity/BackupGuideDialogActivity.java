/*
 * Shows a backup guide layout that only closes itself. Tapping the dismiss text, tapping the
 * dismiss layout around it, or pressing back all call finish(). The lifecycle overrides call super
 * first and then log the event name.
 */
package com.evlavan.SmartUninstaller.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;

import com.evlavan.SmartUninstaller.R;

import t.Logger;

public class BackupGuideDialogActivity extends AppCompatActivity implements View.OnClickListener {

    SharedPreferences preferences;
    TextView dismissText;
    LinearLayout dismissLayout;

    @Override
    public void onClick(View v) {
        // Both dismiss views share one action; clicks from any other view fall through the switch
        // and do nothing.
        switch (v.getId()) {
            case R.id.dismiss_dialog_layout:
            case R.id.dismiss_textview2:
                finish();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.debug("BackupGuideDialogActivity", "SAM", "onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.backup_guide_dialog_layout);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);

        dismissText = findViewById(R.id.dismiss_textview2);
        dismissText.setOnClickListener(this);

        dismissLayout = findViewById(R.id.dismiss_dialog_layout);
        dismissLayout.setOnClickListener(this);

        // handle press back button
        OnBackPressedCallback onBackPressedCallback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                finish();
            }
        };
        getOnBackPressedDispatcher().addCallback(this, onBackPressedCallback);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.debug("BackupGuideDialogActivity", "SAM", " onDestroy");
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.debug("BackupGuideDialogActivity", "SAM", " onPause");
    }

    @Override
    public void onRestart() {
        super.onRestart();
        Logger.debug("BackupGuideDialogActivity", "SAM", " onRestart");
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.debug("BackupGuideDialogActivity", "SAM", " onResume");
    }

    @Override
    public void onStart() {
        super.onStart();
        Logger.debug("BackupGuideDialogActivity", "SAM", " onStart");
    }

    @Override
    public void onStop() {
        super.onStop();
        Logger.debug("BackupGuideDialogActivity", "SAM", " onStop");
    }
}
