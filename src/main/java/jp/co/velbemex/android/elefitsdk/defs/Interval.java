package jp.co.velbemex.android.elefitsdk.defs;

public enum Interval {
	/**
	 * getId returns minutes, not an ordinal; for example MINUTE_15.getId() is 15.
	 */
	MINUTE_1(1),
	MINUTE_5(5),
	MINUTE_15(15);
	
	/** interval in minutes */
	private final int id;
	
	/**
	 * Constructor
	 * @param id interval in minutes
	 */
	private Interval(int id) {
		this.id = id;
	}

	/**
	 * @return interval in minutes
	 */
	public int getId() {
		return id;
	}
}
