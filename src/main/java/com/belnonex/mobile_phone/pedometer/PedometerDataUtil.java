package com.belnonex.mobile_phone.pedometer;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageManager.NameNotFoundException;
import android.hardware.FJSensorManager;
import android.hardware.PedometerData;
import android.util.Log;

import com.belnonex.mobile_phone.HumanCentricSettings.HumanCentricSettings;

import java.util.Calendar;

/**
 * 累積値のデータ保持と提供を行うクラス
 */
public class PedometerDataUtil {
    private static final String TAG = "PedometerDataUtil";
    private static final boolean DBG = false;

    /**
     * Every access opens this file through the pedometer package's context, so all callers share
     * one file whatever package they run in. Exercise totals are stored as strings because
     * SharedPreferences has no double type.
     */
    static final String PEDOMETERDATAUTIL_SHARED_PREFERENCES = "PedometerDataUtil";
    static final String PREF_CUMULATIVESTEP = "pref_CumulativeStep";
    static final String PREF_CUMULATIVEFIRMWALK = "pref_CumulativeFirmWalk";
    static final String PREF_CUMULATIVEEXERCISE = "pref_CumulativeExercise";
    static final String PREF_WEEKLYCUMULATIVEEXERCISE = "pref_WeeklyCumulativeExercise";
    static final String PREF_PURCHASEDATE = "pref_purchaseDate";

    /**
     * Static, so each constructor replaces the context used by all instances.
     */
    public static Context mContext;
    private HumanCentricSettings mHCS;
    private PedometerUtility mPedometerUtil;

    /**
     * コンストラクタ
     *
     * @param   Context コンテクスト
     * @return  無し
     */
    public PedometerDataUtil(Context context) {
        mContext = context;
        mPedometerUtil = new PedometerUtility();
    }

    /**
     * 購入日を設定する
     *
     * @param   long 購入日
     * @return  boolean 購入日の設定可否
     */
    public boolean setPurchaseDate(long purchaseDate) {
        // Returns false if the package context cannot be created or commit() fails.
        boolean isEdit = false;
        try {
            Context pedometerContext = mContext.createPackageContext("com.belnonex.mobile_phone.pedometer", 0);
            SharedPreferences pref = pedometerContext.getSharedPreferences(PEDOMETERDATAUTIL_SHARED_PREFERENCES,
                    Context.MODE_PRIVATE);
            Editor editor = pref.edit();

            editor.putLong(PREF_PURCHASEDATE, purchaseDate);
            isEdit = editor.commit();
        } catch (NameNotFoundException e) {
            Log.e("PedometerDataUtil", "PedometerDataUtil#setPurchaseDate() Error!");
            e.printStackTrace();
        }
        return isEdit;
    }

    /**
     * 購入日を取得する
     *
     * @param   無し
     * @return  long 購入日
     */
    public long getPurchaseDate() {
        // Returns 0 when no purchase date is stored or the package context cannot be created.
        long purchaseDate = 0;

        try {
            Context pedometerContext = mContext.createPackageContext("com.belnonex.mobile_phone.pedometer", 0);
            SharedPreferences pref = pedometerContext.getSharedPreferences(PEDOMETERDATAUTIL_SHARED_PREFERENCES,
                    Context.MODE_PRIVATE);
            purchaseDate = pref.getLong(PREF_PURCHASEDATE, 0);
        } catch (NameNotFoundException e) {
            Log.e("PedometerDataUtil", "PedometerDataUtil#getPurchaseDate() Error!");
            e.printStackTrace();
        }
        return purchaseDate;
    }

    /**
     * 今日の距離の累積値を取得
     *
     * @param   無し
     * @return  累積値
     */
    public int getCumulativeDistance() {
        int cumulativeDistance = 0;

        try {
            Context pedometerContext = mContext.createPackageContext("com.belnonex.mobile_phone.pedometer", 0);

            //身長読み出し
            if (mHCS == null) {
                // Created once from the first package context and reused afterwards.
                mHCS = new HumanCentricSettings(pedometerContext);
            }
            int height = mHCS.getHeight();
            long step = getCumulativeStep();
            // step is long, so the product is computed without int overflow. Example: height 170,
            // step 10,000 gives 170 * 10000 * 0.42 / 100000 = 7.14, which the cast truncates to 7.
            cumulativeDistance = (int) (height * step * 0.42 / 100000);
        } catch (NameNotFoundException e) {
            Log.e("PedometerDataUtil", "PedometerDataUtil#getCumulativeDistance() Error!");
            e.printStackTrace();
        }
        return cumulativeDistance;
    }

