// Stand-in for the Facebook SDK 3 GraphUser: the fields of a me-request answer.
package com.facebook.model;

import java.util.HashMap;
import java.util.Map;

public class GraphUser {

	private final Map<String, Object> map = new HashMap<String, Object>();

	public GraphUser(String id, String name, String email) {
		map.put("id", id);
		map.put("name", name);
		if (email != null) {
			map.put("email", email);
		}
	}

	public String getId() {
		return (String) map.get("id");
	}

	public String getName() {
		return (String) map.get("name");
	}

	/**
	 * Null here unless a "username" is put in through asMap, since the constructor stores none;
	 * the SDK reads the answer's username field.
	 */
	public String getUsername() {
		return (String) map.get("username");
	}

	public Map<String, Object> asMap() {
		return map;
	}
}
