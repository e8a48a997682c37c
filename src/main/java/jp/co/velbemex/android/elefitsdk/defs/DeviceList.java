package jp.co.velbemex.android.elefitsdk.defs;

public enum DeviceList {
	/**
	 * toString returns the hyphenated name, not the constant name.
	 */
	HCW_WAM01("HCW-WAM01");

	/** Device name */
	private final String name;

	/**
	 * Constructor
	 * @param name device name
	 */
	private DeviceList(String name) {
		this.name = name;
	}

	/**
	 * @return device name
	 */
	@Override
	public String toString() {
		return name;
	}

}
