/*
 * Drives UNGameHelper against Play services: start or signIn connects once the main looper idles
 * and sends OnConnected, signOut and onStop disconnect, and after an explicit signOut a later
 * start stays signed out. A failure with a resolution starts it under request code 9001 and an OK
 * result reconnects; failed result codes and a failure without resolution are named to the
 * callbacks, read back from the log tag Unity.
 */
package com.galnetra.wj50;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.games.GamesActivityResultCodes;

import java.util.List;

import jp.co.zenledex.lib.GPGS.UNGameHelper;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

public class PlayGamesTest extends AppHost {
	/**
	 * Request code the helper starts sign-in resolutions under, as the tests observe it.
	 */
	private static final int RC_SIGN_IN = 9001;

	@Before
	public void callbacks() {
		// Names the Unity object and its methods for connected, failed and result-error messages,
		// giving log lines such as Games.OnConnected: with an empty message.
		UNGameHelper.setupCallback("Games", "OnConnected", "OnFailed", "OnResultError");
	}

	@Test
	public void signsInOutAndInAgain() {
		UNGameHelper.start();
		// In progress from start until the posted connect callback runs.
		assertTrue(UNGameHelper.isInProgress());
		idle();
		assertTrue(UNGameHelper.isSignedIn());
		assertFalse(UNGameHelper.isInProgress());
		assertEquals(List.of("Games.OnConnected: "), logs("Unity"));

		UNGameHelper.signOut();
		assertFalse(UNGameHelper.isSignedIn());
		UNGameHelper.signIn();
		idle();
		assertTrue(UNGameHelper.isSignedIn());
		// The second sign-in sends a second OnConnected line.
		assertEquals(2, logs("Unity").size());

		UNGameHelper.getInstance().onStop();
		assertFalse(UNGameHelper.isSignedIn());
		UNGameHelper.start();
		idle();
		assertTrue(UNGameHelper.isSignedIn());

		// After an explicit signOut, onStop and start do not reconnect, so the sign-out choice
		// outlasts the stop.
		UNGameHelper.signOut();
		UNGameHelper.getInstance().onStop();
		UNGameHelper.start();
		idle();
		assertFalse(UNGameHelper.isSignedIn());
	}

	@Test
	public void resolutionIsStartedAndItsResultReconnects() {
		PendingIntent resolution = PendingIntent.getActivity(main, 0, new Intent("resolve"), 0);
		// SIGN_IN_REQUIRED with a resolution starts that resolution instead of reporting OnFailed,
		// which is why no Unity line is logged.
		UNGameHelper.getInstance().onConnectionFailed(new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED, resolution));
		ShadowActivity.IntentSenderRequest request = shadowOf(main).getLastIntentSenderRequest();
		assertEquals(RC_SIGN_IN, request.requestCode);
		assertTrue(logs("Unity").isEmpty());

		// RESULT_OK under 9001 reconnects, and OnConnected arrives once the looper idles.
		main.onActivityResult(RC_SIGN_IN, Activity.RESULT_OK, null);
		idle();
		assertTrue(UNGameHelper.isSignedIn());
		assertEquals(List.of("Games.OnConnected: "), logs("Unity"));
	}

	@Test
	public void failedResolutionResultsAreNamed() {
		int[] codes = {Activity.RESULT_CANCELED, GamesActivityResultCodes.RESULT_SIGN_IN_FAILED,
				GamesActivityResultCodes.RESULT_LICENSE_FAILED, GamesActivityResultCodes.RESULT_APP_MISCONFIGURED, 42};
		for (int code : codes) {
			// Each code under 9001 is named; an unknown one such as 42 comes out as
			// SIGNIN_FAILURE.
			main.onActivityResult(RC_SIGN_IN, code, null);
		}
		// Request code 1001, the achievements screen's, sends nothing even for CANCELED, so five
		// lines are expected, not six.
		main.onActivityResult(1001, Activity.RESULT_CANCELED, null);
		assertEquals(List.of("Games.OnResultError: CANCELED", "Games.OnResultError: SIGN_IN_FAILED",
				"Games.OnResultError: LICENSE_FAILED", "Games.OnResultError: APP_MISCONFIGURED",
				"Games.OnResultError: SIGNIN_FAILURE"), logs("Unity"));
	}

	@Test
	public void failureWithoutResolutionIsReported() {
		// Without a resolution the error code is sent by name to OnFailed.
		UNGameHelper.getInstance().onConnectionFailed(new ConnectionResult(ConnectionResult.NETWORK_ERROR, null));
		assertEquals(List.of("Games.OnFailed: NETWORK_ERROR"), logs("Unity"));
	}

	@Test
	public void achievementsReachPlayGamesWhenSignedIn() {
		UNGameHelper.start();
		idle();
		// achievement_first_play is looked up as a string resource and its value reaches Play
		// Games, while the two-argument increment passes the id as given.
		UNGameHelper.unlockAchievement("achievement_first_play", "string");
		UNGameHelper.incrementAchievement("steps", 3);
		UNGameHelper.showAchievement();
		assertEquals(List.of("achievement PLACEHOLDER_ACHIEVEMENT_FIRST_PLAY unlocked", "achievement steps at 3 steps"), logs("Games"));
		ShadowActivity.IntentForResult shown = shadowOf(main).getNextStartedActivityForResult();
		assertEquals("com.google.android.gms.games.VIEW_ACHIEVEMENTS", shown.intent.getAction());
		// The achievements screen opens for result under request code 1001.
		assertEquals(1001, shown.requestCode);
	}

	@Test
	public void unknownNameIsLoggedAndSignedOutCallsReachNothing() {
		// Called while signed out, this reaches nothing, so no Games line appears.
		UNGameHelper.unlockAchievement("unlocked_while_signed_out");
		UNGameHelper.start();
		idle();
		// An unknown resource name is logged under UNGameHelper and nothing is sent to Play Games.
		UNGameHelper.incrementAchievement("no_such_achievement", "string", 1);
		assertEquals(List.of("no_such_achievement is not found in string."), logs("UNGameHelper"));
		assertTrue(logs("Games").isEmpty());
	}
}
