// Stand-in for Google Mobile Ads (not served here): an empty banner view that never fills;
// every load reports a failure to its listener, so the screens run without ads.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
    private AdListener listener;

    public AdView(Context context) {
        super(context);
        setVisibility(GONE);
    }

    public void setAdUnitId(String adUnitId) { }

    public void setAdSize(AdSize size) { }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        if (listener != null) {
            listener.onAdFailedToLoad(new LoadAdError("No fill"));
        }
    }

    public void resume() { }

    public void pause() { }

    public void destroy() { }
}
