/*
 * Runs a ProgressDialog that cancels itself 60 seconds after its latest show, and logs exceptions
 * from show, cancel, dismiss and isShowing instead of throwing them.
 */
package com.fendedex.model;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class TimedProgressDialog extends ProgressDialog {
	private static final Logger log = LoggerFactory.getLogger(TimedProgressDialog.class);

	public TimedProgressDialog(Context context) {
		super(context);
	}

	public void cancel() {
		try {
			super.cancel();
		} catch (Exception ex) {
			log.warn("Exception", ex);
		}
	};

	public void dismiss() {
		try {
			super.dismiss();
		} catch (Exception ex) {
			log.warn("Exception", ex);
		}
	};

	/**
	 * Returns false if the query throws.
	 */
	public boolean isShowing() {
		boolean b = false;
		try {
			b = super.isShowing();
		} catch (Exception ex) {
			log.warn("Exception", ex);
		}
		return b;
	};

	/**
	 * Start time of the latest show; a timer cancels only if this still equals the time it
	 * captured.
	 */
	private long showStartedAt = 0;

	public void show() {
		try {
			final long t = showStartedAt = System.currentTimeMillis();
			// new Handler() needs the calling thread to have a Looper, normally the UI thread;
			// otherwise the exception is logged and the dialog is not shown.
			Handler h = new Handler();
			// Cancel automatically after 60 seconds unless shown again in the meantime
			h.postDelayed(new Runnable() {
				public final void run() {
					// For example, if the dialog is shown at 0 s and again at 30 s, the first
					// timer finds a newer start at 60 s and does nothing, and the second cancels
					// it at 90 s.
					if (showStartedAt == t && isShowing()) {
						TimedProgressDialog.this.cancel();
					}
				}
			}, 60000);
			super.show();
		} catch (Exception ex) {
			log.warn("Exception", ex);
		}
	}
}
