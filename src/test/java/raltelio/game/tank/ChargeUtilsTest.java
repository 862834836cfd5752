/*
 * Checks that ChargeUtils keeps purchase counts until the statistics server accepts them. The same
 * TestServer first answers 500, so the counts must survive and be sent again unchanged. After the
 * status is switched to 200, the fields are checked and the preferences must become empty.
 */
package raltelio.game.tank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;

import com.android.upgrade.util.Config;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChargeUtilsTest {

	@Test
	public void keepsCountsUntilTheServerTakesThemThenClears() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// ChargeUtils reads this IMSI through Config.getImsi, so the posted imsi field can be
		// asserted.
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSubscriberId("460001234567890");
		ChargeUtils chargeUtils = new ChargeUtils(app, Config.GPID);
		try (TestServer server = new TestServer(500, "")) {
			chargeUtils.sendChargeInfo();
			// Nothing has been counted yet, so no request may arrive within 300 ms.
			assertNull(server.next(300));

			chargeUtils.addChargeCountByChargeId("001");
			chargeUtils.addChargeCountByChargeId("001");
			chargeUtils.addChargeCountByChargeId("012");
			chargeUtils.sendChargeInfo();
			Map<String, String> failed = server.next(5000);
			assertEquals("/dcp/chargeInfo/receiver", failed.get("path"));

			server.status = 200;
			chargeUtils.sendChargeInfo();
			Map<String, String> sent = server.next(5000);
			// The resent form equals the failed one, which shows that the 500 cleared nothing.
			assertEquals(failed, sent);
			assertEquals(Config.GPID, sent.get("gpid"));
			assertEquals("460001234567890", sent.get("imsi"));
			assertEquals("2", sent.get("001"));
			assertEquals("1", sent.get("012"));
			SharedPreferences spf = app.getSharedPreferences("charge_info", 0);
			// Clearing happens on ChargeUtils' own thread after the response, so the test polls
			// instead of checking at once.
			Launch.waitUntil(() -> spf.getAll().isEmpty());
			assertEquals(0, spf.getAll().size());
		}
	}
}
