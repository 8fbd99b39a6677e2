package com.zallabex.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.time.DateTimeException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the alerts API (/alerts). It reads the JSON that AlertaParse.buildQuery posts:
 * {"method":"list|create|update|delete","data":{"user":{"reference":..},"alert":{..}}}, keeps each
 * user's alerts in memory while it runs, and answers every method with the user's alerts as
 * AlertaParse.parse reads them: {"status","message","data":{"user":{"sent"},"alerts":[..]}}.
 * Each alert carries as "offer" the cheapest fare of the data for its airports, dates and max
 * price: leaving on "from" (today if that has passed) and, when "until" is set, coming back then;
 * the flights run daily. An offer keeps its id and "created" (when it was found) while it stays the
 * same fare.
 */
public class AlertsHandler implements HttpHandler {

	private static final DateTimeFormatter CREATED = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	private static final String[] FIELDS = {"email", "ao", "ad", "co", "cd", "fpmax", "from", "until"};

	private final StubData data;
	private final Map<String, List<JSONObject>> alertsByUser = new HashMap<String, List<JSONObject>>();
	private int lastId;

	public AlertsHandler(StubData data) {
		this.data = data;
	}

	@Override
	public synchronized void handle(HttpExchange exchange) throws IOException {
		try {
			JSONObject query = new JSONObject(StubServer.readBody(exchange));
			String method = query.getString("method");
			JSONObject body = query.getJSONObject("data");
			String reference = body.getJSONObject("user").optString("reference", "");
			JSONObject alert = body.has("alert") ? body.getJSONObject("alert") : new JSONObject();
			if (reference.isEmpty()) {
				throw new IllegalArgumentException("no user reference");
			}
			List<JSONObject> alerts = alertsByUser.get(reference);
			if (alerts == null) {
				alerts = new ArrayList<JSONObject>();
				alertsByUser.put(reference, alerts);
			}
			String now = LocalDateTime.now().format(CREATED);
			if (method.equals("create")) {
				JSONObject stored = new JSONObject();
				stored.put("id", String.valueOf(++lastId));
				stored.put("user_id", reference);
				stored.put("created", now);
				stored.put("sent", "0");
				stored.put("sentfp", "");
				alerts.add(copyFields(alert, stored, now));
			} else if (method.equals("update")) {
				copyFields(alert, find(alerts, alert), now);
			} else if (method.equals("delete")) {
				alerts.remove(find(alerts, alert));
			} else if (!method.equals("list")) {
				throw new IllegalArgumentException("unknown method " + method);
			}
			JSONArray answer = new JSONArray();
			for (JSONObject stored : alerts) {
				attachOffer(stored, now);
				answer.put(stored);
			}
			JSONObject user = new JSONObject().put("reference", reference).put("sent", "0");
			JSONObject result = new JSONObject().put("status", "success").put("message", "ok")
					.put("data", new JSONObject().put("user", user).put("alerts", answer));
			StubServer.send(exchange, 200, "application/json", result.toString());
		} catch (JSONException | IllegalArgumentException | DateTimeException e) {
			JSONObject error = new JSONObject();
			try {
				error.put("status", "error").put("message", String.valueOf(e.getMessage()));
			} catch (JSONException never) {
				throw new IllegalStateException(never);
			}
			StubServer.send(exchange, 400, "application/json", error.toString());
		}
	}

	/** Copies the fields the app sends; a field left out of an update is cleared, as in the form. */
	private static JSONObject copyFields(JSONObject from, JSONObject to, String now) throws JSONException {
		for (String field : FIELDS) {
			to.put(field, from.optString(field, ""));
		}
		to.put("updated", now);
		return to;
	}

	private static JSONObject find(List<JSONObject> alerts, JSONObject alert) {
		String id = alert.optString("id", "");
		for (JSONObject stored : alerts) {
			if (stored.optString("id").equals(id)) {
				return stored;
			}
		}
		throw new IllegalArgumentException("no alert " + id);
	}

	private void attachOffer(JSONObject alert, String now) throws JSONException {
		JSONObject offer = findOffer(alert);
		JSONObject old = alert.optJSONObject("offer");
		if (offer == null) {
			alert.remove("offer");
			alert.put("offer_id", "");
			return;
		}
		if (old != null && sameFare(old, offer)) {
			return;
		}
		offer.put("id", "o" + (++lastId));
		offer.put("created", now);
		alert.put("offer", offer);
		alert.put("offer_id", offer.getString("id"));
	}

	private static boolean sameFare(JSONObject a, JSONObject b) throws JSONException {
		for (String key : new String[] {"ao", "ad", "dl", "dr", "fp"}) {
			if (!a.getString(key).equals(b.getString(key))) {
				return false;
			}
		}
		return true;
	}

	private JSONObject findOffer(JSONObject alert) throws JSONException {
		String ao = alert.getString("ao"), ad = alert.getString("ad");
		LocalDate today = LocalDate.now();
		LocalDate leave = date(alert.getString("from"));
		LocalDate back = date(alert.getString("until"));
		if (ao.isEmpty() || ad.isEmpty()) {
			return null;
		}
		if (leave == null || leave.isBefore(today)) {
			leave = today;
		}
		StubData.Flight out = cheapest(ao, ad);
		StubData.Flight in = back == null ? null : cheapest(ad, ao);
		if (out == null || (back != null && (in == null || back.isBefore(leave)))) {
			return null;
		}
		double price = out.price + (in == null ? 0 : in.price);
		String fpmax = alert.getString("fpmax");
		if (!fpmax.isEmpty() && price > Double.parseDouble(fpmax)) {
			return null;
		}
		String dr = back == null ? "" : back.toString();
		String url = String.format("http://travel-site.example/passagens-aereas/%s/%s#dl%%5B%%5D=%s%s", out.origin,
				out.destination, leave.toString().replace("-", ""), back == null ? "" : "&dr%5B%5D=" + dr.replace("-", ""));
		return new JSONObject().put("trackerid", out.service).put("ao", out.origin).put("ad", out.destination)
				.put("dl", leave.toString()).put("dr", dr).put("fp", String.format(Locale.US, "%.2f", price))
				.put("url", url);
	}

	/** The cheapest flight from any airport of one code to any airport of the other. */
	private StubData.Flight cheapest(String from, String to) {
		List<String> origins = data.airportsOf(from);
		List<String> destinations = data.airportsOf(to);
		StubData.Flight best = null;
		for (StubData.Flight flight : data.flights) {
			if (origins.contains(flight.origin) && destinations.contains(flight.destination)
					&& (best == null || flight.price < best.price)) {
				best = flight;
			}
		}
		return best;
	}

	/** yyyy-MM-dd (as the app sends it) or yyyyMMdd; empty is no date. */
	private static LocalDate date(String text) {
		return text.isEmpty() ? null : LocalDate.parse(text.replace("-", ""), DateTimeFormatter.BASIC_ISO_DATE);
	}
}
