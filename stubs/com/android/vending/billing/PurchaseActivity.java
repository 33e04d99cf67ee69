package com.android.vending.billing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Stand-in for the Play Store's purchase screen that a buy intent opens: the user leaves it
 * without paying (RESULT_CANCELED, response 1), unless a test made this purchase paid
 * (InAppBillingService.payNextWith); then it answers the signed purchase.
 */
public class PurchaseActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent buy = getIntent();
		String[] purchase = InAppBillingService.purchase(buy.getStringExtra("packageName"), buy.getStringExtra("sku"),
				buy.getStringExtra("developerPayload"));
		if (purchase == null) {
			setResult(RESULT_CANCELED, new Intent().putExtra("RESPONSE_CODE", 1));
		} else {
			setResult(RESULT_OK, new Intent().putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA", purchase[0])
					.putExtra("INAPP_DATA_SIGNATURE", purchase[1]));
		}
		finish();
	}
}
