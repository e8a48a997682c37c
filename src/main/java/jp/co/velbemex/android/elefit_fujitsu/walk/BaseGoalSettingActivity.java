package jp.co.velbemex.android.elefit_fujitsu.walk;

import android.app.DialogFragment;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import jp.co.velbemex.android.elefit_fujitsu.walk.app.AppBaseActivity;
import jp.co.velbemex.android.elefit_fujitsu.walk.app.util.ColorUtil;
import jp.co.velbemex.android.elefit_fujitsu.walk.app.util.PreferenceUtil;
import jp.co.velbemex.android.elefit_fujitsu.walk.common.Consts;
import jp.co.velbemex.android.elefit_fujitsu.walk.def.ElefitPreference;
import jp.co.velbemex.android.elefit_fujitsu.walk.def.FbFlag;
import jp.co.velbemex.android.elefit_fujitsu.walk.def.ParamsKey;
import jp.co.velbemex.android.elefit_fujitsu.walk.fragment.dialog.SettingSleepGoalDialogFragment;
import jp.co.velbemex.android.elefit_fujitsu.walk.fragment.dialog.ShareGoalDialogFragment;

/**
 * 目標設定画面のベース. Edits the steps and sleep goals, saves them and offers them for sharing;
 * closing the share dialog calls returnActivity().
 */
public abstract class BaseGoalSettingActivity extends AppBaseActivity
		implements SettingSleepGoalDialogFragment.SleepGoalDialogListener, ShareGoalDialogFragment.ShareGoalDialogListener {

	/** 歩数目標の増減幅 */
	private static final int STEPS_GOAL_UNIT = 1000;

	protected int currentSteps;
	protected int currentSleepHour;
	protected int currentSleepMinute;

	private TextView stepsView;
	private TextView sleepView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goal_setting);

		// Takes the header colour from the current theme.
		findViewById(R.id.view_header).setBackgroundResource(ColorUtil.getInstance().getThemeColor01());
		((TextView) findViewById(R.id.text_header_title)).setText(R.string.view_title_goal_setting);
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
		findViewById(R.id.goalSetting_button_stepsMinus).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The goal moves by 1000 and never goes below Consts.MIN_STEPS_GOAL.
				currentSteps = Math.max(Consts.MIN_STEPS_GOAL, currentSteps - STEPS_GOAL_UNIT);
				showSteps();
			}
		});
		findViewById(R.id.goalSetting_button_stepsPlus).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				currentSteps += STEPS_GOAL_UNIT;
				showSteps();
			}
		});
		stepsView = (TextView) findViewById(R.id.goalSetting_textView_steps);
		sleepView = (TextView) findViewById(R.id.goalSetting_textView_sleep);
		sleepView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle args = new Bundle();
				args.putInt(ParamsKey.GOAL_SLEEP_HOUR.name(), currentSleepHour);
				// The dialog works in quarter hours. 45 minutes is passed as 3, and other minutes
				// round down, so 50 also becomes 3 and returns as 45.
				args.putInt(ParamsKey.GOAL_SLEEP_MINUTE.name(), currentSleepMinute / 15);
				SettingSleepGoalDialogFragment dialog = new SettingSleepGoalDialogFragment();
				dialog.setArguments(args);
				dialog.show(getFragmentManager(), "sleep");
			}
		});

		SharedPreferences sp = PreferenceUtil.getSharedPreferences(this);
		// Uses the stored goals, or the Consts defaults when none are stored.
		currentSteps = sp.getInt(ElefitPreference.STEPS_GOAL.name(), Consts.DEFAULT_STEPS_GOAL);
		currentSleepHour = sp.getInt(ElefitPreference.SLEEP_GOAL_HOUR.name(), Consts.DEFAULT_SLEEP_HOUR_GOAL);
		currentSleepMinute = sp.getInt(ElefitPreference.SLEEP_GOAL_MINUTE.name(), Consts.DEFAULT_SLEEP_MINUTE_GOAL);
		showSteps();
		showSleep();
	}

	protected void showSteps() {
		stepsView.setText(String.valueOf(currentSteps));
	}

	protected void showSleep() {
		sleepView.setText(getString(R.string.goal_setting_sleep_time, currentSleepHour, currentSleepMinute));
	}

	private void save() {
		// commit() writes before the share dialog opens, so the goals are saved whether or not the
		// user shares.
		PreferenceUtil.getSharedPreferences(this).edit()
				.putInt(ElefitPreference.STEPS_GOAL.name(), currentSteps)
				.putInt(ElefitPreference.SLEEP_GOAL_HOUR.name(), currentSleepHour)
				.putInt(ElefitPreference.SLEEP_GOAL_MINUTE.name(), currentSleepMinute)
				.commit();
		new ShareGoalDialogFragment().show(getFragmentManager(), "share");
	}

	/** 設定後の遷移 */
	protected abstract void returnActivity();

	@Override
	public void onSleepGoalPositiveClicked(DialogFragment dialog, int hour, int minute) {
		currentSleepHour = hour;
		// minute is the dialog's quarter-hour index. 3 becomes 45.
		currentSleepMinute = minute * 15;
		showSleep();
	}

	@Override
	public void onDialogShareClicked(DialogFragment dialog) {
		// The generic, Twitter and LINE buttons all open ShareSNSActivity. Only Facebook has its
		// own activity.
		share(ShareSNSActivity.class);
	}

	@Override
	public void onDialogCloseClicked(DialogFragment dialog) {
		returnActivity();
	}

	@Override
	public void onDialogTwitterClicked(DialogFragment dialog) {
		share(ShareSNSActivity.class);
	}

	@Override
	public void onDialogFacebookClicked(DialogFragment dialog) {
		share(FacebookActivity.class);
	}

	@Override
	public void onDialogLineClicked(DialogFragment dialog) {
		share(ShareSNSActivity.class);
	}

	private void share(Class<?> cls) {
		Intent intent = new Intent(this, cls);
		intent.putExtra(ParamsKey.FB_FLAG.name(), FbFlag.SETTING_GOAL.getId());
		startActivity(intent);
	}
}
