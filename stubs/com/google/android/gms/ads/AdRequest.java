/*
 * Stand-in for the Google Mobile Ads library, which is not served here; no ad network is reached.
 * A request carries nothing.
 */
package com.google.android.gms.ads;

public class AdRequest {
    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
