package com.chinamobile.mcloudtv.common;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Wraps android.util.Log. Console output is gated by mLoggingEnabled. The overloads taking
 * needWriteLog also append to a log file, and that file write ignores the flag.
 */
public final class DebugLog {
	private static String filename = "applog";
	
	private DebugLog() {
	}

	/**
	 * Send a VERBOSE log message.
	 *
	 * @param tag
	 *            Used to identify the source of a log message. It usually
	 *            identifies the class or activity where the log call occurs.
	 * @param msg
	 *            The message you would like logged.
	 */
	public static int v(String tag, String msg) {
		int result = 0;
		if (mLoggingEnabled) {
			result = Log.v(tag, msg);
		}
		return result;
	}

	/**
	 * The file entry is written before the console call, so it is kept even when console logging
	 * is off.
	 */
	public static int v(String tag, String msg, boolean needWriteLog) {
		if (needWriteLog) {
			createLog(tag + "-level-v:", msg, "");
		}
		return v(tag, msg);
	}

	/**
	 * Send a VERBOSE log message.
	 *
	 * @param tag
	 *            Used to identify the source of a log message. It usually
	 *            identifies the class or activity where the log call occurs.
	 * @param msg
	 *            The message you would like logged.
	 * @param tr
	 *            An exception to log
	 */
	public static int v(String tag, String msg, Throwable tr) {
		int result = 0;
		if (mLoggingEnabled) {
			result = Log.v(tag, msg, tr);
		}
		return result;
	}

	public static int v(String tag, String msg, Throwable tr,
			boolean needWriteLog) {
		if (needWriteLog) {
			createLog(tag + "-level-v:", msg + " \n" + getStackTraceString(tr), "");
		}
		return v(tag, msg, tr);
	}

	/**
	 * Send a DEBUG log message.
	 *
	 * @param tag
	 *            Used to identify the source of a log message. It usually
	 *            identifies the class or activity where the log call occurs.
	 * @param msg
	 *            The message you would like logged.
	 */
	public static int d(String tag, String msg) {
		int result = 0;
		if (mLoggingEnabled) {
			result = Log.d(tag, msg);
		}
		return result;
	}

	public static int d(String tag, String msg, boolean needWriteLog) {
		if (needWriteLog) {
			createLog(tag + "-level-d:", msg, "");
		}
		return d(tag, msg);
	}

	/**
	 * Send a DEBUG log message.
	 *
	 * @param tag
	 *            Used to identify the source of a log message. It usually
	 *            identifies the class or activity where the log call occurs.
	 * @param msg
	 *            The message you would like logged.
	 * @param tr
	 *            An exception to log
	 */
	public static int d(String tag, String msg, Throwable tr) {
		int result = 0;
		if (mLoggingEnabled) {
			result = Log.d(tag, msg, tr);
		}
		return result;
	}

	public static int d(String tag, String msg, Throwable tr,
			boolean needWriteLog) {
		if (needWriteLog) {
			createLog(tag + "-level-d", msg + " \n:" + getStackTraceString(tr), "");
		}
		return d(tag, msg, tr);
	}

	/**
	 * Send an INFO log message.
	 *
	 * @param tag
	 *            Used to identify the source of a log message. It usually
	 *            identifies the class or activity where the log call occurs.
	 * @param msg
	 *            The message you would like logged.
	 */
	public static int i(String tag, String msg) {
		int result = 0;
		if (mLoggingEnabled) {
			result = Log.i(tag, msg);
		}
		return result;
	}

	public static int i(String tag, String msg, boolean needWriteLog) {
		if (needWriteLog) {
			createLog(tag + "-level-i:", msg, "");
		}
		return i(tag, msg);
	}

	/**
	 * Send a INFO log message.
	 *
	 * @param tag
	 *            Used to identify the source of a log message. It usually
	 *            identifies the class or activity where the log call occurs.
	 * @param msg
	 *            The message you would like logged.
	 * @param tr
	 *            An exception to log
	 */
	public static int i(String tag, String msg, Throwable tr) {
		int result = 0;
		if (mLoggingEnabled) {
			result = Log.i(tag, msg, tr);
		}
		return result;
	}

