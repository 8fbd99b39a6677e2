// Stand-in for the Parse Android SDK's ParseInstallation: one installation per process that keeps
// the values put on it (with an installation id, a device token and type of its own); saving sends
// nothing.
package com.parse;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class ParseInstallation {

	private static ParseInstallation currentInstallation;

	private final Map<String, Object> values = new HashMap<>();

	private ParseInstallation() {
		// A new random id for each process, unlike the Parse SDK, which keeps the installation id
		// on the device across launches.
		values.put("installationId", UUID.randomUUID().toString());
		values.put("deviceToken", UUID.randomUUID().toString().replace("-", ""));
		values.put("deviceType", "android");
	}

	public static synchronized ParseInstallation getCurrentInstallation() {
		if (currentInstallation == null) {
			currentInstallation = new ParseInstallation();
		}
		return currentInstallation;
	}

	public void put(String key, Object value) {
		values.put(key, value);
	}

	public String getString(String key) {
		Object value = values.get(key);
		return value == null ? null : value.toString();
	}

	public String getInstallationId() {
		return getString("installationId");
	}

	public void saveInBackground() {
		// The values are already kept here; there is no server to save them to.
	}
}
