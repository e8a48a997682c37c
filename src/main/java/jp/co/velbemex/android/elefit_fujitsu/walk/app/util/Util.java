package jp.co.velbemex.android.elefit_fujitsu.walk.app.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.TextView;

import jp.co.velbemex.android.elefit_fujitsu.walk.ElefitApplication;
import jp.co.velbemex.android.elefit_fujitsu.walk.R;

/**
 * 汎用ユーティリティ
 */
public class Util {

	private static final double KM_PER_MILE = 1.609344;

	/** 端末の文字サイズ設定に関わらず、レイアウトの文字サイズで表示する */
	public static void fixTextViewFontSize(Context context, TextView view) {
		// once per view, as screens fix their fonts again on every resume
		if (view.getTag(R.id.tag_font_size_fixed) != null) {
			return;
		}
		view.setTag(R.id.tag_font_size_fixed, Boolean.TRUE);
		// the layout's size in sp, scaled by the font scale (not linearly from API 34), taken as dp
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		float sp = Build.VERSION.SDK_INT >= 34 ? TypedValue.deriveDimension(TypedValue.COMPLEX_UNIT_SP, view.getTextSize(), metrics)
				: view.getTextSize() / metrics.scaledDensity;
		view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, sp);
	}

	/** ネットワークに接続されているか */
	public static boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) ElefitApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// false when there is no active network.
		return info != null && info.isConnected();
	}

	public static double kmToMile(double km) {
		// Example: 10 km gives about 6.21 miles.
		return km / KM_PER_MILE;
	}

	/** 文字列がViewの幅に収まるまで文字サイズ(dp)を小さくする。minSizeより小さくはしない */
	public static void shrinkTextView(TextView view, int minSize) {
		// Before layout, the width comes from the layout params; match_parent and wrap_content are
		// negative there, so nothing is changed.
		int width = view.getWidth() > 0 ? view.getWidth() : view.getLayoutParams() != null ? view.getLayoutParams().width : 0;
		if (width <= 0) {
			return;
		}
		float size = view.getTextSize() / view.getResources().getDisplayMetrics().density;
		String text = view.getText().toString();
		// Shrinks 1 dp at a time and stops at minSize even if the text still does not fit;
		// setTextSize updates the paint that measures the text.
		while (size > minSize && view.getPaint().measureText(text) > width - view.getPaddingLeft() - view.getPaddingRight()) {
			size--;
			view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
		}
	}

	public static String getAppVersionName() {
		Context context = ElefitApplication.getInstance();
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// Empty string when the package info cannot be found.
			return "";
		}
	}

	public static int dp2px(int dp) {
		// Adding 0.5 rounds to the nearest pixel: 3 dp at density 1.5 gives 5 px.
		return (int) (dp * ElefitApplication.getInstance().getResources().getDisplayMetrics().density + 0.5f);
	}
}
