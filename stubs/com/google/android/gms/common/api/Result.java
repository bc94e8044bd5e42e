package com.google.android.gms.common.api;

/** Stand-in for Google Play services: a result of a call, with its status; it holds no buffers to release. */
public class Result
{
    private final Status mStatus;

    public Result(int statusCode)
    {
        mStatus = new Status(statusCode);
    }

    public Status getStatus()
    {
        return mStatus;
    }

    public void release()
    {
    }
}
