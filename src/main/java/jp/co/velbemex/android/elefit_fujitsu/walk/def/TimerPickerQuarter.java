package jp.co.velbemex.android.elefit_fujitsu.walk.def;

/**
 * Picks which part of a time picker a value refers to.
 */
public enum TimerPickerQuarter {
	HOUR,
	MINUTE
}
