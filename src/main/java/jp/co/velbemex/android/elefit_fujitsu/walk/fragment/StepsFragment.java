package jp.co.velbemex.android.elefit_fujitsu.walk.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import jp.co.velbemex.android.elefit_fujitsu.walk.ActiveLogEditActivity;
import jp.co.velbemex.android.elefit_fujitsu.walk.AppActivity;
import jp.co.velbemex.android.elefit_fujitsu.walk.ElefitApplication;
import jp.co.velbemex.android.elefit_fujitsu.walk.R;
import jp.co.velbemex.android.elefit_fujitsu.walk.SlidingMenuBaseActivity;
import jp.co.velbemex.android.elefit_fujitsu.walk.app.util.PreferenceUtil;
import jp.co.velbemex.android.elefit_fujitsu.walk.app.util.Util;
import jp.co.velbemex.android.elefit_fujitsu.walk.app.view.CurvedLineView;
import jp.co.velbemex.android.elefit_fujitsu.walk.app.view.ExRecyclerView;
import jp.co.velbemex.android.elefit_fujitsu.walk.app.view.SelectPeriodView;
import jp.co.velbemex.android.elefit_fujitsu.walk.app.view.StepsAchievementArcView;
import jp.co.velbemex.android.elefit_fujitsu.walk.common.Consts;
import jp.co.velbemex.android.elefit_fujitsu.walk.def.ElefitPreference;
import jp.co.velbemex.android.elefit_fujitsu.walk.def.Period;
import jp.co.velbemex.android.elefit_fujitsu.walk.model.PageModel;
import jp.co.velbemex.android.elefitsdk.db.DBUtil;
import jp.co.velbemex.android.elefitsdk.db.StepLog;

/**
 * 歩数ページ. Shows the step log of the app's current date and period as pages: DETAIL one day by
 * hour, DAY daily totals, WEEK weekly totals. Scrolling to an end loads more.
 */
public class StepsFragment extends Fragment implements ExRecyclerView.SplitReadNotificationListener {

	/** Implemented by the host activity. */
	public interface Listener {
		void onUpdateCurrentCalendar(Calendar cal);

		void onUpdateStepsDataList(ArrayList<PageModel> dataList);

		void onRequestClearDataList();

		void onUpdateStepsLoadedFlag(boolean flag);

		void onRequestReloadScreen();

		void debugDataListLog();
	}

	/** 一度に読み込むページ数 */
	private static final int LOAD_COUNT = 7;

