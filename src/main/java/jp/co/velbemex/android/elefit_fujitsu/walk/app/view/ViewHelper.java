package jp.co.velbemex.android.elefit_fujitsu.walk.app.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.view.ViewGroup;

/**
 * Viewに対するヘルパークラスです
 *
 */

public class ViewHelper {

	
	private static final String TAG = ViewHelper.class.getSimpleName();

	/**
	 * セレクターに表示するレイアウト画像を指定します
	 * @param context アプリケーションのコンテキスト
	 * @param button 対象のボタン(ViewGroup)
	 * @param imageNameByOn タッチ時の画像名を設定します(R.drawableを除く)
	 * @param imageNameByOff 通常時の画像名を設定します(R.drawableを除く)
	 */
	@SuppressLint("NewApi")
	public static final void addSelector(Context context, ViewGroup button, String imageNameByOn, String imageNameByOff) {
		Drawable iconOn = context.getResources().getDrawable(getResourcesIdByDrawable(context, imageNameByOn));
		Drawable iconOff = context.getResources().getDrawable(getResourcesIdByDrawable(context, imageNameByOff));
		StateListDrawable stateDrawable = new StateListDrawable();
		stateDrawable.addState(new int[] {android.R.attr.state_pressed}, iconOn);
		// The unpressed image is registered for the not-selected state, so a selected and
		// unpressed view matches no state and shows nothing.
		stateDrawable.addState(new int[] {-android.R.attr.state_selected}, iconOff);
		// setBackground exists only from API 16; older versions use the deprecated
		// setBackgroundDrawable.
		if (Build.VERSION.SDK_INT < 16) {
			button.setBackgroundDrawable(stateDrawable);
		} else {
			button.setBackground(stateDrawable);
		}
	}
	
	/**
	 * drawableのユニークIDを取得します
	 * @param context アプリケーションのコンテキスト
	 * @param idStr 対象のリソース名
	 * @return リソースのユニークID
	 */
	public static final int getResourcesIdByDrawable(Context context, String idStr) {
		// getIdentifier returns 0 when no resource has that name; passing 0 to getDrawable in
		// addSelector throws a not-found exception.
		return context.getResources().getIdentifier(idStr, "drawable", context.getPackageName());
	}
	
	/**
	 * color属性のユニークIDを取得します
	 * @param context アプリケーションのコンテキスト
	 * @param idStr 対象のリソース名
	 * @return リソースのユニークID
	 */
	public static final int getResourcesIdByColor(Context context, String idStr) {
		return context.getResources().getIdentifier(idStr, "color", context.getPackageName());
	}

	/**
	 * ヘッダー色のユニークIDを取得します
	 * @param context アプリケーションのコンテキスト
	 * @param id ヘッダー色の番号
	 * @return リソースのユニークID
	 */
	public static final int getHeaderColorResourcesId(Context context, int id) {
		// The number is padded to two digits; e.g. id 3 looks up the color header_color_03, and 0
		// is returned if it is missing.
		return context.getResources().getIdentifier(String.format("header_color_%02d", id), "color", context.getPackageName());
	}
	
	/**
	 * raw属性のユニークIDを取得します
	 * @param context アプリケーションのコンテキスト
	 * @param idStr 対象のリソース名
	 * @return リソースのユニークID
	 */
	public static final int getResourcesIdByRaw(Context context, String idStr) {
		return context.getResources().getIdentifier(idStr, "raw", context.getPackageName());
	}
	
    /**
     * ID属性のユニークIDを取得します
     * @param context アプリケーションのコンテキスト
     * @param idStr 対象のリソース名
     * @return リソースのユニークID
     */
    public static final int getResourcesIdById(Context context, String idStr) {
        return context.getResources().getIdentifier(idStr, "id", context.getPackageName());
    }
}
