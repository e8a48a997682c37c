package com.belnonex.mobile_phone.pedometer;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.hardware.FJSensorManager;
import android.os.IBinder;
import android.os.PowerManager;
import android.provider.Settings;

import java.util.Calendar;

/**
 * Background service that moves pedometer and activity-mass counts from the sensor manager into
 * the content providers, on a one-minute or one-hour alarm, and handles boot, shutdown, clock
 * changes and mode changes.
 */
public class PedometerService extends Service {
    public static final String       TAG                          = "PedometerService";
    private static final boolean     DBG                          = false;
    public static final String       INTERVAL_ACTION              = "com.belnonex.mobile_phone.pedometer.PedometerService.INTERVAL";
    public static final String       START_ACTION                 = "com.belnonex.mobile_phone.pedometer.PedometerService.START";
    public static final String       STOP_ACTION                  = "com.belnonex.mobile_phone.pedometer.PedometerService.STOP";
    public static final String       DATE_TIME_TIMEZONECHANGED_ACTION = "com.belnonex.mobile_phone.pedometer.PedometerService.DATE_TIME_TIMEZONECHANGED";
    public static final String       MINUTE_ACTION                    = "com.belnonex.mobile_phone.pedometer.PedometerService.MINUTE";
    public static final String       POWEROFF_ACTION             = "com.belnonex.mobile_phone.pedometer.PedometerService.POWEROFF";
    public static final String       PEDOMETER_MODE_CHANGED_ACTION   = "com.belnonex.mobile_phone.pedometer.PEDOMETER_MODE_CHANGED";
    public static final String       PEDOMETER_INITIALIZE_BOOT_COMPLETED   = "pedometer_initialize_boot_completed";
    public static final String       PEDOMETER_SCREEN_SAVERMODE   = "pedometer_screen_savermode";
    /**
     * One hour in milliseconds, used for the alarm when the screen is off or the pedometer is
     * disabled.
     */
    public static final long        INTERVAL                     = 3600000L; // 1
                                                                             // hour
    public static final long        MINUTE                             = 60000L;
    /**
     * Value of the boot-completed setting before the first START has finished; START treats a
     * missing setting the same way.
     */
    private static final int          INITIALIZE_BOOT                  = -1;
    private static final int          SECOND_BOOT                      = 1;

    PowerManager.WakeLock wakeLock;

