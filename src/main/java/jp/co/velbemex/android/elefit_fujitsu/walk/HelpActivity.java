package jp.co.velbemex.android.elefit_fujitsu.walk;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.co.velbemex.android.elefit_fujitsu.walk.app.AppBaseActivity;

/**
 * 画面 - ヘルプ.
 *
 */
public class HelpActivity extends AppBaseActivity {
    /** ログ出力用タグ. */
    private static final String TAG = HelpActivity.class.getSimpleName();

    private LinearLayout _headerLayout;
    private TextView _titleView;
    private Button _backButton;
    private Button _saveButton;
    private WebView _webView;

        /**
         * Shows the help page from the url_help resource in a WebView, using the shared header
         * with its save button hidden.
         */
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_help);

            _headerLayout = (LinearLayout)findViewById(R.id.view_header);
            _titleView = (TextView) findViewById(R.id.text_header_title);
            _backButton = (Button) findViewById(R.id.btn_back);
            _saveButton = (Button) findViewById(R.id.btn_ok);
            _webView = (WebView) findViewById(R.id.webView);

            String url = getResources().getString(R.string.url_help);

            _titleView.setText(this.getString(R.string.slidemenu_menu_help));
            _saveButton.setVisibility(View.INVISIBLE);

            // JavaScript is turned on for the help page and the app cache is off, so the page is
            // loaded fresh each time.
            _webView.getSettings().setJavaScriptEnabled(true);
            _webView.getSettings().setAppCacheEnabled(false);
            _webView.loadUrl(url);

            _backButton.setOnClickListener(new BackButtonOnClickListener());
        }

        /** 戻るボタン */
        private class BackButtonOnClickListener implements View.OnClickListener{
            @Override
            public void onClick(View v) {
                    // Unlike other screens, this back button has no double-tap guard, so repeated
                    // taps just call finish again.
                    finish();
            }
        }
}
