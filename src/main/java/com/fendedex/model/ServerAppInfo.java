/*
 * Holds app settings read from a server JSON object: a few scalar fields plus three keyed maps of
 * products, pay settings and app configs. parse builds each field by hand from a JsonObject.
 */
package com.fendedex.model;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import java.util.Map;
import java.util.Map.Entry;
import java.util.TreeMap;

final class ServerAppInfo {

	@SerializedName(value="app_id")
	private String appId;
	
	@SerializedName(value="res_data")
	protected String resData;
	
	@SerializedName(value="res_size")
	protected long resSize;
	
	@SerializedName(value="google_key")
	protected String googleKey;
	
	@SerializedName(value="vungle_free_currency")
	protected int vungleFreeCurrency;
	 
	@SerializedName(value="productMap")
	protected Map<String,ProductInfo> productMap;
	
	@SerializedName(value="payConfig")
	protected Map<String,String> payConfig;
	
	@SerializedName(value="appConfig")
	protected Map<String,AppConfigInfo> appConfig;
	
	/**
	 * Missing scalar keys leave the Java defaults (null or 0); a key holding the wrong JSON type
	 * makes its Gson getAs call throw, and the whole parse fails.
	 */
	public static ServerAppInfo parse(JsonObject jo){
		jo = new Gson().fromJson(jo, JsonObject.class);
		
		ServerAppInfo appInfo = new ServerAppInfo();
		if(jo.has("app_id")){
			appInfo.appId = jo.get("app_id").getAsString();
		}
		if(jo.has("res_data")){
			appInfo.resData = jo.get("res_data").getAsString();
		}
		if(jo.has("res_size")){
			appInfo.resSize = jo.get("res_size").getAsLong();
		}
		if(jo.has("google_key")){
			appInfo.googleKey = jo.get("google_key").getAsString();
		}
		if(jo.has("vungle_free_currency")){
			appInfo.vungleFreeCurrency = jo.get("vungle_free_currency").getAsInt();
		}
		if(jo.has("pub_key")){
			jo.get("pub_key").getAsString();
		}
		if(jo.has("plugin_flag")){
			jo.get("plugin_flag").getAsBoolean();
		}
		// Each map is always created, even when its key is absent, so callers get an empty map
		// rather than null; as a TreeMap it iterates keys in sorted string order.
		appInfo.productMap = new TreeMap<String, ProductInfo>();
		if(jo.has("productMap")){
			JsonObject productMap = jo.get("productMap").getAsJsonObject();
			for(Entry<String,JsonElement> entry:productMap.entrySet()){
				// Each product value must itself be a JSON object and is handed to
				// ProductInfo.parse; AppConfigInfo.parse plays the same role for appConfig below.
				appInfo.productMap.put(entry.getKey(), ProductInfo.parse(entry.getValue().getAsJsonObject()));
			}
		}
		appInfo.payConfig = new TreeMap<String, String>();
		if(jo.has("payConfig")){
			JsonObject payConfig = jo.get("payConfig").getAsJsonObject();
			for(Entry<String,JsonElement> entry:payConfig.entrySet()){
				appInfo.payConfig.put(entry.getKey(), entry.getValue().getAsString());
			}
		}
		appInfo.appConfig = new TreeMap<String, AppConfigInfo>();
		if(jo.has("appConfig")){
			JsonObject appConfig = jo.get("appConfig").getAsJsonObject();
			for(Entry<String,JsonElement> entry:appConfig.entrySet()){
				appInfo.appConfig.put(entry.getKey(), AppConfigInfo.parse(entry.getValue().getAsJsonObject()));
			}
		}
		return appInfo;
	}

	
	
	@Override
	public String toString() {
		// Only appId and productMap appear in the text; the other fields are left out.
		return "ServerAppinfo [app_id=" + appId + ", productMap=" + productMap
				+ "]";
	}
}
