package jp.co.velbemex.android.elefit_fujitsu.walk.app.util;

import android.util.Log;

import jp.co.velbemex.android.elefit_fujitsu.walk.common.AppConfig;

/**
 * アプリのログ出力. Writes only when AppConfig.DEBUG_LOG_ENABLE is on.
 */
public class LogUtil {

	private static final String TAG = "ElefitWalk";

	public static void d(String msg) {
		// Messages are dropped unless AppConfig.DEBUG_LOG_ENABLE is set; all of them share one
		// tag.
		if (AppConfig.DEBUG_LOG_ENABLE) {
			Log.d(TAG, msg);
		}
	}

	public static void i(String msg) {
		if (AppConfig.DEBUG_LOG_ENABLE) {
			Log.i(TAG, msg);
		}
	}
}
