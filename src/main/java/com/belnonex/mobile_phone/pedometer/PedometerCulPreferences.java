package com.belnonex.mobile_phone.pedometer;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * PedometerCulPreferencesクラス
 *
 * 記録間隔に１時間設定をした場合に、SharedPreferencesから累積値を取得するクラス
 */
public class PedometerCulPreferences {

    private static final String TAG = "PedometerHourlyPreferences";
    /**
     * File name shared by every instance; the stored values are running totals that only the set
     * methods and cleanPreferences change.
     */
    static final String PEDOMETERHOURLY_PREFERENCES = "PedometerHourly";

    static final String STEPNUMBERCUMHRY = "StepNumberCumulativeHourly";
    static final String STEPDISTANCECUMHRY = "StepDistanceCumulativeHourly";
    static final String CALOLIECUMHRY = "CalolieCumulativeHourly";
    static final String FATCOMBUSTIONCUMHRY = "FatCombustionCumulativeHourly";
    static final String FIRMWALKCUMHRY = "FirmWalkCumulativeHourly";
    static final String FIRMTIMECUMHRY = "FirmTimeCumulativeHourly";

    /**
     * Static, so it is opened once per process from whichever context makes the first call. Every
     * instance reuses it afterwards, even after mContext changes.
     */
    private static SharedPreferences mPreference = null;
    public static Context mContext;

    /**
     * Overwrites the static mContext for all instances.
     */
    PedometerCulPreferences(Context context) {
        mContext = context;
    }

    /**
     * 累積歩数を累積保存する
     *
     * @param   累積歩数値
     * @return  無し
     */
    public void setStepNumberCul(long stepnumber) {
        // Adds to the stored total instead of replacing it: stored 1,200 plus 300 stores 1,500.
        // Passing 0 leaves the total unchanged.
        long stepnumumber = stepnumber + getStepNumberCul();
        if (mPreference == null) {
            mPreference = mContext.getSharedPreferences(PEDOMETERHOURLY_PREFERENCES, Context.MODE_PRIVATE);
        }
        SharedPreferences.Editor editor =  mPreference.edit();
        editor.putLong(STEPNUMBERCUMHRY, stepnumumber);
        // commit() writes synchronously and blocks the calling thread until the write finishes.
        editor.commit();
    }

    /**
     * 累積歩数を取得する
     *
     * @param   無し
     * @return  累積歩数
     */
    public long getStepNumberCul() {
        if (mPreference == null) {
            mPreference = mContext.getSharedPreferences(PEDOMETERHOURLY_PREFERENCES, Context.MODE_PRIVATE);
        }
        // Returns 0 when nothing has been stored yet.
        return mPreference.getLong(STEPNUMBERCUMHRY, 0);
    }

    /**
     * 累積移動距離を累積保存する
     *
     * @param   累積移動距離値
     * @return  無し
     */
    public void setStepDistanceCul(int stepdistance) {
        // int total: the sum wraps to a negative number past Integer.MAX_VALUE.
        int stepdistancenew = stepdistance + getStepDistanceCul();
        if (mPreference == null) {
            mPreference = mContext.getSharedPreferences(PEDOMETERHOURLY_PREFERENCES, Context.MODE_PRIVATE);
        }
        SharedPreferences.Editor editor =  mPreference.edit();
        editor.putInt(STEPDISTANCECUMHRY, stepdistancenew);
        editor.commit();
    }

    /**
     * 累積移動距離を取得する
     *
     * @param   無し
     * @return  累積移動距離
     */
    public int getStepDistanceCul() {
        if (mPreference == null) {
            mPreference = mContext.getSharedPreferences(PEDOMETERHOURLY_PREFERENCES, Context.MODE_PRIVATE);
        }
        return mPreference.getInt(STEPDISTANCECUMHRY, 0);
    }

    /**
     * 累積カロリーを累積保存する
     *
     * @param   累積カロリー値
     * @return  無し
     */
    public void setCalolieCul(int calolie) {
        int calolienew = calolie + getCalolieCul();
        if (mPreference == null) {
            mPreference = mContext.getSharedPreferences(PEDOMETERHOURLY_PREFERENCES, Context.MODE_PRIVATE);
        }
        SharedPreferences.Editor editor =  mPreference.edit();
        editor.putInt(CALOLIECUMHRY, calolienew);
        editor.commit();
    }

    /**
     * 累積カロリーを取得する
     *
     * @param   無し
     * @return  累積カロリー
     */
    public int getCalolieCul() {
        if (mPreference == null) {
            mPreference = mContext.getSharedPreferences(PEDOMETERHOURLY_PREFERENCES, Context.MODE_PRIVATE);
        }
        return mPreference.getInt(CALOLIECUMHRY, 0);
    }

    /**
     * 累積補正無しを累積保存する
     *
     * @param   補正無し歩数
     * @return  無し
     */
    public void setFirmWalkCul(long firmwalk) {
        long firmwalknew = firmwalk + getFirmWalkCul();
        if (mPreference == null) {
            mPreference = mContext.getSharedPreferences(PEDOMETERHOURLY_PREFERENCES, Context.MODE_PRIVATE);
        }
        SharedPreferences.Editor editor =  mPreference.edit();
        editor.putLong(FIRMWALKCUMHRY, firmwalknew);
        editor.commit();
    }

    /**
     * 累積補正無し歩数を取得する
     *
     * @param   無し
     * @return  補正無し歩数
     */
    public long getFirmWalkCul() {
        if (mPreference == null) {
            mPreference = mContext.getSharedPreferences(PEDOMETERHOURLY_PREFERENCES, Context.MODE_PRIVATE);
        }
        return mPreference.getLong(FIRMWALKCUMHRY, 0);
    }

    /**
     * 累積補正無し時間を累積保存する
     *
     * @param   補正無し時間
     * @return  無し
     */
    public void setFirmTimeCul(int firmtime) {
        int firmtimenew = firmtime + getFirmTimeCul();
        if (mPreference == null) {
            mPreference = mContext.getSharedPreferences(PEDOMETERHOURLY_PREFERENCES, Context.MODE_PRIVATE);
        }
        SharedPreferences.Editor editor =  mPreference.edit();
        editor.putInt(FIRMTIMECUMHRY, firmtimenew);
        editor.commit();
    }

    /**
     * 累積補正無し時間を取得する
     *
     * @param   無し
     * @return  補正無し時間
     */
    public int getFirmTimeCul() {
        if (mPreference == null) {
            mPreference = mContext.getSharedPreferences(PEDOMETERHOURLY_PREFERENCES, Context.MODE_PRIVATE);
        }
        return mPreference.getInt(FIRMTIMECUMHRY, 0);
    }

    /**
     * SharedPreferencesをクリーニングする
     *
     * @param int 消去値
     */
    public void cleanPreferences(int clearnum) {
        // Writes the same value to all six keys, so 0 resets every total. The long keys receive
        // the int widened.
        if (mPreference == null) {
            mPreference = mContext.getSharedPreferences(PEDOMETERHOURLY_PREFERENCES, Context.MODE_PRIVATE);
        }

        SharedPreferences.Editor editor =  mPreference.edit();
        editor.putLong(STEPNUMBERCUMHRY, clearnum);
        editor.putInt(STEPDISTANCECUMHRY, clearnum);
        editor.putInt(CALOLIECUMHRY, clearnum);
        editor.putInt(FATCOMBUSTIONCUMHRY, clearnum);
        editor.putLong(FIRMWALKCUMHRY, clearnum);
        editor.putInt(FIRMTIMECUMHRY, clearnum);
        editor.commit();
    }
}
