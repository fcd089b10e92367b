/*
 * Performs an HTTP GET against a fixed endpoint on a background thread and hands the raw response
 * text to a callback on the main thread. Each instance owns one single-thread executor, so
 * repeated requests run one at a time in call order. Success and failure are both posted through
 * the main-looper handler, so callbacks run on the UI thread.
 */
package com.evlavan.SmartUninstaller.utils;

import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PublicIpAddressFetcher {

    private static final String LOG_TAG1 = "PublicIpAddressFetcher";
    private static final String LOG_TAG2 = "SAM";

    private static final String IP_API_URL = "http://ip-api.com/json";
    private ExecutorService executorService = Executors.newSingleThreadExecutor();
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    public interface IpAddressCallback {
        /**
         * Receives the whole response body as one string rather than an extracted address, so
         * parsing is left to the caller.
         */
        void onIpAddressFetched(String ipAddress);
        void onError(Exception e);
    }

    public void fetchPublicIpAddress(final IpAddressCallback callback) {
        executorService.execute(() -> {
            HttpURLConnection connection = null;
            try {
                URL url = new URL(IP_API_URL);
                connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("GET");
                // Connect and read are each capped at 5 seconds; a timeout surfaces as an
                // exception and reaches onError.
                connection.setConnectTimeout(5000);
                connection.setReadTimeout(5000);

                BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                StringBuilder result = new StringBuilder();
                String line;
                // readLine drops line breaks, so a multi-line response is joined without
                // separators.
                while ((line = reader.readLine()) != null) {
                    result.append(line);
                }
                reader.close();

                String responseString = result.toString();

                mainHandler.post(() -> callback.onIpAddressFetched(responseString));

            } catch (Exception e) {
                Logger.e(LOG_TAG1, LOG_TAG2, e);
                mainHandler.post(() -> callback.onError(e));
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        });
    }



}
