/*
 * A plain dialog without a title bar whose body is the progress_dialog layout, set when the dialog
 * is first created.
 */
package com.evlavan.SmartUninstaller.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;

import androidx.annotation.NonNull;

import com.evlavan.SmartUninstaller.R;

public class ProgressDialog extends Dialog {

    private static final String LOG_TAG1 = "ProgressDialog";
    private static final String LOG_TAG2 = "SAM";

    public ProgressDialog(@NonNull Context context) {
        super(context);
        // Window features must be requested before content is set, so this runs in the
        // constructor, ahead of setContentView in onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        Logger.d(LOG_TAG1, LOG_TAG2, "ProgressDialog()");

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.d(LOG_TAG1, LOG_TAG2, "onCreate()");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.progress_dialog);
    }
}
