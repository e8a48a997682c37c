package com.evlalio.android.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * A list that shows its adapter's items side by side and scrolls them horizontally.
 */
public class HorzListView extends AdapterView<ListAdapter> {

    private ListAdapter mAdapter;
    private int mOffset;
    private final GestureDetector mGesture;
    /**
     * Adapter changes only request a layout, and the layout rebuilds every child.
     */
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            requestLayout();
        }
    };

    public HorzListView(Context context) {
        this(context, null);
    }

    public HorzListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true on down keeps the detector receiving the rest of the gesture.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                return HorzListView.this.onScroll(e1, e2, distanceX, distanceY);
            }
        });
    }

    /** Moves the items by distanceX, within the ends of the list. */
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // A positive distanceX (finger moving left) shows later items. No clamping happens here,
        // because onLayout clamps mOffset.
        mOffset += (int) distanceX;
        requestLayout();
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mGesture.onTouchEvent(event);
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        mAdapter.registerDataSetObserver(mObserver);
        // A new adapter starts at its first item.
        mOffset = 0;
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Children are rebuilt on every layout, with getView given no convertView, so every item
        // is created and measured each time, including off-screen ones.
        removeAllViewsInLayout();
        if (mAdapter == null) {
            return;
        }
        int width = right - left;
        int height = bottom - top;
        // Children take their natural width and at most the list's height.
        int heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST);
        int total = 0;
        View[] views = new View[mAdapter.getCount()];
        for (int i = 0; i < views.length; i++) {
            views[i] = mAdapter.getView(i, null, this);
            views[i].measure(MeasureSpec.UNSPECIFIED, heightSpec);
            total += views[i].getMeasuredWidth();
        }
        // With a width of 300 and items totalling 500, mOffset stays between 0 and 200. If the
        // items together are narrower than the view, it stays at 0.
        mOffset = Math.max(0, Math.min(mOffset, total - width));
        int x = -mOffset;
        for (View child : views) {
            int w = child.getMeasuredWidth();
            // Only items that overlap the visible span from 0 to width are added as children.
            if (x + w > 0 && x < width) {
                addViewInLayout(child, -1, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT), true);
                child.layout(x, 0, x + w, child.getMeasuredHeight());
            }
            x += w;
        }
    }
}
