package jp.co.velbemex.android.elefit_fujitsu.walk.def;

/**
 * Names act as extras keys through name(), so sender and receiver must use the same constant.
 */
public enum ParamsKey {
	DEVICE_MST_ID,
	DEVICE_NAME,
	DEVICE_ID,
	DEVICE_TYPE,
	FB_FLAG,
	COURSE_INFO,
	COURSE_POINT_INFO,
	COURSE_DISTANCE_KM,
	PROFILE_HEIGHT,
	PROFILE_WEIGHT_INTEGER,
	PROFILE_WEIGHT_DECIMAL,
	PROFILE_HEIGHT_FEET,
	PROFILE_HEIGHT_INCH,
	GOAL_STEPS,
	GOAL_SLEEP_HOUR,
	GOAL_SLEEP_MINUTE,
	FB_C_NAME_JP,
	FB_C_NAME_EN,
	;

}
