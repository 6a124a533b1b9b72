/*
 * Ad callback for the splash screen. Closing the interstitial releases the shared ad in
 * GlobalApplication, starts loading a fresh one, and opens HomeActivity from the held
 * SplashActivity.
 */
package com.pelvato.certificate.certificate.card.maker.activity;

import android.content.Intent;

import com.google.android.gms.ads.AdListener;
import com.pelvato.certificate.certificate.card.maker.share.GlobalApplication;

/**
 * Interstitial listener. When the ad is closed it requests the next ad and moves on to
 * HomeActivity.
 */
final class SplashInterstitialListener extends AdListener {
    /**
     * The splash that gets started from and finished; it is held for as long as the shared ad
     * keeps this listener.
     */
    final SplashActivity activity;

    @Override
    public final void onAdClosed() {
        super.onAdClosed();
        // Detaches this listener first so the shared ad no longer holds this activity, then drops
        // the ad before a new one is requested.
        GlobalApplication.getInstance().interstitialAd.setAdListener(null);
      GlobalApplication.getInstance().interstitialAd = null;
        // loadInterstitialAd creates a new InterstitialAd here, because the field has just been
        // set to null.
        GlobalApplication.getInstance().loadInterstitialAd();
        Intent i = new Intent(activity, HomeActivity.class);
        activity.startActivity(i);
        // Finishing keeps the splash off the back stack.
        activity.finish();
    }

    /**
     * Failed loads and completed loads only pass through; navigation happens on close alone.
     */
    @Override
    public final void onAdFailedToLoad(int errorCode) {
        super.onAdFailedToLoad(errorCode);
    }

    @Override
    public final void onAdLoaded() {
        super.onAdLoaded();
    }
    SplashInterstitialListener(SplashActivity activity) {
      super();
      this.activity = activity;
    }
}
