package com.zallabex.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the flight search. The form holds adults, children, babies and queries[] (JSON objects
 * {webServiceId, origin, destination, leaveDate, returnDate?}, airport codes, dates yyyyMMdd).
 * Each query is answered with the service's flights of that route (and, with a return date not
 * before the leave date, every pairing with a flight back), priced for the passengers: fare x
 * (adults + 0.75 x children + 0.1 x babies), both legs for a round trip; the answer echoes each
 * query with its cities' names in origin and destination. Like a search engine that is still
 * collecting, the first time a form is seen it is answered 200 [] ("ask again"); a form with no flights is answered 404 [].
 */
public class SearchHandler implements HttpHandler {

	private final StubData data;
	private final Set<String> seen = Collections.synchronizedSet(new HashSet<String>());

	public SearchHandler(StubData data) {
		this.data = data;
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String body = StubServer.readBody(exchange);
		if (seen.add(body)) {
			StubServer.send(exchange, 200, "application/json", "[]");
			return;
		}
		Map<String, List<String>> form = FaresHandler.query(body);
		double passengers = number(form, "adults", 1) + 0.75 * number(form, "children", 0) + 0.1 * number(form, "babies", 0);
		String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/";
		JSONArray answer = new JSONArray();
		try {
			for (String text : form.containsKey("queries[]") ? form.get("queries[]") : Collections.<String>emptyList()) {
				JSONObject query = new JSONObject(text);
				JSONArray results = new JSONArray();
				if (query.has("returnDate") && query.getString("returnDate").compareTo(query.getString("leaveDate")) < 0) {
					continue; // no trip returns before it leaves
				}
				for (StubData.Flight out : data.flights) {
					if (!out.service.equals(query.getString("webServiceId")) || !out.origin.equals(query.getString("origin"))
							|| !out.destination.equals(query.getString("destination"))) {
						continue;
					}
					if (!query.has("returnDate")) {
						results.put(result(base, query, passengers, out, null));
						continue;
					}
					for (StubData.Flight back : data.flights) {
						if (back.service.equals(out.service) && back.origin.equals(out.destination) && back.destination.equals(out.origin)) {
							results.put(result(base, query, passengers, out, back));
						}
					}
				}
				if (results.length() > 0) {
					// The answer names the cities, as the detail and the alert show them.
					query.put("origin", data.cityOf(query.getString("origin")));
					query.put("destination", data.cityOf(query.getString("destination")));
					query.put("results", results);
					answer.put(query);
				}
			}
		} catch (JSONException e) {
			StubServer.send(exchange, 400, "application/json", "[]");
			return;
		}
		StubServer.send(exchange, answer.length() > 0 ? 200 : 404, "application/json", answer.toString());
	}

	private JSONObject result(String base, JSONObject query, double passengers, StubData.Flight out, StubData.Flight back) throws JSONException {
		double fare = out.price + (back != null ? back.price : 0);
		JSONArray flights = new JSONArray().put(flight(out));
		if (back != null) {
			flights.put(flight(back));
		}
		return new JSONObject()
				.put("price", Math.round(fare * passengers * 100) / 100.0)
				.put("redirectUrl", base + "book/" + out.service + "/" + out.airline + "/" + out.origin + "-" + out.destination
						+ "/" + query.getString("leaveDate") + (back != null ? "/" + query.getString("returnDate") : ""))
				.put("flights", flights);
	}

	private static JSONObject flight(StubData.Flight flight) throws JSONException {
		return new JSONObject()
				.put("airline", flight.airline)
				.put("depAirport", flight.origin)
				.put("arrAirport", flight.destination)
				.put("stops", flight.stops)
				.put("depAndArrTimes", new JSONArray().put(new JSONArray().put(flight.departure).put(flight.arrival)));
	}

	private static int number(Map<String, List<String>> form, String name, int otherwise) {
		return form.containsKey(name) ? Integer.parseInt(form.get(name).get(0)) : otherwise;
	}
}
