package com.google.android.gms.games.snapshot;

/** Stand-in for Google Play Games services: the bytes of an open saved game. */
public class SnapshotContents
{
    byte[] mData;

    SnapshotContents(byte[] data)
    {
        mData = data;
    }

    public byte[] readFully()
    {
        return mData;
    }

    public boolean writeBytes(byte[] data)
    {
        mData = data;
        return true;
    }
}
