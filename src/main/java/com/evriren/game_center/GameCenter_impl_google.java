/*
 * Connects the game engine to Google Play Games services for sign-in, achievements, leaderboards,
 * friends and snapshot saves. Results arrive asynchronously and are passed to static AMTRoot
 * callbacks on the game thread through runInGameThread, together with the int callback address the
 * engine supplied. A GameHelper and its GoogleApiClient are created lazily by checkHelper, which
 * the public operations call before any API use; the lifecycle methods only forward to a helper
 * that already exists. Sign-in state is set by the GameHelper listener methods, and loaded
 * achievements are cached so updateAchievementProgress can turn a fraction into steps, so
 * achievements should be loaded before progress is updated. Snapshot load and save run blocking
 * await calls inside AsyncTasks and share processSnapshotOpenResult for conflict handling.
 */
package com.evriren.game_center;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;

import com.evriren.AMTActivity;
import com.evriren.AMTRoot;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesActivityResultCodes;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.Players;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.games.achievement.Achievements;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.games.snapshot.Snapshots;
import com.google.android.gms.plus.Plus;
import com.google.example.games.basegameutils.GameHelper;

import java.util.ArrayList;

/**
 * Implements the engine-facing GameCenter_impl_base calls and also receives sign-in outcomes as
 * the GameHelper listener, so both paths update the same login fields.
 */
class GameCenter_impl_google implements GameCenter_impl_base, GameHelper.GameHelperListener
{
    final static String TAG = "GameCenter";
	/**
	 * Request codes passed to startActivityForResult; onActivityResult compares against them to
	 * know when the achievements or leaderboards screen has closed.
	 */
	final static int REQUEST_ACHIEVEMENTS = 12015;
	final static int REQUEST_LEADERBOARDS = 12016;
	/**
	 * Limits how many times processSnapshotOpenResult calls itself after resolving a conflict
	 * before it gives up and returns null.
	 */
	final static int MAX_SNAPSHOT_RESOLVE_RETRIES = 3;
	/**
	 * Created by checkHelper on first use; null until then, which the lifecycle and
	 * activity-result methods check before forwarding.
	 */
	GameHelper mHelper;
	GoogleApiClient mClient;
	boolean mIsLoggedIn;
	boolean mIsSupported;
	String mPlayerName;
	String mPlayerId;
	/**
	 * Callback addresses are engine handles passed back to AMTRoot; zero means no callback, and
	 * for the friends and achievements addresses a non-zero value also marks a request in flight,
	 * so a second request is refused.
	 */
	int mLoggedInStatusCallbackAddress;
	int mGetFriendsCompleteCallbackAddress;
	int mLoadAchievementsCompleteCallbackAddress;
    /**
     * Number of retries left for the current achievements load, reset to 3 by loadAchievements and
     * decremented by onLoadAchievementsResult.
     */
    int mLoadAchievementsAttemptsCount;
    /**
     * Frozen copies of the last loaded achievements; updateAchievementProgress looks up total
     * steps here and refuses to run while the list is null.
     */
    ArrayList<Achievement> mLoadedAchievements;
	/**
	 * True from the moment an achievements or leaderboards screen is launched until its result
	 * arrives, so only one such screen is shown at a time.
	 */
	boolean mUIVisible;

