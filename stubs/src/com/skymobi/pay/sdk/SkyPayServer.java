/*
 * Stand-in for SkyPay's payment SDK: it signs orders locally, shows no screen and answers the
 * init handler later with message 1000, unpaid unless a test's own call sets paid.
 */
package com.skymobi.pay.sdk;

import android.app.Activity;
import android.os.Handler;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

/**
 * Signs by joining fields as key=value with & and adding the MD5 hex of that plus &key=password;
 * paying sends price and status to init's handler, returning -1 without handler or price.
 */
public class SkyPayServer {

	public static final int MSG_PAY_RESULT = 1000;
	public static final int MSG_CODE_OK = 100;
	public static final int STATUS_PAID = 102;
	public static final int STATUS_UNPAID = 101;
	public static final int ERROR_UNPAID = 203;

	// only a test's own call sets it
	public static boolean paid = false;

	private static SkyPayServer instance;
	private Handler handler;

	public static SkyPayServer getInstance() {
		if (instance == null) {
			instance = new SkyPayServer();
		}
		return instance;
	}

	public void init(Handler handler) {
		this.handler = handler;
	}

	public String getSignOrderString(SkyPaySignerInfo info) {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : info.fields.entrySet()) {
			sb.append(sb.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
		}
		return sb + "&merchantSign=" + md5(sb + "&key=" + info.merchantPasswd);
	}

	public int startActivityAndPay(Activity activity, String orderInfo) {
		String price = null;
		for (String pair : orderInfo.split("&")) {
			if (pair.startsWith("price=")) {
				price = pair.substring("price=".length());
			}
		}
		if (handler == null || price == null) {
			return -1;
		}
		String result = "msg_code=" + MSG_CODE_OK + "&pay_status=" + (paid ? STATUS_PAID : STATUS_UNPAID)
				+ "&pay_price=" + price + (paid ? "" : "&error_code=" + ERROR_UNPAID);
		handler.sendMessage(handler.obtainMessage(MSG_PAY_RESULT, result));
		return 0;
	}

	private static String md5(String s) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
