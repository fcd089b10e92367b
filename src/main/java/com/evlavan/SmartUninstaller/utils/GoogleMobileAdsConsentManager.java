/*
 * Wraps the User Messaging Platform consent state behind one shared instance. gatherConsent
 * refreshes the consent information and, on success, shows the consent form only if the platform
 * reports it is needed; canRequestAds and isPrivacyOptionsRequired then read the updated state.
 * The listener receives a FormError if either step fails, and null when the flow completes. isGDPR
 * reads the TCF gdprApplies flag straight from the app's default preferences file, independently
 * of the platform object.
 */
package com.evlavan.SmartUninstaller.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.ump.ConsentDebugSettings;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

/**
 * The Google Mobile Ads SDK provides the User Messaging Platform (Google's IABTCF CMP) tool to help
 * publishers comply with GDPR requirements.
 */
public class GoogleMobileAdsConsentManager {

    private static final String LOG_TAG1 = "GoogleMobileAdsConsentManager";
    private static final String LOG_TAG2 = "SAM";

    /** 응답 콜백 */
    public interface OnConsentGatheringCompleteListener {
        void consentGatheringComplete(FormError error);
    }

    private final ConsentInformation consentInformation;

    /**
     * Created lazily on the first getInstance call; the context passed on later calls is ignored.
     */
    private static GoogleMobileAdsConsentManager instance;

    /** 어드밴스드 싱글톤 패턴 */
    public static GoogleMobileAdsConsentManager getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleMobileAdsConsentManager(context);
        }
        return instance;
    }

    /** 광고동의 정보가 수집되었다면 광고 송출 여부를 분기처리하기 위한 변수 */
    public boolean canRequestAds() {
        return consentInformation.canRequestAds();
    }

    /** Constructor. */
    private GoogleMobileAdsConsentManager(Context context) {
        this.consentInformation = UserMessagingPlatform.getConsentInformation(context);
    }

    /** 광고 동의 정보를 갱신하고 필요하면 동의 폼을 표시 */
    public void gatherConsent(Activity activity, OnConsentGatheringCompleteListener listener) {
        // Built with no test devices or debug geography, so it adds no debug behaviour.
        ConsentDebugSettings debugSettings = new ConsentDebugSettings.Builder(activity).build();

        ConsentRequestParameters params = new ConsentRequestParameters
                .Builder()
                .setConsentDebugSettings(debugSettings)
                .build();
        // The cast selects the success-listener overload for the lambda, so the form is loaded and
        // shown only after the update succeeds. An update failure goes straight to the listener
        // and skips the form.
        consentInformation.requestConsentInfoUpdate(
                activity,
                params,
                (ConsentInformation.OnConsentInfoUpdateSuccessListener) () -> UserMessagingPlatform.loadAndShowConsentFormIfRequired(
                        activity,
                        listener::consentGatheringComplete
                ),
                listener::consentGatheringComplete
        );
    }

    /** IABTCF_gdprApplies 값으로 GDPR 적용 여부를 판별 */
    public Boolean isGDPR(Context context) {
        int outGDPR = 0;
        try {
            // Package name plus _preferences is the file name Android uses for the default
            // SharedPreferences.
            String PREFS_NAME = context.getPackageName() + "_preferences";
            SharedPreferences sharedPref = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            // A missing key yields 0, and a value stored as another type throws and is caught, so
            // both cases return false; only a stored 1 returns true.
            outGDPR = sharedPref.getInt("IABTCF_gdprApplies", 0);
        } catch (Exception e) {
            Logger.e(LOG_TAG1, LOG_TAG2, e);
        }
        return outGDPR == 1;
    }

    /** 개인정보 보호 선택 설정이 필요한지 확인 */
    public boolean isPrivacyOptionsRequired() {
        return consentInformation.getPrivacyOptionsRequirementStatus()
                == ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED;
    }

    /** 개인정보 보호 선택 폼을 실행 */
    public void showPrivacyOptionsForm(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        UserMessagingPlatform.showPrivacyOptionsForm(activity, listener);
    }
}
