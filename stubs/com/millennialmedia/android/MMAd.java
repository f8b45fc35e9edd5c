/*
 * Stand-in for Millennial Media's ad type: not the real ad SDK.
 */
package com.millennialmedia.android;

public interface MMAd {
}
