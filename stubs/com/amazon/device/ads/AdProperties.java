/*
 * STAND-IN for Amazon Mobile Ads' ad properties, which are not served here.
 */
package com.amazon.device.ads;

public final class AdProperties {
}
