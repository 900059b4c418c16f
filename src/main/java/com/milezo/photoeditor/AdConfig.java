package com.milezo.photoeditor;

// Local ad settings of this build: ads are off.
public class AdConfig {
    public static String appId = "";
    public static String bannerId = "";
    public static String interstitialId = "";
    /**
     * These are static and not final, so they can be changed at run time.
     */
    public static boolean allAdEnabled = false;
    public static boolean localAdEnabled = false;
}
