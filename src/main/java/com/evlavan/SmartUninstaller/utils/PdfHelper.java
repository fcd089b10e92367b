/*
 * Renders a view's full content into a one-page PDF, saves it to the public Downloads folder and
 * posts a notification that opens it. On versions before Android 10, createPdfAndDownload first
 * checks for storage permission. It then draws the view into a bitmap at its full measured height
 * and copies that bitmap onto a PDF page. The document is written through a MediaStore Downloads
 * entry on Android 10 and later, or to a File on older versions. After a successful write it shows
 * a toast and calls showNotification, which converts a file URI into a FileProvider content URI so
 * the viewer app can read it.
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
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.pdf.PdfDocument;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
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

public class PdfHelper {

    private static final String LOG_TAG1 = "PdfHelper";
    private static final String LOG_TAG2 = "SAM";

    /**
     * Request code passed to requestPermissions; the result is delivered to the Activity that was
     * passed as context.
     */
    private static final int STORAGE_PERMISSION_CODE = 100;

    /**
     * On Android 8 and later, notifications must name this channel, which showNotification
     * registers before each post.
     */
    private static final String CHANNEL_ID = "pdf_download_channel";

    public static void createPdfAndDownload(Context context, String appName, View view) {
        Logger.d(LOG_TAG1, LOG_TAG2, "createPdfAndDownload() - appName:" + appName);

        // 저장소 권한 체크 (Android 9 이하)
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q
                && ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            // This branch requires context to be an Activity, or the cast throws
            // ClassCastException. The method returns without saving, so the caller must call it
            // again once permission is granted.
            ActivityCompat.requestPermissions((Activity) context,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    STORAGE_PERMISSION_CODE);
            return;
        }

        // 1. View 전체 캡처
        view.measure(
                View.MeasureSpec.makeMeasureSpec(view.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        );
        // Measuring with the current width fixed and an unspecified height gives the full content
        // height, including parts scrolled out of view. A zero width or measured height makes
        // createBitmap throw IllegalArgumentException, so the view must already be laid out.
        int contentHeight = view.getMeasuredHeight();
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), contentHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);

        // 2. PdfDocument 생성 (API 19+)
        PdfDocument document = new PdfDocument();
        // The page is sized to the bitmap in pixels, so a tall view becomes one tall page rather
        // than several standard-size pages.
        PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(
                bitmap.getWidth(), bitmap.getHeight(), 1
        ).create();

        PdfDocument.Page page = document.startPage(pageInfo);
        Canvas pdfCanvas = page.getCanvas();
        pdfCanvas.drawBitmap(bitmap, 0f, 0f, null);
        document.finishPage(page);

        // Names take the form appName_yyyyMMdd_HHmmss.pdf in the default locale. On older
        // versions, a second save within the same second overwrites the first file.
        String fileName = generateFileName(appName);

        try {
            OutputStream outputStream = null;
            Uri contentUri = null;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Downloads.DISPLAY_NAME, fileName);
                values.put(MediaStore.Downloads.MIME_TYPE, "application/pdf");
                values.put(MediaStore.Downloads.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS);

                // If insert returns null, no stream is opened, and the method ends without a
                // toast, a notification or an error message.
                contentUri = context.getContentResolver().insert(
                        MediaStore.Downloads.EXTERNAL_CONTENT_URI, values
                );

                if (contentUri != null) {
                    outputStream = context.getContentResolver().openOutputStream(contentUri);
                }
            } else {
                File downloadDir =
                        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                File pdfFile = new File(downloadDir, fileName);
                // A file URI is kept here; showNotification converts it to a content URI before
                // handing it to other apps.
                contentUri = Uri.fromFile(pdfFile);
                outputStream = new FileOutputStream(pdfFile);
            }

            // outputStream is null only when the MediaStore insert returned no URI.
            if (outputStream != null) {
                try {
                    document.writeTo(outputStream);
                } finally {
                    // The stream is closed whether or not writeTo throws an IOException.
                    outputStream.close();
                }

                Toast.makeText(context, context.getString(R.string.text_file_name) + ": " + fileName, Toast.LENGTH_SHORT).show();

                // 3. 알림 생성
                showNotification(context, contentUri, fileName);
            }
        } catch (IOException e) {
            Logger.e(LOG_TAG1, LOG_TAG2, e);
            Toast.makeText(context, "Error saving PDF", Toast.LENGTH_SHORT).show();
        }

        // Reached on both the success and IOException paths, after any write has finished, to
        // release the document's pages.
        document.close();
    }

    private static String generateFileName(String appName) {
        String dateTime = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault())
                .format(new Date());
        return appName + "_" + dateTime + ".pdf";
    }

    private static void showNotification(Context context, Uri fileUri, String fileName) {
        Logger.d(LOG_TAG1, LOG_TAG2, "showNotification() - fileName:" + fileName);

        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Oreo 이상에서 필수: NotificationChannel 등록
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(
                    CHANNEL_ID,
                    "Text File Download",
                    NotificationManager.IMPORTANCE_DEFAULT
            );
            channel.setDescription("Notifications for downloaded text files");
            // Creating a channel that already exists does not duplicate it, so this runs on every
            // save.
            notificationManager.createNotificationChannel(channel);
        }

        Uri contentUri = null;
        // Android 7 and later throw FileUriExposedException when a file URI leaves the app in an
        // Intent, so file URIs from older-version saves are converted to a FileProvider URI here.
        // MediaStore URIs already use the content scheme.
        if ("file".equals(fileUri.getScheme())) {
            String path = fileUri.getPath();
            if (path != null) {
                File file = new File(path);

                // content:// URI 생성
                contentUri = FileProvider.getUriForFile(
                        context,
                        "com.evlavan.SmartUninstaller.provider", // AndroidManifest에 등록한 authorities
                        file
                );
                Logger.d(LOG_TAG1, LOG_TAG2, "showNotification() - contentUri 1:" + contentUri);
            } else {
                Logger.e(LOG_TAG1, LOG_TAG2, "showNotification() - fileUri.getPath() is null!");
                return;
            }
        } else {
            // 이미 content:// URI 인 경우 그대로 사용
            contentUri = fileUri;
            Logger.d(LOG_TAG1, LOG_TAG2, "showNotification() - contentUri 2:" + contentUri);
        }

        // contentUri 기반 Intent
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(contentUri, "application/pdf");
        // Lets the PDF viewer read the content URI without holding storage permission itself.
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        // FLAG_IMMUTABLE keeps the receiving app from altering the intent. With request code 0,
        // FLAG_UPDATE_CURRENT updates an existing matching PendingIntent instead of creating
        // another.
        PendingIntent pendingIntent = PendingIntent.getActivity(
                context,
                0,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
        );

        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(context, CHANNEL_ID)
                        .setSmallIcon(android.R.drawable.stat_sys_download_done)
                        .setContentTitle(context.getString(R.string.text_file_saved))
                        .setContentText(context.getString(R.string.text_file_name) + ": " + fileName)
                        .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                        .setAutoCancel(true)
                        .setContentIntent(pendingIntent);

        // A fixed ID of 3 makes each save replace the previous download notification; 1 and 2 are
        // the status-bar shortcut and the plan preview (SmartWhoNotificationManager).
        notificationManager.notify(3, builder.build());
    }

}
