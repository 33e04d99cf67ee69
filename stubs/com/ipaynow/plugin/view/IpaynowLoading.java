package com.ipaynow.plugin.view;

/**
 * Stand-in for the Ipaynow plugin's loading view, shown while a payment starts.
 */
public interface IpaynowLoading {
	Object show();

	void dismiss();

	boolean isShowing();

	void setLoadingMsg(String msg);
}
