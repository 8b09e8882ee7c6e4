/*
 * Process-wide crash hook that writes each uncaught throwable's full stack trace to the error log
 * through DebugLog. It then passes the crash on to whichever handler init captured.
 */
package com.chinamobile.mcloudtv.common;

import android.content.Context;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

public class CustomExceptionHandler implements Thread.UncaughtExceptionHandler {
	private Thread.UncaughtExceptionHandler mUncaughtExceptionHandler;
	private static CustomExceptionHandler instance = new CustomExceptionHandler();

	private CustomExceptionHandler() {
	}

	public static CustomExceptionHandler getInstance() {
		return instance;
	}

	public void init(Context context) {
		// This captures whatever handler is the default at the moment init is called. Without
		// init, the field stays null and the crash is only logged.
		mUncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		ex.printStackTrace();
		DebugLog.saveErrorLog(getErrorInfo(ex));
		if (mUncaughtExceptionHandler != null) {
			mUncaughtExceptionHandler.uncaughtException(thread, ex);
		}
	}

	private String getErrorInfo(Throwable ex) {
		Writer writer = new StringWriter();
		PrintWriter pw = new PrintWriter(writer);
		// printStackTrace also writes the "Caused by" chains, so the saved text includes nested
		// causes.
		ex.printStackTrace(pw);
		pw.close();
		return writer.toString();
	}
}
