// Stand-in for the Unity Ads SDK; not rebuilt. init() fetches a campaign for the game id when a run
// has put that id in campaigns; a run sets skip to have the viewer skip the video. The video plays
// on the UI thread after show() returns, as the SDK's full-screen player does.
package com.unity3d.ads.android;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

public class UnityAds
{
    public static final Set<String> campaigns = new HashSet<>();
    public static boolean skip = false;
    private static IUnityAdsListener listener;
    private static boolean fetched = false;

    public static void reset()
    {
        campaigns.clear();
        skip = false;
    }

    public static void init(Activity activity, String gameId, IUnityAdsListener l)
    {
        listener = l;
        fetched = campaigns.contains(gameId);
        if (fetched) l.onFetchCompleted();
        else l.onFetchFailed();
    }

    public static void setDebugMode(boolean debug) { }

    public static void setTestMode(boolean test) { }

    public static void changeActivity(Activity activity) { }

    public static boolean canShowAds() { return fetched; }

    public static boolean canShow() { return fetched; }

    public static boolean show()
    {
        if (!fetched) return false;
        final boolean skipped = skip;
        new Handler(Looper.getMainLooper()).post(() ->
        {
            listener.onShow();
            listener.onVideoStarted();
            listener.onVideoCompleted("", skipped);
            listener.onHide();
        });
        return true;
    }
}
