package jp.co.velbemex.android.elefit_fujitsu.walk.app.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.FrameLayout;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import jp.co.velbemex.android.elefit_fujitsu.walk.ElefitApplication;
import jp.co.velbemex.android.elefit_fujitsu.walk.FacebookActivity;
import jp.co.velbemex.android.elefit_fujitsu.walk.ShareSNSActivity;
import jp.co.velbemex.android.elefit_fujitsu.walk.app.view.ClearCourseView;
import jp.co.velbemex.android.elefit_fujitsu.walk.def.ElefitPreference;
import jp.co.velbemex.android.elefit_fujitsu.walk.def.FbFlag;
import jp.co.velbemex.android.elefit_fujitsu.walk.def.ParamsKey;
import jp.co.velbemex.android.elefit_fujitsu.walk.model.VirtualCourseData;
import jp.co.velbemex.android.elefit_fujitsu.walk.model.VirtualCourseInfo;
import jp.co.velbemex.android.elefitsdk.db.DBUtil;
import jp.co.velbemex.android.elefitsdk.db.StepLog;

/**
 * 仮想コースへの参加状態と進捗
 */
public class ActivityVirtualCourseUtil {

	/**
	 * false when the flag was never written.
	 */
	public static boolean isJoined(Context context) {
		return PreferenceUtil.getSharedPreferences(context).getBoolean(ElefitPreference.IS_VIRSUTAL_COURSE_JOIN.name(), false);
	}

	/**
	 * Joins the course from now on; its points are the app's current point list.
	 */
	public static void startVirtualCourse(Context context, int courseId, String summaryJson) {
		// The points come from the app's current list, so that list must already hold the chosen
		// course.
		JSONArray points = new JSONArray();
		try {
			for (VirtualCourseData data : ElefitApplication.getInstance().getVirtualCourseDataList()) {
				points.put(new JSONObject().put("index", data.getIndex()).put("display_index", data.getDisplayIndex())
						.put("latitude", data.getLatitude()).put("longitude", data.getLongitude())
						.put("point_name", data.getPointName()).put("point_name_en", data.getPointNameEn())
						.put("point_distance", data.getPointDistance()).put("total_distance", data.getTotalDistance()));
			}
		} catch (JSONException e) {
			// JSONObject.put rejects NaN and infinite doubles; that is the only way this can fail.
			throw new IllegalStateException(e);
		}
		// DIFF_STEP stores the steps already logged in the current hour, which getWalkedDistance
		// subtracts. Removing LATEST_CLEAR_POINT_NAME lets the points of the new course be
		// announced again.
		PreferenceUtil.getSharedPreferences(context).edit()
				.putBoolean(ElefitPreference.IS_VIRSUTAL_COURSE_JOIN.name(), true)
				.putInt(ElefitPreference.VIRSUTAL_COURSE_NO.name(), courseId)
				.putLong(ElefitPreference.VIRSUTAL_COURSE_START_TIME.name(), System.currentTimeMillis())
				.putLong(ElefitPreference.VIRTUAL_COURSE_DIFF_STEP.name(),
						stepsSince(context, CalendarUtil.adjustTimeQuarterToHour(Calendar.getInstance())))
				.putString(ElefitPreference.VIRSUTAL_COURSE_INFO.name(), summaryJson)
				.putString(ElefitPreference.VIRSUTAL_COURSE_DATA.name(), points.toString())
				.remove(ElefitPreference.LATEST_CLEAR_POINT_NAME.name())
				.commit();
	}

	/**
	 * After this, getCourseSummaryData returns null and getCourseDetailData falls back to the
	 * app's point list.
	 */
	public static void endVirtualCourse(Context context) {
		PreferenceUtil.getSharedPreferences(context).edit()
				.putBoolean(ElefitPreference.IS_VIRSUTAL_COURSE_JOIN.name(), false)
				.remove(ElefitPreference.VIRSUTAL_COURSE_NO.name())
				.remove(ElefitPreference.VIRSUTAL_COURSE_START_TIME.name())
				.remove(ElefitPreference.VIRTUAL_COURSE_DIFF_STEP.name())
				.remove(ElefitPreference.VIRSUTAL_COURSE_INFO.name())
				.remove(ElefitPreference.VIRSUTAL_COURSE_DATA.name())
				.remove(ElefitPreference.LATEST_CLEAR_POINT_NAME.name())
				.commit();
	}

