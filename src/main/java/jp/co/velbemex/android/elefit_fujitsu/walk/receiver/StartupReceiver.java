package jp.co.velbemex.android.elefit_fujitsu.walk.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

import jp.co.velbemex.android.elefit_fujitsu.walk.app.util.LogUtil;

/**
 * 起動時のデータ同期のためのアラーム設定
 *
 */
public class StartupReceiver extends BroadcastReceiver {

    /** TAGS */
    private static final String TAG = "StartupReceiver";

    @Override
    public void onReceive(final Context context, Intent intent) {

        // AlarmManagerを設定
        setDataSyncronizeAlarmManager(context);

    }

    /**
     * Must stay in line with the scheduler in DataSyncronizeBroadcastReceiver: same intent,
     * request code and time, so both write the same alarm.
     */
    private void setDataSyncronizeAlarmManager(Context context) {
        AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        Intent bootIntent = new Intent(context, DataSyncronizeBroadcastReceiver.class);
        PendingIntent alarmIntent = PendingIntent.getBroadcast(context, 0, bootIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        Calendar startCalendar = Calendar.getInstance();
        startCalendar.set(Calendar.HOUR_OF_DAY, 1);
        startCalendar.set(Calendar.MINUTE, 15);
        startCalendar.set(Calendar.SECOND, 0);
        Calendar now = Calendar.getInstance();
        // If it is already 01:15:00 or later, the first sync is set for 01:15 tomorrow. For
        // example, a boot at 09:00 schedules the following night.
        if(!now.before(startCalendar)) {
            //指定時刻が過ぎてしまっている場合は、一日後にアラームを再設定する
            startCalendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        long alarmStartTime = startCalendar.getTimeInMillis();

        /* AlarmManagerにStartAlarmを登録 */
        alarm.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, alarmStartTime, alarmIntent);

        LogUtil.d("Set AlarmManager -> " + startCalendar.getTime().toString());
    }
}
