// Stand-in for the ad SDK's manager and its ad action trigger (an ad service that can't be had).
package com.qq.e.ads.tangram;

import android.content.Context;
import android.view.View;

import com.qq.e.comm.constants.LoadAdParams;
import com.qq.e.comm.managers.setting.GlobalSetting;
import com.qq.e.comm.pi.ICustomAdDataGenerator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class TangramAdManager {
    /** The error code of a load when no data generator is installed. */
    public static final int NO_GENERATOR = 5004;
    private static final TangramAdManager instance = new TangramAdManager();

    private final AdActionTrigger trigger = new AdActionTrigger();
    private volatile String appId;

    public static TangramAdManager getInstance() {
        return instance;
    }

    public void init(Context context, String appId) {
        this.appId = appId;
    }

    public AdActionTrigger getAdActionTrigger() {
        return trigger;
    }

    /**
     * Loads an ad of the SDK's own type, with the given login params, through the installed data
     * generator.
     */
    public void loadAD(int adType, String posId, LoadAdParams params,
                       ICustomAdDataGenerator.LoadADCallback callback) {
        ICustomAdDataGenerator generator = GlobalSetting.getiCustomAdDataGenerator();
        if (generator == null) {
            callback.onADLoadErr(NO_GENERATOR);
            return;
        }
        generator.loadAD(trigger.getAdRequestCgi(adType),
                trigger.getAdRequestParams(1, adType, posId, params), callback);
    }

    public final class AdActionTrigger {
        /** What doClick and onExposure were handed, one line each, oldest first. */
        public final List<String> actions = new ArrayList<>();

        public String getAdRequestCgi(int adType) {
            return "get_ad?appid=" + appId + "&adtype=" + adType;
        }

        public Map<String, String> getAdRequestParams(int operate, int adType, String posId,
                                                      LoadAdParams params) {
            Map<String, String> request = new HashMap<>();
            request.put("posid", posId);
            request.put("adtype", String.valueOf(adType));
            request.put("operate", String.valueOf(operate));
            request.put("login_type", params.getLoginType().name());
            request.put("login_appid", params.getLoginAppId());
            request.put("login_openid", params.getLoginOpenid());
            request.put("uin", params.getUin());
            return request;
        }

        public synchronized void doClick(String adsInfo, String posId, View view) {
            actions.add("click " + posId + " " + adsInfo);
        }

        public synchronized void onExposure(String adsInfo, String posId, View view, long time) {
            actions.add("exposure " + posId + " " + adsInfo);
        }
    }
}
