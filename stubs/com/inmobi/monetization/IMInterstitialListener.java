/*
 * Stand-in for InMobi's interstitial listener: not the real ad SDK.
 */
package com.inmobi.monetization;

import java.util.Map;

public interface IMInterstitialListener {
    void onShowInterstitialScreen(IMInterstitial interstitial);

    void onLeaveApplication(IMInterstitial interstitial);

    void onDismissInterstitialScreen(IMInterstitial interstitial);

    /**
     * The IMInterstitial stub never calls this; the real SDK does once an ad loads.
     */
    void onInterstitialLoaded(IMInterstitial interstitial);

    void onInterstitialInteraction(IMInterstitial interstitial, Map<String, String> params);

    void onInterstitialFailed(IMInterstitial interstitial, IMErrorCode errorCode);
}
