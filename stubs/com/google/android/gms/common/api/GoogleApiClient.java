// Stand-in for Google Play services' API client (Play Games sign-in can't be had here): connect()
// always succeeds and reports onConnected through the main looper; disconnect() ends it.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class GoogleApiClient {
	private final ConnectionCallbacks callbacks;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean connected;

	private GoogleApiClient(ConnectionCallbacks callbacks) {
		this.callbacks = callbacks;
	}

	public void connect() {
		handler.post(() -> {
			if (!connected) {
				connected = true;
				callbacks.onConnected(null);
			}
		});
	}

	public void disconnect() {
		handler.removeCallbacksAndMessages(null);
		connected = false;
	}

	public boolean isConnected() {
		return connected;
	}

	public interface ConnectionCallbacks {
		void onConnected(Bundle connectionHint);

		void onConnectionSuspended(int cause);
	}

	public interface OnConnectionFailedListener {
		void onConnectionFailed(com.google.android.gms.common.ConnectionResult result);
	}

	public static final class Api<O> {
	}

	public static final class Scope {
	}

	public static final class Builder {
		private final ConnectionCallbacks callbacks;

		/**
		 * Context and failure listener are dropped, so no failure is ever reported, unlike
		 * Google's client, which calls that listener.
		 */
		public Builder(Context context, ConnectionCallbacks callbacks, OnConnectionFailedListener failedListener) {
			this.callbacks = callbacks;
		}

		public <O> Builder addApi(Api<O> api, O options) {
			return this;
		}

		public Builder addScope(Scope scope) {
			return this;
		}

		public GoogleApiClient build() {
			return new GoogleApiClient(callbacks);
		}
	}
}
