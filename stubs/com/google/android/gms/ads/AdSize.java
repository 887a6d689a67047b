/*
 * Stand-in for the Google Mobile Ads library, which is not served here; no ad network is reached.
 */
package com.google.android.gms.ads;

public class AdSize {
    public static final AdSize BANNER = new AdSize();

    private AdSize() {
    }
}
