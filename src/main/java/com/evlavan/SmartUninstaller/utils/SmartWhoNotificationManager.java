/*
 * Builds and posts two ongoing, low-importance notifications: a fixed quick-link entry that opens
 * MainActivity, and a preview whose custom layout shows up to eight app icons chosen from usage
 * statistics. On Android 8.0 and later createChannel should run first, because both notifications
 * name the channels it creates. The preview path reads a planner kind from default shared
 * preferences and asks getPlannerPackageNameList for ranked package names from the usage database.
 * It then turns each app's icon into a bitmap and attaches a launch PendingIntent to each icon
 * slot. All methods are static, and failures are logged rather than thrown.
 */
package com.evlavan.SmartUninstaller.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceManager;

import com.evlavan.SmartUninstaller.MainActivity;
import com.evlavan.SmartUninstaller.R;
import com.evlavan.SmartUninstaller.db.DbManager;

import java.util.ArrayList;
import java.util.Calendar;

public class SmartWhoNotificationManager {
    private static final String LOG_TAG1 = "SmartWhoNotificationManager";
    private static final String LOG_TAG2 = "SAM";
    /**
     * Used both as the channel group ID and as its user-visible name.
     */
    private static final String MESSAGE_GROUP = "SAM_SERVICES";
    private static final String CHANNEL_ID_QUICK_LINK = "strChannelMsgSAMID01";
    private static final String CHANNEL_ID_SAM_PREVIEW = "strChannelMsgSAMID02";

    /**
     * Notification IDs: posting again with the same ID replaces the shown notification, and cancel
     * removes it.
     */
    private static final int SHORTCUT_NOTIFICATION_01 = 1;
    private static final int SHORTCUT_NOTIFICATION_02 = 2;
    /**
     * Reassigned on every call to getPlannerPackageNameList, so it only ever holds the time of the
     * most recent query.
     */
    private static Calendar calendar;

    private SmartWhoNotificationManager() { // empty
    }

    public static void createChannel(Context context) {
        // Channels exist only from API 26 on, and earlier versions post without them, so there is
        // nothing to create.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }

        try {
            NotificationManager notificationManager = getManager(context);

            NoOpInitializer.initialize();
            // The group must exist before the channels that reference it by ID are created.
            NotificationChannelGroup notificationChannelGroup = ChannelGroupFactory.createChannelGroup(MESSAGE_GROUP, MESSAGE_GROUP);
            notificationManager.createNotificationChannelGroup(notificationChannelGroup);

            NoOpInitializer.initialize();
            // If a channel with this ID already exists, the system only updates its name and
            // description; the light colour, lockscreen visibility and badge settings take effect
            // only when it is first created.
            NotificationChannel msgChannel = new NotificationChannel(CHANNEL_ID_QUICK_LINK, context.getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW);
            msgChannel.setDescription(context.getString(R.string.text_notif_msg));
            msgChannel.setGroup(MESSAGE_GROUP);
            msgChannel.setLightColor(Color.GREEN);
            msgChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            msgChannel.setShowBadge(false);
            notificationManager.createNotificationChannel(msgChannel);

            NoOpInitializer.initialize();
            NotificationChannel accidentChannel = new NotificationChannel(CHANNEL_ID_SAM_PREVIEW, context.getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW);
            accidentChannel.setDescription("ACC");
            accidentChannel.setGroup(MESSAGE_GROUP);
            accidentChannel.setLightColor(Color.GREEN);
            accidentChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            accidentChannel.setShowBadge(false);
            notificationManager.createNotificationChannel(accidentChannel);
        } catch (Exception e) {
            Logger.e(LOG_TAG1, LOG_TAG2, e);
        }
    }

