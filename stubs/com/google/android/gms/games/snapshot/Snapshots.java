/*
 * Keeps saved games in memory by name: open builds a new snapshot from the stored bytes and time,
 * commitAndClose stores the bytes stamped with the current time, and resolveConflict stores the
 * kept version and then reopens the name.
 */
package com.google.android.gms.games.snapshot;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.games.GamesStatusCodes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for Google Play Games services: the saved games on the server, by name. A run sets up
 * conflicts with addConflict: each open of that name then meets the next of them, whose id is the
 * name, until resolveConflict has kept one version for each. openNames holds the names opened and
 * not yet closed.
 */
public class Snapshots
{
    final Map<String, Snapshot> mSaved = new HashMap<String, Snapshot>();
    final Map<String, List<Snapshot>> mConflicts = new HashMap<String, List<Snapshot>>();
    public final Set<String> openNames = new HashSet<String>();

    public void addConflict(String name, byte[] data, long lastModified)
    {
        if (!mConflicts.containsKey(name))
        {
            mConflicts.put(name, new ArrayList<Snapshot>());
        }
        mConflicts.get(name).add(new Snapshot(name, data, lastModified));
    }

    public PendingResult<OpenSnapshotResult> open(GoogleApiClient client, String name, boolean createIfNotFound)
    {
        Snapshot saved = mSaved.get(name);
        if (saved == null && !createIfNotFound)
        {
            return opened(GamesStatusCodes.STATUS_SNAPSHOT_NOT_FOUND, null, null);
        }
        Snapshot open = (saved == null ? new Snapshot(name, new byte[0], 0)
            : new Snapshot(name, saved.getSnapshotContents().mData, saved.getMetadata().getLastModifiedTimestamp()));
        openNames.add(name);
        List<Snapshot> conflicts = mConflicts.get(name);
        if (conflicts != null && !conflicts.isEmpty())
        {
            return opened(GamesStatusCodes.STATUS_SNAPSHOT_CONFLICT, open, conflicts.remove(0));
        }
        return opened(GamesStatusCodes.STATUS_OK, open, null);
    }

    public PendingResult<OpenSnapshotResult> resolveConflict(GoogleApiClient client, String conflictId, Snapshot snapshot)
    {
        mSaved.put(conflictId, snapshot);
        return open(client, conflictId, true);
    }

    /**
     * The change is ignored here, whereas Play Games applies its fields, such as description and
     * played time, to the saved game.
     */
    public PendingResult<CommitSnapshotResult> commitAndClose(GoogleApiClient client, Snapshot snapshot, SnapshotMetadataChange change)
    {
        mSaved.put(snapshot.mName, new Snapshot(snapshot.mName, snapshot.getSnapshotContents().mData, System.currentTimeMillis()));
        openNames.remove(snapshot.mName);
        return new PendingResult<CommitSnapshotResult>(new CommitSnapshotResult());
    }

    public void discardAndClose(GoogleApiClient client, Snapshot snapshot)
    {
        openNames.remove(snapshot.mName);
    }

    private PendingResult<OpenSnapshotResult> opened(int code, Snapshot snapshot, Snapshot conflicting)
    {
        return new PendingResult<OpenSnapshotResult>(new OpenSnapshotResult(code, snapshot, conflicting));
    }

    public static class OpenSnapshotResult extends Result
    {
        private final Snapshot mSnapshot;
        private final Snapshot mConflicting;

        OpenSnapshotResult(int code, Snapshot snapshot, Snapshot conflicting)
        {
            super(code);
            mSnapshot = snapshot;
            mConflicting = conflicting;
        }

        public Snapshot getSnapshot()
        {
            return mSnapshot;
        }

        public Snapshot getConflictingSnapshot()
        {
            return mConflicting;
        }

        public String getConflictId()
        {
            return mSnapshot.mName;
        }
    }

    public static class CommitSnapshotResult extends Result
    {
        CommitSnapshotResult()
        {
            super(GamesStatusCodes.STATUS_OK);
        }
    }
}
