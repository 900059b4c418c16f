/*
 * A Robolectric shadow of AssetManager for SDK 34 and up that cuts each listed name to its first
 * path segment and drops repeats in first-seen order. For example, ["a/x.png", "a/y.png", "b"]
 * becomes ["a", "b"]. A null listing is passed through unchanged.
 */
package com.milezo.photoeditor;

import android.content.res.AssetManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowArscAssetManager14;

import java.util.LinkedHashSet;

// This host lists nested files ("a/x.png") under an asset folder; Android lists its entries ("a").
@Implements(value = AssetManager.class, minSdk = 34, isInAndroidSdk = false)
public class AssetFolderShadow extends ShadowArscAssetManager14 {
    @Implementation
    protected static String[] nativeList(long ptr, String path) throws java.io.IOException {
        String[] names = ShadowArscAssetManager14.nativeList(ptr, path);
        if (names == null) return null;
        LinkedHashSet<String> entries = new LinkedHashSet<>();
        for (String name : names) entries.add(name.split("/")[0]);
        return entries.toArray(new String[0]);
    }
}
