/*
 * Routes an in-game purchase to one of three carrier billing SDKs and hands each outcome back to
 * native game code. The constructor reads the IMSI, sets payTpye to CUCC, CTCC or CMCC from its
 * prefix, and initialises the matching SDK; on every path it also sets up payactivity and
 * ChargeUtils. A purchase starts in show_java_dialog, which stores the pay point in the shared
 * static index and posts a message, so that mHandler calls pay on the handler's thread. Each SDK's
 * result callback records the charge through chargeUtils and calls doSuccess or doFail, which pick
 * the native successN or failN function by index.
 */
package raltelio.game.tank;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import cn.egame.terminal.paysdk.EgamePay;
import cn.egame.terminal.paysdk.EgamePayListener;

import com.android.upgrade.util.Config;
import com.unicom.dcLoader.Utils;

import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import raltelio.game.tank.MMPay.MMPay;

public class billing {
    public static ChargeUtils chargeUtils;
    private static Context mContext;
    private static final String APPID = "YOUR_MM_APP_ID";
    public static String CTCCCODE = null;

    private static final String CHANNEL_FILE = "mmiap.xml";
    private static MMPay mmpay;
    /**
     * Pay point of the purchase in progress. pay, every result callback and doSuccess/doFail all
     * read this field rather than a per-call value, so starting a second purchase before the first
     * reports back replaces it.
     */
    public static int index;
    public static final String STRING_PAY_PRICE = "pay_price";
    public static final String STRING_MSG_CODE = "msg_code";
    public static final String STRING_ERROR_CODE = "error_code";
    public static final String STRING_PAY_STATUS = "pay_status";
    public static final String STRING_CHARGE_STATUS = "3rdpay_status";
    // 支付点
    public static final String[] payId = { "1", "2", "3", "4", "5", "6", "7",
            "8", "9", "10", "11", "12", "13", "14", "15", "16", "17" };
    /**
     * The pay tables are parallel arrays of 17 entries each (payId, payName, payPrice,
     * payPriceDianXin, payAliass, paycodes), and position i in every array describes pay point i.
     * Prices are in hundredths of a yuan: 400 is shown or sent as 4.
     */
    public static final String[] payName = { "士兵的军粮", "芬克的宝藏", "土豪的野望",
            "购买生命", "生命补给", "复活", "土豪金块", "配件解锁1", "配件解锁2", "限时抢购礼包", "无敌模式",
            "超值生命包", "轰炸补给", "地雷补给", "光明骑士", "天神下凡", "游戏解锁" };
    // 支付价格,如果有优惠价格在这里改
    public static final int[] payPrice = { 400, 800, 1200, 200, 200, 200, 200,
            1000, 1000, 600, 200, 1000, 200, 200, 800, 1200, 400

    };
    // 电信支付价格,改了上面的还要把这里的改一下
     public static final int[] payPriceDianXin = { 400, 800, 3000, 200, 200,
     200, 200, 1000, 1000, 200, 200, 1000, 200, 200, 1000, 3000, 400

         };
    // 支付点代码
    public static final String[] payAliass = { "131974", "131975", "131976",
            "131970", "131967", "131962", "131963", "131964", "131965",
            "131966", "131968", "131969", "131971", "131972", "131964",
            "131976", "131974" };
    // 联通支付代码
    public static final String[] paycodes = {
            "905018752320140310190149069900021 140331030841",
            "905018752320140310190149069900002 140331030842",
            "905018752320140310190149069900011 140318029029",
            "905018752320140310190149069900012 140331030843",
            "905018752320140310190149069900012 140331030841",
            "905018752320140310190149069900012 140331030842",
            "905018752320140310190149069900013 140318029029",
            "905018752320140310190149069900015 140331030843",
            "905018752320140310190149069900015 140331030841",
            "905018752320140310190149069900014 140331030842",
            "905018752320140310190149069900012 140318029029",
            "905018752320140310190149069900015 140331030843",
            "905018752320140310190149069900016 140331030841",
            "905018752320140310190149069900017 140331030842",
            "905018752320140310190149069900019 140318029029",
            "905018752320140310190149069900020 140331030843",
            "905018752320140310190149069900018 140331030843"

    };

