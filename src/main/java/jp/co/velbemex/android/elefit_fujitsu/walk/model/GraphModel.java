package jp.co.velbemex.android.elefit_fujitsu.walk.model;

/**
 * グラフページのモデルクラス
 *
 */

public class GraphModel {

	/** X軸 */
	public int x;
	/** Y軸 */
	public int y;

}
