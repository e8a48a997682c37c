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
import java.util.Locale;

import jp.co.velbemex.android.elefit_fujitsu.walk.R;
import jp.co.velbemex.android.elefit_fujitsu.walk.app.util.ActivityVirtualCourseUtil;
import jp.co.velbemex.android.elefit_fujitsu.walk.app.util.ColorUtil;
import jp.co.velbemex.android.elefit_fujitsu.walk.app.util.Util;
import jp.co.velbemex.android.elefit_fujitsu.walk.def.DistanceUnit;
import jp.co.velbemex.android.elefit_fujitsu.walk.def.ElefitPreference;
import jp.co.velbemex.android.elefit_fujitsu.walk.model.VirtualCourseData;
import jp.co.velbemex.android.elefit_fujitsu.walk.model.VirtualCourseInfo;

/**
 * コースクリア画面クラス
 * 
 */
public class ClearCourseView extends RelativeLayout {
	/** debug */
	@SuppressWarnings("unused")
	private final static String TAG = ClearCourseView.class.getSimpleName();

	private Context mContext;
	private ClearCourseViewCallbacks mCallbacks;

	/** ヘッダーレイアウト */ 
	private RelativeLayout headerLayout;

	/** クリア時 日付テキスト */
	private TextView dateView;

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

	/** コース名テキスト */
	private TextView courseTitleView;

	private TextView pointNameView;
	
	private TextView nextTotalCaptionView;
	
	private TextView nextTotalDistanceView;
	
	private Calendar goalCal;
	
	private double displayDistanceKm = 0;

	public String courseTitleStringJP;
	public String courseTitleStringEN;
	
	private SharedPreferences sp;
	private boolean isClear;
	private int count;

	@Deprecated
	public ClearCourseView(Context context) {
		super(context);
	}

