/*
 * Shows an avatar image loaded by Glide from an address or a local file. At draw time it crops the
 * image to a circle by clipping the canvas before the normal ImageView drawing.
 */
package com.solbeto.sunshine.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.io.File;

/**
 * An ImageView drawn inside the largest circle that fits it, for avatars.
 */
public class CriclePhotoView extends ImageView {

    /**
     * Reused between draws so that onDraw allocates no new Path.
     */
    private final Path circle = new Path();

    public CriclePhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Loads the image at url (a full address).
     */
    public void setUserIcon(String url) {
        Glide.with(this).load(url).into(this);
    }

    /**
     * Shows a local image file.
     */
    public void setIcon(File file) {
        Glide.with(this).load(file).into(this);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        circle.reset();
        // Rebuilt on every draw so that size changes are picked up. For example, a 200 by 100 view
        // gives a circle centred at (100, 50) with radius 50.
        circle.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
        // save and restore limit the clip to this view's own drawing.
        canvas.save();
        canvas.clipPath(circle);
        super.onDraw(canvas);
        canvas.restore();
    }
}
