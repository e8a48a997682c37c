package jp.co.velbemex.android.elefitsdk.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

import jp.co.velbemex.android.elefitsdk.log.LogUtil;

final class ExSQLiteOpenHelper extends SQLiteOpenHelper {
	/** DB name */
	private static final String DB_NAME = "elefit_fujitsu.db";
	/** DB version of the first schema */
	private static final int DB_VER_SINCE_1_0_0 = 1;
	/** Current DB version */
	private static final int DB_VER = DB_VER_SINCE_1_0_0;

	/**
	 * Constructor
	 * 
	 * @param context
	 *            context
	 */
	public ExSQLiteOpenHelper(Context context) {
		// The version passed here decides whether SQLiteOpenHelper calls onCreate or onUpgrade;
		// raising DB_VER requires a matching case in executeSqlByDbVersion.
		super(context, DB_NAME, null, DB_VER);
		LogUtil.start();
		LogUtil.end();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Runs every version's SQL from 1 up, so a fresh install ends with the same schema as a
		// device that upgraded step by step.
		LogUtil.start();

		// run the SQL of every DB version in order
		for (int i = 1; i <= DB_VER; i++) {
			executeSqlByDbVersion(db, i);
		}

		LogUtil.end();
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		LogUtil.start();

		// make sure the tables of the old version exist
		for (int i = 1; i <= oldVersion; i++) {
			// Passes oldVersion rather than i, so each pass repeats the same check; this is
			// harmless only because the statements use IF NOT EXISTS.
			checkExistsTableByDbOldVersion(db, oldVersion);
		}

		// run the SQL of every newer DB version in order
		for (int i = oldVersion + 1; i <= newVersion; i++) {
			// Versions with no case in executeSqlByDbVersion do nothing here, so a new version
			// needs its own case or the upgrade adds no tables.
			executeSqlByDbVersion(db, i);
		}

		LogUtil.end();

	}

	/**
	 * Runs the SQL for the given DB version.
	 * 
	 * @param db
	 * @param dbVersion
	 *            DB version
	 */
	private void executeSqlByDbVersion(SQLiteDatabase db, int dbVersion) {
		// An unknown version falls through the switch silently, with no error.
		switch (dbVersion) {
		case DB_VER_SINCE_1_0_0:
			executeSqlByDbVersion1(db);
			break;
		}
	}

	/**
	 * Creates the missing tables of the given old DB version.
	 * 
	 * @param db
	 * @param oldVersion
	 *            old DB version
	 */
	private void checkExistsTableByDbOldVersion(SQLiteDatabase db,
			int oldVersion) {
		// Only the version 1 tables are recreated; any other old version does nothing.
		switch (oldVersion) {
		case DB_VER_SINCE_1_0_0:
			checkExistsTableByDbVersion1(db);
			break;
		}
	}

	/**
	 * Plain CREATE TABLE fails if the table already exists, so this must run only against an empty
	 * database, as from onCreate.
	 */
	private void executeSqlByDbVersion1(SQLiteDatabase db) {
		// step log table
		db.execSQL("CREATE TABLE " + Step.TABLE_NAME + " (" + Step.COLUMN_DATE
				+ " INTEGER PRIMARY KEY," + Step.COLUMN_STEP + " INTEGER,"
				+ Step.COLUMN_CAL + " INTEGER," + Step.COLUMN_LIGHT_SLEEP
				+ " INTEGER," + Step.COLUMN_DEEP_SLEEP + " INTEGER);");
		// log management table
		db.execSQL("CREATE TABLE " + Manager.TABLE_NAME + " ("
				+ Manager.COLUMN_DATE + " INTEGER PRIMARY KEY,"
				+ Manager.COLUMN_FULL + " INTEGER);");
		// sleep setting table
		db
				.execSQL("CREATE TABLE " + Sleep.TABLE_NAME + " ("
						+ Sleep.COLUMN_DATE + " INTEGER PRIMARY KEY,"
						+ Sleep.COLUMN_START + " INTEGER,"
						+ Sleep.COLUMN_END + " INTEGER);");
		// fat combustion and activity table
		db.execSQL("CREATE TABLE " + FatAndActivity.TABLE_NAME + " ("
				+ FatAndActivity.COLUMN_DATE + " INTEGER PRIMARY KEY,"
				+ FatAndActivity.COLUMN_FATCOMBUTION + " INTEGER,"
				+ FatAndActivity.COLUMN_ACTIVITY + " REAL,"
				+ FatAndActivity.COLUMN_FULL_FLAG + " INTEGER);");
	}

