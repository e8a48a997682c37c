package jp.co.velbemex.android.elefit_fujitsu.walk.def;

/**
 * 表示単位定義
 */
public enum DistanceUnit {
	/**
	 * The numeric id, not the ordinal, identifies each unit, so new units need a distinct id.
	 */
	KM(0, "km"),		// キロメートル
	MILE(1, "mile");		// マイル

	private int id;
	private String dispName;

	private DistanceUnit(int id, String dispName) {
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
