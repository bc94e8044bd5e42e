package com.google.android.gms.games;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for Google Play Games services: the signed-in player and the ones they can invite, as a run sets them. */
public class Players
{
    public Player current;
    public final List<Player> invitable = new ArrayList<Player>();

    public Player getCurrentPlayer(GoogleApiClient client)
    {
        return current;
    }

    /**
     * The client and forceReload are ignored, and the page comes at once from invitable rather
     * than from Play Games servers.
     */
    public PendingResult<LoadPlayersResult> loadInvitablePlayers(GoogleApiClient client, int pageSize, boolean forceReload)
    {
        List<Player> page = new ArrayList<Player>(invitable.subList(0, Math.min(pageSize, invitable.size())));
        return new PendingResult<LoadPlayersResult>(new LoadPlayersResult(page));
    }

    public static class LoadPlayersResult extends Result
    {
        private final PlayerBuffer mPlayers;

        LoadPlayersResult(List<Player> players)
        {
            super(GamesStatusCodes.STATUS_OK);
            mPlayers = new PlayerBuffer(players);
        }

        public PlayerBuffer getPlayers()
        {
            return mPlayers;
        }
    }
}
