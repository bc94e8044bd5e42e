/*
 * Drives rewarded and plain video ads across AdColony, Unity Ads and NativeX for AMTRoot, and also
 * handles AppsFlyer tracking and the install-referrer broadcast. The constructor reads per-service
 * settings from AMTRoot and registers this object with each configured SDK. showAd and prepareAd
 * turn the caller's ordered service ids into a stack and walk it until a service is ready. SDK
 * callbacks then funnel into onResult, which posts the outcome to AMTRoot.onAdReward through
 * runInGameThread. A nonzero mCompleteCallbackAddress marks a show in progress and blocks new
 * shows and prepares until onResult or onServicesUnavailable clears it.
 */
package com.evriren;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.appjolt.winback.Winback;
import com.appsflyer.AppsFlyerLib;
import com.jirbo.adcolony.AdColony;
import com.jirbo.adcolony.AdColonyAd;
import com.jirbo.adcolony.AdColonyAdAvailabilityListener;
import com.jirbo.adcolony.AdColonyAdListener;
import com.jirbo.adcolony.AdColonyV4VCAd;
import com.jirbo.adcolony.AdColonyV4VCListener;
import com.jirbo.adcolony.AdColonyV4VCReward;
import com.jirbo.adcolony.AdColonyVideoAd;
import com.nativex.monetization.MonetizationManager;
import com.nativex.monetization.business.reward.Reward;
import com.nativex.monetization.communication.RedeemRewardData;
import com.nativex.monetization.enums.AdEvent;
import com.nativex.monetization.listeners.OnAdEventV2;
import com.nativex.monetization.listeners.RewardListener;
import com.nativex.monetization.listeners.SessionListener;
import com.nativex.monetization.mraid.AdInfo;
import com.unity3d.ads.android.IUnityAdsListener;
import com.unity3d.ads.android.UnityAds;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

class AdCenter extends BroadcastReceiver implements AdColonyV4VCListener, AdColonyAdListener, AdColonyAdAvailabilityListener, IUnityAdsListener, SessionListener, RewardListener, OnAdEventV2
{
    /**
     * Ordinals are the service ids exchanged with AMTRoot and the keys for getAdServiceParams, so
     * the constant order must stay fixed. numAdServices is what _getAdService returns for an
     * unknown id, and no show branch handles it.
     */
    enum AdService
    {
        asAMT,
        asFlurry,
        asSponsorPay,
        asAdColony,
        asVungle,
        asUnity,
        asNativeX,
        numAdServices;
    };

    /**
     * Action and extra name that onReceive matches to capture the install referrer.
     */
    static final String APPJOLT_ACTION_REFERRER = "com.android.vending.INSTALL_REFERRER";
    static final String APPJOLT_EXTRA_REFERRER = "referrer";
    
    static final String      TAG = "amt_AD";
    
    /**
     * Holds the last captured referrer until getAppJoltReferrer hands it out and resets it.
     */
    String mAppJoltReferrer = "";

    AdColonyVideoAd                     mAdColonyNoReward = null;
    AdColonyV4VCAd                      mAdColony         = null;
    /**
     * The first AdColony zone is rewarded. The optional second zone serves showAdWithoutReward.
     * Both stay empty when AdColony is not configured.
     */
    String                              mAdColonyNoRewardZone = "";
    String                              mAdColonyZone         = "";
    /**
     * Callback for the pending show. Nonzero means a show is in progress; onResult or
     * onServicesUnavailable sets it back to zero.
     */
    int                                 mCompleteCallbackAddress = 0;

    /**
     * mReward is the amount reported if the pending ad is shown. mRewardCallbackAddress, set by
     * setRewardCallback, receives NativeX redeemed rewards apart from any show.
     */
    int mReward = 0;
    int mRewardCallbackAddress = 0;
    
    /**
     * Static, so they are shared by all instances. A Provided flag becomes true only when the
     * constructor found enough settings for that service. msNativeXInited limits onAppActivate's
     * NativeX session setup to once.
     */
    static boolean      msAdColonyProvided = false;
    static boolean      msUnityProvided    = false;
    static boolean      msNativeXProvided  = false;
    static boolean      msNativeXInited    = false;
    boolean             mActivated         = true;

    /**
     * Candidate services in reverse order of preference. mServiceTop indexes the next one to try,
     * and -1 means the stack is exhausted.
     */
    int[]   mServicesStack = null;
    int     mServiceTop    = -1;

