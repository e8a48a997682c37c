package com.belnonex.mobile_phone.pedometer;

import android.content.ContentValues;
import android.content.Context;
import android.hardware.FJSensorManager;
import android.hardware.PedometerData;

import java.util.Calendar;

/**
 * PedometerContentValuesクラス
 */
public class PedometerContentValues {

    private long mDate              =            0; // 「GetUnix」の出力値
    private long mStepNumber        =            0;
    private int mDistance           =            0;
    private int mCalolie            =            0;
    private int mFatCombustion      =            0;
    private long mFirmWalk          =            0;
    private int mFirmTime           =            0;
    private double mActiveMass      =          0.0;
    private double mExercise        =          0.0;
    private double mFirmExercise    =          0.0;
    private int mTimeZone           = 0;

    //歩数：最小
    private static final long MIN_STEPNUMBER = 0;

    //歩数：最大
    private static final long MAX_STEPNUMBER = 4294967295L;

    //移動距離：最小
    private static final int MIN_DISTANCE = 0;

    //移動距離：最大
    private static final int MAX_DISTANCE = 16777215;

    //消費カロリー：最小
    private static final int MIN_CALOLIE = 0;

    //消費カロリー：最大
    private static final int MAX_CALOLIE = 65535;

    //脂肪燃焼量：最小
    private static final int MIN_FATCOMBUSTION = 0;

    //無補正歩数：最小
    private static final long MIN_FIRMWALK = 0;

    //無補正歩数：最大
    private static final long MAX_FIRMWALK = 4294967295L;

    //無補正時間：最小
    private static final int MIN_FIRMTIME = 0;

    //無補正時間：最大
    private static final int MAX_FIRMTIME = 65535;

    //アクティブ質量：最小
    private static final double MIN_ACTIVEMASS = 0.0;

    //アクティブ質量：最大
    private static final double MAX_ACTIVEMASS = 99.9;

    //運動強度量：最小
    private static final double MIN_EXERCISE = 0.0;

    //運動強度量：最大
    private static final double MAX_EXERCISE = 99.9;

    //無補正運動強度量：最小
    private static final double MIN_FIRMEXERCISE = 0.0;

    //無補正運動強度量：最大
    private static final double MAX_FIRMEXERCISE = 99.9;

    /**
     * Builds one daily row for the day before the given calendar's midnight, clamping each field
     * to its column range. It also adds step, firm-walk and exercise into the cumulative
     * preferences, so each construction adds to those totals again.
     */
    public PedometerContentValues(Context context, FJSensorManager sensorMan, Calendar calendar) {
        PedometerUtility pedometerUtil = new PedometerUtility();
        PedometerData pedo = pedometerUtil.newPedometerData(sensorMan);

        mDate = pedometerUtil.getUnixTimestampAtMidnight(calendar);
        // 24 * 60 * 60 * 1000 = 86,400,000 ms, which still fits in int arithmetic. The result is
        // the previous midnight, and every later per-day lookup uses it.
        mDate = mDate - (24 * 60 * 60 * 1000);    // 一日前のUnix時刻をmDateに設定

        long stepNumber = pedometerUtil.getStepNumber(pedo);
        // Only the row value is clamped, to the unsigned 32-bit maximum 4294967295. The unclamped
        // stepNumber is what gets accumulated below.
        mStepNumber = pedometerUtil.getBorderValue(stepNumber, MIN_STEPNUMBER, MAX_STEPNUMBER);

        // 今日の歩数を積算
        PedometerDataUtil.setCumulativeStep(context, stepNumber);

        mDistance = pedometerUtil.getDistance(pedo);
        mDistance = pedometerUtil.getBorderValue(mDistance, MIN_DISTANCE, MAX_DISTANCE);

        mCalolie = pedometerUtil.getCalolie(pedo);
        mCalolie = pedometerUtil.getBorderValue(mCalolie, MIN_CALOLIE, MAX_CALOLIE);

        mFatCombustion = pedometerUtil.getFatCombustion(pedo);
        // No upper bound is given here, unlike the other fields.
        mFatCombustion = pedometerUtil.getBorderValue(mFatCombustion, MIN_FATCOMBUSTION, null);

        long firmwalk = pedometerUtil.getFirmWalk(pedo);
        mFirmWalk = pedometerUtil.getBorderValue(firmwalk, MIN_FIRMWALK, MAX_FIRMWALK);

        // The raw firmwalk value is accumulated, not the clamped mFirmWalk.
        PedometerDataUtil.setCumulativeFirmWalk(context, firmwalk);

        mFirmTime = pedometerUtil.getFirmTime(pedo);
        mFirmTime = pedometerUtil.getBorderValue(mFirmTime, MIN_FIRMTIME, MAX_FIRMTIME);

        // Active mass and both exercise values are looked up for mDate (the previous day), not
        // read from pedo.
        mActiveMass = pedometerUtil.getActiveMassByTheDaily(context, mDate);
        mActiveMass = pedometerUtil.getBorderValue(mActiveMass, MIN_ACTIVEMASS, MAX_ACTIVEMASS);

        // The raw exercise value feeds both the daily and weekly totals; only the row value is
        // clamped to 0.0–99.9.
        double exercise = pedometerUtil.getExerciseByTheDay(context, mDate);
        mExercise = pedometerUtil.getBorderValue(exercise, MIN_EXERCISE, MAX_EXERCISE);
        // 今日の運動強度量を積算
        PedometerDataUtil.setCumulativeExercise(context, exercise);
        // 今週の運動強度量を積算
        PedometerDataUtil.setWeeklyCumulativeExercise(context, exercise);

        mFirmExercise = pedometerUtil.getFirmExerciseByTheDay(context, mDate);
        mFirmExercise = pedometerUtil.getBorderValue(mFirmExercise, MIN_FIRMEXERCISE, MAX_FIRMEXERCISE);

        // The time zone comes from the calendar passed in, not from mDate.
        mTimeZone = pedometerUtil.getTimeZone(calendar);
    }

    /*
     * 歩数Providerに登録するContentValuesを取得
     *
     * @param   なし
     *
     * @return  ContentValues
     */
    public ContentValues newPedometerContentValues() {
        // Builds a new ContentValues on each call from fields fixed at construction, with no
        // further side effects. Keys must match the PedometerDailyColumns names.
        ContentValues values = new ContentValues();

        // 「GetUnix」の出力値
        values.put(PedometerDaily.PedometerDailyColumns.DATE, mDate);
        values.put(PedometerDaily.PedometerDailyColumns.STEPNUMBER, mStepNumber);
        values.put(PedometerDaily.PedometerDailyColumns.DISTANCE, mDistance);
        values.put(PedometerDaily.PedometerDailyColumns.CALOLIE, mCalolie);
        values.put(PedometerDaily.PedometerDailyColumns.FATCOMBUSTION, mFatCombustion);
        values.put(PedometerDaily.PedometerDailyColumns.FIRMWALK, mFirmWalk);
        values.put(PedometerDaily.PedometerDailyColumns.FIRMTIME, mFirmTime);
        values.put(PedometerDaily.PedometerDailyColumns.ACTIVEMASS, mActiveMass);
        values.put(PedometerDaily.PedometerDailyColumns.EXERCISE, mExercise);
        values.put(PedometerDaily.PedometerDailyColumns.FIRMEXERCISE, mFirmExercise);
        values.put(PedometerDaily.PedometerDailyColumns.TIMEZONE, mTimeZone);

        return values;
    }
}
