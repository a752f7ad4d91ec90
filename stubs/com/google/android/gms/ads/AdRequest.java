/*
 * Stand-in for the Google Mobile Ads SDK's AdRequest (not served here): a request that carries
 * nothing, since the stand-in ad service serves no ad.
 */
package com.google.android.gms.ads;

public class AdRequest {

    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    /**
     * Takes no settings, unlike the SDK's Builder, which can add keywords and test devices before
     * build().
     */
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
