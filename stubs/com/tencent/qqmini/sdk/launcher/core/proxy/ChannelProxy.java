// Stand-in for the mini-app host SDK's channel to the ad server (outside code that can't be had);
// the host app implements it, here adserver.AdServerChannel.
package com.tencent.qqmini.sdk.launcher.core.proxy;

import java.util.HashMap;

public abstract class ChannelProxy {
    /**
     * Sends an ad request; the answer comes through the callback.
     */
    public abstract void a(String appId, int adType, String refer, String via, String cgi,
                           HashMap<String, String> params, c_2 callback);
}
