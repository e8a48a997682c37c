package jp.co.velbemex.android.elefit_fujitsu.walk.def;

public enum SleepType{
	/**
	 * Ids rise with sleep depth: WALK 0, LIGHT 1, DEEP 2, regardless of declaration order.
	 */
	DEEP(2)
	, LIGHT(1)
	, WALK(0)
	;

	private final int id;

	private SleepType(int id){
		this.id = id;
	}

	public int getid(){
		return id;
	}

}
