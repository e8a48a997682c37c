package com.belnonex.mobile_phone.pedometer;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * PedometerHourlyクラス
 */
public final class PedometerHourly {

    /**
     * Holds constants only; never instantiated.
     */
    private PedometerHourly() {
    }

    /**
     * PedometerHourly Colums
     * This provider stores information of pedometer.
     */
    public static final class PedometerHourlyColumns implements BaseColumns {
        /**
         * The authority in this URI must stay equal to AUTHORITY below.
         */
        public static final Uri    CONTENT_URI                        = Uri.parse("content://com.belnonex.mobile_phone.pedometer.PedometerHourly/pedometerhourly");
        public static final String CONTENT_TYPE                       = "vnd.android.cursor.dir/vnd.fujitsu.mobile_phone.pedometerhourly";
        public static final String CONTENT_ITEM_TYPE                  = "vnd.android.cursor.item/vnd.fujitsu.mobile_phone.pedometerhourly";

        /**
         * The hourly table has no activemass, exercise or firmexercise columns, unlike the daily
         * one.
         */
        public static final String DATE          = "date";
        public static final String STEPNUMBER    = "stepnumber";
        public static final String DISTANCE      = "distance";
        public static final String CALOLIE       = "calolie";
        public static final String FATCOMBUSTION = "fatcombustion";
        public static final String FIRMWALK      = "firmwalk";
        public static final String FIRMTIME      = "firmtime";

        public static final String TIMEZONE      = "timezone";
        public static final int    MAX_RECORD_NUMBER = 168;

        /**
         * Rows sort by date, with _id breaking ties between rows that share a date.
         */
        public static final String DEFAULT_SORT_ORDER = "date ASC, _id ASC";

        private PedometerHourlyColumns() {
        }
    }

    /*
     * Authority
     */
    public static final String AUTHORITY = "com.belnonex.mobile_phone.pedometer.PedometerHourly";

}
