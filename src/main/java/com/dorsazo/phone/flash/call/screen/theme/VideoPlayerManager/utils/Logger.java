/*
 * Wraps android.util.Log so that every message, at each level, starts with the calling thread's
 * id. Each method returns whatever the matching Log call returns.
 */
package com.dorsazo.phone.flash.call.screen.theme.VideoPlayerManager.utils;

import android.util.Log;

public class Logger {
	public static int err(String tag, String msg) {
		return Log.e(tag, attachThreadId(msg));
	}

	public static int err(String tag, String msg, Throwable tr) {
		return Log.e(tag, attachThreadId(msg), tr);
	}

	public static int w(String tag, String msg) {
		return Log.w(tag, attachThreadId(msg));
	}

	public static int inf(String tag, String msg) {
		return Log.i(tag, attachThreadId(msg));
	}

	public static int d(String tag, String msg) {
		return Log.d(tag, attachThreadId(msg));
	}

	public static int v(String tag, String msg) {
		return Log.v(tag, attachThreadId(msg));
	}

	/**
	 * For example, "start" logged on thread 12 becomes "12 start".
	 */
	private static String attachThreadId(String msg) {
		return Thread.currentThread().getId() + " " + msg;
	}
}
