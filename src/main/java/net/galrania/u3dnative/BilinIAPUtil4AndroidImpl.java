/*
 * Answers buyProduct with a JSON object built from key "tid" and "t" plus the current
 * milliseconds.
 */
package net.galrania.u3dnative;

import org.json.JSONObject;

public class BilinIAPUtil4AndroidImpl {
	
	public static JSONObject buyProduct(String productId,
			JSONObject gameUser) {
		String tid="t"+System.currentTimeMillis();
		return JSONUtil.newJSONObject("tid",tid);
	}

}
