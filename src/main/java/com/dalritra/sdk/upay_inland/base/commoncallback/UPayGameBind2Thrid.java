/*
 * Callback for the outcome of binding a guest account to a third party, each carrying an untyped
 * object.
 */
package com.dalritra.sdk.upay_inland.base.commoncallback;

public interface UPayGameBind2Thrid {
	/**
	 * 游客绑定第三方成功
	 */
	void onBind2ThridSuccess(Object obj);

	/**
	 * 游客绑定第三方失败
	 */
	void onBind2ThridFailed(Object obj);

}
