/*
 * STAND-IN for Amazon Mobile Ads' ad, which is not served here.
 */
package com.amazon.device.ads;

public interface Ad {
}
