package com.ralrizo.wordofday;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/* Loads an interstitial ad when created and shows it when one is loaded. */
public class InterstitialAdView {
    private InterstitialAd interstitialAd;

    public InterstitialAdView(Context context) {
        interstitialAd = new InterstitialAd(context);
        // Google's sample interstitial unit
        interstitialAd.setAdUnitId("ca-app-pub-3940256099942544/1033173712");
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    public void showInterstitialAd() {
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }
}
