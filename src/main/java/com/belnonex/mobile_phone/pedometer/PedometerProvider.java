package com.belnonex.mobile_phone.pedometer;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * PedometerProviderクラス
 *
 * PedometerDaily, PedometerHourly, ActivityMassHourly, ActivityMassMinute の各Provider (SQLite)
 */
public class PedometerProvider extends ContentProvider {

    private static final String DB_NAME = "pedometer.db";
    /**
     * SQLiteOpenHelper runs onCreate below only when the database file does not exist yet.
     */
    private static final int DB_VER = 1;

    /** Table of each URI, in UriMatcher code order */
    private static final String[] TABLES = {"pedometers", "pedometerhourly", "activitymasshourly", "activitymassminute"};
    /** Largest number of rows each table keeps (0: no limit) */
    private static final int[] MAX_RECORDS = {PedometerDaily.PedometerDailyColumns.MAX_RECORD_NUMBER,
            PedometerHourly.PedometerHourlyColumns.MAX_RECORD_NUMBER, 0, 0};

    /**
     * Each code is the index into TABLES and MAX_RECORDS, so the registrations and both arrays
     * must stay in the same order.
     */
    private static final UriMatcher sMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    static {
        sMatcher.addURI(PedometerDaily.AUTHORITY, TABLES[0], 0);
        sMatcher.addURI(PedometerHourly.AUTHORITY, TABLES[1], 1);
        sMatcher.addURI(ActivityMassHourly.AUTHORITY, TABLES[2], 2);
        sMatcher.addURI(ActivityMassMinute.AUTHORITY, TABLES[3], 3);
    }

    private SQLiteOpenHelper mHelper;

    @Override
    public boolean onCreate() {
        // The database is opened on the first get*Database call, not here.
        mHelper = new SQLiteOpenHelper(getContext(), DB_NAME, null, DB_VER) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE pedometers (_id INTEGER PRIMARY KEY AUTOINCREMENT, date INTEGER, stepnumber INTEGER,"
                        + " distance INTEGER, calolie INTEGER, fatcombustion INTEGER, firmwalk INTEGER, firmtime INTEGER,"
                        + " activemass REAL, exercise REAL, firmexercise REAL, timezone INTEGER);");
                db.execSQL("CREATE TABLE pedometerhourly (_id INTEGER PRIMARY KEY AUTOINCREMENT, date INTEGER, stepnumber INTEGER,"
                        + " distance INTEGER, calolie INTEGER, fatcombustion INTEGER, firmwalk INTEGER, firmtime INTEGER, timezone INTEGER);");
                db.execSQL("CREATE TABLE activitymasshourly (_id INTEGER PRIMARY KEY AUTOINCREMENT, date INTEGER, activemass REAL,"
                        + " exercise REAL, firmexercise REAL, timezone INTEGER);");
                db.execSQL("CREATE TABLE activitymassminute (_id INTEGER PRIMARY KEY AUTOINCREMENT, date INTEGER, activemass REAL,"
                        + " exercise REAL, firmexercise REAL);");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    /**
     * Unknown URIs throw before reaching SQL, so every table name used comes from TABLES.
     */
    private static int match(Uri uri) {
        int code = sMatcher.match(uri);
        if (code == UriMatcher.NO_MATCH) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return code;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // With no sort order given, rows come oldest first, and _id breaks ties between equal
        // dates.
        Cursor c = mHelper.getReadableDatabase().query(TABLES[match(uri)], projection, selection, selectionArgs, null, null,
                sortOrder == null ? "date ASC, _id ASC" : sortOrder);
        // This lets the cursor observe the notifyChange calls that insert, update and delete make
        // on the same URI.
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    @Override
    public String getType(Uri uri) {
        // Every URI is reported as a directory type named after its table.
        return "vnd.android.cursor.dir/" + TABLES[match(uri)];
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        int code = match(uri);
        SQLiteDatabase db = mHelper.getWritableDatabase();
        long id = db.insert(TABLES[code], null, values);
        // Trimming runs after every insert into a capped table. With a cap of 3 and rows dated 1,
        // 2, 2, 4, the row dated 1 is deleted. Among equal dates the lowest _id goes first.
        if (MAX_RECORDS[code] > 0) {
            // 古い行から最大件数を超えた分を消す
            db.delete(TABLES[code], "_id NOT IN (SELECT _id FROM " + TABLES[code] + " ORDER BY date DESC, _id DESC LIMIT ?)",
                    new String[]{String.valueOf(MAX_RECORDS[code])});
        }
        getContext().getContentResolver().notifyChange(uri, null);
        // The new row's id is appended to the URI.
        return Uri.withAppendedPath(uri, String.valueOf(id));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // A null selection deletes every row of the table.
        int count = mHelper.getWritableDatabase().delete(TABLES[match(uri)], selection, selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = mHelper.getWritableDatabase().update(TABLES[match(uri)], values, selection, selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }
}
