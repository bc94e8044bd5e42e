package com.google.android.gms.games;

/** Stand-in for Google Play Games services: the result code of its screens when the player signed out there. */
public class GamesActivityResultCodes
{
    public static final int RESULT_RECONNECT_REQUIRED = 10001;
}
