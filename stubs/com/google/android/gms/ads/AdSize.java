// Stand-in for the Google Mobile Ads SDK (not served here): no ad ever fills.
package com.google.android.gms.ads;

public final class AdSize {
    // The standard 320x50 banner.
    public static final AdSize BANNER = new AdSize();

    private AdSize() {
    }
}
