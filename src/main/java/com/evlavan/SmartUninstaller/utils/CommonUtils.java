/*
 * Static helpers used across the app, most of which catch any exception, log it through Logger and
 * fall back to a default such as false, zeros, the input string or null. They build borderless
 * progress dialogs, check the usage-stats app-op, and pull a package name from an APK by scanning
 * the raw bytes of its manifest entry. They also format dates, durations and counts, look up list
 * font sizes, fetch the public IP and RAM figures, and start activities with fallbacks. No state
 * is kept between calls.
 */
package com.evlavan.SmartUninstaller.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Process;
import android.util.AndroidRuntimeException;
import android.widget.Toast;

import androidx.preference.PreferenceManager;

import com.evlavan.SmartUninstaller.R;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class CommonUtils {

    private static final String LOG_TAG1 = "CommonUtils";
    private static final String LOG_TAG2 = "SAM";

    /**
     * Prefixes for isIncludeCase, separated by '^'. A path starting with any of the four counts as
     * a match, e.g. anything under /system/.
     */
    public static final String nonMovableStr = "/system/^/data/app/com.google.android.^/data/app/com.android.^/data/app/com.sec.";

    /**
     * Returns a cancelable CustomProgressDialog. If the window is null, requireNonNull throws and
     * the error is only logged, so the dialog is still returned without this background.
     */
    public static Dialog CustomProgressDialog(Context context) {
        final CustomProgressDialog customProgressDialog = new CustomProgressDialog(context);
        customProgressDialog.setCancelable(true);

        try {
            Objects.requireNonNull(customProgressDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        } catch (Exception e) {
            Logger.e(LOG_TAG1, LOG_TAG2, e);
        }

        return customProgressDialog;
    }

    /**
     * Reads the GET_USAGE_STATS app-op for this app's uid. MODE_DEFAULT means no mode was set, so
     * the answer falls back to whether PACKAGE_USAGE_STATS is granted. Any other mode counts only
     * if it is MODE_ALLOWED, and an exception leaves false.
     */
    public static boolean checkPermissionUsageStats(Context context) {

        boolean isGranted = false;

        try {
            AppOpsManager appOpsManager = (AppOpsManager) context.getApplicationContext().getSystemService(Context.APP_OPS_SERVICE);

            int i = appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(),
                    context.getApplicationContext().getPackageName());

            if (i == AppOpsManager.MODE_DEFAULT) {
                isGranted = (context.getApplicationContext().checkCallingOrSelfPermission(Manifest.permission.PACKAGE_USAGE_STATS)
                        == PackageManager.PERMISSION_GRANTED);

            } else {
                isGranted = (i == AppOpsManager.MODE_ALLOWED);
            }
        } catch (Exception e) {
            Logger.e(LOG_TAG1, LOG_TAG2, e);
        }

        Logger.d(LOG_TAG1, LOG_TAG2, "UsageStatsManager checkPermission() - granted : " + isGranted);

        return isGranted;
    }

    /**
     * Same as the factory above, but builds this package's ProgressDialog.
     */
    public static Dialog createTransparentProgressDialog(Context context) {
        final ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(true);

        try {
            Objects.requireNonNull(progressDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        } catch (Exception e) {
            Logger.e(LOG_TAG1, LOG_TAG2, e);
        }

        return progressDialog;
    }

    // Extracts the package name that follows "manifest" in the decoded manifest text
    private static String findPackageName(String str) {

        int start, end, temp;

        // The +8 skips the word "manifest" itself. The search window ends where "application"
        // first appears, and without that word null is returned.
        start = str.indexOf("manifest") + 8;
        end = str.indexOf("application");

        if (end == -1) {
            return null;
        }

        temp = start;
        boolean is_val_start = false;
        boolean is_val_end;

        // Moves start past bytes outside '.'..'z' (a range that takes in digits, letters, '/' and
        // ':'), then ends at the first out-of-range byte after that. E.g. "manifest", two zero
        // bytes, "com.a.b", zero gives "com.a.b". If no byte in range comes before "application",
        // start reaches end and an empty string is returned.
        while (temp < end) {
            final char checkChar = str.charAt(temp);

            is_val_end = true;

            if ('.' <= checkChar && checkChar <= 'z') {
                is_val_start = true;
                is_val_end = false;
            }

            if (!is_val_start) {
                start++;
            }

            if (is_val_start && is_val_end) {
                end = temp;
                break;
            }
            temp++;
        }

        return str.substring(start, end);
    }

    /**
     * Reads AndroidManifest.xml from the APK and pulls out a package name by a text scan of its
     * raw bytes. Returns null when the entry is missing or no name is found. The streams are
     * closed on every path.
     */
    public static String findPackageNameFromAPK(String path) throws IOException {

        Logger.d(LOG_TAG1, LOG_TAG2, "findPackageNameFromAPK() - path:" + path);

        // Both streams are opened before the try, so a missing file throws straight out. Closing
        // zis in finally also closes filein.
        FileInputStream filein = new FileInputStream(path);
        ZipInputStream zis = new ZipInputStream(filein);
        try {

        ZipEntry ze;

        // Walks the entries until the manifest, compared case-insensitively. Reaching the end of
        // the archive returns null.
        do {
            ze = zis.getNextEntry();
            if (ze == null) {
                return null;
            }
            String _name = ze.getName();
        } while (!ze.getName().equalsIgnoreCase("AndroidManifest.xml"));

        BufferedInputStream bis = new BufferedInputStream(zis);

        int c;
        // Alternates between the two buffers for every byte read
        int toggle = -1;
        int bcount = 0;
        int acount = 0;
        byte[] b = new byte[4096], a = new byte[4096];

        while ((c = bis.read()) != -1) {
            // ~(-1) is 0 and ~0 is -1, so bytes at even offsets go to b and odd ones to a. With
            // two-byte characters whose high byte is zero, the readable bytes all land in one
            // buffer, where a plain text search works.
            toggle = ~toggle;
            if (toggle == 0) {
                b[bcount++] = (byte) c;
            } else {
                a[acount++] = (byte) c;
            }
            // At most 8191 bytes are read. A shorter entry leaves the tails of both buffers as
            // zero bytes.
            if (bcount == 4096 || acount == 4096) {
                break;
            }
        }

        // a is searched only when b contains no "application". new String decodes with the
        // platform default charset.
        String bStrPkg = findPackageName(new String(b));

        if (bStrPkg != null) {
            return bStrPkg;
        }

        return findPackageName(new String(a));
        } finally {
            zis.close();
        }
    }

    /**
     * The pattern is chosen by UI language: "ko" gets year-month-day with the full weekday, "en"
     * weekday, month, day, year, and any other language day.month.year. The formatter uses the
     * default locale and time zone, so names and the AM/PM marker follow them.
     */
    @SuppressLint("SimpleDateFormat")
    public static String getDate(Context context, final long dateTimeLong) {

        Calendar calendar = Calendar.getInstance(Locale.ENGLISH);
        calendar.setTimeInMillis(dateTimeLong);

        Date date;
        final String languageCode = CommonUtils.getLanguageCode(context);

        if (languageCode.equals("ko")) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd (EEEE) a h:mm");
            date = new Date(dateTimeLong);
            return simpleDateFormat.format(date);
        } else if (languageCode.equals("en")) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("E MMM dd yyyy a h:mm");
            date = new Date(dateTimeLong);
            return simpleDateFormat.format(date);
        } else {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("E dd.MM.yyyy a h:mm");
            date = new Date(dateTimeLong);
            return simpleDateFormat.format(date);
        }

    }

    /**
     * Pads 0 to 9 with a leading zero, e.g. 7 gives "07". Larger values stay as they are, so 125
     * gives "125".
     */
    private static String twoDigitString(int number) {
        if (number == 0) {
            return "00";
        }

        if (number / 10 == 0) {
            return "0" + number;
        }

        return String.valueOf(number);
    }

    static public String getDurationString(int seconds) {

        // Example: 3725 seconds is 1 hour, (3725 % 3600) / 60 = 2 minutes and 5 seconds, printed
        // as "01h 02m 05s". Hours are not capped.
        int hours = seconds / 3600;
        int minutes = (seconds % 3600) / 60;
        seconds = seconds % 60;

        return twoDigitString(hours) + "h " + twoDigitString(minutes) + "m " + twoDigitString(seconds) + "s";
    }

    static public String getDurationStringV02(int seconds) {

        int hours = seconds / 3600;
        int minutes = (seconds % 3600) / 60;
        seconds = seconds % 60;

        return twoDigitString(hours) + "h" + twoDigitString(minutes) + "m" + twoDigitString(seconds) + "s";
    }

    static public Float[] getFontSize(Context context, String value) {

        // Index 0 is the main list size and index 1 the secondary size, both in pixels as
        // getDimension returns them. The 14 and 10 survive only if the lookup throws, e.g. a null
        // value, and any other unmatched value gets the "15" sizes.
        Float[] size = new Float[2];
        size[0] = (float) 14;
        size[1] = (float) 10;

        try {
            switch (value) {
                case "13":
                    size[0] = context.getResources().getDimension(R.dimen.list_font_size_01);
                    size[1] = context.getResources().getDimension(R.dimen.list_font_size2_01);
                    break;
                case "14":
                    size[0] = context.getResources().getDimension(R.dimen.list_font_size_02);
                    size[1] = context.getResources().getDimension(R.dimen.list_font_size2_02);
                    break;
                case "15":
                    size[0] = context.getResources().getDimension(R.dimen.list_font_size_03);
                    size[1] = context.getResources().getDimension(R.dimen.list_font_size2_03);
                    break;
                case "16":
                    size[0] = context.getResources().getDimension(R.dimen.list_font_size_04);
                    size[1] = context.getResources().getDimension(R.dimen.list_font_size2_04);
                    break;
                case "17":
                    size[0] = context.getResources().getDimension(R.dimen.list_font_size_05);
                    size[1] = context.getResources().getDimension(R.dimen.list_font_size2_05);
                    break;
                default:
                    size[0] = context.getResources().getDimension(R.dimen.list_font_size_03);
                    size[1] = context.getResources().getDimension(R.dimen.list_font_size2_03);
                    break;
            }
        } catch (Exception e) {
            Logger.e(LOG_TAG1, LOG_TAG2, e);
        }

        return size;
    }

    /**
     * The first configured locale's language, lowercased. getDate compares it with "ko" and "en".
     */
    public static String getLanguageCode(Context context) {
        return context.getResources().getConfiguration().getLocales().get(0).getLanguage().toLowerCase(Locale.US);
    }

    /**
     * Fetches the public IP as the first line of the api.ipify.org response. Network I/O, so it
     * must not run on the main thread. The reader is closed even if readLine throws.
     */
    public static String getPublicIp(boolean https) throws IOException {

        URLConnection connection;
        URL url;

        if (https)
            url = new URL("https://api.ipify.org/");
        else
            url = new URL("http://api.ipify.org/");

        connection = url.openConnection();

        final BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
        final String ip;
        try {
            // Only the first line is read, and an empty body gives null. The no-argument overload
            // below passes false, so it uses plain HTTP.
            ip = in.readLine();
        } finally {
            in.close();
        }

        return ip;
    }

    public static String getPublicIp() throws IOException {
        return getPublicIp(false);
    }

    public static long[] getRamInfo(Context context) {

        // The slots are total, available and used bytes. Used is total minus available, e.g. 8000
        // MB total with 3000 MB available gives 5000 MB. A null service leaves all three at zero.
        long[] info = new long[3];

        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

            if (am != null) {
                ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
                am.getMemoryInfo(mi);

                info[0] = mi.totalMem;   // Total System Memory
                info[1] = mi.availMem;   // Available System Memory
                info[2] = info[0] - info[1];

                Logger.d(LOG_TAG1, LOG_TAG2, "getRamInfo() - ramInfo[0]:" + info[0]);
                Logger.d(LOG_TAG1, LOG_TAG2, "getRamInfo() - ramInfo[1]:" + info[1]);
                Logger.d(LOG_TAG1, LOG_TAG2, "getRamInfo() - ramInfo[2]:" + info[2]);
            }

        } catch (Exception e) {
            Logger.e(LOG_TAG1, LOG_TAG2, e);

            info[0] = (long) 0;
            info[1] = (long) 0;
            info[2] = (long) 0;
        }
        return info;
    }

    /**
     * Only the exact string "1" is singular, so "0" gives "0 times". A null count throws.
     */
    public static String getSessionString(String count) {

        if (count.equals("1")) {
            return count + " time";
        } else {
            return count + " times";
        }

    }

    /**
     * The '^' needs escaping because split takes a regex. An empty plain, or an empty piece as in
     * "a^^b", matches every original, since startsWith("") is true.
     */
    public static boolean isIncludeCase(String original, String plain) {

        final String[] mList = (plain).split("\\^");

        for (String aMList : mList) {
            if (original.startsWith(aMList))
            {
                return true;
            }
        }

        return false;
    }

    public static void showToastMsg(Context context, String msg) {
        // Show the toast only if enabled in the preferences
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // The preference defaults to true when unset.
        boolean bln_rlt = sharedPreferences.getBoolean("PREFERENCE_TOAST", true);

        Logger.d(LOG_TAG1, LOG_TAG2, "showToastMsg() - preferenceToast : " + bln_rlt);

        if (bln_rlt) {
            android.widget.Toast.makeText(context, msg, android.widget.Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Only intents[0] is ever started. An empty array throws from this log line, outside the try.
     */
    public static void startActivitySafety(Context context, Intent... intents) {

        Logger.d(LOG_TAG1, LOG_TAG2, "CommonUtils > startActivitySafety() - intents[0]:" + intents[0]);

        try {
            context.startActivity(intents[0]);
        } catch (AndroidRuntimeException e) {

            Logger.e(LOG_TAG1, LOG_TAG2, e);

            try {
                // Starting an activity from a non-activity context without FLAG_ACTIVITY_NEW_TASK
                // throws AndroidRuntimeException, so the start is retried with that flag. addFlags
                // changes the caller's intent in place.
                context.startActivity(intents[0].addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            } catch (Exception sub_e) {
                Logger.e(LOG_TAG1, LOG_TAG2, e);
                Toast.makeText(context, "Not found Activity!", Toast.LENGTH_SHORT).show();
            }

        } catch (Exception e) {

            Logger.e(LOG_TAG1, LOG_TAG2, e);
            Toast.makeText(context, "Not found Activity!", Toast.LENGTH_SHORT).show();

        }

    }

    /**
     * Tries the intents in order and stops at the first that starts, returning true. Each tried
     * intent gets FLAG_ACTIVITY_NEW_TASK in place. The toast shows only when all of them fail, and
     * an empty array returns false silently.
     */
    public static boolean startActivitySafetyForManyIntent(Context context, Intent... intents) {

        Logger.d(LOG_TAG1, LOG_TAG2, "CommonUtils > startActivitySafety2()");
        boolean flag = false;

        int count = 0;
        for (Intent intent : intents) {
            try {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                flag = true;
                break;
            } catch (Exception schoolExc) {
                if (++count == intents.length) {
                    Logger.e(LOG_TAG1, LOG_TAG2, schoolExc);
                    Toast.makeText(context, "Not found Activity!", Toast.LENGTH_SHORT).show();
                }
            }
        }

        return flag;
    }

    /**
     * Same ordered fallback, without the flag, the toast or a result. Only the final failure is
     * logged.
     */
    public static void startActivitySafetyForStatement(Context context, Intent... intents) {

        Logger.d(LOG_TAG1, LOG_TAG2, "CommonUtils > startActivitySafetyForStatement()");

        int count = 0;
        for (Intent intent : intents) {
            try {
                context.startActivity(intent);
                break;
            } catch (Exception e) {
                if (++count == intents.length) {
                    Logger.e(LOG_TAG1, LOG_TAG2, e);
                }
            }
        }

    }

    /**
     * Lowercases everything, then uppercases the first character, e.g. "hELLO wORLD" gives "Hello
     * world", both in the default locale. An empty string makes substring throw, so it comes back
     * unchanged, and null returns null.
     */
    public static String stringFirstUpper(String string) {

        String upperString = string;

        try {
            upperString = string.toLowerCase().substring(0, 1);
            upperString = upperString.toUpperCase() + string.toLowerCase().substring(1);
        } catch (Exception e) {
            Logger.e(LOG_TAG1, LOG_TAG2, e);
        }

        return upperString;
    }
}
