/*
 * Checks AdProxyDefault as looked up after registering an AdServerChannel, the example's
 * HostAccount and the proxy, with login type 2. It covers requestAdInfo answers and refusals,
 * channel failures passed on, banner and reward video loads through the data generator, and what
 * that generator asks the channel. It also covers click and exposure actions, destroy releasing
 * the generator, and custom ad activity names chosen from the process name. GlobalSetting and the
 * ad trigger's action list are static, so setUp resets them. A FailingChannel registered mid-test
 * makes later channel requests fail with its answer.
 */
package com.tencent.qqmini.ad.proxyImpl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Process;
import android.webkit.WebViewFactory;

import com.tencent.baseapp.example.HostExample.HostAccount;
import com.qq.e.ads.tangram.TangramAdManager;
import com.qq.e.comm.managers.setting.GlobalSetting;
import com.qq.e.comm.pi.ICustomAdDataGenerator;
import com.tencent.qqmini.sdk.annotation.ProxyService;
import com.tencent.qqmini.sdk.launcher.core.proxy.ChannelProxy;
import com.tencent.qqmini.sdk.launcher.core.proxy.b_2;
import com.tencent.qqmini.sdk.launcher.core.proxy.c_2;
import com.tencent.qqmini.sdk.manager.h;

import adserver.AdServerChannel;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AdProxyDefaultTest {
    private final List<String> calls = new ArrayList<>();
    private AdServerChannel server;
    private b_2 proxy;
    private Activity activity;

    /** A channel that fails every request with the answer it was given. */
    @ProxyService(proxy = ChannelProxy.class)
    public static class FailingChannel extends ChannelProxy {
        /**
         * Passed back as the failure result; it may be null, which the tests expect to be handled
         * like an empty object.
         */
        final JSONObject answer;

        FailingChannel(JSONObject answer) {
            this.answer = answer;
        }

        /**
         * Answers every request at once with failure, without touching the ad server.
         */
        public void a(String appId, int adType, String refer, String via, String cgi,
                      HashMap<String, String> params, c_2 callback) {
            callback.onReceiveResult(false, answer);
        }
    }

    /** Records every event of every listener under its name. */
    private class Listener implements b_2.f, b_2.j, b_2.i, ICustomAdDataGenerator.LoadADCallback {
        public void a() { calls.add("a"); }
        public void b() { calls.add("b"); }
        public void c() { calls.add("c"); }
        public void d() { calls.add("d"); }
        public void e() { calls.add("e"); }
        public void f() { calls.add("f"); }
        public void g() { calls.add("g"); }
        public void a(String compId) { calls.add("close " + compId); }
        public void a(int code, String msg) { calls.add("error " + code + " " + msg); }
        public void a(boolean success, JSONObject result) { calls.add(success + " " + result); }
        public void onADLoadSucc(String json) { calls.add("succ " + json); }
        public void onADLoadErr(int code) { calls.add("err " + code); }
    }

    private final Listener listener = new Listener();

    @Before
    public void setUp() {
        // These statics outlive a test. Resetting them lets customAdActivitiesFollowTheProcessName
        // see the proxy set them from null.
        GlobalSetting.setCustomADActivityClassName(null);
        GlobalSetting.setCustomRewardvideoPortraitActivityClassName(null);
        GlobalSetting.setCustomRewardvideoLandscapeActivityClassName(null);
        TangramAdManager.getInstance().getAdActionTrigger().actions.clear();
        // A process name with no ":" suffix.
        setProcessName("com.tencent.baseapp");
        server = new AdServerChannel();
        server.addAd("banner-1", "Banner One");
        com.tencent.qqmini.sdk.core.proxy.b_2.register(server);
        com.tencent.qqmini.sdk.core.proxy.b_2.register(new HostAccount());
        com.tencent.qqmini.sdk.core.proxy.b_2.register(new AdProxyDefault());
        h.a().setLogin(2, "login-app", "open-1");
        proxy = com.tencent.qqmini.sdk.core.proxy.b_2.a(b_2.class);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Lists the current pid under the given name through the shadow ActivityManager, so code
     * reading the running process list sees that name.
     */
    private void setProcessName(String name) {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
        info.pid = Process.myPid();
        info.processName = name;
        ActivityManager manager = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(manager).setProcesses(List.of(info));
    }

    private Bundle params(int adType) {
        Bundle params = new Bundle();
        params.putInt(b_2.KEY_AD_TYPE, adType);
        // The refer reaches the channel as "host_2054", with HostAccount's "host" in front.
        params.putString(b_2.KEY_REFER, "2054");
        params.putString(b_2.KEY_VIA, "via-1");
        return params;
    }

    /**
     * Only the pos id and ad type vary; the app id is always "app-1", the refer "2054" and the via
     * "via-1".
     */
    private void request(String posId, int adType) {
        proxy.requestAdInfo(activity, "", posId, "app-1", 300, adType, 100, "", "pkg", "", "2054",
                "via-1", 1, listener);
    }

    @Test
    public void requestAdInfoAnswersWithTheServersAd() throws Exception {
        request("banner-1", 0);
        assertEquals(1, calls.size());
        assertTrue(calls.get(0).startsWith("true "));
        // substring(5) drops "true " from the recorded line, leaving the answer JSON.
        JSONObject answer = new JSONObject(calls.get(0).substring(5));
        assertEquals(0, answer.getInt("retCode"));
        assertEquals("ok", answer.getString("errMsg"));
        assertEquals("1", answer.getString("fromSDK"));
        // "response" holds the ad as a JSON string, not a nested object, so it is parsed again.
        JSONObject ad = new JSONObject(answer.getString("response"));
        assertEquals("banner-1", ad.getString("pos_id"));
        assertEquals("app-1", ad.getString("app_id"));
        assertEquals(0, ad.getInt("ad_type"));
        JSONObject served = ad.getJSONArray("ads_info").getJSONObject(0);
        assertEquals("get_ad?appid=app-1&adtype=13", served.getString("cgi"));
        JSONObject sent = served.getJSONObject("request");
        // The login values come from setLogin and the uin from HostAccount, giving "QQ login-app
        // open-1 10001" for login type 2.
        assertEquals("QQ login-app open-1 10001", sent.getString("login_type") + " "
                + sent.getString("login_appid") + " " + sent.getString("login_openid") + " " + sent.getString("uin"));

        // Login type 1 must send a different login_type, checked on the second recorded answer.
        h.a().setLogin(1, "login-app", "open-1");
        request("banner-1", 0);
        assertTrue(calls.get(1).contains("WeiXin"));
    }

    @Test
    public void requestAdInfoRefusesUnmappedTypesAndPassesOnServerFailures() throws Exception {
        // Type 1 is refused before the channel is asked, so requestCount stays 0.
        request("banner-1", 1);
        assertEquals(0, server.requestCount);
        assertEquals("false {\"retCode\":-1,\"errMsg\":\"ad not support, adType : 1\"}", calls.get(0));

        // Type 2 reaches the server, and its NO_AD code and message for an unknown pos id are
        // passed through unchanged.
        request("unknown", 2);
        assertEquals("false {\"retCode\":" + AdServerChannel.NO_AD
                + ",\"errMsg\":\"no ad for pos id unknown\"}", calls.get(1));

        // A failure with an empty answer becomes retCode -1 and an empty errMsg; a null answer
        // must give the identical line.
        com.tencent.qqmini.sdk.core.proxy.b_2.register(new FailingChannel(new JSONObject()));
        request("banner-1", 0);
        assertEquals("false {\"retCode\":-1,\"errMsg\":\"\"}", calls.get(2));
        com.tencent.qqmini.sdk.core.proxy.b_2.register(new FailingChannel(null));
        request("banner-1", 0);
        assertEquals(calls.get(2), calls.get(3));
    }

    @Test
    public void bannerLoadsThroughTheDataGeneratorAndReportsItsEvents() {
        b_2.a_2 banner = proxy.createBannerAdView(activity, "app-1", "banner-1", 300, 100,
                listener, params(0), null);
        // Loading fires a() and the click fires c(), so calls holds "a" then "c".
        banner.loadAD();
        banner.getView().performClick();
        assertEquals(List.of("a", "c"), calls);

        // No ad is stored for "banner-2", so load reports the server's NO_AD code and message
        // through a(int, String).
        b_2.a_2 empty = proxy.createBannerAdView(activity, "app-1", "banner-2", 300, 100,
                listener, params(0), null);
        empty.loadAD();
        assertEquals("error " + AdServerChannel.NO_AD + " no ad for banner-2", calls.get(2));
        // destroy drops the banner's view, so getView() returns null.
        banner.destroy(activity);
        assertNull(banner.getView());
    }

    @Test
    public void rewardVideoLoadsAndPlaysThroughToCloseWithTheShownCompId() {
        server.addAd("reward-1", "Reward One");
        b_2.e video = proxy.createRewardVideoAdView(activity, "app-1", "reward-1", listener, params(2));
        video.loadAD(activity);
        video.showAD(activity, "comp-7");
        // The letters run a through e, skip f and end with g, then the close carries the comp id
        // passed to showAD.
        assertEquals(List.of("a", "b", "c", "d", "e", "g", "close comp-7"), calls);
    }

    @Test
    public void dataGeneratorAsksTheChannelForThePosIdsApp() throws Exception {
        // Creating a banner installs the data generator and ties pos id "banner-1" to this call's
        // app id, refer and via.
        proxy.createBannerAdView(activity, "app-1", "banner-1", 300, 100, listener, params(0), null);
        ICustomAdDataGenerator generator = GlobalSetting.getiCustomAdDataGenerator();
        Map<String, String> request = new HashMap<>();
        request.put("posid", "banner-1");
        generator.loadAD("cgi", request, listener);
        // The first result starts with "succ ", so substring(5) leaves the request the channel
        // received.
        JSONObject ad = new JSONObject(calls.get(0).substring(5));
        assertEquals("app-1", ad.getString("app_id"));
        assertEquals("host_2054", ad.getString("refer"));
        assertEquals("via-1", ad.getString("via"));
        // A pos id not created through this proxy gives "err -1", the first error below.
        request.put("posid", "not-created-here");
        generator.loadAD("cgi", request, listener);
        request.put("posid", "banner-1");

        // A failure answer carrying resultCode 7 is reported as "err 7". Failure answers without
        // resultCode, and a missing posid, are expected to report -1.
        com.tencent.qqmini.sdk.core.proxy.b_2.register(new FailingChannel(new JSONObject().put("resultCode", 7)));
        generator.loadAD("cgi", request, listener);
        com.tencent.qqmini.sdk.core.proxy.b_2.register(new FailingChannel(new JSONObject()));
        generator.loadAD("cgi", request, listener);
        com.tencent.qqmini.sdk.core.proxy.b_2.register(new FailingChannel(null));
        generator.loadAD("cgi", request, listener);
        generator.loadAD("cgi", new HashMap<>(), listener);
        assertEquals(List.of("err -1", "err 7", "err -1", "err -1"), calls.subList(1, calls.size()));
    }

    @Test
    public void adClickAndExposureReachTheAdTrigger() {
        String adsInfo = "{\"data\":{\"data\":{\"ads_info\":\"ad-9\",\"pos_id\":\"banner-3\"}}}";
        // The pos id inside data.data ("banner-3") takes the place of the argument, giving "click
        // banner-3 ad-9".
        assertTrue(proxy.adClick(activity, adsInfo, "banner-1"));
        // Without data.data the argument pos id is used and no ad id follows.
        assertTrue(proxy.adClick(activity, "{}", "banner-1"));
        assertTrue(proxy.adExposure(activity, "ad-9", "banner-1"));
        // Empty ads info, a null activity or an empty exposure id each return false and add no
        // action.
        assertFalse(proxy.adClick(activity, "", "banner-1"));
        assertFalse(proxy.adClick(null, adsInfo, "banner-1"));
        assertFalse(proxy.adExposure(activity, "", "banner-1"));
        assertEquals(List.of("click banner-3 ad-9", "click banner-1 ", "exposure banner-1 ad-9"),
                TangramAdManager.getInstance().getAdActionTrigger().actions);
    }

    @Test
    public void destroyReleasesTheDataGeneratorUntilTheNextCreate() {
        b_2.a_2 banner = proxy.createBannerAdView(activity, "app-1", "banner-1", 300, 100,
                listener, params(0), null);
        // destroy clears GlobalSetting's generator, so the existing banner's load fails with
        // TangramAdManager.NO_GENERATOR.
        proxy.destroy(activity);
        assertNull(GlobalSetting.getiCustomAdDataGenerator());
        banner.loadAD();
        assertEquals("error " + TangramAdManager.NO_GENERATOR + " no ad for banner-1", calls.get(0));

        // A new createBannerAdView installs a generator again, and the old banner then loads and
        // fires a().
        proxy.createBannerAdView(activity, "app-1", "banner-1", 300, 100, listener, params(0), null);
        banner.loadAD();
        assertEquals("a", calls.get(1));
    }

    @Test
    public void customAdActivitiesFollowTheProcessName() {
        // The ":mini1" suffix makes the proxy set the WebView data directory suffix to the full
        // process name.
        setProcessName("com.tencent.baseapp:mini1");
        proxy.createBannerAdView(activity, "app-1", "banner-1", 300, 100, listener, params(0), null);
        assertEquals("com.tencent.baseapp:mini1", ReflectionHelpers.callStaticMethod(WebViewFactory.class, "getDataDirectorySuffix"));
        // Renaming the process to ":mini2" before adClick leaves the AD activity name that ends in
        // "1", matching the ":mini1" name seen first.
        setProcessName("com.tencent.baseapp:mini2");
        proxy.adClick(activity, "{}", "banner-1");
        assertEquals("com.tencent.qqmini.ad.SDKCustomADActivity1", GlobalSetting.getCustomADActivityClassName());

        // A fresh proxy is registered and looked up, so the earlier process name does not carry
        // over.
        com.tencent.qqmini.sdk.core.proxy.b_2.register(new AdProxyDefault());
        proxy = com.tencent.qqmini.sdk.core.proxy.b_2.a(b_2.class);
        GlobalSetting.setCustomADActivityClassName(null);
        // With a plain ":mini" suffix the AD activity name stays null, while both reward video
        // activity names are set.
        setProcessName("com.tencent.baseapp:mini");
        proxy.createRewardVideoAdView(activity, "app-1", "reward-1", listener, params(2));
        assertNull(GlobalSetting.getCustomADActivityClassName());
        assertEquals("com.tencent.qqmini.ad.SDKCustomADActivity",
                GlobalSetting.getCustomRewardvideoPortraitActivityClassName());
        assertEquals("com.tencent.qqmini.ad.RewardvideoLandscapeADActivity",
                GlobalSetting.getCustomRewardvideoLandscapeActivityClassName());
    }
}
