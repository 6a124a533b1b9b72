/*
 * GridView adapter over sticker asset paths; getItem returns the path itself and getItemId returns
 * the position. getView reuses a passed-in ImageView and decodes the asset into it on every call.
 */
package com.pelvato.certificate.certificate.card.maker.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Shows each sticker asset path as its image in a GridView.
 */
public class StickerAdapter extends BaseAdapter {
    private final ArrayList<String> stickerPaths;
    private final Context context;

    public StickerAdapter(ArrayList<String> stickerPaths, Context context) {
        this.stickerPaths = stickerPaths;
        this.context = context;
    }

    @Override
    public int getCount() {
        return stickerPaths.size();
    }

    @Override
    public Object getItem(int position) {
        return stickerPaths.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView comes back from the GridView as one of the ImageViews this adapter built, so
        // the cast holds. A null one means a new view has to be made.
        ImageView imageView = (ImageView) convertView;
        if (imageView == null) {
            imageView = new ImageView(context);
            imageView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            imageView.setAdjustViewBounds(true);
        }
        // A failed open prints the trace and leaves a reused view showing its earlier sticker.
        try (InputStream in = context.getAssets().open(stickerPaths.get(position))) {
            imageView.setImageBitmap(BitmapFactory.decodeStream(in));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return imageView;
    }
}