	/**
	 * Uses the same keys as parseCourseInfo, so the stored summary can be read back with it.
	 */
	public static String convDataToStringBySummary(VirtualCourseInfo info) {
		try {
			return new JSONObject().put("course_id", info.getCourseId()).put("course_name", info.getCourseName())
					.put("course_name_en", info.getCourseNameEn()).put("distance", info.getDistance())
					.put("time", info.getTime()).put("points", info.getPoints())
					.put("center_latitude", info.getCenterLatitude()).put("center_longitude", info.getCenterLongitude())
					.put("detail_zoom", info.getDetailZoom()).toString();
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	/** コース情報ファイルの1コース(またはサマリ)を読む */
	public static VirtualCourseInfo parseCourseInfo(JSONObject json) throws JSONException {
		VirtualCourseInfo info = new VirtualCourseInfo();
		info.setCourseId(json.getInt("course_id"));
		info.setCourseName(json.getString("course_name"));
		info.setCourseNameEn(json.getString("course_name_en"));
		info.setDistance(json.getDouble("distance"));
		info.setTime(json.getDouble("time"));
		info.setPoints(json.getInt("points"));
		info.setCenterLatitude(json.getDouble("center_latitude"));
		info.setCenterLongitude(json.getDouble("center_longitude"));
		info.setDetailZoom((float) json.getDouble("detail_zoom"));
		return info;
	}

	/** コースの地点一覧を読む */
	public static List<VirtualCourseData> parseCourseData(JSONArray json) throws JSONException {
		List<VirtualCourseData> list = new ArrayList<VirtualCourseData>();
		for (int i = 0; i < json.length(); i++) {
			JSONObject p = json.getJSONObject(i);
			VirtualCourseData data = new VirtualCourseData();
			data.setIndex(p.getInt("index"));
			// display_index and the names are optional; optString gives "" when they are absent,
			// and checkArchivedPoint treats a point with an empty name as unnamed.
			data.setDisplayIndex(p.optString("display_index"));
			data.setLatitude(p.getDouble("latitude"));
			data.setLongitude(p.getDouble("longitude"));
			data.setPointName(p.optString("point_name"));
			data.setPointNameEn(p.optString("point_name_en"));
			data.setPointDistance(p.getDouble("point_distance"));
			data.setTotalDistance(p.getDouble("total_distance"));
			list.add(data);
		}
		return list;
	}

	/** 参加中コースの概要。未参加の場合は null */
	public static VirtualCourseInfo getCourseSummaryData(Context context) {
		String json = PreferenceUtil.getSharedPreferences(context).getString(ElefitPreference.VIRSUTAL_COURSE_INFO.name(), null);
		try {
			// null when not joined, when no summary is stored, or when the stored summary cannot
			// be parsed.
			return json == null || !isJoined(context) ? null : parseCourseInfo(new JSONObject(json));
		} catch (JSONException e) {
			return null;
		}
	}

	/** 参加中コースの地点。未参加の場合は選択中コースの地点 */
	public static List<VirtualCourseData> getCourseDetailData(Context context) {
		String json = PreferenceUtil.getSharedPreferences(context).getString(ElefitPreference.VIRSUTAL_COURSE_DATA.name(), null);
		try {
			// Falls back to the app's list only when nothing is stored; stored data that cannot be
			// parsed gives null.
			return json == null ? ElefitApplication.getInstance().getVirtualCourseDataList() : parseCourseData(new JSONArray(json));
		} catch (JSONException e) {
			return null;
		}
	}

	/**
	 * Distance walked since the course started, as the pedometer reckons it: height (cm) x steps
	 * x 0.42 / 100000 km. Synced rows are dated at the start of their hour: the steps count from
	 * the start of the hour the course started in, less those that hour held at the start.
	 */
	public static double getWalkedDistance(Context context) {
		SharedPreferences sp = PreferenceUtil.getSharedPreferences(context);
		Calendar start = Calendar.getInstance();
		// A missing start time reads as 0.
		start.setTimeInMillis(sp.getLong(ElefitPreference.VIRSUTAL_COURSE_START_TIME.name(), 0));
		// Example: 170 cm and 10000 steps give 170 x 10000 x 0.42 / 100000 = 7.14 km.
		long steps = stepsSince(context, CalendarUtil.adjustTimeQuarterToHour(start))
				- sp.getLong(ElefitPreference.VIRTUAL_COURSE_DIFF_STEP.name(), 0);
		return PreferenceUtil.getHeight(context) * steps * 0.42 / 100000;
	}

	/** The steps of the step log from the given time on */
	private static long stepsSince(Context context, Calendar start) {
		Calendar end = Calendar.getInstance();
		// The range ends one day after now, so every row up to now is included.
		end.add(Calendar.DATE, 1);
		long steps = 0;
		for (StepLog log : DBUtil.getStepLogList(context, start, end)) {
			steps += log.log_step;
		}
		return steps;
	}

	/**
	 * Shows the point view once for each point passed, and the course-cleared view (which ends the
	 * course) when the goal is reached.
	 */
	public static void checkArchivedPoint(final Activity activity, final FrameLayout root) {
		if (!isJoined(activity)) {
			return;
		}
		final double distance = getWalkedDistance(activity);
		List<VirtualCourseData> list = getCourseDetailData(activity);
		VirtualCourseData passed = null;
		for (VirtualCourseData data : list) {
			// Keeps the last point in list order that has been reached. The start (index 0) is
			// skipped, and the goal, the last index, counts even without a name; unnamed
			// intermediate points are skipped.
			if (data.getIndex() > 0 && data.getTotalDistance() <= distance
					&& (data.getIndex() == list.size() - 1 || !"".equals(data.getPointName()))) {
				passed = data;
			}
		}
		SharedPreferences sp = PreferenceUtil.getSharedPreferences(activity);
		// Points are compared by name, so each reached point is announced once.
		if (passed == null || passed.getPointName().equals(sp.getString(ElefitPreference.LATEST_CLEAR_POINT_NAME.name(), null))) {
			return;
		}
		// Stored before the view is added, so closing the view does not bring it back.
		sp.edit().putString(ElefitPreference.LATEST_CLEAR_POINT_NAME.name(), passed.getPointName()).commit();

		final boolean isClear = passed.getIndex() == list.size() - 1;
		final VirtualCourseData point = passed;
		// Twitter and LINE share the whole course length once the course is cleared, and otherwise
		// the distance still left to the goal.
		final double total = getCourseSummaryData(activity).getDistance();
		final double remaining = total - distance;
		final ClearCourseView view = ClearCourseView.createInstance(activity);
		view.setInfo(isClear, point, distance);
		view.setCallbacks(new ClearCourseView.ClearCourseViewCallbacks() {
			@Override
			public void onTappedCourseCloseButton(boolean isClear) {
				root.removeView(view);
			}

			@Override
			public void onTappedCourseTwitterButton() {
				onTappedShareButton(isClear ? total : remaining);
			}

			@Override
			public void onTappedCourseLineButton() {
				onTappedShareButton(isClear ? total : remaining);
			}

			@Override
			public void onTappedCourseFacebookButton(double displayDistance) {
				share(FacebookActivity.class, displayDistance);
			}

			@Override
			public void onTappedShareButton(double displayDistance) {
				share(ShareSNSActivity.class, displayDistance);
			}

			private void share(Class<?> cls, double displayDistance) {
				Intent intent = new Intent(activity, cls);
				intent.putExtra(ParamsKey.FB_FLAG.name(), isClear ? FbFlag.CLEAR_COURSE.getId() : FbFlag.CLEAR_POINT.getId());
				intent.putExtra(ParamsKey.COURSE_POINT_INFO.name(), point);
				intent.putExtra(ParamsKey.COURSE_DISTANCE_KM.name(), displayDistance);
				intent.putExtra(ParamsKey.FB_C_NAME_JP.name(), view.courseTitleStringJP);
				intent.putExtra(ParamsKey.FB_C_NAME_EN.name(), view.courseTitleStringEN);
				activity.startActivity(intent);
			}
		});
		root.addView(view);
	}
}
