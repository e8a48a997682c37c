package jp.co.velbemex.android.elefit_fujitsu.walk.def;

/**
 * 表示対象期間
 */
public enum Period {
	/**
	 * The ids become RadioButton ids in SelectPeriodView, so they are distinct and positive.
	 */
	DETAIL(1),
	DAY(2),
	WEEK(3),
	MONTH(4);

	private final int id;

	private Period(int id) {
		this.id = id;
	}

	/**
	 * The id is fixed per constant, so reordering the constants does not change the RadioButton
	 * ids.
	 */
	public int getId() {
		return id;
	}
}
