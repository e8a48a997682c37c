package jp.co.velbemex.android.elefit_fujitsu.walk;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import jp.co.velbemex.android.elefit_fujitsu.walk.app.AppBaseActivity;
import jp.co.velbemex.android.elefit_fujitsu.walk.app.util.ColorUtil;

/**
 * 一覧形式の設定画面のベース。ヘッダーの保存ボタンで save() が呼ばれる。
 */
public abstract class BaseListActivity extends AppBaseActivity {

	protected ListView listView;
	private TextView titleView;
	private TextView descriptionTop;
	private TextView descriptionBottom;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must provide the header, both description views and the list. Their ids are
		// looked up only here.
		setContentView(R.layout.activity_base_list);

		findViewById(R.id.view_header).setBackgroundResource(ColorUtil.getInstance().getThemeColor01());
		titleView = (TextView) findViewById(R.id.text_header_title);
		descriptionTop = (TextView) findViewById(R.id.baseList_textView_descriptionTop);
		descriptionBottom = (TextView) findViewById(R.id.baseList_textView_descriptionBottom);
		listView = (ListView) findViewById(R.id.baseList_listView);

		((Button) findViewById(R.id.btn_back)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((Button) findViewById(R.id.btn_ok)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
	}

	/**
	 * Subclasses must call this after super.onCreate, since the views are found there.
	 */
	protected void setHeaderTitle(int resId) {
		titleView.setText(resId);
	}

	protected void hideDescriptionTop() {
		// GONE also removes the space the view took.
		descriptionTop.setVisibility(View.GONE);
	}

	protected void hideDescriptionBottom() {
		descriptionBottom.setVisibility(View.GONE);
	}

	/** 一覧の項目 */
	protected abstract ArrayList<?> getListViewItem();

	/** 保存ボタン */
	protected abstract void save();

	/** 結果を設定して閉じる */
	protected void returnActivity(int result) {
		// Passes an empty Intent so the caller receives non-null result data.
		setResult(result, new Intent());
		finish();
	}
}
