// Stand-in for AndroidX Core: delegates to the platform API.
package androidx.core.app;

import android.app.Activity;

public final class ActivityCompat {
    private ActivityCompat() {
    }

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        // Calls the platform method directly, so it needs API 23; AndroidX handles older versions
        // without it.
        activity.requestPermissions(permissions, requestCode);
    }
}
