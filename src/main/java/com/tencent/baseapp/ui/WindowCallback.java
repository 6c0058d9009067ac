/*
 * Told of window focus changes; every registered callback is told.
 */
package com.tencent.baseapp.ui;

public interface WindowCallback {
    void onWindowFocusChanged(boolean hasFocus);
}
