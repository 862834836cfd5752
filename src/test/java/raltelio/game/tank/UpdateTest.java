/*
 * Covers the update check at start and the APK download. The TestServer answer decides the branch.
 * An isupdate true body must raise the update dialog, and confirming it leads to the no-SD-card
 * alert. A false answer or an HTTP 500 must leave no dialog showing, while the game still sends
 * its login log. The last test runs DownloadService directly with external storage mounted and
 * checks the saved file and the installer intent.
 */
package raltelio.game.tank;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;

import com.android.upgrade.download.DownloadService;
import com.android.upgrade.download.Downloadable;
import com.android.upgrade.util.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

	/**
	 * The downUrl names an example host, but the request still reaches the local TestServer
	 * through the proxy properties.
	 */
	private static final String UPDATE = "{\"isupdate\":true,\"data\":{\"downUrl\":\"http://upgrade.example/new.apk\"}}";

	@Test
	public void newerVersionAsksForTheUpdateAndNeedsAnSdCard() throws Exception {
		try (TestServer server = new TestServer(200, UPDATE)) {
			tank2_mini game = Launch.start("460001234567890");

			Map<String, String> check = server.next(5000);
			// These assertions fix the version-check form: appversion 1, the app name, channel as
			// CHANNEL followed by GID, and a useragent field.
			assertEquals("1", check.get("appversion"));
			assertEquals(Config.APP_NAME, check.get("appname"));
			assertEquals(Config.CHANNEL + Config.GID, check.get("channel"));
			assertEquals("unKnown", check.get("imei"));
			assertTrue(check.containsKey("useragent"));
			AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals(game.getString(R.string.start_update), shadowOf(update).getTitle());

			// Unlike the download test, this one never marks external storage mounted, and it
			// expects the no-SD-card alert after the click.
			update.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			Launch.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != update);
			assertEquals(game.getString(R.string.alert_no_sdcard),
					shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		}
	}

	@Test
	public void noUpdateShowsNoDialogAndLogsTheLoginOnceADay() throws Exception {
		try (TestServer server = new TestServer(200, "{\"isupdate\":false}")) {
			// Holding this path makes the login-log response wait for release. start can only
			// return and count down if the main thread is not blocked on that answer, and the
			// recorded form then has released set to true.
			server.holdPath = "/dcp/userInfoLog/receiver";
			tank2_mini game = Launch.start("460001234567890");
			server.release.countDown(); // the main thread is free while the login log waits for its answer

			assertNoUpdateDialog();
			// The first request taken is the version check and is discarded; the second must be
			// the login log.
			server.next(5000);
			Map<String, String> login = server.next(5000);
			assertEquals("/dcp/userInfoLog/receiver", login.get("path"));
			assertEquals("true", login.get("released"));
			assertEquals("460001234567890", login.get("imsi"));
			assertEquals(Config.GPID, login.get("gpid"));
			assertEquals("1.0", login.get("version"));
			assertTrue(login.containsKey("imei") && login.containsKey("phoneType"));

			// A second login-log call must send nothing, so no request may arrive within 300 ms.
			game.loginRequetLog(Config.GPID);
			assertNull(server.next(300));
		}
	}

	@Test
	public void serverErrorShowsNoDialogAndTheGameGoesOn() throws Exception {
		try (TestServer server = new TestServer(500, "")) {
			Launch.start("460001234567890");

			assertNoUpdateDialog();
			server.next(5000);
			assertEquals("/dcp/userInfoLog/receiver", server.next(5000).get("path"));
		}
	}

	/**
	 * Passes only when every shown dialog, including the progress dialog from start, has been
	 * dismissed.
	 */
	private static void assertNoUpdateDialog() {
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			assertFalse(dialog.isShowing());
		}
	}

	@Test
	public void downloadServiceSavesTheApkAndStartsTheInstaller() throws Exception {
		try (TestServer server = new TestServer(200, "APK bytes")) {
			// DownloadService writes to external storage, so the state is set to mounted first.
			ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
			Intent intent = new Intent(Config.TAG_SERVICE_DOWNLOAD);
			// Confirms that the manifest maps the TAG_SERVICE_DOWNLOAD action to DownloadService.
			assertEquals(DownloadService.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
					.resolveService(intent, 0).serviceInfo.name);
			intent.putExtra(Config.TAG_DOWNLOAD_APK, new Downloadable("http://upgrade.example/new.apk", "tank"));

			// onHandleIntent can finish after startCommand returns, so the test waits for the
			// installer activity instead of asserting at once.
			DownloadService service = Robolectric.buildService(DownloadService.class, intent).create().startCommand(0, 1).get();
			Launch.waitUntil(() -> shadowOf(service).peekNextStartedActivity() != null);

			// next(0) does not wait, because the download request was queued before the installer
			// started.
			assertEquals("/new.apk", server.next(0).get("path"));
			File apk = new File(Environment.getExternalStorageDirectory(), "tank.apk");
			assertArrayEquals("APK bytes".getBytes(), Files.readAllBytes(apk.toPath()));
			Intent install = shadowOf(service).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, install.getAction());
			assertEquals("application/vnd.android.package-archive", install.getType());
			assertEquals(apk.getPath(), install.getData().getPath());
		}
	}
}
