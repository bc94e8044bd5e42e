// Stand-in for the Unity Ads SDK's listener.
package com.unity3d.ads.android;

public interface IUnityAdsListener
{
    void onFetchCompleted();

    void onFetchFailed();

    void onShow();

    void onVideoStarted();

    void onVideoCompleted(String reward, boolean skipped);

    void onHide();
}
