/*
 * Records uncaught exceptions. init places the single instance in front of the thread default
 * handler. Each crash then writes its stack trace to a file named by time, before the earlier
 * handler runs.
 */
package com.ALLEVEX.identity.Utils;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/* 崩溃日志收集：未捕获的异常写入 Constants.LOG_DIR 下的日志文件 */
public class LogCollection implements Thread.UncaughtExceptionHandler {

	private static LogCollection instance;
	private Thread.UncaughtExceptionHandler defaultHandler;

	public static synchronized LogCollection getInstance() {
		if (instance == null)
			instance = new LogCollection();
		return instance;
	}

	public void init(Context appContext) {
		// The null check makes repeated init calls harmless; otherwise the instance could store
		// itself as the earlier handler and call itself without end.
		if (defaultHandler == null) {
			defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		try {
			File dir = new File(Constants.LOG_DIR);
			dir.mkdirs();
			String time = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.CHINA).format(new Date());
			// One file is written per crash, named from the time down to the second.
			PrintWriter writer = new PrintWriter(new FileWriter(new File(dir, "crash-" + time + ".log")));
			ex.printStackTrace(writer);
			writer.close();
		} catch (Exception e) {
			Log.e("LogCollection", "cannot write the log", e);
		}
		// Passing the exception on keeps the platform's normal crash handling after the log is
		// written.
		if (defaultHandler != null)
			defaultHandler.uncaughtException(thread, ex);
	}
}
