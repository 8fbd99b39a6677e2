package com.zallabex.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONObject;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the social login server that LogInSocialTemplate.loginDito posts to: a form with
 * network, id and access_token. The answer's reference is a hash of network and id, so the same
 * user gets the same reference (and their alerts) at every sign-in; signed_request carries both,
 * signed with that hash.
 */
public class LoginHandler implements HttpHandler {

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		if (!"POST".equals(exchange.getRequestMethod())) {
			StubServer.send(exchange, 405, "application/json", "{\"error\":\"POST only\"}");
			return;
		}
		Map<String, String> form = parseForm(StubServer.readBody(exchange));
		String network = form.get("network");
		String id = form.get("id");
		String token = form.get("access_token");
		if (isEmpty(network) || isEmpty(id) || isEmpty(token)) {
			StubServer.send(exchange, 400, "application/json",
					"{\"error\":\"network, id and access_token are needed\"}");
			return;
		}
		String reference = sha256(network + ":" + id).substring(0, 24);
		String payload = Base64.getUrlEncoder().withoutPadding().encodeToString(
				("{\"network\":" + JSONObject.quote(network) + ",\"id\":" + JSONObject.quote(id) + "}")
						.getBytes(StandardCharsets.UTF_8));
		String signedRequest = sha256(reference + payload).substring(0, 16) + "." + payload;
		StubServer.send(exchange, 200, "application/json", "{\"data\":{\"reference\":\"" + reference
				+ "\",\"signed_request\":\"" + signedRequest + "\"}}");
	}

	private static Map<String, String> parseForm(String body) {
		Map<String, String> form = new HashMap<>();
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return form;
	}

	private static boolean isEmpty(String s) {
		return s == null || s.isEmpty();
	}

	private static String sha256(String text) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
