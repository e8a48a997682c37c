package jp.co.velbemex.android.elefit_fujitsu.walk.app.util;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.FrameLayout;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import jp.co.velbemex.android.elefit_fujitsu.walk.FacebookActivity;
import jp.co.velbemex.android.elefit_fujitsu.walk.ShareSNSActivity;
import jp.co.velbemex.android.elefit_fujitsu.walk.app.view.ClearGoalView;
import jp.co.velbemex.android.elefit_fujitsu.walk.common.Consts;
import jp.co.velbemex.android.elefit_fujitsu.walk.def.ElefitPreference;
import jp.co.velbemex.android.elefit_fujitsu.walk.def.FbFlag;
import jp.co.velbemex.android.elefit_fujitsu.walk.def.ParamsKey;
import jp.co.velbemex.android.elefitsdk.db.DBUtil;
import jp.co.velbemex.android.elefitsdk.db.StepLog;

/**
 * 歩数目標の達成チェック
 */
public class ActivityStepUtil {

	/**
	 * Once a day, when today's steps reach the goal, shows the goal-reached view on the root.
	 */
	public static void checkArchivedStep(final Activity activity, final FrameLayout root) {
		SharedPreferences sp = PreferenceUtil.getSharedPreferences(activity);
		int goal = sp.getInt(ElefitPreference.STEPS_GOAL.name(), Consts.DEFAULT_STEPS_GOAL);
		Calendar today = Calendar.getInstance();
		// Day key in yyyyMMdd form in the default time zone; the same format is used for the log
		// rows and for LAST_GOAL_DATE.
		String todayKey = String.format("%1$tY%1$tm%1$td", today);
		Calendar oldest = DBUtil.getStepLogOldDate(activity);
		// Nothing is done if the view was already shown today or if there is no step log at all.
		if (todayKey.equals(sp.getString(ElefitPreference.LAST_GOAL_DATE.name(), null)) || oldest == null) {
			return;
		}
		// 日ごとの歩数
		Map<String, Integer> daily = new HashMap<String, Integer>();
		// The range ends one day after now, so every row of today is included.
		Calendar end = (Calendar) today.clone();
		end.add(Calendar.DATE, 1);
		Calendar c = Calendar.getInstance();
		for (StepLog log : DBUtil.getStepLogList(activity, oldest, end)) {
			// log_date is in seconds, hence the factor of 1000.
			c.setTimeInMillis(log.log_date * 1000L);
			String key = String.format("%1$tY%1$tm%1$td", c);
			// Rows are summed per local day.
			daily.put(key, (daily.containsKey(key) ? daily.get(key) : 0) + log.log_step);
		}
		if (!daily.containsKey(todayKey) || daily.get(todayKey) < goal) {
			return;
		}
		// Counts every logged day, today included, whose total reaches the current goal, so a
		// changed goal also changes the count for past days.
		int times = 0;
		for (int steps : daily.values()) {
			if (steps >= goal) {
				times++;
			}
		}
		// Stored before the view is added, so the view appears at most once a day even if it is
		// closed at once.
		sp.edit().putString(ElefitPreference.LAST_GOAL_DATE.name(), todayKey).commit();

		final ClearGoalView view = ClearGoalView.createInstance(activity);
		view.setTimesCount(times);
		view.setCallbacks(new ClearGoalView.ClearGoalViewCallbacks() {
			@Override
			public void onTappedCloseButton() {
				root.removeView(view);
			}

			@Override
			public void onTappedTwitterButton() {
				share(activity, ShareSNSActivity.class);
			}

			@Override
			public void onTappedLineButton() {
				share(activity, ShareSNSActivity.class);
			}

			@Override
			public void onTappedFacebookButton() {
				share(activity, FacebookActivity.class);
			}

			@Override
			public void onTappedShareButton() {
				share(activity, ShareSNSActivity.class);
			}
		});
		root.addView(view);
	}

	private static void share(Activity activity, Class<?> cls) {
		Intent intent = new Intent(activity, cls);
		intent.putExtra(ParamsKey.FB_FLAG.name(), FbFlag.CLEAR_GOAL.getId());
		activity.startActivity(intent);
	}
}
