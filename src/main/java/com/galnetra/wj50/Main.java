/*
 * Unity host activity that passes creation and activity results to Share and new intents to
 * UNNotificationData, and holds music audio focus while in the foreground. onResume records the
 * current music volume and then requests focus. onPause gives focus back before the superclass
 * pauses. The AudioManager is fetched lazily and cached, so onAudioFocusChange can rely on the
 * field that onResume filled.
 */
package com.galnetra.wj50;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.Log;

import com.unity3d.player.UnityPlayerActivity;

import jp.co.zenledex.lib.Notification.UNNotificationData;
import jp.co.zenledex.lib.Unagi.Share;

public class Main extends UnityPlayerActivity implements AudioManager.OnAudioFocusChangeListener {
	private AudioManager audioManager;
	private int vol = 0;

	// audiomanager getter
	private AudioManager getAudioManager()
	{
		// Returns the cached manager, or looks it up once. A null service is logged and yields
		// null, which leaves the field empty so the next call tries again.
		AudioManager manager = null;
		if (audioManager != null) {
		    manager = audioManager;
		} else {
		    Object o = getSystemService(Context.AUDIO_SERVICE);
		    if (o == null) {
		        Log.e(getClass().getName(), "getSystemService error, AUDIO_SERVICE is null.");
		    } else {
		        audioManager = (AudioManager) o;
		        manager = audioManager;
		    }
		}
		return manager;
	}

	@Override
    public void onCreate (Bundle savedInstanceState) {
        super.onCreate (savedInstanceState);

        Share.onCreate(savedInstanceState);
    }

	@Override
    public void onStart() {
        super.onStart();
    }

	@Override
    public void onStop() {
        super.onStop();
    }

	@Override
    public void onResume() {
        super.onResume();

		AudioManager audioManager = getAudioManager();
		if (audioManager != null) {
		    // The volume is saved before focus is requested so that onAudioFocusChange has a value
		    // to put back.
		    vol = audioManager.getStreamVolume (AudioManager.STREAM_MUSIC);
		    audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
		}
    }

	@Override
	public void onPause()
	{
		AudioManager audioManager = getAudioManager();
		if (audioManager != null) {
		    audioManager.abandonAudioFocus(this);
		}
		
        super.onPause();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		Share.onActivityResult(requestCode, resultCode, data);
    }

	@Override
    protected void onNewIntent (Intent intent) {
        super.onNewIntent (intent);
        UNNotificationData.onNewIntent(intent);
    }

	/*
	   restores the music stream volume saved in onResume on any focus change.
	*/
	@Override
	public void onAudioFocusChange(int focusChange)
	{
	    if (audioManager != null) {
	        audioManager.setStreamVolume (AudioManager.STREAM_MUSIC, vol, 0);
	    }
	}
}
