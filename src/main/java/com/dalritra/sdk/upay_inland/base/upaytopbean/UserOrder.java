/*
 * Carries a purchase's product, price, app, maker, server and notify-URL details between the game
 * and the channel, as plain fields with setters and a few getters. UPayGameStaticsImpl turns it
 * into JSON with Gson for the order upload and the pay report, so each non-transient field that is
 * set becomes part of that JSON.
 */
package com.dalritra.sdk.upay_inland.base.upaytopbean;

/**
 * One order the game asks the channel to charge. The signing keys stay on the device: they are
 * left out when the order is uploaded.
 */
public class UserOrder {

	private String productId;
	private String priceDesc;
	private String userId;
	private String appName;
	private String cpName;
	private String appId;
	private String cpId;
	private String goodsName;
	private String markMsg;
	/**
	 * A double, so a price such as 6.0 reaches the server JSON as a number rather than as text.
	 */
	private double amount;
	private String noticeUrl;
	private String serverId;
	private String currency;
	private String channelTransId;
	/**
	 * transient keeps Gson from writing these two keys into the JSON tree that createOrder and
	 * reportPayInfo build.
	 */
	private transient String RSA_PRIVATE;
	private transient String RSA_UPAY_PUBLIC;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public double getAmount() {
		return amount;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	public String getNoticeUrl() {
		return noticeUrl;
	}

	/**
	 * UPayGameUtils.resetNoticeUrl writes the trimmed URL back through this setter.
	 */
	public void setNoticeUrl(String noticeUrl) {
		this.noticeUrl = noticeUrl;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public void setPriceDesc(String priceDesc) {
		this.priceDesc = priceDesc;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public void setCpName(String cpName) {
		this.cpName = cpName;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public void setCpId(String cpId) {
		this.cpId = cpId;
	}

	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}

	public void setMarkMsg(String markMsg) {
		this.markMsg = markMsg;
	}

	public void setServerId(String serverId) {
		this.serverId = serverId;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public void setChannelTransId(String channelTransId) {
		this.channelTransId = channelTransId;
	}

	public void setRSA_PRIVATE(String RSA_PRIVATE) {
		this.RSA_PRIVATE = RSA_PRIVATE;
	}

	public void setRSA_UPAY_PUBLIC(String RSA_UPAY_PUBLIC) {
		this.RSA_UPAY_PUBLIC = RSA_UPAY_PUBLIC;
	}
}
