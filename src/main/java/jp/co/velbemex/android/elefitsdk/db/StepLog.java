package jp.co.velbemex.android.elefitsdk.db;

public class StepLog implements Cloneable {
	public int log_date = 0;
	public int log_step = 0;
	public int log_cal = 0;
	public int light_sleep = 0;
	public int deep_sleep = 0;
	
	@Override
	public String toString() {
		return "StepLog [log_date=" + log_date + ", log_step=" + log_step
				+ ", log_cal=" + log_cal + ", light_sleep=" + light_sleep
				+ ", deep_sleep=" + deep_sleep + "]";
	}
	/**
	 * Returns a shallow copy.
	 * @return copy, or null if cloning failed
	 */
	@Override
	public StepLog clone() {
		// Stays null only if super.clone throws, which the Cloneable interface prevents.
		StepLog stepLog = null;
		
		try {
			// All fields are ints, so the shallow copy fully separates the clone from the
			// original.
			stepLog = (StepLog) super.clone();
		} catch (CloneNotSupportedException e) {
			// cannot happen, this class implements Cloneable
		}
		
		return stepLog;
	}

}
