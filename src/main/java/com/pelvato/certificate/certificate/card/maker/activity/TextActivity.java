/*
 * Full-screen text entry that renders the trimmed text to a bitmap when done is pressed; empty or
 * blank input only shows a toast and the screen stays open. Done stores the bitmap in the static
 * textBitmap and finishes with RESULT_OK. Back finishes without setting a result, so the caller
 * sees RESULT_CANCELED.
 */
package com.pelvato.certificate.certificate.card.maker.activity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.pelvato.certificate.certificate.card.maker.R;

/**
 * Turns the typed text into a bitmap. The result is handed back through the static textBitmap
 * plus RESULT_OK, as Stickermain_activity hands back its sticker.
 */
public class TextActivity extends AppCompatActivity {
    /**
     * Static so the caller can read it after this activity has finished; it holds the last
     * rendered text until it is overwritten.
     */
    public static Bitmap textBitmap;
    private EditText textInput;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_text);
        textInput = findViewById(R.id.et_text);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                finish();
            }
        });
        findViewById(R.id.done).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Trimming means that input made only of spaces counts as empty.
                String text = textInput.getText().toString().trim();
                if (text.isEmpty()) {
                    Toast.makeText(TextActivity.this, "Please enter some text", Toast.LENGTH_SHORT).show();
                    return;
                }
                textBitmap = drawText(text);
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    // Draws the text in one dark colour on a transparent bitmap just large enough for it.
    private static Bitmap drawText(String text) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(0xFF1A237E);
        // Text size 64 is in pixels and is not scaled by density.
        paint.setTextSize(64);
        Paint.FontMetrics metrics = paint.getFontMetrics();
        int width = (int) Math.ceil(paint.measureText(text));
        // The height runs from the ascent, which is negative because it lies above the baseline,
        // down to the descent: for example, an ascent of -59 and a descent of 15 give 74px.
        int height = (int) Math.ceil(metrics.descent - metrics.ascent);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // Putting the baseline at -ascent places the tallest glyphs against the top edge.
        new Canvas(bitmap).drawText(text, 0, -metrics.ascent, paint);
        return bitmap;
    }
}
