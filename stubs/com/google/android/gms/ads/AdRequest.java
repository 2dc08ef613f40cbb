/*
 * Stand-in for the AdMob SDK's AdRequest: an empty request, since no ad service answers it.
 */
package com.google.android.gms.ads;

public class AdRequest {
    /**
     * The error code the stand-ins report: the request succeeded but no ad was returned.
     */
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
