/*
 * Shows a list of Base64-encoded image strings as RecyclerView rows inflated from row_image, one
 * decoded bitmap per row. Each bind decodes its string again, and no bitmap is cached between
 * binds.
 */
package com.soltezo.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.R;

import java.util.List;

public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ViewHolder> {

    private final Context context;

    private final List<String> items;

    public ImageAdapter(Context context, List<String> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.row_image, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        String item = items.get(i);

        // Null or empty strings skip decoding and clear ivImage.
        if (!TextUtils.isEmpty(item)) {
            // With Base64.DEFAULT the standard alphabet is expected, and input Base64.decode
            // cannot parse makes it throw IllegalArgumentException.
            byte[] decodedString = Base64.decode(item, Base64.DEFAULT);
            // If the bytes are not a decodable image, decodeByteArray returns null and
            // setImageBitmap leaves the view empty.
            Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
            viewHolder.ivImage.setImageBitmap(decodedByte);
        } else {
            // Clearing matters because the holder may be recycled from a row that showed an image.
            viewHolder.ivImage.setImageDrawable(null);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        private final ImageView ivImage;

        ViewHolder(View view) {
            super(view);
            ivImage = view.findViewById(R.id.ivImage);
        }
    }
}
