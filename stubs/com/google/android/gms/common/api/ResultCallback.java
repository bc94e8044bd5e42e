package com.google.android.gms.common.api;

/** Stand-in for Google Play services: takes a result on the main thread. */
public interface ResultCallback<R>
{
    void onResult(R result);
}