	/**
	 * Decides support once, up front: the games APP_ID meta-data must be non-empty and Google Play
	 * services must report SUCCESS, otherwise every operation later returns false.
	 */
	public GameCenter_impl_google()
	{
		mIsLoggedIn = false;
		mIsSupported = false;
		mPlayerName = "";
		mPlayerId = "";
		mLoggedInStatusCallbackAddress = 0;
        mGetFriendsCompleteCallbackAddress = 0;
        mLoadAchievementsCompleteCallbackAddress = 0;
        mLoadAchievementsAttemptsCount = 0;
        mLoadedAchievements = null;
		mUIVisible = false;

		// Game services are supported only when the games app id is present in the manifest meta-data
        AMTActivity activity = AMTActivity.get();
        // Null here stands for a missing APP_ID; the lookup failure below takes the same path.
        String applicationId = null;
        try {
            ApplicationInfo ai = activity.getApplicationContext().getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = ai.metaData;
            applicationId = bundle.getString("com.google.android.gms.games.APP_ID");
        } catch (PackageManager.NameNotFoundException e) {
            applicationId = null;
        }
		mIsSupported = (applicationId != null && !applicationId.isEmpty());
        if (mIsSupported)
        {
            // Only checked when an app id exists; any other status code is logged and turns
            // support off.
            int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity);
            mIsSupported = (status == ConnectionResult.SUCCESS);
            if (!mIsSupported)
            {
                AMTActivity.log(TAG, "Game Center is not supported! Status is " + status);
            }
        }
	}

	@SuppressWarnings("unused") 
	protected boolean checkHelper()
	{
		if (mHelper == null)
		{
			AMTActivity activity = AMTActivity.get();
			if (activity == null)
			{
				return false;
			}
			int gameHelperConfig = GameHelper.CLIENT_GAMES | GameHelper.CLIENT_PLUS;
            if (activity.allowGCSavedGames())
                gameHelperConfig = gameHelperConfig | GameHelper.CLIENT_SNAPSHOT;
			mHelper = new GameHelper(activity, gameHelperConfig);
			if (AMTActivity.isDebug() == true)
			{
				mHelper.enableDebugLog(true);
			}
	        // setup registers this object as the listener, so onSignInSucceeded and onSignInFailed
	        // are called back here; the client is then taken from the helper for all direct API
	        // calls.
	        mHelper.setup(this);
	        mClient = mHelper.getApiClient();
			if (mHelper == null)
			{
				return false;
			}
		}
		return true;
	}

	@Override
	public String getPlayerId()
	{
		return mPlayerId;
	}

	@Override
	public String getPlayerName()
	{
		return mPlayerName;
	}

	@Override
	public boolean isLoggedIn()
	{
		return mIsLoggedIn;
	}

	@Override
	public boolean isSupported()
	{
		return mIsSupported;
	}

	@Override
	public boolean isUIVisible()
	{
		return mUIVisible;
	}

	@Override
	public boolean loadAchievements(int completeCallbackAddress)
	{
		if ((mIsSupported == false) || (checkHelper() == false))
		{
			return false;
		}
		if (mIsLoggedIn == false)
		{
			AMTActivity.log(TAG, "Fail to load achievements, because player is not logged in!");
			return false;
		}
        if ((AMTActivity.get() == null) || (mLoadAchievementsCompleteCallbackAddress != 0) || (mClient == null))
        {
            AMTActivity.log(TAG, "Fail to load achievements, because state is invalid!");
            return false;
        }
        mLoadAchievementsCompleteCallbackAddress = completeCallbackAddress;
        // Allows up to three retries, so a load can be attempted at most four times before failure
        // is reported.
        mLoadAchievementsAttemptsCount = 3;
        if (mLoadedAchievements == null)
        {
        	mLoadedAchievements = new ArrayList<Achievement>();
        }
        // The cache is emptied before the request so a failed load leaves no stale entries for
        // updateAchievementProgress.
        mLoadedAchievements.clear();
        startLoadingAchievements();
        return true;
	}

	@Override
    public boolean loadData(final String saveName, final int callbackAddress)
    {
        if ((mIsSupported == false) || (checkHelper() == false))
        {
            return false;
        }

        if (mIsLoggedIn == false)
        {
            AMTActivity.log(TAG, "Fail to load data, because player is not logged in!");
            return false;
        }

        if ((saveName == null) || (saveName.length() == 0))
        {
            AMTActivity.log(TAG, "Fail to load data, because save name is invalid!");
            return false;
        }
        
        // An AsyncTask is used because await blocks until the service answers and so must not run
        // on the UI thread.
        new AsyncTask<Void, Void, byte[]>()
        {            
            @Override
            protected byte[] doInBackground(Void... params)
            {
                
                Snapshot snapshot = null;
                try
                {
                    // The third argument asks the service to create the snapshot if it does not
                    // exist yet, so a new save name opens instead of failing.
                    Snapshots.OpenSnapshotResult openResult = Games.Snapshots.open(mClient, saveName, true).await();
                    snapshot = processSnapshotOpenResult(openResult, 0);
                }
                catch (Exception e)
                {
                    AMTActivity.log(TAG, "Error while opening Snapshot '" + saveName + "' for load:" + e.getLocalizedMessage());
                }
                
                byte[] result = null;
                if (snapshot != null)
                {
                    try
                    {
                        result = snapshot.getSnapshotContents().readFully();
                        if (result == null)
                        {
                            AMTActivity.log(TAG, "Error while reading Snapshot '" + saveName + "' data");
                        }
                    }
                    catch (Exception e)
                    {
                        AMTActivity.log(TAG, "Error while reading Snapshot '" + saveName + "':" + e.getLocalizedMessage());
                    }
                    // Nothing was changed, so the snapshot is closed without a commit.
                    Games.Snapshots.discardAndClose(mClient, snapshot);
                }
                else
                {
                    AMTActivity.log(TAG, "Fail to load game snapshot '" + saveName + "'");
                }
                return result;
            }
             
            // Runs on the UI thread after the background work and hops again to the game thread,
            // where the engine callback must run.
            @Override
            protected void onPostExecute(final byte[] data)
            {
                AMTActivity activity = AMTActivity.get();
                if (activity != null)
                {
                    activity.runInGameThread
                    (
                        new Runnable()
                        {
                            public void run()
                            {
                                AMTRoot.onGameCenterLoadGameFinished(data, saveName, callbackAddress);
                            }
                        }
                    );
                }
            }
        }.execute();
        
        return true;
    }

	@Override
	public boolean login()
	{
		if (mIsSupported == false)
		{
			AMTActivity.log(TAG, "Fail to login to Game Center, because it is not supported!");
			AMTActivity activity = AMTActivity.get();
			if (activity != null)
			{
				if (mLoggedInStatusCallbackAddress != 0)
				{
					final int callbackAddress = mLoggedInStatusCallbackAddress;
					activity.runInGameThread
					(
						new Runnable()
						{
							public void run()
							{
								if (AMTActivity.get() != null)
								{
									AMTRoot.onGameCenterLoggedInStatusChanged(false, false, callbackAddress);
								}
							}
						}
					); 
				}
			}
			return false;
		}

		boolean resultPrepared = false;
		if (checkHelper())
		{
			if (mIsLoggedIn == false)
			{
				mHelper.beginUserInitiatedSignIn();
				resultPrepared = true;
			}
		}
		return resultPrepared;
	}

	@Override
	public boolean logout()
	{
		boolean resultPrepared = false;
		if ((mIsLoggedIn == true) && (mIsSupported == true) && checkHelper())
		{
			Plus.AccountApi.clearDefaultAccount(mClient); 
			mClient.disconnect();
			mHelper.setConnectOnStart(false);
			// Reuses the failure path to reset the player fields and notify the engine that the
			// player is now logged out.
			onSignInFailed();
			resultPrepared = true;
		}
		return resultPrepared;
	}

	@Override
	public void onActivityResult(int requestCode, int responseCode, Intent intent)
	{
		if ((requestCode == REQUEST_ACHIEVEMENTS) || (requestCode == REQUEST_LEADERBOARDS))
		{
			mUIVisible = false;
			if (responseCode == GamesActivityResultCodes.RESULT_RECONNECT_REQUIRED)
			{
				onSignInFailed();
				if (mClient != null)
				{
					mClient.disconnect();
				}
				if (mHelper != null)
				{
					mHelper.setConnectOnStart(false);
				}
			}
		}
		if (mHelper != null)
		{
			mHelper.onActivityResult(requestCode, responseCode, intent);
		}
	}

	@Override
	public void onDestroy()
	{
	}

    @SuppressWarnings("unused")
	protected void onLoadAchievementsResult(Achievements.LoadAchievementsResult result)
	{
        if (mLoadAchievementsCompleteCallbackAddress == 0)
        {
            AMTActivity.log(TAG, "Achievements WTF?");
            result.release();
            return;
        }
        int statusCode = result.getStatus().getStatusCode();
        // Retry while attempts remain on network-related status codes
        if (((statusCode == 15) || (statusCode == 6)) && (mLoadAchievementsAttemptsCount > 0))
        {
            AMTActivity.log(TAG, "Achievements loading has network problem, network error with code " + statusCode + ". Try to retry to load.");
            mLoadAchievementsAttemptsCount--;
            startLoadingAchievements();
            result.release();
            return;
        }
         
    	final int completeCallbackAddress = mLoadAchievementsCompleteCallbackAddress;
    	final boolean success = (statusCode == GamesStatusCodes.STATUS_OK);
        // On failure every array has length zero, so the engine receives success false with empty
        // data.
        int numberOfAchievements = (success ? result.getAchievements().getCount() : 0);
        final String[] achievementIds = new String[numberOfAchievements];
        final String[] titles = new String[numberOfAchievements];
        final String[] descriptions = new String[numberOfAchievements];
        final double[] progress = new double[numberOfAchievements];
        final boolean[] hidden = new boolean[numberOfAchievements];
        final boolean[] unlocked = new boolean[numberOfAchievements];
        if (success == true)
        {
            AchievementBuffer achievements = result.getAchievements();
            for (int i = 0; i < numberOfAchievements; i++)
            {
                Achievement a = achievements.get(i);

                // Progress is a fraction of completed steps, e.g. 3 of 4 steps gives 0.75;
                // non-incremental achievements report 0 here and use the unlocked flag instead.
                double p = 0;
                if (a.getType() == Achievement.TYPE_INCREMENTAL)
                {
                    int currentSteps = a.getCurrentSteps();
                    int totalSteps = a.getTotalSteps();
                	p = (totalSteps > 0 ? ((double) currentSteps/totalSteps) : 0);
                }
                if (p > 100)
                {
                	p = 100;
                }
                else if (p < 0)
                {
                	p = 0;
                }
                
                achievementIds[i] = a.getAchievementId();
                titles[i] = a.getName();
                descriptions[i] = a.getDescription();
                progress[i] = p;
                // The state is one value, so at most one of hidden and unlocked is true for an
                // achievement; a revealed but locked one has both false.
                hidden[i] = (a.getState() == Achievement.STATE_HIDDEN);
                unlocked[i] = (a.getState() == Achievement.STATE_UNLOCKED);
                // Keep a copy that stays valid after the result buffer is released
                mLoadedAchievements.add(a.freeze());
            }
        }
        else
        {
            AMTActivity.log(TAG, "Fail to load achievements, error with code " + statusCode);
        }
         
        AMTActivity activity = AMTActivity.get();
        if (activity != null)
        {
            activity.runInGameThread
            (
                new Runnable()
                {
                    public void run()
                    {
                        AMTRoot.onGameCenterLoadAchievementsComplete(success, achievementIds, titles, descriptions, progress, unlocked, hidden, completeCallbackAddress);
                    }
                }
            );
        }
         
        mLoadAchievementsCompleteCallbackAddress = 0;
        result.release();
	}

	/**
	 * Delivers a login status change to the engine only when a callback address is registered and
	 * the service is supported; the activity is checked again inside the runnable because it may
	 * be gone by the time the game thread runs it.
	 */
	protected void onLoggedInStatusChanged(final boolean is_logged_in, final boolean is_error, final int callback_address)
	{
		if ((callback_address != 0) && (mIsSupported == true))
		{
			AMTActivity activity = AMTActivity.get();
			if (activity != null)
			{
				activity.runInGameThread
				(
					new Runnable()
					{
						public void run()
						{
							if (AMTActivity.get() != null)
							{
								AMTRoot.onGameCenterLoggedInStatusChanged(is_logged_in, is_error, callback_address);
							}
						}
					}
				); 
			}
		}
	}
	
	@Override
	public void onPause()
	{
	}

	@Override
	public void onResume()
	{
	}

	@Override
	public void onSignInFailed()
	{
		mIsLoggedIn = false;
		mPlayerName = "";
		mPlayerId = "";
		boolean isCancelled = mHelper.amt_isSignInCancelled();
		onLoggedInStatusChanged(mIsLoggedIn, isCancelled, mLoggedInStatusCallbackAddress);
	}

	@Override
	public void onSignInSucceeded()
	{
		mIsLoggedIn = true;
		mPlayerName = Games.Players.getCurrentPlayer(mClient).getDisplayName();
		mPlayerId = Games.Players.getCurrentPlayer(mClient).getPlayerId();
		onLoggedInStatusChanged(mIsLoggedIn, false, mLoggedInStatusCallbackAddress);
	}

	@Override
	public void onStart()
	{
		if (mHelper != null)
		{
			mHelper.onStart(AMTActivity.get());
		}
	}

	@Override
	public void onStop()
	{
		if (mHelper != null)
		{
			mHelper.onStop();
		}
	}

	/**
	 * Reports the result of an unlock or step update to the engine with the achievement id from
	 * the result; nothing is reported if the activity is gone.
	 */
	protected void onUpdateAchievementResult(final Achievements.UpdateAchievementResult result, final int completeCallbackAddress)
	{
        AMTActivity activity = AMTActivity.get();
        if (activity != null)
        {
        	final int statusCode = result.getStatus().getStatusCode();
        	final boolean success = (statusCode == GamesStatusCodes.STATUS_OK);
			final String updatedAchievementId = result.getAchievementId();
			if (success == false)
			{
				AMTActivity.log(TAG, "Fail to update achievement with id '" + updatedAchievementId + "'! Status code is " + statusCode);
			}
            activity.runInGameThread
            (
                new Runnable()
                {
                    public void run()
                    {
                        AMTRoot.onGameCenterAchievementUpdated(success, updatedAchievementId, completeCallbackAddress);
                    }
                }
            );
        }
	}
	
	/**
	 * Turns an open result into a usable snapshot or null. OK and contents-unavailable both return
	 * the snapshot. On a conflict the copy with the later last-modified time wins (a tie keeps the
	 * current one), the conflict is resolved and the new result is processed recursively. With
	 * retryCnt starting at 0, the third conflict in a row is logged and null is returned.
	 */
	Snapshot processSnapshotOpenResult(Snapshots.OpenSnapshotResult result, int retryCnt)
    {
        Snapshot openedSnapshot = null;
        if (result == null)
        {
            return null;
        }
        
        // Counted before the status is examined, so the first call sees 1 and recursion happens
        // only while the count is below MAX_SNAPSHOT_RESOLVE_RETRIES.
        retryCnt++;
        
        int status = result.getStatus().getStatusCode();
        
        AMTActivity.log(TAG, "Save Result status: " + status);
        
        if (status == GamesStatusCodes.STATUS_OK)
        {
            openedSnapshot = result.getSnapshot();
        }
        else if (status == GamesStatusCodes.STATUS_SNAPSHOT_CONTENTS_UNAVAILABLE)
        {
            openedSnapshot = result.getSnapshot();
        }
        else if (status == GamesStatusCodes.STATUS_SNAPSHOT_CONFLICT)
        {
            Snapshot snapshot = result.getSnapshot();
            Snapshot conflictSnapshot = result.getConflictingSnapshot();
            
            AMTActivity.log(TAG, "Resolving conflict with id " + result.getConflictId());
            
            Snapshot resolvedSnapshot =
                snapshot.getMetadata().getLastModifiedTimestamp() <
                conflictSnapshot.getMetadata().getLastModifiedTimestamp() ? conflictSnapshot : snapshot;

            Snapshots.OpenSnapshotResult resolveResult =
                Games.Snapshots.resolveConflict(
                    mClient, result.getConflictId(), resolvedSnapshot).await();

            if (retryCnt < MAX_SNAPSHOT_RESOLVE_RETRIES)
            {
                return processSnapshotOpenResult(resolveResult, retryCnt);
            }
            else
            {
                AMTActivity.log(TAG, "Could not resolve snapshot conflicts");
            }
        }
        else
        {
            AMTActivity.log(TAG, "Fail to open snapshot: " + status);
        }
        
        return openedSnapshot;
    }

	@Override
	public boolean requestFriends(int completeCallbackAddress)
	{
		if ((mIsSupported == false) || (checkHelper() == false))
		{
			return false;
		}
        AMTActivity activity = AMTActivity.get();
		if ((activity == null) || (mIsLoggedIn == false) || (mGetFriendsCompleteCallbackAddress != 0) || (mClient == null))
		{
			return false;
		}
		mGetFriendsCompleteCallbackAddress = completeCallbackAddress;
		activity.runOnUiThread(new Runnable()
		{
			public void run() {
				// Requests one page of up to 10 invitable players without forcing a reload, so
				// only that page is reported.
				Games.Players.loadInvitablePlayers(mClient, 10, false).setResultCallback(new ResultCallback<Players.LoadPlayersResult>() 
				{ 
					@Override
					public void onResult(Players.LoadPlayersResult r) {
						// On a failed status the engine gets an empty list.
						String result = "";
						for (int i = 0; r.getStatus().isSuccess() && i < r.getPlayers().getCount(); i++) {
							final Player p = r.getPlayers().get(i);
							if (result.length() > 0) {
								// Ids are joined with a bar and no trailing separator, e.g. two
								// players give "idA|idB".
								result += "|";
							}
							result += p.getPlayerId();
						}
						r.release();
						final int completeCallbackAddress = mGetFriendsCompleteCallbackAddress;
						final String resultStr = result;
						// Cleared before dispatching so the engine can start a new friends request
						// from inside its callback.
						mGetFriendsCompleteCallbackAddress = 0;
				        AMTActivity activity = AMTActivity.get();
				        if (activity != null)
				        {
				            activity.runInGameThread
				            (
				                new Runnable()
				                {
				                    public void run()
				                    {
				                        if (AMTActivity.get() != null)
				                        {
				                            AMTRoot.onGameCenterGetFriendsComplete(resultStr, completeCallbackAddress);
				                        }
				                    }
				                }
				            );
				        }
					}
				});
			}
		});
		return true;
	}

    @Override
    public boolean saveData(final byte[] data, final String saveName, final int callbackAddress)
    {
        if ((mIsSupported == false) || (checkHelper() == false))
        {
            return false;
        }

        if (mIsLoggedIn == false)
        {
            AMTActivity.log(TAG, "Fail to save data, because player is not logged in!");
            return false;
        }

        if ((saveName == null) || (saveName.length() == 0))
        {
            AMTActivity.log(TAG, "Fail to save data, because save name is invalid!");
            return false;
        }

        new AsyncTask<Void, Void, Boolean>()
        {
            
            @Override
            protected Boolean doInBackground(Void... params)
            {
  
                Snapshot snapshot = null;
                try
                {
                    Snapshots.OpenSnapshotResult openResult = Games.Snapshots.open(mClient, saveName, true).await();
                    snapshot = processSnapshotOpenResult(openResult, 0);
                }
                catch (Exception e)
                {
                    AMTActivity.log(TAG, "Error while opening Snapshot '" + saveName + "' for save:" + e.getLocalizedMessage());
                }
                
                if (snapshot != null)
                {
                    try
                    {
                        if (snapshot.getSnapshotContents().writeBytes(data) == true)
                        {
                            // Committed with an empty metadata change, so only the contents are
                            // replaced; await blocks, which is why this runs in the background
                            // task.
                            Snapshots.CommitSnapshotResult commitResult = Games.Snapshots.commitAndClose(mClient, snapshot, SnapshotMetadataChange.EMPTY_CHANGE).await();
                            if (commitResult.getStatus().isSuccess() == true)
                            {
                                return true;
                            }
                            else
                            {
                                AMTActivity.log(TAG, "Fail to commiting Snapshot '" + saveName + "': " + commitResult.getStatus().getStatusCode());
                            }
                        }
                        else
                        {
                            AMTActivity.log(TAG, "Fail to writing bytes to Snapshot '" + saveName + "'");
                        }
                    }
                    catch (Exception e)
                    {
                        AMTActivity.log(TAG, "Error while saving Snapshot '" + saveName + "': '" + e.getLocalizedMessage() + "'");
                    }
                }
                else
                {
                    AMTActivity.log(TAG, "Fail to save game snapshot '" + saveName + "'");
                }
                return false;
            }

            @Override
            protected void onPostExecute(final Boolean status)
            {
                AMTActivity activity = AMTActivity.get();
                if (activity != null)
                {
                    activity.runInGameThread
                    (
                        new Runnable()
                        {
                            public void run()
                            {
                                AMTRoot.onGameCenterSaveGameFinished(status, saveName, callbackAddress);
                            }
                        }
                    );
                }
            }
        }.execute();
        
        return true;
    }

	@Override
	public void setLoggedInStatusCallbackAddress(int address)
	{
		mLoggedInStatusCallbackAddress = address;
	}

	@Override
	public boolean showAchievementsUI()
	{
		if (mIsSupported == false)
		{
			return false;
		}
		if (mUIVisible == true)
		{
			AMTActivity.log(TAG, "Fail to show achievements UI, because some UI is already shown!");
			return false;
		}
		if (checkHelper() == false)
		{
			return false;
		}
		if (mIsLoggedIn == false)
		{
			AMTActivity.log(TAG, "Fail to show achievements UI, because player is not logged in!");
			return false;
		}
        AMTActivity activity = AMTActivity.get();
		if ((activity == null) || (mClient == null))
		{
			AMTActivity.log(TAG, "Fail to show achievements UI, because state is invalid!");
			return false;
		}
        Intent intent = Games.Achievements.getAchievementsIntent(mClient);
		if (intent == null)
		{
			AMTActivity.log(TAG, "Games.Achievements.getAchievementsIntent() returned null, WTF!?");
			return false;
		}
		mUIVisible = true;
        activity.startActivityForResult(intent, REQUEST_ACHIEVEMENTS);
		return true;
	}

	@Override
	public boolean showLeaderboardsUI(String leaderboardId)
	{
		if (mIsSupported == false)
		{
			return false;
		}
		if (mUIVisible == true)
		{
			AMTActivity.log(TAG, "Fail to show leaderboards UI, because some UI is already shown!");
			return false;
		}
		if (checkHelper() == false)
		{
			return false;
		}
		if (mIsLoggedIn == false)
		{
			AMTActivity.log(TAG, "Fail to show leaderboards UI, because player is not logged in!");
			return false;
		}
        AMTActivity activity = AMTActivity.get();
		if ((activity == null) || (mClient == null))
		{
			AMTActivity.log(TAG, "Fail to show leaderboards UI, because state is invalid!");
			return false;
		}
		Intent intent;
		if ((leaderboardId != null) && (leaderboardId.length() > 0))
		{
			intent = Games.Leaderboards.getLeaderboardIntent(mClient, leaderboardId);
		}
		else
		{
			intent = Games.Leaderboards.getAllLeaderboardsIntent(mClient);
		}
		if (intent == null)
		{
			AMTActivity.log(TAG, "Games.Leaderboards.getLeaderboard(s)Intent() returned null, WTF!?");
			return false;
		}
		mUIVisible = true;
        activity.startActivityForResult(intent, REQUEST_LEADERBOARDS);
		return true;
	}

    /**
     * Issues the load without forcing a refresh, so cached data may be returned; the response is
     * handed to onLoadAchievementsResult, which may call this again for a retry.
     */
    protected void startLoadingAchievements()
   {
       Games.Achievements.load(mClient, false).setResultCallback(new ResultCallback<Achievements.LoadAchievementsResult>()
       {
           @Override
           public void onResult(Achievements.LoadAchievementsResult result)
           {
               onLoadAchievementsResult(result);
           }
       });
   }

	@Override
	public boolean submitScoreToLeaderboard(long score, String leaderboardId)
	{
		if ((mIsSupported == false) || (checkHelper() == false))
		{
			return false;
		}
		if (mIsLoggedIn == false)
		{
			AMTActivity.log(TAG, "Fail to submit score to leaderboard, because player is not logged in!");
			return false;

		}
		else if (mClient == null)
		{
			AMTActivity.log(TAG, "Fail submit score to leaderboard, because state is invalid!");
			return false;
		}
		else if ((leaderboardId == null) || (leaderboardId.length() == 0))
		{
			AMTActivity.log(TAG, "Fail submit score to leaderboard, because leaderboardId is invalid!");
			return false;
		}
		else if (score <= 0)
		{
			AMTActivity.log(TAG, "Fail submit score to leaderboard, because score is invalid: " + score);
			return false;
		}
		
		Games.Leaderboards.submitScore(mClient, leaderboardId, score);
		
		return true;
	}

	@Override
	public boolean updateAchievementProgress(String achievementId, double progress, final int completeCallbackAddress)
	{
        if (mIsSupported == false)
        {
            return false;
        }
        if (checkHelper() == false)
        {
            return false;
        }
        if (mIsLoggedIn == false)
        {
            AMTActivity.log(TAG, "Fail to update achievement progress, because player is not logged in!");
            return false;
        }
        if ((AMTActivity.get() == null) || (mClient == null) || (mLoadedAchievements == null))
        {
            AMTActivity.log(TAG, "Fail to update achievement progress, because state is invalid!");
            return false;
        }
        if ((mClient == null) || (mClient.isConnected() == false))
        {
            AMTActivity.log(TAG, "Fail to update achievement progress, because client is not ready!");
            return false;
        }
        PendingResult <Achievements.UpdateAchievementResult> pendingResult = null;
        // Progress is the fraction that loadAchievements reports: 1 or more unlocks the
        // achievement outright. Anything lower sets an absolute step count instead.
        if (progress >= 1)
        {
            pendingResult = Games.Achievements.unlockImmediate(mClient, achievementId);
        }
        else
        {
            // Stays 0 when the id is not in the cache or the achievement is not incremental, in
            // which case a step count of 0 is sent.
            int maxSteps = 0;
            for (int i = 0; i < mLoadedAchievements.size(); i++)
            {
            	Achievement a = mLoadedAchievements.get(i);
            	if (a.getAchievementId().equals(achievementId))
            	{
            		// Only incremental achievements have a step count
            		if (a.getType() == Achievement.TYPE_INCREMENTAL)
            		{
            			maxSteps = a.getTotalSteps();
            		}
            		break;
            	}
            }
        	
        	if (progress > 100)
        	{
        		progress = 100;
        	}
        	else if (progress < 0)
        	{
        		progress = 0;
        	}
            // The cast truncates, e.g. 10 total steps at 0.25 gives 2.5 and sends 2 steps.
            int currentSteps = (int) (maxSteps * progress);
            pendingResult = Games.Achievements.setStepsImmediate(mClient, achievementId, currentSteps);            
        }
        if (pendingResult != null)
        {
            pendingResult.setResultCallback(new ResultCallback<Achievements.UpdateAchievementResult>()
            {
                @Override
                public void onResult(Achievements.UpdateAchievementResult result)
                {
                	onUpdateAchievementResult(result, completeCallbackAddress);
                }
            });
        }
        return true;
	}
}
