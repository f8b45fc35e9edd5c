/*
 * Stand-in for Millennial Media's error: not the real ad SDK.
 */
package com.millennialmedia.android;

public class MMException extends Exception {
    public MMException(String message) {
        super(message);
    }
}
