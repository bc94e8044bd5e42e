// Stand-in for the AdColony SDK's entry point (video ads and V4VC rewards); not rebuilt. configure()
// takes the zones; a run empties a zone by adding it to noFill, as when the network has no fill.
// Ads play on the UI thread after show() returns, as the SDK's full-screen player does.
package com.jirbo.adcolony;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AdColony
{
    public static final Set<String> noFill = new HashSet<>();
    static final Set<String> zones = new HashSet<>();
    static final List<AdColonyV4VCListener> v4vcListeners = new ArrayList<>();

    public static void reset()
    {
        noFill.clear();
        zones.clear();
        v4vcListeners.clear();
    }

    public static void configure(Activity activity, String options, String appId, String... zoneIds)
    {
        for (String zone : zoneIds) zones.add(zone);
    }

    public static void addV4VCListener(AdColonyV4VCListener listener) { v4vcListeners.add(listener); }

    /** Availability changes are not reported: a zone's fill is set by a run. */
    public static void addAdAvailabilityListener(AdColonyAdAvailabilityListener listener) { }

    public static void pause() { }

    public static void resume(Activity activity) { }

    static void play(Runnable ad) { new Handler(Looper.getMainLooper()).post(ad); }
}
