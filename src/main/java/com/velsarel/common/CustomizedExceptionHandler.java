package com.velsarel.common;

import android.util.Log;

/** Logs an uncaught exception, then hands it on to the handler that was in place before. */
public class CustomizedExceptionHandler implements Thread.UncaughtExceptionHandler {
	final Thread.UncaughtExceptionHandler previous;

	public CustomizedExceptionHandler() {
		previous = Thread.getDefaultUncaughtExceptionHandler();
	}

	@Override
	public void uncaughtException(Thread thread, Throwable error) {
		Log.e("CustomizedExceptionHandler", "Uncaught exception in " + thread.getName(), error);
		if (previous != null)
			previous.uncaughtException(thread, error);
	}
}
