package jp.co.velbemex.android.elefit_fujitsu.walk.model;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import jp.co.velbemex.android.elefitsdk.db.StepLog;

/**
 * Viewpager用モデルクラス.
 * 
 */
public class PageModel implements Cloneable {

    /** 日付 */
    public Calendar dateCal;

    /**
     * 1day(WalkHomeです)の合計歩数
     */
    public int dailyStep;

    /**
     * 歩数ログリスト.
     */
    public List<StepLog> stepLogList = new ArrayList<>();

    /** 総合睡眠時間 steps_total_sleep*/
    public int stepsTotalSleepMinute;

    /** 平均睡眠時間 aveSleep*/
    public int aveSleepTime;

    /** 平均起床時間 aveWakeTime*/
    public int aveWakeTime;

    /** 平均覚醒回数 aveWakeCount*/
    public int aveWakeCount;

    /** 平均睡眠深度 aveSleep*/
    public int aveSleep;

    /** 平均就寝時間 startSleep*/
    public int startSleep;

    /** 平均起床時間 endSleep*/
    public int endSleep;

    /** sleep_mode */
    public int sleepMode;

    public boolean isAllWake;

    public boolean hasError;

    /** 平均深睡眠(psdSleep) */
    public int aveDeepSleep;

    /** 平均浅睡眠(pdSleep) */
    public int aveLightSleep;

    public int errorCount;

    /**
     * The calendar and step logs are copied so the clone can be changed without touching this
     * model; other fields are copied by super.clone(). A null dateCal or stepLogList throws a
     * NullPointerException.
     */
    @Override
    public PageModel clone() {
        PageModel model = null;
        try {
            model = (PageModel)super.clone();

            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(this.dateCal.getTimeInMillis());
            model.dateCal = c;

            List<StepLog> cloneStepLogList = new ArrayList<>();
            for(StepLog data : this.stepLogList) {
                cloneStepLogList.add(data.clone());
            }
            model.stepLogList = cloneStepLogList;

        } catch (CloneNotSupportedException e) {
            //NOP
        }

        // Returns null only if super.clone() fails, which cannot happen while this class
        // implements Cloneable.
        return model;
    }

    /**
     * 1week(WalkHomeです)の合計歩数
     */
    public int weeklyStep;

    /**
     * 消費カロリー
     */
    public int calory;

    /**
     * 活動量係数
     */
    public double activity;

    /**
     * 脂肪燃焼
     */
    public int fatcombustion;

}
