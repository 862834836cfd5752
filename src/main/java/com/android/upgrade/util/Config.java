/*
 * Holds the fixed channel and game identifiers, server URLs and intent keys, plus helpers that
 * read device and package details from a Context. The subscriber ID and device ID come from
 * TelephonyManager and turn null into an empty string, so callers always get a non-null value. A
 * missing package is logged and gives an empty version name.
 */
package com.android.upgrade.util;

import android.content.Context;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Build;
import android.telephony.TelephonyManager;

public class Config {

	// 渠道与游戏编号
	public static final String CHANNEL = "XSKRC";
	public static final String GID = "0001";
	public static final String GPID = "100001";
	public static final String CPID = "1001";
	public static final String APP_NAME = "tank2_mini";

	// 版本检测与计费统计地址
	public static final String URL_VERSION_DETECT = "http://upgrade.example/upgrade/versionDetect";
	public static final String URL_CHARGE_INFO = "http://dcp.example/dcp/chargeInfo/receiver";

	// 下载服务的action与Downloadable的键名
	public static final String TAG_SERVICE_DOWNLOAD = "com.android.upgrade.download.DownloadService";
	/**
	 * Key under which DownloadService reads its Downloadable extra; the sender must put the extra
	 * under this same key.
	 */
	public static final String TAG_DOWNLOAD_APK = "downloadable";

	private static TelephonyManager telephony(Context context) {
		return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}

	public static String getImsi(Context context) {
		return featchImsi(context);
	}

	public static String featchImsi(Context context) {
		return StringUtil.null2default(telephony(context).getSubscriberId(), "");
	}

	public static String getImei(Context context) {
		return StringUtil.null2default(telephony(context).getDeviceId(), "");
	}

	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (NameNotFoundException e) {
			LogUtil.e(e.toString());
			return "";
		}
	}

	public static String getPhoneInfo() {
		return Build.MODEL;
	}
}
