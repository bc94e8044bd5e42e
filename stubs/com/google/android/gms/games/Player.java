package com.google.android.gms.games;

/** Stand-in for Google Play Games services: a player, as a run sets one. */
public class Player
{
    private final String mId;
    private final String mName;

    public Player(String id, String name)
    {
        mId = id;
        mName = name;
    }

    public String getPlayerId()
    {
        return mId;
    }

    public String getDisplayName()
    {
        return mName;
    }
}
