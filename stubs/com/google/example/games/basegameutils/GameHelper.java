/*
 * Builds a client without regard to the activity or the requested client kinds, and
 * onActivityResult does nothing, whereas the sample's helper builds its client with the requested
 * APIs and finishes a resolved sign-in in onActivityResult.
 */
package com.google.example.games.basegameutils;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Stand-in for the Play Games sample's sign-in helper: signing in connects the client at once,
 * unless a run has set cancelSignIn, when the player cancels it. After a sign-in, onStart signs
 * in again while connect-on-start is allowed; onStop disconnects.
 */
public class GameHelper
{
    public static final int CLIENT_GAMES = 1;
    public static final int CLIENT_PLUS = 2;
    public static final int CLIENT_SNAPSHOT = 8;

    public static boolean cancelSignIn;

    private GameHelperListener mListener;
    private GoogleApiClient mClient;
    private boolean mConnectOnStart = true;
    private boolean mSignedInBefore;
    private boolean mCancelled;

    public GameHelper(Activity activity, int clients)
    {
    }

    public interface GameHelperListener
    {
        void onSignInFailed();

        void onSignInSucceeded();
    }

    public void setup(GameHelperListener listener)
    {
        mListener = listener;
        mClient = new GoogleApiClient();
    }

    public GoogleApiClient getApiClient()
    {
        return mClient;
    }

    public void enableDebugLog(boolean enabled)
    {
    }

    public void beginUserInitiatedSignIn()
    {
        mCancelled = cancelSignIn;
        if (mCancelled)
        {
            mListener.onSignInFailed();
            return;
        }
        mClient.connect();
        mSignedInBefore = true;
        mConnectOnStart = true;
        mListener.onSignInSucceeded();
    }

    public boolean amt_isSignInCancelled()
    {
        return mCancelled;
    }

    public void setConnectOnStart(boolean connectOnStart)
    {
        mConnectOnStart = connectOnStart;
    }

    public void onStart(Activity activity)
    {
        if (mConnectOnStart && mSignedInBefore)
        {
            mClient.connect();
            mListener.onSignInSucceeded();
        }
    }

    public void onStop()
    {
        mClient.disconnect();
    }

    public void onActivityResult(int requestCode, int responseCode, Intent intent)
    {
    }
}