    /**
     * Records the screen state, then restarts the service so the alarm is rescheduled at the
     * matching rate, per minute when the screen is on and per hour when it is off.
     */
    private BroadcastReceiver mScreenListener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String strAction;
            strAction = intent.getAction();;
            Intent serviceIntent = new Intent(context,PedometerService.class);
            serviceIntent.setAction(PEDOMETER_SCREEN_SAVERMODE);
            PedometerUtility pedometerUtil = new PedometerUtility();
            if(strAction.equals(android.content.Intent.ACTION_SCREEN_ON))
            {
                pedometerUtil.setScreenSaverMode(context,false);
                context.startService(serviceIntent);
            }
            else if(strAction.equals(android.content.Intent.ACTION_SCREEN_OFF))
            {
                pedometerUtil.setScreenSaverMode(context,true);
                context.startService(serviceIntent);
            }
            return;
        }
    };

    /**
     * Registers the screen on/off listener and prepares the wake lock.
     */
    public void onCreate(){
        super.onCreate();

        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);

        // Registered on the application context, so onDestroy must unregister it from the same
        // context.
        this.getApplicationContext().registerReceiver(mScreenListener, filter);

        PowerManager powerManager = (PowerManager)getSystemService(POWER_SERVICE);
        wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,TAG);

    };

    /**
     * Called when the service is destroyed
     */
    public void onDestroy(){
        this.getApplicationContext().unregisterReceiver(mScreenListener);
        super.onDestroy();
    };

    /**
     * Called when service starts
     */
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_REDELIVER_INTENT is returned, so after a restart the intent is redelivered and
        // never null here. A null intent would fail on getAction below.
        super.onStartCommand(intent, flags, startId);

        Calendar currentTimestamp = Calendar.getInstance();
        FJSensorManager fjSensorManager = (FJSensorManager)getSystemService("fjsensor");
        Intent i = new Intent(this,PedometerService.class);
        i.setAction(INTERVAL_ACTION);
        // Request code 0 and the same action give the same PendingIntent every time, so cancel and
        // set in setNextTimer replace the single pending alarm and do not add another.
        PendingIntent intentSender = PendingIntent.getService(this, 0, i, 0);
        AlarmManager alarmManager = (AlarmManager)getSystemService(ALARM_SERVICE);

        if(INTERVAL_ACTION.equals(intent.getAction()))
        {
            /**
             * Save the step data at each interval
             */
            PedometerUtility pedometerUtil = new PedometerUtility();
            //Check if the RTC has a problem.
            boolean result = pedometerUtil.isTimeRtcError();
            // While the clock is reported wrong nothing is saved and no new alarm is set, so the
            // interval chain stops until another action restarts it.
            if(result == false){
                result = pedometerUtil.isSaveTimeMinuteHistory(getBaseContext(),currentTimestamp);
                if(result) {
                    // The partial wake lock keeps the CPU running while an alarm-driven save
                    // writes to the providers. Only the alarm path takes it.
                    wakeLock.acquire();
                    setStepData(fjSensorManager,currentTimestamp,alarmManager,intentSender);
                    wakeLock.release();
                }
                else{
                    // No save is due yet, but the alarm must still be re-armed or the interval
                    // chain ends.
                    setNextTimer(alarmManager,currentTimestamp,intentSender);
                }
            }
        }
        else if(PEDOMETER_SCREEN_SAVERMODE.equals(intent.getAction()))
        {
            PedometerUtility pedometerUtil = new PedometerUtility();
            //Check if the RTC has a problem.
            boolean result = pedometerUtil.isTimeRtcError();
            if(result == false){
                result = pedometerUtil.isSaveTimeMinuteHistory(getBaseContext(),currentTimestamp);
                if(result) {
                    setStepData(fjSensorManager,currentTimestamp,alarmManager,intentSender);
                }
                else{
                    setNextTimer(alarmManager,currentTimestamp,intentSender);
                }
            }
        }
        else if(DATE_TIME_TIMEZONECHANGED_ACTION.equals(intent.getAction()))
        {
            PedometerUtility pedometerUtil = new PedometerUtility();
            boolean result = pedometerUtil.isTimeRtcError();
            if(result == false){
                boolean isPedometerEnable = pedometerUtil.isPedometerUsable(this);
                if(isPedometerEnable) {
                    // Counting is stopped and restarted around the clock change. If the change
                    // crossed a day boundary the activity-mass counter is reset while stopped.
                    pedometerUtil.stopPedometer(fjSensorManager);
                    pedometerUtil.stopActivityMass(fjSensorManager);
                    Calendar settime = Calendar.getInstance();
                    settime.setTimeInMillis(
                            pedometerUtil
                                    .getPedometerSettingTimestamp(this.getContentResolver()));
                    result = pedometerUtil.isDifferenceMoreThanADay(
                            getBaseContext(), currentTimestamp);
                    if(result){
                        pedometerUtil.resetActivityMassData(fjSensorManager);
                    }
                    pedometerUtil.startPedometer(fjSensorManager);
                    pedometerUtil.startActivityMass(fjSensorManager);
                }
                boolean isBootComplete = false;
                try {
                    // A missing setting leaves isBootComplete false, so nothing is saved before
                    // the first START has completed.
                    isBootComplete = (Settings.Secure.getInt( this.getContentResolver(), PEDOMETER_INITIALIZE_BOOT_COMPLETED) != INITIALIZE_BOOT);
                } catch (Settings.SettingNotFoundException e) {
                }
                if(isBootComplete) {
                    setStepData(fjSensorManager,currentTimestamp,alarmManager,intentSender);
                }
                // Runs after setStepData, which also sets the timer, so the alarm always ends up
                // armed from the current time.
                setNextTimer(alarmManager,currentTimestamp,intentSender);
            }
        }
        else if(PEDOMETER_MODE_CHANGED_ACTION.equals(intent.getAction())){
            onReceive();
        }
        else if(START_ACTION.equals(intent.getAction())){
            PedometerUtility pedometerUtil = new PedometerUtility();
            // True only on the first boot, when the setting is missing or still -1. All sensor
            // counters and cached preferences are cleared once.
            boolean isPowerOn = (Settings.Secure.getInt(this.getContentResolver(), PEDOMETER_INITIALIZE_BOOT_COMPLETED, INITIALIZE_BOOT) == INITIALIZE_BOOT);
            if(isPowerOn) {
                pedometerUtil.resetPedometerData(fjSensorManager);
                pedometerUtil.resetActivityMassData(fjSensorManager);
                ActivityMassMinutePreferences activitymasspref = new ActivityMassMinutePreferences(this.getBaseContext());
                activitymasspref.setActiveMassCount(0);
                PedometerCulPreferences pedoHoulypref = new PedometerCulPreferences(this);
                pedoHoulypref.cleanPreferences(0);
                PedometerDataUtil.cleanPreferences(this,1);
            }

            boolean result = pedometerUtil.isTimeRtcError();
            if(result == false){
                boolean isPedometerEnable = pedometerUtil.isPedometerUsable(this);
                if(isPedometerEnable) {
                    pedometerUtil.startPedometer(fjSensorManager);
                    pedometerUtil.startActivityMass(fjSensorManager);
                }else{
                    pedometerUtil.stopPedometer(fjSensorManager);
                    pedometerUtil.stopActivityMass(fjSensorManager);
                }

                if(isPowerOn) {
                    // Marks the first boot as done so later boots keep their data. The current
                    // time becomes the base timestamp for the next save.
                    Settings.Secure.putInt(this.getContentResolver(), PEDOMETER_INITIALIZE_BOOT_COMPLETED, SECOND_BOOT);
                    long timestamp4Setting = currentTimestamp.getTimeInMillis();
                    pedometerUtil.saveCurrentTimestamp4PedometerSetting(this.getContentResolver(),timestamp4Setting);
                    setTimeString(currentTimestamp);
                }
                else
                {
                    // On later boots the counts left from before power-off are saved before a new
                    // interval starts.
                    setStepData(fjSensorManager,currentTimestamp,alarmManager,intentSender);
                }
                setNextTimer(alarmManager,currentTimestamp,intentSender);
            }
        }
        else if(POWEROFF_ACTION.equals(intent.getAction())){
            PedometerUtility pedometerUtil = new PedometerUtility();
            boolean isPedometerEnable = pedometerUtil.isPedometerUsable(this);
            if(isPedometerEnable) {
                pedometerUtil.stopPedometer(fjSensorManager);
                pedometerUtil.stopActivityMass(fjSensorManager);
            }

            // Cancels the pending interval alarm so it does not fire during shutdown. START sets
            // it again on the next boot.
            alarmManager.cancel(intentSender);
        }
        return Service.START_REDELIVER_INTENT;
    }

    /**
     * Called when service is binded
     */
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * The exercise data seted on the database.
     * @param fjSensorManager  the sensor manager
     * @param calendar the timestamp of current
     * @param alarmManager the instance of alarmmanager
     * @param intentSender the instance of pendingintent
     * @return void
     */
    private void setStepData(FJSensorManager fjSensorManager,Calendar calendar,AlarmManager alarmManager,PendingIntent intentSender){
        PedometerUtility pedometerUtil = new PedometerUtility();
        Calendar settime = Calendar.getInstance();
        settime.setTimeInMillis(pedometerUtil
                .getPedometerSettingTimestamp(getContentResolver()));
        if (settime.getTimeInMillis() != 0L) {
            if(pedometerUtil.isSaveTimeMinuteHistory(getBaseContext(),calendar))
            {
                pedometerUtil.SetExerciseMinuteData(getBaseContext(), fjSensorManager, calendar);
            }
            if(pedometerUtil.isSaveTimeHistory(getBaseContext(), calendar))
            {
                setExersice(this,calendar);
                setDataByTheHourly(this,fjSensorManager,calendar);
            }
            if (pedometerUtil.isDifferenceMoreThanADay(getBaseContext(), calendar)) {

                // Weekly preferences are cleared only when the first save of a new day falls on a
                // Monday.
                if(calendar.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY)
                {
                    PedometerDataUtil.cleanPreferences(this, 0);
                }
                // The daily row is written before the sensor counters are reset; reversed, the day
                // would be stored as zero.
                setData(this,fjSensorManager,calendar);
                resetData(fjSensorManager);
                ContentResolver cr = getContentResolver();
                cr.delete(ActivityMassMinute.ActivityMassMinuteColumns.CONTENT_URI, null, null);
                ActivityMassMinutePreferences activitymasspref = new ActivityMassMinutePreferences(getBaseContext());
                activitymasspref.setActiveMassCount(0);
                PedometerCulPreferences cul_pref = new PedometerCulPreferences(this);
                cul_pref.cleanPreferences(0);
            }

            // A saved timestamp of 0 disables later saves until the pedometer is enabled again
            // (see onReceive).
            long savetime = 0L;
            if (pedometerUtil.isPedometerUsable(this)) {
                savetime = calendar.getTimeInMillis();
            }

            pedometerUtil.saveCurrentTimestamp4PedometerSetting(getContentResolver(),savetime);
            setTimeString(calendar);
            // Always re-arms the alarm, so callers that also call setNextTimer only replace it.
            setNextTimer(alarmManager,calendar,intentSender);
        }
    }

    /**
     * Cancels the old alarm and sets one for the next whole minute, or for the next whole hour
     * when the screen is off or the pedometer is disabled. For 10:23:45 the alarm is 10:24:00 or
     * 11:00:00.
     */
    private AlarmManager setNextTimer(AlarmManager alarmManager,Calendar calendar,PendingIntent intentSender)
    {
        alarmManager.cancel(intentSender);
        Calendar caltime = (Calendar)calendar.clone();
        PedometerUtility pedometerUtil = new PedometerUtility();
        boolean pedmode = pedometerUtil.isPedometerUsable(this);
        boolean savemode = pedometerUtil.getScreenSaverMode(getBaseContext());
        long settime;

        if( !savemode && pedmode )
        {
            caltime.set(Calendar.SECOND, 0);
            caltime.set(Calendar.MILLISECOND, 0);
            settime = caltime.getTimeInMillis() + MINUTE;
        }
        else{
            caltime.set(Calendar.MINUTE, 0);
            caltime.set(Calendar.SECOND, 0);
            caltime.set(Calendar.MILLISECOND, 0);
            settime = caltime.getTimeInMillis() + INTERVAL;
        }

        alarmManager.set(AlarmManager.RTC_WAKEUP, settime, intentSender);
        return alarmManager;
    }

    /**
     * Upsert keyed on "date": updates the existing hourly activity-mass row for that date or
     * inserts one. A date of 0 or less writes nothing.
     */
    private void setExersice(Context ct,Calendar calendar){
        ActivityMassContentValues activitymass = new ActivityMassContentValues(ct,calendar);
        ContentValues activitymass_value = activitymass.newActivityMassContentValues();

        if(activitymass_value.getAsLong("date") > 0){
            // The cursor is not checked for null; a provider that returns null makes getCount
            // throw.
            Cursor cursor = getContentResolver().query(
                    ActivityMassHourly.ActivityMassHourlyColumns.CONTENT_URI,
                    new String[] {
                            "_id",
                    },
                    "date = ? ",
                    new String[] {activitymass_value.getAsString("date")},
                    null);
            int count = cursor.getCount();
            cursor.close();

            if(count > 0){
                getContentResolver().update(ActivityMassHourly.ActivityMassHourlyColumns.CONTENT_URI, activitymass_value,
                        "date = ? ",
                        new String[] {activitymass_value.getAsString("date")});
            }else{
                getContentResolver().insert(ActivityMassHourly.ActivityMassHourlyColumns.CONTENT_URI, activitymass_value);
            }
        }
    }

    /**
     * Same upsert by "date" into the daily pedometer table.
     */
    private void setData(Context ct,FJSensorManager fjSensorManager,Calendar calendar){
        PedometerContentValues pedometer = new PedometerContentValues(ct,fjSensorManager,calendar);
        ContentValues pedometer_value = pedometer.newPedometerContentValues();

        if(pedometer_value.getAsLong("date") > 0){
            Cursor cursor = getContentResolver().query(
                    PedometerDaily.PedometerDailyColumns.CONTENT_URI,
                    new String[] {
                            "_id",
                    },
                    "date = ? ",
                    new String[] {pedometer_value.getAsString("date")},
                    null);
            int count = cursor.getCount();
            cursor.close();

            if(count > 0){
                getContentResolver().update(PedometerDaily.PedometerDailyColumns.CONTENT_URI, pedometer_value,
                        "date = ? ",
                        new String[] {pedometer_value.getAsString("date")});
            }else{
                getContentResolver().insert(PedometerDaily.PedometerDailyColumns.CONTENT_URI, pedometer_value);
            }
        }
    }

    /**
     * Same upsert by "date" into the hourly pedometer table.
     */
    private void setDataByTheHourly(Context ct,FJSensorManager fjSensorManager,Calendar calendar){
        PedometerContentHourlyValues pdm_hourly = new PedometerContentHourlyValues(ct, fjSensorManager,calendar);
        ContentValues pdm_hourly_value = pdm_hourly.newPedometerContentHourlyValues();

        if(pdm_hourly_value.getAsLong("date") > 0){
            Cursor pdm_hourly_cursor = getContentResolver().query(
                    PedometerHourly.PedometerHourlyColumns.CONTENT_URI,
                    new String[]{
                            "_id"
                    },
                    "date = ? ",
                    new String[] {pdm_hourly_value.getAsString("date")},
                    null);

            int count = pdm_hourly_cursor.getCount();
            pdm_hourly_cursor.close();

            if(count > 0)
            {
                getContentResolver().update(PedometerHourly.PedometerHourlyColumns.CONTENT_URI,pdm_hourly_value,
                        "date = ? ",
                        new String[] {pdm_hourly_value.getAsString("date")});
            }
            else
            {
                getContentResolver().insert(PedometerHourly.PedometerHourlyColumns.CONTENT_URI,pdm_hourly_value);
            }
        }
    }

    private void resetData(FJSensorManager fjSensorManager){
        PedometerUtility pedometerUtility = new PedometerUtility();
        pedometerUtility.resetPedometerData(fjSensorManager);
        pedometerUtility.resetActivityMassData(fjSensorManager);
    }

    /**
     * Handles a change of the pedometer mode. Enabling restarts counting and resets the save base
     * time to now. Disabling stops counting and leaves the timestamp unchanged.
     */
    private void onReceive(){
        PedometerUtility pedometerUtil = new PedometerUtility();
        FJSensorManager fjSensorManager = (FJSensorManager)getSystemService("fjsensor");
        Intent i = new Intent(this,PedometerService.class);
        i.setAction(INTERVAL_ACTION);
        PendingIntent intentSender = PendingIntent.getService(this, 0, i, 0);
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        boolean resumeSaveHistory = pedometerUtil.isPedometerUsable(this);
        Calendar calendar = Calendar.getInstance();

        if (resumeSaveHistory) {
            pedometerUtil.startPedometer(fjSensorManager);
            pedometerUtil.startActivityMass(fjSensorManager);
            pedometerUtil.saveCurrentTimestamp4PedometerSetting(getContentResolver(),calendar.getTimeInMillis());
            setTimeString(calendar);
        } else {
            pedometerUtil.stopPedometer(fjSensorManager);
            pedometerUtil.stopActivityMass(fjSensorManager);
        }
        alarmManager = setNextTimer(alarmManager,calendar,intentSender) ;
    }

    private void setTimeString(Calendar c){
        PedometerUtility pedometerUtility = new PedometerUtility();
        pedometerUtility.setTimeStringPref(getBaseContext(),c);
    }
}
