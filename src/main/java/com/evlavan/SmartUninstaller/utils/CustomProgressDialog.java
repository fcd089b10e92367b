/*
 * Before first display, the dialog drops its title, sets its layout and a transparent window, then
 * spins the loadingSpinner bar 360 degrees every 500 ms. onStart and onStop start and cancel that
 * same animator, tying the spin to the dialog being shown.
 */
package com.evlavan.SmartUninstaller.utils;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;

import com.evlavan.SmartUninstaller.R;

/**
 * Borderless dialog that rotates its progress bar without end. Callers may stop the rotation with
 * stopAnimation; it also stops when the dialog is dismissed or cancelled.
 */
public class CustomProgressDialog extends Dialog {

    private ProgressBar progressBar;
    private ObjectAnimator animator;

    public CustomProgressDialog(@NonNull Context context) {
        super(context);
        // Requested here because a window feature must precede the setContentView in onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set the content view
        setContentView(R.layout.custom_progress_dialog);

        if (getWindow() != null) {
            // Use transparent background
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        }

        progressBar = findViewById(R.id.loadingSpinner);
        animator = ObjectAnimator.ofFloat(progressBar, "rotation", 0f, 360f);
        animator.setDuration(500);
        animator.setRepeatCount(ObjectAnimator.INFINITE);
        animator.setRepeatMode(ObjectAnimator.RESTART);
        animator.start();
    }

    public void stopAnimation() {
        if (animator != null) animator.cancel();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A re-show skips onCreate, so this restarts the spin that onStop cancelled. The isStarted
        // check avoids a double start on the first show.
        if (animator != null && !animator.isStarted()) animator.start();
    }

    @Override
    protected void onStop() {
        stopAnimation();
        super.onStop();
    }
}
