/*
 * Wraps the SMS purchase SDK. The constructor sets the app credentials and starts SDK
 * initialisation with an IAPListener. order() sends a purchase for one pay code and shows a busy
 * dialog. The listener later reports the result through the Handler given here and dismisses that
 * dialog.
 */
package raltelio.game.tank.MMPay;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;

import com.android.upgrade.util.Config;

import mm.sms.purchasesdk.SMSPurchase;

public class MMPay {

	private Context act;
	private Handler mHand;

	private IAPListener mListener;
	private ProgressDialog mProgressDialog;

	/**
	 * Static, so each new MMPay reassigns it, and order() on any instance uses whatever it
	 * currently holds.
	 */
	public static SMSPurchase purchase;

	public MMPay(Context mContext, Handler hander) {
		this.act = mContext;
		mHand = hander;
		initMMPay();
	}

	private void initMMPay() {
		mListener = new IAPListener(this, mHand);
		purchase = SMSPurchase.getInstance();
		// Each SDK step has its own try, so a failure in setAppInfo still lets smsInit run.
		try {
			purchase.setAppInfo(PayData.getAppID(), PayData.getAppKEY(),
					1);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		try {
			purchase.smsInit(act, mListener);// 初始化
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void showProgressDialog() {
		// The dialog is built once and reused on later orders; the isShowing check avoids calling
		// show on a dialog already up.
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(act);
			mProgressDialog.setIndeterminate(true);
			mProgressDialog.setMessage("请稍候.....");
		}
		if (!mProgressDialog.isShowing()) {
			mProgressDialog.show();
		}
	}

	public void dismissProgressDialog() {
		if (mProgressDialog != null && mProgressDialog.isShowing())
			mProgressDialog.dismiss();
	}

	/**
	 * type indexes PayData.PAYCODES, so it must be 0 to 16; an index out of range throws inside
	 * the try and is only printed.
	 */
	public void order(Context context, int type) {
		try {
			System.out.println(type+"------>leixint-------->_>"+PayData.PAYCODES[type]);
			purchase.smsOrder(context, PayData.PAYCODES[type], mListener,Config.GPID);
		} catch (Exception e) {
			e.printStackTrace();
		}
		showProgressDialog();
	}

}
