package com.navdrawer;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Stand-in for the SimpleSideDrawer library (not served by the registries): the left menu is
 * inflated into the activity's content frame, beside the content at its left edge, and
 * toggleLeftDrawer shows or hides it.
 */
public class SimpleSideDrawer {

    /** Share of the screen width the open menu takes */
    private static final float MENU_WIDTH = 0.8f;

    private final Activity mActivity;
    private View mLeftView;

    public SimpleSideDrawer(Activity activity) {
        mActivity = activity;
    }

    public View setLeftBehindContentView(int layoutId) {
        ViewGroup content = (ViewGroup) mActivity.findViewById(android.R.id.content);
        mLeftView = LayoutInflater.from(mActivity).inflate(layoutId, content, false);
        int width = (int) (mActivity.getResources().getDisplayMetrics().widthPixels * MENU_WIDTH);
        content.addView(mLeftView, new FrameLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT));
        mLeftView.setClickable(true);
        mLeftView.setVisibility(View.GONE);
        return mLeftView;
    }

    public boolean isClosed() {
        return mLeftView.getVisibility() != View.VISIBLE;
    }

    /**
     * Shows or hides the menu at once, with no sliding animation.
     */
    public void toggleLeftDrawer() {
        mLeftView.setVisibility(isClosed() ? View.VISIBLE : View.GONE);
    }
}
