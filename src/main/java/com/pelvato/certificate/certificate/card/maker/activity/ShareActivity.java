/*
 * Shows the finished certificate bitmap and its saved path, and offers buttons that share the
 * saved image through an email app, a system chooser or a fixed app package. All content comes
 * from static fields in AppConstants (savedImagePath, savedImageUri, editedCertificate, shareText,
 * creatorName), so they must be filled before this screen starts. On creation a worker thread
 * steps a progress bar from 0 to 100 over about three seconds and then hides the save frame. A
 * banner ad is added in code, and its listener shows the ad row on load and hides it on failure.
 */
package com.pelvato.certificate.certificate.card.maker.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.pelvato.certificate.certificate.card.maker.R;
import com.pelvato.certificate.certificate.card.maker.share.AppConstants;

public class ShareActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView finalImageView, backButton;
    private TextView imagePathText;
    private LinearLayout shareMoreLayout, instagramLayout, facebookLayout, gmailLayout, whatsappLayout;
    private String imagePath;
    /**
     * Created on the main thread when the activity is built, so runnables posted from the worker
     * thread run on the UI thread, where views may be touched.
     */
    public Handler handler = new Handler();
    /**
     * Written by the worker thread and read by the posted runnables; counts up from 0 and stops at
     * 100.
     */
    public int progress = 0;
    public ProgressBar progressBar;
    public FrameLayout saveImageFrame;
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Every branch returns, so no case falls through into the next. Ids with no case, including
     * the final image view that also has this listener, reach default and do nothing.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                return;
            case R.id.gmail:
                try {
                    // SENDTO with a bare mailto: URI lets only email handlers resolve the intent,
                    // and the subject is the app name.
                    Intent intent = new Intent("android.intent.action.SENDTO");
                    intent.setData(Uri.parse("mailto:"));
                    intent.putExtra("android.intent.extra.SUBJECT", getResources().getString(R.string.app_name));
                    intent.putExtra("android.intent.extra.STREAM", AppConstants.savedImageUri);
                    // Checking for a handler first turns "no mail app" into a toast instead of a
                    // failed start.
                    if (intent.resolveActivity(getPackageManager()) != null) {
                        startActivity(Intent.createChooser(intent, "Share Picture"));
                        return;
                    } else {
                        Toast.makeText(getApplicationContext(), "Mail app have not been installed", Toast.LENGTH_LONG).show();
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            case R.id.iv_Share_More: {
                Intent intent = new Intent("android.intent.action.SEND");
                intent.setType("image/*");
                intent.putExtra("android.intent.extra.TEXT", AppConstants.shareText+" Create By : " + AppConstants.creatorName);
                intent.putExtra("android.intent.extra.STREAM", AppConstants.savedImageUri);
                startActivity(Intent.createChooser(intent, "Share Image using"));
                return;
            }
            case R.id.iv_facebook:
                try {
                    // setPackage narrows the intent to one app, so startActivity throws when that
                    // app is absent, and the catch turns this into a toast.
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.SEND");
                    intent.setPackage("com.facebook.katana");
                    intent.setType("image/*");
                    intent.putExtra("android.intent.extra.TEXT", AppConstants.shareText+" Created By : " + AppConstants.creatorName);
                    intent.putExtra("android.intent.extra.STREAM", AppConstants.savedImageUri);
                    startActivity(intent);
                    return;
                } catch (Exception e) {
                    Toast.makeText(this, "Facebook doesn't installed", Toast.LENGTH_LONG).show();
                    return;
                }
            case R.id.iv_instagram:
                try {
                    // Same targeted send as the previous case: share text plus the saved image
                    // URI, with a toast on failure.
                    Intent intent = new Intent("android.intent.action.SEND");
                    intent.setPackage("com.instagram.android");
                    intent.setType("image/*");
                    intent.putExtra("android.intent.extra.TEXT", AppConstants.shareText+" Created By : " + AppConstants.creatorName);
                    intent.putExtra("android.intent.extra.STREAM", AppConstants.savedImageUri);
                    startActivity(intent);
                    return;
                } catch (Exception e) {
                    Toast.makeText(this, "Instagram doesn't installed", Toast.LENGTH_LONG).show();
                    return;
                }
            case R.id.iv_whatsapp:
                // Targeted send built the same way as the two cases above, with no chooser.
                Intent intent = new Intent();
                intent.setAction("android.intent.action.SEND");
                intent.setPackage("com.whatsapp");
                intent.setType("image/*");
                intent.putExtra("android.intent.extra.TEXT", AppConstants.shareText+" Created By : " + AppConstants.creatorName);
                intent.putExtra("android.intent.extra.STREAM", AppConstants.savedImageUri);
                startActivity(intent);
                return;
            default:
                return;
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView( R.layout.activity_share);
        // Hides the status bar for this window.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.imagePath = AppConstants.savedImagePath;
        this.backButton = findViewById(R.id.back);
        this.progressBar = findViewById(R.id.progressBar);
        this.saveImageFrame = findViewById(R.id.saveimageframe);
        // Runs 100 steps of 30 ms each, about 3000 ms in total, and posts one UI update per step.
        // Sleeping off the main thread keeps the UI responsive.
        new Thread(new Runnable() {
            public final void run() {
                while (progress < 100) {
                    progress++;
                    try {
                        Thread.sleep(30);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    handler.post(new Runnable() {
                        public final void run() {
                            // The posted runnable reads progress when it runs, not when it was
                            // posted, so it can show a later value than the one its step produced.
                            progressBar.setProgress(progress);
                            // Once the counter reaches 100, the save frame is removed from the
                            // layout and the image screen beneath it shows.
                            if (progress == 100) {
                                saveImageFrame.setVisibility(View.GONE);
                            }
                        }
                    });
                }
            }
        }).start();
        this.imagePathText = findViewById(R.id.ic_path);
        this.imagePathText.setText(this.imagePath);
        this.finalImageView = findViewById(R.id.ivFinalImage);
        this.finalImageView.setImageBitmap(AppConstants.editedCertificate);
        this.finalImageView.setOnClickListener(this);
        this.whatsappLayout = findViewById(R.id.iv_whatsapp);
        this.whatsappLayout.setOnClickListener(this);
        this.facebookLayout = findViewById(R.id.iv_facebook);
        this.gmailLayout = findViewById(R.id.gmail);
        this.facebookLayout.setOnClickListener(this);
        this.instagramLayout = findViewById(R.id.iv_instagram);
        this.instagramLayout.setOnClickListener(this);
        this.shareMoreLayout = findViewById(R.id.iv_Share_More);
        this.shareMoreLayout.setOnClickListener(this);
        this.gmailLayout.setOnClickListener(this);
        this.backButton.setOnClickListener(this);
        // The banner is built in code and placed into the layoutViewAdd container, which the cast
        // requires to be a LinearLayout.
        AdView adView = new AdView(this);
        adView.setAdSize(AdSize.BANNER);
        final View adLayout = findViewById(R.id.layoutViewAdd);

        // The ad unit id is read from string resources, so it can change without editing this
        // code.
        adView.setAdUnitId(getResources().getString(R.string.banner_id));

        ((LinearLayout) adLayout).addView(adView);

        AdRequest request = new AdRequest.Builder()
                .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                .addTestDevice("3C61AA36003C407DBAE9DF4532246C29")
                .addTestDevice("79B8E876A8F384F41C9E69420F0BDC81")
                .build();
        adView.loadAd(request);
        adView.setAdListener(new AdListener() {
            @Override
            public final void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public final void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                // On failure the whole ad container is removed so it takes no space.
                adLayout.setVisibility(View.GONE);
            }

            @Override
            public final void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public final void onAdLoaded() {
                super.onAdLoaded();
                // The container is shown only after an ad has actually loaded.
                adLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public final void onAdOpened() {
                super.onAdOpened();
            }
        });
    }
}