    boolean mIsTapjoyFeaturedOnScreen = false;

    /**
     * mUnityCampaignFetched follows the last Unity fetch callback and gates Unity availability.
     * mUnityResult records whether the current video finished unskipped; it is reported on hide.
     */
    boolean mUnityCampaignFetched = false;
    boolean mUnityResult          = false;
    
    String  mNativeXAppId       = "";
    String  mNativeXAdPlacement = "";

    public AdCenter()
    {
        AMTActivity activity = AMTActivity.get();
        
        // AdColony needs the app id followed by at least one zone: "app|z1|z2" gives app id "app",
        // rewarded zone z1 and no-reward zone z2.
        String[] services = getAdServiceParams(AdService.asAdColony);
        if (services != null)
        {
            if (services.length >= 2)
            {
                msAdColonyProvided = true;
                
                String[] zones = Arrays.copyOfRange(services, 1, services.length);
                AdColony.configure(activity, "version:1.0", services[0], zones);
                AdColony.addV4VCListener(this);
                AdColony.addAdAvailabilityListener(this);
            
                mAdColonyZone = zones[0];
                // mAdColony is created together with setting msAdColonyProvided, so the
                // availability checks can call it whenever that flag is true.
                mAdColony     = new AdColonyV4VCAd(mAdColonyZone);
                
                if (zones.length > 1)
                {
                    mAdColonyNoRewardZone = zones[1];
                }
            }
        }
        
        services = getAdServiceParams(AdService.asUnity);
        if (services != null)
        {
            if (services.length >= 1)
            {
                msUnityProvided = true;

                // Unity needs only its game id, and debug builds also switch on Unity debug and
                // test mode.
                UnityAds.init(activity, services[0], this);
                UnityAds.setDebugMode(AMTActivity.isDebug());
                UnityAds.setTestMode(AMTActivity.isDebug());
            }
        }

        // AppsFlyer has no enum slot, so its key is read from the fixed index 1000. Tracking
        // starts only when that key is non-empty.
        String appsFlyerKey = AMTRoot.getAdServiceParams(1000);
        if (appsFlyerKey.length() > 0)
        {
            AppsFlyerLib.setAppsFlyerKey(appsFlyerKey);
            AppsFlyerLib.sendTracking(activity.getApplicationContext());
        }

        services = getAdServiceParams(AdService.asNativeX);
        if (services != null)
        {
            // NativeX settings are only stored here; onAppActivate or onResume creates the session
            // later.
            if (services.length >= 2)
            {
                msNativeXProvided = true;
                
                mNativeXAppId = services[0];
                mNativeXAdPlacement = services[1];
            }
        }

        if (activity.allowAppJolt())
        {
            Winback.init(activity);
        }
    }

    /**
     * Copies services reversed so the first-listed one sits on top: {5, 3, 6} becomes {6, 3, 5}
     * with mServiceTop 2. Unity (5) is tried first, then AdColony, then NativeX.
     */
    private void buildServiceStack(int[] services)
    {
        mServicesStack = new int[services.length];
        
        mServiceTop = services.length - 1;
        
        for (int i = services.length - 1, j = 0; i >= 0; i--, j++)
        {
            mServicesStack[j] = services[i];
        }
    }
    
    /**
     * Ends the pending show, passing the reward only if the ad was shown. Both pending fields are
     * cleared before posting, so a new show may start at once.
     */
    private void onResult(boolean adWasShown)
    {
        final int completeCallbackAddress = mCompleteCallbackAddress;
        
        final int reward = (adWasShown ? mReward : 0);
        // tryNextService post-decrements mServiceTop when it picks a service, so the shown one
        // sits at mServiceTop + 1. In stack {6, 3, 5}, showing Unity leaves top at 1, and index 2
        // is read. An out-of-range index gives -1.
        final int serviceId = (mServiceTop + 1 >= 0 && mServicesStack != null && mServiceTop + 1 < mServicesStack.length ? mServicesStack[mServiceTop + 1] : -1);
        
        mCompleteCallbackAddress = 0;
        mReward                  = 0;
        
        final AMTActivity activity = AMTActivity.get();
        // Without an activity the result is dropped, though the pending state is already cleared.
        if (activity != null)
        {
            activity.runInGameThread(new Runnable()
            {
                @Override
                public void run()
                {
                    AMTRoot.onAdReward(serviceId, reward, completeCallbackAddress);
                }
            });
        }
    }    

