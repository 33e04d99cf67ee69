package com.ipaynow.plugin.utils;

/**
 * Stand-in for the Ipaynow plugin's order fields that the merchant's server signs into the pay
 * string.
 */
public class PreSignMessageUtil {
	public String mhtOrderNo;
	public String mhtOrderName;
	public String mhtOrderAmt;
	public String mhtOrderDetail;
	public String mhtOrderStartTime;
	public String mhtReserved;
	public String notifyUrl;
	public String mhtOrderType;
	public String mhtCurrencyType;
	public String mhtOrderTimeOut;
	public String mhtCharset;
	public String payChannelType;
	public String consumerId;
	public String consumerName;
}
