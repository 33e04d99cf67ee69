package com.dalritra.sdk.upay_inland.base.core.log;

import android.content.Context;

import com.dalritra.sdk.upay_inland.base.upaytopcore.LogHelper;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Catches the game's crashes: writes each one to the SDK's log file, then hands it on to the
 * handler that was there before.
 */
public class USDKCrashHandler implements Thread.UncaughtExceptionHandler {

	private static final USDKCrashHandler instance = new USDKCrashHandler();
	private Thread.UncaughtExceptionHandler previous;

	private USDKCrashHandler() {
	}

	public static USDKCrashHandler getInstance() {
		return instance;
	}

	public void init(Context context) {
		// A second init must not make this its own previous handler, which would make every crash
		// call itself forever.
		if (Thread.getDefaultUncaughtExceptionHandler() != this) {
			previous = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		StringWriter trace = new StringWriter();
		ex.printStackTrace(new PrintWriter(trace));
		LogHelper.outLogToFile("crash in " + thread.getName() + ": " + trace);
		// With no previous handler nothing runs after the log line.
		if (previous != null) {
			previous.uncaughtException(thread, ex);
		}
	}
}
