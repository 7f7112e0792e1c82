/*
 * Schedules local notifications and reports tapped ones to Unity. registNotification packs title,
 * text, icons and style into an Intent for UNNotificationService, then either starts it at once or
 * sets an RTC alarm. The PendingIntent request code is the hash of the key-based type, and
 * cancelNotification uses the same hash to find that alarm later. handleNotification reads
 * notification extras from UNNotificationData or from the activity's intent, clears the shown
 * notification and sends its key and text to Unity through the names given to setCallback. Every
 * path uses UnityPlayer.currentActivity as the Context.
 */
package jp.co.zenledex.lib.Notification;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;

import com.unity3d.player.UnityPlayer;

public class UNNotificationHelper
{
	// インテントエクストラに割り当てる名前
	public static final String EXTRA_TYPE = "jp.co.zenledex.lib.Notification.TYPE";
	/**
	 * Extra names attached to the service Intent; handleNotification reads EXTRA_TYPE, EXTRA_KEY,
	 * EXTRA_ID and EXTRA_CONTENT_TEXT back.
	 */
	public static final String EXTRA_KEY = "jp.co.zenledex.lib.Notification.KEY";
	public static final String EXTRA_STYLE = "jp.co.zenledex.lib.Notification.STYLE";
	public static final String EXTRA_SMALL_ICON_ID = "jp.co.zenledex.lib.Notification.SMALL_ICON_ID";
	public static final String EXTRA_ID = "jp.co.zenledex.lib.Notification.ID";
	public static final String EXTRA_CONTENT_TEXT = "jp.co.zenledex.lib.Notification.CONTENT_TEXT";
	public static final String EXTRA_CONTENT_TITLE = "jp.co.zenledex.lib.Notification.CONTENT_TITLE";
	public static final String EXTRA_ACTIVITY_NAME = "jp.co.zenledex.lib.Notification.ACTIVITY_NAME";
	public static final String EXTRA_LARGE_ICON_PATH_NAME = "jp.co.zenledex.lib.Notification.LARGE_ICON_PATH_NAME";
	public static final String EXTRA_BIG_CONTENT_TITLE = "jp.co.zenledex.lib.Notification.BIG_CONTENT_TITLE";
	public static final String EXTRA_SUMMARY_TEXT = "jp.co.zenledex.lib.Notification.SUMMARY_TEXT";
	public static final String EXTRA_BIG_PICTURE_PATH_NAME = "jp.co.zenledex.lib.Notification.BIG_PICTURE_PATH_NAME";
	public static final String EXTRA_BIG_TEXT = "jp.co.zenledex.lib.Notification.BIG_TEXT";

	public static final String BIG_TEXT_STYLE = "BigTextStyle";
	public static final String BIG_PICTURE_STYLE = "BigPictureStyle";
	public static final String NOT_APPLY = "NotApply";

	// インテントタイプ名の接頭辞
	public static final String EXTRA_TYPE_PREFIX = "application/vnd.jp.co.zenledex.lib.Notification.key-";

	/**
	 * Unity object and method for received notifications. Both are null until setCallback runs,
	 * and while either is null nothing is sent.
	 */
	private static String mCallbackClass;
	private static String mReceiveNotification;
	private static UNNotificationHelper mInstance = null;

	public static UNNotificationHelper getInstance()
	{
		if(mInstance == null)
			mInstance = new UNNotificationHelper();
		return mInstance;
	}

	// Constructor
	private UNNotificationHelper()
	{
	}

// ----------------------------------------------------------------------------
// public
// ----------------------------------------------------------------------------
	public static void setCallback
	(
		String callbackClass,
		String receiveNotification
	)
	{
		getInstance().mCallbackClass = callbackClass;
		getInstance().mReceiveNotification = receiveNotification;
	}

	public static void registNotification
	(
		final String key,
		final String style,
		final String contentTitle,
		final String contentText,
		final String smallIconResName,
		final String largeIconPathName,
		final String bigContentTitle,
		final String summaryText,
		final String bigPicturePathName,
		final String bigText,
		final long fireDate
	)
	{
		getInstance()._registNotification(
				key,
				style,
				contentTitle,
				contentText,
				smallIconResName,
				largeIconPathName,
				bigContentTitle,
				summaryText,
				bigPicturePathName,
				bigText,
				fireDate);
	}

