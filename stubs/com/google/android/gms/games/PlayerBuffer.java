package com.google.android.gms.games;

import java.util.List;

/** Stand-in for Google Play Games services: the players of a result. */
public class PlayerBuffer
{
    private final List<Player> mPlayers;

    public PlayerBuffer(List<Player> players)
    {
        mPlayers = players;
    }

    public int getCount()
    {
        return mPlayers.size();
    }

    public Player get(int i)
    {
        return mPlayers.get(i);
    }
}
