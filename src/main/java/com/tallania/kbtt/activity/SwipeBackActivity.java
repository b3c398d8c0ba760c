/*
 * Feeds every touch on the screen to a GestureDetector before normal dispatch, and calls
 * onBackPressed on a fling that starts near the left edge and moves mostly right.
 */
package com.tallania.kbtt.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * A screen that a swipe to the right, started at its left edge, leaves like the back key.
 */
public class SwipeBackActivity extends AppCompatActivity {

    private GestureDetector gestureDetector;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gestureDetector = new GestureDetector(this, new SwipeBackListener());
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The detector's answer is ignored and every event still goes on to the views, so the
        // swipe never blocks normal touches.
        gestureDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    private class SwipeBackListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            float density = getResources().getDisplayMetrics().density;
            // Thresholds are in dp: at density 2 the fling must start under 80 px from the left,
            // travel over 200 px right, and be faster horizontally than vertically.
            if (e1 != null && e1.getX() < 40 * density && e2.getX() - e1.getX() > 100 * density
                    && Math.abs(velocityX) > Math.abs(velocityY)) {
                onBackPressed();
                return true;
            }
            return false;
        }
    }
}
