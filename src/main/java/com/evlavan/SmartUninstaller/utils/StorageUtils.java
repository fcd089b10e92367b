/*
 * Reports storage capacity through StatFs for several volumes: the download cache partition, the
 * data partition, the system root partition and the first mounted secondary external volume. Each
 * size method returns a two-element array of total bytes followed by available bytes, computed by
 * multiplying block counts by the block size. It returns null when the volume is missing or
 * querying it fails. getSDCardPath scans volumes the same way as getExternalStorageInfo but
 * returns the directory itself.
 */
package com.evlavan.SmartUninstaller.utils;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import androidx.core.content.ContextCompat;

import java.io.File;

public class StorageUtils {
    private static final String LOG_TAG1 = "StorageUtils";
    private static final String LOG_TAG2 = "SAM";

    /**
     * Measures the download cache partition; a StatFs failure is logged and gives null, the same
     * result as an absent directory.
     */
    public static long[] getCacheStorageInfo(Context context) {
        try {
            File file = Environment.getDownloadCacheDirectory();
            if (file != null) {
                try {
                    StatFs stat = new StatFs(file.getAbsolutePath());
                    long blockSize = stat.getBlockSizeLong();
                    long blockCount = stat.getBlockCountLong();
                    // Available blocks are those usable by ordinary apps, which can be fewer than
                    // the free blocks the filesystem counts.
                    long availableBlocks = stat.getAvailableBlocksLong();

                    // With 4096-byte blocks, 1000000 in total and 250000 available, this gives
                    // {4096000000, 1024000000}.
                    long[] info = {blockCount * blockSize, availableBlocks * blockSize};
                    Logger.d(LOG_TAG1, LOG_TAG2, "getInternalStorageInfo() info[0] : " + info[0]);
                    Logger.d(LOG_TAG1, LOG_TAG2, "getInternalStorageInfo() info[1] : " + info[1]);

                    return info;
                } catch (Exception e) {
                    Logger.e(LOG_TAG1, LOG_TAG2, e);
                    return null;
                }
            }
        } catch (Exception e) {
            Logger.e(LOG_TAG1, LOG_TAG2, e);
        }
        return null;
    }

    public static long[] getExternalStorageInfo(Context context) {
        // Filled and returned only for the first mounted volume; when none qualifies the method
        // returns null rather than zeros.
        long[] info = new long[2];
        File[] results = ContextCompat.getExternalFilesDirs(context, null);
        String state;

        int length = results.length;
        // Index 0 of getExternalFilesDirs is the primary shared storage, so the scan starts at 1
        // and considers only secondary volumes such as removable cards; entries are null when a
        // volume is unavailable.
        for (int i = 1; i < length; i++) {
            File file = results[i];
            if (file != null) {
                state = Environment.getExternalStorageState(file);

                // Only fully mounted volumes are measured; read-only, removed and other states are
                // skipped.
                if (Environment.MEDIA_MOUNTED.equals(state)) {
                    try {
                        StatFs stat = new StatFs(file.getAbsolutePath());
                        long blockSize = stat.getBlockSizeLong();
                        long blockCount = stat.getBlockCountLong();
                        long availableBlocks = stat.getAvailableBlocksLong();

                        info[0] = blockCount * blockSize;
                        info[1] = availableBlocks * blockSize;
                        return info;
                    } catch (Exception e) {
                        // A failing volume is logged, and the loop moves on to the next one
                        // instead of returning.
                        Logger.e(LOG_TAG1, LOG_TAG2, e);
                    }
                }
            }
        }
        return null;
    }

    /**
     * Measures the partition behind the data directory, where installed apps and their data live.
     */
    public static long[] getInternalStorageInfo(Context context) {
        try {
            File file = Environment.getDataDirectory();
            if (file != null) {
                try {
                    StatFs stat = new StatFs(file.getAbsolutePath());
                    long blockSize = stat.getBlockSizeLong();
                    long blockCount = stat.getBlockCountLong();
                    long availableBlocks = stat.getAvailableBlocksLong();

                    long[] info = {blockCount * blockSize, availableBlocks * blockSize};
                    Logger.d(LOG_TAG1, LOG_TAG2, "getInternalStorageInfo() info[0] : " + info[0]);
                    Logger.d(LOG_TAG1, LOG_TAG2, "getInternalStorageInfo() info[1] : " + info[1]);

                    return info;
                } catch (Exception e) {
                    Logger.e(LOG_TAG1, LOG_TAG2, e);
                    return null;
                }
            }
        } catch (Exception e) {
            Logger.e(LOG_TAG1, LOG_TAG2, e);
        }
        return null;
    }

    /**
     * Returns this app's files directory on the first mounted secondary volume, not the volume
     * root, or null when none is mounted or an error occurs.
     */
    public static File getSDCardPath(Context context) {
        try {
            File[] results = ContextCompat.getExternalFilesDirs(context, null);
            String state;
            int length = results.length;
            for (int i = 1; i < length; i++) {
                File file = results[i];
                if (file != null) {
                    state = Environment.getExternalStorageState(file);

                    if (Environment.MEDIA_MOUNTED.equals(state)) {
                        return file;
                    }
                }
            }
        } catch (Exception e) {
            Logger.e(LOG_TAG1, LOG_TAG2, e);
        }
        return null;
    }

    /**
     * Measures the partition mounted at the system root directory.
     */
    public static long[] getSystemStorageInfo(Context context) {
        try {
            File file = Environment.getRootDirectory();
            if (file != null) {
                try {
                    StatFs stat = new StatFs(file.getAbsolutePath());
                    long blockSize = stat.getBlockSizeLong();
                    long blockCount = stat.getBlockCountLong();
                    long availableBlocks = stat.getAvailableBlocksLong();

                    long[] info = {blockCount * blockSize, availableBlocks * blockSize};

                    Logger.d(LOG_TAG1, LOG_TAG2, "getInternalStorageInfo() info[0] : " + info[0]);
                    Logger.d(LOG_TAG1, LOG_TAG2, "getInternalStorageInfo() info[1] : " + info[1]);

                    return info;
                } catch (Exception e) {
                    Logger.e(LOG_TAG1, LOG_TAG2, e);
                    return null;
                }
            }
        } catch (Exception e) {
            Logger.e(LOG_TAG1, LOG_TAG2, e);
        }
        return null;
    }
}
