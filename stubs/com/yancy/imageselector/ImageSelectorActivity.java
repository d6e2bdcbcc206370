// Stand-in for ImageSelectorActivity (com.yancy.imageselector): a small working replacement written
// from its callers; lists the jpg/jpeg/png files of the device's Pictures folder (newest first),
// shown through the config's ImageLoader with their names. A tap chooses or un-chooses an image (up to
// the config's maximum); "完成" returns the chosen absolute paths under EXTRA_RESULT with RESULT_OK.
package com.yancy.imageselector;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class ImageSelectorActivity extends Activity {

    public static final String EXTRA_RESULT = "select_result";
    static final String EXTRA_CONFIG = "image_config";
    private static final int COLUMNS = 3;

    private ImageConfig config;
    private final ArrayList<String> selected = new ArrayList<>();
    private TextView title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        config = (ImageConfig) getIntent().getSerializableExtra(EXTRA_CONFIG);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(config.getSteepToolBarColor());
        }

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);

        LinearLayout bar = new LinearLayout(this);
        bar.setBackgroundColor(config.getTitleBgColor());
        bar.setGravity(Gravity.CENTER_VERTICAL);
        int padding = dp(12);
        bar.setPadding(padding, padding, padding, padding);
        title = new TextView(this);
        title.setTextColor(config.getTitleTextColor());
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        TextView submit = new TextView(this);
        submit.setText("完成");
        submit.setTextColor(config.getTitleSubmitTextColor());
        submit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        bar.addView(submit);
        root.addView(bar);

        // Walks the Pictures folder on disk, unlike the library's picker, which queries the
        // MediaStore and so lists images from every folder.
        List<File> images = images(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));
        if (images.isEmpty()) {
            TextView empty = new TextView(this);
            empty.setText("没有找到图片");
            empty.setGravity(Gravity.CENTER);
            root.addView(empty, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        } else {
            ScrollView scroll = new ScrollView(this);
            LinearLayout grid = new LinearLayout(this);
            grid.setOrientation(LinearLayout.VERTICAL);
            int size = getResources().getDisplayMetrics().widthPixels / COLUMNS;
            LinearLayout row = null;
            for (int i = 0; i < images.size(); i++) {
                if (i % COLUMNS == 0) {
                    row = new LinearLayout(this);
                    grid.addView(row);
                }
                row.addView(cell(images.get(i), size), new LinearLayout.LayoutParams(size, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            scroll.addView(grid);
            root.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        }
        setContentView(root);
        showCount();
    }

    /** The image files in dir and its folders, newest first. */
    private static List<File> images(File dir) {
        List<File> images = new ArrayList<>();
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                String name = file.getName().toLowerCase(Locale.ROOT);
                if (file.isDirectory()) {
                    images.addAll(images(file));
                } else if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")) {
                    images.add(file);
                }
            }
        }
        Collections.sort(images, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        return images;
    }

    /** A thumbnail with the file's name under it, and "已选" over it while chosen. */
    private View cell(File image, int size) {
        final String path = image.getAbsolutePath();
        LinearLayout cell = new LinearLayout(this);
        cell.setOrientation(LinearLayout.VERTICAL);
        cell.setPadding(dp(2), dp(2), dp(2), dp(2));
        FrameLayout frame = new FrameLayout(this);
        ImageView thumbnail = new ImageView(this);
        thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
        frame.addView(thumbnail, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size - dp(4)));
        final TextView mark = new TextView(this);
        mark.setText("已选");
        mark.setTextColor(0xFFFFFFFF);
        mark.setBackgroundColor(0x99000000);
        mark.setGravity(Gravity.CENTER);
        mark.setVisibility(View.GONE);
        frame.addView(mark, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        cell.addView(frame);
        TextView name = new TextView(this);
        name.setText(image.getName());
        name.setSingleLine(true);
        name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        cell.addView(name);
        config.getImageLoader().displayImage(this, path, thumbnail);
        cell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selected.remove(path)) {
                    mark.setVisibility(View.GONE);
                } else if (selected.size() >= config.getMaxSize()) {
                    Toast.makeText(ImageSelectorActivity.this, "最多只能选择" + config.getMaxSize() + "张图片", Toast.LENGTH_SHORT).show();
                } else {
                    selected.add(path);
                    mark.setVisibility(View.VISIBLE);
                }
                showCount();
            }
        });
        return cell;
    }

    private void showCount() {
        title.setText("选择图片 " + selected.size() + "/" + config.getMaxSize());
    }

    private void submit() {
        if (selected.isEmpty()) {
            Toast.makeText(this, "请选择图片", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent data = new Intent();
        data.putStringArrayListExtra(EXTRA_RESULT, selected);
        setResult(RESULT_OK, data);
        finish();
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
