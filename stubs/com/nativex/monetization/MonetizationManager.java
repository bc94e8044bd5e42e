// Stand-in for the NativeX monetization SDK; not rebuilt. Sessions always open; a fetch makes the
// placement ready; a shown ad is used up. A run credits rewards in credited, and redeemRewards()
// hands them to the reward listener once, as the NativeX server would. The ad plays on the UI
// thread after showReadyAd() returns, as the SDK's full-screen player does.
package com.nativex.monetization;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.nativex.monetization.business.reward.Reward;
import com.nativex.monetization.communication.RedeemRewardData;
import com.nativex.monetization.enums.AdEvent;
import com.nativex.monetization.listeners.OnAdEventV2;
import com.nativex.monetization.listeners.RewardListener;
import com.nativex.monetization.listeners.SessionListener;
import com.nativex.monetization.mraid.AdInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MonetizationManager
{
    public static final List<Reward> credited = new ArrayList<>();
    private static final Set<String> ready = new HashSet<>();
    private static RewardListener rewardListener;

    public static void reset()
    {
        credited.clear();
        ready.clear();
        rewardListener = null;
    }

    public static void createSession(Context context, String appId, SessionListener listener)
    {
        listener.createSessionCompleted(true, false, "");
    }

    public static void enableLogging(boolean enabled) { }

    public static void fetchAd(Activity activity, String placement, OnAdEventV2 listener)
    {
        ready.add(placement);
        listener.onEvent(AdEvent.FETCHED, new AdInfo(placement), "");
    }

    public static boolean isAdReady(String placement) { return ready.contains(placement); }

    public static void showReadyAd(Activity activity, String placement, OnAdEventV2 listener)
    {
        ready.remove(placement);
        new Handler(Looper.getMainLooper()).post(() -> listener.onEvent(AdEvent.DISMISSED, new AdInfo(placement), ""));
    }

    public static void setRewardListener(RewardListener listener) { rewardListener = listener; }

    public static void redeemRewards()
    {
        if (rewardListener != null && !credited.isEmpty())
        {
            RedeemRewardData data = new RedeemRewardData(new ArrayList<>(credited));
            credited.clear();
            rewardListener.onRedeem(data);
        }
    }
}
