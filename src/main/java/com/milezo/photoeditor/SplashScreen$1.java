package com.milezo.photoeditor;

import android.content.Intent;

import com.google.android.gms.ads.AdListener;

final class SplashScreen$1 extends AdListener {
    SplashScreen$1(SplashScreen this$0) {
        this.this$0=this$0;
    }

    final SplashScreen this$0;

    @Override
    public final void onAdLoaded() {
        this$0.interstitialAd.show();
    }

    @Override
    public final void onAdFailedToLoad(int i) {
        if (SplashScreen.adConfigs.get(0).localAdEnabled == true) {
            Intent intent = new Intent(this$0, TapToStartActivity.class);
            this$0.startActivity(intent);
            this$0.finish();
        } else {
            Intent intent = new Intent(this$0, MainActivity.class);
            this$0.startActivity(intent);
            this$0.finish();
        }
    }

    @Override
    public final void onAdOpened() {
    }

    @Override
    public final void onAdClosed() {
        if (SplashScreen.adConfigs.get(0).localAdEnabled == true) {
            Intent intent = new Intent(this$0, TapToStartActivity.class);
            this$0.startActivity(intent);
            this$0.finish();
        } else {
            Intent intent = new Intent(this$0, MainActivity.class);
            this$0.startActivity(intent);
            this$0.finish();
        }
    }

    @Override
    public final void onAdLeftApplication() {
    }

    @Override
    public final void onAdClicked() {
    }
}
