/*
 * Runs one sample session in order: Play Games sign-in and two achievements, a big-text
 * notification posted now and tapped back into Main, then a push token and one data message.
 * Setting ShadowLog.stream to standard output prints each Unity message and log line as it
 * happens; nothing is asserted.
 */
package com.galnetra.wj50;

import static org.robolectric.Shadows.shadowOf;

import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import jp.co.zenledex.lib.GPGS.UNGameHelper;
import jp.co.zenledex.lib.Notification.UNFcmHelper;
import jp.co.zenledex.lib.Notification.UNFcmListenerService;
import jp.co.zenledex.lib.Notification.UNNotificationHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: AppHost launches Main under Robolectric, then this does Unity's part, calling the
 * plug-in's static methods as the game's C# scripts do. Each answer prints as a Unity message line.
 */
public class UnityHostExample extends AppHost {
	@Test
	public void run() {
		ShadowLog.stream = System.out;

		UNGameHelper.setupCallback("GameServices", "OnConnected", "OnConnectionFailed", "OnActivityResultError");
		UNGameHelper.start();
		// idle lets the connect callback run, so the achievement calls find the helper signed in.
		idle();
		UNGameHelper.unlockAchievement("achievement_first_play", "string");
		UNGameHelper.incrementAchievement("achievement_ten_plays", "string", 1);

		UNNotificationHelper.setCallback("Notifications", "OnNotification");
		UNNotificationHelper.registNotification("daily", UNNotificationHelper.BIG_TEXT_STYLE, "", "Come back!",
				"", "", "Daily bonus", "Bonus", "", "Your daily bonus is ready.", -1);
		// The tap intent reaches the running Main before handleNotification reads it.
		controller.newIntent(shadowOf(runStartedService("daily").contentIntent).getSavedIntent());
		UNNotificationHelper.handleNotification();

		UNFcmHelper.obtainRegistrationToken("push", "Push", "OnToken", "OnTokenError", "OnMessage", "OnMessageError");
		Robolectric.setupService(UNFcmListenerService.class)
				.onMessageReceived(new RemoteMessage(Map.of("message", "Event starts today"), null));
	}
}
