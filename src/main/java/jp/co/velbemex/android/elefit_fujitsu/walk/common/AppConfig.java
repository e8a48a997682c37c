package jp.co.velbemex.android.elefit_fujitsu.walk.common;

/**
 * Build-wide switches read as compile-time constants, so turning one off lets the compiler drop
 * the guarded code.
 */
public class AppConfig {
	
	private static final String TAG = AppConfig.class.getSimpleName();
	public static final boolean DEBUG_MODE = false;
	public static final boolean DEBUG_LOG_ENABLE = false;

}
