/*
 * Installs itself as the JVM-wide uncaught-exception handler when constructed and keeps the
 * handler it replaced. On a crash it writes one report to a fixed file in the app's private files
 * folder, overwriting any earlier report. The report holds the time, thread, app version, device
 * and stack trace. It then passes the exception on. send() later reads that file back and offers
 * it through a mail chooser.
 */
package com.evnenor.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.evnenor.easylibrary.R;
import com.evnenor.easylibrary.activity.ELApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Date;

/**
 * Saves the report of an uncaught exception to a file, then hands the exception on to the handler
 * that was installed before. send() mails the saved report.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
	private static final String REPORT_NAME = "crash_report.txt";
	private final Context mContext;
	private final Thread.UncaughtExceptionHandler mDefaultHandler;

	public CrashHandler(Context context) {
		mContext = context;
		// Must be read before the next line installs this handler; in the other order the saved
		// handler would be this object and a crash would recurse.
		mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		pw.println(new Date() + " " + thread.getName());
		pw.println("version: " + ELApplication.getInstance().getVersionName() + " ("
				+ ELApplication.getInstance().getVersionCode() + ")");
		pw.println("device: " + Build.MODEL + ", Android " + Build.VERSION.RELEASE);
		ex.printStackTrace(pw);
		pw.close();
		// A failed write is only printed; the exception is still passed on below.
		try {
			FileOutputStream out = new FileOutputStream(getReportFile(mContext));
			out.write(sw.toString().getBytes("utf-8"));
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}

	static File getReportFile(Context context) {
		return new File(context.getFilesDir(), REPORT_NAME);
	}

	/**
	 * Opens the mail chooser with the saved report; does nothing when there is none.
	 */
	public static void send(Context context) {
		File report = getReportFile(context);
		if (!report.exists()) {
			return;
		}
		// The array is sized from the file length. The loop repeats because one read may return
		// fewer bytes, and it stops early at end of file, so only the bytes actually read become
		// text.
		byte[] data = new byte[(int) report.length()];
		try {
			FileInputStream in = new FileInputStream(report);
			int read = 0;
			while (read < data.length) {
				int n = in.read(data, read, data.length - read);
				if (n == -1) {
					break;
				}
				read += n;
			}
			in.close();
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("message/rfc822");
			intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_carsh_error));
			intent.putExtra(Intent.EXTRA_TEXT, new String(data, 0, read, "utf-8"));
			Intent chooser = Intent.createChooser(intent, context.getString(R.string.report_by_mail));
			// Needed to start an activity from a context that is not an activity, such as the
			// application.
			chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(chooser);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
