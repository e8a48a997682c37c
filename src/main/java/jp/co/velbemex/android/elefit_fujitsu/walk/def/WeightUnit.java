package jp.co.velbemex.android.elefit_fujitsu.walk.def;

public enum WeightUnit {
	/**
	 * The constant name is POND but the displayed unit is "lb".
	 */
	KG(0, "kg")
	, POND(1, "lb")
	;

	private int id;
	private String dispName;
	
	private WeightUnit(int id, String dispName) {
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
