package jp.co.velbemex.android.elefit_fujitsu.walk.app.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Calendar;

import jp.co.velbemex.android.elefit_fujitsu.walk.R;
import jp.co.velbemex.android.elefit_fujitsu.walk.app.util.ColorUtil;
import jp.co.velbemex.android.elefit_fujitsu.walk.def.ElefitPreference;

public class ClearGoalView extends RelativeLayout {
	/** debug */
	@SuppressWarnings("unused")
	private final static String TAG = ClearGoalView.class.getSimpleName();

	private Context mContext;
	private ClearGoalViewCallbacks mCallbacks;

	/** ヘッダーレイアウト */ 
	private RelativeLayout headerLayout;

	/** クリア時 日付テキスト */ 
	private TextView dateView;

	/** クリア時 目標数値 */ 
	private TextView goalView;

	/** 閉じるボタン */
	private Button closeButton;

	/** facebookボタン */
	private ImageView facebookButton;

	/** twitterボタン */
	private ImageView twitterButton;

	/** lineボタン */
	private ImageView lineButton;

	/** シェアボタン */
	private Button shareButton;
	
	/** 回数表示のキャプション */
	private TextView timesCaption;
	
	/** クリア回数表示 */
	private TextView timesView;

	private int count;
	private Calendar goalCal;
	

	@Deprecated
	public ClearGoalView(Context context) {
		super(context);
	}

	@Deprecated
	public ClearGoalView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public static ClearGoalView createInstance( Context context ) {
		// Create a layout for the view from the layout resource view_goal_clear.xml
		LayoutInflater inflater =(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ClearGoalView view = (ClearGoalView)inflater.inflate(R.layout.view_goal_clear, null);

		view.setContext( context );
		view.setOnTouchListener(new OnTouchListener(){
			@Override
			public boolean onTouch(final View v, final MotionEvent me) {
				// Always return true to consume all touch events
				return true;
			}
		});
		view.init();

		return view;
	}

	private void setContext( Context context ) {
		mContext = context;
	}

	public void setCallbacks( ClearGoalViewCallbacks callbacks ) {
		mCallbacks = callbacks;
	}

	/**
	 * クリア時の日付テキストをセット
	 * @param cal
	 */
	public void setDateText( Calendar cal ) {
		dateView.setText(mContext.getResources().getString(
				R.string.clear_goal_date,
				cal.get(Calendar.MONTH) + 1,
				cal.get(Calendar.DATE),
				String.format("%1$ta", cal)));
	}
	
	/**
	 * クリア回数をセット
	 * @param count　クリア回数
	 */
	public void setTimesCount( int count ) {
		// A count of 1 hides the times caption and value. Any other value, including 0 or a
		// negative number, shows them with that number.
		this.count = count;
		
		//回数が１回の場合は非表示にする
		if(count == 1){
			timesCaption.setVisibility(View.INVISIBLE);
			timesView.setVisibility(View.INVISIBLE);
		}else{
			timesCaption.setVisibility(View.VISIBLE);
			timesView.setVisibility(View.VISIBLE);
			timesView.setText(mContext.getString(R.string.clear_goal_caption2,
					count
					));
		}
		
	}

	public int getTimesCount(){
		return count;
	}

	public Calendar getGoalCal(){
		return goalCal;
	}

	private void init() {

		headerLayout = (RelativeLayout)findViewById(R.id.header_layout);
		int theme = ColorUtil.getInstance().getThemeColor01();
		headerLayout.setBackgroundResource(theme);

		dateView = (TextView)findViewById(R.id.clearGoal_textView_date);

		closeButton = (Button)findViewById(R.id.clearGoal_btn_close);
		closeButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mCallbacks.onTappedCloseButton();
			}
		});

		facebookButton  = (ImageView)findViewById(R.id.clearGoal_facebookButton);
		facebookButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mCallbacks.onTappedFacebookButton();
			}
		});		

		twitterButton = (ImageView)findViewById(R.id.clearGoal_twitterButton);
		twitterButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mCallbacks.onTappedTwitterButton();
			}
		});		

		lineButton = (ImageView)findViewById(R.id.clearGoal_lineButton);
		lineButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mCallbacks.onTappedLineButton();
			}
		});		

		shareButton = (Button)findViewById(R.id.clearGoal_btn_share);
		shareButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mCallbacks.onTappedShareButton();
			}
		});		

		goalView = (TextView)findViewById(R.id.clearGoal_textView_steps);
		SharedPreferences sp = mContext.getSharedPreferences(
				ElefitPreference.ELEFIT_PREFERENCE.name(), Context.MODE_PRIVATE);
		// If no steps goal is stored, 1000 is shown.
		int stepsGoal = sp.getInt(ElefitPreference.STEPS_GOAL.name(), 1000 );
		goalView.setText(mContext.getString(R.string.clear_goal_steps, stepsGoal));
		
		timesCaption = (TextView)findViewById(R.id.clearGoal_caption1);
		timesView = (TextView)findViewById(R.id.clearGoal_textView_clearTimes);
		// The text is preset to 1 time but stays hidden only after setTimesCount(1) has been
		// called; until then visibility comes from the layout.
		timesView.setText(mContext.getString(R.string.clear_goal_caption2,
				1
				));

		goalCal = Calendar.getInstance();
		setDateText(goalCal);
	}

	/*
	 * 画面破棄時にデータを解放する
	 * @see android.view.ViewGroup#onDetachedFromWindow()
	 */
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		cleanupView(this);
	}

	private void cleanupView(View v) {
		if (v instanceof ImageButton){
			ImageButton ib = (ImageButton)v;
			ib.setImageDrawable(null);
		} else if (v instanceof ImageView) {
			ImageView iv = (ImageView)v;
			iv.setImageDrawable(null);
		}
		v.setBackgroundDrawable(null);

		if (v instanceof ViewGroup) {
			ViewGroup vg = (ViewGroup) v;
			int size = vg.getChildCount();
			for (int i=0; i<size; ++i) {
				cleanupView(vg.getChildAt(i));
			}
		}
	}

	public interface ClearGoalViewCallbacks {
		public void onTappedCloseButton();
		public void onTappedTwitterButton();
		public void onTappedLineButton();
		public void onTappedFacebookButton();
		public void onTappedShareButton();
	}
}
