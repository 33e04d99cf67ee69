package com.fendedex.model;

import com.google.gson.JsonObject;

/**
 * A product of the server's product map.
 */
final class ProductInfo {
	protected String name;
	protected int price;
	/** The price Play shows for it, once Play has described the product. */
	protected String skuPrice;

	/**
	 * A missing name stays null and a missing price stays 0; skuPrice is never set here.
	 */
	static ProductInfo parse(JsonObject jo) {
		ProductInfo info = new ProductInfo();
		if (jo.has("name")) {
			info.name = jo.get("name").getAsString();
		}
		if (jo.has("price")) {
			info.price = jo.get("price").getAsInt();
		}
		return info;
	}

	@Override
	public String toString() {
		return "ProductInfo [name=" + name + ", price=" + price + ", skuPrice=" + skuPrice + "]";
	}
}
