/*
 * Lists the certificate templates bundled in the "creti" assets folder in a two-column grid, with
 * a banner ad in a container that is hidden when loading fails and shown when it succeeds. On a
 * tap, the chosen asset is decoded into the shared AppConstants.selectedCertificate field and
 * EditActivity is started; the editor reads that field, so the decode must finish before the
 * start. About one tap in five first goes through the application-wide interstitial, and in that
 * case the editor opens from the ad's close callback instead.
 */
package com.pelvato.certificate.certificate.card.maker.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.pelvato.certificate.certificate.card.maker.R;
import com.pelvato.certificate.certificate.card.maker.adapter.CertificateAdapter;
import com.pelvato.certificate.certificate.card.maker.share.AppConstants;
import com.pelvato.certificate.certificate.card.maker.share.GlobalApplication;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Random;

public class CertificateActivity extends AppCompatActivity {
    ImageView backButton;
    RecyclerView recyclerView;
    /**
     * Asset paths relative to the assets root, in the order AssetManager.list returns them; the
     * position the adapter passes to the click listener indexes this list.
     */
    public ArrayList<String> certificateAssets;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Must run before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_certificate);
        AdView adView = new AdView(this);
        adView.setAdSize(AdSize.BANNER);
        // Kept final so the ad listener below can toggle its visibility; addView casts it, so the
        // layout element must be a LinearLayout.
        final View adContainer = findViewById(R.id.layoutViewAdd);
        adView.setAdUnitId(getResources().getString(R.string.banner_id));
        ((LinearLayout) adContainer).addView(adView);
        adView.loadAd(new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID_1")
                .addTestDevice("YOUR_TEST_DEVICE_ID_2").addTestDevice("YOUR_TEST_DEVICE_ID_3")
                .build());
        adView.setAdListener(new AdListener() {
            @Override
            public final void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public final void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                // A failed banner takes no space.
                adContainer.setVisibility(View.GONE);
            }

            @Override
            public final void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public final void onAdLoaded() {
                super.onAdLoaded();
                // The container is shown again once a banner arrives.
                adContainer.setVisibility(View.VISIBLE);
            }

            @Override
            public final void onAdOpened() {
                super.onAdOpened();
            }
        });
        backButton = findViewById(R.id.back);
        recyclerView = findViewById(R.id.recycleView);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                CertificateActivity.this.finish();
            }
        });
        certificateAssets = new ArrayList<>();
        certificateAssets.clear();
        try {
            // list returns bare file names, so "creti/" is prefixed to make paths that
            // getAssets().open accepts. If listing throws, the list stays empty and the grid shows
            // no items.
            String[] list = getResources().getAssets().list("creti");
            if (list != null) {
                for (String str : list) {
                    certificateAssets.add("creti/" + str);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        // The listener receives the adapter position; the same position is captured as final so
        // the deferred ad callback opens the same template.
        CertificateAdapter adapter = new CertificateAdapter(this, certificateAssets, new OnCertificateClickListener() {
            @Override
            public final void onCertificateClick(final int position) {
                // Roughly one click in five tries to show an interstitial before opening the editor
                if (new Random().nextInt(5) == 0) {
                    // A false result means no interstitial was shown, so the template opens at
                    // once and the method returns. On a true result it falls through: the listener
                    // is attached after the show call, and the editor is then opened only from
                    // onAdClosed.
                    if (!GlobalApplication.getInstance().showInterstitialAd()) {
                        // try-with-resources closes the asset stream after decoding; on an
                        // IOException the error is only logged and the editor is not started.
                        try (InputStream in = CertificateActivity.this.getAssets().open(CertificateActivity.this.certificateAssets.get(position))) {
                            AppConstants.selectedCertificate = BitmapFactory.decodeStream(in);
                            CertificateActivity.this.startActivity(new Intent(CertificateActivity.this, EditActivity.class));
                            return;
                        } catch (IOException e) {
                            e.printStackTrace();
                            return;
                        }
                    }
                    GlobalApplication.getInstance().interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public final void onAdClosed() {
                            super.onAdClosed();
                            // The shared ad and request are cleared before loadInterstitialAd
                            // runs, so the next lucky tap gets a newly loaded interstitial rather
                            // than the one just closed.
                            GlobalApplication.getInstance().interstitialAd.setAdListener(null);
                            GlobalApplication.getInstance().interstitialAd = null;
                            GlobalApplication.getInstance().adRequest = null;
                            GlobalApplication.getInstance().loadInterstitialAd();
                            try (InputStream in = CertificateActivity.this.getAssets().open(CertificateActivity.this.certificateAssets.get(position))) {
                                AppConstants.selectedCertificate = BitmapFactory.decodeStream(in);
                                CertificateActivity.this.startActivity(new Intent(CertificateActivity.this, EditActivity.class));
                                return;
                            } catch (IOException e) {
                                e.printStackTrace();
                                return;
                            }
                        }

                        @Override
                        public final void onAdFailedToLoad(int errorCode) {
                            super.onAdFailedToLoad(errorCode);
                        }

                        @Override
                        public final void onAdLoaded() {
                            super.onAdLoaded();
                        }
                    });
                    return;
                }
                // Path for the other four taps in five: decode the template into the shared field,
                // then open the editor.
                try (InputStream in = CertificateActivity.this.getAssets().open(CertificateActivity.this.certificateAssets.get(position))) {
                    AppConstants.selectedCertificate = BitmapFactory.decodeStream(in);
                    CertificateActivity.this.startActivity(new Intent(CertificateActivity.this, EditActivity.class));
                    return;
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
            }
        });
        recyclerView.setAdapter(adapter);
    }
}
