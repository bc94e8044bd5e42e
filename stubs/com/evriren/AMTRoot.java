package com.evriren;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the engine's native side, the game that the real class binds to; not rebuilt.
 * Each call is kept as one entry, "name(arg, arg, ...)", in calls, in the order made (calls come
 * from the GL thread too). The game's ad settings are set by a run in adServiceParams.
 */
public class AMTRoot
{
    public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
    public static final Map<Integer, String> adServiceParams = Collections.synchronizedMap(new HashMap<Integer, String>());

    private static void call(String name, Object... args)
    {
        StringBuilder line = new StringBuilder(name).append('(');
        for (int i = 0; i < args.length; i++)
        {
            if (i > 0) line.append(", ");
            if (args[i] instanceof byte[])
            {
                line.append(new String((byte[]) args[i]));
            }
            else
            {
                String text = Arrays.deepToString(new Object[] { args[i] });
                line.append(text, 1, text.length() - 1);
            }
        }
        calls.add(line.append(')').toString());
    }

    public static void init() { call("init"); }

    public static void process() { call("process"); }

    public static void onSurfaceChanged(int width, int height) { call("onSurfaceChanged", width, height); }

    public static void onInputEvent(float[] points, int pointsCount, float[] savePoints, int savePointsCount, int event)
    {
        call("onInputEvent", points, pointsCount, savePoints, savePointsCount, event);
    }

    public static void onReceiveLocalNotification(int tag) { call("onReceiveLocalNotification", tag); }

    public static String getAdServiceParams(int index)
    {
        call("getAdServiceParams", index);
        String params = adServiceParams.get(index);
        return params == null ? "" : params;
    }

    public static void onAdReward(int serviceId, int reward, int callbackAddress) { call("onAdReward", serviceId, reward, callbackAddress); }

    public static void onAdPrepared(int serviceId, boolean available, int callbackAddress) { call("onAdPrepared", serviceId, available, callbackAddress); }

    public static void setWaitDialogVisible(boolean visible) { call("setWaitDialogVisible", visible); }

    public static void onFacebookResult(int action, boolean result, int callbackAddress, byte[] data, int length)
    {
        call("onFacebookResult", action, result, callbackAddress, data, length);
    }

    public static void onGameCenterLoggedInStatusChanged(boolean loggedIn, boolean error, int callbackAddress)
    {
        call("onGameCenterLoggedInStatusChanged", loggedIn, error, callbackAddress);
    }

    public static void onGameCenterLoadAchievementsComplete(boolean success, String[] ids, String[] titles, String[] descriptions,
                                                            double[] progress, boolean[] unlocked, boolean[] hidden, int callbackAddress)
    {
        call("onGameCenterLoadAchievementsComplete", success, ids, titles, descriptions, progress, unlocked, hidden, callbackAddress);
    }

    public static void onGameCenterAchievementUpdated(boolean success, String achievementId, int callbackAddress)
    {
        call("onGameCenterAchievementUpdated", success, achievementId, callbackAddress);
    }

    public static void onGameCenterGetFriendsComplete(String friends, int callbackAddress) { call("onGameCenterGetFriendsComplete", friends, callbackAddress); }

    public static void onGameCenterLoadGameFinished(byte[] data, String saveName, int callbackAddress)
    {
        call("onGameCenterLoadGameFinished", data, saveName, callbackAddress);
    }

    public static void onGameCenterSaveGameFinished(boolean success, String saveName, int callbackAddress)
    {
        call("onGameCenterSaveGameFinished", success, saveName, callbackAddress);
    }
}