	/**
	 * Loads a classpath resource through the context's class loader and joins its lines with no
	 * separator. Returns null when the resource is not found or reading throws IOException.
	 */
	private String getResFileContent(String filename, Context context) {
        String result = null;
        java.io.InputStream is = context.getClass().getClassLoader()
                .getResourceAsStream(filename);

        if (is != null) {
            StringBuilder sb = new StringBuilder();
            java.io.BufferedReader bufferedReader = new java.io.BufferedReader(
                    new java.io.InputStreamReader(is));

            try {
                while (bufferedReader.ready()) {
                    String content = bufferedReader.readLine();
                    sb.append(content);
                }

                bufferedReader.close();
            } catch (java.io.IOException e) {
                return result;
            }

            result = sb.toString();
        }

        return result;
    }
	private String channelID;
	/**
	 * Returns the text of the "channel" element in mmiap.xml and caches it in channelID, so only
	 * the first successful call reads the file.
	 */
	private String LoadChannelID(Context context) {
        String result = null;

        if (null != channelID) {
            result = channelID;
        } else {
            String channleStr = getResFileContent(CHANNEL_FILE, context);

            try {

                XmlPullParserFactory factory = XmlPullParserFactory
                        .newInstance();

                XmlPullParser parser = factory.newPullParser();

                byte[] data = channleStr.getBytes();
                java.io.ByteArrayInputStream bais = new java.io.ByteArrayInputStream(
                        data);
                parser.setInput(bais, "utf-8");

                int event = parser.getEventType();

                // 如果没有遇到XmlPullParser.END_DOCUMENT文档结尾标识，就一直循环

                while (event != XmlPullParser.END_DOCUMENT) {

                    switch (event) {

                    case XmlPullParser.START_DOCUMENT: // 判断当前事件是否是文档开始事件

                        break;

                    case XmlPullParser.START_TAG:

                        String tag = parser.getName(); // 获取解析器当前指向的元素的名称

                        // 如果是"channel"元素标签，获取它的文本值

                        if ("channel".equals(tag)) {
                            // Each later "channel" tag overwrites this, so the last one in the
                            // file wins.
                            channelID = parser.nextText();
                        }
                        break;
                    }

                    event = parser.next(); // 获取下一个解析事件

                }

            } catch (XmlPullParserException e) {
                // A parse or read error clears the cache and returns null, so the next call parses
                // the file again.
                channelID = null;
                return result;
            } catch (java.io.IOException e) {
                channelID = null;
                return result;
            }

            result = channelID;
        }

        return result;
    }

