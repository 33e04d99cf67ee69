/*
 * Shows a modal dialog with a title, a message and up to two buttons, built from one of two
 * layouts. Both buttons start hidden, and each button setter shows its button. A click first
 * cancels the dialog and then calls the caller's listener. setContentView(View) replaces only the
 * children of the c_view container. cancel, dismiss and show log their exceptions instead of
 * throwing them.
 */
package com.fendedex.model;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fendedex.sdk.r.R;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class MessageDialog extends Dialog {
	private static final Logger log = LoggerFactory.getLogger(MessageDialog.class);
	public MessageDialog(Context context) {
		super(context, R.style.dialogTheme);
		// Neither an outside touch nor the back key closes it, so a button or code has to cancel
		// it.
		setCanceledOnTouchOutside(false);
		setCancelable(false);
		int resId = R.layout.sdk_dialog;
		// AppUtils.useDsLayout() chooses between two layouts. Both must define c_view, dialog_title,
		// dialog_msg, positive_button and negative_button, or the lookups here return null.
		if (AppUtils.useDsLayout()) {
			resId = R.layout.dssdk_dialog;
		}
		// Must come before the findViewById calls below, which find nothing until a layout is set.
		super.setContentView(resId);

		Button positive_button = (Button) this.findViewById(R.id.positive_button);
		positive_button.setVisibility(View.GONE);
		Button negative_button = (Button) this.findViewById(R.id.negative_button);
		negative_button.setVisibility(View.GONE);
	}

	@Override
	public void setContentView(View view) {
		// Only c_view's children are replaced, so the title, message and buttons stay in place.
		LinearLayout root = (LinearLayout) this.findViewById(R.id.c_view);
		root.removeAllViews();
		root.addView(view);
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

	public void show() {
		try {
			super.show();
		} catch (Exception ex) {
			log.warn("Exception", ex);
		}
	}

	/**
	 * Resolves the string and passes it on, so both overloads write into dialog_title instead of
	 * the window title.
	 */
	public void setTitle(int titleId) {
		String s = this.getContext().getResources().getString(titleId);
		this.setTitle(s);
	}

	public void setTitle(CharSequence title) {
		TextView dlg_title = (TextView) this.findViewById(R.id.dialog_title);
		dlg_title.setText(title);
	}

	public final void setMessage(int id) {
		String s = this.getContext().getResources().getString(id);
		TextView dlg_msg = (TextView) this.findViewById(R.id.dialog_msg);
		dlg_msg.setText(s);
	}

	public final void setPositiveButton(int id, final View.OnClickListener listener) {
		String s = this.getContext().getResources().getString(id);
		Button button = (Button) this.findViewById(R.id.positive_button);
		button.setText(s);
		button.setVisibility(View.VISIBLE);
		button.setOnClickListener(new View.OnClickListener() {
			// Cancels before calling the listener, so the listener sees a closed dialog; listener
			// must be non-null.
			public final void onClick(View view) {
				MessageDialog.this.cancel();
				listener.onClick(view);
			}
		});
	}

	public final void setNegativeButton(int id, final View.OnClickListener listener) {
		String s = this.getContext().getResources().getString(id);
		Button button = (Button) this.findViewById(R.id.negative_button);
		button.setText(s);
		button.setVisibility(View.VISIBLE);
		button.setOnClickListener(new View.OnClickListener() {
			public final void onClick(View view) {
				MessageDialog.this.cancel();
				listener.onClick(view);
			}
		});
	}
}
