/*
 * Adapts Glide to the image picker's ImageLoader interface, so the picker's thumbnails are loaded
 * by Glide.
 */
package com.solbeto.sunshine.activity.activity_doctor.certification;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.yancy.imageselector.ImageLoader;

/**
 * The image picker's thumbnail loader: shows a local image path with Glide, centre-cropped.
 */
public class GlideLoader implements ImageLoader {

    @Override
    public void displayImage(Context context, String path, ImageView imageView) {
        // Glide ties the load to the context's lifecycle and replaces any earlier load into the
        // same view.
        Glide.with(context)
                .load(path)
                .apply(RequestOptions.centerCropTransform())
                .into(imageView);
    }
}
