/*
 * Pairs the slide title with a new SlideTransformer; CustomAnimation does all the setup.
 */
package com.evlavan.SmartUninstaller.Anim;

import android.view.animation.Interpolator;

import com.evlavan.SmartUninstaller.R;

public class CustomSlideAnimation extends CustomAnimation {

	public CustomSlideAnimation() {
		super(R.string.anim_slide, new SlideTransformer());
	}

	/**
	 * Static, so one SlideInterpolator is built when the class loads and is shared by every
	 * instance.
	 */
	static Interpolator slideInterpolator = new SlideInterpolator();

}
