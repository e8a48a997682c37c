package jp.co.velbemex.android.elefit_fujitsu.walk;

import android.app.Activity;
import android.content.Intent;

/**
 * 画面 - 目標設定
 *
 */
public class GoalSettingActivity extends BaseGoalSettingActivity {

    @Override
    protected void returnActivity() {
        // The intent carries no extras. Callers only learn that goal setting completed; the values
        // are read from elsewhere.
        Intent returnIntent = new Intent();

        // 設定結果を返す
        setResult(Activity.RESULT_OK, returnIntent);

        // 画面を閉じる
        finish();
    }
}
