// Stand-in for ImageLoader (com.yancy.imageselector): a small working replacement written from its
// callers; the app's loader (GlideLoader) shows the picker's thumbnails. Serializable because the
// config travels to the picker in its intent.
package com.yancy.imageselector;

import android.content.Context;
import android.widget.ImageView;

import java.io.Serializable;

public interface ImageLoader extends Serializable {
    void displayImage(Context context, String path, ImageView imageView);
}
