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

/**
 * Overlays sticker and text views on the chosen certificate. Save flattens the layout to a cropped
 * JPEG and opens ShareActivity.
 */
public class EditActivity extends AppCompatActivity implements View.OnClickListener {
    private ImageView certiImage;
    FrameLayout mainLayout;
    private int stickerId;
    private ImageView stickerButton;
    private ImageView textButton;
    private ImageView saveButton;

    public StickerView currentSticker;
    public boolean controlsLocked = false;
    Handler handler = new Handler();
    /**
     * Touching any sticker hides the controls of every sticker.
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
     * Ids of every sticker or text view added to mainLayout; hideAllControls looks the views up by
     * these.
     */
    ArrayList<Integer> stickerIds = new ArrayList<>();

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_edit);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mainLayout = (FrameLayout) findViewById(R.id.mainlayout);
        mainLayout.setOnClickListener(this);
        certiImage = (ImageView) findViewById(R.id.certiimage);
        certiImage.setImageBitmap(AppConstants.selectedCertificate);
        textButton = (ImageView) findViewById(R.id.iv_text);
        textButton.setOnClickListener(this);
        stickerButton = (ImageView) findViewById(R.id.iv_sticker);
        stickerButton.setOnClickListener(this);
        saveButton= (ImageView) findViewById(R.id.save);
        saveButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_sticker:
                hideAllControls();
                // Request codes 2 and 100 must match the checks in onActivityResult.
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
                // Controls are hidden first so they are not drawn into the saved image.
                hideAllControls();
                Log.v("TAG", "saveImageInCache is called");
                View view2 = this.mainLayout;
                // ARGB_8888 keeps alpha, which cropToContent relies on. Areas nothing draws stay
                // transparent.
                Bitmap createBitmap = Bitmap.createBitmap(view2.getWidth(), view2.getHeight(), Bitmap.Config.ARGB_8888);
                view2.draw(new Canvas(createBitmap));
                // Null when no pixel is opaque; compress then throws inside the try, and
                // ShareActivity does not start.
                AppConstants.editedCertificate = cropToContent(createBitmap);
                Bitmap croppedBitmap = AppConstants.editedCertificate;

                Log.v("TAG", "saveImageInCache is called");
                File externalStorageDirectory = Environment.getExternalStorageDirectory();
                File file = new File(externalStorageDirectory.getAbsolutePath() + "/" + AppConstants.folderName);
                file.mkdirs();
                // Names are unique only to the second; two saves in the same second write the same
                // file.
                String format = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
                String STR = ".jpeg";
                String j2 = format + STR;
                File file2 = new File(file, j2);
                file2.renameTo(file2);
                String str = externalStorageDirectory.getAbsolutePath() + "/" + AppConstants.folderName + "/" + j2;
                AppConstants.savedImagePath = externalStorageDirectory.getAbsolutePath() + "/" + AppConstants.folderName + "/" + j2;
                Log.e("cache uri=", str);
                try {
                    FileOutputStream fileOutputStream = new FileOutputStream(file2);
                    croppedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                    fileOutputStream.flush();
                    fileOutputStream.close();
                    sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(new File(str))));
                    // The scan runs asynchronously, so savedImagePath and savedImageUri may change
                    // after ShareActivity has started.
                    MediaScannerConnection.scanFile(this, new String[]{AppConstants.savedImagePath}, null, new MediaScannerConnection.MediaScannerConnectionClient() {
                        @Override
                        public final void onMediaScannerConnected() {
                        }

                        @Override
                        public final void onScanCompleted(String str, Uri uri) {
                            AppConstants.savedImagePath = str;
                            AppConstants.savedImageUri = uri;
                        }
                    });
                    startActivity(new Intent(this, ShareActivity.class));
                } catch (Exception e2) {
                    e2.printStackTrace();
                    Toast.makeText(this, "Image not saved", Toast.LENGTH_SHORT).show();
                }
                return;
            default:
        }
    }

    // Crops the bitmap to the bounds of its non-transparent pixels; null if all pixels are transparent
    private static Bitmap cropToContent(Bitmap bitmap) {
        // Min bounds start at the full size and max bounds at -1, so the first visible pixel sets
        // all four.
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int i2 = -1;
        int i3 = -1;
        for (int i4 = 0; i4 < bitmap.getHeight(); i4++) {
            for (int i5 = 0; i5 < bitmap.getWidth(); i5++) {
                // The top byte of the ARGB int is alpha; any value above 0 counts as content.
                if (((bitmap.getPixel(i5, i4) >> 24) & 255) > 0) {
                    if (i5 < width) {
                        width = i5;
                    }
                    if (i5 > i2) {
                        i2 = i5;
                    }
                    if (i4 < height) {
                        height = i4;
                    }
                    if (i4 > i3) {
                        i3 = i4;
                    }
                }
            }
        }
        // With no visible pixel the max bounds stay -1, below the mins.
        if (i2 < width || i3 < height) {
            return null;
        }
        // For example, visible pixels spanning x 10..19 and y 5..7 give a 10x3 bitmap taken at
        // (10, 5).
        return Bitmap.createBitmap(bitmap, width, height, (i2 - width) + 1, (i3 - height) + 1);
    }

    public final void hideAllControls() {
        for (int i2 = 0; i2 < this.stickerIds.size(); i2++) {
            // Ids that no longer resolve, or resolve to a view that is not a StickerView, are
            // skipped.
            View findViewById = this.mainLayout.findViewById(this.stickerIds.get(i2));
            if (findViewById instanceof StickerView) {
                ((StickerView) findViewById).setControlItemsHidden(true);
            }
        }
    }

    @Override
    public void onActivityResult(int i2, int i3, Intent intent) {
        super.onActivityResult(i2, i3, intent);
        // Cancelled pickers add nothing.
        if (i3 == RESULT_OK) {
            if (i2 == 2) {
                currentSticker = new StickerView(this, this.controlListener);
                // The bitmap comes from a static field on the picker activity, not from the result
                // Intent.
                currentSticker.setImageBitmap(Stickermain_activity.selectedBitmap);
                stickerId = new Random().nextInt();
                int i3_2 = stickerId;
                // Make the random view id positive
                if (i3_2 < 0) {
                    // i - 2i is -i. Integer.MIN_VALUE stays negative, because doubling it
                    // overflows to 0.
                    stickerId = i3_2 - (i3_2 * 2);
                }
                currentSticker.setId(stickerId);
                stickerIds.add(Integer.valueOf(stickerId));
                currentSticker.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        ((StickerView) view).setControlItemsHidden(false);
                    }
                });
                mainLayout.addView(currentSticker);
                return;
            }
            if (i2 == 100) {
                currentSticker = new StickerView(this, controlListener);
                currentSticker.setImageBitmap(TextActivity.textBitmap);

                Random random = new Random();
                stickerId = random.nextInt();
                int i2_3 = stickerId;
                if (i2_3 < 0) {
                    stickerId = i2_3 - (i2_3 * 2);
                }
                currentSticker.setId(stickerId);
                stickerIds.add(Integer.valueOf(stickerId));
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
        if (!controlsLocked) {
            // Posts hideRunnable after 4000 ms whenever the screen resumes, unless controlsLocked
            // is set.
            handler.postDelayed(hideRunnable, 4000);
        }
    }
}
