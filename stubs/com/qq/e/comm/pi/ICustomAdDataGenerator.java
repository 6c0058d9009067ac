// Stand-in for the ad SDK's custom ad data source (an ad service that can't be had).
package com.qq.e.comm.pi;

import java.util.Map;

/**
 * Loads the ad data for a request that the SDK built; the answer comes through the callback.
 */
public interface ICustomAdDataGenerator {
    boolean loadAD(String cgi, Map<String, String> params, LoadADCallback callback);

    interface LoadADCallback {
        void onADLoadSucc(String adJson);

        void onADLoadErr(int errorCode);
    }
}
