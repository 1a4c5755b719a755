package com.dallanex.creditcard.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Stand-in for the card payment server (a billing service) that RequestManager posts to: HTTP on
 * 127.0.0.1, any path, form fields funCode, rpid, secretKey, secretData.
 *
 * It cannot read the encrypted fields (secretData is sealed with a fresh AES key, and secretKey,
 * that key under an RSA key the stand-in has no private half of), so it answers by funCode only,
 * with the entry of that name in the plain data
 * file stubs/data/payment-server.json: 101004 order query, 100009 card check, 102001 pay (answers
 * unpaid), 101002 SMS code request, 100008 SMS code check. An unknown funCode gets HTTP 404.
 *
 * Mode: the order it queries is not readable either, so which answer the query gets is chosen at
 * start: with mode "new-card" a funCode answers entry "funCode/new-card" where there is one (the
 * query without saved cards); with mode null the plain entries (the query with saved cards).
 * The port is the one of serverUrl in src/main/assets/terminal.properties (18631).
 * Run alone: main(port [mode]), from the project root.
 */
public final class PaymentServer {
	public static final String DATA_FILE = "stubs/data/payment-server.json";
	/** The form fields of each request received, in order. */
	public final List<Map<String, String>> requests = Collections.synchronizedList(new ArrayList<Map<String, String>>());
	private final HttpServer server;

	private PaymentServer(int port, final String mode) throws Exception {
		final JSONObject answers = new JSONObject(new String(Files.readAllBytes(Paths.get(DATA_FILE)), "UTF-8"));
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) {
				try {
					Map<String, String> form = readForm(exchange.getRequestBody());
					requests.add(form);
					String funCode = String.valueOf(form.get("funCode"));
					String key = answers.has(funCode + "/" + mode) ? funCode + "/" + mode : funCode;
					if (!answers.has(key)) {
						exchange.sendResponseHeaders(404, -1);
						return;
					}
					byte[] body = answers.getJSONObject(key).toString().getBytes("UTF-8");
					exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
					exchange.sendResponseHeaders(200, body.length);
					OutputStream out = exchange.getResponseBody();
					out.write(body);
					out.close();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					exchange.close();
				}
			}
		});
		server.start();
	}

	public static PaymentServer start(int port, String mode) throws Exception {
		return new PaymentServer(port, mode);
	}

	public void stop() {
		server.stop(0);
	}

	private static Map<String, String> readForm(InputStream in) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0;) {
			bytes.write(buffer, 0, n);
		}
		Map<String, String> form = new HashMap<String, String>();
		for (String pair : new String(bytes.toByteArray(), "UTF-8").split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return form;
	}

	public static void main(String[] args) throws Exception {
		start(Integer.parseInt(args[0]), args.length > 1 ? args[1] : null);
		System.out.println("payment server stand-in on 127.0.0.1:" + args[0]);
	}
}
