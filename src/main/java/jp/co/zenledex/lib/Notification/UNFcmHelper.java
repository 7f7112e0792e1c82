/*
 * Single shared relay between Firebase Cloud Messaging and Unity. obtainRegistrationToken stores
 * the Unity object and method names plus a notification key, then fetches the registration token
 * and caches it. Each callback forwards its string to Unity with UnitySendMessage. A received data
 * message is also posted as a local notification unless the push carried its own notification
 * block, and setRemoteNotificationOptions sets the icons used for those.
 */
package jp.co.zenledex.lib.Notification;

import com.google.firebase.iid.FirebaseInstanceId;
import com.unity3d.player.UnityPlayer;

public class UNFcmHelper
{
	private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

	private static UNFcmHelper mInstance = null;
	private String mToken = null;
	private String mRemoteNotificationKey = "";
	private String mCallbackClass = "";
	private String mReceiveToken = "";
	private String mReceiveTokenError = "";
	private String mReceiveMessage = "";
	private String mReceiveMessageError = "";
	private String mSmallIconResName = "";
	private String mLargeIconPathName = "";

	public static UNFcmHelper getInstance()
	{
		// インスタンス作成
		if( mInstance == null )
		{
			mInstance = new UNFcmHelper();
		}

		return mInstance;
	}

	// Constructor
	private UNFcmHelper()
	{
	}

	public static void obtainRegistrationToken
	(
		String remoteNotificationKey,
		String callbackClass,
		String receiveToken,
		String receiveTokenError,
		String receiveMessage,
		String receiveMessageError
	)
	{
		UNFcmHelper instance = getInstance();
		instance.mRemoteNotificationKey = remoteNotificationKey;
		instance.mCallbackClass = callbackClass;
		instance.mReceiveToken = receiveToken;
		instance.mReceiveTokenError = receiveTokenError;
		instance.mReceiveMessage = receiveMessage;
		instance.mReceiveMessageError = receiveMessageError;
		// The names must be stored before the fetch, because a token found at once is sent to them
		// straight away.
		instance._obtainRegistrationToken();
	}

	public static void setRemoteNotificationOptions
	(
		String smallIconResName,
		String largeIconPathName
	)
	{
		UNFcmHelper instance = getInstance();
		instance.mSmallIconResName = smallIconResName;
		instance.mLargeIconPathName = largeIconPathName;
	}

	// FCMの登録トークンを取得してUnityへ通知する
	private void _obtainRegistrationToken()
	{
		if(mToken == null)
		{
			// getToken can return null while no token exists yet; then nothing is sent and the
			// next call asks again.
			mToken = FirebaseInstanceId.getInstance().getToken();
		}

		if(mToken != null)
		{
			receiveToken(mToken);
		}
	}

// ----------------------------------------------------------------------------
// fcm call back
// ----------------------------------------------------------------------------
	public void receiveToken(String token)
	{
		UnityPlayer.UnitySendMessage(mCallbackClass, mReceiveToken, token);
		// Caching here lets a later obtainRegistrationToken resend this token without asking
		// Firebase.
		mToken = token;
	}

	public void receiveTokenError(String errorMessage)
	{
		UnityPlayer.UnitySendMessage(mCallbackClass, mReceiveTokenError, errorMessage);
	}

	public void receiveMessage(String message, Boolean includedNotificationToPayload)
	{
		UnityPlayer.UnitySendMessage(mCallbackClass, mReceiveMessage, message);

		// Payloadに通知情報を含めていた場合はアプリ側でNotificationを表示しない
		if (includedNotificationToPayload == false) {
			UNNotificationHelper.getInstance();
			// Posted at once with fireDate -1 and an empty title, so the app name is used, and
			// every push shares the same key.
			UNNotificationHelper.registNotification
			(
				mRemoteNotificationKey,
				UNNotificationHelper.NOT_APPLY,
				"",
				message,
				mSmallIconResName,
				mLargeIconPathName,
				"",
				"",
				"",
				"",
				-1
			);
		}
	}

	public void receiveMessageError(String errorMessage)
	{
		UnityPlayer.UnitySendMessage(mCallbackClass, mReceiveMessageError, errorMessage);
	}
}
