package com.fendedex.model;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fendedex.sdk.r.R;
import com.google.android.vending.licensing.LicenseChecker;
import com.google.android.vending.licensing.LicenseCheckerCallback;
import com.google.gson.JsonObject;

import java.io.File;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Downloads the game's resource files (the server app info's res_data: a list of files, or one
 * URL) once Google Play's licence check allows it, and shows the progress. A refusal or a failed
 * start offers retry and cancel. The files' paths, or the failure, go to the callback.
 */
final class DownloadDailog {
	static final Logger logger = LoggerFactory.getLogger(DownloadDailog.class);

	final Context context;
	final Handler handler = new Handler(Looper.getMainLooper());
	final Dialog dialog;
	/** The one file of the plain path, when res_data is a URL. */
	final Request request;
	ProgressCallback progressCallback;
	private final ServerAppInfo info;
	private final RecDownloadCallback callback;
	private final TextUtils2 files;
	private final TextView text;
	private final ProgressBar bar;
	private final View retry;
	private final View cancel;
	/**
	 * Volatile because isCancelled reads it from the download's thread while onResult writes it on
	 * the UI thread.
	 */
	private volatile boolean ended;

	DownloadDailog(Activity activity, ServerAppInfo info, RecDownloadCallback callback) {
		this.context = activity;
		this.info = info;
		this.callback = callback;
		// A null res_data counts as an empty list. A leading "[" means a list of files; anything
		// else is one URL.
		String res = info.resData == null ? "[]" : info.resData.trim();
		files = res.startsWith("[") ? new TextUtils2(res) : null;
		// A URL ending in /a/res.zip saves the file as "res.zip".
		request = files == null ? new Request(res, Uri.parse(res).getLastPathSegment()) : null;
		dialog = new Dialog(activity, R.style.dialogTheme);
		// The dialog cannot be cancelled, so only onResult dismisses it.
		dialog.setCancelable(false);
		dialog.setContentView(R.layout.dssdk_download);
		text = (TextView) dialog.findViewById(R.id.download_text);
		bar = (ProgressBar) dialog.findViewById(R.id.download_progress);
		retry = dialog.findViewById(R.id.download_retry);
		cancel = dialog.findViewById(R.id.download_cancel);
		// The retry listener is set once; the cancel listener is replaced on every state change.
		retry.setOnClickListener(new DownloadRetryListener(this));
	}

	void show() {
		dialog.show();
		checkLicense();
	}

	/** Asks Google Play's licence server whether this user may have the files. */
	private void checkLicense() {
		showState(R.string.download_checking, false);
		// A file list is handled by DownloadDailog$3. For a single URL, allow posts
		// DownloadDailog$4 and a refusal or error shows the failed state.
		final IntCallback result = request == null ? new DownloadDailog$3(this, files) : new IntCallback() {
			@Override
			public void onItemAdded(int reason) {
				handler.post(new DownloadDailog$4(DownloadDailog.this));
			}

			@Override
			public void onItemRemoved(int reason) {
				onDownloadFailed(DownloadDailog.this);
			}

			@Override
			public void onItemMoved(int errorCode) {
				onDownloadFailed(DownloadDailog.this);
			}
		};
		// A new checker, built with the app's Play licensing key, is made on every check and
		// retry.
		new LicenseChecker(context, info.googleKey).checkAccess(new LicenseCheckerCallback() {
			@Override
			public void allow(int reason) {
				result.onItemAdded(reason);
			}

			@Override
			public void dontAllow(int reason) {
				result.onItemRemoved(reason);
			}

			@Override
			public void applicationError(int errorCode) {
				result.onItemMoved(errorCode);
			}
		});
	}

	private void showState(int message, boolean failed) {
		text.setText(message);
		bar.setVisibility(failed ? View.GONE : View.VISIBLE);
		retry.setVisibility(failed ? View.VISIBLE : View.GONE);
		// Outside a download, cancel ends the dialog with failure through onResult.
		cancel.setOnClickListener(new DownloadCancelListener(this));
	}

	/** Downloads one file into dir on the executor, resuming from a saved ETag. */
	void startDownload(String url, String name, String dir, String md5, HttpDownloadCallback cb) {
		logger.info("download {} as {} md5:{}", url, name, md5);
		showState(R.string.download_running, false);
		// During a download, cancel reports to this file's callback instead of onResult.
		cancel.setOnClickListener(new FileDownloadCancelListener(cb));
		// info.resSize is the fallback total when the server gives no length.
		AppUtils.getExecutor().execute(new FileDownloadRunnable(this, dir, name, info.resSize, cb, url));
	}

	/** Ends the dialog and hands the result on, once. */
	void onResult(boolean success, String[] paths) {
		// A second result, such as a cancel click after success, is ignored. Setting ended also
		// makes isCancelled true.
		if (ended) {
			return;
		}
		ended = true;
		logger.info("download result:{}", success);
		dialog.dismiss();
		if (callback != null) {
			callback.receive(success, paths);
		}
	}

	void onRetry() {
		checkLicense();
	}

	static void onDownloadFailed(final DownloadDailog owner) {
		// Posted to the main looper so the views change on the UI thread, whichever thread reports
		// the failure.
		owner.handler.post(new Runnable() {
			@Override
			public void run() {
				owner.showState(R.string.download_failed, true);
				owner.dialog.show();
			}
		});
	}

	/** A file to download: its URL and the name it is saved as. */
	static final class Request {
		final String url;
		final String name;

		Request(String url, String name) {
			this.url = url;
			this.name = name;
		}
	}

	/**
	 * Shows one file's progress, keeps its ETag so a broken download can resume, and reports the
	 * file's path or the failure on the UI thread.
	 */
	final class ProgressCallback implements DownloadListener {
		private final String dir;
		private final String fileName;
		private final long size;
		private final HttpDownloadCallback callback;

		ProgressCallback(String dir, String fileName, long size, HttpDownloadCallback callback) {
			this.dir = dir;
			this.fileName = fileName;
			this.size = size;
			this.callback = callback;
		}

		@Override
		public boolean isCancelled() {
			// Cancellation follows the whole dialog ending, not this one file.
			return ended;
		}

		@Override
		public void onProgress(final long done, final long total, int stage, final boolean finished) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					// An unknown total (0 or less) falls back to size: done 512, total -1, size
					// 2048 gives 25.
					long all = total > 0 ? total : size;
					// done * 100 is computed in long before the cast, so large files do not
					// overflow. Both totals unknown shows 0.
					bar.setProgress(all > 0 ? (int) (done * 100 / all) : 0);
					// The path goes on only once the file is finished; failures come through
					// onFailure.
					if (finished) {
						callback.call(true, new File(dir, fileName).getAbsolutePath());
					}
				}
			});
		}

		@Override
		public void onETag(String etag) {
			JsonObject saved = new JsonObject();
			saved.addProperty("etag", etag);
			// Overwrites any earlier ETag under the name FileDownloadRunnable reads back.
			AppUtils.saveFileText("dl_res_" + fileName + ".dsdl", saved.toString());
		}

		@Override
		public void onFailure() {
			handler.post(new Runnable() {
				@Override
				public void run() {
					callback.call(false, null);
				}
			});
		}
	}
}
