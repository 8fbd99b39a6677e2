// Stand-in for Twitter's SDK (TwitterKit) error: why an authorization failed.
package com.twitter.sdk.android.core;

/**
 * A checked exception here, unlike the SDK's TwitterException, which extends RuntimeException.
 */
public class TwitterException extends Exception {

	public TwitterException(String message) {
		super(message);
	}
}
