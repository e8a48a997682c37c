package jp.co.velbemex.android.elefit_fujitsu.walk;

import android.content.Intent;
import android.os.Bundle;

/**
 * 初回時のみで表示される目標設定画面のクラス
 */
public class InitialGoalSettingActivity extends BaseGoalSettingActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// First-run defaults are 10000 steps and 6:00 of sleep, shown before the user edits them.
		currentSteps = 10000;
		currentSleepHour = 6;
		currentSleepMinute = 0;
		showSteps();
		showSleep();
	}

	@Override
	protected void returnActivity() {
		// During onboarding this moves on to the finish screen instead of returning a result.
		Intent i = new Intent(this, InitialFinishActivity.class);
		startActivity(i);
		finish();
	}
}
