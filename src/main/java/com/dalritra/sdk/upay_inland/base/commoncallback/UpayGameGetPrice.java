/*
 * Callback that delivers a list of price strings in one call.
 */
package com.dalritra.sdk.upay_inland.base.commoncallback;

import java.util.List;

public interface UpayGameGetPrice {
	void priceCallBack(List<String> prices);
}
