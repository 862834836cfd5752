/*
 * Wraps SkyPayServer payments behind static calls. init stores the activity and fixed order
 * parameters in static fields, and the short pay overload forwards these, together with the pay
 * point, price and result handler, to the full overload. That overload signs the order through
 * SkyPaySignerInfo, builds an &-joined key=value order string and starts the SDK's payment
 * activity. It returns "0000" when startActivityAndPay returns 0, and "0001" when that call
 * returns anything else or the merchant id or password is null; the payment result itself reaches
 * the given handler later.
 */
package raltelio.game.tank;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.SystemClock;

import com.android.upgrade.util.Config;
import com.skymobi.pay.sdk.SkyPayServer;
import com.skymobi.pay.sdk.SkyPaySignerInfo;

public class payactivity {
	private static SkyPayServer mSkyPayServer = null;
	private static String mOrderInfo = null;
	private static Activity mAct;

	private static PackageManager packageManager = null;
	private static PackageInfo packInfo = null;
	private static String MERCHANTPASSWD="YOUR_MERCHANT_PASSWORD";
	private static String MERCHANTID="YOUR_MERCHANT_ID";
	private static String PAYMETHOD="sms";
	private static String APPNAME="";
	private static String GAMETYPE="0";
	private static String SYSTEMID="300024";
	private static String VERSION = "";
	private static String APPID="";
	private static String CHANNELID="";
	private static String GPID="";
	
	/**
	 * Must run before the short pay overload, which reads every value stored here. The app name is
	 * taken from R.string.app_name.
	 */
	public static void init(Activity ACTIVITY,String PAYMETHOD,String APPID,String VERSION,String SYSTEMID,String CHANNELID,String GAMETYPE,String GPID){
		payactivity.APPNAME=ACTIVITY.getResources().getString(R.string.app_name);
		payactivity.APPID=APPID;
		payactivity.mAct=ACTIVITY;
		payactivity.PAYMETHOD=PAYMETHOD;
		payactivity.GAMETYPE=GAMETYPE;
		payactivity.SYSTEMID=SYSTEMID;
		payactivity.VERSION=VERSION;
		payactivity.CHANNELID=CHANNELID;
		payactivity.GPID=GPID;
	}
	public static String pay(String PAYPOINTNUM,String PRICE,String PAYTYPE,Handler HAND){
		return pay(payactivity.mAct,payactivity.PAYMETHOD,payactivity.MERCHANTPASSWD,payactivity.MERCHANTID,payactivity.APPID,PAYPOINTNUM,payactivity.VERSION,PRICE,payactivity.SYSTEMID,payactivity.CHANNELID,PAYTYPE,payactivity.GAMETYPE,payactivity.APPNAME,payactivity.GPID,HAND);
	}
	public static String pay(Activity ACTIVITY,String PAYMETHOD,String MERCHANTPASSWD,String MERCHANTID,String APPID,String PAYPOINTNUM,String VERSION,String PRICE,String SYSTEMID,String CHANNELID,String PAYTYPE,String GAMETYPE,String APPNAME,String GPID,Handler HAND){
		// The shared SkyPayServer is re-initialised with the handler on every call, so results go
		// to the handler of the latest payment.
		mSkyPayServer = SkyPayServer.getInstance();
		mSkyPayServer.init(HAND);
		String PAYRES="0000";
			if (null != MERCHANTID && null != MERCHANTPASSWD) {
				String merchantId = MERCHANTID;
				String merchantPasswd = MERCHANTPASSWD;
				String appId =APPID;
				String payMethod = PAYMETHOD;
				// The order id is the milliseconds since boot, so it starts over after a reboot.
				String orderId =String.valueOf(SystemClock.elapsedRealtime());//订单号
				String notifyAddress = "http://pay.example/CBS/rep/sika.jsp";
				String appName =APPNAME;
				String appVersion = VERSION;
				String systemId = SYSTEMID;
				String price =PRICE;
				String channelId =CHANNELID;
				String payType=PAYTYPE;
				SkyPaySignerInfo skyPaySignerInfo = new SkyPaySignerInfo();
				skyPaySignerInfo.setMerchantPasswd(merchantPasswd);
				skyPaySignerInfo.setMerchantId(merchantId);
				skyPaySignerInfo.setAppId(appId);
				skyPaySignerInfo.setAppName(appName);
				skyPaySignerInfo.setAppVersion(appVersion);
				skyPaySignerInfo.setPayType(payType);
				skyPaySignerInfo.setPrice(price);
				skyPaySignerInfo.setOrderId(orderId);
				skyPaySignerInfo.setNotifyAddress(notifyAddress);
				// The reserved fields carry Config.GPID and the values returned by Config.getImsi
				// and Config.getImei for this activity.
				skyPaySignerInfo.setReserved1(Config.GPID, false);
				skyPaySignerInfo.setReserved2(Config.getImsi(ACTIVITY), false);
				skyPaySignerInfo.setReserved3(Config.getImei(ACTIVITY), false);
				final String payPointNum = PAYPOINTNUM;
				final String gameType = GAMETYPE;
				final String orderDesc = "流畅的操作体验，劲爆的超控性能，无与伦比的超级必杀，化身斩妖除魔的英雄，开启你不平凡的游戏人生！！需花费N.NN元。";
				String signOrderInfo = mSkyPayServer
						.getSignOrderString(skyPaySignerInfo);
				// The signed string is appended last, after the method, system, channel, pay
				// point, game type and description pairs.
				mOrderInfo = "payMethod="+payMethod+"&"+ORDER_INFO_SYSTEM_ID+"="+systemId+"&"+ORDER_INFO_CHANNEL_ID+"="+channelId+"&"+
						ORDER_INFO_PAY_POINT_NUM+"="+payPointNum+"&"+
						ORDER_INFO_GAME_TYPE+"="+gameType+"&"+
						ORDER_INFO_ORDER_DESC+"="+orderDesc+"&"+signOrderInfo;
				int payRet = mSkyPayServer.startActivityAndPay(ACTIVITY,
						mOrderInfo);
				// Only the launch result is mapped here; whether the payment succeeded is reported
				// through the handler.
				if (payRet == 0) {
					PAYRES="0000";
				} else {
					PAYRES="0001";
				}
			} else {
				PAYRES="0001";
			}
		return PAYRES;
	}
	

	// orderInfo 中的键名
	private static final String ORDER_INFO_PAY_METHOD = "payMethod";
	/**
	 * Key names written into the order string in front of their values.
	 */
	private static final String ORDER_INFO_PAY_POINT_NUM = "payPointNum";
	private static final String ORDER_INFO_CHANNEL_ID = "channelId";
	private static final String ORDER_INFO_SYSTEM_ID = "systemId";
	private static final String ORDER_INFO_PRODUCT_NAME = "productName";
	private static final String ORDER_INFO_ORDER_DESC = "orderDesc";
	private static final String ORDER_INFO_GAME_TYPE = "gameType";

}
