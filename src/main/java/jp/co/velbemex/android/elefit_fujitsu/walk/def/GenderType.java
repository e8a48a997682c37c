package jp.co.velbemex.android.elefit_fujitsu.walk.def;

public enum GenderType {
	MALE(0),
	FEMALE(1),
	;
	
	private final int id;
	
	private GenderType(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}
	
	/**
	 * Returns null for an id with no matching gender, so callers must handle an unknown stored
	 * value.
	 */
	public static GenderType getType(int id) {
		for (GenderType type: values()) {
			if (type.getId() == id) {
				return type;
			}
		}
		return null;
	}
}
