/*
 * Checks that Main is the package's launch activity and becomes UnityPlayer.currentActivity, that
 * Play Games signs in once the looper runs, and that Main holds music audio focus while resumed,
 * restores the volume saved at resume when focus is briefly lost, and gives focus up on pause.
 */
package com.galnetra.wj50;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;

import com.unity3d.player.UnityPlayer;

import jp.co.zenledex.lib.GPGS.UNGameHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowAudioManager;

public class MainTest extends AppHost {
	@Test
	public void launchesMainAndSetsPlayGamesUp() {
		assertEquals(Main.class.getName(),
				main.getPackageManager().getLaunchIntentForPackage("com.galnetra.wj50").getComponent().getClassName());
		assertSame(main, UnityPlayer.currentActivity);

		UNGameHelper.start();
		idle();
		assertTrue(UNGameHelper.isSignedIn());
	}

	@Test
	public void focusChangePutsSavedMusicVolumeBack() {
		AudioManager audio = (AudioManager) main.getSystemService(Context.AUDIO_SERVICE);
		ShadowAudioManager shadow = shadowOf(audio);
		controller.pause();
		// Volume 7 is set while paused, so resume reads it as the value to put back after the drop
		// to 2 below.
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);
		controller.resume();
		ShadowAudioManager.AudioFocusRequest request = shadow.getLastAudioFocusRequest();
		assertSame(main, request.listener);
		assertEquals(AudioManager.STREAM_MUSIC, request.streamType);

		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 2, 0);
		request.listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
		assertEquals(7, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

		controller.pause();
		assertSame(main, shadow.getLastAbandonedAudioFocusListener());
	}
}
