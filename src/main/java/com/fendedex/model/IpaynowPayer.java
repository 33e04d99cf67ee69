/*
 * Starts a payment through the payment plugin and reports the outcome to the app's pay listener.
 * pay works on a background executor. It asks the account server for an order, fills a pre-sign
 * message from that order and the product catalog, and has the server turn the message into plugin
 * data. Only when both replies carry code 1000 is the plugin launched on the UI thread; any other
 * outcome reports failure. onIpaynowTransResult reads the payRequest stored by the latest pay
 * call, so pay must run first.
 */
package com.fendedex.model;

import android.app.Activity;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.ipaynow.plugin.api.IpaynowPlugin;
import com.ipaynow.plugin.manager.route.dto.ResponseParams;
import com.ipaynow.plugin.manager.route.impl.ReceivePayResult;
import com.ipaynow.plugin.utils.PreSignMessageUtil;
import com.ipaynow.plugin.view.IpaynowLoading;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

class IpaynowPayer implements ReceivePayResult {
    Activity activity;
    String callbackUrl = AccountServerApi.buildUrl("ipaynowcallback.json");
    IpaynowPlugin plugin;
    IpaynowLoading loadingView;
    PayRequest payRequest;
    static final Logger logger = LoggerFactory.getLogger(IpaynowPayer.class);

    /**
     * Initialises the plugin against the given activity once and wraps its default loading view
     * for reuse by every pay call.
     */
    public IpaynowPayer(Activity act) {
        activity = act;
        plugin = IpaynowPlugin.getInstance().init(activity);
        plugin.unCkeckEnvironment();
        loadingView = new DefaultLoadingAdapter(plugin.getDefaultLoading());
    }

    /**
     * Stores the activity and request in fields before the worker starts, since the plugin result
     * callback reads them later; a second call overwrites them.
     */
    public final void pay(final Activity act, final PayRequest payReq, final String channelCode, final boolean isTest) {
        activity = act;
        payRequest = payReq;
        AppUtils.getExecutor().execute(new Runnable() {

            @Override
            public final void run() {
                // Anything thrown (an unknown product, a bad reply) fails the payment as well.
                try {
                JsonObject resp = AccountServerApi.startOrder(AppUtils.getUnid(), payReq.getProductId(), 12, payReq.getPayload(), activity.getString(com.fendedex.sdk.r.R.string.fendedex_sub_channel));
                logger.info("payorder:{}", resp);
                // A null reply, a reply without code, or any code other than 1000 skips the plugin
                // and falls through to the failure report below.
                if (resp != null && resp.has("code") && resp.get("code").getAsInt() == 1000) {
                    IpaynowOrder order = IpaynowOrder.fromJson(resp.get("data").getAsJsonObject());
                    ProductInfo pi = AppUtils.getProductCatalog().products.get(payReq.getProductId());
                    PreSignMessageUtil po = new PreSignMessageUtil();
                    po.mhtOrderNo = order.orderNo;
                    po.mhtOrderName = pi.name;
                    // Test mode charges a fixed amount of "1" instead of the catalog price.
                    if (isTest) {
                        po.mhtOrderAmt = "1";
                    } else {
                        po.mhtOrderAmt = String.valueOf(pi.price);
                    }
                    po.mhtOrderDetail = pi.name;
                    // Start time is the current time formatted as fourteen digits, from year
                    // through second.
                    po.mhtOrderStartTime = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date());
                    po.mhtReserved = payReq.getPayload();
                    po.notifyUrl = callbackUrl;
                    po.mhtOrderType = "01";
                    po.mhtCurrencyType = "156";
                    po.mhtOrderTimeOut = "3600";
                    po.mhtCharset = "UTF-8";
                    po.payChannelType = channelCode;
                    po.consumerId = String.valueOf(order.userId);
                    po.consumerName = String.valueOf(order.userId);

                    JsonObject payDataReply = AccountServerApi.createIpayNowData(new Gson().toJson(po));
                    if (payDataReply != null && payDataReply.has("code") && payDataReply.get("code").getAsInt() == 1000) {
                        final String data = payDataReply.get("data").getAsString();
                        logger.error("ipaynow data:{}", data);
                        // The plugin calls touch views, so they are posted to the UI thread; the
                        // worker returns right after so the failure report below does not also
                        // run.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                loadingView.dismiss();
                                plugin.setCustomLoading(loadingView)
                                        .setCallResultReceiver(IpaynowPayer.this)
                                        .pay(data);
                            }
                        });
                        return;
                    }
                }
                } catch (RuntimeException e) {
                    logger.warn("Exception", e);
                }
                // Reached when either server reply is rejected or an exception was caught; the
                // failure is reported on the UI thread with a null last argument.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AppUtils.getPayListener().onPayResult(false, payReq.getProductId(), payReq.getPayload(), null);
                        logger.warn("pay error xxxxx");
                    }
                });
            }
        });
    }

    @Override
    public void onIpaynowTransResult(ResponseParams responseParams) {
        String code = responseParams.respCode;
        String errorCode = responseParams.errorCode;
        String msgdetail = responseParams.respMsg;
        // Only response code "00" counts as success. Every other code reports failure first, then
        // shows a long toast whose text depends on the code.
        if ("00".equals(code)) {
            AppUtils.getPayListener().onPayResult(true, payRequest.getProductId(), payRequest.getPayload(), null);
        } else {
            StringBuilder text = new StringBuilder();
            AppUtils.getPayListener().onPayResult(false, payRequest.getProductId(), payRequest.getPayload(), null);
            if ("02".equals(code)) {
                text.append("charge:cannel");
            } else if ("01".equals(code)) {
                text.append("charge:fail (code:" + errorCode + "),").append(msgdetail);
            } else if ("03".equals(code)) {
                text.append("charge:unknown (code:" + errorCode + ")").append(msgdetail);
            } else {
                // Codes not listed above show the raw code, the error code and the message
                // together.
                text.append("charge:" + code + "(code:" + errorCode + ")" + msgdetail);
            }
            final String toastText = text.toString();
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(activity, toastText, Toast.LENGTH_LONG).show();
                }
            });

        }
    }

}
