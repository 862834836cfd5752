/*
 * Stand-in for China Telecom's Egame payment SDK: it answers later on the main looper, unpaid
 * unless a test's own call sets paid.
 */
package cn.egame.terminal.paysdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;

public class EgamePay {

	public static final int ERROR_UNPAID = -1;

	// only a test's own call sets it
	public static boolean paid = false;

	public static void init(Context context) {
	}

	public static void pay(Context context, final Map<String, String> params, final EgamePayListener listener) {
		final boolean ok = paid && params.get("toolsAlias") != null;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (ok) {
					listener.paySuccess(params);
				} else {
					listener.payFailed(params, ERROR_UNPAID);
				}
			}
		});
	}
}