    /**
     * 今日の歩数を保存
     *
     * @param   long 歩数
     * @return  無し
     */
    public static void setCumulativeStep(Context context, long Step) {
        // Adds Step to the stored total. Static, so it is callable without an instance. On failure
        // it only logs, and the total is unchanged.
        try {
            Context pedometerContext = context.createPackageContext("com.belnonex.mobile_phone.pedometer", 0);
            SharedPreferences pref = pedometerContext.getSharedPreferences(PEDOMETERDATAUTIL_SHARED_PREFERENCES,
                    Context.MODE_PRIVATE);
            long cumulativeStep = pref.getLong(PREF_CUMULATIVESTEP, 0);

            Editor editor = pref.edit();
            editor.putLong(PREF_CUMULATIVESTEP, cumulativeStep + Step);
            editor.commit();
        } catch (NameNotFoundException e) {
            Log.e("PedometerDataUtil", "PedometerDataUtil#setCumulativeStep() Error!");
            e.printStackTrace();
        }
    }

    /**
     * 今日の歩数の累積値を取得
     *
     * @param   無し
     * @return  累積値
     */
    public long getCumulativeStep() {
        long cumulative = 0;

        try {
            Context pedometerContext = mContext.createPackageContext("com.belnonex.mobile_phone.pedometer", 0);
            long cumulativeStepToday = 0;
            PedometerData pedo = getPedometerData(pedometerContext);

            SharedPreferences pref = pedometerContext.getSharedPreferences(PEDOMETERDATAUTIL_SHARED_PREFERENCES,
                    Context.MODE_PRIVATE);
            cumulativeStepToday = pref.getLong(PREF_CUMULATIVESTEP, 0);
            // The stored total plus the sensor's current count. Only NameNotFoundException is
            // caught; any other exception, such as a null pedo, propagates to the caller.
            cumulative = cumulativeStepToday + pedo.getStepNumber();
        } catch (NameNotFoundException e) {
            Log.e("PedometerDataUtil", "PedometerDataUtil#getCumulativeStep() Error!");
            e.printStackTrace();
        }
        return cumulative;
    }

    /**
     * 今日の補正無し歩数を保存
     *
     * @param   long 歩数
     * @return  無し
     */
    public static void setCumulativeFirmWalk(Context context, long firmwalk) {
        try {
            Context pedometerContext = context.createPackageContext("com.belnonex.mobile_phone.pedometer", 0);
            SharedPreferences pref = pedometerContext.getSharedPreferences(PEDOMETERDATAUTIL_SHARED_PREFERENCES,
                    Context.MODE_PRIVATE);
            long cumulativeFirmWalk = pref.getLong(PREF_CUMULATIVEFIRMWALK, 0);

            Editor editor = pref.edit();
            editor.putLong(PREF_CUMULATIVEFIRMWALK, cumulativeFirmWalk + firmwalk);
            editor.commit();
        } catch (NameNotFoundException e) {
            Log.e("PedometerDataUtil", "PedometerDataUtil#setCumulativeFirmWalk() Error!");
            e.printStackTrace();
        }
    }

    /**
     * 今日の無補正歩数の累積値を取得
     *
     * @param   無し
     * @return  累積値
     */
    public long getCumulativeFirmWalk() {
        long cumulative = 0;

        try {
            Context pedometerContext = mContext.createPackageContext("com.belnonex.mobile_phone.pedometer", 0);
            long cumulativeFirmWalkToday = 0;
            PedometerData pedo = getPedometerData(pedometerContext);

            SharedPreferences pref = pedometerContext.getSharedPreferences(PEDOMETERDATAUTIL_SHARED_PREFERENCES,
                    Context.MODE_PRIVATE);

            cumulativeFirmWalkToday = pref.getLong(PREF_CUMULATIVEFIRMWALK, 0);
            cumulative = cumulativeFirmWalkToday + pedo.getFirmStepNumber();
        } catch (NameNotFoundException e) {
            Log.e("PedometerDataUtil", "PedometerDataUtil#getCumulativeFirmWalk() Error!");
            e.printStackTrace();
        }
        return cumulative;
    }

