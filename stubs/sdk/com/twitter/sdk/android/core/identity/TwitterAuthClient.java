// Stand-in for Twitter's SDK (TwitterKit) sign-in: authorize answers at once, on the main thread,
// for the user in the settings below (null screen name: the user refused). No network.
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

public class TwitterAuthClient {

	/** The stand-in's signed-in user; a test may change them. */
	public static String screenName = "voabarato";
	public static long userId = 2244994945L;

	private static volatile TwitterSession activeSession;

	public interface Callback {
		/**
		 * The SDK's callback is an abstract class whose success gets a Result wrapping the
		 * session, not the session itself.
		 */
		void success(TwitterSession session);

		void failure(TwitterException e);
	}

	public void authorize(Activity activity, final Callback callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (screenName == null) {
					callback.failure(new TwitterException("Authorization failed"));
				} else {
					activeSession = new TwitterSession(screenName, userId, "tw-token-" + userId);
					callback.success(activeSession);
				}
			}
		});
	}

	public static TwitterSession getActiveSession() {
		return activeSession;
	}

	public static void clearActiveSession() {
		activeSession = null;
	}
}
