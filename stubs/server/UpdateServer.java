/*
 * Stand-in for the game's update and statistics server, for runs on this machine.
 * Run: java stubs/server/UpdateServer.java PORT NEWEST_VERSION_CODE [APK_FILE]
 * The program reaches it through -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT.
 * A version check (a POST with appversion) is answered isupdate = appversion < NEWEST, with a
 * downUrl on this server, where APK_FILE is served; every other POST is printed and answered 200.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Map;

public class UpdateServer {

	static final String APK_PATH = "/download/tank2_mini.apk";

	public static void main(String[] args) throws IOException {
		int port = Integer.parseInt(args[0]);
		int newest = Integer.parseInt(args[1]);
		String apkFile = args.length > 2 ? args[2] : null;
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			Map<String, String> form = new LinkedHashMap<>();
			String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			for (String pair : body.split("&")) {
				String[] kv = pair.split("=", 2);
				if (kv.length == 2) {
					form.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
				}
			}
			System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + form);
			if (path.equals(APK_PATH)) {
				if (apkFile == null) {
					answer(exchange, 404, new byte[0]);
				} else {
					answer(exchange, 200, Files.readAllBytes(Paths.get(apkFile)));
				}
			} else if (form.containsKey("appversion")) {
				boolean update = Integer.parseInt(form.get("appversion")) < newest;
				String downUrl = "http://" + exchange.getRequestHeaders().getFirst("Host") + APK_PATH;
				String json = "{\"isupdate\":" + update + ",\"data\":{\"downUrl\":\"" + downUrl + "\"}}";
				answer(exchange, 200, json.getBytes(StandardCharsets.UTF_8));
			} else {
				answer(exchange, 200, "ok".getBytes(StandardCharsets.UTF_8));
			}
		});
		server.start();
		System.out.println("UpdateServer on port " + port + ", newest version code " + newest);
	}

	static void answer(HttpExchange exchange, int status, byte[] body) throws IOException {
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
