/*
 * Counts successful purchases per charge ID in a private SharedPreferences file and reports them
 * in one form POST to the charge-info URL, together with the GPID and IMSI. The POST runs on a new
 * thread. Only an HTTP 200 subtracts the sent amounts; any other status or an exception leaves the
 * counts for the next send. Both writers are synchronized on the instance, so an increment cannot
 * interleave with a subtraction.
 */
package raltelio.game.tank;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.upgrade.download.HttpClientUtils;
import com.android.upgrade.util.Config;
import com.android.upgrade.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;

// 记录各支付点成功的次数，并上报到统计服务器
public class ChargeUtils {

	private final Context context;
	private final String gpid;
	private final SharedPreferences spf;

	public ChargeUtils(Context context, String gpid) {
		this.context = context;
		this.gpid = gpid;
		this.spf = context.getSharedPreferences("charge_info", Context.MODE_PRIVATE);
	}

	public synchronized void addChargeCountByChargeId(String chargeId) {
		// Read, add and commit all happen under the lock; the first purchase of an ID starts from
		// 0 and stores 1.
		spf.edit().putInt(chargeId, spf.getInt(chargeId, 0) + 1).commit();
	}

	public void sendChargeInfo() {
		final Map<String, Integer> counts = new HashMap<String, Integer>();
		// The snapshot is taken before the thread starts, so the POST and the later subtraction
		// use the same numbers even if purchases arrive in between.
		for (Map.Entry<String, ?> e : spf.getAll().entrySet()) {
			counts.put(e.getKey(), (Integer) e.getValue());
		}
		// With nothing recorded, no request is made at all.
		if (counts.isEmpty()) {
			return;
		}
		new Thread() {
			@Override
			public void run() {
				try {
					HttpPost hpost = new HttpPost(Config.URL_CHARGE_INFO);
					ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();
					list.add(new BasicNameValuePair("gpid", gpid));
					list.add(new BasicNameValuePair("imsi", Config.getImsi(context)));
					for (Map.Entry<String, Integer> e : counts.entrySet()) {
						list.add(new BasicNameValuePair(e.getKey(), String.valueOf(e.getValue())));
					}
					hpost.setEntity(new UrlEncodedFormEntity(list, "UTF-8"));
					HttpResponse response = HttpClientUtils.getHttpClient().execute(hpost);
					if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
						clear(counts);
					}
				} catch (Exception e) {
					LogUtil.e(e.toString(), e);
				}
			}
		}.start();
	}

	// 只减去已上报的次数，上报期间新增的保留
	private synchronized void clear(Map<String, Integer> sent) {
		SharedPreferences.Editor se = spf.edit();
		for (Map.Entry<String, Integer> e : sent.entrySet()) {
			// Suppose 2 were sent for 001 and a third purchase arrived meanwhile: 3 - 2 keeps 1.
			// Had none arrived, 2 - 2 gives 0 and the key is removed.
			int left = spf.getInt(e.getKey(), 0) - e.getValue();
			if (left > 0) {
				se.putInt(e.getKey(), left);
			} else {
				se.remove(e.getKey());
			}
		}
		se.commit();
	}
}
