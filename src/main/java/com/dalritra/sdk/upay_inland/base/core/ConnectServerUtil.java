package com.dalritra.sdk.upay_inland.base.core;

import android.content.Context;
import android.os.AsyncTask;

import com.dalritra.sdk.upay_inland.base.commonparams.UPayGameGloableParams;
import com.dalritra.sdk.upay_inland.base.upaytopcore.LogHelper;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * The usdk server's connection: posts signed values and reads the reply. TaskForUploadServerId
 * reports the player's game server in the background.
 */
public class ConnectServerUtil {

	/**
	 * Created eagerly once per class loader; every caller shares this one instance.
	 */
	private static final ConnectServerUtil connectInstance = new ConnectServerUtil();

	public static ConnectServerUtil getConnectInstance() {
		return connectInstance;
	}

	/**
	 * Posts the values as data (their JSON) and sign (signed with the app key). Answers the
	 * reply's data when its code is 0, else null, as when the server cannot be reached.
	 */
	public JsonObject post(Context context, String url, JsonObject values) {
		HttpURLConnection connection = null;
		try {
			UPayGameStaticsImpl statics = new UPayGameStaticsImpl();
			String json = values.toString();
			// The sign is taken over the raw JSON text, before the URL encoding, so the server
			// must check it against the decoded data.
			String body = "data=" + URLEncoder.encode(json, "UTF-8")
					+ "&sign=" + statics.sign(json, UPayGameChannelHelper.getAppKey(context));
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setRequestMethod("POST");
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = connection.getOutputStream();
			out.write(body.getBytes("UTF-8"));
			out.close();
			String reply = statics.convertStreamToString(connection.getInputStream());
			LogHelper.out("ConnectServerUtil>---post>---" + url + " ", reply);
			JsonObject replyJson = JsonParser.parseString(reply).getAsJsonObject();
			// A reply without a code throws here and, like an unreachable server, ends in null.
			if (replyJson.get("code").getAsInt() != 0) {
				return null;
			}
			JsonElement data = replyJson.get("data");
			// An accepted reply with no object in data still answers non-null, so callers can tell
			// acceptance from failure.
			return data != null && data.isJsonObject() ? data.getAsJsonObject() : new JsonObject();
		} catch (Exception e) {
			LogHelper.out("ConnectServerUtil>---post>---" + url + " ", e);
			return null;
		} finally {
			// Runs on every path, including the early null return for a refused reply.
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	/**
	 * Reports the game server the player entered. Its parameters: url, userId, token, serverId,
	 * channelAction, pubChannelId, extInfo, appId, cpId.
	 */
	public class TaskForUploadServerId extends AsyncTask<String, Void, JsonObject> {
		/**
		 * Same order as the task's parameters after the URL.
		 */
		private final String[] names = {"userId", "token", "serverId", "channelAction", "pubChannelId", "extInfo", "appId", "cpId"};

		@Override
		protected JsonObject doInBackground(String... params) {
			JsonObject values = new JsonObject();
			for (int i = 0; i < names.length; i++) {
				// params[0] is the URL, so the names take params[1] to params[8]; fewer than nine
				// params throw ArrayIndexOutOfBoundsException here.
				values.addProperty(names[i], params[i + 1]);
			}
			return post(UPayGameGloableParams.context, params[0], values);
		}

		@Override
		protected void onPostExecute(JsonObject reply) {
			LogHelper.out("ConnectServerUtil>---TaskForUploadServerId>---", reply != null ? "reported" : "not reported");
		}
	}
}
