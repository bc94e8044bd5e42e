package com.google.android.gms.games.leaderboard;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for Google Play Games services: the player's best score on each leaderboard, kept in best. */
public class Leaderboards
{
    public final Map<String, Long> best = new HashMap<String, Long>();

    /**
     * A higher score always wins here, though Play Games leaderboards can rank smaller scores as
     * better.
     */
    public void submitScore(GoogleApiClient client, String leaderboardId, long score)
    {
        Long old = best.get(leaderboardId);
        if (old == null || old < score)
        {
            best.put(leaderboardId, score);
        }
    }

    public Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId)
    {
        return new Intent("games.SHOW_LEADERBOARD").putExtra("leaderboardId", leaderboardId);
    }

    public Intent getAllLeaderboardsIntent(GoogleApiClient client)
    {
        return new Intent("games.SHOW_LEADERBOARDS");
    }
}
