// Stand-in for Google Play services' connection result (Play Games sign-in can't be had here): an
// error code and, when the user can settle it, the resolution to start.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.IntentSender;

public class ConnectionResult {
	public static final int SUCCESS = 0;
	public static final int SERVICE_MISSING = 1;
	public static final int SIGN_IN_REQUIRED = 4;
	public static final int NETWORK_ERROR = 7;

	private final int errorCode;
	private final PendingIntent resolution;

	public ConnectionResult(int errorCode, PendingIntent resolution) {
		this.errorCode = errorCode;
		this.resolution = resolution;
	}

	public boolean hasResolution() {
		return errorCode != SUCCESS && resolution != null;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
		if (hasResolution()) {
			activity.startIntentSenderForResult(resolution.getIntentSender(), requestCode, null, 0, 0, 0);
		}
	}
}
