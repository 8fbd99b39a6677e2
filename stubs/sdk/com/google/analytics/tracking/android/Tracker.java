// Stand-in for Google Analytics v3's Tracker: it keeps the fields set on it and the screen name
// ("&cd") of every hit sent; nothing leaves the device.
package com.google.analytics.tracking.android;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {

	private final Map<String, String> fields = new HashMap<>();
	private final List<String> screensSent = new ArrayList<>();

	public void set(String key, String value) {
		fields.put(key, value);
	}

	/**
	 * This stub sends nothing; only the hit's screen name is kept.
	 */
	public void send(Map<String, String> params) {
		Map<String, String> hit = new HashMap<>(fields);
		hit.putAll(params);
		screensSent.add(hit.get("&cd"));
	}

	public List<String> getScreensSent() {
		return screensSent;
	}
}
