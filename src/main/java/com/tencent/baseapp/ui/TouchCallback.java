package com.tencent.baseapp.ui;

import android.view.MotionEvent;

/**
 * Asked newest first; the first to consume stops the rest.
 */
public interface TouchCallback {
    /**
     * True consumes the event.
     */
    boolean onTouchEvent(MotionEvent event);
}
