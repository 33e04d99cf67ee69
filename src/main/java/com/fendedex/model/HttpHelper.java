package com.fendedex.model;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Posts the account server's parameters as a form, the way the install report does. Returns the
 * body of an HTTP 200 reply, else null.
 */
final class HttpHelper {

	static String request(String url, List<Map.Entry<String, String>> params) {
		// A LinkedHashMap keeps the order the parameters were given in; a repeated key keeps its
		// first place but takes the last value.
		Map<String, String> form = new LinkedHashMap<String, String>();
		for (Map.Entry<String, String> p : params) {
			form.put(p.getKey(), p.getValue());
		}
		return FendedexInstallReceiver.sendHttpRequestByPost(url, form);
	}
}
