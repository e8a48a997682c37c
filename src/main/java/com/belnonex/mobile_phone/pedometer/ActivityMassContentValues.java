package com.belnonex.mobile_phone.pedometer;

import android.content.ContentValues;
import android.content.Context;

import com.belnonex.mobile_phone.pedometer.ActivityMassHourly.ActivityMassHourlyColumns;
import com.belnonex.mobile_phone.pedometer.ActivityMassMinute.ActivityMassMinuteColumns;

import java.util.Calendar;

/**
 * ActivityMassContentValuesクラス
 *
 * 直前の1時間の活動量(分ごとの値の合計)
 */
public class ActivityMassContentValues {

    private static final long HOUR = PedometerUtility.HOUR;

    private long mDate;
    private double mActiveMass;
    private double mExercise;
    private double mFirmExercise;
    private int mTimeZone;

    /**
     * Sums the minute rows of the hour before calendar's hour. At 10:05 the window runs from 09:00
     * inclusive to 10:00 exclusive, so each minute row falls in exactly one hourly row.
     */
    public ActivityMassContentValues(Context context, Calendar calendar) {
        mDate = new PedometerUtility().getPreviousHourTimestamp(calendar);
        mActiveMass = PedometerUtility.sum(context, ActivityMassMinuteColumns.CONTENT_URI, ActivityMassMinuteColumns.ACTIVEMASS, mDate, mDate + HOUR);
        mExercise = PedometerUtility.sum(context, ActivityMassMinuteColumns.CONTENT_URI, ActivityMassMinuteColumns.EXERCISE, mDate, mDate + HOUR);
        mFirmExercise = PedometerUtility.sum(context, ActivityMassMinuteColumns.CONTENT_URI, ActivityMassMinuteColumns.FIRMEXERCISE, mDate, mDate + HOUR);
        // Offset from UTC in minutes, stored with the hourly row.
        mTimeZone = new PedometerUtility().getTimeZone(calendar);
    }

    /*
     * 活動量Providerに登録するContentValuesを取得
     */
    public ContentValues newActivityMassContentValues() {
        // Keys are ActivityMassHourly column names, which must match the activitymasshourly table.
        ContentValues values = new ContentValues();
        values.put(ActivityMassHourlyColumns.DATE, mDate);
        values.put(ActivityMassHourlyColumns.ACTIVEMASS, mActiveMass);
        values.put(ActivityMassHourlyColumns.EXERCISE, mExercise);
        values.put(ActivityMassHourlyColumns.FIRMEXERCISE, mFirmExercise);
        values.put(ActivityMassHourlyColumns.TIMEZONE, mTimeZone);
        return values;
    }
}
