package jp.co.velbemex.android.elefitsdk;

/**
 * プロフィール情報
 */
public class ProfileInfo {
	/** 身長(cm) */
	public int mHeight;
	/** 体重(kg) */
	public int mWeight;
	/** 性別 */
	public int mSex;
	/** 生年月日(yyyyMMdd) */
	public String mBirthDay;
}
