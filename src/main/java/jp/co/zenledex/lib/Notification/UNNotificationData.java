/*
 * Keeps one lazily made instance holding the extras of the latest new intent, until a reader takes
 * them and disposes of them.
 */
package jp.co.zenledex.lib.Notification;

import android.content.Intent;
import android.os.Bundle;

/**
 * Singleton that keeps the extras of the intent that reopened the running activity, for
 * UNNotificationHelper.handleNotification to read.
 */
public class UNNotificationData
{
	private static UNNotificationData mInstance = null;
	private Bundle mNotifyExtras = null;

	public static UNNotificationData getInstance()
	{
		if(mInstance == null)
			mInstance = new UNNotificationData();
		return mInstance;
	}

	// Constructor
	private UNNotificationData()
	{
	}

	public static void onNewIntent(Intent intent)
	{
		// An intent without extras stores null, the same state as after disposeNotifyExtras.
		getInstance().mNotifyExtras = intent.getExtras();
	}

	public Bundle getNotifyExtras()
	{
		return mNotifyExtras;
	}

	public void disposeNotifyExtras()
	{
		mNotifyExtras = null;
	}
}
