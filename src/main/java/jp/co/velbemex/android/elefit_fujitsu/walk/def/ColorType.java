package jp.co.velbemex.android.elefit_fujitsu.walk.def;

/**
 * カラータイプ
 */
public enum ColorType{
	/**
	 * The id strings are what callers see through getid(), so renaming a constant does not change
	 * them.
	 */
	TYPE_BLUE("blue")
	, TYPE_PINK("pink")
	, TYPE_GRAY("gray")
	;

	String id;
	
	private ColorType(String typeId){
		this.id = typeId;
	}

	public String getid(){
		return id;
	}

}
