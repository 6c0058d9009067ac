// Stand-in for the ad server behind the host app's ChannelProxy (an ad service that can't be had):
// it answers each request from what the request carries and the ads it was given.
package adserver;

import NS_MINI_AD.MiniAppAd;

import com.tencent.qqmini.sdk.annotation.ProxyService;
import com.tencent.qqmini.sdk.launcher.core.proxy.ChannelProxy;
import com.tencent.qqmini.sdk.launcher.core.proxy.c_2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

@ProxyService(proxy = ChannelProxy.class)
public class AdServerChannel extends ChannelProxy {
    /** The result code of a request for a pos id that has no ads. */
    public static final int NO_AD = 102006;

    private final Map<String, String> adTitles = new HashMap<>();
    public int requestCount;

    /** Gives the server an ad for a pos id. */
    public synchronized void addAd(String posId, String title) {
        adTitles.put(posId, title);
    }

    @Override
    public synchronized void a(String appId, int adType, String refer, String via, String cgi,
                               HashMap<String, String> params, c_2 callback) {
        requestCount++;
        String posId = params.get("posid");
        JSONObject result = new JSONObject();
        try {
            String title = adTitles.get(posId);
            if (title == null) {
                result.put("resultCode", NO_AD);
                result.put("errMsg", "no ad for pos id " + posId);
                callback.onReceiveResult(false, result);
                return;
            }
            JSONObject ad = new JSONObject().put("title", title).put("cgi", cgi)
                    .put("request", new JSONObject(params));
            JSONObject adJson = new JSONObject().put("pos_id", posId).put("app_id", appId)
                    .put("ad_type", adType).put("refer", refer).put("via", via)
                    .put("ads_info", new JSONArray().put(ad));
            MiniAppAd.StGetAdForSdkRsp response = new MiniAppAd.StGetAdForSdkRsp();
            response.strAdRspJson.set(adJson.toString());
            result.put("response", response);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        callback.onReceiveResult(true, result);
    }
}
