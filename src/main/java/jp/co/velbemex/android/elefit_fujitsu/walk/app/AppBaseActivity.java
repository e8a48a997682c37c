package jp.co.velbemex.android.elefit_fujitsu.walk.app;

import android.support.v4.app.FragmentActivity;

/**
 * Base of every screen of the app.
 */
public class AppBaseActivity extends FragmentActivity {

	/** 連打防止フラグ: set by a listener that starts something, cleared when the screen is back in front. */
	protected boolean isClickEvent = false;

	@Override
	protected void onResume() {
		super.onResume();
		// Cleared on every resume, so a screen that comes back to the front accepts taps again.
		isClickEvent = false;
	}
}
