/*
 * Turns a horizontal leftward fling into a call to onSwipeLeft, which does nothing here and is
 * meant to be overridden. The view passes each touch event to a GestureDetector, which reports the
 * fling.
 */
package com.dortanex.livevideocall.MainModual;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Touch listener that calls onSwipeLeft() for a leftward fling that is more horizontal than
 * vertical.
 */
public class SwipeDetectHelper implements View.OnTouchListener {
    private static final int SWIPE_DISTANCE = 100;
    private static final int SWIPE_VELOCITY = 100;

    private final GestureDetector gestureDetector;

    public SwipeDetectHelper(Context context) {
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true from onDown keeps the detector receiving the rest of the gesture,
                // and without it onFling is never reached.
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                float dx = e2.getX() - e1.getX();
                // For example, dx -150 with dy 40 and velocityX -800 counts as a swipe. dx -80
                // falls short of 100, and dx -150 with dy 200 is mostly vertical, so neither
                // counts.
                if (dx < -SWIPE_DISTANCE && Math.abs(dx) > Math.abs(e2.getY() - e1.getY())
                        && Math.abs(velocityX) > SWIPE_VELOCITY) {
                    onSwipeLeft();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

    public void onSwipeLeft() {
    }
}
