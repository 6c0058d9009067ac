// Stand-in for the mini-app host SDK's account proxy (outside code that can't be had); the host
// app implements it.
package com.tencent.qqmini.sdk.launcher.core.proxy;

public abstract class g {
    /** The refer prefix. */
    public abstract String l();

    /** The uin. */
    public abstract String d();

    /** The AMS app id. */
    public abstract String r();
}
