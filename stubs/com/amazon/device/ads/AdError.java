/*
 * STAND-IN for Amazon Mobile Ads' load error, which is not served here.
 */
package com.amazon.device.ads;

public final class AdError {
}
