package jp.co.velbemex.android.elefit_fujitsu.walk.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import jp.co.velbemex.android.elefit_fujitsu.walk.AppActivity;
import jp.co.velbemex.android.elefit_fujitsu.walk.R;

/**
 * Shown when no course is joined; it offers page navigation and course selection.
 */
public class VirtualCourseStartFragment extends Fragment {
	private static final String TAG = VirtualCourseStartFragment.class
			.getSimpleName();
	
	private RelativeLayout captionLayout;
	private View separator;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_virtual_course_nojoin, null,
				false);
		
		//前画面へ
		Button nonParticipantBtnPrev = (Button) v.findViewById(R.id.nonparticipant_btn_left);
		// The navigation handlers cast the host to AppActivity, so this fragment only works inside
		// that activity.
		nonParticipantBtnPrev.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				((AppActivity)getActivity()).prevPage();
			}
		});
		
		//次画面へ
		Button nonParticipantBtnNext = (Button) v.findViewById(R.id.nonparticipant_btn_right);
		nonParticipantBtnNext.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				((AppActivity)getActivity()).nextPage();
			}
		});
		
		Button selectCourseButton = (Button) v.findViewById(R.id.virsual_course_button_selectCourse);
		selectCourseButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// コース候補選択画面へ
				((AppActivity)getActivity()).showSelectActivity();
			}
		});
		
		captionLayout = (RelativeLayout) v.findViewById(R.id.virtualCourse_captionLayout);
		separator = v.findViewById(R.id.virtualCourse_view_separator);

		// Colors are applied after both views are found, because refreshColor uses them.
		this.refreshColor();

		return v;
	}

	/**
	 * Always uses the blue theme colors, and fails if called before onCreateView has set the
	 * views.
	 */
	public void refreshColor() {

		int lineBlue = getResources().getColor(R.color.theme_line_blue_1);
		int bgBlue = getResources().getColor(R.color.theme_background_blue_1);
		
		separator.setBackgroundColor(lineBlue);
		captionLayout.setBackgroundColor(bgBlue);
		
	}

}
