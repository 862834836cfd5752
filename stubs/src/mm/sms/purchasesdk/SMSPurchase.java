/*
 * Stand-in for China Mobile's MM SMS billing SDK: it sends no SMS and answers later on the main
 * looper, unpaid unless a test's own call sets paid.
 */
package mm.sms.purchasesdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public class SMSPurchase {

	public static final int INIT_OK = 100;
	public static final int INIT_NO_APP_INFO = 101;
	public static final int ORDER_OK = 1001;
	public static final int ORDER_UNPAID = 1201;

	// only a test's own call sets it
	public static boolean paid = false;

	private static SMSPurchase instance;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private String appId;

	public static SMSPurchase getInstance() {
		if (instance == null) {
			instance = new SMSPurchase();
		}
		return instance;
	}

	public void setAppInfo(String appId, String appKey, int mode) {
		this.appId = appId;
	}

	public void smsInit(Context context, final OnSMSPurchaseListener listener) {
		final int code = appId == null ? INIT_NO_APP_INFO : INIT_OK;
		handler.post(new Runnable() {
			public void run() {
				listener.onInitFinish(code);
			}
		});
	}

	public void smsOrder(Context context, String paycode, final OnSMSPurchaseListener listener, String userData) {
		final HashMap<String, String> info = new HashMap<String, String>();
		info.put("Paycode", paycode);
		info.put("UserData", userData);
		final int code = paid && paycode != null ? ORDER_OK : ORDER_UNPAID;
		handler.post(new Runnable() {
			public void run() {
				listener.onBillingFinish(code, info);
			}
		});
	}
}