	private Listener listener;
	private ExRecyclerView recyclerView;
	private Button periodButton;
	private PageAdapter adapter;
	private Calendar currentCal;
	private ArrayList<PageModel> dataList;
	private boolean isLoaded;
	private Period period;
	private int stepsGoal;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host activity must implement Listener, or this cast throws ClassCastException.
		listener = (Listener) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_steps, null, false);
		v.findViewById(R.id.steps_btn_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((AppActivity) getActivity()).prevPage();
			}
		});
		v.findViewById(R.id.steps_btn_right).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((AppActivity) getActivity()).nextPage();
			}
		});
		periodButton = (Button) v.findViewById(R.id.steps_btn_period);
		periodButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showSelectPeriodView();
			}
		});
		recyclerView = (ExRecyclerView) v.findViewById(R.id.steps_recyclerView);
		recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
		recyclerView.setListener(this);
		adapter = new PageAdapter();
		recyclerView.setAdapter(adapter);

		// Copied, so moving through pages never changes the application's calendar.
		setCurrentCal(ElefitApplication.getInstance().getCurrentCalendar());
		showStepsGraphByPeriod(ElefitApplication.getInstance().getCurrentPeriod());
		setChildId();
		return v;
	}

	/** ページャーでこのページが選択された */
	public void changePage() {
		scrollToCurrent();
	}

	/** 横スワイプを一覧に任せる */
	public void setChildId() {
		((AppActivity) getActivity()).setViewPagerChildId(R.id.steps_recyclerView);
	}

	public void setCurrentCal(Calendar cal) {
		// Kept as a clone, so later changes to the caller's calendar do not move this page.
		currentCal = (Calendar) cal.clone();
	}

	public void setDataList(ArrayList<PageModel> dataList) {
		this.dataList = dataList;
		adapter.notifyDataSetChanged();
	}

	public void setLoadedFlag(boolean flag) {
		isLoaded = flag;
	}

	/** 期間に応じたグラフを、現在日付を最後のページとして表示する */
	public void showStepsGraphByPeriod(Period period) {
		this.period = period;
		// Read again on every period change. The achievement percent in onBindViewHolder divides
		// by this goal, so it must not be 0.
		stepsGoal = PreferenceUtil.getSharedPreferences(getActivity()).getInt(ElefitPreference.STEPS_GOAL.name(), Consts.DEFAULT_STEPS_GOAL);
		// pages around the current date, none after today; a DETAIL page fills the width, so the
		// list never reports its right end: those pages go through today
		Calendar start = truncate(currentCal, period);
		// Worked example with LOAD_COUNT 7 for DAY: current date the 10th and today the 12th give
		// start the 4th and end the 16th, which is cut to the 12th, so 9 pages.
		add(start, period, -(LOAD_COUNT - 1));
		Calendar end = truncate(currentCal, period);
		add(end, period, LOAD_COUNT - 1);
		Calendar today = truncate(Calendar.getInstance(), period);
		if (end.after(today) || period == Period.DETAIL) {
			end = today;
		}
		// A new list, so pages of the former period never mix with the new ones.
		dataList = new ArrayList<PageModel>();
		switch (period) {
		case DAY:
			loadDailyData(currentCal, start, end);
			break;
		case WEEK:
			loadWeeklyData(currentCal, start, end);
			break;
		default:
			loadDetailData(currentCal, start, end);
			break;
		}
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
		periodButton.setText(sdf.format(currentCal.getTime()));
		scrollToCurrent();
	}

	public void loadDetailData(Calendar cal, Calendar start, Calendar end) {
		load(start, end);
	}

	public void loadDailyData(Calendar cal, Calendar start, Calendar end) {
		load(start, end);
	}

	public void loadWeeklyData(Calendar cal, Calendar start, Calendar end) {
		load(start, end);
	}

	/** start から end までのページ(期間単位)を dataList に加える */
	private void load(Calendar start, Calendar end) {
		// getStepLogList excludes its end, so the query runs one period past end to include end's
		// own page.
		Calendar until = (Calendar) end.clone();
		add(until, period, 1);
		List<StepLog> logs = DBUtil.getStepLogList(getActivity(), start, until);
		ArrayList<PageModel> pages = new ArrayList<PageModel>();
		// One page per period from start to end, both included. The loop adds nothing when start
		// is after end.
		for (Calendar c = (Calendar) start.clone(); !c.after(end); add(c, period, 1)) {
			Calendar next = (Calendar) c.clone();
			add(next, period, 1);
			PageModel page = new PageModel();
			page.dateCal = (Calendar) c.clone();
			// DETAIL pages always have 24 hourly slots, even when the day holds no log. Slots are
			// 3600 seconds apart, counted from midnight.
			for (int i = 0; period == Period.DETAIL && i < 24; i++) {
				StepLog hour = new StepLog();
				hour.log_date = (int) (c.getTimeInMillis() / 1000) + i * 3600;
				page.stepLogList.add(hour);
			}
			for (StepLog log : logs) {
				if (log.log_date >= c.getTimeInMillis() / 1000 && log.log_date < next.getTimeInMillis() / 1000) {
					page.dailyStep += log.log_step;
					page.calory += log.log_cal;
					if (period == Period.DETAIL) {
						// Slot index is the hours since midnight, so a log at 14:30 goes into slot
						// 14. Anything past the 24th hour goes into the last slot.
						StepLog hour = page.stepLogList.get(Math.min(23, (int) ((log.log_date - c.getTimeInMillis() / 1000) / 3600)));
						hour.log_step += log.log_step;
						hour.log_cal += log.log_cal;
						hour.light_sleep += log.light_sleep;
						hour.deep_sleep += log.deep_sleep;
					}
				}
			}
			// For WEEK the sum above already covers the whole week, so both totals hold the same
			// value.
			page.weeklyStep = page.dailyStep;
			pages.add(page);
		}
		// Pages older than the current first page, as onLeftEnd loads them, go in front. Any other
		// load, including one into an empty list, is appended.
		if (!dataList.isEmpty() && dataList.get(0).dateCal.after(end)) {
			dataList.addAll(0, pages);
		} else {
			dataList.addAll(pages);
		}
		adapter.notifyDataSetChanged();
		isLoaded = true;
		// Passes the same list object, so the host also sees later prepends and appends.
		listener.onUpdateStepsDataList(dataList);
		listener.onUpdateStepsLoadedFlag(true);
	}

	private void scrollToCurrent() {
		Calendar current = truncate(currentCal, period);
		// Page dates are unique, so at most one page matches. When none matches, the list does not
		// scroll.
		for (int i = 0; i < dataList.size(); i++) {
			if (dataList.get(i).dateCal.equals(current)) {
				// at the start, wherever the pages of the former period were
				((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(i, 0);
			}
		}
	}

	@Override
	public void onLeftEnd() {
		Calendar oldest = DBUtil.getStepLogOldDate(getActivity());
		Calendar end = (Calendar) dataList.get(0).dateCal.clone();
		// Stops when there is no log at all, or none older than the first page.
		if (oldest == null || !oldest.before(end)) {
			return;
		}
		// The new block ends one period before the current first page and spans LOAD_COUNT
		// periods.
		add(end, period, -1);
		Calendar start = (Calendar) end.clone();
		add(start, period, -(LOAD_COUNT - 1));
		// After the prepend every position shifts by the number of pages added. For example, first
		// visible 0 with 7 pages added scrolls to 7.
		int first = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
		int count = dataList.size();
		load(start, end);
		// the page shown stays in view
		recyclerView.scrollToPosition(first + dataList.size() - count);
	}

	@Override
	public void onRightEnd() {
		// Needs at least one page in dataList.
		Calendar start = (Calendar) dataList.get(dataList.size() - 1).dateCal.clone();
		add(start, period, 1);
		Calendar today = truncate(Calendar.getInstance(), period);
		// Pages never go past today's period.
		if (start.after(today)) {
			return;
		}
		Calendar end = (Calendar) start.clone();
		add(end, period, LOAD_COUNT - 1);
		load(start, end.after(today) ? today : end);
	}

	/** 期間の始まり(日の0時、週の初日の0時) */
	private static Calendar truncate(Calendar cal, Period period) {
		Calendar c = (Calendar) cal.clone();
		// Keeps the calendar date and sets the time to 00:00:00.000.
		c.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
		c.set(Calendar.MILLISECOND, 0);
		if (period == Period.WEEK) {
			// Walks back at most six days. The first day of the week follows the calendar's
			// locale.
			while (c.get(Calendar.DAY_OF_WEEK) != c.getFirstDayOfWeek()) {
				c.add(Calendar.DATE, -1);
			}
		}
		return c;
	}

	private static void add(Calendar cal, Period period, int amount) {
		// WEEK moves by weeks. Every other period, MONTH included, moves by days.
		cal.add(period == Period.WEEK ? Calendar.WEEK_OF_YEAR : Calendar.DATE, amount);
	}

	/** 表示期間と日付の選択 */
	private void showSelectPeriodView() {
		final AppActivity activity = (AppActivity) getActivity();
		final SelectPeriodView view = SelectPeriodView.createInstance(activity);
		view.setCallbacks(new SelectPeriodView.SelectPeriodViewCallbacks() {
			@Override
			public void onTappedCancelButton() {
				activity.removeView(view);
			}

			@Override
			public void onTappedSaveButton() {
				// Expects "yyyy/MM/dd". Any other form throws NumberFormatException or
				// ArrayIndexOutOfBoundsException.
				String[] date = view.getDisplayPeriod().split("/");
				Calendar cal = Calendar.getInstance();
				// Calendar months start at 0. The time of day stays at the current time.
				cal.set(Integer.parseInt(date[0]), Integer.parseInt(date[1]) - 1, Integer.parseInt(date[2]));
				// The application state is set before the reload request, so the reload reads the
				// new date and period.
				ElefitApplication.getInstance().setCurrentCalendar(cal);
				ElefitApplication.getInstance().setCurrentPeriod(view.getPeriod());
				listener.onUpdateCurrentCalendar(cal);
				activity.removeView(view);
				listener.onRequestReloadScreen();
			}
		});
		activity.addView(view);
	}

	private void openActiveLogEdit(Calendar date) {
		Intent intent = new Intent(getActivity(), ActiveLogEditActivity.class);
		// Calendar is Serializable, so it can be passed as an extra.
		intent.putExtra(ActiveLogEditActivity.INTENT_KEY_TARGET_DATE, date);
		startActivityForResult(intent, SlidingMenuBaseActivity.ID_ACTIVE_LOG_EDIT);
	}

	private class PageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

		@Override
		public int getItemViewType(int position) {
			// The view type is the layout id itself, which onCreateViewHolder inflates directly.
			return period == Period.DETAIL ? R.layout.row_steps_detail : R.layout.row_steps_total;
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View v = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
			return new RecyclerView.ViewHolder(v) {
			};
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			final PageModel page = dataList.get(position);
			View v = holder.itemView;
			SimpleDateFormat sdf = new SimpleDateFormat(period == Period.DETAIL ? "yyyy/MM/dd" : "MM/dd");
			((TextView) v.findViewById(R.id.steps_textView_date)).setText(sdf.format(page.dateCal.getTime()));
			((TextView) v.findViewById(R.id.steps_textView_steps)).setText(getString(R.string.steps_count, page.dailyStep));
			LinearLayout bars = (LinearLayout) v.findViewById(R.id.steps_graphLayout);
			bars.removeAllViews();
			if (period != Period.DETAIL) {
				// A week bar is scaled to seven daily goals.
				int max = stepsGoal * (period == Period.WEEK ? 7 : 1);
				addBar(bars, page.dailyStep, max, Util.dp2px(120));
				return;
			}
			// The hourly scale never drops below a tenth of the goal. With a goal of 8000, an hour
			// of 400 steps gets half height unless some hour exceeds 800.
			int max = stepsGoal / 10;
			for (StepLog hour : page.stepLogList) {
				max = Math.max(max, hour.log_step);
			}
			for (StepLog hour : page.stepLogList) {
				addBar(bars, hour.log_step, max, Util.dp2px(80));
			}
			// An integer percent that can exceed 100, for example 6000 * 100 / 8000 = 75.
			int achievement = page.dailyStep * 100 / stepsGoal;
			((TextView) v.findViewById(R.id.steps_textView_achievement)).setText(getString(R.string.steps_achievement, achievement));
			ImageView circle = (ImageView) v.findViewById(R.id.steps_imageView_circle);
			circle.setImageBitmap(ElefitApplication.getInstance().getStepsAchievementCircle());
			FrameLayout arc = (FrameLayout) v.findViewById(R.id.steps_arcLayout);
			arc.removeAllViews();
			arc.addView(new StepsAchievementArcView(getActivity(), Util.dp2px(96), Util.dp2px(96), achievement));
			FrameLayout line = (FrameLayout) v.findViewById(R.id.steps_lineLayout);
			line.removeAllViews();
			line.addView(new CurvedLineView(getActivity(), getResources().getDisplayMetrics().widthPixels, Util.dp2px(32), page.stepLogList));
			v.findViewById(R.id.steps_btn_edit).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					openActiveLogEdit(page.dateCal);
				}
			});
		}

		private void addBar(LinearLayout bars, int steps, int max, int height) {
			ImageView bar = new ImageView(getActivity());
			bar.setScaleType(ImageView.ScaleType.FIT_XY);
			bar.setImageBitmap(ElefitApplication.getInstance().getStepsDailyGraphBar());
			// Height is clamped to 1..height, and max is at least 1. For example, height 240, 400
			// steps and max 800 give 120; 0 steps still gets 1 pixel.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, Math.max(1, Math.min(height, height * steps / Math.max(1, max))), 1);
			params.setMargins(1, 0, 1, 0);
			params.gravity = android.view.Gravity.BOTTOM;
			bars.addView(bar, params);
		}

		@Override
		public int getItemCount() {
			// dataList is null until the first load.
			return dataList == null ? 0 : dataList.size();
		}
	}
}