    /**
     * 今日の運動強度量の累積値を保存
     *
     * @param   double 運動強度量
     * @return  無し
     */
    public static void setCumulativeExercise(Context context, double exercise) {
        try {
            Context pedometerContext = context.createPackageContext("com.belnonex.mobile_phone.pedometer", 0);
            SharedPreferences pref = pedometerContext.getSharedPreferences(PEDOMETERDATAUTIL_SHARED_PREFERENCES,
                    Context.MODE_PRIVATE);
            Editor editor = pref.edit();

            // Defaults to "0" when nothing is stored. parseDouble throws NumberFormatException on
            // a non-numeric value, and that is not caught.
            String tmp = pref.getString(PREF_CUMULATIVEEXERCISE, "0");
            double cumulativeExercise = Double.parseDouble(tmp);
            tmp = String.valueOf(cumulativeExercise + exercise);
            editor.putString(PREF_CUMULATIVEEXERCISE, tmp);
            editor.commit();
        } catch (NameNotFoundException e) {
            Log.e("PedometerDataUtil", "PedometerDataUtil#setCumulativeExercise() Error!");
            e.printStackTrace();
        }
    }

    /**
     * 今日の運動強度量の累積値を取得
     *
     * @param   無し
     * @return  double 運動強度量累積値
     */
    public double getCumulativeExercise() {
        double cumulative = 0;

        try {
            Context pedometerContext = mContext.createPackageContext("com.belnonex.mobile_phone.pedometer", 0);
            String sttmp;
            double cumulativeExerciseToday = 0;
            double today = 0;

            SharedPreferences pref = pedometerContext.getSharedPreferences(PEDOMETERDATAUTIL_SHARED_PREFERENCES,
                    Context.MODE_PRIVATE);
            sttmp = pref.getString(PREF_CUMULATIVEEXERCISE, "0");
            cumulativeExerciseToday = Double.parseDouble(sttmp);
            // Today's part comes from the utility, not from the sensor.
            today = mPedometerUtil.getTodayExerciseData(pedometerContext, 1);
            cumulative = cumulativeExerciseToday + today;
        } catch (NameNotFoundException e) {
            Log.e("PedometerDataUtil", "PedometerDataUtil#getCumulativeExercise() Error!");
            e.printStackTrace();
        }
        return cumulative;
    }

    /**
     * 今週の運動強度量の累積値を保存
     *
     * @param   double 運動強度量
     * @return  無し
     */
    public static void setWeeklyCumulativeExercise(Context context, double weeklyExercise) {
        try {
            Context pedometerContext = context.createPackageContext("com.belnonex.mobile_phone.pedometer", 0);
            SharedPreferences pref = pedometerContext.getSharedPreferences(PEDOMETERDATAUTIL_SHARED_PREFERENCES,
                    Context.MODE_PRIVATE);
            Editor editor = pref.edit();

            String tmp = pref.getString(PREF_WEEKLYCUMULATIVEEXERCISE, "0");
            double weeklyCumulativeExercise = Double.parseDouble(tmp);
            tmp = String.valueOf(weeklyCumulativeExercise + weeklyExercise);
            editor.putString(PREF_WEEKLYCUMULATIVEEXERCISE, tmp);
            editor.commit();
        } catch (NameNotFoundException e) {
            Log.e("PedometerDataUtil", "PedometerDataUtil#setWeeklyCumulativeExercise() Error!");
            e.printStackTrace();
        }
    }

