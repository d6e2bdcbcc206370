/*
 * Opens the image or video picker after confirming that storage-write and camera permissions are
 * granted. If either permission is missing, the method does not open the picker. It shows a hint
 * toast if the user has denied one before, or otherwise requests both permissions with
 * PERMISSION_REQUEST_EXTER_CODE. Nothing resumes the pick once permission is granted, so the
 * caller must handle that request code in its permission callback and call the method again. The
 * picker Intent carries the size cap, the maximum count and the already-selected media, and the
 * result comes back through startActivityForResult with the caller's requestCode.
 */
package com.solbeto.sunshine.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.dmcbig.mediapicker.PickerActivity;
import com.dmcbig.mediapicker.PickerConfig;
import com.dmcbig.mediapicker.entity.Media;
import com.socks.library.KLog;

import java.util.ArrayList;

public class MediaPickerUtils {

    /**
     * Callers match this code in onRequestPermissionsResult to learn that the two permissions were
     * just requested.
     */
    public static final int PERMISSION_REQUEST_EXTER_CODE = 1001;
    /**
     * 1800 × 1024 × 1024 = 1,887,436,800 is computed in int arithmetic and still fits below
     * Integer.MAX_VALUE before being widened to long.
     */
    private static long maxSize=1024*1024*1800;


    /**
     * 选择图片
     */

    public static void toChooseImage(Activity activity, ArrayList<Media> selectList, int requestCode, int maxSelect) {


        boolean permisson_external;
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            permisson_external = true;
        } else {
            permisson_external = false;
        }
        boolean permisson_camera;
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED) {
            permisson_camera = true;
        } else {
            permisson_camera = false;
        }

        // The picker opens only when both permissions are already granted; holding just one still
        // goes to the permission branch.
        if (permisson_external && permisson_camera) {
            KLog.e("不需要授权 ");
            intoImagePicker(activity, selectList, requestCode, maxSelect);
        } else {
            KLog.e("需要授权 ");
            //Android  6.0  运行时权限
            boolean disallow_external = ActivityCompat.shouldShowRequestPermissionRationale(
                    activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            boolean disallow_camera = ActivityCompat.shouldShowRequestPermissionRationale(
                    activity, Manifest.permission.CAMERA);

            if (disallow_external || disallow_camera) {
                //用户拒绝过授权
                KLog.e("拒绝过授予权限");
                CustomToast.showToast(activity, "请在 设置-应用管理 中开启此应用的储存授权。");
            } else {
                KLog.e("进行授予权限");
                // Both permissions are requested together even if only one is missing; the answer
                // arrives asynchronously in the activity.
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, PERMISSION_REQUEST_EXTER_CODE);
            }

        }
    }

    /**
     * into pick image
     */
    private static void intoImagePicker(Activity activity, ArrayList<Media> selectList, int requestCode, int maxSelect) {
        Intent intent = new Intent(activity, PickerActivity.class);
        // These extra keys and the PICKER_IMAGE mode are read by the picker activity; default_list
        // pre-selects the media passed in.
        intent.putExtra("select_mode", PickerConfig.PICKER_IMAGE);
        intent.putExtra("max_select_size", maxSize);
        intent.putExtra("max_select_count", maxSelect);
        intent.putExtra("default_list", selectList);
        activity.startActivityForResult(intent, requestCode);
    }


    /**
     * 选择视频
     */

    public static void toChooseVideo(Activity activity, ArrayList<Media> selectList, int requestCode, int maxSelect) {

        // The permission handling matches toChooseImage step for step, including the shared
        // request code, so the callback cannot tell an image request from a video request.
        boolean permisson_external;
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            permisson_external = true;
        } else {
            permisson_external = false;
        }
        boolean permisson_camera;
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED) {
            permisson_camera = true;
        } else {
            permisson_camera = false;
        }

        if (permisson_external && permisson_camera) {
            KLog.e("不需要授权 ");
            intoVideoPicker(activity, selectList, requestCode, maxSelect);
        } else {
            KLog.e("需要授权 ");
            //Android  6.0  运行时权限
            boolean disallow_external = ActivityCompat.shouldShowRequestPermissionRationale(
                    activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            boolean disallow_camera = ActivityCompat.shouldShowRequestPermissionRationale(
                    activity, Manifest.permission.CAMERA);

            if (disallow_external || disallow_camera) {
                //用户拒绝过授权
                KLog.e("拒绝过授予权限");
                CustomToast.showToast(activity, "请在 设置-应用管理 中开启此应用的储存授权。");
            } else {
                KLog.e("进行授予权限");
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, PERMISSION_REQUEST_EXTER_CODE);
            }

        }
    }

    /**
     * into pick video
     */
    private static void intoVideoPicker(Activity activity, ArrayList<Media> selectList, int requestCode, int maxSelect) {
        Intent intent = new Intent(activity, PickerActivity.class);
        // The only difference from intoImagePicker is the PICKER_VIDEO mode; the size cap and
        // count limit are the same.
        intent.putExtra("select_mode", PickerConfig.PICKER_VIDEO);
        intent.putExtra("max_select_size", maxSize);
        intent.putExtra("max_select_count", maxSelect);
        intent.putExtra("default_list", selectList);
        activity.startActivityForResult(intent, requestCode);
    }
}
