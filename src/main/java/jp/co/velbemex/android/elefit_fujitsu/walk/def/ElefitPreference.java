package jp.co.velbemex.android.elefit_fujitsu.walk.def;

/**
 * プリファレンス変数名定義
 */
public enum ElefitPreference{
	/**
	 * Constant names act as preference key names through name(), so renaming one loses the saved
	 * value under the old spelling.
	 */
	ELEFIT_PREFERENCE,
	INIT,
	IS_AGREEMENT_SHOWN,
	BIRTHDAY,
	HEIGHT,
	WEIGHT,
	GENDER,
	LAST_UPDATE,
	LAST_GOAL_DATE,
	COLOR_TYPE,
	UNIT_DISTANCE,
	UNIT_HEIGHT,
	UNIT_WEIGHT,
	GRAPH_HAS_VALUES,
	IS_VIRSUTAL_COURSE_JOIN,
	VIRSUTAL_COURSE_NO,
	VIRSUTAL_COURSE_START_TIME,
	VIRSUTAL_COURSE_DATA,
	VIRSUTAL_COURSE_INFO,
	LATEST_CLEAR_POINT_NAME,
	VIRTUAL_COURSE_DIFF_STEP,
	PROFILE_IMAGE,
	STEPS_GOAL,
	SLEEP_GOAL_HOUR,
	SLEEP_GOAL_MINUTE,
	WEIGHT_GOAL,
	;

}
