/*
 * Runs the game's purchase flow under Robolectric against payment SDK classes whose static paid
 * flags decide each outcome. Each test starts the game with a chosen IMSI through Launch.start and
 * triggers a pay point with Launch.buy. It then reads the charge_info preferences to see whether
 * ChargeUtils counted the purchase. setUp starts a TestServer that answers "no update", so the
 * version check at start can finish. tearDown stops the server and resets every paid flag, so no
 * outcome leaks into the next test.
 */
package raltelio.game.tank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Message;

import cn.egame.terminal.paysdk.EgamePay;
import com.skymobi.pay.sdk.SkyPayServer;
import com.unicom.dcLoader.Utils;

import java.lang.reflect.Field;

import mm.sms.purchasesdk.SMSPurchase;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BillingTest {

	private TestServer server;

	@Before
	public void setUp() throws Exception {
		server = new TestServer(200, "{\"isupdate\":false}");
	}

	@After
	public void tearDown() {
		server.close();
		SMSPurchase.paid = false;
		Utils.paid = false;
		EgamePay.paid = false;
		SkyPayServer.paid = false;
	}

	/**
	 * Reads the count ChargeUtils stored under a charge ID, or 0 when there is none; mode 0 is
	 * MODE_PRIVATE.
	 */
	private static int charged(String chargeId) {
		SharedPreferences spf = RuntimeEnvironment.getApplication().getSharedPreferences("charge_info", 0);
		return spf.getInt(chargeId, 0);
	}

	@Test
	public void operatorFollowsTheImsi() throws Exception {
		// The test expects payTpye to follow the IMSI given at start, and a null IMSI (no SIM) to
		// give CMCC.
		Launch.start("460011234567890");
		assertEquals("CUCC", billing.payTpye);
		Launch.start("460031234567890");
		assertEquals("CTCC", billing.payTpye);
		assertEquals("00000000", billing.CTCCCODE);
		Launch.start(null);
		assertEquals("CMCC", billing.payTpye);
	}

	@Test
	public void mmPurchaseShowsProgressAndChargesOnlyWhenPaid() throws Exception {
		Launch.start("460001234567890");
		// Pay point index 1 is counted under charge ID 002. While its flag is unset, the test
		// expects a ProgressDialog that is already dismissed and no count.
		Launch.buy(1);
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress instanceof ProgressDialog);
		assertFalse(progress.isShowing());
		assertEquals(0, charged("002"));

		SMSPurchase.paid = true;
		Launch.buy(1);
		assertEquals(1, charged("002"));
	}

	@Test
	public void unicomPurchaseToastsItsOutcome() throws Exception {
		Launch.start("460011234567890");
		Launch.buy(9);
		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
		assertEquals(0, charged("010"));

		Utils.paid = true;
		Launch.buy(9);
		assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
		assertEquals(1, charged("010"));
	}

	@Test
	public void egamePurchaseChargesOnlyWhenPaid() throws Exception {
		Launch.start("460031234567890");
		// Set after start, because start assigns CTCCCODE itself, as the first test shows.
		billing.CTCCCODE = "10000000";
		Launch.buy(2);
		assertEquals(0, charged("003"));

		EgamePay.paid = true;
		Launch.buy(2);
		assertEquals(1, charged("003"));
	}

	@Test
	public void skyPayOrderCarriesThePayPointAndPriceAndToastsTheOutcome() throws Exception {
		Launch.start("460031234567890");
		Launch.buy(0);
		assertEquals("付费失败！原因：" + SkyPayServer.ERROR_UNPAID, ShadowToast.getTextOfLatestToast());
		assertEquals(0, charged("001"));
		// mOrderInfo is read with a null target, so it must be a private static field reached by
		// reflection.
		Field order = payactivity.class.getDeclaredField("mOrderInfo");
		order.setAccessible(true);
		String orderInfo = (String) order.get(null);
		// The trailing & makes each check match the whole value, so price=4000 would not pass as
		// price=400.
		assertTrue(orderInfo.contains("payPointNum=1&"));
		assertTrue(orderInfo.contains("price=400&"));

		SkyPayServer.paid = true;
		Launch.buy(0);
		assertEquals("付费成功4元", ShadowToast.getTextOfLatestToast());
		assertEquals(1, charged("001"));

		// A failure result string is sent straight to skpHandler, and the main looper is idled so
		// it runs. The toast must carry error code 7, and the count must stay at 1.
		billing.skpHandler.sendMessage(Message.obtain(billing.skpHandler, 1000, "msg_code=105&error_code=7"));
		ShadowLooper.idleMainLooper();
		assertEquals("付费失败！原因：7", ShadowToast.getTextOfLatestToast());
		assertEquals(1, charged("001"));
	}

	@Test
	public void moreGameOpensTheBrowser() throws Exception {
		tank2_mini game = Launch.start("460001234567890");
		billing.moreGame();
		Intent intent = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("http://games.example/", intent.getDataString());
	}
}
