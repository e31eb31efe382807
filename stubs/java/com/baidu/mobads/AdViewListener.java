// Stand-in for the Baidu ads SDK's AdViewListener: how a banner reports its ad.
package com.baidu.mobads;

import org.json.JSONObject;

public interface AdViewListener {

    void onAdReady(AdView adView);

    void onAdShow(JSONObject info);

    void onAdSwitch();

    void onAdFailed(String reason);

    void onAdClick(JSONObject info);
}
