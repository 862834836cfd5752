/*
 * Names the form fields of a version check. Each setter stores one field under a fixed key, and
 * calling a setter again replaces the earlier value.
 */
package com.android.upgrade.download.request;

public class VersionDetectRequest extends BaseHTTPRequest {

	public VersionDetectRequest(String url) {
		super(url);
	}

	public void setImei(String imei) {
		put("imei", imei);
	}

	public void setUseragent(String useragent) {
		put("useragent", useragent);
	}

	public void setAppname(String appname) {
		put("appname", appname);
	}

	public void setAppversion(int appversion) {
		put("appversion", String.valueOf(appversion));
	}

	public void setChannel(String channel) {
		put("channel", channel);
	}
}
