/*
 * Builds Apache HTTP clients with fixed connect and read timeouts that route through the JVM's
 * default ProxySelector. post sends a BaseHTTPRequest's parameters as a UTF-8 form body. Each call
 * builds a fresh client, so no connection state is shared between calls.
 */
package com.android.upgrade.download;

import com.android.upgrade.download.request.BaseHTTPRequest;

import java.io.IOException;
import java.net.ProxySelector;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.ProxySelectorRoutePlanner;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class HttpClientUtils {

	/**
	 * Milliseconds, used for both the connection timeout and the socket read timeout.
	 */
	private static final int TIMEOUT = 15000;

	// 代理按系统设置(http.proxyHost/http.proxyPort)选择
	public static HttpClient getHttpClient() {
		HttpParams params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, TIMEOUT);
		HttpConnectionParams.setSoTimeout(params, TIMEOUT);
		DefaultHttpClient client = new DefaultHttpClient(params);
		client.setRoutePlanner(new ProxySelectorRoutePlanner(client
				.getConnectionManager().getSchemeRegistry(), ProxySelector.getDefault()));
		return client;
	}

	public static HttpResponse post(BaseHTTPRequest request) throws IOException {
		HttpPost hpost = new HttpPost(request.getUrl());
		// The pairs keep their insertion order, because BaseHTTPRequest stores them in a
		// LinkedHashMap.
		hpost.setEntity(new UrlEncodedFormEntity(request.getParams(), "UTF-8"));
		return getHttpClient().execute(hpost);
	}
}
