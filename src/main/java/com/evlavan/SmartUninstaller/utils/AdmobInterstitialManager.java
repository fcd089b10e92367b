/*
 * Keeps one Google Mobile Ads interstitial ready for the given activity and ad unit. loadAd
 * requests an ad, and its callback stores the result in mInterstitialAd and attaches the
 * full-screen callbacks. showAdIfAvailable shows the stored ad. When that ad is dismissed or fails
 * to show, the field is cleared and a new load starts. The ad-free flag is checked before loading,
 * before showing, and again when a load completes; while it is true, the stored ad is dropped
 * instead.
 */
package com.evlavan.SmartUninstaller.utils;

import android.app.Activity;
import android.os.Build;
import android.view.View;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

/**
 * Google AdMob 전면(인터스티셜) 광고를 관리하는 클래스.
 */
public class AdmobInterstitialManager {
    private static final String LOG_TAG1 = "AdmobInterstitialManager";
    private static final String LOG_TAG2 = "SAM";
    private final Activity mActivity;
    private final String adUnitId;
    /**
     * A null value means no ad is ready. Only onAdLoaded sets it, and each show outcome, a
     * purchase or clearAd clears it.
     */
    private InterstitialAd mInterstitialAd;
    private boolean isAdFreePurchased = false;

    public AdmobInterstitialManager(@NonNull Activity activity, @NonNull String adUnitId) {
        Logger.w(LOG_TAG1, LOG_TAG2, "ads " + "AdmobInterstitialManager" + "() 생성: " + activity.getClass().getSimpleName());
        this.mActivity = activity;
        this.adUnitId = adUnitId;
    }

    /**
     * 로드된 광고에 전체 화면 콘텐츠 콜백을 등록한다.
     */
    private void setFullScreenContentCallback() {
        // This returns early when no ad is stored, so callers must assign mInterstitialAd first.
        if (mInterstitialAd == null) {
            return;
        }
        mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                // The reference is dropped before reloading, so isAdLoaded reports false until the
                // next load completes.
                mInterstitialAd = null;
                Logger.w(LOG_TAG1, LOG_TAG2, "ads " + "onAdDismissedFullScreenContent" + "() : " + "Ad dismissed");
                // 닫힌 직후 다음 광고를 로드
                loadAd();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                mInterstitialAd = null;
                Logger.w(LOG_TAG1, LOG_TAG2, "ads " + "onAdFailedToShowFullScreenContent" + "() : " + adError.getMessage());
                loadAd();
            }

            @Override
            public void onAdShowedFullScreenContent() {
                Logger.w(LOG_TAG1, LOG_TAG2, "ads " + "onAdShowedFullScreenContent" + "() : " + "Ad shown");
            }
        });
    }

    /**
     * 광고를 즉시 해제한다.
     */
    public void clearAd() {
        // No new load starts here, so showAdIfAvailable only logs until loadAd is called again.
        Logger.w(LOG_TAG1, LOG_TAG2, "ads " + "clearAd" + "() : 강제 광고 객체 해제");
        this.mInterstitialAd = null;
    }

    public boolean isAdFreePurchased() {
        return isAdFreePurchased;
    }

    public boolean isAdLoaded() {
        Logger.w(LOG_TAG1, LOG_TAG2, "ads " + "isAdLoaded" + "()");
        return mInterstitialAd != null;
    }

    /**
     * 광고 제거 상태가 아니면 광고를 로딩한다.
     */
    public void loadAd() {
        // Clearing the field here also discards an ad that was loaded before the flag became true.
        if (isAdFreePurchased) {
            Logger.w(LOG_TAG1, LOG_TAG2, "광고 제거 상태이므로 loadAd() 생략/해제");
            mInterstitialAd = null;
            return;
        }

        Logger.w(LOG_TAG1, LOG_TAG2, "ads " + "loadAd" + "()");
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(mActivity, adUnitId, adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                // Unlike a failed show, a failed load starts no new request in this class.
                mInterstitialAd = null;
                Logger.w(LOG_TAG1, LOG_TAG2, "ads " + "onAdFailedToLoad" + "() : " + loadAdError.getMessage());
            }

            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                // The flag is checked again because the purchase may be recorded while the request
                // is still in flight.
                if (isAdFreePurchased) {
                    mInterstitialAd = null;
                    Logger.w(LOG_TAG1, LOG_TAG2, "로딩 직후 결제됨 → 광고 객체 해제");
                    return;
                }
                mInterstitialAd = interstitialAd;
                // This must run after the assignment above, because setFullScreenContentCallback
                // returns early when the field is null.
                setFullScreenContentCallback();
                Logger.w(LOG_TAG1, LOG_TAG2, "ads " + "onAdLoaded" + "() : " + "Interstitial Ad is loaded and ready");
            }
        });
    }

    /**
     * Setting the flag back to false starts no load; loadAd has to be called separately.
     */
    public void setAdFreePurchased(boolean adFreePurchased) {
        isAdFreePurchased = adFreePurchased;
        if (isAdFreePurchased) {
            mInterstitialAd = null; // 기존 로드된 전면광고 객체 해제
            Logger.w(LOG_TAG1, LOG_TAG2, "유료 결제 완료 → 기존 로딩된 전면광고 객체 해제");
        }
    }

    public void showAdIfAvailable() {
        if (isAdFreePurchased) {
            Logger.w(LOG_TAG1, LOG_TAG2, "광고 제거 상태 → showAdIfAvailable() 무시");
            mInterstitialAd = null;
            return;
        }
        if (mInterstitialAd != null) {
            // Before the ad appears, the window goes back to fitting the system bars: API 30 and
            // later use setDecorFitsSystemWindows(true), and older releases reset the decor view's
            // system UI flags to SYSTEM_UI_FLAG_VISIBLE.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                mActivity.getWindow().setDecorFitsSystemWindows(true);
            } else {
                @SuppressWarnings("deprecation")
                View view = mActivity.getWindow().getDecorView();
                // setSystemUiVisibility는 deprecated 되었어도 사용가능하다.
                @SuppressWarnings("deprecation")
                int option = View.SYSTEM_UI_FLAG_VISIBLE;
                view.setSystemUiVisibility(option);
            }
            mInterstitialAd.show(mActivity);
        } else {
            Logger.w(LOG_TAG1, LOG_TAG2, "ads " + "showAdIfAvailable" + "() : " + "Interstitial Ad not ready");
        }
    }
}
