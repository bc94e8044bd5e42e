package com.google.android.gms.games.snapshot;

/** Stand-in for Google Play Games services: one version of a saved game, its bytes and when it was saved. */
public class Snapshot
{
    final String mName;
    private final SnapshotContents mContents;
    private final SnapshotMetadata mMetadata;

    Snapshot(String name, byte[] data, long lastModified)
    {
        mName = name;
        mContents = new SnapshotContents(data);
        mMetadata = new SnapshotMetadata(lastModified);
    }

    public SnapshotContents getSnapshotContents()
    {
        return mContents;
    }

    public SnapshotMetadata getMetadata()
    {
        return mMetadata;
    }
}
