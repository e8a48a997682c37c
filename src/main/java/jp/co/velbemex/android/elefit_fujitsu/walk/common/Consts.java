package jp.co.velbemex.android.elefit_fujitsu.walk.common;

import android.graphics.Bitmap;

import jp.co.velbemex.android.elefit_fujitsu.walk.def.ActiveLogStatus;

public class Consts {
	public static final String VIRTUAL_COURSE_INFO_URL = "http://app.example/data/hello/virtual_course.json";
	
	/// ログ編集初期値
	public static final int DEFAULT_LOG_EDIT_START_TIME_HOUR = 0;
	public static final int DEFAULT_LOG_EDIT_START_TIME_MINUTE = 0;
	public static final int DEFAULT_LOG_EDIT_START_TIME_SECOND = 0;
	public static final int DEFAULT_LOG_EDIT_END_TIME_HOUR = 0;
	public static final int DEFAULT_LOG_EDIT_END_TIME_MINUTE = 0;
	public static final int DEFAULT_LOG_EDIT_END_TIME_SECOND = 0;
	public static final ActiveLogStatus DEFAULT_LOG_EDIT_STATUS = ActiveLogStatus.ACTIVE;
	/// ログ編集で移動可能な時間幅
	public static final int LOG_EDIT_AVAILABLE_TIME_WIDTH = 9999;

	/// プロファイルの初期値と範囲
	public static final long DEFAULT_BIRTHDAY = 441730800000L; // 1984/1/1 0:0:0
	public static final int MIN_HEIGHT_CM = 100;
	public static final int MAX_HEIGHT_CM = 230;
	public static final int DEFAULT_HEIGHT_CM = 170;
	public static final int MIN_HEIGHT_FEET = 3;
	public static final int MAX_HEIGHT_FEET = 7;
	public static final int DEFAULT_HEIGHT_FEET = 5;
	/**
	 * Inch limits apply within one feet value, so 3 feet 4 inches up to 7 feet 7 inches is the
	 * widest span.
	 */
	public static final int MIN_HEIGHT_INCH = 4;
	public static final int MAX_HEIGHT_INCH = 7;
	public static final int DEFAULT_HEIGHT_INCH = 6;
	public static final int MIN_WEIGHT_KG = 20;
	public static final int MAX_WEIGHT_KG = 200;
	public static final int DEFAULT_WEIGHT_KG = 63;
	/**
	 * Pound limits track the kilogram ones roughly: 20 kg is about 44 lb and 200 kg about 441 lb.
	 */
	public static final int MIN_WEIGHT_POND = 45;
	public static final int MAX_WEIGHT_POND = 440;
	public static final int DEFAULT_WEIGHT_POND = 138;
	
	/**
	 * PNG ignores the quality argument, so 100 here has no effect while the format stays PNG.
	 */
	public static final int BITMAP_PROFILE_ICON_QUALITY = 100;
	public static final Bitmap.CompressFormat BITMAP_TYPE_PROFILE_ICON = Bitmap.CompressFormat.PNG;
	public static final int BITMAP_TIMELINE_IMAGE_QUALITY = 100;
	public static final Bitmap.CompressFormat BITMAP_TYPE_TIMELINE_IMAGE = Bitmap.CompressFormat.PNG;
	public static final String BITMAP_TIMELINE_IMAGE_STEPS = "steps.png";
	public static final String BITMAP_TIMELINE_IMAGE_SLEEP = "sleep.png";
	public static final String BITMAP_TIMELINE_IMAGE_VC = "virtualcourse.png";
	
	/// スリープグラフ 睡眠（ディープ）検知時間
	public static final int SLEEP_SEARCH_WIDTH_START_TIME = 2;
	public static final int SLEEP_SEARCH_WIDTH_END_TIME = 2;
	
	/// 目標設定
	public static final int DEFAULT_STEPS_GOAL = 10000;
	public static final int MIN_STEPS_GOAL = 1000;
	public static final int DEFAULT_SLEEP_HOUR_GOAL = 6;
	public static final int DEFAULT_SLEEP_MINUTE_GOAL = 0;
	public static final int MIN_SLEEP_HOUR_GOAL = 1;
	public static final int MIN_SLEEP_MINUTE_GOAL = 0;
	
	/// スリープ解析の開始/終了時刻初期値
	public static final int DEFAULT_SLEEP_ANALYSIS_START_TIME_HOUR = 22;
	public static final int DEFAULT_SLEEP_ANALYSIS_START_TIME_MINUTE = 0;
	public static final int DEFAULT_SLEEP_ANALYSIS_END_TIME_HOUR = 6;
	public static final int DEFAULT_SLEEP_ANALYSIS_END_TIME_MINUTE = 0;

}
