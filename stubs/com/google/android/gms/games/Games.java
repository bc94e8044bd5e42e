package com.google.android.gms.games;

import com.google.android.gms.games.achievement.Achievements;
import com.google.android.gms.games.leaderboard.Leaderboards;
import com.google.android.gms.games.snapshot.Snapshots;

/** Stand-in for Google Play Games services: its APIs, each keeping the game server's data; reset() empties them. */
public class Games
{
    public static Players Players;
    public static Achievements Achievements;
    public static Leaderboards Leaderboards;
    public static Snapshots Snapshots;

    static
    {
        reset();
    }

    public static void reset()
    {
        Players = new Players();
        Achievements = new Achievements();
        Leaderboards = new Leaderboards();
        Snapshots = new Snapshots();
    }
}
