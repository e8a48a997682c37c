package jp.co.velbemex.android.elefit_fujitsu.walk;

import static jp.co.velbemex.android.elefit_fujitsu.walk.AppBaseTest.agreeAndFinishFirstRun;
import static jp.co.velbemex.android.elefit_fujitsu.walk.AppBaseTest.idle;
import static jp.co.velbemex.android.elefit_fujitsu.walk.StepsTest.logsOf;
import static jp.co.velbemex.android.elefit_fujitsu.walk.StepsTest.today;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.belnonex.mobile_phone.pedometer.PedometerDaily.PedometerDailyColumns;
import com.belnonex.mobile_phone.pedometer.PedometerHourly.PedometerHourlyColumns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import jp.co.velbemex.android.elefit_fujitsu.walk.app.util.CalendarUtil;
import jp.co.velbemex.android.elefit_fujitsu.walk.app.util.PreferenceUtil;
import jp.co.velbemex.android.elefit_fujitsu.walk.receiver.DataSyncronizeBroadcastReceiver;
import jp.co.velbemex.android.elefit_fujitsu.walk.receiver.StartupReceiver;
import jp.co.velbemex.android.elefit_fujitsu.walk.thread.ExclusiveExecutor;
import jp.co.velbemex.android.elefit_fujitsu.walk.thread.task.DataSyncronize;
import jp.co.velbemex.android.elefitsdk.db.StepLog;

