package com.google.android.gms.common.api;

/** Stand-in for Google Play services: the client of the games services, connected by sign-in. */
public class GoogleApiClient
{
    private boolean mConnected;

    public void connect()
    {
        mConnected = true;
    }

    public void disconnect()
    {
        mConnected = false;
    }

    public boolean isConnected()
    {
        return mConnected;
    }
}
