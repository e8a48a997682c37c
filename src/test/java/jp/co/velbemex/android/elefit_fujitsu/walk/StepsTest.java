package jp.co.velbemex.android.elefit_fujitsu.walk;

import static jp.co.velbemex.android.elefit_fujitsu.walk.AppBaseTest.agreeAndFinishFirstRun;
import static jp.co.velbemex.android.elefit_fujitsu.walk.AppBaseTest.idle;
import static jp.co.velbemex.android.elefit_fujitsu.walk.AppBaseTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import jp.co.velbemex.android.elefit_fujitsu.walk.app.util.ActivityStepUtil;
import jp.co.velbemex.android.elefit_fujitsu.walk.app.util.PreferenceUtil;
import jp.co.velbemex.android.elefit_fujitsu.walk.app.view.AppViewPager;
import jp.co.velbemex.android.elefit_fujitsu.walk.app.view.ClearGoalView;
import jp.co.velbemex.android.elefit_fujitsu.walk.app.view.CurvedLineView;
import jp.co.velbemex.android.elefit_fujitsu.walk.app.view.SelectPeriodView;
import jp.co.velbemex.android.elefit_fujitsu.walk.app.view.StepsAchievementArcView;
import jp.co.velbemex.android.elefit_fujitsu.walk.def.ElefitPreference;
import jp.co.velbemex.android.elefit_fujitsu.walk.def.FbFlag;
import jp.co.velbemex.android.elefit_fujitsu.walk.def.ParamsKey;
import jp.co.velbemex.android.elefit_fujitsu.walk.def.Period;
import jp.co.velbemex.android.elefitsdk.db.DBUtil;
import jp.co.velbemex.android.elefitsdk.db.StepLog;

