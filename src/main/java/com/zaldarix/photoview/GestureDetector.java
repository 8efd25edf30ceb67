/*
 * Contract for a touch detector that takes MotionEvents, reports whether it is scaling, and holds
 * a gesture listener.
 */
package com.zaldarix.photoview;

import android.view.MotionEvent;

public interface GestureDetector {

    boolean onTouchEvent(MotionEvent ev);

    boolean isScaling();

    void setOnGestureListener(OnGestureListener listener);
}
