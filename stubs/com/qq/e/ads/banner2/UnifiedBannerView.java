// Stand-in for the ad SDK's banner view (an ad service that can't be had): it loads through the
// custom data generator and reports a click on itself.
package com.qq.e.ads.banner2;

import android.app.Activity;
import android.view.View;

import com.qq.e.ads.tangram.TangramAdManager;
import com.qq.e.comm.constants.LoadAdParams;
import com.qq.e.comm.pi.ICustomAdDataGenerator;
import com.qq.e.comm.util.AdError;

public class UnifiedBannerView extends View {
    /** The SDK's unified banner ad type. */
    private static final int AD_TYPE = 13;

    private final String posId;
    private final UnifiedBannerADListener listener;

    public UnifiedBannerView(Activity activity, String appId, String posId,
                             UnifiedBannerADListener listener) {
        super(activity);
        this.posId = posId;
        this.listener = listener;
        setOnClickListener(view -> listener.onADClicked());
    }

    /** The stand-in shows one ad and never refreshes it. */
    public void setRefresh(int seconds) {
    }

    public void loadAD() {
        TangramAdManager.getInstance().loadAD(AD_TYPE, posId, new LoadAdParams(),
                new ICustomAdDataGenerator.LoadADCallback() {
                    @Override
                    public void onADLoadSucc(String adJson) {
                        listener.onADReceive();
                    }

                    @Override
                    public void onADLoadErr(int errorCode) {
                        listener.onNoAD(new AdError(errorCode, "no ad for " + posId));
                    }
                });
    }

    public void destroy() {
        setOnClickListener(null);
    }
}
