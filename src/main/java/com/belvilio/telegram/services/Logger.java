package com.belvilio.telegram.services;

import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Static wrapper around android.util.Log. It prefixes each message with its caller as
 * "[Class:method:line]: " and can also append the message to a file.
 */
public final class Logger {
	
	/**
	 * Checked on every call. When false, every method returns 0 and neither logcat nor the file is
	 * written.
	 */
	private static boolean fLoggingOn = true;
	private static boolean fWriteToFile = false;
	/**
	 * Relative path, read again on each file write, so setFilename takes effect from the next
	 * message.
	 */
	private static String strFilename = "sdcard/logger" +".log";

	/**
	 * Set whether logging is turned on.
	 * @param onOff turn logging on (true) and off (false)
	 */
	public static void setLogging(boolean onOff) {
		fLoggingOn = onOff;
	}
	
	/**
	 * Set name of logfile
	 * @param filename
	 */
	public static void setFilename(String filename) {
		strFilename = filename;
	}

	/**
	 * Set whether messages are written to a logfile.
	 * @param writeOption log messages to file
	 */	
	public static void setWriteToFile(boolean writeOption) {
		fWriteToFile = writeOption;
	}
	/**
	 * Sends a verbose log message,
	 * see {@link android.util.Log#v(String, String)}.
	 * @param TAG Used to identify the source of a log message. It usually identifies the class or activity where the log call occurs.
	 * @param msg The message you would like logged.
	 */
	public static int v(String TAG, String msg) {
		// Returns Log's result when logging is on and 0 when it is off; the other overloads follow
		// the same rule.
		if(fLoggingOn) {
			msg = getLocation() + msg;
			int ret = Log.v(TAG, msg);
			if (fWriteToFile)
				logInFile(Log.VERBOSE, TAG, msg);
			return ret;
		}
		return 0;
	}
	
	/**
	 * Sends a verbose log message,
	 * see {@link android.util.Log#v(String, String, Throwable)}.
	 * @param TAG Used to identify the source of a log message. It usually identifies the class or activity where the log call occurs.
	 * @param msg The message you would like logged.
	 * @param tr An exception to log.
	 */
	public static int v(String TAG, String msg, Throwable tr) {
		if(fLoggingOn) {
			msg = getLocation() + msg;
			int ret = Log.v(TAG, msg, tr);
			// The file gets only the message; the Throwable goes to logcat alone.
			if (fWriteToFile)
				logInFile(Log.VERBOSE, TAG, msg);
			return ret;
		}
		return 0;
	}
	
	/**
	 * Sends a debug log message
	 * see {@link android.util.Log#d(String, String)}.
	 * @param TAG Used to identify the source of a log message. It usually identifies the class or activity where the log call occurs.
	 * @param msg The message you would like logged.
	 */	
	public static int d(String TAG, String msg) {
		if(fLoggingOn) {
			msg = getLocation() + msg;
			int ret = Log.d(TAG, msg);
			if (fWriteToFile)
				logInFile(Log.DEBUG, TAG, msg);
			return ret;
		}
		return 0;
	}
	
	/**
	 * Sends a debug log message
	 * see {@link android.util.Log#d(String, String, Throwable)}.
	 * @param TAG Used to identify the source of a log message. It usually identifies the class or activity where the log call occurs.
	 * @param msg The message you would like logged.
	 * @param tr An exception to log.
	 */	
	public static int d(String TAG, String msg, Throwable tr) {
		if(fLoggingOn) {
			msg = getLocation() + msg;
			int ret = Log.d(TAG, msg, tr);
			if (fWriteToFile)
				logInFile(Log.DEBUG, TAG, msg);
			return ret;
		}
		return 0;
	}
	
	/**
	 * Sends a error log message
	 * see {@link android.util.Log#e(String, String)}.
	 * @param TAG Used to identify the source of a log message. It usually identifies the class or activity where the log call occurs.
	 * @param msg The message you would like logged.
	 */	
	public static int e(String TAG, String msg) {
		if(fLoggingOn) {
			msg = getLocation() + msg;
			int ret = Log.e(TAG, msg);
			if (fWriteToFile)
				logInFile(Log.ERROR, TAG, msg);
			return ret;
		}
		return 0;
	}
	
	/**
	 * Sends a error log message
	 * see {@link android.util.Log#e(String, String, Throwable)}.
	 * @param TAG Used to identify the source of a log message. It usually identifies the class or activity where the log call occurs.
	 * @param msg The message you would like logged.
	 * @param tr An exception to log.
	 */	
	public static int e(String TAG, String msg, Throwable tr) {
		if(fLoggingOn) {
			msg = getLocation() + msg;
			int ret = Log.e(TAG, msg, tr);
			if (fWriteToFile)
				logInFile(Log.ERROR, TAG, msg);
			return ret;
		}
		return 0;
	}
	
