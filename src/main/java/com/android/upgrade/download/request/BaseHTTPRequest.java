/*
 * Keeps a request URL and named form parameters. Subclasses add parameters through put, and
 * getParams turns them into a new list of name-value pairs for a form-encoded body.
 */
package com.android.upgrade.download.request;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

// 请求地址与表单参数
public class BaseHTTPRequest {

	private final String url;
	/**
	 * Parameters keep the order of their first put; putting a name again replaces its value
	 * without moving it.
	 */
	private final Map<String, String> params = new LinkedHashMap<String, String>();

	public BaseHTTPRequest(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}

	protected void put(String name, String value) {
		params.put(name, value);
	}

	public List<NameValuePair> getParams() {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		for (Map.Entry<String, String> e : params.entrySet()) {
			list.add(new BasicNameValuePair(e.getKey(), e.getValue()));
		}
		return list;
	}
}
