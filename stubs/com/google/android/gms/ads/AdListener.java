// Stand-in for Google Mobile Ads (not served here): banner callbacks.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdImpression() { }
    public void onAdLoaded() { }
    public void onAdFailedToLoad(LoadAdError adError) { }
    public void onAdOpened() { }
    public void onAdClicked() { }
    public void onAdClosed() { }
}
