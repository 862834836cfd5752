/*
 * Downloads an APK in one IntentService call and hands it to the package installer. The
 * Downloadable extra gives both the URL and the file name. The response body is streamed to
 * external storage as NAME.apk, and only after both streams are closed does an ACTION_VIEW intent
 * with the package-archive type start. A non-200 status or an IOException is logged and ends the
 * call without starting the installer.
 */
package com.android.upgrade.download;

import android.app.IntentService;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.android.upgrade.util.Config;
import com.android.upgrade.util.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;

// 下载新版本APK到SD卡并交给安装程序
public class DownloadService extends IntentService {

	public DownloadService() {
		super("DownloadService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Downloadable downloadable = (Downloadable) intent.getSerializableExtra(Config.TAG_DOWNLOAD_APK);
		// FileOutputStream opens without append, so an earlier file of the same name is
		// overwritten; the name "tank" gives tank.apk in the storage root.
		File apk = new File(Environment.getExternalStorageDirectory(), downloadable.getName() + ".apk");
		try {
			HttpResponse response = HttpClientUtils.getHttpClient().execute(new HttpGet(downloadable.getUrl()));
			if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
				LogUtil.e("Download failed: " + response.getStatusLine());
				return;
			}
			InputStream in = response.getEntity().getContent();
			OutputStream out = new FileOutputStream(apk);
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			out.close();
			in.close();
			LogUtil.d("Downloaded " + apk);
			Intent install = new Intent(Intent.ACTION_VIEW);
			install.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
			// The intent is started from a Service rather than an Activity, so Android requires a
			// new task for it.
			install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(install);
		} catch (IOException e) {
			LogUtil.e(e.toString(), e);
		}
	}
}
