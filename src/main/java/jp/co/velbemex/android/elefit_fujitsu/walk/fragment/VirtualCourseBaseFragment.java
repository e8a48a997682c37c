package jp.co.velbemex.android.elefit_fujitsu.walk.fragment;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import jp.co.velbemex.android.elefit_fujitsu.walk.AppActivity;
import jp.co.velbemex.android.elefit_fujitsu.walk.R;
import jp.co.velbemex.android.elefit_fujitsu.walk.app.util.ActivityVirtualCourseUtil;

/**
 * Hosts either the joined view or the start view in one container, depending on whether the user
 * has joined a course.
 */
public class VirtualCourseBaseFragment extends Fragment {
	private static final String TAG = VirtualCourseBaseFragment.class.getSimpleName();
	private VirtualCourseStartFragment startFragment;
	private VirtualCourseJoinFragment joinFragment;
	private boolean isJoin;
	private SharedPreferences sp;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The layout is inflated without a parent; the caller attaches the returned view.
		View v = inflater.inflate(R.layout.fragment_virtual_course_base, null,
				false);
		
		// バックグラウンド時は子フラグメントを差し替えない
		ActivityManager am = (ActivityManager)this.getActivity()
				.getSystemService(Context.ACTIVITY_SERVICE);
		// If any entry for this package is marked background, the view is returned empty and
		// isJoin keeps its previous value.
		List<ActivityManager.RunningAppProcessInfo> processInfoList = am
				.getRunningAppProcesses();

		for (ActivityManager.RunningAppProcessInfo info : processInfoList) {
			if (info.processName.equals(this.getActivity()
					.getPackageName())) {
				if (info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND) {
					return v;
				}
			}
		}
		// Read on every view creation, so a join or leave shows up the next time the view is
		// built.
		isJoin = ActivityVirtualCourseUtil.isJoined(getActivity());
		
		if (isJoin) {
			FragmentTransaction ft = getChildFragmentManager().beginTransaction();
			joinFragment = new VirtualCourseJoinFragment();
		
			ft.replace(R.id.virtualCourse_contentLayout, joinFragment);
			// Committing while state may already be saved can be lost on restore, and onCreateView
			// builds the child again then.
			ft.commitAllowingStateLoss();
		} else {
			FragmentTransaction ft = getChildFragmentManager().beginTransaction();
			startFragment = new VirtualCourseStartFragment();

			ft.replace(R.id.virtualCourse_contentLayout, startFragment);
			ft.commitAllowingStateLoss();
		}
		return v;
	}
	
	/**
	 * Only the joined state changes the pager child id; in the start state nothing is set.
	 */
	public void setChildId() {
		if(isJoin) {
			((AppActivity)this.getActivity()).setViewPagerChildId(0);
		}
	}

}