	public static int i(String tag, String msg, Throwable tr,
			boolean needWriteLog) {
		if (needWriteLog) {
			createLog(tag + "-level-i", msg + " \n:" + getStackTraceString(tr), "");
		}
		return i(tag, msg, tr);
	}

	/**
	 * Send an WARN log message.
	 *
	 * @param tag
	 *            Used to identify the source of a log message. It usually
	 *            identifies the class or activity where the log call occurs.
	 * @param msg
	 *            The message you would like logged.
	 */
	public static int w(String tag, String msg) {
		int result = 0;
		if (mLoggingEnabled) {
			result = Log.w(tag, msg);
		}
		return result;
	}

	public static int w(String tag, String msg, boolean needWriteLog) {
		if (needWriteLog) {
			createLog(tag + "-level-w:", msg, "");
		}
		return w(tag, msg);
	}

	/**
	 * Send a WARN log message.
	 *
	 * @param tag
	 *            Used to identify the source of a log message. It usually
	 *            identifies the class or activity where the log call occurs.
	 * @param msg
	 *            The message you would like logged.
	 * @param tr
	 *            An exception to log
	 */
	public static int w(String tag, String msg, Throwable tr) {
		int result = 0;
		if (mLoggingEnabled) {
			result = Log.w(tag, msg, tr);
		}
		return result;
	}

	public static int w(String tag, String msg, Throwable tr,
			boolean needWriteLog) {
		if (needWriteLog) {
			createLog(tag + "-level-w:", msg + " \n:" + getStackTraceString(tr), "");
		}
		return w(tag, msg, tr);
	}

	/*
	 * Send a WARN log message and log the exception.
	 * 
	 * @param tag Used to identify the source of a log message. It usually
	 * identifies the class or activity where the log call occurs.
	 * 
	 * @param tr An exception to log
	 */
	public static int w(String tag, Throwable tr) {
		int result = 0;
		if (mLoggingEnabled) {
			result = Log.w(tag, tr);
		}
		return result;
	}

	public static int w(String tag, Throwable tr, boolean needWriteLog) {
		if (needWriteLog) {
			createLog(tag + "-level-w:", getStackTraceString(tr), "");
		}
		return w(tag, tr);
	}

	/**
	 * Send an ERROR log message.
	 *
	 * @param tag
	 *            Used to identify the source of a log message. It usually
	 *            identifies the class or activity where the log call occurs.
	 * @param msg
	 *            The message you would like logged.
	 */
	public static int e(String tag, String msg) {
		int result = 0;
		if (mLoggingEnabled) {
			result = Log.e(tag, msg);
		}
		return result;
	}

	public static int e(String tag, String msg, boolean needWriteLog) {
		// Only this overload replaces a null message, and the replacement reaches both the file
		// and the console.
		if (msg == null) {
			msg = "Has Exception : ";
		}
		if (needWriteLog) {
			createLog(tag + "-level-e:", msg, "");
		}
		return e(tag, msg);
	}

	/**
	 * Send a ERROR log message.
	 *
	 * @param tag
	 *            Used to identify the source of a log message. It usually
	 *            identifies the class or activity where the log call occurs.
	 * @param msg
	 *            The message you would like logged.
	 * @param tr
	 *            An exception to log
	 */
	public static int e(String tag, String msg, Throwable tr) {
		int result = 0;
		if (mLoggingEnabled) {
			result = Log.e(tag, msg, tr);
		}
		return result;
	}

	public static int e(String tag, String msg, Throwable tr,
			boolean needWriteLog) {
		if (needWriteLog) {
			createLog(tag + "-level-e:", msg + " \n:" + getStackTraceString(tr), "");
		}
		return e(tag, msg, tr);
	}

	/**
	 * Defaults to true, so console logging is on until setDebugLogging(false) is called.
	 */
	private static boolean mLoggingEnabled = true;

	public static void setDebugLogging(boolean enabled) {
		mLoggingEnabled = enabled;
	}

	public static boolean getDebugLoggin() {
		return mLoggingEnabled;
	}

	/**
	 * Uses a separate file named "error" instead of the default "applog".
	 */
	public static void saveErrorLog(String errors) {
		createLog("error", errors, "error");
	}