/** Data sync from the pedometer's providers into the step log (issue: sync). */
@RunWith(RobolectricTestRunner.class)
public class SyncTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @org.junit.Rule
    public final org.junit.rules.TestRule middayZone = AppBaseTest.middayZone();

    /** An hourly row as the pedometer saves it. */
    static void saveHour(Context context, Calendar hour, int steps, int calorie) {
        // Written through the content resolver, so the row reaches whatever provider serves
        // PedometerHourlyColumns.CONTENT_URI, the source the sync copies from.
        ContentValues v = new ContentValues();
        v.put(PedometerHourlyColumns.DATE, hour.getTimeInMillis());
        v.put(PedometerHourlyColumns.STEPNUMBER, steps);
        v.put(PedometerHourlyColumns.CALOLIE, calorie);
        context.getContentResolver().insert(PedometerHourlyColumns.CONTENT_URI, v);
    }

    /** Waits until the tasks queued so far have run. */
    static void drainExecutor() {
        // Relies on the executor running tasks one at a time in queue order; otherwise countDown
        // could fire before earlier tasks finish.
        final CountDownLatch done = new CountDownLatch(1);
        ExclusiveExecutor.getInstance().add(done::countDown);
        try {
            assertTrue(done.await(10, TimeUnit.SECONDS));
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        idle();
    }

    private Calendar nextAlarm(AlarmManager alarm) {
        // Null when no alarm is scheduled, which makes the next line throw.
        ShadowAlarmManager.ScheduledAlarm next = shadowOf(alarm).peekNextScheduledAlarm();
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(next.getTriggerAtMs());
        assertEquals(DataSyncronizeBroadcastReceiver.class.getName(),
                shadowOf(next.operation).getSavedIntent().getComponent().getClassName());
        return c;
    }

    private void assertNext0115(AlarmManager alarm) {
        Calendar at = nextAlarm(alarm);
        assertEquals(1, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(15, at.get(Calendar.MINUTE));
        assertTrue(at.after(Calendar.getInstance()));
        // Rules out an alarm a day too late: at 12:00 the next 01:15 is 13h15m away, well within
        // 86,400,000 ms.
        assertTrue(at.getTimeInMillis() - System.currentTimeMillis() <= 24 * 3600 * 1000L);
    }

    @Test
    public void openingTheMainScreenCopiesThePedometersRowsOnce() {
        agreeAndFinishFirstRun(context);
        saveHour(context, today(7), 800, 30);
        saveHour(context, today(8), 1200, 45);
        AppActivity app = Robolectric.buildActivity(AppActivity.class).setup().get();
        drainExecutor();

        List<StepLog> logs = logsOf(context, today(0), 24);
        assertEquals(2, logs.size());
        // Index 1 is the 08:00 row, so logsOf must return hours in time order.
        assertEquals(1200, logs.get(1).log_step);
        assertEquals(45, logs.get(1).log_cal);
        assertEquals(CalendarUtil.adjustTimeQuarterToHour(Calendar.getInstance()).getTimeInMillis(),
                PreferenceUtil.getLastUpdateDataTime(context).getTimeInMillis());
        // 2000 is 800 + 1200, today's total on the newest entry.
        assertEquals(2000, app.stepsDataList.get(app.stepsDataList.size() - 1).dailyStep);

        // the hour in progress is read again, not doubled
        Calendar hour = CalendarUtil.adjustTimeQuarterToHour(Calendar.getInstance());
        saveHour(context, hour, 300, 10);
        // Two runs from the same last-update time: the hour in progress must be overwritten,
        // leaving one row of 300, not two rows or 600.
        new DataSyncronize(context, PreferenceUtil.getLastUpdateDataTime(context), new Handler(Looper.getMainLooper())).run();
        new DataSyncronize(context, PreferenceUtil.getLastUpdateDataTime(context), new Handler(Looper.getMainLooper())).run();
        assertEquals(1, logsOf(context, hour, 1).size());
        assertEquals(300, logsOf(context, hour, 1).get(0).log_step);
    }

    @Test
    public void firstSyncTakesEverythingAndLaterOnesOnlyWhatIsNew() {
        Calendar old = today(10);
        old.add(Calendar.DATE, -30);
        saveHour(context, old, 500, 20);
        ContentValues day = new ContentValues();
        day.put(PedometerDailyColumns.DATE, today(0).getTimeInMillis() - 24 * 3600 * 1000L);
        day.put(PedometerDailyColumns.FATCOMBUSTION, 12);
        day.put(PedometerDailyColumns.ACTIVEMASS, 3.5);
        context.getContentResolver().insert(PedometerDailyColumns.CONTENT_URI, day);

        // A null last-update time means a first sync with no lower bound, so the row from 30 days
        // back is copied.
        new DataSyncronize(context, null, new Handler(Looper.getMainLooper())).run();
        assertEquals(500, logsOf(context, old, 1).get(0).log_step);

        // a later sync leaves out rows before its last update
        saveHour(context, today(0), 1, 1);
        Calendar older = (Calendar) old.clone();
        older.add(Calendar.HOUR_OF_DAY, 1);
        saveHour(context, older, 900, 1);
        // today(0) is the bound: the row at it is taken, and the one an hour after old is left
        // out.
        new DataSyncronize(context, today(0), new Handler(Looper.getMainLooper())).run();
        assertEquals(0, logsOf(context, older, 1).size());
        assertEquals(1, logsOf(context, today(0), 1).size());

        // The daily values are checked in the app's database: FATCOMBUSTION must land in
        // fatcombution, ACTIVEMASS in activity.
        android.database.sqlite.SQLiteDatabase db = android.database.sqlite.SQLiteDatabase.openDatabase(
                context.getDatabasePath("elefit_fujitsu.db").getPath(), null, 0);
        android.database.Cursor c = db.rawQuery("SELECT fatcombution, activity FROM fat_and_activity_t", null);
        assertTrue(c.moveToFirst());
        assertEquals(12, c.getInt(0));
        assertEquals(3.5, c.getDouble(1), 0.001);
        c.close();
        db.close();
    }

    @Test
    public void alarmAt0115IsSetAtStartAndBootAndRenewedWhenItFires() {
        AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The boot broadcast alone sets the alarm, before the first-run agreement is done.
        new StartupReceiver().onReceive(context, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertNext0115(alarm);

        agreeAndFinishFirstRun(context);
        Robolectric.buildActivity(AppActivity.class).setup();
        assertNext0115(alarm);

        Calendar hour = CalendarUtil.adjustTimeQuarterToHour(Calendar.getInstance());
        saveHour(context, hour, 444, 1);
        // Cancelled first, so the alarm asserted at the end must have been set by the receiver
        // itself.
        alarm.cancel(shadowOf(alarm).peekNextScheduledAlarm().operation);
        assertEquals(null, shadowOf(alarm).peekNextScheduledAlarm());
        new DataSyncronizeBroadcastReceiver().onReceive(context, new Intent(context, DataSyncronizeBroadcastReceiver.class));
        // The receiver's sync is only awaited through the executor, so it must drain before the
        // logs are read.
        drainExecutor();
        assertEquals(444, logsOf(context, hour, 1).get(0).log_step);
        assertNext0115(alarm);
    }


}
