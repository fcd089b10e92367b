/*
 * Pairs the scale title with a new ScaleTransformer; CustomAnimation does all the setup.
 */
package com.evlavan.SmartUninstaller.Anim;

import com.evlavan.SmartUninstaller.R;

public class CustomScaleAnimation extends CustomAnimation {

	public CustomScaleAnimation() {
		super(R.string.anim_scale, new ScaleTransformer());
	}

}
