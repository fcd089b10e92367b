/*
 * Loads and shows an adaptive AdMob banner inside a given FrameLayout, for a host held weakly as
 * either an Activity or a Fragment. showBannerIfAllowed posts its work to the container and
 * resolves a live host Activity. loadBannerInternal then replaces any previous AdView, sizes the
 * new one to the container width and starts the request. resume, pause and destroy forward the
 * host's lifecycle to the current AdView. The listener callbacks only count and log ad events.
 */
package com.evlavan.SmartUninstaller.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

import java.lang.ref.WeakReference;

/**
 * This class manages the AdMob banner.
 *
 */
public class AdmobBannerManager {
	private static final String LOG_TAG1 = "AdmobBannerManager";
	private static final String LOG_TAG2 = "SAM"; 
	/**
	 * Exactly one of activityRef and fragmentRef is set, depending on which constructor ran. Weak
	 * references let the host be collected while this manager still holds them.
	 */
	@Nullable
    private final WeakReference<Activity> activityRef;
   @Nullable
   private final WeakReference<Fragment> fragmentRef;
   
   private final FrameLayout adContainerView;
   private final String adUnitId;  
   private AdView adView;

   /**
    * These counters only feed the listener's log lines; they grow across every load on this
    * manager and are never reset.
    */
   private int loadedCount = 0;
   private int failedCount = 0;
   private int impressionCount = 0;

   public AdmobBannerManager(@NonNull Activity activity, @NonNull FrameLayout adContainerView, @NonNull String adUnitId) {
       this.fragmentRef = null;
	   this.activityRef = new WeakReference<>(activity);
       this.adContainerView = adContainerView;
       this.adUnitId = adUnitId;
       
       Logger.w(LOG_TAG1, LOG_TAG2, "ads BannerAdManager() 생성 (Activity: " + activity.getClass().getSimpleName() + ")");       
   }

   public AdmobBannerManager(@NonNull Fragment fragment, @NonNull FrameLayout adContainerView, @NonNull String adUnitId) {
       this.activityRef = null;
	   this.fragmentRef = new WeakReference<>(fragment);
       this.adContainerView = adContainerView;

       this.adUnitId = adUnitId;
       
       Logger.w(LOG_TAG1, LOG_TAG2, "ads BannerAdManager() 생성 (Fragment: " + fragment.getClass().getSimpleName() + ")");
   }
	
   /**
    * Prefers the Activity reference, then falls back to the Fragment's Activity while the fragment
    * is still added. A finishing or destroyed Activity counts as absent, so null means the caller
    * should not load.
    */
   @Nullable
   private Activity resolveActivity() {
       Activity a = (activityRef != null) ? activityRef.get() : null;
       
       if (a != null && !a.isFinishing() && !a.isDestroyed()) return a;

       Fragment f = (fragmentRef != null) ? fragmentRef.get() : null;
       
       if (f != null && f.isAdded()) {
           Activity act = f.getActivity();
           if (act != null && !act.isFinishing() && !act.isDestroyed()) return act;
       }
       
       return null;
   }

   @Nullable
   private Context resolveAppContext() {
       Activity a = (activityRef != null) ? activityRef.get() : null;
       
       if (a != null && !a.isFinishing() && !a.isDestroyed()) {
           return a.getApplicationContext();
       }

       Fragment f = (fragmentRef != null) ? fragmentRef.get() : null;

       if (f != null && f.isAdded()) {
          try {
        	  Context c = f.getContext();
        	  if (c != null)
        		  return c.getApplicationContext();        	  
          } catch (Exception e) {
        	  Logger.w(LOG_TAG1, LOG_TAG2, "ads resolveAppContext(): Fragment context access failed", e);
          }
       }

       return null;
   }
   
