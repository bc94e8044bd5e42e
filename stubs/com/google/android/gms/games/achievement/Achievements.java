package com.google.android.gms.games.achievement;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.games.GamesStatusCodes;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Google Play Games services: the player's achievements on the server, as a run sets
 * them in server. The next failingLoads loads fail with failCode.
 */
public class Achievements
{
    public final List<Achievement> server = new ArrayList<Achievement>();
    public int failingLoads;
    public int failCode;

    /**
     * The next failingLoads calls fail with failCode and an empty buffer, a hook that Play Games
     * services lacks. The client and forceReload are ignored.
     */
    public PendingResult<LoadAchievementsResult> load(GoogleApiClient client, boolean forceReload)
    {
        List<Achievement> loaded = new ArrayList<Achievement>();
        int code = GamesStatusCodes.STATUS_OK;
        if (failingLoads > 0)
        {
            failingLoads--;
            code = failCode;
        }
        else
        {
            for (Achievement a : server)
            {
                loaded.add(a.freeze());
            }
        }
        return new PendingResult<LoadAchievementsResult>(new LoadAchievementsResult(code, loaded));
    }

    public PendingResult<UpdateAchievementResult> unlockImmediate(GoogleApiClient client, String id)
    {
        Achievement a = find(id);
        if (a != null)
        {
            a.mState = Achievement.STATE_UNLOCKED;
        }
        return updated(a == null ? GamesStatusCodes.STATUS_ACHIEVEMENT_UNKNOWN : GamesStatusCodes.STATUS_OK, id);
    }

    public PendingResult<UpdateAchievementResult> setStepsImmediate(GoogleApiClient client, String id, int numSteps)
    {
        Achievement a = find(id);
        if (a == null)
        {
            return updated(GamesStatusCodes.STATUS_ACHIEVEMENT_UNKNOWN, id);
        }
        if (a.mType != Achievement.TYPE_INCREMENTAL)
        {
            return updated(GamesStatusCodes.STATUS_ACHIEVEMENT_NOT_INCREMENTAL, id);
        }
        a.mCurrentSteps = Math.max(a.mCurrentSteps, Math.min(numSteps, a.mTotalSteps));
        if (a.mCurrentSteps == a.mTotalSteps)
        {
            a.mState = Achievement.STATE_UNLOCKED;
        }
        // When this call completes the steps, Play Games services reports
        // STATUS_ACHIEVEMENT_UNLOCKED, but this stub still answers STATUS_OK.
        return updated(GamesStatusCodes.STATUS_OK, id);
    }

    public Intent getAchievementsIntent(GoogleApiClient client)
    {
        return new Intent("games.SHOW_ACHIEVEMENTS");
    }

    private Achievement find(String id)
    {
        for (Achievement a : server)
        {
            if (a.mId.equals(id))
            {
                return a;
            }
        }
        return null;
    }

    private PendingResult<UpdateAchievementResult> updated(int code, String id)
    {
        return new PendingResult<UpdateAchievementResult>(new UpdateAchievementResult(code, id));
    }

    public static class LoadAchievementsResult extends Result
    {
        private final AchievementBuffer mAchievements;

        LoadAchievementsResult(int code, List<Achievement> achievements)
        {
            super(code);
            mAchievements = new AchievementBuffer(achievements);
        }

        public AchievementBuffer getAchievements()
        {
            return mAchievements;
        }
    }

    public static class UpdateAchievementResult extends Result
    {
        private final String mId;

        UpdateAchievementResult(int code, String id)
        {
            super(code);
            mId = id;
        }

        public String getAchievementId()
        {
            return mId;
        }
    }
}
