/*
 * Turns one start intent into one posted notification: it reads the content and style extras,
 * builds a content intent that reopens the named activity with all of those extras, posts under
 * the key tag and EXTRA_ID id, then stops that start. A later post with the same key and id
 * replaces the earlier one.
 */
package jp.co.zenledex.lib.Notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.IBinder;

/**
 * Posts the notification that UNNotificationHelper describes in its EXTRA_* values, under tag
 * key and id EXTRA_ID. Tapping it opens EXTRA_ACTIVITY_NAME with the same extras.
 */
public class UNNotificationService extends Service
{
	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		String key = intent.getStringExtra(UNNotificationHelper.EXTRA_KEY);
		String style = intent.getStringExtra(UNNotificationHelper.EXTRA_STYLE);
		String largeIconPathName = intent.getStringExtra(UNNotificationHelper.EXTRA_LARGE_ICON_PATH_NAME);
		String bigContentTitle = intent.getStringExtra(UNNotificationHelper.EXTRA_BIG_CONTENT_TITLE);
		String summaryText = intent.getStringExtra(UNNotificationHelper.EXTRA_SUMMARY_TEXT);

		// The type makes the content intent of each key distinct, as the alarm's request code does.
		String type = intent.getStringExtra(UNNotificationHelper.EXTRA_TYPE);
		// putExtras copies every extra of the start intent, so the reopened activity sees the same
		// key, texts and paths the service was given.
		Intent open = new Intent()
			.setClassName(this, intent.getStringExtra(UNNotificationHelper.EXTRA_ACTIVITY_NAME))
			.setType(type)
			.putExtras(intent);

		Notification.Builder builder = new Notification.Builder(this)
			.setSmallIcon(intent.getIntExtra(UNNotificationHelper.EXTRA_SMALL_ICON_ID, 0))
			.setContentTitle(intent.getStringExtra(UNNotificationHelper.EXTRA_CONTENT_TITLE))
			.setContentText(intent.getStringExtra(UNNotificationHelper.EXTRA_CONTENT_TEXT))
			.setContentIntent(PendingIntent.getActivity(this, type.hashCode(), open, PendingIntent.FLAG_UPDATE_CURRENT));
		// An empty or missing path leaves the large icon unset.
		if (largeIconPathName != null && largeIconPathName.length() > 0)
		{
			builder.setLargeIcon(BitmapFactory.decodeFile(largeIconPathName));
		}

		// Any other style value, NOT_APPLY or null included, posts a plain notification with no
		// style.
		if (UNNotificationHelper.BIG_TEXT_STYLE.equals(style))
		{
			builder.setStyle(new Notification.BigTextStyle()
				.setBigContentTitle(bigContentTitle)
				.setSummaryText(summaryText)
				.bigText(intent.getStringExtra(UNNotificationHelper.EXTRA_BIG_TEXT)));
		}
		else if (UNNotificationHelper.BIG_PICTURE_STYLE.equals(style))
		{
			builder.setStyle(new Notification.BigPictureStyle()
				.setBigContentTitle(bigContentTitle)
				.setSummaryText(summaryText)
				.bigPicture(BitmapFactory.decodeFile(intent.getStringExtra(UNNotificationHelper.EXTRA_BIG_PICTURE_PATH_NAME))));
		}

		NotificationManager manager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
		manager.notify(key, intent.getIntExtra(UNNotificationHelper.EXTRA_ID, 0), builder.build());

		// stopSelf with this start id stops the service only if no later start has arrived, and
		// START_NOT_STICKY keeps the system from restarting it if it is killed.
		stopSelf(startId);
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}
}
