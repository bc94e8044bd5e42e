// Stand-in for the AdColony SDK's rewarded (V4VC) ad: show() plays it to the end and tells the V4VC
// listeners of a successful reward.
package com.jirbo.adcolony;

public class AdColonyV4VCAd extends AdColonyAd
{
    public AdColonyV4VCAd(String zone) { super(zone); }

    public void show()
    {
        AdColony.play(() ->
        {
            shown = true;
            for (AdColonyV4VCListener listener : AdColony.v4vcListeners) listener.onAdColonyV4VCReward(new AdColonyV4VCReward(true));
        });
    }
}
