package net.galrania.u3dnative;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON helpers of the bridges.
 */
public class JSONUtil {

	/** A JSON object with the one entry key: value (no entry when value is null). */
	public static JSONObject newJSONObject(String key, Object value) {
		JSONObject json = new JSONObject();
		try {
			json.put(key, value);
		} catch (JSONException e) {
			// put throws only for a null key or a NaN or infinite number; the object is then
			// returned empty.
			e.printStackTrace();
		}
		return json;
	}
}
