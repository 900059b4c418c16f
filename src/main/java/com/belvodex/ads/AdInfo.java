/*
 * Holds one ad's image addresses and the package name its store links use.
 */
package com.belvodex.ads;

public final class AdInfo {
    public String imageUrl;
    public String nativeImageUrl;
    public String packageName;
}
