/*
 * Single shared bridge between Unity and Google Play Games: it builds a GoogleApiClient, drives
 * sign-in, sign-out and reconnection, reports outcomes to Unity with UnitySendMessage, and
 * unlocks, increments or shows achievements. setup must run first with the host activity; until
 * then the client is null, connect does nothing and every achievement call is skipped.
 * setupCallback names the Unity object and methods, and each message is sent only when its name is
 * set. Flags shared by the callbacks allow one sign-in attempt at a time and stop automatic
 * reconnection after an explicit sign-out, and the host must pass activity results to
 * onActivityResult.
 */
package jp.co.zenledex.lib.GPGS;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesActivityResultCodes;
import com.unity3d.player.UnityPlayer;

public class UNGameHelper implements
	GoogleApiClient.ConnectionCallbacks,
	GoogleApiClient.OnConnectionFailedListener
{
	/**
	 * Request code for the resolution screen started from onConnectionFailed; onActivityResult
	 * acts only on this code.
	 */
	private static final int RC_SIGN_IN = 9001;
	private static final int RC_RESOLVE = 5001;
	private static final int RC_UNUSED = 5002;
	/**
	 * Request code for the achievements screen; onActivityResult does not handle its result.
	 */
	private static final int REQUEST_ACHIEVEMENTS = 1001;
	/**
	 * The error strings below are what Unity receives as the activity result error argument.
	 */
	private static final String LICENSE_FAILED = "LICENSE_FAILED";
	private static final String SIGN_IN_FAILED = "SIGN_IN_FAILED";
	private static final String APP_MISCONFIGURED = "APP_MISCONFIGURED";
	private static final String CANCELED = "CANCELED";
	private static final String SIGNIN_FAILURE = "SIGNIN_FAILURE";

	private static UNGameHelper mInstance = null;
	private Activity mActivity = null;
	private Context mAppContext = null;
	private Games.GamesOptions mGamesApiOptions = Games.GamesOptions.builder().build();
	private GoogleApiClient mGoogleApiClient = null;
	private Handler mHandler;
	private String mCallbackClass = null;
	private String mConnected = null;
	private String mConnectionFailed = null;
	private String mActivityResultError = null;
	/**
	 * True while a resolution screen is open; onConnectionFailed drops further failures until
	 * onActivityResult clears it.
	 */
	private boolean mResolvingConnectionFailure = false;
	/**
	 * Allows one automatic resolution of the first failure; after that a failure is resolved only
	 * when signIn has set mSignInClicked.
	 */
	private boolean mAutoStartSignInFlow = true;
	private boolean mSignInClicked = false;
	/**
	 * Set by signOut and cleared by signIn; while it is set, start does not connect.
	 */
	private boolean mExplicitSignOut = false;
	/**
	 * Set when a connect is started and cleared on connect, on failure or in onStop; isInProgress
	 * reports it.
	 */
	private boolean mInSignInFlow = false;

	public static UNGameHelper getInstance()
	{
		// インスタンス作成
		if( mInstance == null )
		{
			mInstance = new UNGameHelper();
		}

		return mInstance;
	}

	// Constructor
	private UNGameHelper()
	{
	}

	// 初期設定
	public void setup(Activity activity)
	{
		mActivity = activity;
		mAppContext = activity.getApplicationContext();
		mHandler = new Handler();

		// The helper itself receives the connection and failure callbacks.
		GoogleApiClient.Builder builder = new GoogleApiClient.Builder(mActivity, this, this);
		// Create the Google API Client with access to Games
		builder.addApi(Games.API, mGamesApiOptions);
		builder.addScope(Games.SCOPE_GAMES);
		mGoogleApiClient = builder.build();
	}

	public static void setupCallback
	(
		String callbackClass,
		String connected,
		String connectionFailed,
		String activityResultError
	)
	{
		UNGameHelper instance = getInstance();
		instance.mCallbackClass = callbackClass;
		instance.mConnected = connected;
		instance.mConnectionFailed = connectionFailed;
		instance.mActivityResultError = activityResultError;
	}

	// connect
	private void connect()
	{
		// Skips when setup has not run or the client is already connected.
		if( mGoogleApiClient != null && !_isSignedIn() )
		{
			mGoogleApiClient.connect();
		}
	}

	// disconnect
	private void disconnect()
	{
		// 接続の場合は切断する
		if( _isSignedIn() )
		{
			mGoogleApiClient.disconnect();
		}
	}

	// Unity Activity -> onStart
	public static void start()
	{
		UNGameHelper instance = getInstance();
		instance.onStart();
	}

	// Activity onStart
	private void onStart()
	{
		// Connects only when no attempt is running, the user has not signed out and no connection
		// exists.
		if( !mInSignInFlow && !mExplicitSignOut && !_isSignedIn() )
		{
			mInSignInFlow = true;
			connect();
		}
	}

	// Activity onStop
	public void onStop()
	{
		// Clearing the flag first lets the next start connect again.
		mInSignInFlow = false;
		disconnect();
	}

	// onActivityResult
	public void onActivityResult( int requestCode, int resultCode, Intent data )
	{
		// Results for any other request code, including the achievements screen, are ignored.
		if( requestCode == RC_SIGN_IN )
		{
			// Both flags are cleared whatever the outcome, so a later failure can open a new
			// resolution.
			mSignInClicked = false;
			mResolvingConnectionFailure = false;
			if(resultCode == Activity.RESULT_OK)
			{
				// Signed in successfully.
				connect();
			}
			else if( resultCode == GamesActivityResultCodes.RESULT_RECONNECT_REQUIRED )
			{
				// Reconnect required.
				connect();
			}
			else
			{
				String error = SIGNIN_FAILURE;
		    	switch( resultCode )
		    	{
		    	case Activity.RESULT_CANCELED:
		    	    error = CANCELED;
		    	    // A cancelled sign-in also drops any existing connection.
		    	    disconnect();
		    	    break;
		    	case GamesActivityResultCodes.RESULT_SIGN_IN_FAILED:
		    	    error = SIGN_IN_FAILED;
		    	    break;
		    	case GamesActivityResultCodes.RESULT_LICENSE_FAILED:
		    	    error = LICENSE_FAILED;
		    	    break;
		    	case GamesActivityResultCodes.RESULT_APP_MISCONFIGURED:
		    	    error = APP_MISCONFIGURED;
		    	    break;
		    	default:
		    	    error = SIGNIN_FAILURE;
		    	    break;
		    	}

				if( mCallbackClass != null && mActivityResultError != null )
				{
					UnityPlayer.UnitySendMessage(mCallbackClass, mActivityResultError, error);
				}
			}
		}
	}

	// Google API それぞれのイベントをフックする
	@Override public void onConnected(Bundle connectionHint)
	{
		// A successful connect ends the sign-in attempt, and Unity receives an empty string.
		mInSignInFlow = false;
		if( mCallbackClass != null && mConnected != null )
		{
			UnityPlayer.UnitySendMessage(mCallbackClass, mConnected, "");
		}
	}

	@Override public void onConnectionFailed(ConnectionResult result)
	{
		// While a resolution screen is open, failures are dropped without any message to Unity.
		if (!mResolvingConnectionFailure)
		{
			String error = "";
			mInSignInFlow = false;
			// Let mSignInClicked get cleared up before resolving to prevent
			// re-entry.
			if (mSignInClicked || mAutoStartSignInFlow)
			{
				// Clearing both triggers here means a second failure skips resolution and goes
				// straight to reporting, unless signIn is called again.
				mAutoStartSignInFlow = false;
				mSignInClicked = false;
				mResolvingConnectionFailure = true;
				// resolve connect failed
				if( result.hasResolution() )
				{
					try
			    	{
			    		// On success the flag stays true, so no failure message is sent here; the
			    		// outcome arrives later through onActivityResult with RC_SIGN_IN.
			    		result.startResolutionForResult( mActivity, RC_SIGN_IN );
			    	}
			    	catch (IntentSender.SendIntentException e)
			    	{
			    		// The intent was canceled before it was sent.  Return to the default
			    		// state and attempt to connect to get an updated ConnectionResult.
			    		connect();
			    		// With the flag reset, the failure message below is sent with an empty
			    		// error.
			    		mResolvingConnectionFailure = false;
			    	}
				}
				else
				{
					// error code を通知する
					GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
					// If Play services are available, error stays empty. Otherwise the text comes
					// from the failure's own error code, and a null text becomes empty.
					int code = googleAPI.isGooglePlayServicesAvailable(mAppContext);
					if(code != ConnectionResult.SUCCESS)
					{
						code = result.getErrorCode();
						error = googleAPI.getErrorString(code);
						if( error == null )
						{
							error = "";
						}
					}
					mResolvingConnectionFailure = false;
				}
			}

			// Also reached when no resolution was tried, for example a second failure without
			// signIn, which reports an empty error.
			if( !mResolvingConnectionFailure && mCallbackClass != null && mConnectionFailed != null )
			{
				UnityPlayer.UnitySendMessage(mCallbackClass, mConnectionFailed, error);
			}
		}
	}

	@Override public void onConnectionSuspended(int cause)
	{
		// A suspended connection counts as a new attempt and reconnects straight away.
		mInSignInFlow = true;
		connect();
	}

	// Google Play Game Services へのサインイン
	private void _signIn()
	{
		// Marking the click lets onConnectionFailed open a resolution screen even after the
		// automatic one was used up.
		mSignInClicked = true;
		mExplicitSignOut = false;

		if (mGoogleApiClient != null && !mGoogleApiClient.isConnected())
		{
		    // start the asynchronous sign in flow
			mInSignInFlow = true;
		    connect();
		}
	}

	// Google Play Game Services からのサインアウト
	private void _signOut()
	{
		// sign out をクリック
		if( _isSignedIn() )
		{
			mSignInClicked = false;
			mExplicitSignOut = true;
			// Games.signOut runs while the client is still connected, and disconnect follows it.
			Games.signOut(mGoogleApiClient);
			disconnect();
		}
	}

	// サインイン
	public static void signIn()
	{
		UNGameHelper instance = getInstance();
		instance._signIn();
	}

	// サインアウト
	public static void signOut()
	{
		UNGameHelper instance = getInstance();
		instance._signOut();
	}

	// サインイン状態かを取得
	private boolean _isSignedIn()
	{
		return( mGoogleApiClient != null && mGoogleApiClient.isConnected() );
	}

	// サインイン状態かを取得
	public static boolean isSignedIn()
	{
		UNGameHelper instance = getInstance();
		return instance._isSignedIn();
	}

	// サインイン処理中かを取得
	public static boolean isInProgress()
	{
		UNGameHelper instance = getInstance();
		// Reads the flag only, without connecting or checking the client.
		return instance.mInSignInFlow;
	}

	/**
	 * リソースから達成アチーブID（文字列）を取得する
	 * @param naturalAchievementId  自然な名前であるアチーブID
	 * @param resourceType リソースの種類
	 * @return リソースから達成アチーブID（文字列）を取得したら達成アチーブID（文字列）、取得できなかったらnull。
	 */
	private String getRealAchievementIdFromResources(String naturalAchievementId, String resourceType) {
		String achievementId_android = null;
		// Yields null when setup has not run.
		if (mActivity != null) {
			Resources r = mActivity.getResources();
			if (r != null) {
				// The ID is read with getString, so resourceType must name a string resource.
				// getIdentifier returns 0 when no match exists.
				int achievementId_id = r.getIdentifier(naturalAchievementId, resourceType, mActivity.getPackageName());
				if (achievementId_id != 0) {
					achievementId_android = mActivity.getString(achievementId_id);
				}
			}
		}
		return achievementId_android;
	}

	/**
	 * インクリメントタイプの達成アチーブメントのステップを進めます。
	 */
	private void _incrementAchievement(String incrementalAchievementId,
			int numSteps) {
		// Google Play ゲームに接続しているかどうかを確認して、
		// その場合のみ、Achievements.increment() を呼び出す。
		if(this._isSignedIn())
			Games.Achievements.increment(mGoogleApiClient,
					incrementalAchievementId,
					numSteps);
	}

	/**
	 * インクリメントタイプの達成アチーブメントのステップを進めます。（リソースに対応版）
	 */
	private void _incrementAchievement(String naturalAchievementId,
			String resourceType,
			int numSteps) {
		// The resource name is resolved to the real ID first; an unknown name is logged and
		// nothing is sent.
		String achievementId_android = getRealAchievementIdFromResources(naturalAchievementId, resourceType);
		if (achievementId_android == null) {
			Log.e("UNGameHelper", naturalAchievementId + " is not found in " +
					resourceType + ".");
		} else {
			this._incrementAchievement(achievementId_android, numSteps);
		}
	}

	/**
	 * インクリメントタイプの達成アチーブメントのステップを進めます。（C#などから呼び出し用）
	 */
	public static void incrementAchievement(String incrementalAchievementId, int numSteps) {
		// Like every achievement call, this does nothing while not signed in.
		UNGameHelper instance = UNGameHelper.getInstance();
		instance._incrementAchievement(incrementalAchievementId, numSteps);
	}
	/**
	 * インクリメントタイプの達成アチーブメントのステップを進めます。（C#などから呼び出し用・リソースに対応版）
	 */
	public static void incrementAchievement(String naturalAchievementId,
			String resourceType, int numSteps) {
		UNGameHelper instance = UNGameHelper.getInstance();
		instance._incrementAchievement(naturalAchievementId, resourceType, numSteps);
	}

	/**
	 * 非インクリメントタイプの達成アチーブメントを達成済みにします。
	 */
	private void _unlockAchievement(String achievementId) {
		// Google Play ゲームに接続しているかどうかを確認して、
		// その場合のみ、Achievement.unlock() を呼び出す。
		if(this._isSignedIn())
			Games.Achievements.unlock(mGoogleApiClient,
					achievementId);
	}

	/**
	 * 非インクリメントタイプの達成アチーブメントを達成済みにします。（リソースに対応版）
	 */
	private void _unlockAchievement(String naturalAchievementId,
			String resourceType) {
		// A missing resource is only logged, and no unlock is attempted.
		String achievementId_android = getRealAchievementIdFromResources(naturalAchievementId, resourceType);
		if (achievementId_android == null) {
			Log.e("UNGameHelper", naturalAchievementId + " is not found in " +
					resourceType + ".");
		} else {
			this._unlockAchievement(achievementId_android);
		}
	}
	/**
	 * 非インクリメントタイプの達成アチーブメントを達成済みにします。（C#などから呼び出し用）
	 */
	public static void unlockAchievement(String achievementId) {
		UNGameHelper instance = UNGameHelper.getInstance();
		instance._unlockAchievement(achievementId);
	}
	/**
	 * 非インクリメントタイプの達成アチーブメントを達成済みにします。（リソースに対応版、C#などから呼び出し用）
	 */
	public static void unlockAchievement(String naturalAchievementId,
			String resourceType) {
		UNGameHelper instance = UNGameHelper.getInstance();
		instance._unlockAchievement(naturalAchievementId, resourceType);
	}

	/**
	 * 達成アチーブメントのリストを表示させます。
	 */
	private void _showAchievement() {
		// Google Play ゲームに接続しているかどうかを確認して、
		// その場合のみ、達成アチーブメントの画面を開く。
		if(this._isSignedIn())
			mActivity.startActivityForResult(
					Games.Achievements.getAchievementsIntent(mGoogleApiClient),
					REQUEST_ACHIEVEMENTS);
	}
	/**
	 * 達成アチーブメントのリストを表示させます。（C#などから呼び出し用）
	 */
	public static void showAchievement() {
		UNGameHelper instance = UNGameHelper.getInstance();
		instance._showAchievement();
	}
}
