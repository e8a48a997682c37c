package jp.co.velbemex.android.elefit_fujitsu.walk.app.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.EventListener;

public class ExRecyclerView extends RecyclerView {
	
	private SplitReadNotificationListener listener;

	public void setListener(SplitReadNotificationListener listener){
		this.listener = listener;
	}

	public ExRecyclerView(Context context) {
		super(context);
		setOnTouchListener(new RecyclerViewOnTouchListener());
	}

	public ExRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnTouchListener(new RecyclerViewOnTouchListener());
	}

	/**
	 * タッチによるスワイプを検知するリスナです<BR>
	 * 右端または左端が表示されている場合にフラグメントに通知します
	 *
	 */
	private class RecyclerViewOnTouchListener implements View.OnTouchListener {
		private float downX = 0;
		@Override
		public boolean onTouch(View v, MotionEvent event) {
            // Only ACTION_DOWN and ACTION_UP matter; the down position is kept so the up handler
            // can tell swipe direction from the raw screen X.
            if(event.getAction() == MotionEvent.ACTION_DOWN){
                downX = event.getRawX();
            } else if(event.getAction() == MotionEvent.ACTION_UP) {
                if(getChildCount() == 0){
                    return false;
                }
                // A positive diff means the finger moved left (content scrolled toward the right
                // end); a negative diff means it moved right.
                float diff = downX - event.getRawX();
                int w = getWidth();
                View view;
                // The left end counts as reached only when the first attached child sits exactly
                // at x = 0, so a partly scrolled first item does not trigger onLeftEnd.
                if((view = getChildAt(0)).getLeft() == 0 && diff < 0){
                    if(listener != null){
                        listener.onLeftEnd();
                    }
                } else if(getChildCount() >= 6) {
                    view = getChildAt(getChildCount()-1);
                    if(view.getRight() <= w && diff > 0 && listener != null){
                        listener.onRightEnd();
                    }
                }
            }
			// Always returns false so the RecyclerView still handles scrolling and flinging
			// itself.
			return false;
		}
	}

	/**
	 * スワイプによるデータの読み込みに関するリスナです
	 *
	 */
	public interface SplitReadNotificationListener extends EventListener {

		/**
		 * DBから読み込んだレコードを右端に追加するときに呼び出されます
		 *
		 */
		public void onRightEnd();

		/**
		 * DBから読み込んだレコードを左端に追加するときに呼び出されます
		 *
		 */
		public void onLeftEnd();

	}
}
