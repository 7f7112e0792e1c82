// Stand-in for Google Play services' availability check (Play Games sign-in can't be had here):
// the services count as available when their package is installed on the device.
package com.google.android.gms.common;

import android.content.Context;
import android.content.pm.PackageManager;

public class GoogleApiAvailability {
	private static final GoogleApiAvailability instance = new GoogleApiAvailability();

	public static GoogleApiAvailability getInstance() {
		return instance;
	}

	public int isGooglePlayServicesAvailable(Context context) {
		// Only checks that the package is installed; Google's check also weighs its version and
		// enabled state.
		try {
			context.getPackageManager().getPackageInfo("com.google.android.gms", 0);
			return ConnectionResult.SUCCESS;
		} catch (PackageManager.NameNotFoundException e) {
			return ConnectionResult.SERVICE_MISSING;
		}
	}

	public String getErrorString(int errorCode) {
		switch (errorCode) {
		case ConnectionResult.SUCCESS: return "SUCCESS";
		case ConnectionResult.SERVICE_MISSING: return "SERVICE_MISSING";
		case ConnectionResult.SIGN_IN_REQUIRED: return "SIGN_IN_REQUIRED";
		case ConnectionResult.NETWORK_ERROR: return "NETWORK_ERROR";
		default: return "UNKNOWN_ERROR_CODE(" + errorCode + ")";
		}
	}
}
