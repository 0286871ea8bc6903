/*
 * Stand-in for the Twitter API, which can't be reached here: a small HTTP server on 127.0.0.1 that
 * answers twitter4j's OAuth 1.0a sign-in (request token, authorization page, access token) and
 * statuses/update, accepting any signature, and keeps the texts posted. Its authorization page
 * answers as Twitter does once the user allows the app: a redirect to the callback URL.
 * pointTwitter4jAt(port) sets the twitter4j.* system properties that send twitter4j here; twitter4j
 * reads them at its first use.
 */
package twitterapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import twitter4j.JSONObject;

public class TwitterApiStandIn {

	/** The texts posted through statuses/update, in order. */
	public final List<String> statuses = new CopyOnWriteArrayList<String>();

	private final Map<String, String> callbacks = new ConcurrentHashMap<String, String>();
	private final Map<String, String> verifiers = new ConcurrentHashMap<String, String>();
	private final Set<String> accessTokens = ConcurrentHashMap.newKeySet();
	private final HttpServer server;

	public static void pointTwitter4jAt(int port) {
		String base = "http://127.0.0.1:" + port;
		System.setProperty("twitter4j.restBaseURL", base + "/1.1/");
		System.setProperty("twitter4j.oauth.requestTokenURL", base + "/oauth/request_token");
		System.setProperty("twitter4j.oauth.authorizationURL", base + "/oauth/authorize");
		System.setProperty("twitter4j.oauth.accessTokenURL", base + "/oauth/access_token");
	}

	public TwitterApiStandIn(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/oauth/request_token", exchange -> {
			String token = UUID.randomUUID().toString();
			callbacks.put(token, String.valueOf(params(exchange).get("oauth_callback")));
			// The verifier is issued together with the request token, before any authorization,
			// whereas Twitter issues it only once the user allows the app.
			verifiers.put(token, UUID.randomUUID().toString());
			answer(exchange, 200, "oauth_token=" + token + "&oauth_token_secret=" + UUID.randomUUID()
					+ "&oauth_callback_confirmed=true");
		});
		server.createContext("/oauth/authorize", exchange -> {
			String token = params(exchange).get("oauth_token");
			if (!callbacks.containsKey(String.valueOf(token))) {
				answer(exchange, 404, "unknown request token");
				return;
			}
			exchange.getResponseHeaders().set("Location",
					callbacks.get(token) + "?oauth_token=" + token + "&oauth_verifier=" + verifiers.get(token));
			answer(exchange, 302, "");
		});
		server.createContext("/oauth/access_token", exchange -> {
			Map<String, String> params = params(exchange);
			String verifier = verifiers.remove(String.valueOf(params.get("oauth_token")));
			if (verifier == null || !verifier.equals(params.get("oauth_verifier"))) {
				answer(exchange, 401, "invalid verifier");
				return;
			}
			String token = UUID.randomUUID().toString();
			accessTokens.add(token);
			answer(exchange, 200, "oauth_token=" + token + "&oauth_token_secret=" + UUID.randomUUID()
					+ "&user_id=1&screen_name=player");
		});
		server.createContext("/1.1/statuses/update.json", exchange -> {
			Map<String, String> params = params(exchange);
			if (!accessTokens.contains(String.valueOf(params.get("oauth_token")))) {
				answer(exchange, 401, "{\"errors\":[{\"code\":89,\"message\":\"Invalid or expired token.\"}]}");
				return;
			}
			String text = params.get("status");
			statuses.add(text);
			// The id is the number of posts so far (1 for the first), and the body holds only id
			// and text, far less than the status object Twitter returns.
			answer(exchange, 200, "{\"id\":" + statuses.size() + ",\"text\":" + JSONObject.quote(text) + "}");
		});
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	/**
	 * The request's parameters: those of its "Authorization: OAuth k="v", ..." header, its query
	 * and its form body.
	 */
	private static Map<String, String> params(HttpExchange exchange) throws IOException {
		Map<String, String> params = new HashMap<String, String>();
		String header = exchange.getRequestHeaders().getFirst("Authorization");
		if (header != null && header.startsWith("OAuth ")) {
			form(params, header.substring(6).replace("\"", ""), ",");
		}
		form(params, exchange.getRequestURI().getRawQuery(), "&");
		try (InputStream in = exchange.getRequestBody()) {
			form(params, new String(in.readAllBytes(), StandardCharsets.UTF_8), "&");
		}
		return params;
	}

	private static void form(Map<String, String> params, String encoded, String separator) {
		if (encoded != null) {
			for (String pair : encoded.split(separator)) {
				String[] kv = pair.trim().split("=", 2);
				if (kv.length == 2) {
					params.put(kv[0], URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
				}
			}
		}
	}

	private static void answer(HttpExchange exchange, int status, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
