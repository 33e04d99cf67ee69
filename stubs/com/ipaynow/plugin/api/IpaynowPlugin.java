package com.ipaynow.plugin.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ipaynow.plugin.manager.route.dto.ResponseParams;
import com.ipaynow.plugin.manager.route.impl.ReceivePayResult;
import com.ipaynow.plugin.view.IpaynowLoading;

/**
 * Stand-in for the Ipaynow payment plugin, a billing service: pay takes the server-signed pay
 * string, shows the loading view and answers the receiver on the UI thread. The user does not
 * pay: respCode "02" (cancelled), or "01" for a pay string that names no order.
 */
public class IpaynowPlugin {
	private static final IpaynowPlugin instance = new IpaynowPlugin();
	private IpaynowLoading loading;
	private ReceivePayResult receiver;

	public static IpaynowPlugin getInstance() {
		return instance;
	}

	public IpaynowPlugin init(Context context) {
		return this;
	}

	public IpaynowPlugin unCkeckEnvironment() {
		return this;
	}

	public IpaynowLoading getDefaultLoading() {
		return new IpaynowLoading() {
			private boolean showing;

			@Override
			public Object show() {
				showing = true;
				return null;
			}

			@Override
			public void dismiss() {
				showing = false;
			}

			@Override
			public boolean isShowing() {
				return showing;
			}

			@Override
			public void setLoadingMsg(String msg) {
			}
		};
	}

	public IpaynowPlugin setCustomLoading(IpaynowLoading loading) {
		this.loading = loading;
		return this;
	}

	public IpaynowPlugin setCallResultReceiver(ReceivePayResult receiver) {
		this.receiver = receiver;
		return this;
	}

	public void pay(final String payData) {
		ResponseParams answer = new ResponseParams();
		answer.respCode = payData == null || !payData.contains("mhtOrderNo=") ? "01" : "02";
		answer.errorCode = "PE00" + answer.respCode;
		answer.respMsg = "01".equals(answer.respCode) ? "no order" : "cancelled";
		final ResponseParams result = answer;
		loading.show();
		final ReceivePayResult to = receiver;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				loading.dismiss();
				to.onIpaynowTransResult(result);
			}
		});
	}
}
