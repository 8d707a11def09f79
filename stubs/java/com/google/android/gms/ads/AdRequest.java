/*
 * Stand-in for the mobile ads service, which is not rebuilt here: see README, "stubs/".
 * No ad ever loads.
 */
package com.google.android.gms.ads;

public class AdRequest {
    /** The error code a listener hears: the service had no ad to give. */
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