	@Deprecated
	public ClearCourseView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Views must be built here rather than through the deprecated constructors, because init and
	 * the preferences depend on the context set after inflation.
	 */
	public static ClearCourseView createInstance( Context context ) {
		// Create a layout for the view from the layout resource view_course_clear.xml
		LayoutInflater inflater =(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ClearCourseView view = (ClearCourseView)inflater.inflate(R.layout.view_course_clear, null);

		view.setContext( context );
		// Every touch is consumed so taps do not reach views lying under this overlay.
		view.setOnTouchListener(new OnTouchListener(){
			@Override
			public boolean onTouch(final View v, final MotionEvent me) {
				// Always return true to consume all touch events
				return true;
			}
		});
		// init must run after setContext, since it reads mContext for font sizing and resources.
		view.init();

		return view;
	}

	private void setContext( Context context ) {
		mContext = context;
		sp = mContext.getSharedPreferences(
				ElefitPreference.ELEFIT_PREFERENCE.name(), Context.MODE_PRIVATE);
	}

	/**
	 * Callbacks must be set before any button is tapped; every click handler calls mCallbacks
	 * without a null check.
	 */
	public void setCallbacks( ClearCourseViewCallbacks callbacks ) {
		mCallbacks = callbacks;
	}

	/**
	 * クリア時の日付テキストをセット
	 * @param cal
	 */
	public void setDateText( Calendar cal ) {
		// Calendar.MONTH is zero based, so one is added; for March, MONTH is 2 and the text shows
		// 3. The %ta pattern gives the short weekday name in the default locale.
		dateView.setText(mContext.getResources().getString(
				R.string.clear_goal_date,
				cal.get(Calendar.MONTH) + 1,
				cal.get(Calendar.DATE),
				String.format("%1$ta", cal)));
	}

	public Calendar getGoalCal(){
		return goalCal;
	}

	private void init() {

		headerLayout = (RelativeLayout)findViewById(R.id.header_layout);
		int theme = ColorUtil.getInstance().getThemeColor01();
		headerLayout.setBackgroundResource(theme);

		dateView = (TextView)findViewById(R.id.clearCourse_textView_date);
		Util.fixTextViewFontSize(mContext, dateView);

		// 閉じるボタン
		closeButton = (Button)findViewById(R.id.clearCourse_btn_close);
		closeButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mCallbacks.onTappedCourseCloseButton( isClear );
			}
		});

		// facebookボタン
		facebookButton  = (ImageView)findViewById(R.id.clearCourse_facebookButton);
		facebookButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mCallbacks.onTappedCourseFacebookButton(displayDistanceKm);
			}
		});		

		// twitterボタン
		twitterButton = (ImageView)findViewById(R.id.clearCourse_twitterButton);
		twitterButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mCallbacks.onTappedCourseTwitterButton();
			}
		});		

		// lineボタン
		lineButton = (ImageView)findViewById(R.id.clearCourse_lineButton);
		lineButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mCallbacks.onTappedCourseLineButton();
			}
		});		

		//Shareボタン
		shareButton = (Button)findViewById(R.id.clearCourse_btn_share);
		shareButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mCallbacks.onTappedShareButton(displayDistanceKm);
			}
		});		

		courseTitleView = (TextView)findViewById(R.id.clearCourse_textView_courseName);
		pointNameView = (TextView)findViewById(R.id.clearCourse_textView_point);
		nextTotalCaptionView = (TextView)findViewById(R.id.clearCourse_caption1);
		Util.fixTextViewFontSize(mContext, nextTotalCaptionView);
		
		nextTotalDistanceView = (TextView)findViewById(R.id.clearCourse_textView_nextDistance);
		Util.fixTextViewFontSize(mContext, nextTotalDistanceView);

		goalCal = Calendar.getInstance();
		setDateText(goalCal);
	}

	/**
	 * When isClear is false the remaining distance to the course end is shown; when true the full
	 * course distance is shown and the virtual course is ended. pointData is read only when
	 * isClear is false.
	 */
	public void setInfo(boolean isClear, VirtualCourseData pointData, double distance) {
		
		this.isClear = isClear;
		
		VirtualCourseInfo info = ActivityVirtualCourseUtil.getCourseSummaryData(mContext);
		
		// If no unit is stored, kilometres are used. Any stored value other than the kilometre
		// display name is treated as miles.
		String distUnit = sp.getString(ElefitPreference.UNIT_DISTANCE.name(), DistanceUnit.KM.getDispName());
		if(isClear == false){
			//クリアしていない場合
			nextTotalCaptionView.setText(mContext.getString(R.string.clear_course_nextCaption));
			if(Locale.JAPAN.equals(Locale.getDefault())){
				pointNameView.setText(pointData.getPointName() + " " + mContext.getString(R.string.clear_course_arriveText));
			}else{
				pointNameView.setText(pointData.getPointNameEn() + " " + mContext.getString(R.string.clear_course_arriveText));
			}
			
			if(distUnit.equals(DistanceUnit.KM.getDispName())){
				//KM単位
				displayDistanceKm = info.getDistance() - distance;
				nextTotalDistanceView.setText(String.format("%.1f", displayDistanceKm) + distUnit);

			}else{
				displayDistanceKm = info.getDistance() - distance;
				//Mile単位
				nextTotalDistanceView.setText(String.format("%.1f", Util.kmToMile(displayDistanceKm)) + distUnit);

			}
			
		}else{
			//クリア済みの場合
			nextTotalCaptionView.setText(mContext.getString(R.string.clear_course_totalCaption));
			pointNameView.setText(mContext.getString(R.string.clear_course_clearText));
			
			if(distUnit.equals(DistanceUnit.KM.getDispName())){
				//KM単位
				displayDistanceKm = info.getDistance();
				nextTotalDistanceView.setText(String.format("%.1f", displayDistanceKm) + distUnit);

			}else{
				//Mile単位
				displayDistanceKm = info.getDistance();
				nextTotalDistanceView.setText(String.format("%.1f", Util.kmToMile(displayDistanceKm)) + distUnit);
			}
			
			//クリア判定後バーチャルコースを終了する
			courseTitleStringJP = info.getCourseName();
			courseTitleStringEN = info.getCourseNameEn();
			// This ends the course each time setInfo is called with isClear true, so it should be
			// called only once per clear.
			ActivityVirtualCourseUtil.endVirtualCourse(mContext);
			
		}
		
		Util.shrinkTextView(pointNameView,12);
		
		// Japanese names are used only when the default locale equals Locale.JAPAN exactly; any
		// other locale shows the English name.
		if(Locale.JAPAN.equals(Locale.getDefault())){
			courseTitleView.setText(info.getCourseName());
		}else{
			courseTitleView.setText(info.getCourseNameEn());
		}
		
		Util.shrinkTextView(courseTitleView, 12);
		
	}

	/*
	 * 画面破棄時にデータを解放する
	 * @see android.view.ViewGroup#onDetachedFromWindow()
	 */
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Drawables are released across the whole tree after detach so bitmaps are not held while
		// the view is no longer shown.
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
		// Backgrounds are cleared on every view, including the themed header.
		v.setBackgroundDrawable(null);

		if (v instanceof ViewGroup) {
			ViewGroup vg = (ViewGroup) v;
			int size = vg.getChildCount();
			for (int i=0; i<size; ++i) {
				cleanupView(vg.getChildAt(i));
			}
		}
	}

	public interface ClearCourseViewCallbacks {
		public void onTappedCourseCloseButton(boolean isClear);
		public void onTappedCourseTwitterButton();
		public void onTappedCourseLineButton();
		public void onTappedCourseFacebookButton(double displayDistance);
		public void onTappedShareButton(double displayDistance);
	}
}
