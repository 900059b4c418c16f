package com.milezo.photoeditor;

import android.app.Application;

import java.util.ArrayList;

public class TheApplication extends Application {
    public static ArrayList<String> appList = new ArrayList<>();
    InitCallback initCallback;

    public interface InitCallback {
        void onInitComplete();

        void onInitFailed();
    }

    // There is nothing else to initialise, so completion is reported at once.
    public void setInitCallback(InitCallback callback) {
        initCallback = callback;
        // callback must not be null. onInitFailed is never called by this class.
        callback.onInitComplete();
    }
}
