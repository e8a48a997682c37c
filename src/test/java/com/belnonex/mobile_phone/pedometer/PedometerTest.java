package com.belnonex.mobile_phone.pedometer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.hardware.FJSensorManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.widget.CheckBox;

import com.belnonex.mobile_phone.HumanCentricSettings.HumanCentricSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

/** The handset's pedometer program: service, settings screen and providers (issue: pedometer). */
@RunWith(RobolectricTestRunner.class)
public class PedometerTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final ContentResolver cr = app.getContentResolver();
    private final PedometerUtility util = new PedometerUtility();
    private FJSensorManager sensor;

    @Before
    public void handInTheSensor() throws Exception {
        sensor = Handset.install(app);
    }

    /**
     * Keeps local time near noon, so the hour subtracted by lastSavedAgo stays on today's date.
     * Its after step also restores whatever zone localTime set.
     */
    @org.junit.Rule
    public final org.junit.rules.TestRule middayZone = jp.co.velbemex.android.elefit_fujitsu.walk.AppBaseTest.middayZone();

    @org.junit.After
    public void takeTheSensorBack() throws Exception {
        Handset.uninstall();
    }

    /** Runs the service as the system does for an intent that PedometerServiceStarter or the alarm sends. */
    private void runService(String action) {
        // Each call builds a fresh service and destroys it after one command, so nothing held in
        // its fields carries into the next run.
        Robolectric.buildService(PedometerService.class, new Intent(app, PedometerService.class).setAction(action))
                .create().startCommand(0, 1).destroy();
    }

    /** Starts the service the way the starter does for a broadcast. */
    private void broadcast(String action) {
        new PedometerServiceStarter().onReceive(app, new Intent(action));
        // Takes the exact intent the starter passed to startService, so the service sees the
        // action and extras the starter chose.
        Intent started = shadowOf(app).getNextStartedService();
        Robolectric.buildService(PedometerService.class, started).create().startCommand(0, 1).destroy();
    }

    /**
     * Each value is derived from the step count so that expectations can be worked out. walk(2000)
     * then walk(300) gives 2000/25 + 300/25 = 92 calories, and walk(1280) gives 1280/1000.0 = 1.28
     * and 1280/1100.0. The integer quotients truncate, so walk(50) feeds 0 for steps / 100.
     */
    private void walk(int steps) {
        sensor.feed(steps, steps - 10, steps / 25, steps * 7 / 10, steps / 100, steps / 1000.0, steps / 1100.0);
    }

    /** Pretends the last save was the given time ago. */
    private void lastSavedAgo(int field, int amount) {
        // Only the stored save time moves back, not the clock, so the service sees that an hour or
        // a day has passed since its last save.
        Calendar c = Calendar.getInstance();
        c.add(field, -amount);
        util.setTimeStringPref(app, c);
    }

    /** Moves the time zone so that it is now the given time of day. */
    private static void localTime(int hour, int minute) {
        int utc = java.time.ZonedDateTime.now(java.time.ZoneOffset.UTC).get(java.time.temporal.ChronoField.MINUTE_OF_DAY);
        // The offset is in minutes, wrapped into -720..719 so the zone stays within twelve hours
        // of UTC. At 23:30 UTC, wanting 12:00: floorMod(720 - 1410 + 720, 1440) - 720 = -690, and
        // 23:30 minus 11:30 is 12:00.
        int offset = Math.floorMod(hour * 60 + minute - utc + 720, 1440) - 720;
        // A SimpleTimeZone built without rules has no daylight saving, so the offset holds for the
        // whole test.
        java.util.TimeZone.setDefault(new java.util.SimpleTimeZone(offset * 60000, "local"));
    }

    private int count(Uri uri) {
        Cursor c = cr.query(uri, null, null, null, null);
        int n = c.getCount();
        c.close();
        return n;
    }

    private long first(Uri uri, String column) {
        // Newest row first; the assertion fails if the table is empty.
        Cursor c = cr.query(uri, new String[]{column}, null, null, "date DESC");
        assertTrue(c.moveToFirst());
        long value = c.getLong(0);
        c.close();
        return value;
    }

    private long nextAlarmIn() {
        AlarmManager alarm = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // The result is relative to now; with no alarm scheduled this throws rather than
        // returning.
        return shadowOf(alarm).peekNextScheduledAlarm().getTriggerAtMs() - System.currentTimeMillis();
    }

    @Test
    public void bootStartsTheServiceResetsOnTheFirstStartAndSavesOnLaterOnes() throws Exception {
        walk(500);
        broadcast(Intent.ACTION_BOOT_COMPLETED);
        assertEquals(1, Settings.Secure.getInt(cr, PedometerService.PEDOMETER_INITIALIZE_BOOT_COMPLETED));
        // The first boot completion resets the sensor's count, so the 500 steps walked before it
        // are gone.
        assertEquals(0, sensor.getPedometerData().getStepNumber());
        assertTrue(util.getPedometerSettingTimestamp(cr) > 0);

        walk(1200);
        // Without the backdated save, the second boot would find no finished hour to write.
        lastSavedAgo(Calendar.HOUR_OF_DAY, 1);
        broadcast(Intent.ACTION_BOOT_COMPLETED);
        assertEquals(1200, first(PedometerHourly.PedometerHourlyColumns.CONTENT_URI, PedometerHourly.PedometerHourlyColumns.STEPNUMBER));
        assertEquals(1200, sensor.getPedometerData().getStepNumber());
    }

    @Test
    public void intervalSavesMinuteHourAndDayRowsAndSetsTheNextAlarm() {
        broadcast(Intent.ACTION_BOOT_COMPLETED);
        walk(2000);
        lastSavedAgo(Calendar.HOUR_OF_DAY, 1);
        runService(PedometerService.INTERVAL_ACTION);
        assertEquals(1, count(ActivityMassMinute.ActivityMassMinuteColumns.CONTENT_URI));
        assertEquals(1, count(ActivityMassHourly.ActivityMassHourlyColumns.CONTENT_URI));
        assertEquals(2000, first(PedometerHourly.PedometerHourlyColumns.CONTENT_URI, PedometerHourly.PedometerHourlyColumns.STEPNUMBER));
        // the next save in a minute while the screen is on and the pedometer counts
        assertTrue(nextAlarmIn() <= 60000);

        // the hour after: only its own steps
        walk(300);
        lastSavedAgo(Calendar.HOUR_OF_DAY, 1);
        runService(PedometerService.INTERVAL_ACTION);
        // 300, not 2300: an hourly row holds only the steps since the previous save.
        assertEquals(300, first(PedometerHourly.PedometerHourlyColumns.CONTENT_URI, PedometerHourly.PedometerHourlyColumns.STEPNUMBER));

        // a new day: yesterday's daily row, then everything starts again
        lastSavedAgo(Calendar.DATE, 1);
        runService(PedometerService.INTERVAL_ACTION);
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DATE, -1);
        assertEquals(util.getUnixTimestampAtMidnight(yesterday), first(PedometerDaily.PedometerDailyColumns.CONTENT_URI, "date"));
        // 2000 + 300 steps from both hours; 92 is 80 + 12 calories from the walk formula.
        assertEquals(2300, first(PedometerDaily.PedometerDailyColumns.CONTENT_URI, PedometerDaily.PedometerDailyColumns.STEPNUMBER));
        assertEquals(92, first(PedometerDaily.PedometerDailyColumns.CONTENT_URI, PedometerDaily.PedometerDailyColumns.CALOLIE));
        assertEquals(0, sensor.getPedometerData().getStepNumber());
        assertEquals(0, count(ActivityMassMinute.ActivityMassMinuteColumns.CONTENT_URI));
        // The day's preference is cleared, while the cumulative total keeps the 2300.
        assertEquals(0, new PedometerCulPreferences(app).getStepNumberCul());
        assertEquals(2300, new PedometerDataUtil(app).getCumulativeStep());
    }

    @Test
    public void clockChangesShutdownAndScreenReachTheService() {
        broadcast(Intent.ACTION_BOOT_COMPLETED);
        walk(100);
        assertEquals(100, sensor.getPedometerData().getStepNumber());

        // shutdown stops counting and the alarm
        broadcast("android.intent.action.ACTION_SHUTDOWN");
        walk(50);
        // Still 100: after shutdown the 50 steps are not counted.
        assertEquals(100, sensor.getPedometerData().getStepNumber());
        assertNull(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm());

        // a date change past a day counts again and saves
        lastSavedAgo(Calendar.DATE, 1);
        broadcast(Intent.ACTION_DATE_CHANGED);
        walk(70);
        assertEquals(1, count(PedometerDaily.PedometerDailyColumns.CONTENT_URI));
        // 70 rather than 170: the date change reset the count before counting resumed.
        assertEquals(70, sensor.getPedometerData().getStepNumber());

        // screen off: saves once an hour (at 12:00, the next hour is not the next minute)
        localTime(12, 0);
        // Created without a command, so that what it registers on creation can hear the screen-off
        // broadcast.
        Robolectric.buildService(PedometerService.class).create();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // Delivers the broadcast and the service start it triggers.
        shadowOf(Looper.getMainLooper()).idle();
        Intent saver = shadowOf(app).getNextStartedService();
        assertEquals(PedometerService.PEDOMETER_SCREEN_SAVERMODE, saver.getAction());
        assertTrue(util.getScreenSaverMode(app));
        lastSavedAgo(Calendar.MINUTE, 5);
        runService(saver.getAction());
        assertTrue(nextAlarmIn() > 60000);
    }

    @Test
    public void dateChangedBeforeTheMidnightAlarmKeepsTheDaysExercise() {
        // The clock goes 23:58, 23:59, then 0:00. The steps saved at 23:59 must end up in
        // yesterday's daily row, even though the date change arrives before the midnight interval
        // run.
        localTime(23, 58);
        broadcast(Intent.ACTION_BOOT_COMPLETED);
        walk(1280);
        localTime(23, 59);
        runService(PedometerService.INTERVAL_ACTION);
        walk(100);
        // the system's date change comes first: it resets the sensor's activity counter
        localTime(0, 0);
        broadcast(Intent.ACTION_DATE_CHANGED);
        runService(PedometerService.INTERVAL_ACTION);
        // 1.28 = 1280/1000.0 comes from the steps saved at 23:59. The 100 steps walked afterwards
        // are not in the day's row.
        Cursor day = cr.query(PedometerDaily.PedometerDailyColumns.CONTENT_URI, null, null, null, null);
        assertTrue(day.moveToFirst());
        assertEquals(1.28, day.getDouble(day.getColumnIndexOrThrow(PedometerDaily.PedometerDailyColumns.ACTIVEMASS)), 1e-9);
        assertEquals(1.28, day.getDouble(day.getColumnIndexOrThrow(PedometerDaily.PedometerDailyColumns.EXERCISE)), 1e-9);
        assertEquals(1280 / 1100.0, day.getDouble(day.getColumnIndexOrThrow(PedometerDaily.PedometerDailyColumns.FIRMEXERCISE)), 1e-9);
        day.close();
    }

    @Test
    public void settingsScreenTurnsThePedometerOnAndOffAndDeletesAllData() {
        broadcast(Intent.ACTION_BOOT_COMPLETED);
        walk(900);
        lastSavedAgo(Calendar.HOUR_OF_DAY, 1);
        runService(PedometerService.INTERVAL_ACTION);

        PedometerSettings settings = Robolectric.buildActivity(PedometerSettings.class).setup().get();
        CheckBox box = (CheckBox) settings.findViewById(R.id.checkBox1);
        assertTrue(box.isChecked());
        box.performClick();
        assertEquals(0, new HumanCentricSettings(app).getPedometerModeEnable());
        // The last broadcast is the mode change the checkbox sent. Passing it through the starter
        // stands in for the system delivering it.
        Intent changed = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        broadcast(changed.getAction());
        walk(10);
        // Still 900 while the mode is off: the 10 steps are not counted.
        assertEquals(900, sensor.getPedometerData().getStepNumber());
        box.performClick();
        broadcast(changed.getAction());
        walk(10);
        // Back on, the next 10 steps count: 910.
        assertEquals(910, sensor.getPedometerData().getStepNumber());

        settings.findViewById(R.id.footerLeftButton).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Lets the deletion posted after the confirmation finish before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, sensor.getPedometerData().getStepNumber());
        assertEquals(0, count(PedometerHourly.PedometerHourlyColumns.CONTENT_URI));
        assertEquals(0, count(ActivityMassHourly.ActivityMassHourlyColumns.CONTENT_URI));
        assertEquals(0, count(ActivityMassMinute.ActivityMassMinuteColumns.CONTENT_URI));
        assertEquals(0, new PedometerCulPreferences(app).getStepNumberCul());
        assertEquals(app.getString(R.string.pedometer_widget_deletecomplete), ShadowToast.getTextOfLatestToast());
        walk(5);
        // Counting goes on from zero after the deletion.
        assertEquals(5, sensor.getPedometerData().getStepNumber());
    }

    @Test
    public void cumulativeValuesReflectWhatWasSaved() {
        broadcast(Intent.ACTION_BOOT_COMPLETED);
        walk(1000);
        lastSavedAgo(Calendar.DATE, 1);
        runService(PedometerService.INTERVAL_ACTION);
        walk(400);
        PedometerDataUtil data = new PedometerDataUtil(app);
        // 1000 + 400 over both days. For distance, 170 x 1400 x 0.42 / 100000 = 0.9996, which the
        // cast turns into 0.
        assertEquals(1400, data.getCumulativeStep());
        // Each walk feeds steps - 10 as firm walk: 990 + 390 = 1380.
        assertEquals(1400 - 20, data.getCumulativeFirmWalk());
        assertEquals(400, data.getDailyCumulativeStep());
        // Only today's 400 steps count: 400 / 25 = 16.
        assertEquals(16, data.getDailyCumulativeCalorie());
        assertEquals(1, data.getDailyCumulativeFatCombustion());
        // height 170 cm: 170 x 1400 x 0.42 / 100000 km
        assertEquals((int) (170 * 1400 * 0.42 / 100000), data.getCumulativeDistance());
        assertTrue(data.getCumulativeExercise() >= 0);
    }
}
