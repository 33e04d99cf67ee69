/*
 * Runs one in-app purchase from server order to delivery, and clears purchases still owned from
 * earlier sessions. The constructor starts billing setup on the shared executor; when setup ends
 * it counts down setupFinished and, on success, queries the inventory for the server's product
 * ids, and the inventory listener consumes each owned product through consumeListener. pay() asks
 * the account server for an order off the UI thread, waits on setupFinished, then launches the
 * purchase flow on the UI thread. The result returns through handleActivityResult into
 * purchaseListener, and the static payInfo and the activity field carry the current request
 * between these callbacks.
 */
package com.fendedex.model;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@SuppressWarnings({ "unchecked", "rawtypes" })
class GoogleBilling {
	static final Logger log = LoggerFactory.getLogger(GoogleBilling.class);

	// Request of the most recent pay() call. It is static, so every instance shares it, and it is
	// null until pay() first runs, which is why the failure paths fall back to an empty product id
	// and payload.
	static PayRequest payInfo;


	// Receives the purchase flow's outcome. A failed result, or a verification that throws,
	// reports an unpaid result on the UI thread and stops; only a purchase that passes
	// verifyGooglePurchase reaches onGooglePurchase with its sku, data and signature.
	private BillingHelper.OnPurchaseFinishedListener purchaseListener = new BillingHelper.OnPurchaseFinishedListener() {
				public final void onPurchaseFinished(BillingResult result,
						Purchase purchase) {
					log.warn("google Purchase finished: " + result + ", purchase: "
							+ purchase);
					if (result.isFailure()) {
						log.warn("google Error purchasing: " + result);
						activity.runOnUiThread(new Runnable() {
							public final void run() {
								if(payInfo == null){
									AppUtils.notifyPayResult(activity,false, "", "", null);
								}else{
									AppUtils.notifyPayResult(
											activity, false, payInfo.getProductId(), payInfo.getPayload(), null);
								}
							}
						});
						return;
					}

					try {
						log.info("data:{} sign:{}", purchase.purchaseData, purchase.signature);
						// Any exception thrown here counts as a failed verification, so nothing is
						// handed on for a purchase that did not verify.
						AppUtils.verifyGooglePurchase(purchase.purchaseData, purchase.signature);
					} catch (Exception e) {
						log.warn("Exception", e);
						activity.runOnUiThread(new Runnable() {
							public final void run() {
								if(payInfo == null){
									AppUtils.notifyPayResult(activity,false, "", "", null);
								}else{
									AppUtils.notifyPayResult(
											activity, false, payInfo.getProductId(), payInfo.getPayload(), null);
								}
							}
						});
						return;
					}
					log.info("dogoogle onIabPurchaseFinished 2");
					AppUtils.onGooglePurchase(purchase.sku, purchase.purchaseData, purchase.signature);
					log.debug("Purchase successful.");
				}
			};

	BillingHelper billingHelper;
	/** Counted down once the billing setup has finished, whatever its result; the purchase flow waits for it. */
	final CountDownLatch setupFinished = new CountDownLatch(1);

	// Runs after a successful setup. It pushes the returned sku details to AppUtils before
	// consuming anything, and only products found in AppUtils.getProductMap() are checked, so an
	// owned item outside that map stays owned.
	BillingHelper.QueryInventoryFinishedListener inventoryListener = new BillingHelper.QueryInventoryFinishedListener() {
		public final void onQueryInventoryFinished(BillingResult result,
				Inventory inventory) {
			log.debug("Query inventory finished.");
			if (result.isFailure()) {
				log.warn("Failed to query inventory: " + result);
				return;
			}

			log.warn("Query inventory was successful.:{}", inventory.skuMap);
			final Collection<SkuDetails> datas = inventory.skuMap.values();
			for(SkuDetails data : datas){
				log.warn("google details:{}", data);
			}
			AppUtils.updateSkuDetails(datas);
			log.warn("google sku:{}", AppUtils.loadProductJson());
			// consume every product that is still owned
			for (Map.Entry<String, ProductInfo> entry : AppUtils.getProductMap().entrySet()) {
				Purchase p = inventory.getPurchase(entry.getKey());
				if (p != null){
					log.debug("We have product. Consuming it.{}", p.sku + " " + p.orderId);
					try{
						// Each consume is guarded on its own, so one failure does not stop the
						// remaining products from being tried.
						billingHelper.consumeAsync(inventory.getPurchase(entry.getKey()), consumeListener);
					}catch(Throwable e){
						log.warn("Exception", e);
					}
				}
			}
		}
	};

	// Unlike purchaseListener, no verification is done here and the sku is passed as null; a
	// failed consume is only logged, and no pay result is notified from here.
	BillingHelper.OnConsumeFinishedListener consumeListener = new BillingHelper.OnConsumeFinishedListener() {
		public final void onConsumeFinished(Purchase purchase, BillingResult result) {
			log.debug("Consumption finished. Purchase: " + purchase
					+ ", result: " + result);

			if (!result.isSuccess()) {
				log.debug("Error while consuming: " + result);
				return;
			}
			log.info("dogoogle onConsumeFinished 1");
			AppUtils.onGooglePurchase(null, purchase.purchaseData, purchase.signature);
			log.debug("Consumption successful. Provisioning.");
		}
	};
	// Activity used for UI-thread callbacks and for launching the purchase flow; set by the
	// constructor and replaced by each pay() call.
	Activity activity;

