/*
 * Wraps the Play Store's in-app billing service, which startSetup binds; once onServiceConnected
 * stores the service and isBillingSupported answers 0, setupDone lets launchPurchaseFlow and
 * handleActivityResult go ahead. Inventory queries and consumes make their blocking remote calls
 * on the shared executor and post the result to a main-looper handler. A purchase starts in
 * launchPurchaseFlow and ends in handleActivityResult, to which the hosting activity must forward
 * its results. Both report through the single purchase listener given to the constructor.
 */
package com.fendedex.model;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.android.vending.billing.IInAppBillingService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Google Play in-app billing (API version 3): binds the Play Store's billing service, checks
 * support, queries the purchases owned and the products' details, consumes purchases and runs the
 * purchase flow (request code 10001). Listeners hear on the UI thread.
 */
final class BillingHelper {
	static final Logger log = LoggerFactory.getLogger(BillingHelper.class);
	/**
	 * Passed to startIntentSenderForResult; handleActivityResult ignores any other code, so the
	 * activity can route all of its results through it.
	 */
	static final int REQUEST_CODE = 10001;

	interface OnPurchaseFinishedListener {
		void onPurchaseFinished(BillingResult result, Purchase purchase);
	}

	interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(BillingResult result, Inventory inventory);
	}

	interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, BillingResult result);
	}

	interface OnSetupFinishedListener {
		void onSetupFinished(BillingResult result);
	}

	/**
	 * True only once the bound service has answered isBillingSupported with 0; until then
	 * launchPurchaseFlow and handleActivityResult fail with -1003.
	 */
	boolean setupDone;
	/**
	 * When true, a late onServiceConnected is ignored and the purchase calls fail with -1003.
	 */
	boolean disposed;
	ServiceConnection serviceConnection;
	Context context;
	private boolean debug;
	/**
	 * Null until onServiceConnected and again after onServiceDisconnected; the async calls read it
	 * on an executor thread.
	 */
	private IInAppBillingService service;
	private final OnPurchaseFinishedListener purchaseListener;
	/**
	 * Bound to the main looper, so every posted listener call runs on the UI thread.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());

	BillingHelper(Activity activity, OnPurchaseFinishedListener purchaseListener) {
		// The application context outlives the activity, so the service binding does not hold the
		// activity.
		this.context = activity.getApplicationContext();
		this.purchaseListener = purchaseListener;
	}

	void enableDebugLogging(boolean enable) {
		debug = enable;
	}

	void logDebug(String msg) {
		if (debug) {
			log.debug(msg);
		}
	}

	/** Binds the billing service; the listener hears whether in-app billing is supported. */
	void startSetup(final OnSetupFinishedListener listener) throws BillingException {
		// startSetup returns as soon as the bind is requested; the listener hears later, from this
		// callback.
		serviceConnection = new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName name, IBinder binder) {
				// If the helper was disposed before the bind completed, the result is dropped and
				// the listener is never called.
				if (disposed) {
					return;
				}
				service = IInAppBillingService.Stub.asInterface(binder);
				try {
					// 3 is the billing API version and "inapp" the product type used by every call
					// here; any code but 0 leaves setupDone false and goes to the listener
					// unchanged.
					int response = service.isBillingSupported(3, context.getPackageName(), "inapp");
					setupDone = response == 0;
					listener.onSetupFinished(new BillingResult(response, setupDone ? "Setup successful." : "Billing v3 not supported."));
				} catch (Exception e) {
					log.warn("Exception", e);
					listener.onSetupFinished(new BillingResult(-1001, "Billing service failed: " + e));
				}
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
				// Only the reference is cleared and setupDone keeps its value, so later calls hit
				// a null service and land in their catch blocks.
				service = null;
			}
		};
		Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
		// A false return means no such service could be bound; 3 is Play billing's "billing
		// unavailable" code.
		if (!context.bindService(bind, serviceConnection, Context.BIND_AUTO_CREATE)) {
			throw new BillingException(new BillingResult(3, "Billing service unavailable on device."));
		}
	}

	/** The purchases owned and, for the SKUs given, the products' details. */
	void queryInventoryAsync(final List<String> skus, final QueryInventoryFinishedListener listener) {
		AppUtils.getExecutor().execute(new Runnable() {
			@Override
			public void run() {
				final Inventory inventory = new Inventory();
				BillingResult result = new BillingResult(0, "Inventory refresh successful.");
				try {
					// getPurchases returns owned items a page at a time; a non-null continuation
					// token asks for the next page, and the loop stops when a reply has none.
					String continuation = null;
					do {
						Bundle owned = service.getPurchases(3, context.getPackageName(), "inapp", continuation);
						ArrayList<String> data = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
						ArrayList<String> signatures = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
						// The data and signature lists run in parallel, and entry i of each forms
						// one Purchase; purchases are keyed by SKU, so a later entry for the same
						// SKU replaces an earlier one.
						for (int i = 0; data != null && i < data.size(); i++) {
							Purchase purchase = new Purchase(data.get(i), signatures.get(i));
							inventory.purchaseMap.put(purchase.sku, purchase);
						}
						continuation = owned.getString("INAPP_CONTINUATION_TOKEN");
					} while (continuation != null);
					// Details are requested only when SKUs were given; a null or empty list leaves
					// skuMap empty and the result at 0.
					if (skus != null && !skus.isEmpty()) {
						Bundle query = new Bundle();
						query.putStringArrayList("ITEM_ID_LIST", new ArrayList<String>(skus));
						Bundle reply = service.getSkuDetails(3, context.getPackageName(), "inapp", query);
						// From here the result carries the details reply's code, so a details
						// failure is reported even though the owned purchases were read.
						result = new BillingResult(reply.getInt("RESPONSE_CODE"), "Sku details");
						for (String json : reply.getStringArrayList("DETAILS_LIST")) {
							SkuDetails details = new SkuDetails(json);
							inventory.skuMap.put(details.sku, details);
						}
					}
				} catch (Exception e) {
					log.warn("Exception", e);
					// Any failure, a null service included, yields -1001; the inventory still
					// holds whatever was parsed before the failure.
					result = new BillingResult(-1001, "Inventory query failed: " + e);
				}
				final BillingResult done = result;
				handler.post(new Runnable() {
					@Override
					public void run() {
						listener.onQueryInventoryFinished(done, inventory);
					}
				});
			}
		});
	}

	void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
		AppUtils.getExecutor().execute(new Runnable() {
			@Override
			public void run() {
				BillingResult result;
				try {
					// The purchase token names what to consume; a response of 0 means it was
					// consumed.
					int response = service.consumePurchase(3, context.getPackageName(), purchase.token);
					result = new BillingResult(response, response == 0 ? "Successful consume of sku " + purchase.sku : "Error consuming sku " + purchase.sku);
				} catch (Exception e) {
					log.warn("Exception", e);
					result = new BillingResult(-1001, "Consume failed: " + e);
				}
				final BillingResult done = result;
				handler.post(new Runnable() {
					@Override
					public void run() {
						listener.onConsumeFinished(purchase, done);
					}
				});
			}
		});
	}

	/** Opens Play's purchase screen for the SKU; the result comes back to handleActivityResult. */
	void launchPurchaseFlow(Activity activity, String sku, String itemType, String developerPayload) {
		// Every path that does not open the purchase screen ends by telling the purchase listener,
		// with a null purchase.
		BillingResult failure;
		if (!setupDone || disposed) {
			failure = new BillingResult(-1003, "Billing is not set up.");
		} else {
			try {
				Bundle buy = service.getBuyIntent(3, context.getPackageName(), sku, itemType, developerPayload);
				int response = buy.getInt("RESPONSE_CODE");
				if (response == 0) {
					PendingIntent screen = buy.getParcelable("BUY_INTENT");
					// The screen's answer reaches the activity's onActivityResult with
					// REQUEST_CODE, so this return leaves the listener call to
					// handleActivityResult.
					activity.startIntentSenderForResult(screen.getIntentSender(), REQUEST_CODE, new Intent(), 0, 0, 0);
					return;
				}
				failure = new BillingResult(response, "Unable to buy item");
			} catch (Exception e) {
				log.warn("Exception", e);
				failure = new BillingResult(-1004, "Purchase flow failed: " + e);
			}
		}
		purchaseListener.onPurchaseFinished(failure, null);
	}

	/** The purchase screen's result: the purchase listener hears it. False for other requests. */
	boolean handleActivityResult(int requestCode, int resultCode, Intent data) throws BillingException {
		if (requestCode != REQUEST_CODE) {
			return false;
		}
		if (!setupDone || disposed) {
			// Unlike launchPurchaseFlow, this path throws instead of calling the listener.
			throw new BillingException(new BillingResult(-1003, "Billing is not set up."));
		}
		// No intent at all gives -1002; an intent without RESPONSE_CODE counts as 0.
		int response = data == null ? -1002 : data.getIntExtra("RESPONSE_CODE", 0);
		logDebug("Purchase result: " + resultCode + " response " + response);
		// Both the activity result and Play's response must signal success; RESULT_OK with
		// response 7, for example, goes to the else branch and reports 7.
		if (resultCode == Activity.RESULT_OK && response == 0) {
			try {
				Purchase purchase = new Purchase(data.getStringExtra("INAPP_PURCHASE_DATA"), data.getStringExtra("INAPP_DATA_SIGNATURE"));
				purchaseListener.onPurchaseFinished(new BillingResult(0, "Success"), purchase);
			} catch (JSONException | NullPointerException e) {
				log.warn("Exception", e);
				purchaseListener.onPurchaseFinished(new BillingResult(-1002, "Bad purchase data."), null);
			}
		} else {
			// A cancel reports -1005 whatever the response; any other failure passes Play's code
			// through.
			purchaseListener.onPurchaseFinished(new BillingResult(resultCode == Activity.RESULT_CANCELED ? -1005 : response,
					resultCode == Activity.RESULT_CANCELED ? "User canceled." : "Problem purchasing item."), null);
		}
		return true;
	}
}
