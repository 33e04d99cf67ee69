package com.fendedex.model;

/**
 * One purchase record; the compareTo below gives the ordering.
 */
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
		String sb1 = "responseCode:" + responseCode;
		String sb2 = ",productId:" + productId;
		String sb3 = ",packageName:" + packageName;
		String sb4 = ",orderId:" + orderId;
		String sb5 = ",purchaseTime:" + purchaseTime;
		String sb6 = ",developerPayload:" + developerPayload;
		// appId and veriCode are always printed as null and 0; no field holds them.
		String sb7 = ",appId:" + null;
		String sb8 = ",veriCode:" + 0;
		return "GoogleOrderInfo [" + sb1 + sb2
				+ sb3 + sb4 + sb5 + sb6 + sb7 + sb8 + "]";
	}

	// newest purchase first
	@Override
	public final int compareTo(Object another) {
		// Throws ClassCastException if given anything other than an OrderInfo.
		long otherTime = ((OrderInfo)another).purchaseTime;
		if (purchaseTime == otherTime) {
			return 0;
		}
		// An explicit comparison is used instead of subtracting the times, so the long difference
		// cannot overflow into an int.
		return purchaseTime > otherTime ? -1 : 1;
	}
	
	
	
}
