package com.belnonex.mobile_phone.pedometer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Converts system time, boot, shutdown and mode-change broadcasts into actions of
 * PedometerService. Other actions are ignored.
 */
public class PedometerServiceStarter extends BroadcastReceiver {
    public static final String TAG = "PedometerServiceStarter";
    @Override
    public void onReceive(Context context, Intent intent) {


        // Date, time and time zone changes all go through one path, which may reset the daily data
        // if the change crossed a day.
        if ("android.intent.action.DATE_CHANGED".equals(intent.getAction())
            || "android.intent.action.TIME_SET".equals(intent.getAction())
            || "android.intent.action.TIMEZONE_CHANGED".equals(intent.getAction()))
        {
            Intent s = new Intent(context, PedometerService.class);
             s.setAction(PedometerService.DATE_TIME_TIMEZONECHANGED_ACTION);
             context.startService(s);
        }
        else if ("android.intent.action.BOOT_COMPLETED".equals(intent.getAction()))
        {
            //Start Pedometer
            Intent s = new Intent(context,PedometerService.class);
            s.setAction(PedometerService.START_ACTION);
            context.startService(s);
        }
        else if ("android.intent.action.ACTION_SHUTDOWN".equals(intent.getAction()))
        {
            //Pause Pedometer.
            Intent s = new Intent(context,PedometerService.class);
            s.setAction(PedometerService.POWEROFF_ACTION);
            context.startService(s);
        }
        else if ("com.belnonex.mobile_phone.pedometer.PEDOMETER_MODE_CHANGED".equals(intent.getAction()))
        {
            Intent s = new Intent(context, PedometerService.class);
            s.setAction(PedometerService.PEDOMETER_MODE_CHANGED_ACTION);
            context.startService(s);
        }
        return;
    }
}
