package jp.co.velbemex.android.elefit_fujitsu.walk;

import android.content.Intent;

/**
 *
 * Activity
 *
 */
public class ProfileSettingActivity extends BaseProfileSettingActivity {

	/**
	 * 呼び出し元に戻る
	 */
	@Override
	protected void returnActivity(int result) {
		// The intent carries no extras; the caller gets only the result code.
		Intent returnIntent = new Intent();
		setResult(result, returnIntent); // 戻り値をセット
		finish();
	}
}
