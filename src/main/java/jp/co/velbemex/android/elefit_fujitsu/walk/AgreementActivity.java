package jp.co.velbemex.android.elefit_fujitsu.walk;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import jp.co.velbemex.android.elefit_fujitsu.walk.app.AppBaseActivity;
import jp.co.velbemex.android.elefit_fujitsu.walk.app.util.LogUtil;
import jp.co.velbemex.android.elefit_fujitsu.walk.app.util.Util;
import jp.co.velbemex.android.elefit_fujitsu.walk.def.ElefitPreference;

/**
 * Entry screen. It checks the device model, skips to InitialStartActivity once agreement has been
 * given, and otherwise waits for the user to agree.
 */
public class AgreementActivity extends AppBaseActivity {

    @SuppressWarnings("unused")
    private static final String TAG = AgreementActivity.class.getSimpleName();

    private RelativeLayout rootLayout;

    private Button startButton;

    private Button cancelButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agreement);

        // 機種チェック
        if (!checkDeviceModel()) {
            // The dialog cannot be cancelled, so OK, which finishes the activity, is the only way
            // out. The rest of onCreate still runs while the dialog is showing.
            AlertDialog.Builder b = new AlertDialog.Builder(this);
            b.setMessage(R.string.agreement_device_model_check);
            b.setPositiveButton(R.string.dialog_btn_ok,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            closeActivity();
                        }
                    });
            b.setCancelable(false);
            b.create().show();
        }

        // 以前に説明画面は表示済みかを取得
        final SharedPreferences sp = getSharedPreferences(
                ElefitPreference.ELEFIT_PREFERENCE.name(), MODE_PRIVATE);
        boolean isAgreementShown = sp.getBoolean(
                ElefitPreference.IS_AGREEMENT_SHOWN.name(), false);
        // Setup below continues after finish(); the activity still closes because finish only
        // schedules it to end.
        if (isAgreementShown == true) {
            // InitialStartActivityを実行してメニュー画面を表示
            Intent i = new Intent(this, InitialStartActivity.class);
            startActivity(i);
            finish();
        }

        // ボタンリスナ
        startButton = (Button) findViewById(R.id.agreement_button_ok);
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // フラグを　説明表示済みに　かつ　同意済みに。
                sp.edit().putBoolean(ElefitPreference.IS_AGREEMENT_SHOWN.name(), true).commit();

                // InitialStartActivityを実行してメニュー画面を表示
                Intent i = new Intent(AgreementActivity.this, InitialStartActivity.class);
                startActivity(i);
                finish();
            }
        });
        cancelButton = (Button) findViewById(R.id.agreement_button_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling leaves the flag unset, so the agreement screen appears again on the
                // next launch.
                finish();
            }
        });

        rootLayout = (RelativeLayout) findViewById(R.id.agreement_rootLayout);

        // カスタムフォントサイズ
        fixFontSize(rootLayout);
    }

    /**
     * 機種チェック
     */
    private boolean checkDeviceModel() {
        LogUtil.d("device model:" + Build.MODEL);
        String[] devices = getResources().getStringArray(
                R.array.device_model_array);

        // Requires an exact, case-sensitive match against the configured list; an empty list
        // rejects every device.
        for (String device : devices) {
            LogUtil.d(Build.MODEL + " == " + device);

            if (device.equals(Build.MODEL)) {
                return true;
            }
        }

        return false;
    }

    private void closeActivity() {
        finish();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * テキストサイズサイズ調整
     *
     * @param view
     */
    private void fixFontSize(View view) {
        // TextView
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            Util.fixTextViewFontSize(this, textView);
        }
        // EditText
        else if (view instanceof EditText) {
            EditText editText = (EditText) view;
            Util.fixTextViewFontSize(this, editText);
        }
        // RadioButton
        else if (view instanceof RadioButton) {
            RadioButton radioButton = (RadioButton) view;
            Util.fixTextViewFontSize(this, radioButton);
        }

        // 子Viewを持っている場合、再起処理
        if (view instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) view;
            int size = vg.getChildCount();
            for (int i = 0; i < size; i++) {
                fixFontSize(vg.getChildAt(i));
            }
        }
    }

}
