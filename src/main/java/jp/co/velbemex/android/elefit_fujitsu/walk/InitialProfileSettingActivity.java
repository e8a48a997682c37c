package jp.co.velbemex.android.elefit_fujitsu.walk;

import android.content.Intent;
import android.os.Bundle;

/**
 *
 * Activity
 *
 */
public class InitialProfileSettingActivity extends BaseProfileSettingActivity {

	/*
	 * 定数
	 */
	// ログ用タグ
	private static final String TAG = InitialProfileSettingActivity.class
			.getSimpleName();

	/* ***************************************************************************
	 * 初期化処理群
	 * *************************************************************************
	 */

	/*
	 * アクティビティ生成。 (non-Javadoc)
	 * 
	 * @see
	 * jp.co.velbemex.android.elefit_fujitsu.walk.app.AppBaseActivity#onCreate
	 * (android.os.Bundle)


	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	/**
	 * 目標設定画面へ進む
	 */
	@Override
	protected void returnActivity(int result) {
		// The result code is ignored here. During first setup the flow always moves forward to
		// goal setting, and finish() removes this screen from the back stack.
		Intent i = new Intent(this, InitialGoalSettingActivity.class);
		startActivity(i);
		finish();
	}


}
