/*
 * Stand-in for the ad service's request class, which is not rebuilt here: it carries nothing and
 * asks no server for an ad. It only lets MainActivity build and load its request.
 */
package com.google.android.gms.ads;

public final class AdRequest {

    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
