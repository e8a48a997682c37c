package jp.co.velbemex.android.elefit_fujitsu.walk.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class KeyboardEventLayout extends LinearLayout {
	
	private static final String TAG = KeyboardEventLayout.class.getSimpleName();
	
	private static final int MIN_KEYBOARD_HEIGHT = 100;
	private KeyboardListener keyboardListener;
	
	public KeyboardEventLayout(Context context) {
		super(context);
	}

	public KeyboardEventLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setKeyboardListener(KeyboardListener keyboardListener) {
		this.keyboardListener = keyboardListener;
	}
	
	/**
	 * Compares the height offered by the parent with the current height to infer the soft
	 * keyboard; e.g. 1200 now vs 700 proposed gives 500 > 100, so shown.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		try {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			if (keyboardListener != null) {
				int proposedHeight = MeasureSpec.getSize(heightMeasureSpec);
				final int actualHeight = getHeight();
				final int diffHeight = actualHeight - proposedHeight;
				if (diffHeight != 0) {
					// The callback is posted rather than called directly, so the listener runs
					// after the measure pass and not inside layout.
					getHandler().post(new Runnable() {
						@Override
						public void run() {
							// Height changes of 100 px or less either way are ignored, so small
							// layout shifts are not taken for the keyboard.
							if (diffHeight > MIN_KEYBOARD_HEIGHT) {
								keyboardListener.onKeyboardShown();
							} else if (diffHeight < -MIN_KEYBOARD_HEIGHT) {
								keyboardListener.onKeyboardHidden();
							}
						}
					});
				}
			}
		} catch (Exception e) { }
	}

	public interface KeyboardListener {
		void onKeyboardShown();
		void onKeyboardHidden();
	}
}
