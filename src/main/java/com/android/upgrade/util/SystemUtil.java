/*
 * Returns true only when the external storage state equals MEDIA_MOUNTED; a read-only mount counts
 * as unavailable.
 */
package com.android.upgrade.util;

import android.os.Environment;

public class SystemUtil {

	public static boolean isSDCardAvailable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
