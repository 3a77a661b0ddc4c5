/*
 * Stand-in for the AdMob SDK's AdSize, which no registry here serves.
 */
package com.google.android.gms.ads;

public class AdSize {
    /**
     * Has no dimensions here; AdMob's BANNER is 320x50 dp.
     */
    public static final AdSize BANNER = new AdSize();
}
