package com.google.android.gms.plus;

import com.google.android.gms.common.api.GoogleApiClient;

/** Stand-in for Google+ sign-in: clearing the default account, which needs a connected client. */
public class Plus
{
    public static final Account AccountApi = new Account();

    public static class Account
    {
        public void clearDefaultAccount(GoogleApiClient client)
        {
            if (!client.isConnected())
            {
                throw new IllegalStateException("GoogleApiClient is not connected");
            }
        }
    }
}
