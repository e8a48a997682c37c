package jp.co.velbemex.android.elefit_fujitsu.walk.def;

/**
 * スライデイングで表示するフラグメント
 */
public enum PageType {
	/**
	 * The position must match the page order used by the sliding pager.
	 */
	STEPS(0),
	SLEEP(1);
	
	private final int position;
	
	PageType(int position) {
		this.position = position;
	}
	
	public int getPosition() {
		return position;
	}
}
