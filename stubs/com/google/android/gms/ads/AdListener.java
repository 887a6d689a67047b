/*
 * Stand-in for the Google Mobile Ads library, which is not served here; no ad network is reached.
 * The callbacks that an ad's listener may override.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }
}
