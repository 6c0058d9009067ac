/*
 * Connects the mini app ad proxy contract to the Tangram ad SDK. It creates banner and reward
 * video views, reports clicks and exposures, and fetches raw ad data. Ad loads made inside the SDK
 * go to a custom data generator installed in GlobalSetting, which sends them through ChannelProxy.
 * The generator finds the app id, ad type, refer and via in maps that the create methods fill, so
 * a position must be created here before the SDK loads it. The custom activity class names and the
 * WebView data directory are chosen from the current process name's suffix.
 */
package com.tencent.qqmini.ad.proxyImpl;

import NS_MINI_AD.MiniAppAd;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.ads.cfg.MultiProcessFlag;
import com.qq.e.ads.rewardvideo.TangramRewardVideoAD;
import com.qq.e.ads.rewardvideo.TangramRewardVideoADListener;
import com.qq.e.ads.tangram.TangramAdManager;
import com.qq.e.comm.constants.LoadAdParams;
import com.qq.e.comm.constants.LoginType;
import com.qq.e.comm.managers.setting.GlobalSetting;
import com.qq.e.comm.pi.ICustomAdDataGenerator;
import com.qq.e.comm.util.AdError;
import com.tencent.qqmini.sdk.annotation.ProxyService;
import com.tencent.qqmini.sdk.launcher.core.d_2;
import com.tencent.qqmini.sdk.launcher.core.proxy.ChannelProxy;
import com.tencent.qqmini.sdk.launcher.core.proxy.b_2;
import com.tencent.qqmini.sdk.launcher.core.proxy.c_2;
import com.tencent.qqmini.sdk.launcher.core.proxy.g;
import com.tencent.qqmini.sdk.launcher.log.QMLog;
import com.tencent.qqmini.sdk.manager.h;
import com.tencent.qqmini.sdk.utils.ProcessUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance holds every map below, so all positions created through it share them; the
 * constructor turns on multi-process mode before any other setup.
 */
@ProxyService(proxy = b_2.class)
public class AdProxyDefault extends b_2 {

    private static final String TAG = "AdProxyDefault";

    /**
     * Built once in the constructor, installed into GlobalSetting by each create call, and
     * released by destroy.
     */
    private ICustomAdDataGenerator mCustomAdDataGenerator;
    /**
     * SDK ad type codes; of these only GDT_ADTYPE_UNIFIED_BANNER is placed in mAdTypeMapping.
     */
    private final int GDT_ADTYPE_BANNER = 1;
    private final int GDT_ADTYPE_INTERSTITIAL = 2;
    private final int GDT_ADTYPE_REWARDVIDEOAD = 11;
    private final int GDT_ADTYPE_UNIFIED_BANNER = 13;
    /**
     * Filled by both create methods; a later create with the same posId replaces the earlier app
     * id.
     */
    private HashMap<String, String> mPosId2AppId = new HashMap<>();
    /**
     * Holds the KEY_AD_TYPE value from the create params; a position with no entry makes the
     * generator fail its load with -1.
     */
    private HashMap<String, Integer> mPosId2AdType = new HashMap<>();
    /**
     * Keyed by app id rather than position, so all positions of one app use the refer or via from
     * the most recent create call that supplied it.
     */
    private HashMap<String, String> mAppId2Refer = new HashMap<>();
    private HashMap<String, String> mAppId2Via = new HashMap<>();
    /**
     * Becomes non-empty once initCustomAdActivity picks a class; later calls then return early, so
     * the banner activity stays fixed for this instance.
     */
    private String mCurrentAdBannerActivityName = "";
    /**
     * When non-empty, getCurrentProcessName returns this instead of asking ProcessUtil.
     */
    private String mCurrentProcessName = "";
    /**
     * Volatile and also checked inside the synchronized initWebviewEvn; set to true even when
     * setting the suffix threw, so the setup runs at most once.
     */
    private volatile boolean mInitWebView = false;
    /**
     * Keys are mini app ad types and values are SDK ad types; requestAdInfo rejects any type that
     * has no entry here.
     */
    private HashMap<Integer, Integer> mAdTypeMapping = new HashMap<>();
    /**
     * When non-empty, this replaces the caller's app id in the banner and reward video views.
     */
    private String mAmsAppId = "";


