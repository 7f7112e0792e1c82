// Stand-in for Google Play Games (a sign-in service, not served here): sign-out and achievements
// are printed to android.util.Log under the tag "Games"; achievements are kept per id.
package com.google.android.gms.games;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class Games {
	private static final String TAG = "Games";
	public static final GoogleApiClient.Api<GamesOptions> API = new GoogleApiClient.Api<>();
	public static final GoogleApiClient.Scope SCOPE_GAMES = new GoogleApiClient.Scope();

	public static void signOut(GoogleApiClient client) {
		Log.i(TAG, "signed out");
	}

	public static final class GamesOptions {
		public static Builder builder() {
			return new Builder();
		}

		public static final class Builder {
			public GamesOptions build() {
				return new GamesOptions();
			}
		}
	}

	public static final class Achievements {
		private static final Set<String> unlocked = new HashSet<>();
		private static final Map<String, Integer> steps = new HashMap<>();

		public static void unlock(GoogleApiClient client, String id) {
			if (unlocked.add(id)) {
				Log.i(TAG, "achievement " + id + " unlocked");
			}
		}

		public static void increment(GoogleApiClient client, String id, int numSteps) {
			// Steps add up without a cap here, while Play Games stops an incremental achievement
			// at its total steps.
			Log.i(TAG, "achievement " + id + " at " + steps.merge(id, numSteps, Integer::sum) + " steps");
		}

		public static Intent getAchievementsIntent(GoogleApiClient client) {
			return new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS");
		}
	}
}
