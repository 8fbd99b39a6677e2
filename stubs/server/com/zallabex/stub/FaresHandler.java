package com.zallabex.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.time.LocalDate;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the best-fares feed (RSS 2.0): the cheapest flight of each city pair, leaving 30
 * days from today unless leave dates are asked. Query parameters, all optional: origin (an airport or city code),
 * domestic (true: both airports Brazilian, false: not; default true), roundTrip (true: fares with
 * a return leg, cheapest back the same way, default 7 days later unless return dates are asked),
 * leaveDate and returnDate (yyyy-MM-dd, repeatable). Items are sorted by price.
 */
public class FaresHandler implements HttpHandler {

	private final StubData data;

	public FaresHandler(StubData data) {
		this.data = data;
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		Map<String, List<String>> query = query(exchange.getRequestURI().getRawQuery());
		String origin = first(query, "origin");
		boolean domestic = !"false".equals(first(query, "domestic"));
		boolean roundTrip = "true".equals(first(query, "roundTrip"));
		List<String> leaveDates = query.containsKey("leaveDate") ? query.get("leaveDate")
				: Collections.singletonList(LocalDate.now().plusDays(30).toString());
		String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/";

		// The cheapest flight of each city pair that the origin and the national choice allow.
		Map<String, StubData.Flight> cheapest = new LinkedHashMap<String, StubData.Flight>();
		for (StubData.Flight flight : data.flights) {
			boolean national = data.isBrazilian(flight.origin) && data.isBrazilian(flight.destination);
			if (national != domestic || (origin != null && !data.airportsOf(origin).contains(flight.origin))) {
				continue;
			}
			String route = data.cityOf(flight.origin) + ">" + data.cityOf(flight.destination);
			if (!cheapest.containsKey(route) || flight.price < cheapest.get(route).price) {
				cheapest.put(route, flight);
			}
		}

		List<String[]> items = new ArrayList<String[]>();
		for (StubData.Flight out : cheapest.values()) {
			StubData.Flight back = roundTrip ? cheapestBack(out) : null;
			if (roundTrip && back == null) {
				continue;
			}
			for (String leave : leaveDates) {
				List<String> returns = !roundTrip ? Collections.<String>singletonList(null)
						: query.containsKey("returnDate") ? query.get("returnDate")
						: Collections.singletonList(LocalDate.parse(leave).plusDays(7).toString());
				for (String ret : returns) {
					if (ret != null && ret.compareTo(leave) <= 0) {
						continue;
					}
					double price = out.price + (back != null ? back.price : 0);
					items.add(new String[] { String.format(Locale.US, "%.2f", price), item(base, out, price, leave, ret) });
				}
			}
		}
		Collections.sort(items, (a, b) -> Double.compare(Double.parseDouble(a[0]), Double.parseDouble(b[0])));

		StringBuilder xml = new StringBuilder();
		xml.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n")
				.append("<rss xmlns:atom=\"http://www.w3.org/2005/Atom\" xmlns:zallabex=\"http://tracker.example/featured.rss/schema\" version=\"2.0\">\n")
				.append("<channel>\n<title>Zallabex fares</title>\n<link>").append(base).append("</link>\n")
				.append("<atom:link href=\"").append(base).append("featured.rss\" rel=\"self\" type=\"application/rss+xml\"/>\n")
				.append("<description>Best fares</description>\n<language>pt-br</language>\n")
				.append("<lastBuildDate>").append(DateTimeFormatter.RFC_1123_DATE_TIME.format(ZonedDateTime.now())).append("</lastBuildDate>\n");
		for (String[] item : items) {
			xml.append(item[1]);
		}
		xml.append("</channel>\n</rss>\n");
		StubServer.send(exchange, 200, "application/rss+xml", xml.toString());
	}

	private StubData.Flight cheapestBack(StubData.Flight out) {
		StubData.Flight best = null;
		for (StubData.Flight flight : data.flights) {
			if (data.cityOf(flight.origin).equals(data.cityOf(out.destination))
					&& data.cityOf(flight.destination).equals(data.cityOf(out.origin))
					&& (best == null || flight.price < best.price)) {
				best = flight;
			}
		}
		return best;
	}

	private String item(String base, StubData.Flight out, double price, String leave, String ret) {
		String from = data.cityOf(out.origin);
		String to = data.cityOf(out.destination);
		String url = base + "book/" + out.service + "/" + out.origin + "-" + out.destination + "/" + leave
				+ (ret != null ? "/" + ret : "");
		return "<item>\n<title>" + from + " - " + to + "</title>\n<link>" + url + "</link>\n"
				+ tag("lowestAdultPrice", String.format(Locale.US, "%.2f", price))
				+ tag("redirectUrl", url)
				+ tag("webServiceId", out.service)
				+ tag("originCityName", from)
				+ tag("destinationCityName", to)
				+ tag("origin", out.origin)
				+ tag("destination", out.destination)
				+ tag("leaveDate", leave)
				+ (ret != null ? tag("returnDate", ret) : "")
				+ tag("leaveAirline", out.airline)
				+ "</item>\n";
	}

	private static String tag(String name, String value) {
		return "<zallabex:" + name + ">" + value + "</zallabex:" + name + ">\n";
	}

	private static String first(Map<String, List<String>> query, String name) {
		return query.containsKey(name) ? query.get(name).get(0) : null;
	}

	/** Form or query text as name -> values, in order. */
	static Map<String, List<String>> query(String raw) throws UnsupportedEncodingException {
		Map<String, List<String>> values = new HashMap<String, List<String>>();
		if (raw != null && !raw.isEmpty()) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
				String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
				values.computeIfAbsent(name, k -> new ArrayList<String>()).add(value);
			}
		}
		return values;
	}
}
