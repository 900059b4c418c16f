// Stand-in for the OneSignal push SDK (not served here): init settings are only kept, nothing is sent.
package com.onesignal;

import android.content.Context;

public final class aj {
    static a_2 builder;
    private static final Settings settings = new Settings();

    private aj() {
    }

    public static a_2 b(Context context) {
        return new a_2();
    }

    public static Settings c() {
        return settings;
    }

    public static void a(a_2 b) {
        builder = b;
    }

    // Init builder: i = in-focus display option, f = unsubscribe when notifications are disabled.
    public static final class a_2 {
        public int i;
        public boolean f;
    }

    // In-focus display options; c = show as notification.
    public static final class k {
        public static final int c = 2;

        private k() {
        }
    }

    public static final class Settings {
        public boolean h;
    }
}
