package jp.co.velbemex.android.elefit_fujitsu.walk.fragment;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;
import java.util.Locale;

import jp.co.velbemex.android.elefit_fujitsu.walk.AppActivity;
import jp.co.velbemex.android.elefit_fujitsu.walk.ElefitApplication;
import jp.co.velbemex.android.elefit_fujitsu.walk.R;
import jp.co.velbemex.android.elefit_fujitsu.walk.app.util.ActivityVirtualCourseUtil;
import jp.co.velbemex.android.elefit_fujitsu.walk.app.util.PreferenceUtil;
import jp.co.velbemex.android.elefit_fujitsu.walk.app.util.Util;
import jp.co.velbemex.android.elefit_fujitsu.walk.app.view.CourseAchievementArcView;
import jp.co.velbemex.android.elefit_fujitsu.walk.def.DistanceUnit;
import jp.co.velbemex.android.elefit_fujitsu.walk.def.ElefitPreference;
import jp.co.velbemex.android.elefit_fujitsu.walk.fragment.dialog.VirtualCourseInterruptionDialogFragment;
import jp.co.velbemex.android.elefit_fujitsu.walk.model.VirtualCourseData;
import jp.co.velbemex.android.elefit_fujitsu.walk.model.VirtualCourseInfo;

/**
 * 参加中の仮想コースの進捗
 */
public class VirtualCourseJoinFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_virtual_course_join, null, false);
		v.findViewById(R.id.participant_btn_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((AppActivity) getActivity()).prevPage();
			}
		});
		v.findViewById(R.id.participant_btn_right).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((AppActivity) getActivity()).nextPage();
			}
		});
		v.findViewById(R.id.virtualCourse_button_interruption).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is a platform DialogFragment, so it takes the platform
				// FragmentManager. The activity must implement its listener.
				new VirtualCourseInterruptionDialogFragment().show(getActivity().getFragmentManager(), "interruption");
			}
		});

		VirtualCourseInfo info = ActivityVirtualCourseUtil.getCourseSummaryData(getActivity());
		List<VirtualCourseData> list = ActivityVirtualCourseUtil.getCourseDetailData(getActivity());
		// Without course data, the layout keeps its default texts and shows no arc.
		if (info == null || list == null) {
			return v;
		}
		// Only exactly ja_JP picks the Japanese names. Plain "ja" gets the English ones.
		boolean japanese = Locale.JAPAN.equals(Locale.getDefault());
		// Capped at the course length, so the distance left is never negative and the arc never
		// passes 100 percent. A length of 0 makes the percent 0/0, NaN, which the int cast turns
		// into 0.
		double walked = Math.min(ActivityVirtualCourseUtil.getWalkedDistance(getActivity()), info.getDistance());
		SharedPreferences sp = PreferenceUtil.getSharedPreferences(getActivity());
		String unit = sp.getString(ElefitPreference.UNIT_DISTANCE.name(), DistanceUnit.KM.getDispName());
		// The stored unit is compared by display name. Any value other than the KM name is shown
		// in miles.
		boolean km = unit.equals(DistanceUnit.KM.getDispName());

		((TextView) v.findViewById(R.id.virtualCourse_textView_courseName)).setText(japanese ? info.getCourseName() : info.getCourseNameEn());
		((TextView) v.findViewById(R.id.virtualCourse_textView_walked)).setText(
				getString(R.string.virtual_course_walked, String.format("%.1f", km ? walked : Util.kmToMile(walked)) + unit));
		double left = info.getDistance() - walked;
		((TextView) v.findViewById(R.id.virtualCourse_textView_left)).setText(
				getString(R.string.virtual_course_left, String.format("%.1f", km ? left : Util.kmToMile(left)) + unit));
		for (VirtualCourseData data : list) {
			// The first named point beyond the walked distance, in list order. Unnamed points are
			// skipped, and if none qualifies the text is left as it is.
			if (data.getTotalDistance() > walked && !"".equals(data.getPointName())) {
				((TextView) v.findViewById(R.id.virtualCourse_textView_nextPoint)).setText(
						getString(R.string.virtual_course_next_point, japanese ? data.getPointName() : data.getPointNameEn()));
				break;
			}
		}
		((ImageView) v.findViewById(R.id.virtualCourse_imageView_circle)).setImageBitmap(ElefitApplication.getInstance().getCourseAchievementCircle());
		((FrameLayout) v.findViewById(R.id.virtualCourse_arcLayout)).addView(
				new CourseAchievementArcView(getActivity(), Util.dp2px(120), Util.dp2px(120), (int) (walked * 100 / info.getDistance())));
		return v;
	}
}
