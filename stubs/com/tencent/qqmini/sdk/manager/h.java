// Stand-in for the mini-app host SDK's login state (outside code that can't be had).
package com.tencent.qqmini.sdk.manager;

public final class h {
    private static final h instance = new h();

    private int loginType;
    private String loginAppId;
    private String openId;

    public static h a() {
        return instance;
    }

    /**
     * Set by the host when a user logs in: type 1 WeiXin, 2 or 3 QQ, anything else unknown.
     */
    public synchronized void setLogin(int loginType, String loginAppId, String openId) {
        this.loginType = loginType;
        this.loginAppId = loginAppId;
        this.openId = openId;
    }

    /** The login type. */
    public synchronized int b() {
        return loginType;
    }

    /** The login app id. */
    public synchronized String j() {
        return loginAppId;
    }

    /** The open id. */
    public synchronized String e() {
        return openId;
    }
}
