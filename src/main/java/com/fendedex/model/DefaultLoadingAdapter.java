package com.fendedex.model;

import com.ipaynow.plugin.view.IpaynowLoading;

/**
 * The Ipaynow plugin's own loading view, handed back to the plugin as the custom one.
 */
final class DefaultLoadingAdapter implements IpaynowLoading {
	/**
	 * Every call is passed unchanged to the plugin's view, and show returns that view's own
	 * result.
	 */
	private final IpaynowLoading loading;

	DefaultLoadingAdapter(IpaynowLoading loading) {
		this.loading = loading;
	}

	@Override
	public Object show() {
		return loading.show();
	}

	@Override
	public void dismiss() {
		loading.dismiss();
	}

	@Override
	public boolean isShowing() {
		return loading.isShowing();
	}

	@Override
	public void setLoadingMsg(String msg) {
		loading.setLoadingMsg(msg);
	}
}