    /**
     * Defaults to CMCC. The constructor overwrites it, and mHandler passes it to pay to choose the
     * SDK branch.
     */
    public static String payTpye="CMCC";
    public static final String ext=null;
    /**
     * context must be an Activity because it is cast for payactivity.init. Construct this before
     * any purchase, since it sets mContext, chargeUtils and, on the CMCC path, mmpay.
     */
    public billing(Context context) {
        mContext = context;
        Config.getImsi(mContext);
		String imsi=Config.featchImsi(mContext);
		Config.getImei(mContext);
		System.out.println("手机的IMSI--->"+imsi);
		// The channel id given to payactivity is a fixed prefix when Config.CHANNEL contains
		// "XSKRC"; otherwise it is "daiji_" followed by Config.CHANNEL and Config.GID.
		if(Config.CHANNEL.contains("XSKRC")){
			payactivity.init((Activity) context,"sms","YOUR_SKY_APP_ID","1","300024","1_zhiyifu_","0",Config.GPID);//支付魔方
		}
		else{
			payactivity.init((Activity) context,"sms","YOUR_SKY_APP_ID","1","300024","daiji_"+Config.CHANNEL+Config.GID,"0",Config.GPID);//支付魔方
		}
	    
		
		// The IMSI prefix picks the SDK that is initialised. 46001 selects CUCC, 46003 selects
		// CTCC, and any other value, including a short one, falls to CMCC.
		if(imsi.startsWith("46001")){//联通
			payTpye="CUCC";
			System.out.println("初始化联通");
			Utils.getInstances().init(
					mContext,
					"YOUR_UNICOM_APP_ID",
					"YOUR_UNICOM_CP_CODE", 
					"YOUR_UNICOM_CP_ID",
					"示例游戏工作室",
					"01000000000",
					"坦克世界", 
					"", 
					new PayResultListener());
		}else if(imsi.startsWith("46003")){//电信
			payTpye="CTCC";//CTCC
			try {
				ApplicationInfo appInfo = mContext.getPackageManager()
						.getApplicationInfo(mContext.getPackageName(),
								PackageManager.GET_META_DATA);
				// EGAME_CHANNEL from the manifest meta-data is kept in CTCCCODE. pay later
				// compares it with "00000000" to choose between payactivity and EgamePay.
				CTCCCODE = appInfo.metaData.get("EGAME_CHANNEL").toString();
				EgamePay.init(mContext);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}

			
		
			System.out.println("初始化电信");
		}
		else{
			payTpye="CMCC";
			System.out.println("初始化移动MM");
			// MMPay receives mHandler, and mHandler treats any non-"pay" message with what 1001 as
			// success and everything else as failure.
			mmpay = new MMPay(mContext, mHandler);
		}
		
		chargeUtils = new ChargeUtils(context, Config.GPID);
		chargeUtils.sendChargeInfo();
	}

    // 记录支付点并把支付请求交给UI线程处理
    private static int show_java_dialog(int index) {
    	Log.e("================", ""+index);
    	// index must be stored before the message is posted, because mHandler reads the static
    	// field and ignores msg.what when it calls pay.
    	billing.index = index;
    	Message msg=Message.obtain();
    	msg.what=index;
    	msg.obj="pay";
    	mHandler.sendMessage(msg);
    	System.out.println("-------------------=mouseMobile:"+billing.index);
		// Returns 1 whatever the outcome. The purchase result arrives later through doSuccess or
		// doFail.
		return 1;
	}
    
    /**
     * Always returns null; the outcome is reported asynchronously. The SDK branch follows payTpye.
     * Item codes come from the static index and prices from priceIndex, and mHandler passes the
     * same index for both.
     */
    public static String pay(String itemId,String itemName,int priceIndex,String payTpye, String ext) {
    	String resultcode=null;
    	if(payTpye.equals("CMCC")){//移动支付
    		System.out.println("调用MM计费SDK");
			mmpay.order(mContext, index);
    		return resultcode;
    	}else if(payTpye.equals("CUCC")){//联通
    		// CUCC base info is set again before every payment.
    		Utils.getInstances().setBaseInfo(mContext,false,true, "");
    		// Each paycodes entry holds two codes separated by one space. codes[1] is passed as
    		// the business code and codes[0] as the next argument.
    		String [] codes=paycodes[index].split(" ");
    		Log.e("", codes[1]+"==="+codes[0]);
    		// The price is sent as payPrice/100, so 1200 for index 2 becomes "12". The transaction
    		// number is the current time as yyyyMMddHHmmss, so two payments within the same second
    		// share one.
    		Utils.getInstances().pay(
    				mContext,
    				codes[1],//业务代码
    				codes[0],
    				itemName, //购买道具描述
    				String.valueOf(payPrice[priceIndex]/100),//业务价格
    				format.format(new Date()),//交易号
    				new PayResultListener());
    		return resultcode;
    	}else{//电信支付
    		
    		System.out.println("调用电信计费SDK");
    		// For CTCCCODE "00000000" the payment goes through payactivity with the unscaled
    		// payPriceDianXin price, for example 3000 at index 2, and the result comes back
    		// through skpHandler. Any other code uses EgamePay with the payAliass entry.
    		if(CTCCCODE.equals("00000000")){//魔方
    			payactivity.pay(itemId,String.valueOf(payPriceDianXin[priceIndex]),"1",skpHandler);
    			Log.e("CTCCCODE", CTCCCODE);
    		}else{
    			Log.e("111111111111111111",payAliass[index]);
    			HashMap<String, String> info = new HashMap<String, String>();
    			info.put("toolsAlias", payAliass[index]);//定制支付点。
    			EgamePay.pay(mContext, info, new EgamePayListener() {        
    				@Override
    				public void paySuccess(Map<String, String> params) {
    					// The charge id is payId padded to three digits: "1" becomes "001" and
    					// "12" becomes "012". Each success path uses the same rule.
    					chargeUtils
						.addChargeCountByChargeId(payId[index].length() == 1 ? "00"
								+ payId[index]
								: "0" + payId[index]);
    					doSuccess(index);
    				}
    				
    				@Override
    				public void payFailed(Map<String, String> params, int errorInt) {
    					Log.e("payFailed", errorInt+"");
    					doFail(index);
    					
    				}
    				
    				@Override
    				public void payCancel(Map<String, String> params) {
    					//支付取消
    					doFail(index);
    				}
    			});
    		}
    		return resultcode;
    	}
	}
    /**
     * mContext must already be set by the constructor, otherwise this call fails.
     */
    public static void moreGame(){
    	Uri uri = Uri.parse("http://games.example/");  
    	Intent it = new Intent(Intent.ACTION_VIEW, uri);  
    	mContext.startActivity(it); 
    }
    /**
     * Produces the 14-digit timestamps used as CUCC transaction numbers.
     */
    static Format format = new SimpleDateFormat("yyyyMMddHHmmss");
    public static  class PayResultListener implements Utils.UnipayPayResultListener{

