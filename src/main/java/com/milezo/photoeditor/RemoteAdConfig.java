package com.milezo.photoeditor;

// One ad configuration as the config service sends it.
public class RemoteAdConfig {
    /**
     * Boxed types, so each of these may be null rather than only true or false.
     */
    public Boolean allAdEnabled, oneSignalEnabled, localAdEnabled;
    public String adCheckMode, admobAppId, admobInterId, fbBannerAd, fbNativeAd;
}
