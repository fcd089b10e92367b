/*
 * Storage helpers that format byte counts, find a removable storage directory, measure a volume's
 * total and free space, and copy a file channel in full. getExternalStorageInfo chains them: it
 * takes a directory from getMicroSDCardDirectory2 and measures it with getStorageInfo2, but only
 * while external storage reports as mounted. The static block loads the "access" native library
 * and ignores a failed load, so the class still initializes.
 */
package com.evlavan.SmartUninstaller.utils;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.text.format.Formatter;

import androidx.core.content.ContextCompat;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.channels.FileChannel;

public class FileUtils {

    private static final String LOG_TAG1 = "FileUtils";
    private static final String LOG_TAG2 = "SAM";

    // Load the 'access' native library when the class is loaded.
    static {
        try {
            System.loadLibrary("access");
        } catch (UnsatisfiedLinkError ignored) {
        }
    }

    /**
     * Units follow the context's locale. getFileSize below does the same but returns null if
     * formatting throws.
     */
    public static String formatSize(Context context, long sizeBytes) {
        return Formatter.formatFileSize(context, sizeBytes);
    }

    public String getFileSize(Context context, long size) {

        String formatSize = null;

        try {
            formatSize = Formatter.formatFileSize(context, size);
        } catch (Exception e) {
            Logger.e(LOG_TAG1, LOG_TAG2, e);
        }

        return formatSize;
    }

    // [start] External storage(micro sd card) info.
    public static long[] getExternalStorageInfo(Context context) {

        // Stays null unless the state is mounted or mounted read-only. Otherwise it holds
        // getStorageInfo2's total and available bytes, or null if that measurement fails.
        long[] info = null;
        String state = Environment.getExternalStorageState();
        File externalStorageDir = new File(FileUtils.getMicroSDCardDirectory2(context));

        Logger.d(LOG_TAG1, LOG_TAG2, "getExternalStorageInfo() state : " + state);

        if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state) || Environment.MEDIA_MOUNTED.equals(state)) {

            Logger.d(LOG_TAG1, LOG_TAG2, "getExternalStorageInfo() getExternalStorageDirectory : " + externalStorageDir);
            info = getStorageInfo2(externalStorageDir);
        }

        return info;
    }
    // [end] External storage(micro sd card) info.

    public static String getMicroSDCardDirectory() {

        BufferedReader bufferedReader = null;
        InputStreamReader editReader = null;
        FileInputStream fis = null;

        String sdcardPath = null;

        try {
            fis = new FileInputStream("/proc/mounts");
            editReader = new InputStreamReader(fis);
            bufferedReader = new BufferedReader(editReader);

            String line;

            while ((line = bufferedReader.readLine()) != null) {
                String[] spliter = line.split(" |,");
                // A /proc/mounts line lists the device, mount point, type and options. Splitting
                // on spaces and commas makes field 3 the first option. E.g.
                // "/dev/block/vold/public /mnt/media_rw/card vfat rw,nosuid" yields
                // "/mnt/media_rw/card". The first matching line wins, and null means no match or a
                // failed read.
                if (spliter[0].contains("/dev/block/vold") && spliter[3].equals("rw")) {
                    sdcardPath = spliter[1];
                    break;
                }
            }
            bufferedReader.close();
            editReader.close();
            fis.close();

        } catch (IOException ex) {
            Logger.e(LOG_TAG1, LOG_TAG2, ex);
        } finally {
            try {
                if (bufferedReader != null)
                    bufferedReader.close();
                if (editReader != null)
                    editReader.close();
                if (fis != null)
                    fis.close();
            } catch (IOException ex) {
                Logger.e(LOG_TAG1, LOG_TAG2, ex);
            }
        }
        return sdcardPath;
    }

    // use this
    public static String getMicroSDCardDirectory2(Context c) {

        String realExtSdcardPath = "/storage/extSdCard";

        // getMicroSDCardDirectory runs here only for logging and does not affect the result.
        Logger.d(LOG_TAG1, LOG_TAG2, "getMicroSDCardDirectory2() - getExternalStorageDirectory : " + getMicroSDCardDirectory());

        try {
            File[] paths = ContextCompat.getExternalFilesDirs(c, null);

            // getExternalFilesDirs lists the primary volume first and any secondary ones after it,
            // with null for an unavailable volume. The last path containing "storage" wins, so a
            // removable card overrides the primary. An exception returns an empty string.
            for (File f : paths) {
                Logger.d(LOG_TAG1, LOG_TAG2, "getMicroSDCardDirectory2() 22 : " + f);
                if (f != null && f.toString().toLowerCase().contains("storage")) {
                    realExtSdcardPath = f.toString();
                }
            }

        } catch (Exception e) {
            Logger.e(LOG_TAG1, LOG_TAG2, e);
            realExtSdcardPath = "";
        }

        Logger.d(LOG_TAG1, LOG_TAG2, "getMicroSDCardDirectory2() - realExtSdcardPath : " + realExtSdcardPath);

        return realExtSdcardPath;
    }

    // [start] Code for Android 4.3 and over
    public static long[] getStorageInfo2(File path) {

        long[] info = null;

        if (path != null) {
            try {
                StatFs stat = new StatFs(path.getAbsolutePath());
                long blockSize, totalBlocks, availableBlocks;

                blockSize = stat.getBlockSizeLong();
                totalBlocks = stat.getBlockCountLong();
                availableBlocks = stat.getAvailableBlocksLong();

                info = new long[2];
                // Bytes are block size times block count, e.g. 4096-byte blocks times 1,000,000
                // blocks gives 4,096,000,000. A null path, or one StatFs rejects, yields null.
                info[0] = blockSize * totalBlocks;
                info[1] = blockSize * availableBlocks;

                Logger.d(LOG_TAG1, LOG_TAG2, "getStorageInfo() info[0] : " + info[0]);
                Logger.d(LOG_TAG1, LOG_TAG2, "getStorageInfo() info[1] : " + info[1]);

            } catch (Exception e) {
                Logger.e(LOG_TAG1, LOG_TAG2, e);
                info = null;
            }
        }

        return info;
    }
    // [end] Code for Android 4.3 and over

    /**
     * Copies the whole source into the target. One transferTo call can move fewer bytes than asked
     * (a very large APK), so it is repeated until every byte is written.
     */
    public static void transferAll(FileChannel source, FileChannel target) throws IOException {
        // Copies from offset 0 up to the size read here, whatever the source channel's own
        // position. The target is written at its current position.
        long size = source.size();
        for (long position = 0; position < size; ) {
            long moved = source.transferTo(position, size - position, target);
            // A step that moves nothing would loop forever, e.g. after the source shrank, so it
            // fails the copy instead.
            if (moved <= 0) throw new IOException("Incomplete transfer");
            position += moved;
        }
    }
}
