/*
 * Untitled, borderless dialog that spins a container view without end. onCreate builds a rotation
 * from 0 to 360 degrees every 400 ms, repeated forever, and starts it. dismiss cancels the
 * rotation, and onStart resumes it when the dialog is shown again.
 */
package com.evlavan.SmartUninstaller.utils;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import androidx.annotation.NonNull;

import com.evlavan.SmartUninstaller.R;

public class CustomMaterialProgressDialog extends Dialog {

    private View spinnerContainer;
    private ObjectAnimator animator;

    public CustomMaterialProgressDialog(@NonNull Context context) {
        super(context);
        // A window feature must be requested before setContentView, which onCreate calls.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    public void dismiss() {
        if (animator != null) {
            animator.cancel();
        }
        super.dismiss();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onCreate runs only on the first show, so after a dismiss this start is what brings the
        // cancelled spin back. The isStarted check avoids a second start on the first show.
        if (animator != null && !animator.isStarted()) {
            animator.start();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.custom_material_progress_dialog);

        // Transparent window background
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        spinnerContainer = findViewById(R.id.spinnerContainer);
        animator = ObjectAnimator.ofFloat(spinnerContainer, "rotation", 0f, 360f);
        animator.setDuration(400);
        animator.setRepeatCount(ObjectAnimator.INFINITE);
        animator.setRepeatMode(ObjectAnimator.RESTART);
        animator.start();
    }
}
