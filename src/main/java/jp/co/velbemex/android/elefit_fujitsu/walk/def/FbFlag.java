package jp.co.velbemex.android.elefit_fujitsu.walk.def;

/**
 * Ids are explicit, so reordering the constants leaves each id unchanged.
 */
public enum FbFlag {

	SETTING_GOAL(0), // 目標の設定
	CLEAR_GOAL(1),
	CLEAR_POINT(2),
	CLEAR_COURSE(3);

	private final int id;

	private FbFlag(int id){
		this.id = id;
	}
	public int getId(){
		return id;
	}
}
