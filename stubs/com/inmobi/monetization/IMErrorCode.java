/*
 * Stand-in for InMobi's error codes: not the real ad SDK.
 */
package com.inmobi.monetization;

public enum IMErrorCode {
    NO_FILL
}
