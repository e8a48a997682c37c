package jp.co.velbemex.android.elefit_fujitsu.walk.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.evlalio.android.view.HorzListView;

import java.util.EventListener;

public class ExHorzListView extends HorzListView {

	private SplitReadNotificationListener listener;
	
	public void setListener(SplitReadNotificationListener listener) {
		this.listener = listener;
	}

	public ExHorzListView(Context context) {
		super(context);
	}
	
	public ExHorzListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		boolean flag = super.onScroll(e1, e2, distanceX, distanceY);
		
		// The list can be empty, so children are checked before getChildAt(0).
		if (getChildCount() == 0) return flag;
		
		int width = getWidth();
		View v = getChildAt(0);
		// The left end fires while the first child is flush with the left edge and the user drags
		// to the right, so it may fire repeatedly during one drag.
		if (v.getLeft() == 0 && distanceX < 0) {
			if (listener != null) listener.onLeftEnd();
		}
		else {
			// The right end is reported only when at least 6 children are laid out, so short lists
			// never fire onRightEnd.
			if (getChildCount() >= 6) {
				v = getChildAt(getChildCount() - 1);
				if (v.getRight() <= width && distanceX > 0) {
					if (listener != null) listener.onRightEnd();
				}
			}
		}
		return flag;
	}

	public interface SplitReadNotificationListener extends EventListener {
		/* This is for left end of list*/
		abstract void onLeftEnd();
		
		/* This is for right end of list*/
		abstract void onRightEnd();
	}
}
