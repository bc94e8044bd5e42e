package com.google.android.gms.common;

import android.content.Context;

/** Stand-in for Google Play services: whether the services are on the device, as a run sets in status. */
public class GooglePlayServicesUtil
{
    public static int status = ConnectionResult.SUCCESS;

    public static int isGooglePlayServicesAvailable(Context context)
    {
        return status;
    }
}
