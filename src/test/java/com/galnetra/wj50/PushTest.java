/*
 * Checks UNFcmHelper and UNFcmListenerService: each token request sends the token to OnToken, and
 * a data message with a message entry goes to OnMessage and is posted under the key given at
 * registration, with the remote icon options. A message with a notification part, or arriving with
 * no current activity, is sent but posts nothing, and one without a message entry sends nothing.
 */
package com.galnetra.wj50;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;

import com.google.firebase.messaging.RemoteMessage;
import com.unity3d.player.UnityPlayer;

import java.util.List;
import java.util.Map;

import jp.co.zenledex.lib.Notification.UNFcmHelper;
import jp.co.zenledex.lib.Notification.UNFcmListenerService;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

public class PushTest extends AppHost {
	@Before
	public void register() {
		UNFcmHelper.obtainRegistrationToken("remote", "Push", "OnToken", "OnTokenError", "OnMessage", "OnMessageError");
	}

	@Test
	public void tokenIsSentToTheNamedCallbackEachTime() {
		UNFcmHelper.obtainRegistrationToken("remote", "Push", "OnToken", "OnTokenError", "OnMessage", "OnMessageError");
		List<String> sent = logs("Unity");
		assertEquals(2, sent.size());
		// The token is one run of non-space characters after the prefix, and both requests give
		// the same token, so the two lines match.
		assertTrue(sent.get(0).matches("Push\\.OnToken: \\S+"));
		assertEquals(sent.get(0), sent.get(1));
	}

	@Test
	public void messageIsSentAndPostedWithTheRemoteIcons() {
		// The small icon name set here is what the posted notification carries.
		UNFcmHelper.setRemoteNotificationOptions("notification_icon", "");
		Robolectric.setupService(UNFcmListenerService.class).onMessageReceived(new RemoteMessage(Map.of("message", "Hi"), null));
		assertEquals("Push.OnMessage: Hi", logs("Unity").get(1));
		// The post is under key remote, the first argument given at registration.
		Notification posted = runStartedService("remote");
		assertEquals("wj50", posted.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Hi", posted.extras.getString(Notification.EXTRA_TEXT));
		assertEquals(main.getResources().getIdentifier("notification_icon", "mipmap", main.getPackageName()), posted.getSmallIcon().getResId());
	}

	@Test
	public void notificationPartOrNoActivityPostsNothingAndNoMessageSendsNothing() {
		UNFcmListenerService listener = Robolectric.setupService(UNFcmListenerService.class);
		listener.onMessageReceived(new RemoteMessage(Map.of("message", "Hi"), new RemoteMessage.Notification()));
		listener.onMessageReceived(new RemoteMessage(Map.of("other", "Hi"), null));
		// With no current activity the message is still sent to Unity, but no service starts.
		UnityPlayer.currentActivity = null;
		listener.onMessageReceived(new RemoteMessage(Map.of("message", "Hi"), null));
		// The token line plus two message lines; the message without a message entry sends
		// nothing.
		assertEquals(3, logs("Unity").size());
		assertNull(shadowOf(main.getApplication()).getNextStartedService());
	}
}
