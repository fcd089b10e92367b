/*
 * Base activity for the animation screens: each subclass supplies a title resource and a
 * transformer, and onCreate sets the content frame layout and passes that transformer to the
 * activity's sliding menu.
 */
package com.evlavan.SmartUninstaller.Anim;

import android.os.Bundle;

import com.evlavan.SmartUninstaller.BaseActivity;
import com.evlavan.SmartUninstaller.R;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.k;

public abstract class CustomAnimation extends BaseActivity {

	private k transformer;

	public CustomAnimation(int titleRes, k transformer) {
		super(titleRes);
		this.transformer = transformer;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.content_frame);

		SlidingMenu sm = getSlidingMenu();
		e();
		sm.a(0f);
		sm.a(transformer);

	}
}
