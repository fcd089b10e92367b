/*
 * Turns a touch that goes down and up within the system touch slop into a click on the touched
 * view, followed by an optional callback. ACTION_DOWN records the start point and returns false,
 * so the view's own handling continues. ACTION_UP compares the offsets on each axis; within the
 * slop it performs the click and consumes the event, and otherwise returns false.
 */
package com.evlavan.SmartUninstaller.fragments;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

class CardClickTouchListener implements View.OnTouchListener {

    private final View cardView;
    private final Runnable onClick;
    /**
     * System touch slop in pixels for this context.
     */
    private final float CLICK_DISTANCE;

    private float downX, downY;

    public CardClickTouchListener(View cardView, Runnable onClick, Context context) {
        this.cardView = cardView;
        this.onClick = onClick;
        this.CLICK_DISTANCE = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                // Not consumed, so the view still sees the gesture.
                return false;

            case MotionEvent.ACTION_UP:
                float upX = event.getX();
                float upY = event.getY();
                // Each axis must stay strictly under the slop. With a slop of 16, moving 10 px on
                // x and 20 px on y is not a click.
                if (Math.abs(upX - downX) < CLICK_DISTANCE && Math.abs(upY - downY) < CLICK_DISTANCE) {
                    // Clears the pressed state and any pending long press before clicking, so a
                    // long press cannot fire afterwards.
                    v.setPressed(false);
                    v.cancelLongPress();
                    v.performClick();
                    if (onClick != null) {
                        onClick.run();
                    }
                    // Consuming the up event keeps the view's own handling from clicking a second
                    // time.
                    return true;
                }
                break;
        }
        return false;
    }
}
