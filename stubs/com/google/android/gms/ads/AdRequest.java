// Stand-in for the ad service's AdRequest: a request carries nothing, since no ad is ever served.
package com.google.android.gms.ads;

public class AdRequest {

    /** The error code given to AdListener.onAdFailedToLoad when no ad can be had. */
    public static final int ERROR_CODE_NO_FILL = 3;

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
