// Stand-in for the mini-app host SDK's abstract ad proxy (outside code that can't be had).
package com.tencent.qqmini.sdk.launcher.core.proxy;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.tencent.qqmini.sdk.launcher.core.d_2;

import org.json.JSONObject;

public abstract class b_2 {
    public static final String KEY_AD_TYPE = "key_ad_type";
    public static final String KEY_REFER = "key_refer";
    public static final String KEY_VIA = "key_via";
    public static final String KEY_ORIENTATION = "key_orientation";

    public abstract boolean adClick(Context context, String adsInfo, String posId);

    public abstract boolean adExposure(Context context, String adsInfo, String posId);

    public abstract a_2 createBannerAdView(Activity context, String appId, String posId, int width,
                                          int height, f listener, Bundle params, d_2 env);

    public abstract e createRewardVideoAdView(Context context, String appId, String posId,
                                              j listener, Bundle params);

    public abstract void destroy(Activity context);

    public abstract void requestAdInfo(Context context, String extraData, String posId,
                                       String appId, int width, int adType, int height,
                                       String reportData, String pkgName, String fromAppId,
                                       String refer, String via, int version, i listener);

    /** A banner ad view. */
    public abstract static class a_2 {
        public abstract void loadAD();

        public abstract View getView();

        public abstract void destroy(Context context);
    }

    /** A reward video ad. */
    public abstract static class e {
        public abstract void loadAD(Context context);

        public abstract void showAD(Context context, String compId);
    }

    /**
     * Banner events: a() received, b() exposed, c() clicked, d() closed, e() left the app,
     * f() overlay opened, g() overlay closed, a(int, String) no ad.
     */
    public interface f {
        void a();

        void b();

        void c();

        void d();

        void e();

        void f();

        void g();

        void a(int errorCode, String errorMsg);
    }

    /**
     * Reward video events: a() loaded, b() cached, c() shown, d() exposed, e() rewarded,
     * f() clicked, g() completed, a(String) closed with the compId given to showAD,
     * a(int, String) error.
     */
    public interface j {
        void a();

        void b();

        void c();

        void d();

        void e();

        void f();

        void g();

        void a(String compId);

        void a(int errorCode, String errorMsg);
    }

    /** The answer to requestAdInfo. */
    public interface i {
        void a(boolean success, JSONObject result);
    }
}
