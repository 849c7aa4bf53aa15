/*
 * Thin wrappers over android.util.Log that tag each message with the class's simple name, plus a
 * timer that logs elapsed milliseconds.
 */
package org.weltalor.util;

import android.util.Log;

public class Logger {
	public static void info(String tag, String message) { Log.i(tag, message); }
	public static void info(Class<?> c, String message) { Log.i(c.getSimpleName(), message); }
	public static void error(String tag, String message) { Log.e(tag, message); }
	public static void error(Class<?> c, String message) { Log.e(c.getSimpleName(), message); }
	public static void debug(Class<?> c, String message) { Log.d(c.getSimpleName(), message); }

	public static void except(Class<?> c, Throwable t) {
		Log.e(c.getSimpleName(), t.toString(), t);
	}

	/** Returns the start time for logTimeMeasurement. */
	public static long startTimeMeasurement() {
		return System.currentTimeMillis();
	}

	public static void logTimeMeasurement(long start, Class<?> c, String what) {
		// With a start taken by startTimeMeasurement 35 ms earlier and what "parse", this logs
		// "parse: 35 ms" at debug level.
		Log.d(c.getSimpleName(), what + ": " + (System.currentTimeMillis() - start) + " ms");
	}
}
