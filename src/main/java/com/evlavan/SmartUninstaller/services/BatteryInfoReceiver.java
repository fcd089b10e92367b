package com.evlavan.SmartUninstaller.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.BatteryManager;

import androidx.preference.PreferenceManager;

import com.evlavan.SmartUninstaller.utils.Logger;

import java.text.NumberFormat;

/**
 * 배터리 상태 변화를 감지하여 SharedPreferences에 저장하는 리시버입니다.
 * 배터리 잔량/충전 상태가 이전값과 동일하면 기록하지 않습니다.
 * 온도 등 상태 수집은 이 클래스에서 처리합니다.
 */
public class BatteryInfoReceiver extends BroadcastReceiver {
    private final static String LOG_TAG1 = "BatteryInfoReceiver";
    private final static String LOG_TAG2 = "SAM";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (context == null || intent == null) {
            return; // Exits if context or intent is null
        }
        String action = intent.getAction();
        Logger.d(LOG_TAG1, LOG_TAG2, "onReceive() action: " + action);

        if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
            handleBatteryChanged(context, intent);
        }
    }

    /**
     * 배터리 상태 변화 이벤트 처리
     * 1. SharedPreferences에서 이전 값 읽음
     * 2. 현재 값 추출 및 로깅
     * 3. 변화 없으면 저장하지 않음
     * 4. 변화 있으면 SharedPreferences에 저장
     */
    private void handleBatteryChanged(Context context, Intent intent) {
        // SharedPreferences 인스턴스 생성
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

        // 이전 배터리 잔량과 충전 상태 읽기
        int prevLevel = sharedPreferences.getInt("BATWIDG_LEVEL", -1);
        // -1 is a sentinel meaning nothing has been stored yet, so the first broadcast always
        // counts as a change and is saved.
        int prevStatus = sharedPreferences.getInt("BATWIDG_CHARGING", -1);

        // 현재 배터리 정보 추출
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
        // EXTRA_SCALE is the maximum for EXTRA_LEVEL, so the percentage is level * 100 / scale.
        // For example, level 45 on scale 50 is 90%.
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        int temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);

        String textTempC = formatTemperatureC(temperature);
        String textTempF = formatTemperatureF(temperature);
        Logger.d(LOG_TAG1, LOG_TAG2, "currentLevel: " + level + ", currentStatus: " + status + ", currentTemperature: " + textTempC + ", currentTemperatureF: " + textTempF);

        // 이전값과 동일하면 저장하지 않음
        if (prevLevel == level && prevStatus == status) {
            // A change in temperature alone does not trigger a save, so the stored temperature
            // strings are only as fresh as the last level or status change.
            return;
        }

        // 변화가 있을 때만 저장 (온도/섭씨/화씨 등 추가 저장)
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("BATWIDG_LEVEL", level);
        editor.putInt("BATWIDG_CHARGING", status);
        // The values being replaced are kept under the KEY_PREV_* keys, so readers can compare the
        // old and new readings.
        editor.putInt("KEY_PREV_LEVEL", prevLevel);
        editor.putInt("KEY_PREV_STATUS", prevStatus);
        editor.putString("KEY_PREV_TEMP", textTempC);
        editor.putString("KEY_PREV_TEMPF", textTempF);
        editor.putInt("KEY_SCALE", scale);
        editor.apply();
    }

    /**
     * 배터리 온도를 섭씨로 포맷
     * @param temperature 원시 온도 값 (10배수)
     * @return 포맷된 섭씨 온도 문자열
     */
    private String formatTemperatureC(int temperature) {
        // 안드로이드가 주는 온도 값은 섭씨 * 10 (예: 355 => 35.5 ℃)
        // 그래서 10.0으로 나눠서 소수점 형태로 변환하게 됨
        NumberFormat numberFormat = NumberFormat.getNumberInstance();
        // The formatter follows the default locale, so the decimal separator can differ. For
        // example, 355 gives "35.5" in one locale and "35,5" in another.
        String textTemp = numberFormat.format((double) temperature / 10);
        return textTemp + "\u2103"; // ℃ 한 글자로 표시
    }

    /**
     * 배터리 온도를 화씨로 포맷
     * @param temperature 원시 온도 값 (10배수)
     * @return 포맷된 화씨 온도 문자열
     */
    private String formatTemperatureF(int temperature) {
        // 원시 값은 섭씨 * 10이므로 10으로 나눈 뒤 화씨로 변환 (F = C * 9/5 + 32)
        double dCurTempF = (double) temperature / 10.0 * (9.0 / 5.0) + 32.0;

        // 온도를 화씨로 표시
        NumberFormat numberFormat = NumberFormat.getNumberInstance();
        String textTempF = numberFormat.format(dCurTempF);
        textTempF += "\u2109"; // ℉ 한 글자로 표시
        return textTempF;
    }

}
