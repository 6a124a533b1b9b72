/*
 * Shows a full-screen splash, logs a digest of each signing certificate, and after 2000 ms moves
 * on to HomeActivity. If the shared GlobalApplication reports that it showed an interstitial,
 * navigation is handed to SplashInterstitialListener, which opens home when the ad closes.
 * onResume asks GlobalApplication to load an interstitial when none is loaded, so one can be ready
 * by the time the delayed runnable runs. The runnable is kept in a field so onDestroy can cancel
 * it.
 */
package com.pelvato.certificate.certificate.card.maker.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.util.Log;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.pelvato.certificate.certificate.card.maker.R;
import com.pelvato.certificate.certificate.card.maker.share.GlobalApplication;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SplashActivity extends AppCompatActivity {
    Handler handler = new Handler();
    Runnable homeRunnable;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);

        // Stays null when the package lookup fails.
        PackageInfo info = null;
        try {
            // The GET_SIGNATURES flag is what fills info.signatures for the loop below.
            info = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Logs a Base64 SHA digest of each signing certificate. Base64.DEFAULT adds a line break
        // to the output.
        for (Signature signature : info.signatures) {
            MessageDigest md = null;
            try { md = MessageDigest.getInstance("SHA"); } catch (NoSuchAlgorithmException e) { e.printStackTrace(); }
            md.update(signature.toByteArray());
            Log.e("TAG", "KeyHash:--->" + Base64.encodeToString(md.digest(), Base64.DEFAULT));
        }

        // Replaces the handler from the field initializer. The runnable is posted to this
        // instance, and onDestroy removes callbacks from the same field.
        handler = new Handler();


        homeRunnable = new Runnable() {
            public void run() {
                // A loaded interstitial is shown first; SplashInterstitialListener opens HomeActivity
                // when it closes.
                if (GlobalApplication.getInstance().showInterstitialAd()) {
                    GlobalApplication.getInstance().interstitialAd.setAdListener(new SplashInterstitialListener(SplashActivity.this));
                    return;
                }
                Intent i = new Intent(SplashActivity.this, HomeActivity.class);
                startActivity(i);
                finish();

            }
        };
        // Waits 2000 ms before the ad check and navigation, which also gives the interstitial time
        // to load.
        handler.postDelayed(homeRunnable, 2000);
    }
    @Override public void onResume() {
        super.onResume();
        // The load is requested only when no ad is loaded yet, so returning to this screen does
        // not start a second load.
        if (!GlobalApplication.getInstance().isAdLoaded()) {
            GlobalApplication.getInstance().loadInterstitialAd();
        }
    }
    @Override public void onDestroy() {
        // Back before the 2000 ms are up leaves the app; home must not open after that.
        handler.removeCallbacks(homeRunnable);
        super.onDestroy();
    }
}
