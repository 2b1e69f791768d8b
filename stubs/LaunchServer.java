// Stand-in for the maker's launch server behind R.string.url_launch, which can't be had here. It
// listens on this machine, reads the form that LaunchActivity.launchRequest posts, keeps the devices
// it hears of (by IMEI, for as long as it runs) and answers in the XML that msgForMe reads, with the
// message that its operator gave at start, or with no <msg> when none was given.
// Run: java stubs/LaunchServer.java [port [msg_id message text...]]   (port 8765 by default)

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class LaunchServer {
	static final Map<String, Map<String, String>> devices = new ConcurrentHashMap<>();

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
		String msgId = args.length > 2 ? args[1] : null;
		String text = args.length > 2 ? String.join(" ", java.util.Arrays.copyOfRange(args, 2, args.length)) : null;
		String msg = text == null ? "" : "<msg><text>" + escape(text) + "</text><msg_id>" + escape(msgId) + "</msg_id></msg>";
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/launch", exchange -> {
			Map<String, String> form = new LinkedHashMap<>();
			String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			for (String pair : body.split("&")) {
				String[] kv = pair.split("=", 2);
				if (!kv[0].isEmpty())
					form.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
							kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
			}
			Map<String, String> device = devices.computeIfAbsent(form.getOrDefault("IMEI", ""), k -> new ConcurrentHashMap<>());
			device.putAll(form);
			System.out.println("launch request " + form.keySet() + " from device '" + form.getOrDefault("IMEI", "")
					+ "' (" + device.getOrDefault("uname", "no name") + ", country " + form.get("ccode") + "); devices known: "
					+ devices.size());
			byte[] reply = ("<launch>" + msg + "</launch>").getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
			exchange.sendResponseHeaders(200, reply.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(reply);
			}
		});
		server.start();
		System.out.println("launch server on http://localhost:" + port + "/launch" + (text == null ? ", no message" : ", message " + msgId + ": " + text));
	}

	static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
