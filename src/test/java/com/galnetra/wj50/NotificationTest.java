/*
 * Exercises UNNotificationHelper end to end: a negative delay starts UNNotificationService at
 * once, a positive delay schedules an RTC alarm instead that cancelNotification removes, and a
 * tapped notification fed back into Main is reported by handleNotification and cancelled. Each
 * post is run through runStartedService and read back by key.
 */
package com.galnetra.wj50;

import static jp.co.zenledex.lib.Notification.UNNotificationHelper.BIG_PICTURE_STYLE;
import static jp.co.zenledex.lib.Notification.UNNotificationHelper.BIG_TEXT_STYLE;
import static jp.co.zenledex.lib.Notification.UNNotificationHelper.NOT_APPLY;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import jp.co.zenledex.lib.Notification.UNNotificationHelper;
import jp.co.zenledex.lib.Notification.UNNotificationService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;

public class NotificationTest extends AppHost {
	/**
	 * Writes an 8 by 8 PNG into the cache dir and returns its path, for use as a large icon or big
	 * picture.
	 */
	private String picture() throws Exception {
		File file = new File(main.getCacheDir(), "picture.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file.getPath();
	}

	@Test
	public void postsNowWithFallbacksAndEachStyle() throws Exception {
		String picture = picture();
		// Arguments run key, style, title, text, small icon name, large icon path, big title,
		// summary, big picture path, big text, delay; the empty title and icon name fall back to
		// the app name wj50 and notification_icon, and -1 posts now.
		UNNotificationHelper.registNotification("text", BIG_TEXT_STYLE, "", "Hi", "", picture, "Big", "Sum", "", "Long text", -1);
		Notification text = runStartedService("text");
		assertEquals("wj50", text.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Hi", text.extras.getString(Notification.EXTRA_TEXT));
		assertEquals(main.getResources().getIdentifier("notification_icon", "mipmap", main.getPackageName()), text.getSmallIcon().getResId());
		assertNotNull(text.getLargeIcon());
		assertEquals(Notification.BigTextStyle.class.getName(), text.extras.getString(Notification.EXTRA_TEMPLATE));
		assertEquals("Big", text.extras.getString(Notification.EXTRA_TITLE_BIG));
		assertEquals("Sum", text.extras.getString(Notification.EXTRA_SUMMARY_TEXT));
		assertEquals("Long text", text.extras.getString(Notification.EXTRA_BIG_TEXT));

		UNNotificationHelper.registNotification("picture", BIG_PICTURE_STYLE, "Title", "Look", "notification_icon", "", "Big", "Sum", picture, "", -1);
		Notification pictureNotification = runStartedService("picture");
		assertEquals("Title", pictureNotification.extras.getString(Notification.EXTRA_TITLE));
		assertNull(pictureNotification.getLargeIcon());
		assertEquals(Notification.BigPictureStyle.class.getName(), pictureNotification.extras.getString(Notification.EXTRA_TEMPLATE));
		assertNotNull(pictureNotification.extras.get(Notification.EXTRA_PICTURE));

		UNNotificationHelper.registNotification("plain", NOT_APPLY, "Title", "Plain", "", "", "", "", "", "", -1);
		// NOT_APPLY sets no style, so no template name is recorded.
		assertNull(runStartedService("plain").extras.getString(Notification.EXTRA_TEMPLATE));
	}

	@Test
	public void schedulesAnRtcAlarmThatCancelTakesBack() {
		// With a positive delay nothing starts now; the service intent waits in an RTC alarm,
		// whose trigger the test expects at 120000 ms for a delay of 120.
		UNNotificationHelper.registNotification("later", NOT_APPLY, "Title", "Later", "", "", "", "", "", "", 120);
		assertNull(shadowOf(main.getApplication()).getNextStartedService());
		ShadowAlarmManager alarms = shadowOf((AlarmManager) main.getSystemService(Context.ALARM_SERVICE));
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
		assertEquals(AlarmManager.RTC, alarm.getType());
		assertEquals(120000, alarm.getTriggerAtMs());
		assertTrue(shadowOf(alarm.operation).isServiceIntent());
		Intent intent = shadowOf(alarm.operation).getSavedIntent();
		assertEquals(UNNotificationService.class.getName(), intent.getComponent().getClassName());
		assertEquals("later", intent.getStringExtra(UNNotificationHelper.EXTRA_KEY));

		UNNotificationHelper.cancelNotification("later");
		assertTrue(alarms.getScheduledAlarms().isEmpty());
	}

	@Test
	public void openedNotificationIsCancelledAndReported() {
		UNNotificationHelper.setCallback("Notify", "OnOpen");
		UNNotificationHelper.registNotification("k1", NOT_APPLY, "Title", "Hello", "", "", "", "", "", "", -1);
		// The content intent's saved intent is what a tap opens: Main, carrying the service's
		// extras.
		Intent tap = shadowOf(runStartedService("k1").contentIntent).getSavedIntent();
		assertEquals(Main.class.getName(), tap.getComponent().getClassName());

		// Delivered to the running Main as a tap would be; handleNotification then cancels the k1
		// notification and sends key and text joined, here k1 plus Hello, to the callback.
		controller.newIntent(tap);
		assertTrue(UNNotificationHelper.handleNotification());
		assertNull(shadowOf(notificationManager()).getNotification("k1", notificationId()));
		assertEquals(List.of("Notify.OnOpen: k1Hello"), logs("Unity"));

		// A fresh Main launched with the tap intent covers the cold start, and reports the same
		// message a second time.
		Robolectric.buildActivity(Main.class, tap).setup();
		assertTrue(UNNotificationHelper.handleNotification());
		assertEquals(List.of("Notify.OnOpen: k1Hello", "Notify.OnOpen: k1Hello"), logs("Unity"));
	}

	@Test
	public void incompleteExtrasAreNotReported() {
		UNNotificationHelper.setCallback("Notify", "OnOpen");
		// A key alone, with no text or other extras, makes handleNotification return false and
		// send nothing.
		controller.newIntent(new Intent().putExtra(UNNotificationHelper.EXTRA_KEY, "k1"));
		assertFalse(UNNotificationHelper.handleNotification());
		assertTrue(logs("Unity").isEmpty());
	}
}
