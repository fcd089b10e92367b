/*
 * Pairs the zoom title with a new ZoomTransformer; CustomAnimation does all the setup.
 */
package com.evlavan.SmartUninstaller.Anim;

import com.evlavan.SmartUninstaller.R;

public class CustomZoomAnimation extends CustomAnimation {

	public CustomZoomAnimation() {
		super(R.string.anim_zoom, new ZoomTransformer());
	}

}