    /**
     * 今週の運動強度量の累積値を取得
     *
     * @param   無し
     * @return  double 運動強度量累積値
     */
    public double getWeeklyCumulativeExercise() {
        double cumulative = 0;

        try {
            Context pedometerContext = mContext.createPackageContext("com.belnonex.mobile_phone.pedometer", 0);
            String sttmp;
            double cumulativeWeeklyExerciseToday = 0;
            double today = 0;

            SharedPreferences pref = pedometerContext.getSharedPreferences(PEDOMETERDATAUTIL_SHARED_PREFERENCES,
                    Context.MODE_PRIVATE);

            // 毎週の頭ではプリファレンスに今週の運動強度の累積値はないので、今日の結果のみが返る
            Calendar c = Calendar.getInstance();
            // Compares against MONDAY directly, so Monday starts the week regardless of the
            // locale's first-day-of-week setting.
            int nDayofWeek = c.get(Calendar.DAY_OF_WEEK);
            if (nDayofWeek != Calendar.MONDAY) {
                sttmp = pref.getString(PREF_WEEKLYCUMULATIVEEXERCISE, "0");
                cumulativeWeeklyExerciseToday = Double.parseDouble(sttmp);
            } else {
                cumulativeWeeklyExerciseToday = 0;
            }
            today = mPedometerUtil.getTodayExerciseData(pedometerContext, 1);
            cumulative = cumulativeWeeklyExerciseToday + today;
        } catch (NameNotFoundException e) {
            Log.e("PedometerDataUtil", "PedometerDataUtil#getWeeklyCumulativeExercise() Error!");
            e.printStackTrace();
        }
        return cumulative;
    }

    /**
     * 今日の歩数累積値の取得
     *
     * @param   無し
     * @return  累積値
     */
    public long getDailyCumulativeStep() {
        // The sensor count only, with no stored total added. It reads through mContext rather than
        // the package context.
        long cumulativeStepToday = 0;

        PedometerData pedo = getPedometerData(mContext);
        cumulativeStepToday = pedo.getStepNumber();

        return cumulativeStepToday;
    }

    /**
     * 今日のカロリー累積値の取得
     *
     * @param   無し
     * @return  累積値
     */
    public int getDailyCumulativeCalorie() {
        int cumulativeCalorieToday = 0;

        PedometerData pedo = getPedometerData(mContext);
        cumulativeCalorieToday = pedo.getCalorie();

        return cumulativeCalorieToday;
    }

    /**
     * 今日の脂肪燃焼量累積値の取得
     *
     * @param   無し
     * @return  累積値
     */
    public int getDailyCumulativeFatCombustion() {
        // Integer division drops the remainder: 300 / 14 = 21.
        int cumulativeFatCombustionToday = 0;

        // 消費カロリーを14で割って脂肪燃焼量を算出
        cumulativeFatCombustionToday = (int)(getDailyCumulativeCalorie() / 14);

        return cumulativeFatCombustionToday;
    }

    /**
     * SharedPreferencesをクリーニングする
     *
     * @param  int cleanKind クリーニング種類
     * @return  無し
     */
    public static void cleanPreferences(Context context, int cleanKind) {
        // The purchase date is never cleared here.
        Context pedometerContext = null;
        try {
            pedometerContext = context.createPackageContext("com.belnonex.mobile_phone.pedometer", 0);
            SharedPreferences pref = pedometerContext.getSharedPreferences(PEDOMETERDATAUTIL_SHARED_PREFERENCES,
                    Context.MODE_PRIVATE);
            Editor editor = pref.edit();

            switch(cleanKind) {
            case 0: // 今週の累積値のみ消去
                editor.putString(PREF_WEEKLYCUMULATIVEEXERCISE, "0");
                break;
            case 1: // 全累積値を消去
                editor.putLong(PREF_CUMULATIVESTEP, 0);
                editor.putLong(PREF_CUMULATIVEFIRMWALK, 0);
                editor.putString(PREF_CUMULATIVEEXERCISE, "0");
                editor.putString(PREF_WEEKLYCUMULATIVEEXERCISE, "0");
                break;
            // Any other cleanKind commits with nothing changed.
            default:
                break;
            }

            editor.commit();
        } catch (NameNotFoundException e) {
            Log.e("PedometerDataUtil", "PedometerDataUtil#cleanPreferences() Error!");
            e.printStackTrace();
        }
    }

    /**
     * PedometerData取得
     *
     * @param  Context アプリコンテクスト
     * @return PedometerData 歩数計データ
     */
    private PedometerData getPedometerData(Context context) {
        // If the "fjsensor" service is not available, getSystemService returns null and the next
        // call throws NullPointerException.
        FJSensorManager fjSensorManager = (FJSensorManager)context.getSystemService("fjsensor");
        return fjSensorManager.getPedometerData();
    }
}