		@Override
		public void PayResult(String transactionId, int paycode, String leftday) {
			// Only paycode 9 or 15 counts as success. Every other code, cancels included, goes to
			// doFail.
			if(paycode==9||paycode==15){
				Toast.makeText(mContext, "支付成功",1000).show();
				chargeUtils
				.addChargeCountByChargeId(payId[index].length() == 1 ? "00"
						+ payId[index]
						: "0" + payId[index]);
				doSuccess(index);
			}else{
				Toast.makeText(mContext, "支付失败", 1000).show();
				//失败后走失败的回掉
				doFail(index);
			}
		}
    }
    
    
    
    /**
     * Receives SkyPayServer results for the payactivity path. Only messages with what 1000 are
     * handled; their obj is a string of key=value pairs joined by &.
     */
    static Handler skpHandler=new Handler(){
    	@Override
    	public void handleMessage(Message msg){
    		if(msg.what==1000){
    			String retInfo = (String) msg.obj;
    			Map<String, String> resultMap = new HashMap<String, String>();
    			// 返回结果为key=value&key=value这样的格式，将其转变为map
    			String[] retString = retInfo.split("&|=");
    			for (int i = 0; i < retString.length; i += 2) {
    				resultMap.put(retString[i], retString[i + 1]);
    			}
    			// With msg_code 100, pay_status 101 means failure and 102 means success. Another
    			// status, or no pay_status at all, calls neither doSuccess nor doFail.
    			if (Integer.parseInt(resultMap.get(STRING_MSG_CODE)) == 100) {
    				if (resultMap.get(STRING_PAY_STATUS) != null) {
    					int pay_status = Integer.parseInt(resultMap.get(STRING_PAY_STATUS));
    					int pay_price = Integer.parseInt(resultMap.get(STRING_PAY_PRICE));
    					// error_code defaults to 0 when the result has none.
    					int error_code = 0;
    					if (resultMap.get(STRING_ERROR_CODE) != null) {
    						error_code = Integer.parseInt(resultMap.get(STRING_ERROR_CODE));
    					}
    					switch (pay_status) {

    					case 101:
    						Toast.makeText(mContext, "付费失败！原因：" + error_code, Toast.LENGTH_LONG).show();
    						doFail(index);
    						break;
    					case 102:
    						chargeUtils
    						.addChargeCountByChargeId(payId[index].length() == 1 ? "00"
    								+ payId[index]
    										: "0" + payId[index]);
    						// pay_price is in hundredths, so 400 is shown as 4元.
    						Toast.makeText(mContext, "付费成功"+pay_price/100+"元", Toast.LENGTH_LONG).show();
    						doSuccess(index);
    						break;
    					default:
    					}
    				}
    			} else {
    				// Any msg_code other than 100 is a failure, and this branch expects error_code
    				// to be present.
    				int error_code = Integer.parseInt(resultMap.get(STRING_ERROR_CODE));
    				Toast.makeText(mContext, "付费失败！原因：" + error_code, Toast.LENGTH_LONG).show();
    				doFail(index);
    			}
    		}
    	}
    };
    
