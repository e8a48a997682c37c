package com.belnonex.mobile_phone.pedometer;

import android.content.ContentValues;
import android.content.Context;
import android.hardware.FJSensorManager;
import android.hardware.PedometerData;

import com.belnonex.mobile_phone.pedometer.PedometerHourly.PedometerHourlyColumns;

import java.util.Calendar;

/**
 * PedometerContentHourlyValuesクラス
 *
 * 直前の1時間の値: センサーの今日の値から PedometerCulPreferences の累積値を引き、累積値に加える
 */
public class PedometerContentHourlyValues {

    private long mDate;
    private long mStepNumber;
    private int mDistance;
    private int mCalolie;
    private int mFatCombustion;
    private long mFirmWalk;
    private int mFirmTime;
    private int mTimeZone;

    public PedometerContentHourlyValues(Context context, FJSensorManager sensorMan, Calendar calendar) {
        PedometerUtility pedometerUtil = new PedometerUtility();
        PedometerData pedo = pedometerUtil.newPedometerData(sensorMan);
        PedometerCulPreferences cul = new PedometerCulPreferences(context);

        // The start of the previous hour, as given by PedometerUtility.getPreviousHourTimestamp.
        mDate = pedometerUtil.getPreviousHourTimestamp(calendar);

        // Each value is the sensor's current reading minus the figure in PedometerCulPreferences,
        // and that difference is then written back in its place. Each get must run before its set.
        mStepNumber = pedometerUtil.getStepNumber(pedo) - cul.getStepNumberCul();
        cul.setStepNumberCul(mStepNumber);
        mDistance = pedometerUtil.getDistance(pedo) - cul.getStepDistanceCul();
        cul.setStepDistanceCul(mDistance);
        mCalolie = pedometerUtil.getCalolie(pedo) - cul.getCalolieCul();
        cul.setCalolieCul(mCalolie);
        // The same factor as PedometerUtility.getFatCombustion, applied to this hour's calories.
        // Integer division means 27 calories give 1.
        mFatCombustion = mCalolie / 14;
        mFirmWalk = pedometerUtil.getFirmWalk(pedo) - cul.getFirmWalkCul();
        cul.setFirmWalkCul(mFirmWalk);
        mFirmTime = pedometerUtil.getFirmTime(pedo) - cul.getFirmTimeCul();
        cul.setFirmTimeCul(mFirmTime);
        // Minutes from UTC.
        mTimeZone = pedometerUtil.getTimeZone(calendar);
    }

    /*
     * 1時間ごとの歩数Providerに登録するContentValuesを取得
     */
    public ContentValues newPedometerContentHourlyValues() {
        ContentValues values = new ContentValues();
        values.put(PedometerHourlyColumns.DATE, mDate);
        values.put(PedometerHourlyColumns.STEPNUMBER, mStepNumber);
        values.put(PedometerHourlyColumns.DISTANCE, mDistance);
        values.put(PedometerHourlyColumns.CALOLIE, mCalolie);
        values.put(PedometerHourlyColumns.FATCOMBUSTION, mFatCombustion);
        values.put(PedometerHourlyColumns.FIRMWALK, mFirmWalk);
        values.put(PedometerHourlyColumns.FIRMTIME, mFirmTime);
        values.put(PedometerHourlyColumns.TIMEZONE, mTimeZone);
        return values;
    }
}
