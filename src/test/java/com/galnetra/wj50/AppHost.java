/*
 * Base for the app's Robolectric tests: before each test it clears the plug-in's singleton fields
 * by reflection and builds a fresh resumed Main, then offers helpers that read logged lines, drain
 * the main looper, and run the notification service the app asked to start.
 */
package com.galnetra.wj50;

import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.lang.reflect.Field;
import java.util.List;
import java.util.stream.Collectors;

import jp.co.zenledex.lib.GPGS.UNGameHelper;
import jp.co.zenledex.lib.Notification.UNFcmHelper;
import jp.co.zenledex.lib.Notification.UNNotificationData;
import jp.co.zenledex.lib.Notification.UNNotificationHelper;
import jp.co.zenledex.lib.Notification.UNNotificationService;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** Launches Main as Android does, after dropping the plug-in's singletons of the test before. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHost {
	protected ActivityController<Main> controller;
	protected Main main;

	@Before
	public void launch() throws Exception {
		// Each class must declare a static field named mInstance, or getDeclaredField throws and
		// every test fails; nulling it drops state the previous test left, since statics outlive
		// each test's activity.
		for (Class<?> c : new Class<?>[] {UNGameHelper.class, UNFcmHelper.class, UNNotificationHelper.class, UNNotificationData.class}) {
			Field instance = c.getDeclaredField("mInstance");
			instance.setAccessible(true);
			instance.set(null, null);
		}
		// setup drives Main through create, start and resume, so Main is resumed and visible when
		// each test begins.
		controller = Robolectric.buildActivity(Main.class).setup();
		main = controller.get();
	}

	protected static List<String> logs(String tag) {
		return ShadowLog.getLogsForTag(tag).stream().map(log -> log.msg).collect(Collectors.toList());
	}

	protected static void idle() {
		// Runs the tasks posted to the main looper, such as GoogleApiClient's connect callback,
		// which does not fire until then.
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected int notificationId() {
		// Tests look posted notifications up by this id, the resource id of the app_name string.
		return main.getResources().getIdentifier("app_name", "string", main.getPackageName());
	}

	protected NotificationManager notificationManager() {
		return (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/** Does the host's part: runs the service the app started, and returns what it posted. */
	protected Notification runStartedService(String key) {
		// Takes the oldest service start not yet taken, so each call consumes one; startCommand(0,
		// 1) passes flags 0 and start id 1.
		Intent started = shadowOf(main.getApplication()).getNextStartedService();
		Robolectric.buildService(UNNotificationService.class, started).create().startCommand(0, 1);
		return shadowOf(notificationManager()).getNotification(key, notificationId());
	}
}
