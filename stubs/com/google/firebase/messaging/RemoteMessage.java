// Stand-in for Firebase Cloud Messaging's pushed message (the push server can't be had here): its
// data entries and, when the payload has one, its notification part.
package com.google.firebase.messaging;

import java.util.Map;

public class RemoteMessage {
	private final Map<String, String> data;
	private final Notification notification;

	public RemoteMessage(Map<String, String> data, Notification notification) {
		this.data = data;
		this.notification = notification;
	}

	public Map<String, String> getData() {
		return data;
	}

	public Notification getNotification() {
		return notification;
	}

	/**
	 * Empty here; Firebase's has getTitle and getBody.
	 */
	public static class Notification {
	}
}
