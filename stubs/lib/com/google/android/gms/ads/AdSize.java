/*
 * Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads), which no package
 * registry serves and whose ad server cannot be had here.
 */
package com.google.android.gms.ads;

public class AdSize {
    /**
     * Carries no dimensions, unlike the library's 320x50 banner.
     */
    public static final AdSize BANNER = new AdSize();
}
