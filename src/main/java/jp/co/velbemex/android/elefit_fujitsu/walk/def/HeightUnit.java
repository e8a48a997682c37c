package jp.co.velbemex.android.elefit_fujitsu.walk.def;

/**
 * The id is explicit, so reordering the constants leaves each stored id unchanged.
 */
public enum HeightUnit {
	CM(0, "cm")
	, FEET_INCH(1, "feet-inch")
	;
	
	private int id;
	private String dispName;
	private HeightUnit(int id, String dispName) {
		this.id = id;
		this.dispName = dispName;
	}

	public int getId() {
		return id;
	}

	public String getDispName() {
		return dispName;
	}
	
}
