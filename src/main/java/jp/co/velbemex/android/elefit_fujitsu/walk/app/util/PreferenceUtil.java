package jp.co.velbemex.android.elefit_fujitsu.walk.app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.util.Calendar;

import jp.co.velbemex.android.elefit_fujitsu.walk.common.Consts;
import jp.co.velbemex.android.elefit_fujitsu.walk.def.ElefitPreference;
import jp.co.velbemex.android.elefit_fujitsu.walk.def.GenderType;

/**
 * アプリのプリファレンスへのアクセス
 */
public class PreferenceUtil {

	public static SharedPreferences getSharedPreferences(Context context) {
		// All app settings live in one private file named after this enum constant.
		return context.getSharedPreferences(ElefitPreference.ELEFIT_PREFERENCE.name(), Context.MODE_PRIVATE);
	}

	/** 最終更新日時。未同期の場合は null */
	public static Calendar getLastUpdateDataTime(Context context) {
		long time = getSharedPreferences(context).getLong(ElefitPreference.LAST_UPDATE.name(), 0);
		// 0 means never synced, so a time of exactly 0 cannot be stored.
		return time == 0 ? null : toCalendar(time);
	}

	public static void setLastUpdateDataTime(Context context, Calendar cal) {
		// commit writes synchronously, so the value is on disk when this returns.
		getSharedPreferences(context).edit().putLong(ElefitPreference.LAST_UPDATE.name(), cal.getTimeInMillis()).commit();
	}

	public static boolean getGraphDrawFlag(Context context) {
		return getSharedPreferences(context).getBoolean(ElefitPreference.GRAPH_HAS_VALUES.name(), false);
	}

	public static void setGraphDrawFlag(Context context, boolean flag) {
		getSharedPreferences(context).edit().putBoolean(ElefitPreference.GRAPH_HAS_VALUES.name(), flag).commit();
	}

	/** プロフィール画像。未設定の場合は null */
	public static Bitmap getIcon(Context context) {
		String str = getSharedPreferences(context).getString(ElefitPreference.PROFILE_IMAGE.name(), null);
		if (str == null) {
			return null;
		}
		// The Base64 text holds the compressed image written by setIcon; decodeByteArray returns
		// null if the bytes cannot be decoded.
		byte[] data = Base64.decode(str, Base64.DEFAULT);
		return BitmapFactory.decodeByteArray(data, 0, data.length);
	}

	public static void setIcon(Context context, Bitmap icon) {
		SharedPreferences.Editor editor = getSharedPreferences(context).edit();
		// null removes the stored image, so getIcon returns null afterwards.
		if (icon == null) {
			editor.remove(ElefitPreference.PROFILE_IMAGE.name());
		} else {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			icon.compress(Consts.BITMAP_TYPE_PROFILE_ICON, Consts.BITMAP_PROFILE_ICON_QUALITY, out);
			editor.putString(ElefitPreference.PROFILE_IMAGE.name(), Base64.encodeToString(out.toByteArray(), Base64.DEFAULT));
		}
		editor.commit();
	}

	public static Calendar getBirthday(Context context) {
		// Consts.DEFAULT_BIRTHDAY is used when none is set.
		return toCalendar(getSharedPreferences(context).getLong(ElefitPreference.BIRTHDAY.name(), Consts.DEFAULT_BIRTHDAY));
	}

	/** 身長(cm) */
	public static int getHeight(Context context) {
		return getSharedPreferences(context).getInt(ElefitPreference.HEIGHT.name(), Consts.DEFAULT_HEIGHT_CM);
	}

	/** 体重(kg) */
	public static int getWeight(Context context) {
		return getSharedPreferences(context).getInt(ElefitPreference.WEIGHT.name(), Consts.DEFAULT_WEIGHT_KG);
	}

	public static GenderType getGender(Context context) {
		// An unknown stored id is read as MALE.
		GenderType type = GenderType.getType(getSharedPreferences(context).getInt(ElefitPreference.GENDER.name(), GenderType.MALE.getId()));
		return type == null ? GenderType.MALE : type;
	}

	private static Calendar toCalendar(long time) {
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(time);
		return cal;
	}
}
