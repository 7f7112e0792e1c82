// Stand-in for Firebase Cloud Messaging's instance id (the push server can't be had here): the
// registration token is made once, at random, as the server would issue one.
package com.google.firebase.iid;

import java.security.SecureRandom;
import java.util.Base64;

public class FirebaseInstanceId {
	private static FirebaseInstanceId instance;
	private String token;

	public static synchronized FirebaseInstanceId getInstance() {
		if (instance == null) {
			instance = new FirebaseInstanceId();
		}
		return instance;
	}

	/**
	 * Never null here, unlike Firebase's getToken before a token is issued.
	 */
	public synchronized String getToken() {
		if (token == null) {
			byte[] bytes = new byte[96];
			new SecureRandom().nextBytes(bytes);
			token = Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
		}
		return token;
	}
}