/** The steps page, the step log, active-state editing and the goal-reached view (issue: steps). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StepsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @org.junit.Rule
    public final org.junit.rules.TestRule middayZone = AppBaseTest.middayZone();

    /** Today at the given hour */
    static Calendar today(int hour) {
        Calendar c = Calendar.getInstance();
        // Keeps the date and sets the time to hour:00:00.
        c.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), hour, 0, 0);
        // Zero milliseconds, so the same hour always gives the same log_date.
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    static StepLog log(Calendar at, int steps) {
        StepLog log = new StepLog();
        // log_date holds whole seconds since the epoch in an int, so times past 2^31 − 1 seconds
        // would overflow.
        log.log_date = (int) (at.getTimeInMillis() / 1000);
        log.log_step = steps;
        return log;
    }

    static List<StepLog> logsOf(Context context, Calendar from, int hours) {
        // Cloned so the caller's calendar does not move. Example: logsOf(context, today(9), 2)
        // asks for 9:00 to 11:00, which holds the 9:00 and 10:00 rows.
        Calendar to = (Calendar) from.clone();
        to.add(Calendar.HOUR_OF_DAY, hours);
        return DBUtil.getStepLogList(context, from, to);
    }

    private RecyclerView pages(Activity app) {
        return (RecyclerView) app.findViewById(R.id.steps_recyclerView);
    }

    /** The page (or column) shown for the given date text */
    private View page(Activity app, String date) {
        RecyclerView list = pages(app);
        // Only the children laid out now are searched, not every adapter item. A date that is not
        // on screen gives null.
        for (int i = 0; i < list.getChildCount(); i++) {
            View v = list.getChildAt(i);
            if (((TextView) v.findViewById(R.id.steps_textView_date)).getText().toString().equals(date)) {
                return v;
            }
        }
        return null;
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private ActivityController<AppActivity> openMain() {
        ActivityController<AppActivity> c = Robolectric.buildActivity(AppActivity.class).setup();
        // Lets the main screen's start-up work run before the test reads it.
        idle();
        return c;
    }

    @Before
    public void setUp() {
        agreeAndFinishFirstRun(context);
        // the framework's clock is Robolectric's: set it to the JVM's, which the app reads
        android.os.SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        // the day's log: 1500 steps at 9:00, 2500 at 10:00 (deep sleep until 7:00)
        StepLog night = log(today(1), 0);
        night.deep_sleep = 1;
        // 1500 + 2500 = 4000 steps for today.
        DBUtil.updateStepLog(context, Arrays.asList(night, log(today(9), 1500), log(today(10), 2500)));
        // With an 8000 goal, 4000 steps show as 50%.
        PreferenceUtil.getSharedPreferences(context).edit().putInt(ElefitPreference.STEPS_GOAL.name(), 8000).commit();
    }

    @Test
    public void mainScreenOpensOnTodaysDetail() {
        AppActivity app = openMain().get();
        // Page 1 is the steps page and page 0 is the course page.
        assertEquals(1, ((AppViewPager) app.findViewById(R.id.pager_content)).getCurrentItem());
        assertEquals(context.getString(R.string.view_title_step_detail), text(app.getWindow().getDecorView(), R.id.text_header_title));
        View today = page(app, String.format("%1$tY/%1$tm/%1$td", today(0)));
        assertNotNull(today);
        assertEquals("4000 steps", text(today, R.id.steps_textView_steps));
        assertEquals("50%", text(today, R.id.steps_textView_achievement));
        // The graph has one child for each hour of the day.
        assertEquals(24, ((android.view.ViewGroup) today.findViewById(R.id.steps_graphLayout)).getChildCount());
        assertTrue(((FrameLayout) today.findViewById(R.id.steps_arcLayout)).getChildAt(0) instanceof StepsAchievementArcView);
        assertTrue(((FrameLayout) today.findViewById(R.id.steps_lineLayout)).getChildAt(0) instanceof CurvedLineView);
    }

    /** Opens the period control, picks the period and saves. */
    private SelectPeriodView choose(AppActivity app, Period period, boolean save) {
        app.findViewById(R.id.steps_btn_period).performClick();
        FrameLayout root = (FrameLayout) app.findViewById(R.id.appInfo_rootView);
        // The period control is added as the root's last child.
        SelectPeriodView select = (SelectPeriodView) root.getChildAt(root.getChildCount() - 1);
        ((RadioButton) select.findViewById(period.getId())).setChecked(true);
        // With save false the choice is cancelled and the period stays as it was.
        select.findViewById(save ? R.id.selectPeriod_button_save : R.id.selectPeriod_button_cancel).performClick();
        idle();
        return select;
    }

    private void swipe(View list, float fromX, float toX) {
        // Sends a down and an up 10 ms apart at y = 50, with no moves between them. fromX < toX
        // swipes towards earlier days and fromX > toX towards later ones.
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, fromX, 50, 0));
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 10, android.view.MotionEvent.ACTION_UP, toX, 50, 0));
        idle();
    }

    @Test
    public void periodControlSwitchesToDailyAndWeeklyTotalsAndCancelLeavesIt() {
        AppActivity app = openMain().get();
        SelectPeriodView select = choose(app, Period.DAY, true);
        assertNull(select.getParent());
        assertEquals(context.getString(R.string.view_title_step_daily), text(app.getWindow().getDecorView(), R.id.text_header_title));
        // DAY columns are labelled month/day and hold the day's total.
        View column = page(app, String.format("%1$tm/%1$td", today(0)));
        assertEquals("4000 steps", text(column, R.id.steps_textView_steps));

        choose(app, Period.WEEK, false);
        // The cancel left the saved period at DAY.
        assertEquals(Period.DAY, ElefitApplication.getInstance().getCurrentPeriod());

        choose(app, Period.WEEK, true);
        assertEquals(context.getString(R.string.view_title_step_weekly), text(app.getWindow().getDecorView(), R.id.text_header_title));
        Calendar week = today(0);
        // Steps back to the locale's first day of the week, which labels the weekly column. Only
        // today's rows fall in that week, so it shows 4000.
        while (week.get(Calendar.DAY_OF_WEEK) != week.getFirstDayOfWeek()) {
            week.add(Calendar.DATE, -1);
        }
        assertEquals("4000 steps", text(page(app, String.format("%1$tm/%1$td", week)), R.id.steps_textView_steps));

        // back to DETAIL: the chosen date's page is the one in view
        choose(app, Period.DETAIL, true);
        View inView = pages(app).getChildAt(0);
        assertEquals(String.format("%1$tY/%1$tm/%1$td", today(0)), text(inView, R.id.steps_textView_date));
        // A left edge of 0 means the page for the chosen date is aligned, not partly scrolled.
        assertEquals(0, inView.getLeft());
    }

    @Test
    public void aRedrawWaitingWhileTheScreenIsStoppedEndsWhenItResumesOrCloses() {
        ActivityController<AppActivity> controller = openMain();
        choose(controller.get(), Period.WEEK, true);
        // true must come first, because the second pass destroys the controller and it cannot be
        // resumed after that.
        for (boolean resumeAgain : new boolean[]{true, false}) {
            // the sync started on resume ends after the screen is left in WEEK
            controller.pause().stop().restart().start().resume().pause().stop();
            // Runs the sync to its end while the screen is stopped.
            SyncTest.drainExecutor();
            if (resumeAgain) {
                controller.restart().start().resume();
                SyncTest.drainExecutor();
            } else {
                controller.destroy();
            }
            // Two seconds of main-looper time run whatever the ended sync posted.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
            // ZERO means no task is left scheduled, so the waiting redraw did not keep posting
            // itself.
            assertEquals(java.time.Duration.ZERO, shadowOf(android.os.Looper.getMainLooper()).getNextScheduledTaskTime());
        }
    }

    @Test
    public void periodControlPicksADateNotBeforeTheOldestLogAndTodayResetsIt() {
        // A 700-step row at noon 20 days back becomes the oldest log.
        Calendar old = today(12);
        old.add(Calendar.DATE, -20);
        DBUtil.updateStepLog(context, Arrays.asList(log(old, 700)));
        AppActivity app = openMain().get();
        app.findViewById(R.id.steps_btn_period).performClick();
        FrameLayout root = (FrameLayout) app.findViewById(R.id.appInfo_rootView);
        SelectPeriodView select = (SelectPeriodView) root.getChildAt(root.getChildCount() - 1);
        select.findViewById(R.id.selectPeriod_edit_period).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar oldestDay = (Calendar) old.clone();
        oldestDay.set(Calendar.HOUR_OF_DAY, 0);
        // The picker's minimum must fall between a day before the oldest log's midnight and a
        // minute after it.
        assertTrue(picker.getDatePicker().getMinDate() < oldestDay.getTimeInMillis() + 60 * 1000L);
        assertTrue(picker.getDatePicker().getMinDate() > oldestDay.getTimeInMillis() - 24 * 3600 * 1000L);

        picker.updateDate(old.get(Calendar.YEAR), old.get(Calendar.MONTH), old.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        idle();
        String oldText = String.format("%1$tY/%1$tm/%1$td", old);
        assertEquals(oldText, select.getDisplayPeriod());
        select.findViewById(R.id.selectPeriod_button_setting_today).performClick();
        assertEquals(String.format("%1$tY/%1$tm/%1$td", today(0)), select.getDisplayPeriod());

        // Set again because the today button replaced the picked date.
        select.setDisplayPeriod(oldText);
        select.findViewById(R.id.selectPeriod_button_save).performClick();
        idle();
        assertEquals("700 steps", text(page(app, oldText), R.id.steps_textView_steps));
    }

    @Test
    public void scrollingToTheEndsLoadsEarlierAndLaterDays() {
        Calendar old = today(12);
        old.add(Calendar.DATE, -20);
        DBUtil.updateStepLog(context, Arrays.asList(log(old, 700)));
        AppActivity app = openMain().get();
        // DAY opens with 7 columns.
        choose(app, Period.DAY, true);
        RecyclerView list = pages(app);
        assertEquals(7, list.getAdapter().getItemCount());
        list.scrollToPosition(0);
        idle();
        // A swipe at the first column loads 7 earlier days, giving 7 + 7 = 14. The screen's data
        // list grows along with the adapter.
        swipe(list, 100, 200);
        assertEquals(14, list.getAdapter().getItemCount());
        assertEquals(14, app.stepsDataList.size());

        // from a date in the past, the right end loads the later days up to today
        ElefitApplication.getInstance().setCurrentCalendar(old);
        // The current date moves 20 days back and the screen reloads around it.
        app.onUpdateCurrentCalendar(old);
        app.onRequestReloadScreen();
        idle();
        int count = list.getAdapter().getItemCount();
        list.scrollToPosition(count - 1);
        idle();
        // At the last column a swipe the other way adds 7 later days.
        swipe(list, 200, 100);
        assertEquals(count + 7, list.getAdapter().getItemCount());

        // DETAIL pages fill the width: from a date in the past they reach today
        ElefitApplication.getInstance().setCurrentPeriod(Period.DETAIL);
        app.onRequestReloadScreen();
        idle();
        // Scrolling to the last item must bring today's page into the laid-out children that
        // page() searches.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        idle();
        assertNotNull(page(app, String.format("%1$tY/%1$tm/%1$td", today(0))));
    }

    @Test
    public void pageButtonsAndMenuItemsMoveThePager() {
        AppActivity app = openMain().get();
        AppViewPager pager = (AppViewPager) app.findViewById(R.id.pager_content);
        // The left button moves to the course page, shown in its not-joined form.
        app.findViewById(R.id.steps_btn_left).performClick();
        idle();
        assertEquals(0, pager.getCurrentItem());
        assertEquals(context.getString(R.string.view_title_virtual_course_nojoin), text(app.getWindow().getDecorView(), R.id.text_header_title));
        app.findViewById(R.id.nonparticipant_btn_right).performClick();
        idle();
        assertEquals(1, pager.getCurrentItem());
        app.findViewById(R.id.slideMenu_courseLayout).performClick();
        idle();
        assertEquals(0, pager.getCurrentItem());
        app.findViewById(R.id.slideMenu_stepsLayout).performClick();
        idle();
        assertEquals(1, pager.getCurrentItem());
    }

    private void clickRow(ActiveLogEditActivity edit, int position) {
        ListView list = (ListView) edit.findViewById(R.id.baseList_listView);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle();
        // Gives extra main-looper time for anything the row click posts with a delay, before the
        // dialog is read.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
    }

    /**
     * The rows used here are 1 start time, 2 end date, 3 end time and 4 state. quarter is the
     * minute picker's value.
     */
    private void pickTime(ActiveLogEditActivity edit, int row, int hour, int quarter) {
        clickRow(edit, row);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((android.widget.NumberPicker) dialog.findViewById(R.id.numberPicker1)).setValue(hour);
        ((android.widget.NumberPicker) dialog.findViewById(R.id.numberPicker2)).setValue(quarter);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    private void pickEndDate(ActiveLogEditActivity edit, Calendar day) {
        clickRow(edit, 2);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void activeStateEditWritesTheRangeAndTheStepsPageShowsIt() {
        ActivityController<AppActivity> controller = openMain();
        AppActivity app = controller.get();
        page(app, String.format("%1$tY/%1$tm/%1$td", today(0))).findViewById(R.id.steps_btn_edit).performClick();
        Intent intent = next(app);
        assertEquals(ActiveLogEditActivity.class.getName(), intent.getComponent().getClassName());
        ActiveLogEditActivity edit = Robolectric.buildActivity(ActiveLogEditActivity.class, intent).setup().get();

        // a start after the end is refused
        pickTime(edit, 1, 12, 0);
        pickTime(edit, 3, 11, 0);
        edit.findViewById(R.id.btn_ok).performClick();
        assertEquals(context.getString(R.string.dialog_message_edit_active_log_incorrect_time),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        pickTime(edit, 1, 9, 0);
        // so is a range weeks long
        Calendar later = today(0);
        later.add(Calendar.DATE, 30);
        // Keeps the start at 9:00 and moves the end 30 days later.
        pickEndDate(edit, later);
        edit.findViewById(R.id.btn_ok).performClick();
        assertEquals(context.getString(R.string.dialog_message_edit_active_log_too_long),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The end is back to today at 11:00, so the range runs from 9:00 to 11:00, which is 2 h 00
        // min.
        pickEndDate(edit, today(0));
        clickRow(edit, 4);
        ListView states = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_active_log_status_listview);
        // State row 1 is written as light_sleep.
        states.performItemClick(states.getAdapter().getView(1, null, states), 1, 1);
        idle();
        edit.findViewById(R.id.btn_ok).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Change the state of 2 h 00 min?", shadowOf(confirm).getMessage().toString());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(context.getString(R.string.toast_active_log_edit_complete), ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        // Two hourly rows, 9:00 and 10:00, fall in the range.
        List<StepLog> logs = logsOf(context, today(9), 2);
        assertEquals(1, logs.get(0).light_sleep);
        assertEquals(1, logs.get(1).light_sleep);
        // rows outside the range keep their state
        assertEquals(1, logsOf(context, today(1), 1).get(0).deep_sleep);

        // Handing back RESULT_OK makes the main screen reload its data.
        shadowOf(app).receiveResult(intent, Activity.RESULT_OK, new Intent());
        idle();
        // The last data entry is today, and its list entry 9 is the 9:00 hour.
        StepLog nine = app.stepsDataList.get(app.stepsDataList.size() - 1).stepLogList.get(9);
        assertEquals(1, nine.light_sleep);
    }

    @Test
    public void goalReachedViewShowsOnceADayAndItsButtonsWork() {
        // A 3000 goal is below today's 4000 steps, so the goal view appears at start.
        PreferenceUtil.getSharedPreferences(context).edit().putInt(ElefitPreference.STEPS_GOAL.name(), 3000).commit();
        ActivityController<AppActivity> controller = openMain();
        AppActivity app = controller.get();
        final FrameLayout root = (FrameLayout) app.findViewById(R.id.appInfo_rootView);
        AppBaseTest.waitFor(() -> root.getChildAt(root.getChildCount() - 1) instanceof ClearGoalView);
        ClearGoalView view = (ClearGoalView) root.getChildAt(root.getChildCount() - 1);
        assertEquals("3000 steps", text(view, R.id.clearGoal_textView_steps));
        assertEquals(1, view.getTimesCount());

        view.findViewById(R.id.clearGoal_facebookButton).performClick();
        Intent fb = next(app);
        assertEquals(FacebookActivity.class.getName(), fb.getComponent().getClassName());
        assertEquals(FbFlag.CLEAR_GOAL.getId(), fb.getIntExtra(ParamsKey.FB_FLAG.name(), -1));
        view.findViewById(R.id.clearGoal_btn_share).performClick();
        Intent share = next(app);
        assertEquals(ShareSNSActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(FbFlag.CLEAR_GOAL.getId(), share.getIntExtra(ParamsKey.FB_FLAG.name(), -1));

        // The back key closes the view instead of leaving the screen.
        app.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertNull(view.getParent());

        // not again the same day
        ActivityStepUtil.checkArchivedStep(app, root);
        // LAST_GOAL_DATE marks today as shown, so no view is added.
        assertFalse(root.getChildAt(root.getChildCount() - 1) instanceof ClearGoalView);

        // the next day it shows again; close removes it
        PreferenceUtil.getSharedPreferences(context).edit().remove(ElefitPreference.LAST_GOAL_DATE.name()).commit();
        // With LAST_GOAL_DATE removed, the check no longer finds today marked and shows the view
        // again.
        ActivityStepUtil.checkArchivedStep(app, root);
        view = (ClearGoalView) root.getChildAt(root.getChildCount() - 1);
        view.findViewById(R.id.clearGoal_btn_close).performClick();
        assertNull(view.getParent());
    }


}
