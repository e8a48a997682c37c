package com.belnonex.mobile_phone.pedometer;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * ActivityMassHourlyクラス
 */
public final class ActivityMassHourly {

    private ActivityMassHourly() {
    }

    /**
     * ActivityMassHourly Colums
     * This provider stores the activity mass of each hour.
     */
    public static final class ActivityMassHourlyColumns implements BaseColumns {
        /**
         * The path must equal the provider's activitymasshourly table entry and the authority must
         * be AUTHORITY. Otherwise PedometerProvider throws IllegalArgumentException for this URI.
         */
        public static final Uri    CONTENT_URI   = Uri.parse("content://com.belnonex.mobile_phone.pedometer.ActivityMassHourly/activitymasshourly");

        /**
         * These names must match the columns of the activitymasshourly table.
         */
        public static final String DATE          = "date";
        public static final String ACTIVEMASS    = "activemass";
        public static final String EXERCISE      = "exercise";
        public static final String FIRMEXERCISE  = "firmexercise";
        public static final String TIMEZONE      = "timezone";

        private ActivityMassHourlyColumns() {
        }
    }

    /*
     * Authority
     */
    public static final String AUTHORITY = "com.belnonex.mobile_phone.pedometer.ActivityMassHourly";

}
