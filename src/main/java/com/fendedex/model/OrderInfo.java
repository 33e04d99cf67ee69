/*
 * Holds the fields of one purchase record, exposes its product id and payload, and orders records
 * by purchase time.
 */
package com.fendedex.model;

final class OrderInfo implements Comparable{
	private int responseCode;
	/**
	 * 产品ID
	 */
	private String productId;
	private String packageName;
	/**
	 * 交易号
	 */
	private String orderId;
	/**
	 * 支付时间
	 */
	private long purchaseTime;
	private String developerPayload;
	
	public OrderInfo(){
		
	}
	
	public OrderInfo(int responseCode, String productId,
			String packageName, String orderId, long purchaseTime,
			String developerPayload) {
		super();
		this.responseCode = responseCode;
		this.productId = productId;
		this.packageName = packageName;
		this.orderId = orderId;
		this.purchaseTime = purchaseTime;
		this.developerPayload = developerPayload;
	}

	public final String getProductId(){
		return productId;
	}
	
	public final String getDeveloperPayload(){
		return developerPayload;
	}


	@Override
	public final String toString() {
		// appId and veriCode have no fields here, so they are always printed as null and 0.
		return "GoogleOrderInfo [responseCode:" + responseCode + ",productId:" + productId
				+ ",packageName:" + packageName + ",orderId:" + orderId
				+ ",purchaseTime:" + purchaseTime + ",developerPayload:" + developerPayload
				+ ",appId:" + null + ",veriCode:" + 0 + "]";
	}

	// newest purchase first
	@Override
	public final int compareTo(Object another) {
		// The argument must be an OrderInfo, or the cast throws. Example: a time of 200 against
		// 100 returns -1, so 200 sorts before 100; equal times return 0.
		long otherTime = ((OrderInfo)another).purchaseTime;
		if (purchaseTime == otherTime) {
			return 0;
		}
		return purchaseTime > otherTime ? -1 : 1;
	}
	
	
	
}
