package com.belnonex.mobile_phone.pedometer;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.hardware.FJSensorManager;
import android.hardware.PedometerData;
import android.net.Uri;
import android.provider.Settings;

import com.belnonex.mobile_phone.HumanCentricSettings.HumanCentricSettings;

import java.util.Calendar;

/**
 * PedometerUtilityクラス
 *
 * 歩数計サービスが使うセンサー操作、保存時刻の判定、Providerの集計
 */
public class PedometerUtility {

    static final String PEDOMETERUTILITY_PREFERENCES = "PedometerUtility";
    static final String PREF_TIMESTRING = "pref_TimeString";
    static final String PREF_SCREENSAVERMODE = "pref_ScreenSaverMode";
    /** 歩数計設定時刻(Settings.Secure) */
    static final String PEDOMETER_SETTING_TIMESTAMP = "pedometer_setting_timestamp";

    private static final int PEDOMETER_MODE_ON = 1;
    private static final int PEDOMETER_MODE_OFF = 2;
    /**
     * In milliseconds.
     */
    static final long HOUR = 60 * 60 * 1000L;
    private static final long DAY = 24 * HOUR;
    /** これより前の時刻は時計の異常とみなす */
    private static final int MIN_RTC_YEAR = 2000;

    /**
     * 時計(RTC)の異常を判定する
     */
    public boolean isTimeRtcError() {
        // Reads the device clock, not a passed Calendar.
        return Calendar.getInstance().get(Calendar.YEAR) < MIN_RTC_YEAR;
    }

    /** 前回保存から分が変わったか */
    public boolean isSaveTimeMinuteHistory(Context context, Calendar calendar) {
        // With no time saved yet, this check and the hour and day checks all return true.
        return !String.format("%1$tY%1$tm%1$td%1$tH%1$tM", calendar).equals(getTimeStringPref(context));
    }

    /** 前回保存から時が変わったか */
    public boolean isSaveTimeHistory(Context context, Calendar calendar) {
        return !getTimeStringPref(context).startsWith(String.format("%1$tY%1$tm%1$td%1$tH", calendar));
    }

    /** 前回保存から日が変わったか */
    public boolean isDifferenceMoreThanADay(Context context, Calendar calendar) {
        return !getTimeStringPref(context).startsWith(String.format("%1$tY%1$tm%1$td", calendar));
    }

    /** 保存時刻を記録する */
    public void setTimeStringPref(Context context, Calendar calendar) {
        // Four-digit year, then month, day, hour and minute at two digits each, 12 characters in
        // all. The three checks compare this whole string or its 10- and 8-character prefixes.
        getPreferences(context).edit().putString(PREF_TIMESTRING, String.format("%1$tY%1$tm%1$td%1$tH%1$tM", calendar)).commit();
    }

    private String getTimeStringPref(Context context) {
        return getPreferences(context).getString(PREF_TIMESTRING, "");
    }

    public long getPedometerSettingTimestamp(ContentResolver cr) {
        // Returns 0 when the setting has never been written.
        return Settings.Secure.getLong(cr, PEDOMETER_SETTING_TIMESTAMP, 0L);
    }

    public void saveCurrentTimestamp4PedometerSetting(ContentResolver cr, long timestamp) {
        Settings.Secure.putLong(cr, PEDOMETER_SETTING_TIMESTAMP, timestamp);
    }

    public boolean isPedometerUsable(Context context) {
        // Only mode value 1 counts as usable.
        return new HumanCentricSettings(context).getPedometerModeEnable() == 1;
    }

    public void setScreenSaverMode(Context context, boolean mode) {
        getPreferences(context).edit().putBoolean(PREF_SCREENSAVERMODE, mode).commit();
    }

    public boolean getScreenSaverMode(Context context) {
        return getPreferences(context).getBoolean(PREF_SCREENSAVERMODE, false);
    }

