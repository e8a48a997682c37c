package jp.co.velbemex.android.elefitsdk.db;

public class SleepManage {
	/**
	 * setting_date is the primary key of sleep_manage_t.
	 */
	public int setting_date;
	public int sleep_start_time;
	public int sleep_end_time;
	
	@Override
	public String toString() {
		return "SleepManage [setting_date=" + setting_date
				+ ", sleep_start_time=" + sleep_start_time + ", sleep_end_time="
				+ sleep_end_time + "]";
	}
}
