// Stand-in for the AdColony SDK's ad: ready while its zone is configured and has an ad; shown()
// tells whether it played.
package com.jirbo.adcolony;

public class AdColonyAd
{
    final String zone;
    boolean shown = false;

    AdColonyAd(String zone) { this.zone = zone; }

    public boolean isReady() { return AdColony.zones.contains(zone) && !AdColony.noFill.contains(zone); }

    public boolean shown() { return shown; }
}
