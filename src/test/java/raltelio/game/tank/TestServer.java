package raltelio.game.tank;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** The update and statistics server in a test, reached through the proxy settings as the game reaches its own. */
public class TestServer implements AutoCloseable {

	public final BlockingQueue<Map<String, String>> requests = new LinkedBlockingQueue<>();
	public volatile int status = 200;
	/** The path whose answer waits until the test counts down release (10 s at most); its form gets "released". */
	public volatile String holdPath;
	public final CountDownLatch release = new CountDownLatch(1);
	private final String body;
	private final HttpServer http;

	public TestServer(int status, String body) throws IOException {
		this.status = status;
		this.body = body;
		// Port 0 takes a free port. The properties set below send every HttpClientUtils request
		// here, whatever its host.
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/", exchange -> {
			Map<String, String> form = new HashMap<>();
			form.put("path", exchange.getRequestURI().getPath());
			// Only values are URL-decoded. Pairs without "=" are dropped, and a field named path
			// would replace the path.
			for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
				String[] kv = pair.split("=", 2);
				if (kv.length == 2) {
					form.put(kv[0], URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
				}
			}
			// With no executor set, the server handles one exchange at a time, so a held answer
			// also delays every later request.
			if (form.get("path").equals(holdPath)) {
				try {
					// Gives "true" when released in time and "false" after the 10 s wait.
					form.put("released", String.valueOf(release.await(10, TimeUnit.SECONDS)));
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
			}
			// Recorded before the answer is sent, so a test can see a request before the client
			// has its response.
			requests.add(form);
			byte[] answer = this.body.getBytes(StandardCharsets.UTF_8);
			// The status is read per request, so a test may change it between calls. An empty body
			// is sent as no body (-1).
			exchange.sendResponseHeaders(this.status, answer.length == 0 ? -1 : answer.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(answer);
			}
		});
		http.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(http.getAddress().getPort()));
	}

	/** The next request's path and form fields, or null when none comes within the time given. */
	public Map<String, String> next(long millis) throws InterruptedException {
		return requests.poll(millis, TimeUnit.MILLISECONDS);
	}

	@Override
	public void close() {
		http.stop(0);
		// Cleared so later tests do not route to a stopped port.
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}
}