    private SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PEDOMETERUTILITY_PREFERENCES, Context.MODE_PRIVATE);
    }

    public void startPedometer(FJSensorManager sensorMan) {
        // The pedometer mode uses 1 to start and 2 to stop, unlike the activity mass mode's 1 and
        // 0.
        sensorMan.requestPedometerMode(PEDOMETER_MODE_ON);
    }

    public void stopPedometer(FJSensorManager sensorMan) {
        sensorMan.requestPedometerMode(PEDOMETER_MODE_OFF);
    }

    public void startActivityMass(FJSensorManager sensorMan) {
        sensorMan.requestActivemassMode(1);
    }

    public void stopActivityMass(FJSensorManager sensorMan) {
        sensorMan.requestActivemassMode(0);
    }

    public void resetPedometerData(FJSensorManager sensorMan) {
        sensorMan.resetPedometerData();
    }

    public void resetActivityMassData(FJSensorManager sensorMan) {
        sensorMan.resetActivemassData();
    }

    public PedometerData newPedometerData(FJSensorManager sensorMan) {
        return sensorMan.getPedometerData();
    }

    public long getStepNumber(PedometerData pedo) {
        return pedo.getStepNumber();
    }

    public int getDistance(PedometerData pedo) {
        return pedo.getDistance();
    }

    public int getCalolie(PedometerData pedo) {
        return pedo.getCalorie();
    }

    /** 消費カロリーを14で割って脂肪燃焼量を算出 */
    public int getFatCombustion(PedometerData pedo) {
        // Integer division, so 27 calories give 1.
        return pedo.getCalorie() / 14;
    }

    public long getFirmWalk(PedometerData pedo) {
        return pedo.getFirmStepNumber();
    }

    public int getFirmTime(PedometerData pedo) {
        return pedo.getFirmTime();
    }

    /** その日の0時のUnix時刻(ms) */
    public long getUnixTimestampAtMidnight(Calendar calendar) {
        Calendar c = (Calendar) calendar.clone();
        // Fields are set in the calendar's own time zone, so the result is local midnight.
        c.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /** 直前の1時間の始まりのUnix時刻(ms) */
    public long getPreviousHourTimestamp(Calendar calendar) {
        Calendar c = (Calendar) calendar.clone();
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        // At 10:25 this gives 09:00, a fixed 3,600,000 ms before the top of the current hour.
        return c.getTimeInMillis() - HOUR;
    }

    /** UTCからの時差(分) */
    public int getTimeZone(Calendar calendar) {
        // getOffset includes daylight saving at that instant. Nine hours ahead gives 32,400,000 /
        // 60000 = 540.
        return calendar.getTimeZone().getOffset(calendar.getTimeInMillis()) / 60000;
    }

    /**
     * 値を範囲内に収める。null の境界は制限なし
     */
    public <T extends Comparable<T>> T getBorderValue(T value, T min, T max) {
        // value must not be null when either bound is set.
        if (min != null && value.compareTo(min) < 0) {
            return min;
        }
        if (max != null && value.compareTo(max) > 0) {
            return max;
        }
        return value;
    }

    /** その日(date: 0時のUnix時刻)の活動量 */
    public double getActiveMassByTheDaily(Context context, long date) {
        // The day window runs from date inclusive to date plus 24 hours exclusive.
        return sum(context, ActivityMassHourly.ActivityMassHourlyColumns.CONTENT_URI, ActivityMassHourly.ActivityMassHourlyColumns.ACTIVEMASS, date, date + DAY);
    }

    /** その日の運動強度量 */
    public double getExerciseByTheDay(Context context, long date) {
        return sum(context, ActivityMassHourly.ActivityMassHourlyColumns.CONTENT_URI, ActivityMassHourly.ActivityMassHourlyColumns.EXERCISE, date, date + DAY);
    }

    /** その日の無補正運動強度量 */
    public double getFirmExerciseByTheDay(Context context, long date) {
        return sum(context, ActivityMassHourly.ActivityMassHourlyColumns.CONTENT_URI, ActivityMassHourly.ActivityMassHourlyColumns.FIRMEXERCISE, date, date + DAY);
    }

    /**
     * 今日保存した分ごとの運動強度量の合計
     *
     * @param kind 1: 運動強度量, それ以外: 無補正運動強度量
     */
    public double getTodayExerciseData(Context context, int kind) {
        // Sums every row regardless of date, so it is a today-only total only while the table
        // holds today's rows alone.
        return sum(context, ActivityMassMinute.ActivityMassMinuteColumns.CONTENT_URI, kind == 1 ? ActivityMassMinute.ActivityMassMinuteColumns.EXERCISE
                : ActivityMassMinute.ActivityMassMinuteColumns.FIRMEXERCISE, 0, Long.MAX_VALUE);
    }

    /**
     * 直前の1分の運動強度量(センサーの今日の値から保存済みの分を引いたもの)を保存する。
     * A clock change past a day resets the sensor's counter before the day's last save, which then
     * clears the saved minutes: until then the minute's value is never below zero.
     */
    public void SetExerciseMinuteData(Context context, FJSensorManager sensorMan, Calendar calendar) {
        PedometerData pedo = sensorMan.getPedometerData();
        // Each row is dated at the start of the minute before calendar's minute. At 10:25:40 it is
        // 10:24:00.
        Calendar minute = (Calendar) calendar.clone();
        minute.set(Calendar.SECOND, 0);
        minute.set(Calendar.MILLISECOND, 0);
        // The saved total is read before the insert, so the new row is not part of it.
        double exercise = getBorderValue(pedo.getExercise() - getTodayExerciseData(context, 1), 0.0, null);
        ContentValues values = new ContentValues();
        values.put(ActivityMassMinute.ActivityMassMinuteColumns.DATE, minute.getTimeInMillis() - 60000L);
        values.put(ActivityMassMinute.ActivityMassMinuteColumns.ACTIVEMASS, exercise);
        values.put(ActivityMassMinute.ActivityMassMinuteColumns.EXERCISE, exercise);
        values.put(ActivityMassMinute.ActivityMassMinuteColumns.FIRMEXERCISE,
                getBorderValue(pedo.getFirmExercise() - getTodayExerciseData(context, 0), 0.0, null));
        context.getContentResolver().insert(ActivityMassMinute.ActivityMassMinuteColumns.CONTENT_URI, values);
    }

    /** from 以上 to 未満の date の行の column の合計 */
    static double sum(Context context, Uri uri, String column, long from, long to) {
        // A half-open range: a row dated exactly at to belongs to the next window, so adjacent
        // windows never count it twice.
        Cursor cursor = context.getContentResolver().query(uri, new String[]{column}, "date >= ? AND date < ?",
                new String[]{String.valueOf(from), String.valueOf(to)}, null);
        // Returns 0 when no row falls in the range.
        double sum = 0;
        while (cursor.moveToNext()) {
            sum += cursor.getDouble(0);
        }
        cursor.close();
        return sum;
    }
}
