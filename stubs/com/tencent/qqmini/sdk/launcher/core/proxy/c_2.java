// Stand-in for the mini-app host SDK's channel callback (outside code that can't be had).
package com.tencent.qqmini.sdk.launcher.core.proxy;

import org.json.JSONObject;

public interface c_2 {
    void onReceiveResult(boolean success, JSONObject result);
}
