/*
 * Stand-in for the InMobi SDK entry point: not the real ad SDK; it keeps nothing.
 */
package com.inmobi.commons;

import android.content.Context;

public final class InMobi {
    public enum LOG_LEVEL {
        NONE, DEBUG
    }

    private InMobi() {
    }

    public static void initialize(Context context, String propertyId) {
    }

    public static void setLogLevel(LOG_LEVEL level) {
    }
}
