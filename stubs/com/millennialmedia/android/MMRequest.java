/*
 * Stand-in for Millennial Media's request metadata: not the real ad SDK; it sends nothing.
 */
package com.millennialmedia.android;

public final class MMRequest {
    public void setIncome(String income) {
    }
}
