/* Stand-in for Google Mobile Ads (play-services-ads is not served by the registry here): no ad ever loads. */
package com.google.android.gms.ads;

public final class AdRequest {
    public static final int ERROR_CODE_NO_FILL = 3;

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
