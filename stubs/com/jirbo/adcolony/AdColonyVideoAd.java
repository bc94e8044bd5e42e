// Stand-in for the AdColony SDK's video ad without reward: show() plays it to the end and tells its
// listener it started and then that the attempt finished.
package com.jirbo.adcolony;

public class AdColonyVideoAd extends AdColonyAd
{
    private AdColonyAdListener listener;

    public AdColonyVideoAd(String zone) { super(zone); }

    public AdColonyVideoAd withListener(AdColonyAdListener listener)
    {
        this.listener = listener;
        return this;
    }

    public void show()
    {
        AdColony.play(() ->
        {
            listener.onAdColonyAdStarted(this);
            shown = true;
            listener.onAdColonyAdAttemptFinished(this);
        });
    }
}
