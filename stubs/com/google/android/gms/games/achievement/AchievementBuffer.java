package com.google.android.gms.games.achievement;

import java.util.List;

/** Stand-in for Google Play Games services: the achievements of a load result. */
public class AchievementBuffer
{
    private final List<Achievement> mAchievements;

    AchievementBuffer(List<Achievement> achievements)
    {
        mAchievements = achievements;
    }

    public int getCount()
    {
        return mAchievements.size();
    }

    public Achievement get(int i)
    {
        return mAchievements.get(i);
    }
}
