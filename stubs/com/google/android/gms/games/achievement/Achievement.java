package com.google.android.gms.games.achievement;

/** Stand-in for Google Play Games services: an achievement of the game, as a run sets it on the server. */
public class Achievement
{
    public static final int TYPE_STANDARD = 0;
    public static final int TYPE_INCREMENTAL = 1;
    public static final int STATE_UNLOCKED = 0;
    public static final int STATE_REVEALED = 1;
    public static final int STATE_HIDDEN = 2;

    final String mId;
    final String mName;
    final String mDescription;
    final int mType;
    int mCurrentSteps;
    final int mTotalSteps;
    int mState;

    public Achievement(String id, String name, String description, int type, int currentSteps, int totalSteps, int state)
    {
        mId = id;
        mName = name;
        mDescription = description;
        mType = type;
        mCurrentSteps = currentSteps;
        mTotalSteps = totalSteps;
        mState = state;
    }

    public String getAchievementId() { return mId; }

    public String getName() { return mName; }

    public String getDescription() { return mDescription; }

    public int getType() { return mType; }

    public int getCurrentSteps() { return mCurrentSteps; }

    public int getTotalSteps() { return mTotalSteps; }

    public int getState() { return mState; }

    public Achievement freeze()
    {
        return new Achievement(mId, mName, mDescription, mType, mCurrentSteps, mTotalSteps, mState);
    }
}
