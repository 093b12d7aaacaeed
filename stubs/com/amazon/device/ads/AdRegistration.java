/*
 * STAND-IN for Amazon Mobile Ads' registration, which is not served here: it registers nothing.
 */
package com.amazon.device.ads;

public final class AdRegistration {
    private AdRegistration() {
    }

    public static void enableLogging(boolean enable) {
    }

    public static void enableTesting(boolean enable) {
    }

    /**
     * Ignores the key, which the SDK registers the app under.
     */
    public static void setAppKey(String key) {
    }
}
