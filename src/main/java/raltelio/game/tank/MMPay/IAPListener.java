/*
 * Receives purchase SDK callbacks and turns each billing result into a message on the shared
 * Handler, then closes the busy dialog that its MMPay opened for the order.
 */
package raltelio.game.tank.MMPay;

import android.os.Handler;
import android.util.Log;

import java.util.HashMap;

import mm.sms.purchasesdk.OnSMSPurchaseListener;

public class IAPListener implements OnSMSPurchaseListener {

	private final String TAG = "IAPListener";
	private MMPay mmPay;
	private android.os.Handler mHander;

	public IAPListener(MMPay mmPay, android.os.Handler handler) {
		this.mmPay = mmPay;
		mHander = handler;
	}

	public void onAfterApply() {
	}

	public void onAfterDownload() {
	}

	public void onBeforeApply() {
	}

	public void onBeforeDownload() {
	}

	@Override
	public void onBillingFinish(int code, HashMap info) {
		Log.d(TAG, "billing finish, status code = " + code);
		// Codes 1001 and 1214 both count as success and post message 1001; every other code posts
		// 1201.
		if (code == 1001 || code == 1214) {
			mHander.sendEmptyMessage(1001);
		} else {
			mHander.sendEmptyMessage(1201);
		}
		mmPay.dismissProgressDialog();
	}

	@Override
	public void onInitFinish(int code)
	{
		System.out.println("初始化MM计费SDK完成"+code);
	}
}
