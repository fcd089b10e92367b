// Stand-in for Google Mobile Ads (not served here): a failed load; no ad ever fills.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    public LoadAdError(String message) {
        super(message);
    }
}
