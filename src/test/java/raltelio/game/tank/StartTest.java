/*
 * Starts the game against a TestServer that answers "no update" and checks what launch leaves
 * behind. The content view must be a Cocos2dxGLSurfaceView, and the first shown dialog a
 * ProgressDialog with the version-detecting text. The version check must reach the configured
 * path. The billing type and the push GPID must hold their expected values.
 */
package raltelio.game.tank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.upgrade.util.Config;
import com.kong.data.Kong;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void startShowsTheGameChecksTheVersionAndSetsUpBillingAndPush() throws Exception {
		try (TestServer server = new TestServer(200, "{\"isupdate\":false}")) {
			tank2_mini game = Launch.start("460011234567890");

			ViewGroup content = game.findViewById(android.R.id.content);
			assertTrue(content.getChildAt(0) instanceof Cocos2dxGLSurfaceView);
			Dialog progress = ShadowDialog.getShownDialogs().get(0);
			assertTrue(progress instanceof ProgressDialog);
			TextView message = progress.findViewById(android.R.id.message);
			assertEquals(game.getString(R.string.version_detecting), message.getText().toString());
			// The server records only the URI path, so the scheme and host are stripped from the
			// configured URL before comparing.
			assertEquals(Config.URL_VERSION_DETECT.replaceFirst("http://[^/]+", ""), server.next(5000).get("path"));
			assertEquals("CUCC", billing.payTpye);
			assertEquals(Config.GPID, Kong.gpid);
		}
	}
}
