// Stand-in for the ad SDK's reward video (an ad service that can't be had): it loads through the
// custom data generator and plays a loaded ad straight through.
package com.qq.e.ads.rewardvideo;

import android.content.Context;

import com.qq.e.ads.tangram.TangramAdManager;
import com.qq.e.comm.constants.LoadAdParams;
import com.qq.e.comm.pi.ICustomAdDataGenerator;
import com.qq.e.comm.util.AdError;

public class TangramRewardVideoAD {
    /** The SDK's reward video ad type. */
    private static final int AD_TYPE = 11;
    /** The error code of showAD before an ad has loaded. */
    private static final int NOT_LOADED = 4014;

    private final String posId;
    private final TangramRewardVideoADListener listener;
    private LoadAdParams loadAdParams = new LoadAdParams();
    private String adJson;

    public TangramRewardVideoAD(Context context, String appId, String posId,
                                TangramRewardVideoADListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    public void setLoadAdParams(LoadAdParams loadAdParams) {
        this.loadAdParams = loadAdParams;
    }

    public void loadAD() {
        TangramAdManager.getInstance().loadAD(AD_TYPE, posId, loadAdParams,
                new ICustomAdDataGenerator.LoadADCallback() {
                    @Override
                    public void onADLoadSucc(String json) {
                        adJson = json;
                        listener.onADLoad();
                        listener.onVideoCached();
                    }

                    @Override
                    public void onADLoadErr(int errorCode) {
                        listener.onError(new AdError(errorCode, "no ad for " + posId));
                    }
                });
    }

    public void showAD() {
        if (adJson == null) {
            listener.onError(new AdError(NOT_LOADED, "ad not loaded"));
            return;
        }
        listener.onADShow();
        listener.onADExpose();
        listener.onReward();
        listener.onVideoComplete();
        listener.onADClose();
    }
}
