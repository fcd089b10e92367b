/*
 * Wraps a single shared FirebaseAnalytics handle so callers can send events, screen views and user
 * properties without handling failures themselves. getInstance builds the one instance from the
 * application context on its first call. Each send method then checks that the handle exists and
 * that its required arguments are non-empty, logs and returns otherwise, and catches any exception
 * thrown by the SDK. If the SDK fails to initialise, the manager stays usable but every send
 * becomes a silent no-op.
 */
package com.evlavan.SmartUninstaller.utils;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * FirebaseAnalytics 관련 작업을 관리하는 클래스
 */
public class FirebaseAnalyticsManager {

    private static final String LOG_TAG1 = "FirebaseAnalyticsManager";
    private static final String LOG_TAG2 = "SAM";

    /**
     * Null when initialisation failed; each public method checks it before use.
     */
    private FirebaseAnalytics firebaseAnalytics;
    private static FirebaseAnalyticsManager instance;

    // 싱글톤 패턴
    private FirebaseAnalyticsManager(@NonNull Context context) {
        try {
            // The application context is used instead of the caller's, so an Activity passed in is
            // not retained by the long-lived singleton.
            firebaseAnalytics = FirebaseAnalytics.getInstance(context.getApplicationContext());
        } catch (Exception e) {
            Logger.e(LOG_TAG1, LOG_TAG2, "FirebaseAnalytics 초기화 실패", e);
            firebaseAnalytics = null;
        }
    }

    public static synchronized FirebaseAnalyticsManager getInstance(@NonNull Context context) {
        // Synchronized, so concurrent first calls build only one instance; later calls ignore
        // their context argument.
        if (instance == null) {
            instance = new FirebaseAnalyticsManager(context);
        }
        return instance;
    }

    /** 이벤트 전송 */
    public void logEvent(@NonNull String eventName, @Nullable Bundle params) {
        try {
            // These null checks still matter because @NonNull is not enforced at runtime.
            if (firebaseAnalytics == null || eventName == null || eventName.isEmpty()) {
                Logger.d(LOG_TAG1, LOG_TAG2, "logEvent: firebaseAnalytics null or eventName empty");
                return;
            }
            firebaseAnalytics.logEvent(eventName, params);
        } catch (Exception e) {
            Logger.e(LOG_TAG1, LOG_TAG2, "logEvent 예외 발생: " + eventName, e);
        }
    }

    public void logEvent(@NonNull String eventName) {
        logEvent(eventName, null);
    }

    /** 화면 뷰 전송 */
    public void logScreenView(@NonNull String screenName, @NonNull String className) {
        try {
            if (firebaseAnalytics == null || screenName == null || screenName.isEmpty() || className == null || className.isEmpty()) {
                Logger.d(LOG_TAG1, LOG_TAG2, "logScreenView: 파라미터 누락 또는 firebaseAnalytics null");
                return;
            }
            Logger.d(LOG_TAG1, LOG_TAG2, "logScreenView() - screenClass : " + className);
            Bundle params = new Bundle();
            // Sends the standard SCREEN_VIEW event with both screen_name and screen_class
            // parameters, so both names must be non-empty or nothing is sent.
            params.putString(FirebaseAnalytics.Param.SCREEN_NAME, screenName);
            params.putString(FirebaseAnalytics.Param.SCREEN_CLASS, className);
            firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, params);
        } catch (Exception e) {
            Logger.e(LOG_TAG1, LOG_TAG2, "logScreenView 예외 발생: " + screenName + "/" + className, e);
        }
    }

    /** 사용자 속성 저장 */
    public void setUserProperty(@NonNull String name, @Nullable String value) {
        try {
            if (firebaseAnalytics == null || name == null || name.isEmpty()) {
                Logger.d(LOG_TAG1, LOG_TAG2, "setUserProperty: firebaseAnalytics null or key empty");
                return;
            }
            // The value is forwarded unchanged, including null; only the name is validated.
            firebaseAnalytics.setUserProperty(name, value);
        } catch (Exception e) {
            Logger.e(LOG_TAG1, LOG_TAG2, "setUserProperty 예외 발생: " + name, e);
        }
    }

}
