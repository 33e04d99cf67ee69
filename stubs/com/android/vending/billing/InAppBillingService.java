package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.PrivateKey;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Play Store's billing service (bound with BIND_INTENT; the start hands it to the
 * device). Any SKU is an in-app product. A purchase goes through PurchaseActivity, which the user
 * leaves without paying: it is cancelled. Only a test's own call, payNextWith(key), makes the next
 * purchase paid, signed with that key as Play signs purchases (SHA1withRSA). A paid product is
 * owned until it is consumed. The device's purchases are kept in memory.
 */
public class InAppBillingService extends IInAppBillingService.Stub {
	public static final Intent BIND_INTENT = new Intent("com.android.vending.billing.InAppBillingService.BIND")
			.setPackage("com.android.vending");
	/** The purchases owned, by purchase token: {purchase data, signature, SKU}. */
	static final Map<String, String[]> owned = new ConcurrentHashMap<>();
	private static PrivateKey nextPaidKey;
	private final Context context;

	public InAppBillingService(Context context) {
		this.context = context;
	}

	/** The next purchase is paid and signed with the key; the ones after it are cancelled again. */
	public static synchronized void payNextWith(PrivateKey key) {
		nextPaidKey = key;
	}

	/** The purchase of the screen now open: the signed purchase data, or null when it is cancelled. */
	static synchronized String[] purchase(String packageName, String sku, String developerPayload) {
		PrivateKey key = nextPaidKey;
		nextPaidKey = null;
		if (key == null) {
			return null;
		}
		try {
			JSONObject data = new JSONObject().put("orderId", "GPA." + UUID.randomUUID()).put("packageName", packageName)
					.put("productId", sku).put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0)
					.put("developerPayload", developerPayload).put("purchaseToken", UUID.randomUUID().toString());
			Signature signer = Signature.getInstance("SHA1withRSA");
			signer.initSign(key);
			signer.update(data.toString().getBytes(StandardCharsets.UTF_8));
			String[] purchase = { data.toString(), Base64.encodeToString(signer.sign(), Base64.NO_WRAP), sku };
			owned.put(data.getString("purchaseToken"), purchase);
			return purchase;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static boolean owns(String sku) {
		for (String[] purchase : owned.values()) {
			if (purchase[2].equals(sku)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public int isBillingSupported(int apiVersion, String packageName, String type) {
		return apiVersion >= 3 && "inapp".equals(type) ? 0 : 3;
	}

	/**
	 * Details hold only productId and type. Play's details also carry price, title and
	 * description.
	 */
	@Override
	public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
		ArrayList<String> details = new ArrayList<>();
		for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
			try {
				details.add(new JSONObject().put("productId", sku).put("type", type).toString());
			} catch (JSONException e) {
				throw new IllegalStateException(e);
			}
		}
		Bundle reply = new Bundle();
		reply.putInt("RESPONSE_CODE", 0);
		reply.putStringArrayList("DETAILS_LIST", details);
		return reply;
	}

	@Override
	public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
		Bundle reply = new Bundle();
		// 7: the item is already owned
		reply.putInt("RESPONSE_CODE", owns(sku) ? 7 : 0);
		Intent screen = new Intent(context, PurchaseActivity.class).putExtra("packageName", packageName)
				.putExtra("sku", sku).putExtra("developerPayload", developerPayload);
		reply.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, screen,
				PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
		return reply;
	}

	/**
	 * The reply has no INAPP_PURCHASE_ITEM_LIST, unlike Play's. The type, package and continuation
	 * token are ignored.
	 */
	@Override
	public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
		ArrayList<String> data = new ArrayList<>();
		ArrayList<String> signatures = new ArrayList<>();
		for (String[] purchase : owned.values()) {
			data.add(purchase[0]);
			signatures.add(purchase[1]);
		}
		Bundle reply = new Bundle();
		reply.putInt("RESPONSE_CODE", 0);
		reply.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
		reply.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
		return reply;
	}

	@Override
	public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
		// 8: the item is not owned
		return owned.remove(purchaseToken) == null ? 8 : 0;
	}
}
