/*
 * Writes a text string to a timestamped .txt file in a SmartAppManager folder under shared
 * Documents, then posts a notification that opens it. On Android 10 and later the file is created
 * through MediaStore. Earlier versions write directly to public storage once the legacy write
 * permission is granted; without that permission the save is abandoned after the permission is
 * requested. On success it shows a toast when the context is an Activity, and it calls
 * showNotification with the file's Uri, which is turned into a content Uri when needed.
 */
package com.evlavan.SmartUninstaller.utils;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.evlavan.SmartUninstaller.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * @brief This class is helper for text file download and notification.
 */
public class TextHelper {
    private static final String LOG_TAG1 = "TextHelper";
    private static final String LOG_TAG2 = "SAM";
    private static final String CHANNEL_ID = "text_download_channel";
    /**
     * Request code sent with the permission request; the Activity's permission result callback
     * receives it back.
     */
    private static final int STORAGE_PERMISSION_CODE = 100;

    private static String generateFileName() {
        // The timestamp has second resolution, so two saves within the same second produce the
        // same name.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault());
        return "SmartAppManager_AppList_" + formatter.format(new Date()) + ".txt";
    }

    public static void saveTextAndNotify(Context context, String textContent) {
        Logger.d(LOG_TAG1, LOG_TAG2, "saveTextAndNotify() - textContent:" + textContent);
        // For Android 9 and below, request the legacy storage permission
        if (Build.VERSION.SDK_INT <
                Build.VERSION_CODES.Q &&
                ContextCompat.checkSelfPermission(context,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
            // On this path the context must be an Activity for the cast to succeed. The request is
            // asynchronous, so the method returns without saving and must be called again once
            // permission is granted.
            ActivityCompat.requestPermissions((android.app.Activity) context,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    STORAGE_PERMISSION_CODE);
            return;
        }

        String fileName = generateFileName();

        try {
            Uri fileUri;
            java.io.OutputStream outputStream;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // Android 10+ - Use MediaStore
                ContentValues values = new ContentValues();
                // RELATIVE_PATH places the file under Documents/SmartAppManager, and no storage
                // permission is needed for files the app itself creates this way.
                values.put(MediaStore.Downloads.DISPLAY_NAME, fileName);
                values.put(MediaStore.Downloads.MIME_TYPE, "text/plain");
                values.put(MediaStore.Downloads.RELATIVE_PATH,
                        Environment.DIRECTORY_DOCUMENTS + "/SmartAppManager");

                // The returned Uri identifies the new row and is used both for writing and for the
                // notification; a null result means the insert failed.
                fileUri = context.getContentResolver().
                        insert(MediaStore.Files.getContentUri("external"), values);

                if (fileUri == null) {
                    throw new IOException("Failed to create file in MediaStore");
                }

                outputStream = context.getContentResolver().openOutputStream(fileUri);
            } else {
                // Android 9 and below - Legacy storage
                File documentsDir = new File(Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_DOCUMENTS), "SmartAppManager");
                // mkdirs also creates any missing parent folders; if it returns false and the
                // folder is still absent, an IOException is raised.
                if (!documentsDir.exists() && !documentsDir.mkdirs()) {
                    throw new IOException("Failed to create directory: " +
                            documentsDir.getAbsolutePath());
                }

                File file = new File(documentsDir, fileName);
                fileUri = Uri.fromFile(file);
                outputStream = new java.io.FileOutputStream(file);
            }

            // openOutputStream can return null, in which case nothing is written and neither the
            // toast nor the notification appears.
            if (outputStream != null) {
                try {
                    // getBytes uses the platform default charset, which is UTF-8 on Android.
                    outputStream.write(textContent.getBytes());
                } finally {
                    // Closed in finally so the file handle is released even if the write fails;
                    // the IOException still reaches the catch below.
                    outputStream.close();
                }

                // Show toast
                if (context instanceof Activity) {
                    ((Activity) context).runOnUiThread(
                            () -> Toast.makeText(context,
                                    context.getString(R.string.text_file_saved) + ": " +
                                            fileName,
                                    Toast.LENGTH_SHORT).show());
                }

                // Create notification
                showNotification(context, fileUri, fileName);
            }
        } catch (IOException e) {
            // Only IOException is handled here; runtime exceptions propagate to the caller.
            Logger.e(LOG_TAG1, LOG_TAG2, e);
            if (context instanceof Activity) {
                ((Activity) context).runOnUiThread(
                        () -> Toast.makeText(context, "Error saving text file",
                        Toast.LENGTH_SHORT).show());
            }
        }
    }

    /**
     * Posts a notification that opens the saved file in a text viewer; file Uris are first mapped
     * to content Uris so the receiving app can read them.
     */
    private static void showNotification(Context context, Uri fileUri, String fileName) {
        Logger.d(LOG_TAG1, LOG_TAG2, "showNotification() - fileName:" + fileName);

        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Runs on every call; when the channel already exists, the system just updates its name
        // and description.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(
                    CHANNEL_ID,
                    "Text File Download",
                    NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription("Notifications for downloaded text files");
            notificationManager.createNotificationChannel(channel);
        }

        // Convert file:// Uri to FileProvider Uri if needed
        if (fileUri != null && "file".equals(fileUri.getScheme())) {
            String path = fileUri.getPath();
            if (path == null) {
                Logger.e(LOG_TAG1, LOG_TAG2,
                        "fileUri.getPath() is null!");
                return;
            }
            File file = new File(path);
            // getUriForFile needs a FileProvider registered under this authority whose configured
            // paths cover the file; otherwise it throws IllegalArgumentException.
            fileUri = FileProvider.getUriForFile(
                    context,
                    "com.evlavan.SmartUninstaller.provider",
                    file
            );
        }

        // Create the intent with the content URI
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(fileUri, "text/plain");
        // Grants the opening app temporary read access to the content Uri it receives.
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        // FLAG_IMMUTABLE keeps the intent's data and grant flag fixed; FLAG_UPDATE_CURRENT
        // refreshes a matching PendingIntent with this intent's contents.
        PendingIntent pendingIntent =
                PendingIntent.getActivity(
                        context,
                        0,
                        intent,
                        PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT
                );

        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(context, CHANNEL_ID)
                        .setSmallIcon(android.R.drawable.stat_sys_download_done)
                        .
                        setContentTitle(context.getString(R.string.text_file_saved))
                        .setContentText(
                                context.getString(R.string.text_file_name) + fileName)
                        .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                        .setAutoCancel(true)
                        .setContentIntent(pendingIntent);

        // The fixed ID of 1 means each new save replaces the previous download notification rather
        // than adding another.
        notificationManager.notify(1, builder.build());
    }
}
