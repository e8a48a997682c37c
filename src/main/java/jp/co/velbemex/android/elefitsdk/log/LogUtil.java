package jp.co.velbemex.android.elefitsdk.log;

import android.util.Log;

import java.util.Calendar;

public class LogUtil {
	// TAG
	private static final String TAG = "LogUtil";
	
	// Logs are written only when isDebug is true
	private static final boolean isDebug = false;
	
	public static void start() {
		// isDebug is a compile-time false, so every method returns before building any string or
		// stack trace.
		if (!isDebug) return;
		
		// Index 1 of a fresh exception's trace is the method that called start.
		final String methodName = new Exception().getStackTrace()[1].getMethodName();
		
		final String start = "start ";
		Log.v(TAG, start + getMetaInfo() + methodName);
	}
	
	public static void end() {
		if (!isDebug) return;

		// Calling the overload adds a frame, so the method name it reads at index 1 is "end", not
		// the caller's.
		end("");	
	}
	
	public static void end(final String msg) {
		if (!isDebug) return;
		
		final String methodName = new Exception().getStackTrace()[1].getMethodName();
		
		final String end = "end ";
		String str = end +  methodName;
		// msg must not be null; equals would throw.
		if(!msg.equals("")){
			str += msg;
		}
		// "end " appears twice: once here and once at the start of str.
		Log.v(TAG, end + getMetaInfo() + str);	
	}
	
	public static void v() {
		if (!isDebug) return;
		
		v("");
	}

	public static void v(final String str) {
		if (!isDebug) return;
		
		Log.v(TAG,  getMetaInfo() + str);
	}
	
	public static void d() {
		if (!isDebug) return;
		
		d("");
	}

	public static void d(final String str) {
		if (!isDebug) return;
		
		Log.d(TAG,  getMetaInfo() + str);
	}
	
	public static void d(final byte[] data) {
		if (!isDebug) return;
		
		d(readByteData(data));
	}
	
	public static void d(Calendar cal) {
		if (!isDebug) return;
		
		d(convertCalendar(cal));
	}
	
	public static void i() {
		if (!isDebug) return;
		
		i("");
	}

	public static void i(final String str) {
		if (!isDebug) return;
		
		Log.i(TAG,  getMetaInfo() + str);
	}
	
	public static void w(final String msg) {
		if (!isDebug) return;
		
		Log.w(TAG, null2str(msg));
		// A new Exception is created only to log the current call stack.
		printThrowable(new Exception());
	}
	
	public static void w(final String msg, final Throwable tr) {
		if (!isDebug) return;
		
		Log.w(TAG, null2str(msg));
		printThrowable(tr);
	}
	
	public static void e(final String msg) {
		if (!isDebug) return;
		
		Log.e(TAG, null2str(msg));
		printThrowable(new Exception());
	}
	
	public static void e(final String msg, final Throwable tr) {
		if (!isDebug) return;
		
		Log.e(TAG, null2str(msg));
		printThrowable(tr);
	}
	
	public static void e(final Throwable tr) {
		if (!isDebug) return;
		
		Log.e(TAG, "");
		printThrowable(tr);
	}
	

	
	private static String null2str(final String str) {
		return str == null ? "(null)" : str;
	}
	
	private static void printThrowable(final Throwable tr) {
		for (StackTraceElement element : tr.getStackTrace()) {
			// Each frame is prefixed with its own class, method and line.
			if (isDebug) Log.e(TAG, getMetaInfo(element) + element.toString());
		}
	}
	
	
	private static String getMetaInfo() {
		// index 4 is the caller of the public LogUtil method
		final StackTraceElement st = Thread.currentThread().getStackTrace()[4];
		return getMetaInfo(st);
	}
	
	public static String getMetaInfo(final StackTraceElement st) {
		final String name = st.getClassName();
		// Keeps the simple class name, for example "a.b.Foo" becomes "Foo"; a name with no dot
		// stays whole.
		final String className = name.substring(name.lastIndexOf(".") + 1);
		final String methodName = st.getMethodName();
		final int println = st.getLineNumber();

		final String ret = "[" + className + "#" + methodName + ":" + println + "] ";
		
		return ret;
	}
	
	/***
	 * Converts a Calendar to a string
	 * @param data calendar
	 */
	static public String convertCalendar(Calendar data){
		String ret = "";
		// null gives an empty string instead of throwing.
		if(data == null){
			return ret;
		}else{
			StringBuffer sb = new StringBuffer();
			sb.append("Year: ");
			sb.append(data.get(Calendar.YEAR));
			sb.append(" ,Month: ");  // Calendar months start at 0
			sb.append(data.get(Calendar.MONTH) + 1 );
			sb.append(" ,Day: ");
			sb.append(data.get(Calendar.DAY_OF_MONTH));
			sb.append(" ,Hour: ");
			sb.append(data.get(Calendar.HOUR_OF_DAY));
			sb.append(" ,Min: ");
			sb.append(data.get(Calendar.MINUTE));
			sb.append(" ,Sec: ");
			sb.append(data.get(Calendar.SECOND));
			return sb.toString();
		}
	}
	
	/***
	 * Formats byte data as hex and decimal lines
	 * @param byteData byte data
	 * @return formatted string
	 */
	public static String readByteData(final byte [] byteData){
		StringBuilder sb = new StringBuilder();
		
		final int byteLength = byteData.length;
		for(int i=0; i != byteLength; i++){
			// & 0xFF turns signed bytes into 0–255, so (byte)-1 prints as "FF" on the hex line and
			// "255" on the decimal line.
			sb.append(String.format("%02X ",byteData[i] & 0xFF ));
		}
		sb.append("\n");

		// The second line lists the same bytes in decimal, in the same order as the hex line.
		for(int i=0; i != byteLength; i++){
			sb.append(String.format("%2d ", byteData[i] & 0xFF));
		}
		
		return sb.toString();
	}
}