   /**
    * Uses the container's laid-out width, or the full display width when the container has not
    * been measured yet, and converts it to dp for the adaptive size. For example, 1080 px at
    * density 2.75 gives 392 dp after the int cast. Any exception falls back to the fixed
    * AdSize.BANNER.
    */
   private AdSize getAdaptiveAdSize(@NonNull Activity activity) {
       try {
           int widthPx = adContainerView.getWidth();
           if (widthPx <= 0) {
               DisplayMetrics dm = new DisplayMetrics();
               if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                   activity.getDisplay().getRealMetrics(dm);
               } else {
            	   WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
            	   if (wm != null && wm.getDefaultDisplay() != null) wm.getDefaultDisplay().getMetrics(dm);
               }
               widthPx = dm.widthPixels;
           }
           
           float density = adContainerView.getResources().getDisplayMetrics().density;
           int widthDp   = Math.max(0, (int) (widthPx / density));
           return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, widthDp);
       } catch (Exception e) {
    	   Logger.w(LOG_TAG1, LOG_TAG2, "ads getAdaptiveAdSize(): Exception, using fallback banner size", e);
           return AdSize.BANNER;
       }
   }
  
   private void loadBannerInternal(@NonNull Activity activity) {
	   Logger.w(LOG_TAG1, LOG_TAG2, "ads loadBannerInternal()");
	   try {
		   if (adContainerView == null) {
			   Logger.w(LOG_TAG1, LOG_TAG2, "ads loadBannerInternal(): adContainerView is null → abort");
			   return;
		   }
		   
		   // Destroying the previous AdView before replacing it means repeated calls never keep
		   // more than one live AdView loading.
		   if (adView != null) {
			   adView.destroy();
			   adView = null;
		   }
		   
		   adView = new AdView(adContainerView.getContext());
		   adView.setAdUnitId(adUnitId);
		   
		   // Clearing the container first leaves the new AdView as its only child.
		   adContainerView.removeAllViews();
		   adContainerView.addView(adView); 
		   
		   // The size must be set before loadAd, because the banner request needs an ad size.
		   AdSize size = getAdaptiveAdSize(activity);
		   adView.setAdSize(size);	
		   
		   AdRequest adRequest = new AdRequest.Builder().build();
		   // The callbacks only update the counters and log; a failed load is not retried here.
		   adView.setAdListener(new AdListener() {
			   @Override
			   public void onAdImpression() {
			   	// Code to be executed when an impression is recorded for an ad.
				   impressionCount++;
				   Logger.w(LOG_TAG1, LOG_TAG2, "ads onAdImpression(): 배너 광고가 실제로 화면에 노출됨 (" + impressionCount + ")");			   	
			   }
			   @Override
		   	   public void onAdLoaded() {
		   		// Code to be executed when an ad finishes loading.
				   loadedCount++;
				   Logger.w(LOG_TAG1, LOG_TAG2, "ads onAdLoaded(): 배너 광고가 로드됨 (" + loadedCount + ")");
			   }
			   @Override
		   	   public void onAdFailedToLoad(@NonNull LoadAdError adError) {
		   		// Code to be executed when an ad request fails.
				   failedCount++;
				   Logger.w(LOG_TAG1, LOG_TAG2, "ads onAdFailedToLoad():  광고 로드 에러 " + adError + " (" + failedCount + ")" );
			   }
			   @Override
		   	   public void onAdOpened() {
		   		// Code to be executed when an ad opens an overlay that
		   		// covers the screen.
				   Logger.w(LOG_TAG1, LOG_TAG2, "ads onAdOpened(): 배너 클릭후 광고가 화면에 표시" );
			   }
			   @Override
			   public void onAdClicked() {
			   	// Code to be executed when the user clicks on an ad.
				   Logger.w(LOG_TAG1, LOG_TAG2, "ads onAdClicked(): 사용자가 광고를 클릭함" );

			   }
			   @Override
		   	   public void onAdClosed() {
		   		// Code to be executed when the user is about to return
		   		// to the app after tapping on an ad.	
				   Logger.w(LOG_TAG1, LOG_TAG2, "ads onAdClosed(): 광고 오버레이(외부 창)가 닫힘");
			   }
		   });
		   // Start loading the ad in the background.
		   adView.loadAd(adRequest);
	   } catch (Exception e) {
		   Logger.e(LOG_TAG1, LOG_TAG2, "ads loadBannerInternal() - Exception", e);
	   }
   }

   public boolean isAdFreePurchased() {
       Logger.w(LOG_TAG1, LOG_TAG2, "ads isAdFreePurchased()");
	   
       //일단 false로 함. 
       return false;
   }

   /**
    * Forwards the host's resume to the current AdView. It does nothing before the first load or
    * after destroy.
    */
   public void resume() {
       Logger.w(LOG_TAG1, LOG_TAG2, "ads resume()");
       
       if (adView != null) {
           try {
               adView.resume();
           } catch (Exception e) {
        	   Logger.w(LOG_TAG1, LOG_TAG2, "ads resume(): Exception", e);
           }
       }
   }

   public void pause() {
       Logger.w(LOG_TAG1, LOG_TAG2, "ads pause()");
       
       if (adView != null) {
           try {
               adView.pause();
           } catch (Exception e) {
        	   Logger.w(LOG_TAG1, LOG_TAG2, "ads pause(): Exception", e);
           }
       }
   }

   /**
    * Setting adView to null after destroy turns later resume and pause calls into no-ops. If
    * destroy throws, the reference is kept.
    */
   public void destroy() {
       Logger.w(LOG_TAG1, LOG_TAG2, "ads destroy()");
       
       if (adView != null) {
           try {
               adView.destroy();
               adView = null;
           } catch (Exception e) {
        	   Logger.w(LOG_TAG1, LOG_TAG2, "ads destroy(): Exception", e);
           }
       }
   }

   /**
    * Returns at once; the actual work runs later on the container's UI thread.
    */
   public void showBannerIfAllowed() {
       Logger.w(LOG_TAG1, LOG_TAG2, "ads showBannerIfAllowed()");
    
       if (adContainerView == null) {
           Logger.w(LOG_TAG1, LOG_TAG2, "ads showBannerIfAllowed(): adContainerView is null → 스킵");
           return;
       }

       // Posting runs the load after pending layout passes, so getAdaptiveAdSize can usually read
       // a measured container width. The host is resolved only at that moment, so the load is
       // skipped if the Activity has finished or the fragment has been detached in the meantime.
       adContainerView.post(() -> {
           Activity host = resolveActivity();
           if (host == null) {
        	   Logger.w(LOG_TAG1, LOG_TAG2, "ads showBannerIfAllowed(): host Activity null → 스킵");
               return;
           }
           
           try {
               boolean allow = !isAdFreePurchased();
               if (allow) {
            	   Logger.w(LOG_TAG1, LOG_TAG2, "ads showBannerIfAllowed(): 결제안됨 → 로드");
            	   adContainerView.setVisibility(View.VISIBLE);
                   loadBannerInternal(host);
               } else {
            	   Logger.w(LOG_TAG1, LOG_TAG2, "ads showBannerIfAllowed(): 결제됨 → GONE");
            	   adContainerView.setVisibility(View.GONE);
               }
           } catch (Exception e) {
        	   Logger.w(LOG_TAG1, LOG_TAG2, "ads showBannerIfAllowed(): Exception occurred", e);
        	   adContainerView.setVisibility(View.VISIBLE);
               loadBannerInternal(host);
           }
       });
   }
}
