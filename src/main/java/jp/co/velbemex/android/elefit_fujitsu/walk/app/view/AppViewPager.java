package jp.co.velbemex.android.elefit_fujitsu.walk.app.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;

/**
 * ViewPager that leaves horizontal swipes on one child view to that child, and can slow down the
 * scroll that setCurrentItem starts.
 */
public class AppViewPager extends ViewPager {

	private int childId;
	private ScrollerCustomDuration scroller;

	public AppViewPager(Context context) {
		super(context);
		init();
	}

	public AppViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		try {
			// Replaces ViewPager's private scroller through reflection, keeping its interpolator.
			// If the fields cannot be reached, scroller stays null and setScrollDurationFactor
			// does nothing.
			Field field = ViewPager.class.getDeclaredField("mScroller");
			field.setAccessible(true);
			Field interpolator = ViewPager.class.getDeclaredField("sInterpolator");
			interpolator.setAccessible(true);
			scroller = new ScrollerCustomDuration(getContext(), (Interpolator) interpolator.get(null));
			field.set(this, scroller);
		} catch (Exception e) {
			scroller = null;
		}
	}

	/** スワイプを自分で処理する子ViewのID (0: なし) */
	public void setChildId(int childId) {
		this.childId = childId;
	}

	public void setScrollDurationFactor(double factor) {
		if (scroller != null) {
			scroller.factor = factor;
		}
	}

	@Override
	protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
		// Reporting that the child can scroll makes ViewPager leave the drag to that child.
		if (childId != 0 && v.getId() == childId) {
			return true;
		}
		return super.canScroll(v, checkV, dx, x, y);
	}

	private static class ScrollerCustomDuration extends Scroller {
		/**
		 * 1.0 keeps the duration that ViewPager asks for.
		 */
		private double factor = 1.0;

		ScrollerCustomDuration(Context context, Interpolator interpolator) {
			super(context, interpolator);
		}

		@Override
		public void startScroll(int startX, int startY, int dx, int dy, int duration) {
			// The requested duration is scaled: a factor of 2.0 turns 250 ms into 500 ms.
			super.startScroll(startX, startY, dx, dy, (int) (duration * factor));
		}
	}
}
