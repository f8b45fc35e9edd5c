/*
 * Stand-in for the InMobi interstitial: not the real ad SDK. It has no ad network and no key, so every
 * load reports NO_FILL to the listener on the main thread, and it is never READY.
 */
package com.inmobi.monetization;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public final class IMInterstitial {
    public enum State {
        INIT, READY
    }

    private IMInterstitialListener listener;

    public IMInterstitial(Activity activity, String propertyId) {
    }

    public void setIMInterstitialListener(IMInterstitialListener listener) {
        this.listener = listener;
    }

    public void loadInterstitial() {
        final IMInterstitialListener current = listener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Log.i("InMobiStandIn", "no ad");
                if (current != null) {
                    current.onInterstitialFailed(IMInterstitial.this, IMErrorCode.NO_FILL);
                }
            }
        });
    }

    public State getState() {
        return State.INIT;
    }

    public void show() {
    }
}