	private void _registNotification
	(
		final String key,
		final String style,
		final String contentTitle,
		final String contentText,
		final String smallIconResName,
		final String largeIconPathName,
		final String bigContentTitle,
		final String summaryText,
		final String bigPicturePathName,
		final String bigText,
		final long fireDate
	)
	{
		// アプリの Context を取得
		Context context = UnityPlayer.currentActivity;
		// With no current activity, e.g. a push that started the process, nothing is posted.
		if (context == null) return;
		Resources res = context.getResources();
		String packageName = context.getPackageName();

		// インテントを作成
		String type = EXTRA_TYPE_PREFIX + key;
		// An empty icon name falls back to the mipmap notification_icon; a name that matches no
		// resource gives 0.
		int smallIconID = res.getIdentifier(smallIconResName.length() <= 0 ? "notification_icon" : smallIconResName, "mipmap", packageName);
		// The resource ID of the app_name string doubles as the notification ID stored in
		// EXTRA_ID, and an empty title falls back to that string.
		int id = res.getIdentifier("app_name", "string", packageName);
		String title = contentTitle.length() <= 0 ? context.getString(id) : contentTitle;
		// The activity's class name travels with the Intent in EXTRA_ACTIVITY_NAME.
		String activityName = UnityPlayer.currentActivity.getClass().getName();
		Intent intent =
		new Intent(context, UNNotificationService.class)
			.putExtra(EXTRA_TYPE, type)
			.putExtra(EXTRA_KEY, key)
			.putExtra(EXTRA_STYLE, style)
			.putExtra(EXTRA_SMALL_ICON_ID, smallIconID)
			.putExtra(EXTRA_ID, id)
			.putExtra(EXTRA_CONTENT_TITLE, title)
			.putExtra(EXTRA_CONTENT_TEXT, contentText)
			.putExtra(EXTRA_LARGE_ICON_PATH_NAME, largeIconPathName)
			.putExtra(EXTRA_BIG_CONTENT_TITLE, bigContentTitle)
			.putExtra(EXTRA_SUMMARY_TEXT, summaryText)
			.putExtra(EXTRA_BIG_PICTURE_PATH_NAME, bigPicturePathName)
			.putExtra(EXTRA_BIG_TEXT, bigText)
			.putExtra(EXTRA_ACTIVITY_NAME, activityName)
		;

		// fireDate が負ならすぐに通知サービスを開始、それ以外は指定時刻(秒)に予約
		if (fireDate < 0) {
			// A negative fireDate, such as the -1 that FCM messages pass, starts the service right
			// away.
			context.startService(intent);
		} else {
			// fireDate is seconds since the epoch on the RTC clock; multiplying by 1000 gives
			// milliseconds, so 120 becomes 120000.
			long ms = fireDate * 1000;
			// The same key gives the same request code, and FLAG_UPDATE_CURRENT swaps in the new
			// extras. Scheduling a key again therefore replaces its earlier alarm.
			PendingIntent p = PendingIntent.getService(context, type.hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT); 
			AlarmManager alarm = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
			alarm.set(AlarmManager.RTC, ms, p); 
		}
	}

	public static void cancelNotification(final String key)
	{
		getInstance()._cancelNotification(key);
	}

	private void _cancelNotification(final String key)
	{
		// アプリの Context を取得
		Context context = UnityPlayer.currentActivity;

		// Rebuilds the request code from the key. Extras take no part in PendingIntent matching,
		// so this bare Intent finds the alarm that registNotification set.
		String type = EXTRA_TYPE_PREFIX + key;
		Intent intent = new Intent(context, UNNotificationService.class);
		PendingIntent sender = PendingIntent.getService(context, type.hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		am.cancel(sender);
	}

	public static void cancelAllNotification()
	{
		getInstance()._cancelAllNotification();
	}

	private void _cancelAllNotification()
	{
		// 何もしない
	}

	public static boolean handleNotification()
	{
		// アプリの Context を取得
		Activity activity = UnityPlayer.currentActivity;

		// 自アプリから追加された通知かどうかを取得
		return getInstance()._handleNotification(activity.getIntent());
	}
	
	private boolean _handleNotification(Intent intent)
	{
		UNNotificationData data = UNNotificationData.getInstance();
		
		// Extras saved by UNNotificationData take priority over the activity's own intent.
		Bundle extras = data.getNotifyExtras();
		if(extras == null)
		{
			extras = intent.getExtras();
		}
		if( extras != null )
		{
			String type = extras.getString(EXTRA_TYPE);
			String key = extras.getString(EXTRA_KEY);
			int id = extras.getInt(EXTRA_ID, -1);
			String text = extras.getString(EXTRA_CONTENT_TEXT);

			// disposeNotifyExtras runs before the check below, whether or not the extras turn out
			// to describe a notification.
			data.disposeNotifyExtras();

			// All four values must be present; an ordinary launch intent lacks them, and the
			// method returns false.
			if( type != null && key != null && id != -1 && text != null )
			{
				// 既に通知が表示されていたらキャンセル
				NotificationManager manager = (NotificationManager)UnityPlayer.currentActivity.getSystemService(Context.NOTIFICATION_SERVICE);
				// Cancels the notification tagged with the key under the ID taken from EXTRA_ID.
				manager.cancel(key, id);

				// 通知を受信したことを通知
				_receiveNotification(key, text);

				return true;
			}
		}

		return false;
	}

	private void _receiveNotification
	(
		final String key,
		final String message
	)
	{
		// Key and text are joined with no separator, so key "daily" with text "Hi" reaches Unity
		// as "dailyHi".
		String keyAndMessage = key + message;
		if(mCallbackClass != null && mReceiveNotification != null)
		{
			UnityPlayer.UnitySendMessage(mCallbackClass, mReceiveNotification, keyAndMessage);
		}
	}
}
