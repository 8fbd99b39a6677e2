// Stand-in for Google Play services' GoogleApiClient: connect() always succeeds, and the
// connection callbacks are told on the main thread, after the caller's code has gone on. No network.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient {

	public interface ConnectionCallbacks {
		void onConnected(Bundle connectionHint);

		void onConnectionSuspended(int cause);
	}

	public interface OnConnectionFailedListener {
		void onConnectionFailed(ConnectionResult result);
	}

	private final List<String> apis;
	private final List<String> scopes;
	private final List<ConnectionCallbacks> callbacks;
	private volatile boolean connected;
	private volatile boolean connecting;

	private GoogleApiClient(Builder builder) {
		this.apis = builder.apis;
		this.scopes = builder.scopes;
		this.callbacks = builder.callbacks;
	}

	public static class Builder {
		private final List<String> apis = new ArrayList<String>();
		private final List<String> scopes = new ArrayList<String>();
		private final List<ConnectionCallbacks> callbacks = new ArrayList<ConnectionCallbacks>();

		public Builder(Context context) {
		}

		/**
		 * This stub takes names as strings where the real Builder takes Api and Scope objects;
		 * both are only stored here.
		 */
		public Builder addApi(String api) {
			apis.add(api);
			return this;
		}

		public Builder addScope(String scope) {
			scopes.add(scope);
			return this;
		}

		public Builder addConnectionCallbacks(ConnectionCallbacks listener) {
			callbacks.add(listener);
			return this;
		}

		/** The stand-in never fails to connect, so this listener is never told. */
		public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
			return this;
		}

		public GoogleApiClient build() {
			return new GoogleApiClient(this);
		}
	}

	/**
	 * This stub connects on the next main-looper turn without Play services and never fails,
	 * unlike the real client.
	 */
	public void connect() {
		if (connected || connecting) {
			return;
		}
		connecting = true;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				connecting = false;
				connected = true;
				for (ConnectionCallbacks callback : callbacks) {
					callback.onConnected(null);
				}
			}
		});
	}

	public void disconnect() {
		connected = false;
	}

	public boolean isConnected() {
		return connected;
	}
}