	/**
	 * The first argument is written as the entry's tag, and the entry always goes to the default
	 * file. e must not be null.
	 */
	public static void createLog(String fileName, String tag, Exception e) {
		StringBuilder sb = new StringBuilder();
		if (tag != null) {
			sb.append(tag + " \r\n");
		}
		StackTraceElement[] ele = e.getStackTrace();
		for (int i = 0; i < ele.length; i++) {
			sb.append(ele[i] + " \r\n");
		}
		createLog(fileName, sb.toString(), "");
	}

	/**
	 * 添加 同步锁，避免多部件调用时 冲突
	 */
	public synchronized static void createLog(String tag, String logmessage,String fileName) {
		if ("".equals(fileName)) {
			fileName = null;
		}
		if (FileUtil.isExistSDCard()) {
			createLogtoSDCard(tag, logmessage, fileName);
		} else {
			createLogtoPhone(tag, logmessage, fileName);
		}
	}

	/**
	 * Unlike the SD card variant, the tag is not written here, and text is encoded with the
	 * platform default charset.
	 */
	public static void createLogtoPhone(String tag, String logmessage,String fileName) {
		if (fileName == null) {
			fileName = filename;
		}
		try {

			String str = "/data/data/com.mm.zebra/applog";
			String dd = getDate(1);
			// One directory per day, named log_ plus yyyyMMdd, so each day's entries go to a new
			// file.
			String strDir = str + "/log_" + dd;
			File saveFile = new File(strDir);
			if (!saveFile.exists()) {
				saveFile.mkdirs();
			}

			File file = new File(saveFile, fileName);
			if (!file.exists()) {
				file.createNewFile();
			}

			String date = getDate(0);
			StringBuffer buffer = new StringBuffer();
			buffer.append("[" + date + "] " + "Pid:" + android.os.Process.myPid() + " Tid:"
					+ android.os.Process.myTid() + " \r\n");
			buffer.append(logmessage + " \r\n");
			String message = buffer.toString();
			// true opens the file in append mode, keeping earlier entries.
			FileOutputStream os = new FileOutputStream(file, true);
			try {
				os.write(message.getBytes());
			} finally {
				os.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void createLogtoSDCard(String tag, String logmessage,
			String fileName) {
		if (fileName == null) {
			fileName = filename;
		}
		try {
			File sdCardDir = Environment.getExternalStorageDirectory();
			String d1 = getDate(1);
			// One directory per day under external storage, named with yyyyMMdd.
			File saveFile = new File(sdCardDir, "MCloud/log/" + d1);
			if (!saveFile.exists()) {
				saveFile.mkdirs();
			}

			File file = new File(saveFile, fileName);
			if (!file.exists()) {
				file.createNewFile();
			}
			String date = getDate(0);
			StringBuffer buffer = new StringBuffer();
			buffer.append(tag + "\r\n");
			buffer.append("[" + date + "] " + "Pid:" + android.os.Process.myPid() + " Tid:"
					+ android.os.Process.myTid() + " ");
			buffer.append(logmessage + " \r\n");
			String message = buffer.toString();
			FileOutputStream os = new FileOutputStream(file, true);
			try {
				// Encoded explicitly as UTF-8, unlike the phone variant.
				os.write(message.getBytes("utf-8"));
			} finally {
				os.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 1 gives the day stamp used for directory names. Any other value gives the full timestamp
	 * with milliseconds used in entry headers.
	 */
	public static String getDate(int i) {
		Date date = new Date();

		SimpleDateFormat dateFormat = null;
		if (i == 1) {
			dateFormat = new SimpleDateFormat("yyyyMMdd");
		} else {
			dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");
		}
		return dateFormat.format(date);
	}


    /**
     * Returns a string that represents the stack frames of the {@link Throwable}.
     */
    public static String getStackTraceString (Throwable tr) {
        if (tr == null) {
            return "";
        }

        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        tr.printStackTrace(pw);
        return sw.toString();
    }

    /**
     * Produces the same text as getStackTraceString, and also returns "" for null.
     */
    public static String getErrorInfo(Throwable throwable) {
		if (throwable != null) {
			Writer writer = new StringWriter();
			PrintWriter pw = new PrintWriter(writer);
			throwable.printStackTrace(pw);
			pw.close();
			return writer.toString();
		} else {
			return "";
		}

	}

}
