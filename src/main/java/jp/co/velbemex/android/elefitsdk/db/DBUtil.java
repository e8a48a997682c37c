package jp.co.velbemex.android.elefitsdk.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import jp.co.velbemex.android.elefitsdk.db.ExSQLiteOpenHelper.FatAndActivity;
import jp.co.velbemex.android.elefitsdk.db.ExSQLiteOpenHelper.Step;

/**
 * Reads and writes the app's database. Dates are seconds since the epoch.
 */
public final class DBUtil {

	/** ActiveLogStatus ordinals */
	private static final int STATUS_LIGHT_SLEEP = 1;
	/**
	 * Any status other than these two clears both sleep flags.
	 */
	private static final int STATUS_DEEP_SLEEP = 2;

	private DBUtil() {
	}

	/**
	 * Inserts the logs, replacing a row with the same date.
	 */
	public static void updateStepLog(Context context, List<StepLog> logList) {
		// Every method opens its own helper and closes the database in finally.
		SQLiteDatabase db = new ExSQLiteOpenHelper(context).getWritableDatabase();
		try {
			// One transaction, so either all logs are written or none are.
			db.beginTransaction();
			for (StepLog log : logList) {
				ContentValues values = new ContentValues();
				values.put(Step.COLUMN_DATE, log.log_date);
				values.put(Step.COLUMN_STEP, log.log_step);
				values.put(Step.COLUMN_CAL, log.log_cal);
				values.put(Step.COLUMN_LIGHT_SLEEP, log.light_sleep);
				values.put(Step.COLUMN_DEEP_SLEEP, log.deep_sleep);
				// A row is replaced only when it conflicts on a unique key of the table.
				db.insertWithOnConflict(Step.TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
			db.close();
		}
	}

	/**
	 * Inserts the daily fat combustion and activity, replacing a row with the same date.
	 */
	public static void updateFatAndActivityLog(Context context, List<FatAndActivityLog> logList) {
		SQLiteDatabase db = new ExSQLiteOpenHelper(context).getWritableDatabase();
		try {
			// No transaction here, so each insert commits on its own. A failure leaves the earlier
			// rows written.
			for (FatAndActivityLog log : logList) {
				ContentValues values = new ContentValues();
				values.put(FatAndActivity.COLUMN_DATE, log.log_date);
				values.put(FatAndActivity.COLUMN_FATCOMBUTION, log.log_fatcombution);
				values.put(FatAndActivity.COLUMN_ACTIVITY, log.log_activity);
				values.put(FatAndActivity.COLUMN_FULL_FLAG, log.full_flag ? 1 : 0);
				db.insertWithOnConflict(FatAndActivity.TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);
			}
		} finally {
			db.close();
		}
	}

	/**
	 * @return the date of the oldest step log, or null when there is none
	 */
	public static Calendar getStepLogOldDate(Context context) {
		SQLiteDatabase db = new ExSQLiteOpenHelper(context).getReadableDatabase();
		// MIN over an empty table still returns one row, holding NULL.
		Cursor c = db.query(Step.TABLE_NAME, new String[]{"MIN(" + Step.COLUMN_DATE + ")"}, null, null, null, null, null);
		try {
			if (!c.moveToFirst() || c.isNull(0)) {
				return null;
			}
			Calendar cal = Calendar.getInstance();
			// Seconds to milliseconds. The 1000L keeps the product in long.
			cal.setTimeInMillis(c.getLong(0) * 1000L);
			return cal;
		} finally {
			c.close();
			db.close();
		}
	}

	/**
	 * @return the step logs from start (inclusive) to end (exclusive), oldest first
	 */
	public static List<StepLog> getStepLogList(Context context, Calendar start, Calendar end) {
		SQLiteDatabase db = new ExSQLiteOpenHelper(context).getReadableDatabase();
		// Bounds are in seconds, start included, end excluded.
		Cursor c = db.query(Step.TABLE_NAME,
				new String[]{Step.COLUMN_DATE, Step.COLUMN_STEP, Step.COLUMN_CAL, Step.COLUMN_LIGHT_SLEEP, Step.COLUMN_DEEP_SLEEP},
				Step.COLUMN_DATE + " >= ? AND " + Step.COLUMN_DATE + " < ?",
				new String[]{String.valueOf(start.getTimeInMillis() / 1000), String.valueOf(end.getTimeInMillis() / 1000)},
				null, null, Step.COLUMN_DATE + " ASC");
		List<StepLog> list = new ArrayList<StepLog>();
		try {
			while (c.moveToNext()) {
				StepLog log = new StepLog();
				log.log_date = c.getInt(0);
				log.log_step = c.getInt(1);
				log.log_cal = c.getInt(2);
				log.light_sleep = c.getInt(3);
				log.deep_sleep = c.getInt(4);
				list.add(log);
			}
		} finally {
			c.close();
			db.close();
		}
		return list;
	}

	/**
	 * Sets the activity state of the step logs from start (inclusive) to end (exclusive).
	 *
	 * @param status ActiveLogStatus ordinal: ACTIVE clears both sleep states, LIGHT_SLEEP sets
	 *               light sleep, DEEP_SLEEP sets deep sleep
	 */
	public static void updateActiveStateByRange(Context context, Calendar start, Calendar end, int status) {
		ContentValues values = new ContentValues();
		// At most one of the two flags is set.
		values.put(Step.COLUMN_LIGHT_SLEEP, status == STATUS_LIGHT_SLEEP ? 1 : 0);
		values.put(Step.COLUMN_DEEP_SLEEP, status == STATUS_DEEP_SLEEP ? 1 : 0);
		SQLiteDatabase db = new ExSQLiteOpenHelper(context).getWritableDatabase();
		try {
			// Only existing rows change. Hours without a row get no state.
			db.update(Step.TABLE_NAME, values, Step.COLUMN_DATE + " >= ? AND " + Step.COLUMN_DATE + " < ?",
					new String[]{String.valueOf(start.getTimeInMillis() / 1000), String.valueOf(end.getTimeInMillis() / 1000)});
		} finally {
			db.close();
		}
	}
}
