/*
 * Shows a progress indicator only when work outlasts a delay, by posting the show callback to the
 * main looper after delayMillis. cancel removes every pending callback on the handler and blocks
 * all later shows, so one helper serves one wait. dismiss posts the hide callback only if the show
 * callback completed without throwing.
 */
package com.evlavan.SmartUninstaller.utils;

import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;

public class DelayedProgressHelper {

    private final Handler handler;
    private final Runnable showRunnable;
    private final Runnable dismissRunnable;
    private final long delayMillis;
    /**
     * Volatile so that values written by the posted callbacks on the main thread are seen by
     * callers on other threads.
     */
    private volatile boolean isCancelled = false;
    private volatile boolean isShowing = false;

    private WeakReference<Runnable> showRunnableRef;
    private WeakReference<Runnable> dismissRunnableRef;

    public DelayedProgressHelper(Runnable showRunnable, Runnable dismissRunnable, long delayMillis) {
        this.handler = new Handler(Looper.getMainLooper());
        this.showRunnable = showRunnable;
        this.dismissRunnable = dismissRunnable;
        this.delayMillis = delayMillis;

        // Store weak references
        this.showRunnableRef = new WeakReference<>(showRunnable);
        this.dismissRunnableRef = new WeakReference<>(dismissRunnable);
    }

    public void cancel() {
        isCancelled = true;
        handler.removeCallbacksAndMessages(null);
    }

    public void dismiss() {
        cancel();
        if (isShowing && dismissRunnable != null) {
            try {
                handler.post(() -> {
                    if (dismissRunnable != null) {
                        dismissRunnable.run();
                    }
                });
                // Cleared once the hide is posted, before it runs, so isShowing is already false
                // when dismiss returns.
                isShowing = false;
            } catch (Exception e) {
                Logger.e("DelayedProgressHelper", "Error dismissing progress", e);
            }
        }
    }

    public boolean isCancelled() {
        return isCancelled;
    }

    public boolean isShowing() {
        return isShowing;
    }

    public void showDelayed() {
        if (isCancelled) {
            return;
        }
        handler.postDelayed(() -> {
            // Rechecked when the delay ends. A cancel that arrives too late to remove the post
            // still blocks the show, and a second showDelayed cannot show twice.
            if (!isCancelled && !isShowing && showRunnable != null) {
                try {
                    showRunnable.run();
                    isShowing = true;
                } catch (Exception e) {
                    Logger.e("DelayedProgressHelper", "Error showing progress", e);
                }
            }
        }, delayMillis);
    }
}
