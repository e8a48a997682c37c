package jp.co.velbemex.android.elefit_fujitsu.walk;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import jp.co.velbemex.android.elefit_fujitsu.walk.app.AppBaseActivity;
import jp.co.velbemex.android.elefit_fujitsu.walk.app.util.ColorUtil;
import jp.co.velbemex.android.elefit_fujitsu.walk.app.util.Util;
import jp.co.velbemex.android.elefit_fujitsu.walk.def.ElefitPreference;

/**
 *
 * Activity
 *
 */
public class InitialFinishActivity extends AppBaseActivity {

	/*
	 * 定数
	 */
	// ログ用タグ
	private static final String TAG = InitialFinishActivity.class
			.getSimpleName();

	/* ***************************************************************************
	 * インスタンス変数
	 * *************************************************************************
	 */

	private LinearLayout headerLayout;

	private TextView titleView;

	private Button backButton;

	private Button saveButton;

	private Button finishButton;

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

		setContentView(R.layout.activity_initial_finish);

		// ヘッダー部の通常表示部
		headerLayout = (LinearLayout) findViewById(R.id.view_header);
		titleView = (TextView) findViewById(R.id.text_header_title);
		titleView.setText(getResources().getString(
				R.string.view_title_initial_finish));
		// バックキーは非表示
		backButton = (Button) findViewById(R.id.btn_back);
		// INVISIBLE rather than GONE keeps the button's space in the header, so the title does not
		// shift.
		backButton.setVisibility(Button.INVISIBLE);
		// 保存ボタンは非表示
		saveButton = (Button) findViewById(R.id.btn_ok);
		saveButton.setVisibility(Button.INVISIBLE);

		finishButton = (Button) findViewById(R.id.finish_button);
		finishButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clearing INIT here is what lets InitialStartActivity skip onboarding on later
				// launches; both read the same preference file and key, with a default of true.
				SharedPreferences sp = getSharedPreferences(
						ElefitPreference.ELEFIT_PREFERENCE.name(),
						MODE_PRIVATE);
				// commit() writes synchronously, so the cleared flag is stored before AppActivity
				// starts.
				sp.edit()
						.putBoolean(ElefitPreference.INIT.name(), false)
						.commit();
				Intent i = new Intent(InitialFinishActivity.this,
						AppActivity.class);
				startActivity(i);
				// Finishing drops this screen from the back stack, so Back from AppActivity does
				// not return to the setup flow.
				finish();
			}
		});

		// 色設定
		setViewColor();

		// フォントサイズを設定
		fixFontSize(findViewById(R.id.initialFinish_rootLayout));
	}

	/* ***************************************************************************
	 * 色設定
	 * *************************************************************************
	 */

	/**
	 * 色設定
	 */
	private void setViewColor() {

		// テーマカラーを取得
		int theme01 = ColorUtil.getInstance().getThemeColor01();

		// 各ビューに色を設定

		// ヘッダー部
		headerLayout.setBackgroundResource(theme01);
	}

	/* ***************************************************************************
	 * フォントサイズ設定
	 * *************************************************************************
	 */

	/**
	 * フォントサイズ設定
	 * 
	 * @param view
	 */
	private void fixFontSize(View view) {
		// 対象テキストがTextViewの場合
		if (view instanceof TextView) {
			TextView textView = (TextView) view;
			Util.fixTextViewFontSize(this, textView);
		}
		// 対象テキストがEditTextの場合
		else if ((view instanceof EditText)) {
			EditText editText = (EditText) view;
			Util.fixTextViewFontSize(this, editText);
		}
		// 対象がRadioButtonの場合
		else if ((view instanceof RadioButton)) {
			RadioButton radioButton = (RadioButton) view;

			Util.fixTextViewFontSize(this, radioButton);
		}

		// 処理対象が子を保持するViewGroupであれば再帰的に調整
		if (view instanceof ViewGroup) {
			ViewGroup vg = (ViewGroup) view;
			// Walks the whole subtree depth-first, so every text view below the root gets the font
			// adjustment; a leaf view has no children and ends the recursion.
			int size = vg.getChildCount();
			for (int i = 0; i < size; i++) {
				fixFontSize(vg.getChildAt(i));
			}
		}
	}
}
