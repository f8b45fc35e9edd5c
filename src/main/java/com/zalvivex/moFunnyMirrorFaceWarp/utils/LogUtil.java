/*
 * Wraps Log.e behind the generated BuildConfig.DEBUG flag, so release builds drop every message.
 */
package com.zalvivex.moFunnyMirrorFaceWarp.utils;

import android.util.Log;

import com.zalvivex.moFunnyMirrorFaceWarp.BuildConfig;

/**
 * Logs only in debug builds.
 */
public class LogUtil {
	public static void e(String tag, String msg) {
		if (BuildConfig.DEBUG) {
			Log.e(tag, msg);
		}
	}
}
