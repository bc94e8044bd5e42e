/*
 * Checks AdCenter's ad and attribution paths under Robolectric. Each test configures services
 * through AMTRoot.adServiceParams and steers the ad libraries through their static switches. It
 * then reads the engine callbacks that AdCenter posts, via Launch.take on AMTRoot.calls. Services
 * are picked by number: 3 takes "app|zr|zn" (a rewarded and a no-reward zone), 5 a Unity game id,
 * 6 a NativeX pair and 1000 an AppsFlyer key. Every test depends on reset() running first, because
 * the library switches, the call record and AdCenter's provided flags are all static and outlive a
 * single test.
 */
package com.evriren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.abc.abc.MainActivity;
import com.appsflyer.AppsFlyerLib;
import com.jirbo.adcolony.AdColony;
import com.nativex.monetization.MonetizationManager;
import com.nativex.monetization.business.reward.Reward;
import com.unity3d.ads.android.UnityAds;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AdCenterTest
{
    /**
     * Clears every static a previous test may have set; without the flag line, AdCenter's provided
     * flags would keep the values of the previous launch.
     */
    @Before
    public void reset()
    {
        AMTRoot.calls.clear();
        AMTRoot.adServiceParams.clear();
        AdColony.reset();
        UnityAds.reset();
        MonetizationManager.reset();
        AppsFlyerLib.reset();
        AdCenter.msAdColonyProvided = AdCenter.msUnityProvided = AdCenter.msNativeXProvided = AdCenter.msNativeXInited = false;
    }

    /** Launches with AdColony (rewarded zone "zr", no-reward zone "zn") and Unity with a campaign; NativeX not configured. */
    private static AdCenter launch()
    {
        AMTRoot.adServiceParams.put(3, "app|zr|zn");
        AMTRoot.adServiceParams.put(5, "game");
        UnityAds.campaigns.add("game");
        return ((AMTActivity) Launch.start(null)).getAdCenter();
    }

    @Test
    public void showAdTriesTheServicesInOrder()
    {
        AdCenter ads = launch();
        // With "zr" reporting no fill, the whole list fails: 6 has no parameters, 4 is never
        // configured and 3 has no rewarded fill. So showAd returns false and the callback carries
        // service -1 and amount -1.
        AdColony.noFill.add("zr");
        assertFalse(ads.showAd(10, new int[] { 6, 4, 3 }, 1));
        assertEquals("onAdReward(-1, -1, 1)", Launch.take("onAdReward"));
        // Service 6 is skipped and 3 still has no fill, so Unity (5) plays and the call answers
        // true; its reward of 10 for address 2 arrives later.
        assertTrue(ads.showAd(10, new int[] { 6, 3, 5 }, 2));
        // A request made while that video is pending is refused with false and posts no callback
        // of its own, which the drain at the end confirms.
        assertFalse(ads.showAd(10, new int[] { 5 }, 3));
        assertEquals("onAdReward(5, 10, 2)", Launch.take("onAdReward"));
        AdColony.noFill.clear();
        // Once AdColony fills again it wins as first in the list, and the callback reports service
        // 3 with the asked amount 7.
        assertTrue(ads.showAd(7, new int[] { 3, 5 }, 4));
        assertEquals("onAdReward(3, 7, 4)", Launch.take("onAdReward"));
        // A skipped Unity video still answers the reward callback, but with amount 0 instead of
        // the asked 7.
        UnityAds.skip = true;
        assertTrue(ads.showAd(7, new int[] { 5, 3 }, 5));
        assertEquals("onAdReward(5, 0, 5)", Launch.take("onAdReward"));
        // drain queues a marker behind every pending game-thread call, so any late or duplicate
        // reward is already in AMTRoot.calls when it is checked.
        Launch.drain(AMTActivity.get());
        assertFalse(AMTRoot.calls.toString().contains("onAdReward"));
    }

    @Test
    public void prepareAdReportsTheFirstReadyService()
    {
        AdCenter ads = launch();
        AdColony.noFill.add("zr");
        // prepareAd reports only the first ready service: 3 has no rewarded fill, so Unity (5) is
        // reported ready for address 1.
        ads.prepareAd(new int[] { 3, 5 }, 1);
        assertEquals("onAdPrepared(5, true, 1)", Launch.take("onAdPrepared"));
        ads.prepareAd(new int[] { 3, 6 }, 2);
        // With 3 unfilled and 6 unconfigured, no service is ready and the answer is -1, false.
        assertEquals("onAdPrepared(-1, false, 2)", Launch.take("onAdPrepared"));
    }

    @Test
    public void showAdWithoutRewardPlaysTheNoRewardZone()
    {
        AdCenter ads = launch();
        // Only AdColony's no-reward zone "zn" is used, so the callback names service 3 with amount
        // 0.
        ads.showAdWithoutReward(1);
        assertEquals("onAdReward(3, 0, 1)", Launch.take("onAdReward"));
        // Once "zn" has no fill, the answer drops to -1, -1.
        AdColony.noFill.add("zn");
        ads.showAdWithoutReward(2);
        assertEquals("onAdReward(-1, -1, 2)", Launch.take("onAdReward"));
    }

    @Test
    public void nativeXRewardsRedeemedOnResumeReachTheRewardCallback()
    {
        AMTRoot.adServiceParams.put(6, "nx|place");
        // A full activity controller is used instead of Launch.start so the test can pause and
        // resume the activity.
        ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup();
        AdCenter ads = ((AMTActivity) app.get()).getAdCenter();
        ads.setRewardCallback(9);
        MonetizationManager.credited.add(new Reward("r1", "gold", 2.9));
        // Resuming redeems the credited reward. Its amount 2.9 reaches the engine as 2 with the
        // fraction dropped, and it goes to address 9 from setRewardCallback.
        app.pause().resume();
        assertEquals("onAdReward(6, 2, 9)", Launch.take("onAdReward"));
        // A second resume finds nothing new; the later drain shows the credited reward was
        // delivered only once.
        app.pause().resume();
        // NativeX (6) then serves a normal showAd, and the reward for address 1 carries the asked
        // 5, not a credited amount.
        assertTrue(ads.showAd(5, new int[] { 6 }, 1));
        assertEquals("onAdReward(6, 5, 1)", Launch.take("onAdReward"));
        Launch.drain(app.get());
        assertFalse(AMTRoot.calls.toString().contains("onAdReward"));
    }

    @Test
    public void installReferrerIsReadOnce()
    {
        ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup();
        AdCenter ads = ((AMTActivity) app.get()).getAdCenter();
        Intent install = new Intent(AdCenter.APPJOLT_ACTION_REFERRER).putExtra(AdCenter.APPJOLT_EXTRA_REFERRER, "utm_source=a");
        // The broadcast is delivered only when the main looper is idled.
        app.get().sendBroadcast(install);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("utm_source=a", ads.getAppJoltReferrer());
        // Reading the referrer consumes it, so the second read gives an empty string.
        assertEquals("", ads.getAppJoltReferrer());
        // After the activity is destroyed, a new broadcast no longer reaches this AdCenter and the
        // referrer stays empty.
        app.pause().stop().destroy();
        app.get().getApplicationContext().sendBroadcast(install);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", ads.getAppJoltReferrer());
    }

    @Test
    public void appsFlyerKeepsItsIdAndTracksPurchases()
    {
        // Parameter 1000 carries the key that the launch hands to AppsFlyerLib.
        AMTRoot.adServiceParams.put(1000, "key");
        AdCenter ads = ((AMTActivity) Launch.start(null)).getAdCenter();
        assertEquals("key", AppsFlyerLib.key);
        String id = ads.appsFlyerGetUID();
        assertFalse(id.isEmpty());
        // Repeated calls return the same non-empty id.
        assertEquals(id, ads.appsFlyerGetUID());
        // A tracked purchase is sent as event af_purchase with the price under af_revenue; the
        // item name is not checked here.
        ads.appsFlyerTrackEvent(1.99, "gems");
        assertEquals("af_purchase", AppsFlyerLib.events.get(0)[0]);
        assertEquals(1.99, ((Map<?, ?>) AppsFlyerLib.events.get(0)[1]).get("af_revenue"));
    }
}
