/*
 * Stand-in for Millennial Media's request listener: not the real ad SDK.
 */
package com.millennialmedia.android;

public interface RequestListener {
    void MMAdOverlayClosed(MMAd ad);

    void MMAdOverlayLaunched(MMAd ad);

    void MMAdRequestIsCaching(MMAd ad);

    void onSingleTap(MMAd ad);

    /**
     * The MMInterstitial stub never calls this, as every fetch fails; the real SDK calls it on
     * success.
     */
    void requestCompleted(MMAd ad);

    void requestFailed(MMAd ad, MMException exception);

    class RequestListenerImpl implements RequestListener {
        @Override
        public void MMAdOverlayClosed(MMAd ad) {
        }

        @Override
        public void MMAdOverlayLaunched(MMAd ad) {
        }

        @Override
        public void MMAdRequestIsCaching(MMAd ad) {
        }

        @Override
        public void onSingleTap(MMAd ad) {
        }

        @Override
        public void requestCompleted(MMAd ad) {
        }

        @Override
        public void requestFailed(MMAd ad, MMException exception) {
        }
    }
}
