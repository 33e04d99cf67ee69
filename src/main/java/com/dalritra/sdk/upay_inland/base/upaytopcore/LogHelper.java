/*
 * Prints messages to standard output with a "USDK" prefix, and can append lines to per-day log
 * files under the app path. The out method prints only while UPayGameSDK.isDebug is true, and
 * outLogAll always prints. outLogToFile writes to appPath/Log/yyyy-MM-dd/startTime.txt. Before
 * each write it prunes day entries older than seven days, but only when the Log directory holds
 * more than seven entries.
 */
package com.dalritra.sdk.upay_inland.base.upaytopcore;

import android.text.TextUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class LogHelper {

	private static final String LOG_TAG = "USDK";
	private static final boolean LOG_OUT_FILE = false;
	private static final boolean LOG_LOAD_SERVICE = false;

	/**
	 * Set on the first file write of the process and kept after that, so each day's folder gets a
	 * file with the same name for the rest of the process.
	 */
	private static String logStartTime;

	public static void out(Object tag, Object msg) {

		if (UPayGameSDK.isDebug) {
			// Prefix, tag and message are joined with no separator: tag "A>" and msg 5 print
			// "USDKA>5".
			System.out.println(LOG_TAG + tag + msg);
		}
	}
	
	public static void outLogAll(Object tag, Object msg) {
		System.out.println(LOG_TAG + tag + msg);
	}

	public static void outLogToFile(String outData) {
		BufferedWriter out = null;

		try {
			Date date = new Date();
			SimpleDateFormat sipleDateformat = new SimpleDateFormat(
					"yyyy-MM-dd", Locale.getDefault());
			String logName = sipleDateformat.format(date);
			String appPath = FileHelper.getAppPath();
			// A null or empty app path skips file logging silently.
			if (TextUtils.isEmpty(appPath)) {
				return;
			}
			appPath += File.separator + "Log";
			// Pruning runs on every write, before the day folder is created, so today's folder is
			// never old enough to qualify.
			deleteLog(appPath);
			File file = new File(appPath, logName);
			if (!file.exists()) {
				// mkdirs also creates the Log parent when it is absent.
				file.mkdirs();
			}
			SimpleDateFormat sDateFormat = new SimpleDateFormat(
					"MM-dd HH:mm:ss", Locale.getDefault());
			if (TextUtils.isEmpty(logStartTime)) {
				logStartTime = sDateFormat.format(date);
			}
			String outFile = file.getAbsolutePath()
					+ File.separator + logStartTime + ".txt";
			// The true flag opens in append mode, so the writes of one process pile up in the same
			// file.
			out = new BufferedWriter(new FileWriter(outFile, true));
			out.write(LOG_TAG + sDateFormat.format(date) + "========>" + outData
					+ "\n");
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

	}

	private static void deleteLog(String deleteDir) {

		// getLogFiles returns null when the directory is missing and an empty list when it has
		// seven or fewer entries. In both cases nothing is deleted.
		List<File> listFile = getLogFiles(deleteDir);
		long currentTime = System.currentTimeMillis();

		if (listFile != null && listFile.size() >= 0) {

			// delete logs in deleteDir if log has saved more
			// than 7 days;
			for (File lFile : listFile) {

				long ageSeconds = (currentTime - lFile.lastModified()) / 1000;

				// 604800 seconds, which is seven days, measured from the entry's last-modified
				// time.
				if (ageSeconds > (7 * 24 * 60 * 60)) {
					// A day folder is deleted only once the log files in it are gone.
					File[] logs = lFile.listFiles();
					for (int i = 0; logs != null && i < logs.length; i++) {
						logs[i].delete();
					}
					lFile.delete();
				}
			}
		}
	}

	/**
	 * With files.length at 7 or less, the empty list created below is returned, so old folders
	 * survive until an eighth entry appears.
	 */
	private static List<File> getLogFiles(String sortDir) {

		List<File> listFile = null;
		try {
			File file = new File(sortDir);

			if (!file.exists()) {
				return listFile;
			}

			listFile = new ArrayList<File>();
			File[] files = file.listFiles();
			// only when more than 7 files exist, list them sorted by lastmodified;
			if (files != null && files.length > 7) {
				// Sorted oldest first. The caller checks the age of every entry, so the order does
				// not change which ones are removed.
				Arrays.sort(files, new CompratorByLastModified());
				listFile = Arrays.asList(files);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return listFile;
	}
	static class CompratorByLastModified implements Comparator<File> {

		@Override
		public int compare(File f1, File f2) {
			// The sign of the long difference is mapped to -1, 0 or 1, because casting the raw
			// difference to int could overflow and flip the sign.
			long diff = f1.lastModified() - f2.lastModified();
			if (diff > 0) {
				return 1;
			} else if (diff == 0) {
				return 0;
			} else {
				return -1;
			}
		}
	}
}
