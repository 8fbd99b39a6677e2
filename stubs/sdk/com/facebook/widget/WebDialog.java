// Stand-in for the Facebook SDK 3 WebDialog feed dialog: show() posts the given story to the
// stand-in's feed (kept in FEED) and completes on the main thread with a post id, or with an error
// when the session is not open. No network.
package com.facebook.widget;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.FacebookException;
import com.facebook.Session;

import java.util.ArrayList;
import java.util.List;

public class WebDialog {

	/** The stories posted to the stand-in's feed. */
	public static final List<Bundle> FEED = new ArrayList<Bundle>();

	public interface OnCompleteListener {
		void onComplete(Bundle values, FacebookException error);
	}

	private final Session session;
	private final Bundle params;
	private final OnCompleteListener listener;

	private WebDialog(Session session, Bundle params, OnCompleteListener listener) {
		this.session = session;
		this.params = params;
		this.listener = listener;
	}

	public static class FeedDialogBuilder {
		private final Session session;
		private final Bundle params;
		private OnCompleteListener listener;

		public FeedDialogBuilder(Context context, Session session, Bundle params) {
			this.session = session;
			this.params = params;
		}

		public FeedDialogBuilder setOnCompleteListener(OnCompleteListener listener) {
			this.listener = listener;
			return this;
		}

		public WebDialog build() {
			return new WebDialog(session, params, listener);
		}
	}

	/**
	 * This stub shows no dialog: the story goes straight into FEED with a made-up post id, where
	 * the SDK's feed dialog asks the user in a web view.
	 */
	public void show() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Bundle values = null;
				FacebookException error = null;
				if (session.isOpened()) {
					FEED.add(params);
					values = new Bundle();
					values.putString("post_id", Session.userId + "_" + FEED.size());
				} else {
					error = new FacebookException("Session is not open");
				}
				if (listener != null) {
					listener.onComplete(values, error);
				}
			}
		});
	}
}
