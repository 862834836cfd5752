/*
 * Stand-in for China Unicom's payment SDK: it answers later on the main looper, unpaid unless a
 * test's own call sets paid.
 */
package com.unicom.dcLoader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class Utils {

	public static final int PAY_OK = 9;
	public static final int PAY_FAILED = 2;

	// only a test's own call sets it
	public static boolean paid = false;

	public interface UnipayPayResultListener {
		void PayResult(String transactionId, int paycode, String leftday);
	}

	private static Utils instance;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public static Utils getInstances() {
		if (instance == null) {
			instance = new Utils();
		}
		return instance;
	}

	public void init(Context context, String appId, String cpCode, String cpId, String company,
			String phone, String gameName, String uid, UnipayPayResultListener listener) {
	}

	public void setBaseInfo(Context context, boolean otherPays, boolean local, String url) {
	}

	public void pay(Context context, String serviceCode, String payCode, String itemName,
			String price, final String orderId, final UnipayPayResultListener listener) {
		final int code = paid && serviceCode != null && payCode != null ? PAY_OK : PAY_FAILED;
		handler.post(new Runnable() {
			public void run() {
				listener.PayResult(orderId, code, "");
			}
		});
	}
}
