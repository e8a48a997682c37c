package jp.co.velbemex.android.elefit_fujitsu.walk.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import java.util.Calendar;

import jp.co.velbemex.android.elefit_fujitsu.walk.app.util.LogUtil;
import jp.co.velbemex.android.elefit_fujitsu.walk.app.util.PreferenceUtil;
import jp.co.velbemex.android.elefit_fujitsu.walk.thread.ExclusiveExecutor;
import jp.co.velbemex.android.elefit_fujitsu.walk.thread.task.DataSyncronize;

/**
 * Runs one data sync when the alarm fires and schedules the next alarm only after the sync handler
 * is called, so a sync that never completes stops the daily cycle.
 */
public class DataSyncronizeBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, Intent intent) {

        LogUtil.i("DataSyncronizeBroadcastReceiver#onReceive がコールされました");

        Calendar lastUpdateCalendar = PreferenceUtil.getLastUpdateDataTime(context);
        ExclusiveExecutor executor = ExclusiveExecutor.getInstance();
        // The Handler is created on the thread calling onReceive, normally the main thread, so the
        // rescheduling runs there.
        DataSyncronize task = new DataSyncronize(context, lastUpdateCalendar, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                LogUtil.d("アラームマネージャーによるデータ同期が完了しました");
                // AlarmManagerを再アラーム
                setDataSyncronizeAlarmManager(context);
            }
        });
        // Queued on the shared exclusive executor, so this sync runs one at a time with other
        // queued tasks.
        executor.add(task);
    }


    private void setDataSyncronizeAlarmManager(Context context) {
        AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        Intent bootIntent = new Intent(context, DataSyncronizeBroadcastReceiver.class);
        // Request code 0 and the same intent as StartupReceiver, so both replace a single pending
        // alarm instead of adding a second one.
        PendingIntent alarmIntent = PendingIntent.getBroadcast(context, 0, bootIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        Calendar startCalendar = Calendar.getInstance();
        startCalendar.set(Calendar.HOUR_OF_DAY, 1);
        startCalendar.set(Calendar.MINUTE, 15);
        startCalendar.set(Calendar.SECOND, 0);
        Calendar now = Calendar.getInstance();
        // Equal to or past 01:15:00 today moves the alarm to tomorrow. For example, a run at
        // 01:15:30 schedules the next day, while 00:50 schedules today.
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
