package jp.co.velbemex.android.elefit_fujitsu.walk.thread.task;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.net.Uri;

import com.belnonex.mobile_phone.pedometer.PedometerDaily.PedometerDailyColumns;
import com.belnonex.mobile_phone.pedometer.PedometerHourly.PedometerHourlyColumns;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import jp.co.velbemex.android.elefitsdk.db.DBUtil;
import jp.co.velbemex.android.elefitsdk.db.FatAndActivityLog;
import jp.co.velbemex.android.elefitsdk.db.StepLog;

/**
 * Copies what the pedometer saved since the last update into the step log, then messages the
 * handler. Without a last update everything is copied.
 */
public class DataSyncronize implements Runnable {

	private final Context context;
	private final Calendar lastUpdate;
	private final Handler handler;

	public DataSyncronize(Context context, Calendar lastUpdate, Handler handler) {
		// The application context, so a queued task keeps no Activity alive.
		this.context = context.getApplicationContext();
		this.lastUpdate = lastUpdate;
		this.handler = handler;
	}

	@Override
	public void run() {
		try {
			// 0 reads every row the provider has.
			long from = lastUpdate == null ? 0 : lastUpdate.getTimeInMillis();
			List<StepLog> stepLogs = new ArrayList<StepLog>();
			Cursor c = query(PedometerHourlyColumns.CONTENT_URI, new String[]{PedometerHourlyColumns.DATE,
					PedometerHourlyColumns.STEPNUMBER, PedometerHourlyColumns.CALOLIE}, from);
			while (c.moveToNext()) {
				StepLog log = new StepLog();
				// Provider dates are milliseconds, while the step log stores seconds.
				log.log_date = (int) (c.getLong(0) / 1000);
				log.log_step = c.getInt(1);
				log.log_cal = c.getInt(2);
				stepLogs.add(log);
			}
			c.close();
			// Rows with the same date are replaced, so hours read again simply overwrite.
			DBUtil.updateStepLog(context, stepLogs);

			// a day's row is written after the day ends, so it is read from the start of that day
			Calendar day = Calendar.getInstance();
			day.setTimeInMillis(from);
			day.set(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
			day.set(Calendar.MILLISECOND, 0);
			List<FatAndActivityLog> fatLogs = new ArrayList<FatAndActivityLog>();
			// With no last update, daily rows are read from 0, like the hourly ones.
			c = query(PedometerDailyColumns.CONTENT_URI, new String[]{PedometerDailyColumns.DATE,
					PedometerDailyColumns.FATCOMBUSTION, PedometerDailyColumns.ACTIVEMASS}, lastUpdate == null ? 0 : day.getTimeInMillis());
			while (c.moveToNext()) {
				FatAndActivityLog log = new FatAndActivityLog();
				log.log_date = (int) (c.getLong(0) / 1000);
				log.log_fatcombution = c.getInt(1);
				log.log_activity = c.getDouble(2);
				log.full_flag = true;
				fatLogs.add(log);
			}
			c.close();
			DBUtil.updateFatAndActivityLog(context, fatLogs);
		} finally {
			// Sent even when a query or write throws, so the waiting side is always messaged.
			// Message 0 does not tell success from failure.
			handler.sendEmptyMessage(0);
		}
	}

	private Cursor query(Uri uri, String[] columns, long from) {
		ContentResolver cr = context.getContentResolver();
		// The selection and ordering use the column name "date" literally. Rows are returned
		// oldest first.
		return cr.query(uri, columns, "date >= ?", new String[]{String.valueOf(from)}, "date ASC");
	}
}