	/**
	 * Sends an info log message
	 * see {@link android.util.Log#i(String, String)}.
	 * @param TAG Used to identify the source of a log message. It usually identifies the class or activity where the log call occurs.
	 * @param msg The message you would like logged.
	 */
	public static int i(String TAG, String msg) {
		if(fLoggingOn) {
			msg = getLocation() + msg;
			int ret = Log.i(TAG, msg);
			if (fWriteToFile)
				logInFile(Log.INFO, TAG, msg);
			return ret;
		}
		return 0;
	}
	
	/**
	 * Sends an info log message
	 * see {@link android.util.Log#i(String, String, Throwable)}.
	 * @param TAG Used to identify the source of a log message. It usually identifies the class or activity where the log call occurs.
	 * @param msg The message you would like logged.
	 * @param tr An exception to log.
	 */	
	public static int i(String TAG, String msg, Throwable tr) {
		if(fLoggingOn) {
			msg = getLocation() + msg;
			int ret = Log.i(TAG, msg, tr);
			if (fWriteToFile)
				logInFile(Log.INFO, TAG, msg);
			return ret;
		}
		return 0;
	}

	/**
	 * Sends a warning log message
	 * see {@link android.util.Log#w(String, String)}.
	 * @param TAG Used to identify the source of a log message. It usually identifies the class or activity where the log call occurs.
	 * @param msg The message you would like logged 
	 */		
	public static int w(String TAG, String msg) {
		if(fLoggingOn) {
			msg = getLocation() + msg;
			int ret = Log.w(TAG, msg);
			if (fWriteToFile)
				logInFile(Log.WARN, TAG, msg);
			return ret;
		}
		return 0;
	}
	
	/**
	 * Sends a warning log message
	 * see {@link android.util.Log#w(String, String, Throwable)}.
	 * @param TAG Used to identify the source of a log message. It usually identifies the class or activity where the log call occurs.
	 * @param msg The message you would like logged 
	 * @param tr An exception to log.
	 */		
	public static int w(String TAG, String msg, Throwable tr) {
		if(fLoggingOn) {
			msg = getLocation() + msg;
			int ret = Log.w(TAG, msg, tr);
			if (fWriteToFile)
				logInFile(Log.WARN, TAG, msg);
			return ret;
		}
		return 0;
	}
	
	/**
	 * Sends a warning log message
	 * see {@link android.util.Log#w(String, Throwable)}.
	 * @param TAG Used to identify the source of a log message. It usually identifies the class or activity where the log call occurs.
	 * @param tr The exception to log
	 */	
	public static int w(String TAG, Throwable tr) {
		if(fLoggingOn) { 
			// The file line holds only the caller location, without the exception.
			String msg = getLocation();
			int ret = Log.w(TAG, msg, tr);
			if (fWriteToFile)
				logInFile(Log.WARN, TAG, msg);
			return ret;
		}
		return 0;
	}
	
	/**
	 * Opens the file, appends one line and closes it on every call. Returns 1 on success and 0 on
	 * IOException. A debug call writes a line like "3\t<date> (TAG)\t[Caller:run:12]: text", with
	 * the date in the default locale format.
	 */
	public static int logInFile(int prio, String tag, String msg) {
		int ret = 0;
		File logFile = new File(strFilename);
		try {
			// createNewFile throws IOException when the parent directory is missing, and the catch
			// below handles it.
			if (logFile.exists() == false)
		        logFile.createNewFile();
			String dateTime = SimpleDateFormat.getDateTimeInstance().format(Calendar.getInstance().getTimeInMillis());
		    try (BufferedWriter writer = new BufferedWriter(new FileWriter(logFile, true))) {
		        writer.append(prio+"\t"+dateTime+" ("+tag+")\t"+msg+"\n");
		    }
		    ret=1;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	private static String getLocation() {
		final String className = Logger.class.getName();
	
		// Get the stack trace.
		StackTraceElement[] stack = Thread.currentThread().getStackTrace();
		// Skips frames up to the first Logger frame, then past every further Logger frame such as
		// getLocation and the public method. The first frame after them is the caller.
		boolean found = false;
		for (StackTraceElement ste : stack) {
			try {
				
				// startsWith also matches nested classes such as Logger$1.
				if (!found)
					found = ste.getClassName().startsWith(className);
				else {
					if (ste.getClassName().startsWith(className))
						continue;
	
					Class<?> clazz = Class.forName(ste.getClassName());
					return "[" + getClassName(clazz) + ":" + ste.getMethodName() + ":" + ste.getLineNumber() + "]: ";							
				}
			} catch (ClassNotFoundException e) {
				// A frame whose class cannot be loaded is printed and skipped, and the search
				// moves on to the next frame.
				e.printStackTrace();
			}
		}
		// Returned when no non-Logger frame follows a Logger frame.
		return "[]: ";
	} 
	
	/**
	 * Anonymous classes have an empty simple name, so the enclosing class supplies the name. For
	 * example, the Runnable inside StartFragment yields "StartFragment"; null yields "".
	 */
	private static String getClassName(Class<?> clazz) {
		if (clazz != null) {
			if (!TextUtils.isEmpty(clazz.getSimpleName())) {
				return clazz.getSimpleName();
			}
			return getClassName(clazz.getEnclosingClass());
		}
		return "";
	}

	
}
