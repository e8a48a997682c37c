package jp.co.velbemex.android.elefit_fujitsu.walk.app.view;

import android.app.DatePickerDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Calendar;
import java.util.GregorianCalendar;

import jp.co.velbemex.android.elefit_fujitsu.walk.ElefitApplication;
import jp.co.velbemex.android.elefit_fujitsu.walk.R;
import jp.co.velbemex.android.elefit_fujitsu.walk.app.util.Util;
import jp.co.velbemex.android.elefit_fujitsu.walk.def.Period;
import jp.co.velbemex.android.elefitsdk.db.DBUtil;

/**
 * 表示期間と表示単位を選択するためのViewです
 *
 */

public class SelectPeriodView extends RelativeLayout {
	
	private SelectPeriodViewCallbacks mCallbacks;
	private Context mContext;
	
	private RadioGroup periodGroup;
	private Button saveButton;
	private Button cancelButton;
	private Button setTodayButton;
	private TextView periodText;
	private RadioButton detail;
	private RadioButton day;
	private RadioButton week;
	
	private int year;
	private int monthOfYear;
	private int dayOfMonth;
	
	private DatePickerDialog datePickerDialog;
	
	/**
	 * コンストラクタ
	 * @param context アプリケーションのコンテキスト
	 */
	public SelectPeriodView(Context context) {
		super(context);
	}