    /**
     * Serves two roles. A message whose obj is "pay" starts the purchase for the stored index; any
     * other message is a payment result, with what 1001 as success.
     */
    static Handler mHandler=new Handler(){
    	@Override
    	public void handleMessage(Message msg){
    		if(msg.obj!= null && msg.obj.equals("pay")){
    			pay(payId[index], payName[index], index, payTpye, ext);
    		}else{
    			// 1001 表示支付成功，其余均按失败处理
    			if(msg.what==1001){
    				chargeUtils.addChargeCountByChargeId(payId[index].length() == 1 ? "00"
							+ payId[index]
							: "0" + payId[index]);
    		    	doSuccess(index);
    			}else{
    				doFail(index);
    			}
    			 
    		}
    	}
    };
    /**
     * Maps pay points 0 to 16 onto the matching native successN. Any other index is ignored
     * without a callback.
     */
    public static void doSuccess(int sindex) {
    	
		switch (sindex) {
		case 0:
			success0();
			break;

		case 1:
			success1();
			break;

		case 2:
			success2();
			break;

		case 3:
			success3();
			break;

		case 4:
			success4();
			break;

		case 5:
			success5();
			break;

		case 6:
			success6();
			break;

		case 7:
			success7();
			break;

		case 8:
			success8();
			break;
        case 9:   
			success9();
			break;
		case 10:
			success10();
			break;
		case 11:
			success11();
			break;
		case 12:
			success12();
			break;
		case 13:
			success13();
			break;
		case 14:
			success14();
			break;
		case 15:
			success15();
			break;
		case 16:
			success16();
			break;
		
		default:
			break;
		}
	}
	/**
	 * Same mapping as doSuccess, onto failN; out-of-range indexes are ignored.
	 */
	public static void doFail(int findex) {
		switch (findex) {
		case 0:
			fail0();
			break;

		case 1:
			fail1();
			break;

		case 2:
			fail2();
			break;

		case 3:
			fail3();
			break;

		case 4:
			fail4();
			break;

		case 5:
			fail5();
			break;

		case 6:
			fail6();
			break;

		case 7:
			fail7();
			break;

		case 8:
			fail8();
			break;
			
		case 9:
			fail9();
			break;
		case 10:
			fail10();
			break;
		case 11:
			fail11();
			break;
		case 12:
			fail12();
			break;
		case 13:
			fail13();
			break;
		case 14:
			fail14();
			break;
		case 15:
			fail15();
			break;
		case 16:
			fail16();
			break;
		
		default:
			break;
		}
	}
	/**
	 * Implemented in native code through JNI. Each successN/failN pair receives the outcome for
	 * pay point N, and the native library must be loaded before the first call or Java throws
	 * UnsatisfiedLinkError.
	 */
	public static native void success0();
	public static native void fail0();
	public static native void success1();
	public static native void fail1();
	public static native void success2();
	public static native void fail2();
	public static native void success3();
	public static native void fail3();
	public static native void success4();
	public static native void fail4();
	public static native void success5();
	public static native void fail5();
	public static native void success6();
	public static native void fail6();
	public static native void success7();
	public static native void fail7();
	public static native void success8();
	public static native void fail8();
	public static native void success9();
	public static native void fail9();
	public static native void success10();
	public static native void fail10();
	public static native void success11();
	public static native void fail11();
	public static native void success12();
	public static native void fail12();
	public static native void success13();
	public static native void fail13();
	public static native void success14();
	public static native void fail14();
	public static native void success15();
	public static native void fail15();
	public static native void success16();
	public static native void fail16();
}
