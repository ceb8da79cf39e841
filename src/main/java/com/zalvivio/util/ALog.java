/*
 * Thin wrappers over android.util.Log that log every message under one fixed tag, turning any
 * object into text by concatenation, so null prints as "null".
 */
package com.zalvivio.util;

import android.util.Log;

public class ALog {
	public static void w(Object log, Object... args) {
		Log.w("babycare", String.format("" + log, args));
	}

	public static void i(Object log) {
		Log.i("babycare", "" + log);
	}

	public static void w(Object log) {
		Log.w("babycare", "" + log);
	}

	public static void e(Object log) {
		Log.e("babycare", "" + log);
	}

	public static void e(Exception e) {
		Log.e("babycare", e.getMessage(), e);
	}

}
