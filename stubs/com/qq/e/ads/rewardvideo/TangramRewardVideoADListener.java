// Stand-in for the ad SDK's reward video listener (an ad service that can't be had).
package com.qq.e.ads.rewardvideo;

import com.qq.e.comm.util.AdError;

public interface TangramRewardVideoADListener {
    void onADClick();

    void onADClose();

    void onADExpose();

    void onADLoad();

    void onADShow();

    void onError(AdError error);

    void onReward();

    void onVideoCached();

    void onVideoComplete();
}
