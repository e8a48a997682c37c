package jp.co.velbemex.android.elefit_fujitsu.walk.app.util;

import java.util.Calendar;

/**
 * 日時の計算
 */
public class CalendarUtil {

	/**
	 * @return a copy moved back to the start of its hour
	 */
	public static Calendar adjustTimeQuarterToHour(Calendar cal) {
		Calendar c = (Calendar) cal.clone();
		// The hour is kept and the rest is zeroed, so 10:47:12 becomes 10:00:00. The calendar
		// passed in is left unchanged.
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c;
	}
}
