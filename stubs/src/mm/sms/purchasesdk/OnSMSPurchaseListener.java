/*
 * Stand-in for China Mobile's MM SMS billing SDK listener.
 */
package mm.sms.purchasesdk;

import java.util.HashMap;

public interface OnSMSPurchaseListener {

	void onBillingFinish(int code, HashMap info);

	void onInitFinish(int code);
}
