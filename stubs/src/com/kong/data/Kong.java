/*
 * Stand-in for the Kong push SDK: it keeps what the game gives it and starts nothing.
 */
package com.kong.data;

import android.content.Context;

public class Kong {

	public static int host;
	public static String cpid;
	public static String gpid;
	public static int action;

	public static void setHost(Context context, int host) {
		Kong.host = host;
	}

	public static void setConfigData(Context context, String cpid, String gpid) {
		Kong.cpid = cpid;
		Kong.gpid = gpid;
	}

	public static void startServer(Context context) {
	}

	public static void startNotifi(Context context) {
	}

	public static void setAction(Context context, int action) {
		Kong.action = action;
	}
}
