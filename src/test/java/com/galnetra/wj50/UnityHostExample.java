package com.galnetra.wj50;

import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import jp.co.zenledex.lib.GPGS.UNGameHelper;
import jp.co.zenledex.lib.Notification.UNFcmHelper;
import jp.co.zenledex.lib.Notification.UNFcmListenerService;
import jp.co.zenledex.lib.Notification.UNNotificationHelper;
import jp.co.zenledex.lib.Notification.UNNotificationService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: launches Main under Robolectric, then does Unity's part, calling the plug-in's static
 * methods as the game's C# scripts do. Each answer prints as a Unity message line.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {
	@Test
	public void run() {
		ShadowLog.stream = System.out;
		ActivityController<Main> controller = Robolectric.buildActivity(Main.class).setup();
		Main main = controller.get();

		UNGameHelper.setupCallback("GameServices", "OnConnected", "OnConnectionFailed", "OnActivityResultError");
		UNGameHelper.start();
		shadowOf(Looper.getMainLooper()).idle();
		UNGameHelper.unlockAchievement("achievement_first_play", "string");
		UNGameHelper.incrementAchievement("achievement_ten_plays", "string", 1);

		UNNotificationHelper.setCallback("Notifications", "OnNotification");
		UNNotificationHelper.registNotification("daily", UNNotificationHelper.BIG_TEXT_STYLE, "", "Come back!",
				"", "", "Daily bonus", "Bonus", "", "Your daily bonus is ready.", -1);
		Intent started = shadowOf(main.getApplication()).getNextStartedService();
		Robolectric.buildService(UNNotificationService.class, started).create().startCommand(0, 1);
		Notification posted = shadowOf(main.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
		controller.newIntent(shadowOf(posted.contentIntent).getSavedIntent());
		UNNotificationHelper.handleNotification();

		UNFcmHelper.obtainRegistrationToken("push", "Push", "OnToken", "OnTokenError", "OnMessage", "OnMessageError");
		Robolectric.setupService(UNFcmListenerService.class)
				.onMessageReceived(new RemoteMessage(Map.of("message", "Event starts today"), null));
	}
}
