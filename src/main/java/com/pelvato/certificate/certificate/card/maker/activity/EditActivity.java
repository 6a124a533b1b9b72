/*
 * Editor that shows the bitmap left in AppConstants.selectedCertificate and lets the user stack
 * sticker and text images on it, each as a StickerView added to mainLayout. The sticker and text
 * pickers are started for results with request codes 2 and 100, and onActivityResult reads the
 * bitmap each picker leaves in a static field. Saving hides every sticker's controls, renders
 * mainLayout into a bitmap, crops it to its opaque content, writes it as a JPEG under external
 * storage, records the path in AppConstants, asks the media scanner to index it and opens
 * ShareActivity. hideAllControls finds stickers only through the ids in stickerIds, so every added
 * sticker must be registered there.
 */
package com.pelvato.certificate.certificate.card.maker.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.pelvato.certificate.certificate.card.maker.DemoStickerTExt.StickerView;
import com.pelvato.certificate.certificate.card.maker.DemoStickerTExt.listener.StickerListener;
import com.pelvato.certificate.certificate.card.maker.R;
import com.pelvato.certificate.certificate.card.maker.share.AppConstants;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Random;

public class EditActivity extends AppCompatActivity implements View.OnClickListener {
    private ImageView certiImage;
    FrameLayout mainLayout;
    /**
     * Id of the most recently added sticker; each new sticker overwrites it.
     */
    private int stickerId;
    private ImageView stickerButton;
    private ImageView textButton;
    private ImageView saveButton;

