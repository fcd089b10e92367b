/*
 * Formats log lines and writes them through android.util.Log at debug, error, info, verbose and
 * warning levels. LOG_TAG2 becomes the Android log tag, while formatLog places LOG_TAG1 inside the
 * message together with a level emoji and every argument. Each level has a varargs overload and an
 * Exception overload. The Exception overloads other than d write the exception's text and then one
 * entry per stack frame. All output is gated by the showLogs constant.
 */
package com.evlavan.SmartUninstaller.utils;

import android.util.Log;

/**
 * application 로깅 클래스
 */
public final class Logger {

    /**
     * Constant false, so every method returns without writing anything; callers still build their
     * argument strings before the call.
     */
    private static final boolean showLogs = false;

    // --- Public Function (d) ---

    public static void d(
            final String LOG_TAG1,
            final String LOG_TAG2,
            final Object... objects
    ) {
        if (showLogs) {
            Log.d(LOG_TAG2, formatLog(LOG_TAG1, "▶️", objects));
        }

    }

    /**
     * Unlike the other Exception overloads, this one writes only String.valueOf(e) in a single
     * entry, without the stack trace.
     */
    public static void d(
            String LOG_TAG1,
            String LOG_TAG2,
            Exception e) {
        if (showLogs) {
            Log.d(LOG_TAG2, formatLog(LOG_TAG1, "▶️", e));
        }
    }

    // --- Public Function (e) ---

    public static void e(
            final String LOG_TAG1,
            final String LOG_TAG2,
            final Object... objects
    ) {
        // A call such as e(tag1, tag2, "message", exception) resolves to this varargs overload
        // rather than the Exception one, so only the exception's toString is logged, without its
        // frames.
        if (showLogs) {
            Log.e(LOG_TAG2, formatLog(LOG_TAG1, "🔥",objects));
        }
    }

    public static void e(
            final String LOG_TAG1,
            final String LOG_TAG2,
            final Exception exception
    ) {
        if (showLogs) {
            Log.e(LOG_TAG2, formatLog(LOG_TAG1, "🔥", exception.toString()));
            StackTraceElement[] stackTrace = exception.getStackTrace();
            for (StackTraceElement element : stackTrace) {
                Log.e(LOG_TAG2, formatLog(LOG_TAG1, "🔥", element.toString()));
            }
        }
    }

    // --- Public Function (i) ---

    public static void i(
            final String LOG_TAG1,
            final String LOG_TAG2,
            final Object... objects
    ) {
        if (showLogs) {
            Log.i(LOG_TAG2, formatLog(LOG_TAG1, "✅️",objects));
        }
    }

    public static void i(
            final String LOG_TAG1,
            final String LOG_TAG2,
            final Exception exception
    ) {
        if (showLogs) {
            Log.e(LOG_TAG2, formatLog(LOG_TAG1, "✅", exception.toString()));
            StackTraceElement[] stackTrace = exception.getStackTrace();
            for (StackTraceElement element : stackTrace) {
                Log.e(LOG_TAG2, formatLog(LOG_TAG1, "✅", element.toString()));
            }
        }
    }

    // --- Public Function (v) ---

    public static void v(
            final String LOG_TAG1,
            final String LOG_TAG2,
            final Object... objects
    ) {
        if (showLogs) {
            Log.v(LOG_TAG2, formatLog(LOG_TAG1, "⚠️",objects));
        }
    }

    public static void v(
            final String LOG_TAG1,
            final String LOG_TAG2,
            final Exception exception
    ) {
        if (showLogs) {
            Log.e(LOG_TAG2, formatLog(LOG_TAG1, "⚠", exception.toString()));
            StackTraceElement[] stackTrace = exception.getStackTrace();
            for (StackTraceElement element : stackTrace) {
                Log.e(LOG_TAG2, formatLog(LOG_TAG1, "⚠", element.toString()));
            }
        }
    }

    // --- Public Function (w) ---

    public static void w(
            final String LOG_TAG1,
            final String LOG_TAG2,
            final Object... objects
    ) {
        if (showLogs) {
            Log.w(LOG_TAG2, formatLog(LOG_TAG1, "⚠️",objects));
        }
    }

    public static void w(
            final String LOG_TAG1,
            final String LOG_TAG2,
            final Exception exception

    ) {
        if (showLogs) {
            Log.e(LOG_TAG2, formatLog(LOG_TAG1, "⚠", exception.toString()));
            StackTraceElement[] stackTrace = exception.getStackTrace();
            for (StackTraceElement element : stackTrace) {
                Log.e(LOG_TAG2, formatLog(LOG_TAG1, "⚠", element.toString()));
            }
        }
    }

    /**
     * For ("PdfHelper", "▶️", "a", 1) this yields "▶️ > PdfHelper  >>  a | 1 | ". Each argument
     * goes through String.valueOf, so null prints as null, and an empty array leaves just the
     * prefix.
     */
    private static String formatLog(final String LOG_TAG1, String emoji, final Object... objects) {

        final StringBuilder stringBuilder = new StringBuilder();

        // LOG_TAG
        stringBuilder.append(emoji)
                .append(" > ")
                .append(LOG_TAG1)
                .append("  >>  ");

        for (final Object object : objects) {
            stringBuilder.append(String.valueOf(object)).append(" | ");
        }

        return stringBuilder.toString();
    }
}
