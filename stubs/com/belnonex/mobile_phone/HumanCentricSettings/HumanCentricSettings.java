package com.belnonex.mobile_phone.HumanCentricSettings;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stand-in for the handset's body settings (a part of the handset, not available here): the values
 * are kept plainly in preferences of the given context.
 */
public class HumanCentricSettings {

	private static final String PREFERENCES = "HumanCentricSettings";
	private static final String HEIGHT = "height";
	private static final String PEDOMETER_MODE_ENABLE = "pedometer_mode_enable";
	/** 身長の初期値(cm) */
	private static final int DEFAULT_HEIGHT = 170;

	private final SharedPreferences pref;

	public HumanCentricSettings(Context context) {
		pref = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}

	/** 身長(cm) */
	public int getHeight() {
		return pref.getInt(HEIGHT, DEFAULT_HEIGHT);
	}

	/** 1: 歩数計オン, 0: オフ */
	public int getPedometerModeEnable() {
		return pref.getInt(PEDOMETER_MODE_ENABLE, 1);
	}

	public void setPedometerModeEnable(int enable) {
		pref.edit().putInt(PEDOMETER_MODE_ENABLE, enable).commit();
	}
}
