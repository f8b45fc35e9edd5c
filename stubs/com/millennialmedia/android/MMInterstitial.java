/*
 * Stand-in for the Millennial Media interstitial: not the real ad SDK. It has no ad network and no
 * key, so every fetch reports failure to the listener on the main thread, and no ad is available.
 */
package com.millennialmedia.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public final class MMInterstitial implements MMAd {
    private RequestListener listener;

    public MMInterstitial(Context context) {
    }

    public void setMMRequest(MMRequest request) {
    }

    public void setApid(String apid) {
    }

    public void setListener(RequestListener listener) {
        this.listener = listener;
    }

    public void fetch() {
        final RequestListener current = listener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Log.i("MillennialStandIn", "no ad");
                if (current != null) {
                    current.requestFailed(MMInterstitial.this, new MMException("no ad"));
                }
            }
        });
    }

    public boolean isAdAvailable() {
        return false;
    }

    public boolean display() {
        return false;
    }
}
