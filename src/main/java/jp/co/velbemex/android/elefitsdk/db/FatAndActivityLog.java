package jp.co.velbemex.android.elefitsdk.db;

public class FatAndActivityLog {

	/**
	 * The date column is the table's primary key, so one row is stored per date value.
	 */
	public int log_date = 0;
	public int log_fatcombution = 0;
	public double log_activity = 0;
	/**
	 * full_flag is not included in toString.
	 */
	public boolean full_flag = false;
	
	@Override
	public String toString() {
		return "FatAndActivityLog [log_date=" + log_date + ", log_fatcombution="
				+ log_fatcombution + ", log_activity=" + log_activity + "]";
	}
}
