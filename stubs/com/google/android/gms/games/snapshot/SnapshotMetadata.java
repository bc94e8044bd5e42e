package com.google.android.gms.games.snapshot;

/** Stand-in for Google Play Games services: when a saved game was last saved. */
public class SnapshotMetadata
{
    private final long mLastModified;

    SnapshotMetadata(long lastModified)
    {
        mLastModified = lastModified;
    }

    public long getLastModifiedTimestamp()
    {
        return mLastModified;
    }
}