    /**
     * The sticker most recently added; controlsLocked is read only in onResume here.
     */
    public StickerView currentSticker;
    public boolean controlsLocked = false;
    Handler handler = new Handler();
    /**
     * Touching any sticker hides the controls on all registered stickers, not just the others.
     */
    private StickerListener controlListener = new StickerListener() {
        @Override
        public final void onStickerTouched() {
            EditActivity.this.hideAllControls();
        }
    };
    Runnable hideRunnable = new Runnable() {
        @Override
        public final void run() {
        }
    };
    /**
     * View ids of every sticker and text view added, in the order they were added.
     */
    ArrayList<Integer> stickerIds = new ArrayList<>();

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_edit);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mainLayout = findViewById(R.id.mainlayout);
        mainLayout.setOnClickListener(this);
        certiImage = findViewById(R.id.certiimage);
        certiImage.setImageBitmap(AppConstants.selectedCertificate);
        textButton = findViewById(R.id.iv_text);
        textButton.setOnClickListener(this);
        stickerButton = findViewById(R.id.iv_sticker);
        stickerButton.setOnClickListener(this);
        saveButton= findViewById(R.id.save);
        saveButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_sticker:
                // Controls are hidden before leaving for a picker, and also on a tap on the
                // background or on save.
                hideAllControls();
                startActivityForResult(new Intent(this, Stickermain_activity.class), 2);
                return;
            case R.id.iv_text:
                hideAllControls();
                startActivityForResult(new Intent(this, TextActivity.class), 100);
                return;
            case R.id.mainlayout:
                hideAllControls();
                return;
            case R.id.save:
                // Controls are set hidden before drawing, so the rendered bitmap is taken with
                // every sticker in that state.
                hideAllControls();
                Log.v("TAG", "saveImageInCache is called");
                // The bitmap matches the layout's current size; ARGB_8888 keeps alpha, which
                // cropToContent needs to find the transparent margins.
                Bitmap layoutBitmap = Bitmap.createBitmap(mainLayout.getWidth(), mainLayout.getHeight(), Bitmap.Config.ARGB_8888);
                mainLayout.draw(new Canvas(layoutBitmap));
                // Null when no pixel is opaque; compress then throws inside the try, and
                // ShareActivity does not start.
                AppConstants.editedCertificate = cropToContent(layoutBitmap);

                Log.v("TAG", "saveImageInCache is called");
                File externalStorageDirectory = Environment.getExternalStorageDirectory();
                File folder = new File(externalStorageDirectory.getAbsolutePath() + "/" + AppConstants.folderName);
                folder.mkdirs();
                // Names have one-second resolution, so two saves within the same second map to the
                // same file, and FileOutputStream overwrites it.
                String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
                String fileName = timeStamp + ".jpeg";
                File imageFile = new File(folder, fileName);
                imageFile.renameTo(imageFile);
                // imagePath and savedImagePath start as the same string; the scanner callback may
                // later replace savedImagePath with the path it reports.
                String imagePath = externalStorageDirectory.getAbsolutePath() + "/" + AppConstants.folderName + "/" + fileName;
                AppConstants.savedImagePath = externalStorageDirectory.getAbsolutePath() + "/" + AppConstants.folderName + "/" + fileName;
                Log.e("cache uri=", imagePath);
                try {
                    FileOutputStream fileOutputStream = new FileOutputStream(imageFile);
                    // Quality 100 is the highest JPEG setting; JPEG keeps no alpha, so any
                    // transparent pixels left inside the crop are not preserved as transparency.
                    AppConstants.editedCertificate.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                    fileOutputStream.flush();
                    fileOutputStream.close();
                    sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(new File(imagePath))));
                    // The scan runs asynchronously, so ShareActivity may start before
                    // onScanCompleted sets savedImageUri; only savedImagePath is set before the
                    // start.
                    MediaScannerConnection.scanFile(this, new String[]{AppConstants.savedImagePath}, null, new MediaScannerConnection.MediaScannerConnectionClient() {
                        @Override
                        public final void onMediaScannerConnected() {
                        }

                        @Override
                        public final void onScanCompleted(String path, Uri uri) {
                            AppConstants.savedImagePath = path;
                            AppConstants.savedImageUri = uri;
                        }
                    });
                    startActivity(new Intent(this, ShareActivity.class));
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(this, "Image not saved", Toast.LENGTH_SHORT).show();
                }
                return;
            default:
        }
    }

    // Crops the bitmap to the bounds of its non-transparent pixels; null if all pixels are transparent
    private static Bitmap cropToContent(Bitmap bitmap) {
        // Bounds start inverted (left at the width, right at -1), so the first opaque pixel sets
        // all four, and with no opaque pixel right stays below left. Example: a 4x3 bitmap whose
        // only opaque pixels are (1,0) and (2,2) gives left 1, right 2, top 0, bottom 2.
        int left = bitmap.getWidth();
        int top = bitmap.getHeight();
        int right = -1;
        int bottom = -1;
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                // Alpha is the top byte of the packed ARGB int; shifting by 24 and masking with
                // 255 gives 0 to 255, and any nonzero alpha, even faint, counts as content.
                if (((bitmap.getPixel(x, y) >> 24) & 255) > 0) {
                    if (x < left) {
                        left = x;
                    }
                    if (x > right) {
                        right = x;
                    }
                    if (y < top) {
                        top = y;
                    }
                    if (y > bottom) {
                        bottom = y;
                    }
                }
            }
        }
        if (right < left || bottom < top) {
            return null;
        }
        // Bounds are inclusive, hence the +1; the example above yields a 2x3 crop starting at
        // (1,0).
        return Bitmap.createBitmap(bitmap, left, top, (right - left) + 1, (bottom - top) + 1);
    }

    /**
     * Each registered id is looked up in mainLayout; ids that are not found, or views that are not
     * StickerViews, are skipped.
     */
    public final void hideAllControls() {
        for (int i = 0; i < this.stickerIds.size(); i++) {
            View child = this.mainLayout.findViewById(this.stickerIds.get(i));
            if (child instanceof StickerView) {
                ((StickerView) child).setControlItemsHidden(true);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled pickers add nothing.
        if (resultCode == RESULT_OK) {
            if (requestCode == 2) {
                // The picker leaves its result in the static Stickermain_activity.selectedBitmap
                // before returning OK; that field is read here, not the Intent.
                currentSticker = new StickerView(this, this.controlListener);
                currentSticker.setImageBitmap(Stickermain_activity.selectedBitmap);
                stickerId = new Random().nextInt();
                // Make the random view id positive
                if (stickerId < 0) {
                    // Subtracting twice the value negates it, e.g. -7 - (-14) = 7.
                    stickerId = stickerId - (stickerId * 2);
                }
                currentSticker.setId(stickerId);
                // Registering the id is what lets hideAllControls reach this sticker later.
                stickerIds.add(stickerId);
                // A tap on a sticker shows only that sticker's own controls.
                currentSticker.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        ((StickerView) view).setControlItemsHidden(false);
                    }
                });
                mainLayout.addView(currentSticker);
                return;
            }
            // Same steps as for a sticker, but the bitmap comes from the static
            // TextActivity.textBitmap.
            if (requestCode == 100) {
                currentSticker = new StickerView(this, controlListener);
                currentSticker.setImageBitmap(TextActivity.textBitmap);
                stickerId = new Random().nextInt();
                if (stickerId < 0) {
                    stickerId = stickerId - (stickerId * 2);
                }
                currentSticker.setId(stickerId);
                stickerIds.add(stickerId);
                currentSticker.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        ((StickerView) view).setControlItemsHidden(false);
                    }
                });
                mainLayout.addView(currentSticker);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Posts hideRunnable to the handler, which was created on the main thread with the
        // activity, 4000 ms after each resume unless controlsLocked is set.
        if (!controlsLocked) {
            handler.postDelayed(hideRunnable, 4000);
        }
    }
}
