/*
 * null2default replaces only null, so an empty string passes through unchanged.
 * inputStreamToString reads the stream to its end, closes it and decodes the bytes as UTF-8.
 */
package com.android.upgrade.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class StringUtil {

	public static String null2default(String str, String def) {
		return str == null ? def : str;
	}

	public static String inputStreamToString(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int len;
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
		in.close();
		return out.toString("UTF-8");
	}
}
