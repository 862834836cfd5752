/*
 * Drives the game in Robolectric. start sets the SIM, builds the activity and waits until the
 * dialog shown during launch closes. buy calls billing's private static show_java_dialog by
 * reflection, then idles the main looper so SDK callbacks posted there can run. waitUntil is the
 * shared polling helper the tests use for work done off the main thread. The start test prints the
 * visible view and the dialogs and toasts that follow each index in the pay property.
 */
package raltelio.game.tank;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;
import android.widget.TextView;

import java.lang.reflect.Method;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: plays the Android host for tank2_mini, and the game's C++ for purchases.
 * mvn -q test -Dtest=Launch [-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=8080] [-Dimsi=IMSI] [-Dpay=0,3]
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

	/**
	 * Last dialog printed, so show reports each dialog only once.
	 */
	private static Dialog shown;

	@Test
	public void start() throws Exception {
		tank2_mini game = start(System.getProperty("imsi", ""));
		ViewGroup content = game.findViewById(android.R.id.content);
		System.out.println("[host] started tank2_mini, showing " + content.getChildAt(0).getClass().getSimpleName());
		show();
		// An empty pay property splits into one empty string, which the blank check skips.
		for (String index : System.getProperty("pay", "").split(",")) {
			if (!index.trim().isEmpty()) {
				System.out.println("[host] show_java_dialog(" + index.trim() + ") through " + billing.payTpye);
				buy(Integer.parseInt(index.trim()));
				show();
			}
		}
	}

	/** Gives the SIM that IMSI (null: no SIM), starts the game and waits until its version check is done. */
	static tank2_mini start(String imsi) throws InterruptedException {
		Context app = RuntimeEnvironment.getApplication();
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSubscriberId(imsi);
		// Counting the shown dialogs first lets start pick the one this launch shows, even when
		// earlier launches in the same test left theirs in the list.
		int shownBefore = ShadowDialog.getShownDialogs().size();
		tank2_mini game = Robolectric.buildActivity(tank2_mini.class).setup().get();
		Dialog progress = ShadowDialog.getShownDialogs().get(shownBefore);
		waitUntil(() -> !progress.isShowing());
		return game;
	}

	/** Calls billing.show_java_dialog(index) as the game's C++ does, and lets the SDK answer. */
	static void buy(int index) throws Exception {
		Method showJavaDialog = billing.class.getDeclaredMethod("show_java_dialog", int.class);
		showJavaDialog.setAccessible(true);
		showJavaDialog.invoke(null, index);
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void waitUntil(BooleanSupplier done) throws InterruptedException {
		// Polls at most 3000 times with 10 ms sleeps, about 30 s, idling the main looper each
		// round so posted callbacks can change the condition. On timeout it returns without
		// failing and leaves detection to the caller's assertions.
		for (int i = 0; i < 3000 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		// One last idle runs anything posted just as the condition became true.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void show() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != shown && dialog instanceof AlertDialog) {
			TextView message = dialog.findViewById(android.R.id.message);
			System.out.println("[host] dialog: " + shadowOf((AlertDialog) dialog).getTitle()
					+ (message == null ? "" : " " + message.getText()) + (dialog.isShowing() ? "" : " (dismissed)"));
			shown = dialog;
		}
		if (ShadowToast.shownToastCount() > 0) {
			System.out.println("[host] toast: " + ShadowToast.getTextOfLatestToast());
			// Reset so the next show prints only toasts raised after this one.
			ShadowToast.reset();
		}
	}
}
