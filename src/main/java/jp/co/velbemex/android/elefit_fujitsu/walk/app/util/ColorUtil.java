package jp.co.velbemex.android.elefit_fujitsu.walk.app.util;

import jp.co.velbemex.android.elefit_fujitsu.walk.ElefitApplication;
import jp.co.velbemex.android.elefit_fujitsu.walk.R;
import jp.co.velbemex.android.elefit_fujitsu.walk.def.ColorType;
import jp.co.velbemex.android.elefit_fujitsu.walk.def.ElefitPreference;

/**
 * テーマカラー(COLOR_TYPE)ごとのリソースID
 */
public class ColorUtil {

	/**
	 * Holds no state: each getter reads the colour type again, so a theme change takes effect on
	 * the next call.
	 */
	private static final ColorUtil instance = new ColorUtil();

	public static ColorUtil getInstance() {
		return instance;
	}

	private ColorType getColorType() {
		// A missing or unknown id falls back to blue.
		String id = PreferenceUtil.getSharedPreferences(ElefitApplication.getInstance())
				.getString(ElefitPreference.COLOR_TYPE.name(), ColorType.TYPE_BLUE.getid());
		for (ColorType type : ColorType.values()) {
			if (type.getid().equals(id)) {
				return type;
			}
		}
		return ColorType.TYPE_BLUE;
	}

	/** ヘッダー背景 */
	public int getThemeColor01() {
		// The default branch covers blue and any other type.
		switch (getColorType()) {
		case TYPE_PINK:
			return R.color.theme_color_pink_01;
		case TYPE_GRAY:
			return R.color.theme_color_gray_01;
		default:
			return R.color.theme_color_blue_01;
		}
	}

	/** スライドメニューの行(押下状態付き) */
	public int getSlideMenuSelector() {
		switch (getColorType()) {
		case TYPE_PINK:
			return R.drawable.slide_menu_selector_pink;
		case TYPE_GRAY:
			return R.drawable.slide_menu_selector_gray;
		default:
			return R.drawable.slide_menu_selector_blue;
		}
	}

	/** プロフィール画像の枠 */
	public int getProfileLineDrawableId() {
		switch (getColorType()) {
		case TYPE_PINK:
			return R.drawable.profile_line_pink;
		case TYPE_GRAY:
			return R.drawable.profile_line_gray;
		default:
			return R.drawable.profile_line_blue;
		}
	}
}
