// Stand-in for the OneSignal push SDK (not served here): init settings are only kept, nothing is sent.
package com.onesignal;

import android.content.Context;

public final class OneSignal {
    static Builder builder;
    private static final Settings settings = new Settings();

    private OneSignal() {
    }

    public static Builder startInit(Context context) {
        return new Builder();
    }

    public static Settings getSettings() {
        return settings;
    }

    /**
     * Only keeps the builder; unlike the SDK, no device gets registered or notified.
     */
    public static void init(Builder b) {
        builder = b;
    }

    public static final class Builder {
        public int displayOption;
        public boolean unsubscribeWhenNotificationsAreDisabled;
    }

    public static final class OSInFocusDisplayOption {
        public static final int Notification = 2;

        private OSInFocusDisplayOption() {
        }
    }

    public static final class Settings {
        public boolean displayOptionCarryOver;
    }
}
