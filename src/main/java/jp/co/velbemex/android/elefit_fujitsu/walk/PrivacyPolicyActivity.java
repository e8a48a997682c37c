package jp.co.velbemex.android.elefit_fujitsu.walk;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.co.velbemex.android.elefit_fujitsu.walk.app.AppBaseActivity;

/**
 * プライバシーポリシーアクティビティ
 * 
 */
public class PrivacyPolicyActivity extends AppBaseActivity {
	// ログ用タグ
	private static final String TAG = PrivacyPolicyActivity.class
			.getSimpleName();

	/* ***************************************************************************
	 * インスタンス変数
	 * *************************************************************************
	 */
	// ヘッダー
	private LinearLayout _headerLayout;
	private TextView _titleView;
	private Button _backButton;
	private Button _saveButton;
	
	// Web表示領域
	private WebView _webView;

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
		// The policy URL comes from string resources and is loaded with JavaScript on and the app
		// cache off. Back only finishes the activity and does not step through the WebView's page
		// history.
		super.onCreate(savedInstanceState);
		// The layout must be set before the findViewById calls below, which search this content
		// view.
		setContentView(R.layout.activity_privacy_policy);

		// ヘッダー部の表示
		_headerLayout = (LinearLayout) findViewById(R.id.view_header);
		// The header uses the same view ids as the header in InitialFinishActivity.
		_titleView = (TextView) findViewById(R.id.text_header_title);
		_backButton = (Button) findViewById(R.id.btn_back);
		_saveButton = (Button) findViewById(R.id.btn_ok);

		// Web表示領域
		_webView = (WebView) findViewById(R.id.webView);

		// プライバシーポリシーのURLを取得
		String url = this.getResources().getString(R.string.url_privacy_policy);

		// ヘッダーのタイトルを設定
		_titleView.setText(this.getString(R.string.slidemenu_menu_privacy_policy));
		
		// 保存ボタンは非表示にする
		_saveButton.setVisibility(Button.INVISIBLE);
		
		// Javascriptを許可
		_webView.getSettings().setJavaScriptEnabled(true);

		// キャッシュを許可しない
		_webView.getSettings().setAppCacheEnabled(false);

		// URLを表示
		_webView.loadUrl(url);
		
		// バックボタンのクリックリスナを登録(アクティビティの終了)
		_backButton
				.setOnClickListener(new BackButtonOnClickListener());
	}

	/**
	 * バックボタンクリックリスナ
	 * 
	 */
	private class BackButtonOnClickListener implements View.OnClickListener {

		/*
		 * (non-Javadoc)
		 * 
		 * @see android.view.View.OnClickListener#onClick(android.view.View)


		 */
		@Override
		public void onClick(View v) {

			// 処理なしで終了
			finish();
		}
	}

}