	/**
	 * コンストラクタ
	 * @param context アプリケーションのコンテキスト
	 * @param attrs アプリケーションの属性セット
	 */
	public SelectPeriodView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * SelectPeriodViewのインスタンスを生成します
	 * @param context アプリケーションのコンテキスト
	 * @return SelectPeriodViewのインスタンス
	 */
	public static SelectPeriodView createInstance(Context context) {
		LayoutInflater layoutInflater = 
				(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		SelectPeriodView view = (SelectPeriodView)layoutInflater.inflate(R.layout.view_select_period,null);
		// The context has to be set before init(), which uses mContext for the dialog and the
		// database query.
		view.setContext(context);
		view.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// タッチイベントが他のViewに及ばないようにする
				return true;
			}
		});
		// fixFontSize runs after init() so it walks the fully wired child tree.
		view.init();
		fixFontSize(context, view);
		return view;
	}
	
	/**
	 * アプリケーションのコンテキストを設定します
	 * @param context アプリケーションのコンテキスト
	 */
	private void setContext(Context context) {
		mContext = context;
	}
	
	/**
	 * コールバックメソッドを呼び出すためにインターフェースを設定します
	 * @param callbacks コールバックインターフェース
	 */
	public void setCallbacks(SelectPeriodViewCallbacks callbacks) {
		mCallbacks = callbacks;
	}
	
	/**
	 * 表示している期間を取得します
	 * @return 表示している期間
	 */
	public String getDisplayPeriod() {
		return periodText.getText().toString();
	}
	
	/**
	 * 期間の表示文字列を設定します
	 * @param dateStr 表示文字列
	 */
	public void setDisplayPeriod(String dateStr) {
		periodText.setText(dateStr);
	}
	
	/**
	 * 選択されている表示単位を取得します
	 * @return 選択されている表示単位
	 */
	public Period getPeriod() {
		int id = periodGroup.getCheckedRadioButtonId();
		Period p;
		if (id == Period.DETAIL.getId()) {
			p = Period.DETAIL;
		} else if (id == Period.DAY.getId()) {
			p = Period.DAY;
		} else if (id == Period.WEEK.getId()) {
			p = Period.WEEK;
		} else if (id == Period.MONTH.getId()) {
			p = Period.MONTH;
		} else {
			p = null;
		}
		return p;
	}

	/**
	 * MONTH and any other value fall through without changing the checked button.
	 */
	public void setPeriod(Period period) {
		switch (period) {
		case DETAIL:
			detail.setChecked(true);
			break;
		case DAY:
			day.setChecked(true);
			break;
		case WEEK:
			week.setChecked(true);
			break;
		default:
			break;
		
		}
	}

	/**
	 * 初期化処理をします
	 */
	private void init() {
		periodGroup = (RadioGroup) findViewById(R.id.selectPeriod_radioGroup_period);
		
		saveButton = (Button) findViewById(R.id.selectPeriod_button_save);
		saveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Callbacks must be set before either button is tapped; mCallbacks is not
				// null-checked.
				mCallbacks.onTappedSaveButton();
			}
		});
		
		cancelButton = (Button) findViewById(R.id.selectPeriod_button_cancel);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mCallbacks.onTappedCancelButton();
			}
		});
		
		setTodayButton = (Button) findViewById(R.id.selectPeriod_button_setting_today);
		setTodayButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Calendar today = Calendar.getInstance();
				year = today.get(Calendar.YEAR);
				monthOfYear = today.get(Calendar.MONTH);
				dayOfMonth = today.get(Calendar.DAY_OF_MONTH);
				periodText.setText(year + "/" 
						+ String.format("%02d", monthOfYear + 1) + "/"
						+ String.format("%02d", dayOfMonth));
			}
		});
		
		// ラジオ(表示単位のID)
		detail = (RadioButton) findViewById(R.id.selectPeriod_radio_detail);
		// Each radio button's id is replaced with its Period id so getPeriod can map the checked
		// id straight back to a Period.
		detail.setId(Period.DETAIL.getId());
		day = (RadioButton) findViewById(R.id.selectPeriod_radio_day);
		day.setId(Period.DAY.getId());
		week = (RadioButton) findViewById(R.id.selectPeriod_radio_week);
		week.setId(Period.WEEK.getId());
		
		// DatePickerダイアログ
		Calendar calendar = ElefitApplication.getInstance().getCurrentCalendar();
		year = calendar.get(Calendar.YEAR);
		monthOfYear = calendar.get(Calendar.MONTH);
		dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
		datePickerDialog =
				new DatePickerDialog(mContext, dateSetListener, year, 
						monthOfYear, dayOfMonth);
		
		// The earliest selectable date is midnight of the oldest step-log day, or today when there
		// is no log or its time is 0.
		GregorianCalendar minDate = new GregorianCalendar();
		Calendar oldestCal = DBUtil.getStepLogOldDate(mContext);
		// 歩数情報が無い場合は、今日から
		if (oldestCal == null) {
			oldestCal = Calendar.getInstance();
		} else if (oldestCal.getTimeInMillis() == 0) {
			// 未設定の場合は、今日から
			oldestCal = Calendar.getInstance();
		}
		minDate.set(oldestCal.get(Calendar.YEAR), oldestCal.get(Calendar.MONTH), oldestCal.get(Calendar.DAY_OF_MONTH), 0, 0);
		GregorianCalendar maxDate = new GregorianCalendar();
		Calendar cal = Calendar.getInstance();
		// Only the date fields are set, so maxDate keeps the current time of day and today stays
		// selectable.
		maxDate.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));

		datePickerDialog.getDatePicker().setCalendarViewShown(true);
		datePickerDialog.getDatePicker().setSpinnersShown(false);
		// 週の表示をしない
		datePickerDialog.getDatePicker().getCalendarView().setShowWeekNumber(false);
		datePickerDialog.getDatePicker().setMaxDate(maxDate.getTimeInMillis());
		// One second is subtracted so the first day at exactly 00:00 stays inside the allowed
		// range.
		datePickerDialog.getDatePicker().setMinDate(minDate.getTimeInMillis() - 1000);
		
		// 日付テキスト
		periodText = (TextView) findViewById(R.id.selectPeriod_edit_period);
		// Calendar months are 0-based, so 1 is added for display; e.g. month 0, day 5 in 2015
		// shows 2015/01/05.
		periodText.setText(year + "/" 
				+ String.format("%02d", monthOfYear + 1) + "/"
				+ String.format("%02d", dayOfMonth));
		periodText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is reset to the stored date each time, so a date that was picked and
				// then cancelled is not kept.
				datePickerDialog.updateDate(year, monthOfYear, dayOfMonth);
				datePickerDialog.show();
			}
		});
		
        // レイアウトをApplicationのもので更新
        setPeriod(ElefitApplication.getInstance().getCurrentPeriod());
	}

	/**
	 * コールバックインターフェースを定義します
	 *
	 */
	public interface SelectPeriodViewCallbacks {
		
		/**
		 * キャンセルタップ時のコールバックです
		 */
		public void onTappedCancelButton();
		
		/**
		 * 保存タップ時のコールバックです
		 */
		public void onTappedSaveButton();
	}

	/**
	 * DatePickerDialogのリスナーです
	 */
	private DatePickerDialog.OnDateSetListener dateSetListener = 
			new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, 
				int mYear, int mMonthOfYear, int mDayOfMonth) {
			year = mYear;
			monthOfYear = mMonthOfYear;
			dayOfMonth = mDayOfMonth;
			String dateStr = year + "/" 
					+ String.format("%02d", monthOfYear + 1) + "/"
					+ String.format("%02d", dayOfMonth);
			periodText.setText(dateStr);
		}
	};
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		cleanupView(this);
	}
	
	/**
	 * リークを考慮してViewのイメージを解除します
	 * @param view Viewのインスタンス
	 */
	@SuppressWarnings("deprecation")
	private void cleanupView(View view) {
		// ImageButton is tested first because it is a subclass of ImageView; either way the image
		// is released.
		if (view instanceof ImageButton) {
			ImageButton ib = (ImageButton) view;
			ib.setImageDrawable(null);
		} else if (view instanceof ImageView) {
			ImageView iv = (ImageView) view;
			iv.setImageDrawable(null);
		}
		view.setBackgroundDrawable(null);
		
		if (view instanceof ViewGroup) {
			ViewGroup vg = (ViewGroup) view;
			int size = vg.getChildCount();
			for (int i = 0; i < size; i++) {
				cleanupView(vg.getChildAt(i));
			}
		}
		
		// This check runs on every recursive call, but dismissing once is enough.
		if (datePickerDialog != null && datePickerDialog.isShowing()) {
			datePickerDialog.dismiss();
		}
	}
	
	/**
	 * フォント設定をします
	 */
	private static void fixFontSize(Context context, View view) {
		if (view instanceof TextView) {
			TextView textView = (TextView) view;
			Util.fixTextViewFontSize(context, textView);
		} else if (view instanceof EditText) {
			EditText editText = (EditText) view;
			Util.fixTextViewFontSize(context, editText);
		} else if (view instanceof RadioButton) {
			RadioButton radioButton = (RadioButton) view;
			Util.fixTextViewFontSize(context, radioButton);
		} else if (view instanceof Button) {
			Button button = (Button) view;
			Util.fixTextViewFontSize(context, button);
		}
		if (view instanceof ViewGroup) {
			ViewGroup vg = (ViewGroup) view;
			int size = vg.getChildCount();
			for (int i = 0; i < size; i++) {
				fixFontSize(context, vg.getChildAt(i));
			}
		}
	}
}
