/*
 * Stand-in for SkyPay's order signer fields: the fields in the order they are set.
 */
package com.skymobi.pay.sdk;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Values go under fixed keys in setting order, the order SkyPayServer signs; reserved fields may
 * be URL-encoded, and the password stays out of the map.
 */
public class SkyPaySignerInfo {

	final Map<String, String> fields = new LinkedHashMap<String, String>();
	String merchantPasswd;

	public void setMerchantPasswd(String merchantPasswd) {
		this.merchantPasswd = merchantPasswd;
	}

	public void setMerchantId(String v) {
		fields.put("merchantId", v);
	}

	public void setAppId(String v) {
		fields.put("appId", v);
	}

	public void setAppName(String v) {
		fields.put("appName", v);
	}

	public void setAppVersion(String v) {
		fields.put("appVersion", v);
	}

	public void setPayType(String v) {
		fields.put("payType", v);
	}

	public void setPrice(String v) {
		fields.put("price", v);
	}

	public void setOrderId(String v) {
		fields.put("orderId", v);
	}

	public void setNotifyAddress(String v) {
		fields.put("notifyAddress", v);
	}

	public void setReserved1(String v, boolean encode) {
		fields.put("reserved1", encode(v, encode));
	}

	public void setReserved2(String v, boolean encode) {
		fields.put("reserved2", encode(v, encode));
	}

	public void setReserved3(String v, boolean encode) {
		fields.put("reserved3", encode(v, encode));
	}

	private static String encode(String v, boolean encode) {
		try {
			return encode ? URLEncoder.encode(v, "UTF-8") : v;
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
