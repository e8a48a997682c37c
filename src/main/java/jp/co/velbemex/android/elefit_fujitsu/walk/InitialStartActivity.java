package jp.co.velbemex.android.elefit_fujitsu.walk;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

import jp.co.velbemex.android.elefit_fujitsu.walk.app.AppBaseActivity;
import jp.co.velbemex.android.elefit_fujitsu.walk.app.util.Util;
import jp.co.velbemex.android.elefit_fujitsu.walk.def.ElefitPreference;
import jp.co.velbemex.android.elefitsdk.db.DBUtil;
import jp.co.velbemex.android.elefitsdk.db.StepLog;

public class InitialStartActivity extends AppBaseActivity {
	private static final String TAG = InitialStartActivity.class
			.getSimpleName();
	private Button startButton;
	private ImageView headerImage;
	private TextView caption1;
	private ImageView mainImage;
	private TextView caption2;
	private ImageView footerImage;
	private RelativeLayout rootLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_initial_start);
		SharedPreferences sp = getSharedPreferences(ElefitPreference.ELEFIT_PREFERENCE.name(), MODE_PRIVATE);
		// The default is true, so a fresh install with no stored flag shows onboarding. Only
		// InitialFinishActivity sets the flag to false.
		boolean init = sp.getBoolean(ElefitPreference.INIT.name(), true);
		if (!init) {
			Intent i = new Intent(this, AppActivity.class);
			startActivity(i);
			finish();
			// Returning skips the view setup and the CSV import for an activity that is already
			// finishing.
			return;
		}

		startButton = (Button) findViewById(R.id.initialStart_start_button);
		startButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(InitialStartActivity.this, InitialProfileSettingActivity.class);
				startActivity(i);
				finish();
			}
		});

		headerImage = (ImageView) findViewById(R.id.initialStart_bg_start);
		caption1 = (TextView) findViewById(R.id.initialStart_start_caption);
		mainImage = (ImageView) findViewById(R.id.initialStart_bg_main);
		caption2 = (TextView) findViewById(R.id.initialStart_start_caption2);
		footerImage = (ImageView) findViewById(R.id.initialStart_footer);
		rootLayout = (RelativeLayout) findViewById(R.id.initialStart_rootLayout);
		fixFontSize(rootLayout);

		loadCsvData();

	}

	/**
	 * Reads files/data.csv from internal storage. The first line is a header, and every other line
	 * needs at least five comma-separated integers: date, steps, calories, light sleep and deep
	 * sleep. A missing file, a short line or a non-integer field throws before updateStepLog runs,
	 * so a partly parsed file saves nothing.
	 */
	private void loadCsvData() {
		File directory = getFilesDir();
		String filepath = directory.getAbsolutePath() + "/data.csv";

		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new FileReader(filepath));
			String line;
			int counter = 0;
			ArrayList<StepLog> logList = new ArrayList<StepLog>();
			while ((line = reader.readLine()) != null) {
				// 先頭行(ヘッダー)は読み飛ばす
				if (counter == 0) {
					counter++;
					continue;
				}

				String[] data = line.split(",");
				StepLog log = new StepLog();
				log.log_date = Integer.parseInt(data[0]);
				log.log_step = Integer.parseInt(data[1]);
				log.log_cal = Integer.parseInt(data[2]);
				log.light_sleep = Integer.parseInt(data[3]);
				log.deep_sleep = Integer.parseInt(data[4]);
				logList.add(log);
			}

			// 作成したデータを登録
			DBUtil.updateStepLog(getApplicationContext(), logList);

		} catch (Exception e) {
			// Catches every exception, so a bad or absent file never stops the start screen.
			Log.w(TAG, e.getMessage(), e);
		} finally {
			if (reader != null) {
				try {
					// A close failure is ignored; the rows already read are unaffected.
					reader.close();
				} catch (IOException e) {
				}
			}
		}

	}

	/**
	 * Sizing happens here because view heights are only measured after layout; in onCreate they
	 * are still 0.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// The main image takes the root height left over after the header, the captions and the
		// footer, capped at the default height. For example, root 1000 minus 200, 50, 50 and 100
		// gives 400; with a default of 500 the height is 400.
		int imageHeight = rootLayout.getHeight()
				- headerImage.getHeight()
				- caption1.getHeight()
				- caption2.getHeight()
				- footerImage.getHeight();
		float defaultHeight = getResources().getDimension(R.dimen.start_image_default_height);
		// The cast requires mainImage's parent to be a LinearLayout.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mainImage.getLayoutParams();
		if (imageHeight > defaultHeight) {
			params.height = (int) defaultHeight;
		} else {
			params.height = imageHeight;
		}
		mainImage.setLayoutParams(params);
	}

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
			int size = vg.getChildCount();
			for (int i = 0; i < size; i++) {
				fixFontSize(vg.getChildAt(i));
			}
		}
	}
}
