package com.belnonex.mobile_phone.pedometer;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * ActivityMassMinuteクラス
 */
public final class ActivityMassMinute {

    private ActivityMassMinute() {
    }

    /**
     * ActivityMassMinute Colums
     * This provider stores today's activity mass of each minute.
     */
    public static final class ActivityMassMinuteColumns implements BaseColumns {
        /**
         * The path and authority must be what PedometerProvider registers, or every call on this
         * URI throws IllegalArgumentException.
         */
        public static final Uri    CONTENT_URI   = Uri.parse("content://com.belnonex.mobile_phone.pedometer.ActivityMassMinute/activitymassminute");

        /**
         * There is no timezone column here, since the activitymassminute table has none.
         */
        public static final String DATE          = "date";
        public static final String ACTIVEMASS    = "activemass";
        public static final String EXERCISE      = "exercise";
        public static final String FIRMEXERCISE  = "firmexercise";

        private ActivityMassMinuteColumns() {
        }
    }

    /*
     * Authority
     */
    public static final String AUTHORITY = "com.belnonex.mobile_phone.pedometer.ActivityMassMinute";

}
