/*
 * Application singleton: onCreate stores the instance that getInstance returns. The one
 * interstitial ad lives in a public field that callers may replace or set to null.
 * loadInterstitialAd creates the ad only when that field is null, and always issues a new request.
 */
package com.pelvato.certificate.certificate.card.maker.share;

import android.app.Application;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.pelvato.certificate.certificate.card.maker.R;

/**
 * The application; holds the one interstitial ad that the activities show.
 */
public class GlobalApplication extends Application {
    private static GlobalApplication instance;
    public InterstitialAd interstitialAd;
    public AdRequest adRequest;

    public static GlobalApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public void loadInterstitialAd() {
        // A null field, as after an ad has closed, gets a new InterstitialAd with the ad unit id
        // taken from resources.
        if (interstitialAd == null) {
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(getString(R.string.interstitial_id));
        }
        adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }

    public boolean isAdLoaded() {
        return interstitialAd != null && interstitialAd.isLoaded();
    }

    /**
     * Shows the interstitial if it has loaded; false when nothing was shown.
     */
    public boolean showInterstitialAd() {
        // Covers both a null ad and one that is still loading.
        if (!isAdLoaded()) {
            return false;
        }
        interstitialAd.show();
        return true;
    }
}