	/**
	 * Same schema as executeSqlByDbVersion1, but IF NOT EXISTS makes it safe to run on a database
	 * that already has these tables. The two must be kept identical.
	 */
	private void checkExistsTableByDbVersion1(SQLiteDatabase db) {
		// step log table
		db.execSQL("CREATE TABLE IF NOT EXISTS " + Step.TABLE_NAME + " ("
				+ Step.COLUMN_DATE + " INTEGER PRIMARY KEY,"
				+ Step.COLUMN_STEP + " INTEGER," + Step.COLUMN_CAL
				+ " INTEGER," + Step.COLUMN_LIGHT_SLEEP + " INTEGER,"
				+ Step.COLUMN_DEEP_SLEEP + " INTEGER);");

		// log management table
		db.execSQL("CREATE TABLE IF NOT EXISTS " + Manager.TABLE_NAME + " ("
				+ Manager.COLUMN_DATE + " INTEGER PRIMARY KEY,"
				+ Manager.COLUMN_FULL + " INTEGER);");

		// sleep setting table
		db.execSQL("CREATE TABLE IF NOT EXISTS " + Sleep.TABLE_NAME + " ("
				+ Sleep.COLUMN_DATE + " INTEGER PRIMARY KEY,"
				+ Sleep.COLUMN_START + " INTEGER," + Sleep.COLUMN_END
				+ " INTEGER);");

		// fat combustion and activity table
		db.execSQL("CREATE TABLE IF NOT EXISTS "
				+ FatAndActivity.TABLE_NAME + " ("
				+ FatAndActivity.COLUMN_DATE + " INTEGER PRIMARY KEY,"
				+ FatAndActivity.COLUMN_FATCOMBUTION + " INTEGER,"
				+ FatAndActivity.COLUMN_ACTIVITY + " REAL,"
				+ FatAndActivity.COLUMN_FULL_FLAG + " INTEGER);");
	}

	/**
	 * Nothing calls this method, and it is empty.
	 */
	private void checkExistsTableByDbVersion2(SQLiteDatabase db) {

	}

	/** Step log table */
	public static final class Step implements BaseColumns {
		/** Table name */
		public static final String TABLE_NAME = "step_log_t";
		/** Column name */
		public static final String COLUMN_DATE = "log_datetime";
		/** Column name */
		public static final String COLUMN_STEP = "log_step";
		/** Column name */
		public static final String COLUMN_CAL = "log_cal";
		/** Column name */
		public static final String COLUMN_LIGHT_SLEEP = "light_sleep";
		/** Column name */
		public static final String COLUMN_DEEP_SLEEP = "deep_sleep";

		/** Private constructor */
		private Step() {
		}
	}

	/** Log management table */
	public static final class Manager implements BaseColumns {
		/** Table name */
		public static final String TABLE_NAME = "log_manage_t";
		/** Column name */
		public static final String COLUMN_DATE = "log_datetime";
		/** Column name */
		public static final String COLUMN_FULL = "full";

		/** Private constructor */
		private Manager() {
		}
	}

	/** Sleep setting table */
	public static final class Sleep implements BaseColumns {
		/** Table name */
		public static final String TABLE_NAME = "sleep_manage_t";
		/** Column name */
		public static final String COLUMN_DATE = "setting_date";
		/** Column name */
		public static final String COLUMN_START = "sleep_start_time";
		/** Column name */
		public static final String COLUMN_END = "sleep_end_time";
	}

	/** Fat combustion and activity table */
	public static final class FatAndActivity implements BaseColumns {
		/** Table name */
		public static final String TABLE_NAME = "fat_and_activity_t";
		/** Column name */
		public static final String COLUMN_DATE = "data_date";
		/** Column name */
		public static final String COLUMN_FATCOMBUTION = "fatcombution";
		/** Column name */
		public static final String COLUMN_ACTIVITY = "activity";
		/** Column name */
		public static final String COLUMN_FULL_FLAG = "full_f";
	}

}
