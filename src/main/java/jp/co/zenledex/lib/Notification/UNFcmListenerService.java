/*
 * Receives FCM messages and hands the data value under "message" to UNFcmHelper, flagging whether
 * the push also carried a notification block; messages without that value are ignored.
 */
package jp.co.zenledex.lib.Notification;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

public class UNFcmListenerService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage message)
    {
		// dataの"message"をUnityへ渡す
		Map<String, String> data = message.getData();
		Boolean includedNotificationToPayload = false;
        // The flag tells UNFcmHelper not to post its own local notification.
        if (message.getNotification() != null) {
            includedNotificationToPayload = true;
        }
		String dataMsg = null;

		if(data != null)
		{
			dataMsg = data.get("message");
		}

		if(dataMsg != null)
		{
			UNFcmHelper fcmHelper = UNFcmHelper.getInstance();
			fcmHelper.receiveMessage(dataMsg, includedNotificationToPayload);
		}
    }
}
