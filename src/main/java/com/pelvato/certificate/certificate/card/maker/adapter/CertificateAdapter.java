/*
 * RecyclerView adapter that builds one ImageView per row and, on binding, decodes the certificate
 * image from the asset path at that position. The click listener is attached once per holder and
 * reads the holder's current adapter position at click time, so a recycled row reports the item it
 * shows now. Decoding runs on every bind on the calling thread. An asset that fails to open only
 * prints the stack trace and leaves the row's earlier image in place.
 */
package com.pelvato.certificate.certificate.card.maker.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelvato.certificate.certificate.card.maker.activity.OnCertificateClickListener;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Shows each certificate asset path as its image and reports taps by position.
 */
public class CertificateAdapter extends RecyclerView.Adapter<CertificateAdapter.ViewHolder> {
    private final Context context;
    private final ArrayList<String> certificateAssets;
    private final OnCertificateClickListener listener;

    public CertificateAdapter(Context context, ArrayList<String> certificateAssets, OnCertificateClickListener listener) {
        this.context = context;
        this.certificateAssets = certificateAssets;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Rows are built in code rather than inflated. adjustViewBounds with a WRAP_CONTENT height
        // lets each row take its image's aspect ratio.
        ImageView imageView = new ImageView(context);
        imageView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        imageView.setAdjustViewBounds(true);
        imageView.setPadding(8, 8, 8, 8);
        final ViewHolder holder = new ViewHolder(imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                listener.onCertificateClick(holder.getAdapterPosition());
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // try-with-resources closes the asset stream even when decoding throws.
        try (InputStream in = context.getAssets().open(certificateAssets.get(position))) {
            holder.imageView.setImageBitmap(BitmapFactory.decodeStream(in));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return certificateAssets.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView imageView;

        ViewHolder(ImageView imageView) {
            super(imageView);
            this.imageView = imageView;
        }
    }
}
