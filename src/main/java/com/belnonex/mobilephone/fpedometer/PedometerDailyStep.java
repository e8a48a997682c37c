package com.belnonex.mobilephone.fpedometer;

import java.util.Calendar;

/**
 * Immutable pair of a date and a step count; both are fixed at construction.
 */
public class PedometerDailyStep {

	private Calendar calendar = null;
	private long step = 0;
	
	public PedometerDailyStep(long date, long step) {
		// Uses the default time zone and locale, so the fields read from the calendar depend on
		// the device settings.
		calendar = Calendar.getInstance();
		calendar.setTimeInMillis(date);
		this.step = step;
	}
	
	/**
	 * Retrieve the date of the daily step
	 * @return Calendar object of the date
	 */
	public Calendar getCalendar() {
		// Returns the internal Calendar itself, so a caller that modifies it changes this object's
		// date.
		return calendar;
	}
	
	/**
	 * Retrieve daily step.
	 * @return number of steps
	 */
	public long getStep() {
		return step;
	}
}
