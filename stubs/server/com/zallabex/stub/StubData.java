package com.zallabex.stub;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Stand-in data of the app's servers: the flights of stubs/data/flights.csv (each runs every day),
 * the services of stubs/data/services.json and, for names and countries, the app's own
 * citiesAndAirports.csv.
 */
public class StubData {

	/** One daily flight of the data file. */
	public static class Flight {
		public final String service, airline, origin, destination, departure, arrival;
		public final int stops;
		public final double price;

		Flight(String[] col) {
			service = col[0];
			airline = col[1];
			origin = col[2];
			destination = col[3];
			departure = col[4];
			arrival = col[5];
			stops = Integer.parseInt(col[6]);
			price = Double.parseDouble(col[7]);
		}
	}

	public final List<Flight> flights = new ArrayList<Flight>();
	public final String servicesJson;
	private final Map<String, String> countryByCode = new HashMap<String, String>();
	private final Map<String, String> cityByCode = new HashMap<String, String>();

	public StubData(Path root) throws IOException {
		for (String line : Files.readAllLines(root.resolve("stubs/data/flights.csv"), StandardCharsets.UTF_8)) {
			if (!line.isEmpty() && !line.startsWith("#")) {
				flights.add(new Flight(line.split(",")));
			}
		}
		servicesJson = new String(Files.readAllBytes(root.resolve("stubs/data/services.json")), StandardCharsets.UTF_8);
		for (String line : Files.readAllLines(root.resolve("src/main/assets/citiesAndAirports.csv"), StandardCharsets.UTF_8)) {
			String[] col = line.split(",", -1);
			countryByCode.put(col[0], col[1]);
			cityByCode.put(col[0], col[4]);
		}
	}

	public boolean isBrazilian(String code) {
		return "br".equals(countryByCode.get(code));
	}

	/** The city's name in Portuguese, or the code itself when the code is unknown. */
	public String cityOf(String code) {
		String city = cityByCode.get(code);
		return city == null ? code : city;
	}

	/** The airports a code stands for: a city code's substitution list, or the code alone. */
	public List<String> airportsOf(String code) {
		try {
			JSONObject services = new JSONObject(servicesJson);
			for (Iterator<String> service = services.keys(); service.hasNext(); ) {
				JSONObject lists = services.getJSONObject(service.next()).getJSONObject("airportSubstitutionLists");
				if (lists.has(code)) {
					JSONArray airports = lists.getJSONArray(code);
					List<String> codes = new ArrayList<String>();
					for (int i = 0; i < airports.length(); i++) {
						codes.add(airports.getString(i));
					}
					return codes;
				}
			}
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		return Collections.singletonList(code);
	}
}
