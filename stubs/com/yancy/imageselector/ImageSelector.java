// Stand-in for ImageSelector (com.yancy.imageselector): a small working replacement written from its
// callers; opens the picker (ImageSelectorActivity) for a result under IMAGE_REQUEST_CODE.
package com.yancy.imageselector;

import android.app.Activity;
import android.content.Intent;

public class ImageSelector {

    public static final int IMAGE_REQUEST_CODE = 1002;

    public static void open(ImageConfig config) {
        Activity activity = config.getActivity();
        Intent intent = new Intent(activity, ImageSelectorActivity.class);
        intent.putExtra(ImageSelectorActivity.EXTRA_CONFIG, config);
        activity.startActivityForResult(intent, IMAGE_REQUEST_CODE);
    }
}
