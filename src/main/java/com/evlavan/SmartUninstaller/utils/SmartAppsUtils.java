/*
 * Starts outside activities to share the app and to open its store page, catching failures so that
 * a missing handler does not crash the caller.
 */
package com.evlavan.SmartUninstaller.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.evlavan.SmartUninstaller.R;

public class SmartAppsUtils {

    // --- private property ---
    private static final String LOG_TAG1 = "SmartAppsUtils";
    private static final String LOG_TAG2 = "SAM";

    /**
     * 앱 공유하기
     *
     * - 이 Application 을 다른 application 에서 공유하는 기능
     *
     */
    public static void linkAppShare(Context context) {
        Logger.d(LOG_TAG1, LOG_TAG2, "linkAppShare() - Common.STORE_CODE:S");

        try {

            // The shared text is the bracketed app name, a blank line, then the recommendation
            // string followed directly by the package name with no separator.
            String str_ment = "[ " + context.getString(R.string.app_name) + " ]";
            str_ment = str_ment + "\n\n" + context.getString(R.string.text_app_recom_11) + context.getPackageName();

            Intent intent = new Intent(android.content.Intent.ACTION_SEND);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.putExtra(Intent.EXTRA_TEXT, str_ment);
            intent.setType("text/plain");

            // Started without FLAG_ACTIVITY_NEW_TASK, so a non-Activity context throws here and
            // the share attempt is only logged.
            context.startActivity(Intent.createChooser(intent, context.getString(R.string.text_menu_share)));

        } catch (final Exception e) {
            Logger.e(LOG_TAG1, LOG_TAG2, e);
        }
    }

    /**
     * 업데이트 체크
     */
    public static void linkCheckForUpdates(Context context) {
        Logger.d(LOG_TAG1, LOG_TAG2, "linkCheckForUpdates() - Common.STORE_CODE:S");

        Uri gmUri = Uri.parse("https://apps.samsung.com/appquery/appDetail.as?appId=com.evlavan.SmartUninstaller");
        Intent gmIntent = new Intent(Intent.ACTION_VIEW, gmUri);
        // FLAG_ACTIVITY_NEW_TASK lets this launch from any context, including the application
        // context.
        gmIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        startActivityUsingIntent(context, gmIntent);
    }

    /**
     * 주어진 Intent 로 Activity 실행, 실패 시 로그만 남김
     */
    public static void startActivityUsingIntent(Context context, Intent intent) {

        Logger.d(LOG_TAG1, LOG_TAG2, "CommonUtils > startActivityOrMarket()");

        // Any failure, such as ActivityNotFoundException when nothing handles the intent, is
        // logged and dropped, so callers get no signal.
        try {
            context.startActivity(intent);
        } catch (final Exception e) {
            Logger.e(LOG_TAG1, LOG_TAG2, e);
        }
    }
}
