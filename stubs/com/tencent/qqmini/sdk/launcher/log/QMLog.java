// Stand-in for the mini-app host SDK's logger (outside code that can't be had).
package com.tencent.qqmini.sdk.launcher.log;

import android.util.Log;

public final class QMLog {
    private QMLog() {
    }

    public static void b(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void b(String tag, String msg, Throwable throwable) {
        Log.i(tag, msg, throwable);
    }
}
