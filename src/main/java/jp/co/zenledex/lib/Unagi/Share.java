/*
 * Forwards the host activity's create and result calls to the Play Games helper singleton;
 * onCreate has to run first so later results find the helper set up.
 */
package jp.co.zenledex.lib.Unagi;

import android.content.Intent;
import android.os.Bundle;

import com.unity3d.player.UnityPlayer;

import jp.co.zenledex.lib.GPGS.UNGameHelper;

/**
 * The library's hook into the hosting activity, which calls these from its own onCreate and
 * onActivityResult.
 */
public class Share
{
	// Sets the Play Games helper up on the current activity, before start or signIn can run.
	public static void onCreate(Bundle savedInstanceState)
	{
		// Uses whatever UnityPlayer.currentActivity holds when called, so that must already be the
		// host activity.
		UNGameHelper.getInstance().setup(UnityPlayer.currentActivity);
	}

	// Hands sign-in resolution results on to the Play Games helper.
	public static void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		UNGameHelper.getInstance().onActivityResult(requestCode, resultCode, data);
	}
}