    /**
     * Reports rewards that arrive outside a show, such as NativeX redemptions, to the reward
     * callback. It skips them entirely while no callback is set and leaves the pending show state
     * alone.
     */
    private void onReward(AdService service, final int reward)
    {
        if (mRewardCallbackAddress != 0)
        {
            final int completeCallbackAddress = mRewardCallbackAddress;
            final int serviceId               = service.ordinal();
            
            AMTActivity activity = AMTActivity.get();
            if (activity != null)
            {
                activity.runInGameThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        AMTRoot.onAdReward(serviceId, reward, completeCallbackAddress);
                    }
                });                
            }
        }
    }
    
    /**
     * Ends the pending show with service id -1 and reward -1, meaning no listed service could show
     * an ad.
     */
    private void onServicesUnavailable()
    {
        final int completeCallbackAddress = mCompleteCallbackAddress;

        mCompleteCallbackAddress = 0;
        mReward                  = 0;
        
        final AMTActivity activity = AMTActivity.get();
        if (activity != null)
        {
            activity.runInGameThread(new Runnable()
            {
                @Override
                public void run()
                {
                    AMTRoot.onAdReward(-1, -1, completeCallbackAddress);
                }
            });
        }
    }
    
    /**
     * Static entry that runs tryNextService on the AdCenter held by the current activity; it does
     * nothing without an activity.
     */
    static void tryNextServiceAsync()
    {
        AMTActivity activity = AMTActivity.get();
        if (activity != null)
        {
            activity.getAdCenter().tryNextService();
        }
    }
    
    /**
     * Ids 0 to 6 map to the constant with the same ordinal. Any other id yields numAdServices,
     * which the availability and show loops skip.
     */
    AdService _getAdService(int serviceIndex)
    {
        AdService service = AdService.numAdServices;
        
        switch(serviceIndex)
        {
            case 0:
            {
                service = AdService.asAMT;
                break;
            }
            case 1:
            {
                service = AdService.asFlurry;
                break;
            }
            case 2:
            {
                service = AdService.asSponsorPay;
                break;
            }
            case 3:
            {
                service = AdService.asAdColony;
                break;
            }
            case 4:
            {
                service = AdService.asVungle;
                break;
            }
            case 5:
            {
                service = AdService.asUnity;
                break;
            }
            case 6:
            {
                service = AdService.asNativeX;
                break;
            }
            default:
            {
                break;
            }
        }
        
        return service;
    }
    
    public String appsFlyerGetUID()
    {
        String id = AppsFlyerLib.getAppsFlyerUID(AMTActivity.get());
        // A null id from AppsFlyer is returned as an empty string.
        return (id == null ? "" : id);
    }
    
    public void appsFlyerTrackEvent(double revenue, String currency)
    {
        final Map<String, Object> eventValue = new HashMap<String, Object>();
        eventValue.put("af_revenue", revenue);
        eventValue.put("af_currency", "USD");
        eventValue.put("af_content_id", currency);

        AppsFlyerLib.trackEvent(AMTActivity.get().getApplicationContext(), "af_purchase", eventValue);        
    }
    
    /**
     * Scans from the top like tryNextService but shows nothing, and it pops only unavailable
     * services. On true, mServiceTop still points at the first ready service; on false it has
     * reached -1.
     */
    boolean checkAvailability()
    {
        boolean hasAvailableServices = true;
                
        // The body runs once; moving past an unavailable service is done by the recursive call, so
        // the depth is bounded by the stack size.
        for (;;)
        {
            if (mServiceTop < 0)
            {
                hasAvailableServices = false;
                break;
            }
            
            AdService currentService = _getAdService(mServicesStack[mServiceTop]);
            
            if (currentService == AdService.asAdColony && msAdColonyProvided)
            {
                if (mAdColony.isReady())
                {
                    break;
                }
            }
            else if (currentService == AdService.asUnity && msUnityProvided)
            {
                if (mUnityCampaignFetched && UnityAds.canShowAds() && UnityAds.canShow())
                {
                    break;
                }
            }
            else if (currentService == AdService.asNativeX && msNativeXProvided)
            {
                if (MonetizationManager.isAdReady(mNativeXAdPlacement))
                {
                    break;
                }
                else
                {
                    // A NativeX placement that isn't ready gets a fetch started and is skipped for
                    // now, so a later check may find it ready.
                    AMTActivity currActivity = AMTActivity.get();
                    if (currActivity != null)
                    {
                        MonetizationManager.fetchAd(currActivity, mNativeXAdPlacement, this);
                    }
                }
            }
            
            mServiceTop--;
            
            // try next service
            hasAvailableServices = checkAvailability();
            
            break;
        }
        
        return hasAvailableServices;
    }
    
    
    //
    // Sessions management
    //
    @Override
    public void createSessionCompleted(boolean status, boolean debug, String message) 
    {
        // A successful NativeX session prefetches an ad for the configured placement. A failure is
        // only logged.
        if (status == true)
        {
            AMTActivity currActivity = AMTActivity.get();
            if (currActivity != null)
            {
                MonetizationManager.fetchAd(currActivity, mNativeXAdPlacement, this);
            }
        }
        else
        {
            AMTActivity.log(TAG, "Oh no! Something isn't set up correctly - re-read the documentation or ask customer support for some help - https://selfservice.nativex.com/Help");
        }
    }
    
    String[] getAdServiceParams(AdService service)
    {
        String providerParams = AMTRoot.getAdServiceParams(service.ordinal());
        
        // Splits on "|", escaped because split takes a regular expression. An empty setting gives
        // null, which the constructor reads as the service not being configured.
        return providerParams.length() > 0 ? providerParams.split("\\|") : null;
    }
    
    /**
     * Hands out the captured referrer once. It is reset to empty, so later calls return "" until
     * another install broadcast arrives.
     */
    public String getAppJoltReferrer()
    {
        String referrer = "";
        
        if (mAppJoltReferrer != null)
        {
            referrer = mAppJoltReferrer;
            mAppJoltReferrer = "";
        }
        
        return referrer;
    }
    
    @Override
    public void onAdColonyAdAvailabilityChange(boolean available, String zone)
    {
    }

    @Override
    public void onAdColonyAdAttemptFinished(AdColonyAd ad)
    {
        // After an attempt with a nonzero pending reward, a fresh V4VC ad is built for the
        // rewarded zone. The result is then reported, with shown as the outcome.
        if (mReward != 0)
        {
            mAdColony = new AdColonyV4VCAd(mAdColonyZone);
        }
        
        onResult(ad.shown());
    }

    @Override
    public void onAdColonyAdStarted(AdColonyAd ad)
    {
    }

    @Override
    public void onAdColonyV4VCReward(AdColonyV4VCReward reward)
    {
        // Replaces the used V4VC ad with a new one for the same zone, and rewards only if AdColony
        // marks the reward successful.
        mAdColony = new AdColonyV4VCAd(mAdColonyZone);
        
        onResult(reward.success());
    }
    
    /**
     * Points Unity at the current activity. On the first activation it also sets up the NativeX
     * session, logging, reward listener and pending-reward redemption; the static msNativeXInited
     * keeps that setup to once.
     */
    public void onAppActivate()
    {
        mActivated = true;
        
        if (msUnityProvided)
        {
            AMTActivity currActivity = AMTActivity.get();
            if (currActivity != null)
            {
                UnityAds.changeActivity(currActivity);
            }
        }
        if (msNativeXProvided && msNativeXInited == false)
        {
            AMTActivity currActivity = AMTActivity.get();
            if (currActivity != null)
            {
                MonetizationManager.createSession(currActivity.getApplicationContext(), mNativeXAppId, this);
                MonetizationManager.enableLogging(AMTActivity.isDebug());
                MonetizationManager.setRewardListener(this);
                MonetizationManager.redeemRewards();
                
                msNativeXInited = true;
            }
        }
    }

    public void onAppDeactivate()
    {
        mActivated = false;
    }

    /**
     * NativeX events: ERROR ends the show unrewarded and DISMISSED ends it rewarded. Both, like
     * EXPIRED, start a new fetch when the placement has no ready ad, so the next request can show.
     * FETCHED is only printed, and other events are only logged.
     */
    @Override
    public void onEvent(AdEvent event, AdInfo info, String errorMessage)
    {
        AMTActivity.log(TAG, "Placement: " + info.getPlacement());
        AMTActivity.log(TAG, "Event: " + event.toString());
        
        switch(event)
        {
        	case FETCHED:
        		System.out.println("Placement: " + info.getPlacement());
        		break;
        	case ERROR:
        		onResult(false);
        		if (!MonetizationManager.isAdReady(mNativeXAdPlacement))
        		{
        			MonetizationManager.fetchAd(AMTActivity.get(), mNativeXAdPlacement, this);
        		}
        		break;
        	case DISMISSED:
        		onResult(true);
        		if (!MonetizationManager.isAdReady(mNativeXAdPlacement))
        		{
        			MonetizationManager.fetchAd(AMTActivity.get(), mNativeXAdPlacement, this);
        		}
        		break;
        	case EXPIRED:
        		if (!MonetizationManager.isAdReady(mNativeXAdPlacement))
        		{
        			MonetizationManager.fetchAd(AMTActivity.get(), mNativeXAdPlacement, this);
        		}
        		break;	
        }
    }

    /**
     * checkAvailability and tryNextService refuse Unity until this fetch callback has fired.
     */
    @Override
    public void onFetchCompleted()
    {
        mUnityCampaignFetched = true;
        AMTActivity.log(TAG, "UnityAds campaign fetched successfuly!");
    }
    
    @Override
    public void onFetchFailed()
    {
        mUnityCampaignFetched = false;
        AMTActivity.log(TAG, "UnityAds campaign do not fetched!");
    }
    
    /**
     * Unity reports its outcome when its view closes. onVideoCompleted has set mUnityResult to
     * true for an unskipped video, and it is reset so the next show starts as unwatched.
     */
    @Override
    public void onHide()
    {
        onResult(mUnityResult);
        mUnityResult = false;
    }

    /**
     * Forwards the pause to AdColony when configured; onResume does the matching resume.
     */
    public void onPause()
    {
        if (msAdColonyProvided)
        {
            AdColony.pause();
        }
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        // install intent receiver
        if (APPJOLT_ACTION_REFERRER.equalsIgnoreCase(intent.getAction()))
        {
            // get referrer (1st path)
            String ref = intent.getStringExtra(APPJOLT_EXTRA_REFERRER);
            
            // get referrer (2nd path)
            if (ref == null || ref.length() == 0)
            {
                // Falls back to the intent's data URI when the referrer extra is missing or empty.
                Uri uri = intent.getData();
                if (uri != null)
                {
                    ref = uri.toString();
                }
            }
            
            // Keeps the stored referrer non-null, so getAppJoltReferrer returns "" rather than
            // null.
            if (ref != null)
            {
                // normalize referrer, to avoid null bug
                if (ref.length() == 0)
                {
                    ref = "";
                }
            }
            else
            {
                ref = "";
            }
            
            mAppJoltReferrer = ref;
        }
    }
    
    @Override
    public void onRedeem(RedeemRewardData rewardData)
    {
        for (Reward reward : rewardData.getRewards())
        {
            AMTActivity.log(TAG, "NativeX reward: name:" + reward.getRewardName() + " id:" + reward.getRewardId() + " amount:" + Double.toString(reward.getAmount()));
            // Each redeemed reward is reported on its own, with its amount truncated to int: 2.7
            // becomes 2.
            onReward(AdService.asNativeX, (int)reward.getAmount());
        }        
    }
    
    @Override
    public void onShow()
    {
    }
    
    /**
     * Unlike onAppActivate, this recreates the NativeX session and redeems pending rewards on
     * every resume, without the msNativeXInited guard.
     */
    public void onResume()
    {
        if (msNativeXProvided == true)
        {
            AMTActivity currActivity = AMTActivity.get();
            if (currActivity != null)
            {
                MonetizationManager.createSession(currActivity.getApplicationContext(), mNativeXAppId, this);
                MonetizationManager.setRewardListener(this);
                MonetizationManager.redeemRewards();
            }
        }
        
        if (msAdColonyProvided)
        {
            AdColony.resume(AMTActivity.get());
        }
    }
    
    @Override
    public void onVideoCompleted(String reward, boolean skipped)
    {
        // Only records whether the video was skipped. Unity's reward string is ignored, and the
        // result is reported later in onHide.
        mUnityResult = !skipped;
    }
    
    @Override
    public void onVideoStarted()
    {
    }
    
    /**
     * Checks whether any listed service can show an ad, without showing one. It posts the first
     * ready service id, or -1, with the availability flag to AMTRoot.onAdPrepared. It is ignored
     * while a show is pending, and with a zero callback it only rebuilds the stack.
     */
    public void prepareAd(int[] services, final int completeCallbackAddress)
    {
        AMTActivity currActivity = AMTActivity.get();

        if (currActivity != null)
        {        
            if (services != null && services.length != 0)
            {
                if (mCompleteCallbackAddress == 0)
                {
                    buildServiceStack(services);
                
                    if (completeCallbackAddress != 0)
                    {
                        final boolean     adAvailable      = checkAvailability();
                        // Captured before posting, because the stack may be rebuilt before the
                        // runnable runs. With stack {6, 3, 5} and only AdColony ready, the id is
                        // 3.
                        final int         serviceId        = (mServiceTop >= 0 ? mServicesStack[mServiceTop] : -1);
                        
                        currActivity.runInGameThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                AMTRoot.onAdPrepared(serviceId, adAvailable, completeCallbackAddress);
                            }
                        });
                    }
                }
            }
        }
    }
    
    /**
     * Zero turns off onReward's reporting.
     */
    public void setRewardCallback(int callbackAddress)
    {
        mRewardCallbackAddress = callbackAddress;
    }
    
    /**
     * Starts a show, trying the listed services in order. It returns false without touching state
     * when the list is empty or another show is pending. If none can show, the callback still gets
     * -1 through onServicesUnavailable and false is returned.
     */
    public boolean showAd(int reward, int[] services, int completeCallbackAddress)
    {
        boolean ok = false;
        
        if (services != null && services.length != 0)
        {
            if (mCompleteCallbackAddress == 0)
            {
                buildServiceStack(services);
                
                mReward                  = reward;
                // Both are set before tryNextService, because SDK callbacks read them through
                // onResult.
                mCompleteCallbackAddress = completeCallbackAddress;

                ok = tryNextService();
            }
        }
        
        return ok;
    }
    
    /**
     * Shows only the AdColony no-reward zone. If no such zone was configured, mAdColonyNoReward
     * stays null and the callback is never invoked.
     */
    public void showAdWithoutReward(int completeCallbackAddress)
    {
        if (mAdColonyNoRewardZone.isEmpty() == false)
        {
            mAdColonyNoReward = new AdColonyVideoAd(mAdColonyNoRewardZone).withListener(this);
        }
        
        if (mCompleteCallbackAddress == 0)
        {
            if (mAdColonyNoReward != null)
            {
                // mServiceTop -1 with a one-entry stack makes onResult read index 0 and report
                // AdColony's id 3.
                mServiceTop     = -1;
                mServicesStack  = new int[]{ AdService.asAdColony.ordinal() };
                
                mCompleteCallbackAddress = completeCallbackAddress;
                
                if (mAdColonyNoReward != null && mAdColonyNoReward.isReady())
                {
                    // Reward 0 means onResult reports no reward even when the ad is shown, and
                    // onAdColonyAdAttemptFinished keeps the existing V4VC ad.
                    mReward = 0;
                    mAdColonyNoReward.show();
                }
                else
                {
                    onServicesUnavailable();
                }
            }
        }
    }
    
    /**
     * Pops services until one starts an ad, skipping any that is unconfigured, not ready or
     * unknown. When the stack runs out, onServicesUnavailable ends the pending show. Returns true
     * only when a show was started.
     */
    boolean tryNextService()
    {
        boolean ok = false;
        
        for (;;)
        {
            if (mServiceTop < 0)
            {
                onServicesUnavailable();
                break;
            }
            
            // The post-decrement leaves mServiceTop one below the chosen service, and onResult
            // relies on that.
            AdService currentService = _getAdService(mServicesStack[mServiceTop--]);
            
            if (currentService == AdService.asAdColony && msAdColonyProvided)
            {
                if (mAdColony.isReady())
                {
                    ok = true;
                    mAdColony.show();
                    break;
                }
            }
            else if (currentService == AdService.asUnity && msUnityProvided)
            {
                if (mUnityCampaignFetched && UnityAds.canShowAds() && UnityAds.canShow())
                {
                    // Cleared before showing, so a hide with no completed video reports the ad as
                    // not shown.
                    mUnityResult = false;
                    if (UnityAds.show())
                    {
                        ok = true;
                        break;
                    }
                }
            }
            else if (currentService == AdService.asNativeX && msNativeXProvided)
            {
                if (MonetizationManager.isAdReady(mNativeXAdPlacement))
                {
                    AMTActivity currActivity = AMTActivity.get();
                    // Without an activity, NativeX is skipped even though its ad is ready.
                    if (currActivity != null)
                    {
                        ok = true;
                        MonetizationManager.showReadyAd(currActivity, mNativeXAdPlacement, this);
                        break;
                    }
                }
            }
            
            // try next service
            ok = tryNextService();
            break;
        }
        
        return ok;
    }
}
