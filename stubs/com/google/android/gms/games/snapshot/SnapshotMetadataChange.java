package com.google.android.gms.games.snapshot;

/** Stand-in for Google Play Games services: a change of a saved game's metadata; the only one used changes nothing. */
public class SnapshotMetadataChange
{
    public static final SnapshotMetadataChange EMPTY_CHANGE = new SnapshotMetadataChange();
}
