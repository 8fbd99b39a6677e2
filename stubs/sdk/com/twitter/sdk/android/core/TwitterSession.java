// Stand-in for Twitter's SDK (TwitterKit) session: the signed-in user's screen name, id and token.
// No network.
package com.twitter.sdk.android.core;

public class TwitterSession {

	private final String userName;
	private final long userId;
	private final String authToken;

	public TwitterSession(String userName, long userId, String authToken) {
		this.userName = userName;
		this.userId = userId;
		this.authToken = authToken;
	}

	public String getUserName() {
		return userName;
	}

	public long getUserId() {
		return userId;
	}

	/**
	 * A plain string here; the SDK returns a TwitterAuthToken.
	 */
	public String getAuthToken() {
		return authToken;
	}
}