	public GoogleBilling(final Activity ac) throws BillingException {
		this.activity = ac;
		billingHelper = new BillingHelper(ac, purchaseListener);
		billingHelper.enableDebugLogging(AppUtils.isDebugable());
		// Setup runs on the executor so the constructor returns at once; pay() blocks on
		// setupFinished rather than checking a flag.
		AppUtils.getExecutor().execute(new Runnable() {

			@Override
			public void run() {
				final ServerAppInfo serverInfo = AppUtils.getServerAppInfo();
				try {
					billingHelper.startSetup(new BillingHelper.OnSetupFinishedListener() {
			            public final void onSetupFinished(BillingResult result) {
			            	log.debug("Setup finished.");
			            	// Counted down before the result is checked, so a waiting pay() is
			            	// also released when setup fails and goes on to launch the flow.
			            	setupFinished.countDown();

			                if (!result.isSuccess()) {
			                    log.warn("Problem setting up in-app billing: " + result);
			                    return;
			                }

			                if (billingHelper == null) return;

			                // Setup is done, query the inventory of owned products.
			                try{
			                	log.warn("Setup successful. Querying inventory.:{}", serverInfo);
			                	ArrayList skuList = null;
			                	if(serverInfo != null){
			                		 // With no server info the list stays null and is passed on as
			                		 // null.
			                		 skuList = new ArrayList(serverInfo.productMap.keySet());
			                	}
			                	
							billingHelper.queryInventoryAsync(skuList, inventoryListener);
			                }catch(Exception e){
			                	log.warn("Exception", e);
			                }
			            }
			        });
				} catch (BillingException e) {
					log.warn("Exception", e);
					// Released here as well, so pay() does not wait on a setup that failed to
					// start; a pending request is reported as unpaid.
					setupFinished.countDown();
					if(payInfo != null){
						AppUtils.notifyPayResult(
								ac, false, payInfo.getProductId(), payInfo.getPayload(), null);
					}
				}
			}
		});
	}

	// Only request code 10001 is passed on, and any other code returns early. When the helper
	// throws, its response message and code are shown in a toast, and a failure to show the toast
	// is only logged.
	protected final void handleActivityResult(Activity ac, int paramInt,
			int paramInt2, Intent paramIntent) {
		log.warn("google onActivityResult");

		log.warn("google onActivityResult(" + paramInt + "," + paramInt2
				+ "," + paramIntent);
		if (paramInt != 10001) {
			log.warn("google code fail");
			return;
		}
		if (billingHelper != null){
			try {
				if (billingHelper.handleActivityResult(paramInt, paramInt2, paramIntent)) {
					log.warn("google onActivityResult handled by IABUtil.");
				} else {
					log.warn("google fail onActivityResult");
				}
			} catch (BillingException e) {
				log.warn("google fail onActivityResult 2");
				try {
					Toast.makeText(ac, e.result.message + "(" + e.result.response + ")",
							Toast.LENGTH_LONG).show();
				} catch (Exception ed) {
					log.error("Exception", ed);
				}
			}
		}
		
	}

	// The server order must come back with code 1000, and the billing setup must have finished,
	// before the purchase flow starts; any other reply fails the payment.
	public final void pay(final Activity ac, final PayRequest request) {
		payInfo = request;
		activity = ac;
		AppUtils.getExecutor().execute(new Runnable() {

			@Override
			public void run() {
				final JsonObject object = AccountServerApi.startOrder(AppUtils.getUnid(),
						request.getProductId(), 1, request.getPayload(), ac.getString(com.fendedex.sdk.r.R.string.fendedex_sub_channel));
				log.info("payorder:{}", object);
				// Example: a reply of {"code":1000,"data":{...}} continues, while a null reply, a
				// reply without code, or code 1001 notifies failure and returns.
				if (object == null || !object.has("code")
						|| object.get("code").getAsInt() != 1000) {
					ac.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							log.warn("pay error xxxxx");
							AppUtils.notifyPayResult(ac, false, request.getProductId(), request.getPayload(), null);
						}
					});
					return;
				}
				try {
					// Interruption is only logged, so the flow still starts even if setup has not
					// finished.
					setupFinished.await();
				} catch (InterruptedException e) {
					log.warn("Exception", e);
				}

				ac.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						try {
							JsonObject data = null;
							try {
								data = object.get("data").getAsJsonObject();
								OrderData orderData = OrderData.fromJson(data);
								// Stores the order content under a key built from the order id, so
								// order id 42 gives GP_ORDER_LOG_42, before the flow starts; the
								// same order id is the flow's last argument.
								AppUtils.saveString("GP_ORDER_LOG_" + orderData.orderId, orderData.content);
								log.info("orderData:{}", orderData);
								billingHelper.launchPurchaseFlow(activity, payInfo.getProductId(),
										"inapp", orderData.orderId);
							} catch (Exception e) {
								// A missing or malformed data object, or a failure to launch,
								// reports the request as unpaid.
								activity.runOnUiThread(new Runnable() {
									
									@Override
									public void run() {
										AppUtils.notifyPayResult(
												activity, false, payInfo.getProductId(), payInfo.getPayload(), null);
									}
								});
								log.warn("Exception", e);
							}
						} catch (Throwable e) {
							log.warn("Exception", e);
						}
					}
				});

			}
		});
	}

	// Tears down the helper by setting its fields directly. Setup is marked not done, the service
	// is unbound only when both the connection and the context exist, and the helper is flagged
	// disposed last.
	public final void dispose() {
		BillingHelper helper = billingHelper;
		helper.logDebug("Disposing.");
		helper.setupDone = false;
		if (helper.serviceConnection != null) {
			helper.logDebug("Unbinding from service.");
			if (helper.context != null) {
				helper.context.unbindService(helper.serviceConnection);
			}
		}
		helper.disposed = true;
	}
}
