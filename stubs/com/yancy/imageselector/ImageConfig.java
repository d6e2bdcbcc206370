// Stand-in for ImageConfig (com.yancy.imageselector): a small working replacement written from its
// callers; what ImageSelector.open needs: the calling activity, the thumbnail loader, the colours of
// the picker's title bar and how many images may be chosen.
package com.yancy.imageselector;

import android.app.Activity;
import android.graphics.Color;

import java.io.Serializable;

public class ImageConfig implements Serializable {

    private transient Activity activity;
    private ImageLoader imageLoader;
    private int steepToolBarColor = Color.BLACK;
    private int titleBgColor = Color.BLACK;
    private int titleSubmitTextColor = Color.WHITE;
    private int titleTextColor = Color.WHITE;
    private int maxSize = 9;

    private ImageConfig() {
    }

    Activity getActivity() {
        return activity;
    }

    ImageLoader getImageLoader() {
        return imageLoader;
    }

    int getSteepToolBarColor() {
        return steepToolBarColor;
    }

    int getTitleBgColor() {
        return titleBgColor;
    }

    int getTitleSubmitTextColor() {
        return titleSubmitTextColor;
    }

    int getTitleTextColor() {
        return titleTextColor;
    }

    int getMaxSize() {
        return maxSize;
    }

    public static class Builder {
        private final ImageConfig config = new ImageConfig();

        public Builder(Activity activity, ImageLoader imageLoader) {
            config.activity = activity;
            config.imageLoader = imageLoader;
        }

        /** The status bar colour. */
        public Builder steepToolBarColor(int color) {
            config.steepToolBarColor = color;
            return this;
        }

        public Builder titleBgColor(int color) {
            config.titleBgColor = color;
            return this;
        }

        public Builder titleSubmitTextColor(int color) {
            config.titleSubmitTextColor = color;
            return this;
        }

        public Builder titleTextColor(int color) {
            config.titleTextColor = color;
            return this;
        }

        /** Several images may be chosen, up to mutiSelectMaxSize (the only mode the callers use). */
        public Builder mutiSelect() {
            return this;
        }

        public Builder mutiSelectMaxSize(int maxSize) {
            config.maxSize = maxSize;
            return this;
        }

        /** Where camera shots would go; the stand-in's picker has no camera entry. */
        public Builder filePath(String filePath) {
            return this;
        }

        /** The stand-in's picker has no camera entry: it lists the Pictures folder only. */
        public Builder showCamera() {
            return this;
        }

        public ImageConfig build() {
            return config;
        }
    }
}