    /**
     * initAdTypeMapping also calls init, so mAmsAppId is read once, at construction.
     */
    public AdProxyDefault() {
        MultiProcessFlag.setMultiProcess(true);
        // The SDK calls loadAD with its request CGI and params; every path that completes returns
        // true, and the result reaches the SDK only through the callback.
        this.mCustomAdDataGenerator = new ICustomAdDataGenerator() {
            @Override
            public boolean loadAD(String cgi, Map<String, String> params, final LoadADCallback callback) {
                if (params != null && params.size() > 0) {
                    // An unknown posid yields a null app id and a null ad type, which takes the -1
                    // branch.
                    String posId = params.get("posid");
                    String appId = mPosId2AppId.get(posId);
                    Integer adType = mPosId2AdType.get(posId);
                    // A position created without an ad type, or not through this proxy, fails the
                    // load with -1.
                    if (adType == null) {
                        if (callback != null) {
                            callback.onADLoadErr(-1);
                        }
                        return true;
                    }
                    // The result of l() on the g proxy is joined to the stored refer with an
                    // underscore, e.g. "A" and "1001" give "A_1001"; with no stored refer the
                    // suffix is the text "null".
                    String refer = com.tencent.qqmini.sdk.core.proxy.b_2.a(g.class).l() + "_" + mAppId2Refer.get(appId);
                    String via = mAppId2Via.get(appId);
                    QMLog.b(TAG, "posId = " + posId + ", appid = " + appId + ", adType = " + adType);
                    // With no ChannelProxy registered, no request is sent and the callback is not
                    // called.
                    ChannelProxy channelProxy = com.tencent.qqmini.sdk.core.proxy.b_2.a(ChannelProxy.class);
                    if (channelProxy != null) {
                        HashMap<String, String> requestMap = new HashMap<>();
                        // The SDK params are copied into a new HashMap before they go to the
                        // channel.
                        requestMap.putAll(params);
                        channelProxy.a(appId, adType, refer, via, cgi, requestMap, new c_2() {
                            @Override
                            public void onReceiveResult(boolean success, JSONObject jsonObject) {
                                if (success) {
                                    try {
                                        // A successful result carries the response object under
                                        // "response"; the JSON text in its strAdRspJson is handed
                                        // to the SDK as the ad data.
                                        MiniAppAd.StGetAdForSdkRsp response = (MiniAppAd.StGetAdForSdkRsp) jsonObject.get("response");
                                        if (callback != null) {
                                            callback.onADLoadSucc(response.strAdRspJson.a());
                                        }
                                        QMLog.b(TAG, "rsp:  " + response.strAdRspJson.a());
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    // A failure that carries no JSON is reported as -1.
                                    if (jsonObject == null) {
                                        jsonObject = new JSONObject();
                                    }
                                    try {
                                        // Stays -1 unless the failure JSON has resultCode, e.g.
                                        // {"resultCode":5} gives onADLoadErr(5).
                                        int errorCode = -1;
                                        String errMsg = "";
                                        if (jsonObject.has("resultCode")) {
                                            errorCode = jsonObject.getInt("resultCode");
                                        }
                                        if (jsonObject.has("errMsg")) {
                                            errMsg = jsonObject.getString("errMsg");
                                        }
                                        if (callback != null) {
                                            callback.onADLoadErr(errorCode);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        });
                    }
                }
                return true;
            }
        };
        initAdTypeMapping();
    }

    /**
     * Used by requestAdInfo. The login type comes from h.a().b(): 2 or 3 give LoginType.QQ, 1
     * gives LoginType.WeiXin, and any other value keeps LoginType.Unknow.
     */
    private LoadAdParams getAdParams() {
        LoadAdParams loadAdParams = new LoadAdParams();
        LoginType loginType = LoginType.Unknow;
        switch (h.a().b()) {
            case 2:
            case 3:
                loginType = LoginType.QQ;
                break;
            case 1:
                loginType = LoginType.WeiXin;
                break;
            default:
                break;
        }
        loadAdParams.setLoginType(loginType);
        loadAdParams.setLoginAppId(h.a().j());
        loadAdParams.setLoginOpenid(h.a().e());
        // The uin is set only when a g proxy is registered; without one it is left unset.
        g accountProxy = com.tencent.qqmini.sdk.core.proxy.b_2.a(g.class);

        if (accountProxy != null) {
            loadAdParams.setUin(accountProxy.d());
        }
        return loadAdParams;
    }

    /**
     * A null context gives ""; otherwise the cached name is used when set, else ProcessUtil is
     * asked.
     */
    private String getCurrentProcessName(Context context) {
        if (context == null) {
            return "";
        }
        if (!TextUtils.isEmpty(mCurrentProcessName)) {
            return mCurrentProcessName;
        }
        return ProcessUtil.getCurrentProcessName(context);
    }

    /**
     * An empty r() value becomes "", and with no g proxy the field keeps its initial "", so views
     * then use the caller's app id.
     */
    private void init() {
        g accountProxy = com.tencent.qqmini.sdk.core.proxy.b_2.a(g.class);
        if (accountProxy != null) {
            mAmsAppId = TextUtils.isEmpty(accountProxy.r()) ? "" : accountProxy.r();
        }
        QMLog.b(TAG, "ams appid = " + mAmsAppId);
    }

    // Maps the mini app ad types to the GDT ad type used for requests
    private void initAdTypeMapping() {
        // Mini app types 0 and 2 both become type 13; any other type, e.g. 1, stays at -1 in
        // requestAdInfo and is refused.
        mAdTypeMapping.put(0, GDT_ADTYPE_UNIFIED_BANNER);
        mAdTypeMapping.put(2, GDT_ADTYPE_UNIFIED_BANNER);
        init();
    }

    /**
     * Synchronized so that concurrent callers pick and set the class only once. A process ending
     * in ":mini1" to ":mini5" gets the matching SDKCustomADActivity, e.g. "pkg:mini3" gives
     * SDKCustomADActivity3. Any other name sets nothing and leaves the field empty, so the next
     * call tries again.
     */
    private synchronized void initCustomAdActivity(Context context) {
        if (context == null) {
            QMLog.b(TAG, "initCustomAdActivity error, activity is null");
            return;
        }

        String curProName = getCurrentProcessName(context);
        if (TextUtils.isEmpty(curProName)) {
            QMLog.b(TAG, "initCustomAdActivity error, curProName is null");
            return;
        }

        // Once a class has been chosen, the rest of the method is skipped.
        if (!TextUtils.isEmpty(mCurrentAdBannerActivityName)) {
            return;
        }

        String customActivityStr = "";
        if (curProName.endsWith(":mini1")) {
            customActivityStr = "com.tencent.qqmini.ad.SDKCustomADActivity1";
        } else if (curProName.endsWith(":mini2")) {
            customActivityStr = "com.tencent.qqmini.ad.SDKCustomADActivity2";
        } else if (curProName.endsWith(":mini3")) {
            customActivityStr = "com.tencent.qqmini.ad.SDKCustomADActivity3";
        } else if (curProName.endsWith(":mini4")) {
            customActivityStr = "com.tencent.qqmini.ad.SDKCustomADActivity4";
        } else if (curProName.endsWith(":mini5")) {
            customActivityStr = "com.tencent.qqmini.ad.SDKCustomADActivity5";
        }
        if (!TextUtils.isEmpty(customActivityStr)) {
            GlobalSetting.setCustomADActivityClassName(customActivityStr);
            mCurrentAdBannerActivityName = customActivityStr;
        }
    }

    /**
     * Unlike initCustomAdActivity, this also handles a bare ":mini" suffix and keeps no cached
     * result, so each reward view creation sets the portrait and landscape names again.
     */
    private synchronized void initCustomAdRewardActivity(Context context, boolean isLandscape) {
        if (context == null) {
            QMLog.b(TAG, "initCustomAdRewardActivity error, activity is null");
            return;
        }

        String curProName = getCurrentProcessName(context);
        if (TextUtils.isEmpty(curProName)) {
            QMLog.b(TAG, "initCustomAdRewardActivity error, curProName is null");
            return;
        }

        String customActivityStr = "";
        String landscapeCustomActivityStr = "";
        // endsWith(":mini") matches only a name that ends exactly there, so "pkg:mini1" falls
        // through to the next branch.
        if (curProName.endsWith(":mini")) {
            customActivityStr = "com.tencent.qqmini.ad.SDKCustomADActivity";
            landscapeCustomActivityStr = "com.tencent.qqmini.ad.RewardvideoLandscapeADActivity";
        } else if (curProName.endsWith(":mini1")) {
            customActivityStr = "com.tencent.qqmini.ad.SDKCustomADActivity1";
            landscapeCustomActivityStr = "com.tencent.qqmini.ad.RewardvideoLandscapeADActivity1";
        } else if (curProName.endsWith(":mini2")) {
            customActivityStr = "com.tencent.qqmini.ad.SDKCustomADActivity2";
            landscapeCustomActivityStr = "com.tencent.qqmini.ad.RewardvideoLandscapeADActivity2";
        } else if (curProName.endsWith(":mini3")) {
            customActivityStr = "com.tencent.qqmini.ad.SDKCustomADActivity3";
            landscapeCustomActivityStr = "com.tencent.qqmini.ad.RewardvideoLandscapeADActivity3";
        } else if (curProName.endsWith(":mini4")) {
            customActivityStr = "com.tencent.qqmini.ad.SDKCustomADActivity4";
            landscapeCustomActivityStr = "com.tencent.qqmini.ad.RewardvideoLandscapeADActivity4";
        } else if (curProName.endsWith(":mini5")) {
            customActivityStr = "com.tencent.qqmini.ad.SDKCustomADActivity5";
            landscapeCustomActivityStr = "com.tencent.qqmini.ad.RewardvideoLandscapeADActivity5";
        }

        if (!TextUtils.isEmpty(customActivityStr)) {
            GlobalSetting.setCustomRewardvideoPortraitActivityClassName(customActivityStr);
        }

        if (!TextUtils.isEmpty(landscapeCustomActivityStr)) {
            GlobalSetting.setCustomRewardvideoLandscapeActivityClassName(landscapeCustomActivityStr);
        }
    }

    /**
     * Called by every create method, so a new view after destroy installs the generator again.
     */
    private void initDataGenerator() {
        GlobalSetting.setiCustomAdDataGenerator(mCustomAdDataGenerator);
    }

    @Override
    public boolean adClick(Context context, String adsInfo, String posId) {
        if (context != null && !TextUtils.isEmpty(adsInfo)) {
            try {
                JSONObject adInfoJson = new JSONObject(adsInfo);
                String ads_info = "";
                String pos_id = posId;
                JSONObject dataObj = null;
                if (adInfoJson.has("data")) {
                    JSONObject outerDataObj = adInfoJson.optJSONObject("data");
                    if (outerDataObj != null && outerDataObj.has("data")) {
                        dataObj = outerDataObj.optJSONObject("data");
                    }
                }

                if (dataObj != null) {
                    if (dataObj.has("ads_info")) {
                        ads_info = dataObj.optString("ads_info");
                    }

                    if (dataObj.has("pos_id")) {
                        pos_id = dataObj.optString("pos_id");
                    }
                }
                // The custom activity class is set before the click is triggered.
                initCustomAdActivity(context);
                // A new View built from the context is passed with the click.
                TangramAdManager.getInstance().getAdActionTrigger().doClick(ads_info, pos_id, new View(context));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean adExposure(Context context, String adsInfo, String posId) {
        if (context != null && !TextUtils.isEmpty(adsInfo)) {
            TangramAdManager.getInstance().getAdActionTrigger().onExposure(adsInfo, posId, new View(context), 0L);
            return true;
        }
        return false;
    }

    @Override
    public a_2 createBannerAdView(Activity context, String appId, String posId, int width, int height, f listener, Bundle params, d_2 env) {
        initDataGenerator();
        initWebviewEvn(context);
        mPosId2AppId.put(posId, appId);
        if (params != null) {
            if (params.containsKey(b_2.KEY_AD_TYPE)) {
                mPosId2AdType.put(posId, params.getInt(b_2.KEY_AD_TYPE));
            }
            if (params.containsKey(b_2.KEY_REFER)) {
                mAppId2Refer.put(appId, params.getString(b_2.KEY_REFER));
            }
            if (params.containsKey(b_2.KEY_VIA)) {
                mAppId2Via.put(appId, params.getString(b_2.KEY_VIA));
            }
        }
        initCustomAdActivity(context);
        // For example, with mAmsAppId "X" and appId "Y", the banner is created with "X".
        String realAppId = appId;
        if (!TextUtils.isEmpty(mAmsAppId)) {
            realAppId = mAmsAppId;
        }
        return new BannerAdView(context, realAppId, posId, listener);
    }

    @Override
    public e createRewardVideoAdView(Context context, String appId, String posId, j listener, Bundle params) {
        initDataGenerator();
        initWebviewEvn(context);
        mPosId2AppId.put(posId, appId);
        if (params != null) {
            if (params.containsKey(b_2.KEY_AD_TYPE)) {
                mPosId2AdType.put(posId, params.getInt(b_2.KEY_AD_TYPE));
            }
            if (params.containsKey(b_2.KEY_REFER)) {
                mAppId2Refer.put(appId, params.getString(b_2.KEY_REFER));
            }
            if (params.containsKey(b_2.KEY_VIA)) {
                mAppId2Via.put(appId, params.getString(b_2.KEY_VIA));
            }
        }
        // KEY_ORIENTATION equal to 90 passes true; a missing key, null params or any other value
        // such as 0 passes false.
        initCustomAdRewardActivity(context, params != null && params.containsKey(b_2.KEY_ORIENTATION) && params.getInt(b_2.KEY_ORIENTATION) == 90);
        initCustomAdActivity(context);
        String realAppId = appId;
        if (!TextUtils.isEmpty(mAmsAppId)) {
            realAppId = mAmsAppId;
        }
        return new RewardVideoView(context, realAppId, posId, listener);
    }

    @Override
    public void destroy(Activity context) {
        GlobalSetting.releaseCustomAdDataGenerator();
    }

    /**
     * From Android P onward, WebView.setDataDirectorySuffix gives each process other than the main
     * one its own WebView data directory. It must run before that process uses a WebView,
     * otherwise it throws IllegalStateException, which is logged here.
     */
    public synchronized void initWebviewEvn(Context context) {
        if (context == null || mInitWebView) {
            return;
        }
        QMLog.b(TAG, "initWebviewEvn begin");
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                String processName = getCurrentProcessName(context);
                // The main process, whose name equals the package name, keeps the default
                // directory.
                if (!context.getPackageName().equals(processName)) {
                    WebView.setDataDirectorySuffix(processName);
                }
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
            QMLog.b(TAG, "initWebviewEvn error", e);
        }
        mInitWebView = true;
    }

    @Override
    public void requestAdInfo(Context context, String extraData, String posId, String appId, int width, int adType, int height, String reportData, String pkgName, String fromAppId, String refer, String via, int version, final b_2.i listener) {
        TangramAdManager.getInstance().init(context, appId);
        initCustomAdActivity(context);
        int realAdType = -1;
        // For example, adType 2 maps to 13, while adType 1 has no entry and keeps -1.
        if (mAdTypeMapping.containsKey(adType)) {
            realAdType = mAdTypeMapping.get(adType);
        }
        if (realAdType <= 0) {
            if (listener != null) {
                JSONObject rsp = new JSONObject();
                try {
                    rsp.put("retCode", -1);
                    String errMsg = "ad not support, adType : " + adType;
                    rsp.put("errMsg", errMsg);
                    listener.a(false, rsp);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return;
        }
        int operate = 1;
        String adRequestCgi = TangramAdManager.getInstance().getAdActionTrigger().getAdRequestCgi(realAdType);
        // Login details from getAdParams go into the SDK request params.
        LoadAdParams loadAdParams = getAdParams();
        Map<String, String> params = TangramAdManager.getInstance().getAdActionTrigger().getAdRequestParams(operate, realAdType, posId, loadAdParams);
        ChannelProxy channelProxy = com.tencent.qqmini.sdk.core.proxy.b_2.a(ChannelProxy.class);
        if (channelProxy != null) {
            HashMap<String, String> requestMap = new HashMap<>();
            requestMap.putAll(params);
            // The channel receives the caller's mini app adType, while the CGI and params were
            // built with the mapped SDK type.
            channelProxy.a(appId, adType, refer, via, adRequestCgi, requestMap, new c_2() {
                @Override
                public void onReceiveResult(boolean success, JSONObject jsonObject) {
                    if (success) {
                        try {
                            MiniAppAd.StGetAdForSdkRsp response = (MiniAppAd.StGetAdForSdkRsp) jsonObject.get("response");
                            if (listener != null) {
                                JSONObject rsp = new JSONObject();
                                // A success reply is {"retCode":0,"errMsg":"ok","response":<ad
                                // JSON>,"fromSDK":"1"}.
                                rsp.put("retCode", 0);
                                rsp.put("errMsg", "ok");
                                rsp.put("response", response.strAdRspJson.a());
                                rsp.put("fromSDK", "1");
                                listener.a(true, rsp);
                            }
                            QMLog.b(TAG, "rsp:  " + response.strAdRspJson.a());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // A failure that carries no JSON is reported with retCode -1.
                        if (jsonObject == null) {
                            jsonObject = new JSONObject();
                        }
                        try {
                            int errorCode = -1;
                            String errMsg = "";
                            if (jsonObject.has("resultCode")) {
                                errorCode = jsonObject.getInt("resultCode");
                            }
                            if (jsonObject.has("errMsg")) {
                                errMsg = jsonObject.getString("errMsg");
                            }
                            // A failure reply carries resultCode as retCode, or -1 when it is
                            // absent, together with errMsg or "".
                            JSONObject rsp = new JSONObject();
                            rsp.put("retCode", errorCode);
                            rsp.put("errMsg", errMsg);
                            if (listener != null) {
                                listener.a(false, rsp);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }

    /**
     * Wraps a UnifiedBannerView that reports to this object, and forwards each SDK banner callback
     * to the matching method of the f listener when one is set.
     */
    private class BannerAdView extends b_2.a_2 implements UnifiedBannerADListener {
        UnifiedBannerView mView;
        f mListener;

        public BannerAdView(Activity context, String appId, String posId, f listener) {
            // The SDK view gets this wrapper as its listener, so its callbacks arrive in the
            // methods below.
            mView = new UnifiedBannerView(context, appId, posId, this);
            mView.setRefresh(0);
            mListener = listener;
        }

        @Override
        public void destroy(Context context) {
            // Nulling mView makes a second destroy and any later loadAD do nothing; getView then
            // returns null.
            if (mView != null) {
                mView.destroy();
                mView = null;
            }
        }

        @Override
        public View getView() {
            return mView;
        }

        @Override
        public void loadAD() {
            if (mView != null) {
                mView.loadAD();
            }
        }

        @Override
        public void onADClicked() {
            if (mListener != null) {
                mListener.c();
            }
        }

        @Override
        public void onADCloseOverlay() {
            if (mListener != null) {
                mListener.g();
            }
        }

        @Override
        public void onADClosed() {
            if (mListener != null) {
                mListener.d();
            }
        }

        @Override
        public void onADExposure() {
            if (mListener != null) {
                mListener.b();
            }
        }

        @Override
        public void onADLeftApplication() {
            if (mListener != null) {
                mListener.e();
            }
        }

        @Override
        public void onADOpenOverlay() {
            if (mListener != null) {
                mListener.f();
            }
        }

        @Override
        public void onADReceive() {
            if (mListener != null) {
                mListener.a();
            }
        }

        @Override
        public void onNoAD(AdError error) {
            if (mListener != null) {
                // Passes the SDK error code and message on unchanged.
                mListener.a(error.getErrorCode(), error.getErrorMsg());
            }
        }
    }

    /**
     * Wraps a TangramRewardVideoAD and forwards its callbacks to the j listener. The component id
     * given to showAD is stored and returned when the ad closes.
     */
    private class RewardVideoView extends e implements TangramRewardVideoADListener {
        String mShowCompId;
        j mListener;
        TangramRewardVideoAD mRewardVideoAD;

        RewardVideoView(Context context, String appId, String posId, j listener) {
            mRewardVideoAD = new TangramRewardVideoAD(context, appId, posId, this);
            // Builds the same login type, app id and openid as getAdParams but sets no uin.
            LoadAdParams loadAdParams = new LoadAdParams();
            LoginType loginType = LoginType.Unknow;
            switch (h.a().b()) {
                case 2:
                case 3:
                    loginType = LoginType.QQ;
                    break;
                case 1:
                    loginType = LoginType.WeiXin;
                    break;
                default:
                    break;
            }
            loadAdParams.setLoginType(loginType);
            loadAdParams.setLoginAppId(h.a().j());
            loadAdParams.setLoginOpenid(h.a().e());
            mRewardVideoAD.setLoadAdParams(loadAdParams);
            mListener = listener;
        }

        @Override
        public void loadAD(Context context) {
            // The context is not used; the ad object was created in the constructor, so no null
            // check is done.
            mRewardVideoAD.loadAD();
        }

        @Override
        public void onADClick() {
            if (mListener != null) {
                mListener.f();
            }
        }

        @Override
        public void onADClose() {
            if (mListener != null) {
                // Reports the compId from the most recent showAD, which is null if the ad closes
                // before any showAD call.
                mListener.a(mShowCompId);
            }
        }

        @Override
        public void onADExpose() {
            if (mListener != null) {
                mListener.d();
            }
        }

        @Override
        public void onADLoad() {
            if (mListener != null) {
                mListener.a();
            }
        }

        @Override
        public void onADShow() {
            if (mListener != null) {
                mListener.c();
            }
        }

        @Override
        public void onError(AdError error) {
            if (mListener != null) {
                mListener.a(error.getErrorCode(), error.getErrorMsg());
            }
        }

        @Override
        public void onReward() {
            if (mListener != null) {
                mListener.e();
            }
        }

        @Override
        public void onVideoCached() {
            if (mListener != null) {
                mListener.b();
            }
        }

        @Override
        public void onVideoComplete() {
            if (mListener != null) {
                mListener.g();
            }
        }

        @Override
        public void showAD(Context context, String compId) {
            // Stored before showAD so that onADClose can return it to the listener.
            mShowCompId = compId;
            mRewardVideoAD.showAD();
        }
    }
}
