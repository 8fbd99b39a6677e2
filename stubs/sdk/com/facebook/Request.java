// Stand-in for the Facebook SDK 3 Request: the me-request answers on the main thread with the
// Session stand-in's user when the session is open, else with no user. No network.
package com.facebook;

import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphUser;

public class Request {

	public interface GraphUserCallback {
		void onCompleted(GraphUser user, Response response);
	}

	public interface Callback {
		void onCompleted(Response response);
	}

	private final Session session;
	private final GraphUserCallback callback;

	private Request(Session session, GraphUserCallback callback) {
		this.session = session;
		this.callback = callback;
	}

	public static Request newMeRequest(Session session, GraphUserCallback callback) {
		return new Request(session, callback);
	}

	/**
	 * No network call in this stub: the answer is Session's static user, or null when the session
	 * is not open, where the SDK sends a Graph API request.
	 */
	public void executeAsync() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (session != null && session.isOpened()) {
					callback.onCompleted(new GraphUser(Session.userId, Session.userName, Session.userEmail),
							new Response());
				} else {
					callback.onCompleted(null, new Response());
				}
			}
		});
	}
}
