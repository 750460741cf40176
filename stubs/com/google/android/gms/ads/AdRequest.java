// Stand-in for the Google Mobile Ads SDK (an ad service that is not rebuilt here): a request that
// carries nothing. No ad is ever served for it.
package com.google.android.gms.ads;

public final class AdRequest {
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
