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

    private static final long HOUR = 60 * 60 * 1000L;

    private long mDate;
    private double mActiveMass;
    private double mExercise;
    private double mFirmExercise;
    private int mTimeZone;

    public ActivityMassContentValues(Context context, Calendar calendar) {
        Calendar hour = (Calendar) calendar.clone();
        hour.set(Calendar.MINUTE, 0);
        hour.set(Calendar.SECOND, 0);
        hour.set(Calendar.MILLISECOND, 0);
        mDate = hour.getTimeInMillis() - HOUR;    // 直前の1時間
        mActiveMass = PedometerUtility.sum(context, ActivityMassMinuteColumns.CONTENT_URI, ActivityMassMinuteColumns.ACTIVEMASS, mDate, mDate + HOUR);
        mExercise = PedometerUtility.sum(context, ActivityMassMinuteColumns.CONTENT_URI, ActivityMassMinuteColumns.EXERCISE, mDate, mDate + HOUR);
        mFirmExercise = PedometerUtility.sum(context, ActivityMassMinuteColumns.CONTENT_URI, ActivityMassMinuteColumns.FIRMEXERCISE, mDate, mDate + HOUR);
        mTimeZone = new PedometerUtility().getTimeZone(calendar);
    }

    /*
     * 活動量Providerに登録するContentValuesを取得
     */
    public ContentValues newActivityMassContentValues() {
        ContentValues values = new ContentValues();
        values.put(ActivityMassHourlyColumns.DATE, mDate);
        values.put(ActivityMassHourlyColumns.ACTIVEMASS, mActiveMass);
        values.put(ActivityMassHourlyColumns.EXERCISE, mExercise);
        values.put(ActivityMassHourlyColumns.FIRMEXERCISE, mFirmExercise);
        values.put(ActivityMassHourlyColumns.TIMEZONE, mTimeZone);
        return values;
    }
}
