package com.belnonex.mobilephone.fpedometer;

import android.content.Context;
import android.util.Log;

import java.util.Calendar;

/**
 * Stub pedometer: every query reports "unsupported" (false, null or -1), so callers must treat
 * these values as no data rather than as real readings.
 */
public class Pedometer {

	static final String TAG = "Pedometer";
	
	/**
	 * Broadcast intent action for pedometer mode change. 
	 */
	public static final String ACTION_PEDOMETER_STATE_CHANGED = 
            "com.belnonex.mobilephone.fpedometer.PEDOMETER_MODE_CHANGED";
	
	/**
	 * Broadcast intent action for pedometer measurement.
	 */
	public static final String ACTION_PEDOMETER_MEASUREMENT =
            "com.belnonex.mobilephone.fpedometer.ACTION_PEDOMETER_MEASUREMENT";
	
	/** Extra key for cumulative walk of the day */
	public static final String CUMULATIVE_FIRM_WALK =
			"CUMULATIVE_FIRM_WALK";

	/**
	 * Extra key for cumulative step of the day
	 */
	public static final String DAILY_STEP =
			"DAILY_STEP";
	
	/** Extra key for daily cumulative step of the day */
	public static final String STEP = 
			"STEP";
	
	/** Extra key for distance */
	public static final String DISTANCE =
			"DISTANCE";
	
	/**
	 * Extra key for calorie consumption of the day
	 */
	public static final String DAILY_CALORIE =
			"DAILY_CALORIE";
	
	/**
	 * Extra key for fat combustion of the day
	 */
	public static final String DAILY_FAT_COMBUSTION =
			"DAILY_FAT_COMBUSTION";
	
	/**
	 * Extra key for exercise of the day(METs)
	 */
	public static final String EXERCISE =
			"EXERCISE";
	
	/**
	 * Extra key for weekly exercise level
	 */
	public static final String WEEKLY_EXERCISE =
			"WEEKLY_EXERCISE";
	
	public enum	PedometerState {
		PEDOMETER_OFF,
		PEDOMETER_ON
	}
	
	/**
	 * The context is accepted but not kept; construction only logs.
	 */
	private Pedometer(Context context) {
		Log.d(TAG, "Pedometer");
	}
	
	/**
	 * Returns a new instance on every call; nothing is cached or shared.
	 */
	public static Pedometer createInstance(Context context) {
		return new Pedometer(context);
	}
	
	/**
	 * Holds no resources, so there is nothing to release; safe to call more than once.
	 */
	public void dispose() {
	}
	
	/**
	 * Always false, so callers should check this before trusting any getter.
	 */
	public boolean isSupportedPedometer() {
		
		return false;
	}
	
	/**
	 * Returns null, not PEDOMETER_OFF, so callers must handle null before switching on the result.
	 */
	public PedometerState getPedometerState() {
		return null;
	}
	
	/**
	 * Retrieve cumulative walk of the day.<br/>
	 * This function always returns unsupported error as the result.
	 * @return always -1
	 */
	public long getFirmWalk() {
		return -1;
	}
	
	/**
	 * Retrieve cumulative step of the day.<br/>
	 * This function always returns unsupported error as the result.
	 * @return always -1
	 */
	public long getDailyStep() {
		return -1;
	}
	
	/**
	 * Retrieve daily calorie consumption of the day.<br/>
	 * This function always returns unsupported error as the result.
	 * @return always -1
	 */
	public long getDailyCalorie() {
		return -1;
	}
	
	/**
	 * Retrieve daily fat combustion of the day.<br/>
	 * This function always returns unsupported error as the result.
	 * @return always -1
	 */
	public long getDailyFatCombustion() {
		return -1;
	}
	
	/**
	 * Retrieve exercise level(METS) of the day.<br/>
	 * This function always returns unsupported error as the result.
	 * @return always -1
	 */
	public double getExercise() {
		// Returns -1.0 here, matching the long getters' -1 as the "unsupported" marker.
		return -1;
	}
	
	/**
	 * Retrieve weekly exercise level. <br/>
	 * This function always returns unsupported error as the result.
	 * @return always -1
	 */
	public double getWeeklyExercise() {
		return -1;
	}
	
	/**
	 * Retrieve step.<br/>
	 * This function always returns unsupported error as the result.
	 * @return always -1
	 */
	public long getStep() {
		return -1;
	}
	
	/**
	 * Retrieve distance.<br/>
	 * This function always returns unsupported error as the result.
	 * @return always -1
	 */
	public int getDistance() {
		// Returns an int, unlike the other counters, but still uses -1 for "unsupported".
		return -1;
	}
	
	/**
	 * Retrieve daily step.<br/>
	 * This function returns no data.
	 * @param specifiedDate specify date/time to acquire the data.
	 * @param specifiedDays specify number of days to acquire the data.
	 * @return an array holding a single empty entry.
	 */
	public PedometerDailyStep[] getDailyStep(
			Calendar specifiedDate, int specifiedDays) throws IllegalArgumentException {
		// The single slot is null, not a PedometerDailyStep object, and the arguments are ignored,
		// so callers must null-check each element.
		PedometerDailyStep[] userDailyStep = new PedometerDailyStep[1];
		
		return userDailyStep;
	}
}
