package com.evriren.game_center;

import com.evriren.AMTActivity;

/**
 * The one game center of the running activity: made once the activity exists, dropped with it.
 */
public class GameCenter
{
    private static GameCenter_impl_base msInstance = null;

    public static GameCenter_impl_base get()
    {
        if (msInstance == null && AMTActivity.get() != null)
        {
            msInstance = new GameCenter_impl_google();
        }
        return msInstance;
    }

    public static void onDestroy()
    {
        if (msInstance != null)
        {
            msInstance.onDestroy();
            msInstance = null;
        }
    }
}
