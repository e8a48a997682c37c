package jp.co.velbemex.android.elefit_fujitsu.walk.def;

/**
 * Constant order defines ordinal(); keep it if ordinals are stored or compared.
 */
public enum ActiveLogStatus {
	/// 活動ログのステータス
	ACTIVE // 活動状態
	, LIGHT_SLEEP // 浅い睡眠状態
	, DEEP_SLEEP // 深い睡眠状態
	;

}
