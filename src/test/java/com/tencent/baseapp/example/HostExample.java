/*
 * Runs BaseHostActivity under Robolectric, then acts as the ad proxy's host, printing each result.
 * The first half shows fragments, pops one with back, writes the navigate bar, and lets a
 * registered key callback and a navigate callback consume events. The second half registers an
 * AdServerChannel holding two ads, the HostAccount and AdProxyDefault, and sets the login. It then
 * requests ad info, loads and clicks a banner, plays a reward video, reports a click and an
 * exposure, and destroys the proxy. All the ad steps share the activity and the one proxy looked
 * up after registration.
 */
package com.tencent.baseapp.example;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qq.e.ads.tangram.TangramAdManager;
import com.qq.e.comm.managers.setting.GlobalSetting;
import com.tencent.baseapp.ui.BaseHostActivity;
import com.tencent.qqmini.ad.proxyImpl.AdProxyDefault;
import com.tencent.qqmini.sdk.annotation.ProxyService;
import com.tencent.qqmini.sdk.core.proxy.b_2;
import com.tencent.qqmini.sdk.launcher.core.proxy.g;
import com.tencent.qqmini.sdk.manager.h;

import adserver.AdServerChannel;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: runs BaseHostActivity as Android would (here Robolectric, from the manifest), then
 * plays the mini-app host for AdProxyDefault, printing what each step gives back. Run it with
 * mvn -q test -Dtest=HostExample
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {

    /** The caller's fragment: greets the name it is given. */
    public static class GreetingFragment extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
            TextView view = new TextView(getContext());
            // This needs arguments. BaseHostActivityTest shows that an empty Bundle reaches the
            // fragment as null arguments, and getString would then throw here.
            view.setText("Hello, " + getArguments().getString("name"));
            return view;
        }
    }

    /** The host app's account: its refer prefix, uin and AMS app id. */
    @ProxyService(proxy = g.class)
    public static class HostAccount extends g {
        /**
         * AdProxyDefaultTest reuses this class and expects "host" in front of the refer in the
         * channel request, as in "host_2054" for refer "2054".
         */
        public String l() {
            return "host";
        }

        /**
         * AdProxyDefaultTest expects this value as the "uin" field of the request the channel
         * receives.
         */
        public String d() {
            return "10001";
        }

        public String r() {
            return "";
        }
    }

    /** Prints each event of a banner, reward video or ad request under its meaning. */
    static class Events implements com.tencent.qqmini.sdk.launcher.core.proxy.b_2.f,
            com.tencent.qqmini.sdk.launcher.core.proxy.b_2.j,
            com.tencent.qqmini.sdk.launcher.core.proxy.b_2.i {
        private final String source;
        /**
         * Gives a label to each letter event: a() prints names[0] and so on through g(), which
         * prints names[6]. A listener given fewer names throws on any event past its last name.
         * The request listener gets no names, because AdProxyDefaultTest shows requests report
         * only through a(boolean, JSONObject).
         */
        private final String[] names;

        Events(String source, String... names) {
            this.source = source;
            this.names = names;
        }

        private void print(String event) {
            System.out.println(source + ": " + event);
        }

        public void a() { print(names[0]); }
        public void b() { print(names[1]); }
        public void c() { print(names[2]); }
        public void d() { print(names[3]); }
        public void e() { print(names[4]); }
        public void f() { print(names[5]); }
        public void g() { print(names[6]); }
        public void a(String compId) { print("closed " + compId); }
        public void a(int code, String msg) { print("error " + code + " " + msg); }
        /**
         * Receives the result of requestAdInfo: the success flag and the answer JSON.
         */
        public void a(boolean success, JSONObject result) { print(success + " " + result); }
    }

    private static Bundle bundle(String key, String value) {
        Bundle bundle = new Bundle();
        bundle.putString(key, value);
        return bundle;
    }

    /**
     * The cast holds because GreetingFragment's view is a TextView, and started fragments sit in
     * android.R.id.content.
     */
    private static String shown(BaseHostActivity activity) {
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
        return ((TextView) fragment.getView()).getText().toString();
    }

    @Test
    public void run() {
        // setup() takes the activity through create, start and resume, so fragments can be shown
        // right away.
        BaseHostActivity activity = Robolectric.buildActivity(BaseHostActivity.class).setup().get();
        activity.startFragment(GreetingFragment.class, bundle("name", "first"));
        System.out.println("fragment shows: " + shown(activity));
        // A back stack entry needs a fragment already on screen (BaseHostActivityTest), and the
        // first call provides one. The printed count shows whether this call stacked an entry,
        // which onBackPressed below would pop.
        activity.startFragment(GreetingFragment.class, bundle("name", "second"), true);
        System.out.println("fragment shows: " + shown(activity) + ", back stack "
                + activity.getSupportFragmentManager().getBackStackEntryCount());
        activity.onBackPressed();
        System.out.println("after back, fragment shows: " + shown(activity));

        // Both values land on the support action bar, which the next print reads back.
        activity.getNavigateBar().setTitle("Example");
        activity.getNavigateBar().setSubtitle("BaseHostActivity");
        System.out.println("action bar: " + activity.getSupportActionBar().getTitle() + " / "
                + activity.getSupportActionBar().getSubtitle());
        // Callbacks are asked newest first and a true return stops dispatch. Both the down and the
        // up event are consumed here, so the activity's own handling of the volume key does not
        // run.
        activity.registerForKeyEvent(new KeyEvent.Callback() {
            public boolean onKeyDown(int keyCode, KeyEvent event) {
                System.out.println("key callback: down, key code " + keyCode);
                return true;
            }

            public boolean onKeyLongPress(int keyCode, KeyEvent event) {
                return false;
            }

            public boolean onKeyUp(int keyCode, KeyEvent event) {
                System.out.println("key callback: up, key code " + keyCode);
                return true;
            }

            public boolean onKeyMultiple(int keyCode, int count, KeyEvent event) {
                return false;
            }
        });
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_UP));
        // Returning true consumes the up event, so the activity is not finished and the line after
        // the call prints false. Without a consuming callback, onSupportNavigateUp finishes the
        // activity.
        activity.registerForNavigateEvent(() -> {
            System.out.println("navigate callback: up consumed");
            return true;
        });
        activity.onSupportNavigateUp();
        System.out.println("activity finishing: " + activity.isFinishing());

        // The mini-app host's part: its proxies, the ad server behind its channel, the login.
        AdServerChannel server = new AdServerChannel();
        // Ads are keyed by pos id. A request for a pos id with no ad fails with
        // AdServerChannel.NO_AD.
        server.addAd("banner-1", "Spring sale");
        server.addAd("reward-1", "Bonus level");
        b_2.register(server);
        b_2.register(new HostAccount());
        // AdProxyDefaultTest shows that login types 2 and 1 send different login_type values in
        // the channel request.
        h.a().setLogin(2, "login-app", "open-1");
        // Registered after the channel and the account; the lookup below returns this proxy under
        // the interface class.
        b_2.register(new AdProxyDefault());
        com.tencent.qqmini.sdk.launcher.core.proxy.b_2 ads =
                b_2.a(com.tencent.qqmini.sdk.launcher.core.proxy.b_2.class);

        Events request = new Events("requestAdInfo");
        // Ad type 0 gets the server's ad as a true result. Type 1 is refused with retCode -1 and
        // "ad not support, adType : 1" before the server is asked.
        ads.requestAdInfo(activity, "", "banner-1", "app-1", 300, 0, 100, "", "pkg", "", "2054", "via", 1, request);
        ads.requestAdInfo(activity, "", "banner-1", "app-1", 300, 1, 100, "", "pkg", "", "2054", "via", 1, request);

        Bundle params = new Bundle();
        // The same params serve the banner and the reward video below. AdProxyDefaultTest shows
        // refer "2054" reaching the channel as "host_2054".
        params.putInt(com.tencent.qqmini.sdk.launcher.core.proxy.b_2.KEY_AD_TYPE, 0);
        params.putString(com.tencent.qqmini.sdk.launcher.core.proxy.b_2.KEY_REFER, "2054");
        com.tencent.qqmini.sdk.launcher.core.proxy.b_2.a_2 banner = ads.createBannerAdView(activity,
                "app-1", "banner-1", 300, 100, new Events("banner", "received", "exposed", "clicked",
                        "closed", "left app", "overlay opened", "overlay closed"), params, null);
        // Loading goes through the data generator that createBannerAdView installs and fires a(),
        // printing "banner: received". The click then fires c(), printing "banner: clicked".
        banner.loadAD();
        banner.getView().performClick();

        com.tencent.qqmini.sdk.launcher.core.proxy.b_2.e video = ads.createRewardVideoAdView(activity,
                "app-1", "reward-1", new Events("reward video", "loaded", "cached", "shown", "exposed",
                        "rewarded", "clicked", "completed"), params);
        // Load and show fire a(), b(), c(), d(), e() and g(), then a("comp-1"). That prints
        // loaded, cached, shown, exposed, rewarded, completed and "closed comp-1"; names[5] is
        // never printed.
        video.loadAD(activity);
        video.showAD(activity, "comp-1");

        // The pos id and ads_info inside data.data stand in the recorded action, giving "click
        // banner-1 ad-9". The exposure adds "exposure banner-1 ad-9", and both calls print true.
        String adsInfo = "{\"data\":{\"data\":{\"ads_info\":\"ad-9\",\"pos_id\":\"banner-1\"}}}";
        System.out.println("adClick: " + ads.adClick(activity, adsInfo, "banner-1")
                + ", adExposure: " + ads.adExposure(activity, "ad-9", "banner-1"));
        System.out.println("ad trigger got: " + TangramAdManager.getInstance().getAdActionTrigger().actions);
        // destroy removes the data generator from GlobalSetting, so the last line prints null. A
        // later createBannerAdView installs a generator again.
        ads.destroy(activity);
        System.out.println("after destroy, data generator: " + GlobalSetting.getiCustomAdDataGenerator());
    }
}
