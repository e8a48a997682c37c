package com.belnonex.mobile_phone.pedometer;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * ActivityMassMinutePreferencesクラス
 *
 * 今日保存した分ごとの活動量の件数を保持する
 */
public class ActivityMassMinutePreferences {

    static final String ACTIVITYMASSMINUTE_PREFERENCES = "ActivityMassMinute";
    static final String ACTIVEMASSCOUNT = "ActiveMassCount";

    private final SharedPreferences mPreference;

    public ActivityMassMinutePreferences(Context context) {
        // A separate private file from the one PedometerUtility uses.
        mPreference = context.getSharedPreferences(ACTIVITYMASSMINUTE_PREFERENCES, Context.MODE_PRIVATE);
    }

    /**
     * commit() writes synchronously, so the count is stored when this returns.
     */
    public void setActiveMassCount(int count) {
        mPreference.edit().putInt(ACTIVEMASSCOUNT, count).commit();
    }
}