    @NonNull
    private static Bitmap getBitmapFromDrawable(@NonNull Drawable drawable) {
        // Drawables without an intrinsic size report -1, so 96 px is used for that side instead;
        // for example, a colour drawable yields a 96x96 bitmap, while a 48x64 icon keeps 48x64.
        final Bitmap bmp = Bitmap.createBitmap((drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : 96), (drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : 96), Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(bmp);
        // Bounds must be set before draw; otherwise the drawable paints into its default empty
        // rectangle and the bitmap stays transparent.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bmp;
    }

    private static PendingIntent getMainPendingIntent(Context context) {
        Intent mainLaunchIntent = new Intent(context, MainActivity.class);
        // CLEAR_TASK together with NEW_TASK starts MainActivity in a fresh task, discarding any
        // activities already stacked in it.
        mainLaunchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        // The current time truncated to int serves as the request code, so consecutive calls tend
        // to create separate PendingIntents. From API 31 a mutability flag is mandatory, so
        // FLAG_MUTABLE replaces FLAG_UPDATE_CURRENT there.
        return PendingIntent.getActivity(context, (int) System.currentTimeMillis(), mainLaunchIntent, Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE : PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private static NotificationManager getManager(Context context) {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Wraps PendingIntent.getActivity with the same version-dependent flag as
     * getMainPendingIntent; callers pass distinct request codes so that intents for different icon
     * slots do not collapse into one.
     */
    private static PendingIntent getPendingActivity(Context context, Intent intent, int requestCode) {
        return PendingIntent.getActivity(context, requestCode, intent, Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE : PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public static String[] getPlannerPackageNameList(Context context, String sortOption) {
        try {
            DbManager dbManager = DbManager.getInstance(context);
            ArrayList<String> pkgList = new ArrayList<>(10);

            // Derives a four-hour window centred on now: adding -2 and then +4 hours leaves the
            // calendar two hours ahead. At 13:30 the bounds are 11 and 15; at 01:00 they wrap to
            // 23 and 3. The weekday is read before any shift.
            calendar = Calendar.getInstance();
            int nowDayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
            calendar.add(Calendar.HOUR, -2);
            int fetchMinHour = calendar.get(Calendar.HOUR_OF_DAY);
            calendar.add(Calendar.HOUR, 4);
            int fetchMaxHour = calendar.get(Calendar.HOUR_OF_DAY);

            // Turns the planner kind and the day and hour bounds into the SQL condition that
            // decides which usage rows count.
            String whereClausePlan = ApplicationUtils.getWhereClausePlan(sortOption, nowDayOfWeek, fetchMinHour, fetchMaxHour);

            // Excludes this app itself, ranks packages by total launches, then by total duration,
            // then alphabetically by name, and keeps at most the top 10.
            String rawQuery = "SELECT PACKAGE_NAME FROM tb_app_usage_fact WHERE " + whereClausePlan + " AND PACKAGE_NAME!='com.evlavan.SmartUninstaller' " + " GROUP BY PACKAGE_NAME ORDER BY SUM(EXE_COUNT) DESC, SUM(DURATION) DESC, PACKAGE_NAME ASC " + " LIMIT 10";
            Cursor cursor = dbManager.fetchRawQuery(LOG_TAG1, rawQuery, null);

            try {
                while (cursor.moveToNext()) {
                    String pkg = cursor.getString(0);
                    pkgList.add(pkg);
                }
            } finally {
                // Closed in finally so the cursor is released even if reading a row throws.
                cursor.close();
            }

            return pkgList.toArray(new String[0]);
        } catch (Exception e) {
            Logger.e(LOG_TAG1, LOG_TAG2, e);
            // Any failure, including a database error, yields an empty array rather than null, so
            // callers can iterate without a null check.
            return new String[0];
        }
    }

    public static void sendNotificationForNotiLink(Context context, int action) {
        try {
            // Ongoing and not auto-cancelled, so the user cannot swipe it away; onlyAlertOnce
            // stops reposts under the same ID from sounding or vibrating again.
            NotificationCompat.Builder quickLinkBuilder = new NotificationCompat.Builder(context, CHANNEL_ID_QUICK_LINK).setContentTitle(context.getString(R.string.app_name)).setContentText(context.getString(R.string.text_notif_msg)).setDefaults(Notification.DEFAULT_LIGHTS).setSmallIcon(R.drawable.icon_rounded_sam_128).setOngoing(true).setAutoCancel(false).setWhen(0).setOnlyAlertOnce(true).setContentIntent(getMainPendingIntent(context));

            NotificationManager manager = getManager(context);
            // Action 0 removes the notification; any other value, positive or negative, posts or
            // refreshes it.
            if (action == 0) {
                manager.cancel(SHORTCUT_NOTIFICATION_01);
            } else {
                manager.notify(SHORTCUT_NOTIFICATION_01, quickLinkBuilder.build());
            }
        } catch (Exception e) {
            Logger.e(LOG_TAG1, LOG_TAG2, e);
        }
    }

    public static void sendNotificationForSAMPreview(Context context, boolean doSend) {
        try {
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
            // Stored as a string preference; "0" is used when it is unset and is passed straight
            // to the planner query.
            String plannerKind = sharedPreferences.getString("PREFERENCE_PLAN_NOTIFICATION_KIND", "0");

            String[] appPackageNames = getPlannerPackageNameList(context, plannerKind);

            RemoteViews notificationLayoutSmall = new RemoteViews(context.getPackageName(), R.layout.app_planner_notification_layout);
            // Clears all eight icon slots first, so a slot left unfilled below shows nothing and
            // does nothing when tapped; slot views are looked up by the names image1 to image8.
            for (int i = 1; i <= 8; i++) {
                int imageId = context.getResources().getIdentifier("image" + i, "id", context.getPackageName());
                notificationLayoutSmall.setImageViewBitmap(imageId, null);
                notificationLayoutSmall.setOnClickPendingIntent(imageId, null);
            }

            // i counts filled slots, not packages examined: it picks the next slot, serves as
            // request code 0 to 7, and stops the loop at 8.
            int i = 0;
            PackageManager packageManager = context.getPackageManager();
            for (String pkg : appPackageNames) {
                if (i >= 8) {
                    break;
                }

                Drawable appDrawable;
                try {
                    // A package that is no longer installed throws NameNotFoundException; that
                    // case and a null ApplicationInfo both fall back to the loading placeholder
                    // icon.
                    ApplicationInfo applicationInfo = packageManager.getPackageInfo(pkg, 0).applicationInfo;
                    if (applicationInfo != null) {
                        appDrawable = applicationInfo.loadIcon(packageManager);
                    } else {
                        appDrawable = ContextCompat.getDrawable(context, R.drawable.ic_app_loading);
                    }
                } catch (Exception e) {
                    appDrawable = ContextCompat.getDrawable(context, R.drawable.ic_app_loading);
                }
                Bitmap bm = null;
                if (appDrawable != null) {
                    bm = getBitmapFromDrawable(appDrawable);
                }
                String className = ApplicationUtils.getClassName(context, pkg);
                // A package is skipped without using a slot when no bitmap exists or no launch
                // class name is found; for example, if the second of three packages is skipped,
                // the third goes into image2.
                if ((bm != null) && !className.isEmpty()) {
                    Intent appIntent = new Intent();
                    appIntent.setClassName(pkg, className);
                    // NEW_TASK is needed because the activity is started from outside any existing
                    // task.
                    appIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    PendingIntent pidPlanner = getPendingActivity(context, appIntent, i);

                    int imageId = context.getResources().getIdentifier("image" + (i + 1), "id", context.getPackageName());
                    notificationLayoutSmall.setImageViewBitmap(imageId, bm);
                    notificationLayoutSmall.setOnClickPendingIntent(imageId, pidPlanner);

                    i++;
                }
            }

            // The custom RemoteViews replaces the standard content area, and tapping outside an
            // icon opens MainActivity.
            NotificationCompat.Builder preiewNoiBuilder = new NotificationCompat.Builder(context, CHANNEL_ID_SAM_PREVIEW).setContentTitle(context.getString(R.string.app_name)).setContentText(context.getString(R.string.app_name)).setSmallIcon(R.drawable.icon_rounded_sam_128).setOngoing(true).setAutoCancel(false).setWhen(0).setOnlyAlertOnce(true).setContent(notificationLayoutSmall).setContentIntent(getMainPendingIntent(context));

            // The layout and the database query are built even when doSend is false, though only a
            // cancel follows.
            NotificationManager manager = getManager(context);
            if (doSend) {
                manager.notify(SHORTCUT_NOTIFICATION_02, preiewNoiBuilder.build());
            } else {
                manager.cancel(SHORTCUT_NOTIFICATION_02);
            }
        } catch (Exception e) {
            Logger.e(LOG_TAG1, LOG_TAG2, e);
        }
    }

}
