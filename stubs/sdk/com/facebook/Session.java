// Stand-in for the Facebook SDK 3 Session: opening one signs in at once, on the main thread, as
// the user in the settings below; the token is kept as the SDK caches it. No network.
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

public class Session {

	/** The stand-in's signed-in user; a test may change them. */
	public static String userId = "100004213";
	public static String userName = "Maria Silva";
	public static String userEmail = "maria.silva@example.com";

	private static volatile Session activeSession;
	private static volatile String cachedToken;

	private volatile SessionState state = SessionState.CREATED;
	private volatile String accessToken;
	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	public static class Builder {
		public Builder(Context context) {
		}

		public Session build() {
			return new Session();
		}
	}

	public static class OpenRequest {
		private SessionLoginBehavior loginBehavior;
		private StatusCallback callback;
		private List<String> permissions;

		public OpenRequest(Activity activity) {
		}

		public OpenRequest setLoginBehavior(SessionLoginBehavior loginBehavior) {
			this.loginBehavior = loginBehavior;
			return this;
		}

		public OpenRequest setCallback(StatusCallback callback) {
			this.callback = callback;
			return this;
		}

		public OpenRequest setPermissions(List<String> permissions) {
			this.permissions = permissions;
			return this;
		}
	}

	public static Session getActiveSession() {
		return activeSession;
	}

	public static void setActiveSession(Session session) {
		activeSession = session;
	}

	/** An open active session from the cached token, or null when no token is cached. */
	public static Session openActiveSessionFromCache(Context context) {
		String token = cachedToken;
		if (token == null) {
			return null;
		}
		Session session = new Session();
		session.state = SessionState.OPENED;
		session.accessToken = token;
		activeSession = session;
		return session;
	}

	/**
	 * This stub ignores the request's permissions and login behavior and opens on the next
	 * main-looper turn with no login screen, where the SDK asks the user.
	 */
	public void openForPublish(final OpenRequest request) {
		state = SessionState.OPENING;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				accessToken = "fb-token-" + userId;
				cachedToken = accessToken;
				state = SessionState.OPENED;
				if (request.callback != null) {
					request.callback.call(Session.this, state, null);
				}
			}
		});
	}

	public SessionState getState() {
		return state;
	}

	public boolean isOpened() {
		return state.isOpened();
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void closeAndClearTokenInformation() {
		cachedToken = null;
		accessToken = null;
		close();
	}

	public void close() {
		state = SessionState.CLOSED;
	}
}
