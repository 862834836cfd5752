/*
 * Static billing constants: the seventeen-entry pay-code table that MMPay indexes by order type, a
 * failure sentinel value, and the app id and key read by MMPay during SDK setup.
 */
package raltelio.game.tank.MMPay;

public class PayData {

	// 计费代码
	public static final String[] PAYCODES = { "30000804161026",
			"30000804161027", "30000804161028", "30000804161029",
			"30000804161030", "30000804161031", "30000804161032",
			"30000804161033", "30000804161034", "30000804161035",
			"30000804161036", "30000804161037", "30000804161038",
			"30000804161039", "30000804161040", "30000804161041",
			"30000804161042" };


	public static final int PAY_FAIL = -999;

	// 商户APPID
	private static final String APPID = "YOUR_MM_APP_ID";
	// 商户key
	private static final String APPKEY = "YOUR_MM_APP_KEY";

	public static String getAppID() {
		return APPID;
	}

	public static String getAppKEY() {
		return APPKEY;
	}

}
