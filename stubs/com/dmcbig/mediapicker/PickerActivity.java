// Stand-in for PickerActivity (com.dmcbig.mediapicker): a small working replacement written from its
// callers; lists the jpg/jpeg/png files of the device's Pictures folder (PICKER_IMAGE) or the mp4
// files of its Movies folder (PICKER_VIDEO), newest first, leaving out files over MAX_SELECT_SIZE,
// with thumbnails and names. A tap chooses or un-chooses one (up to MAX_SELECT_COUNT, those in
// DEFAULT_SELECTED_LIST chosen at the start); "完成" returns the chosen Media under
// PickerConfig.EXTRA_RESULT with PickerConfig.RESULT_CODE.
package com.dmcbig.mediapicker;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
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

import com.dmcbig.mediapicker.entity.Media;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PickerActivity extends Activity {

    private static final int COLUMNS = 3;

    private final ExecutorService decoder = Executors.newSingleThreadExecutor();
    private final ArrayList<Media> selected = new ArrayList<>();
    private boolean video;
    private int maxCount;
    private TextView title;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        video = intent.getIntExtra(PickerConfig.SELECT_MODE, PickerConfig.PICKER_IMAGE) == PickerConfig.PICKER_VIDEO;
        maxCount = intent.getIntExtra(PickerConfig.MAX_SELECT_COUNT, 40);
        long maxSize = intent.getLongExtra(PickerConfig.MAX_SELECT_SIZE, Long.MAX_VALUE);
        ArrayList<Media> defaults = (ArrayList<Media>) intent.getSerializableExtra(PickerConfig.DEFAULT_SELECTED_LIST);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);

        LinearLayout bar = new LinearLayout(this);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        int padding = dp(12);
        bar.setPadding(padding, padding, padding, padding);
        title = new TextView(this);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        TextView submit = new TextView(this);
        submit.setText("完成");
        submit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        bar.addView(submit);
        root.addView(bar);

        File dir = Environment.getExternalStoragePublicDirectory(video ? Environment.DIRECTORY_MOVIES : Environment.DIRECTORY_PICTURES);
        List<Media> media = media(dir, maxSize);
        if (media.isEmpty()) {
            TextView empty = new TextView(this);
            empty.setText(video ? "没有找到视频" : "没有找到图片");
            empty.setGravity(Gravity.CENTER);
            root.addView(empty, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        } else {
            ScrollView scroll = new ScrollView(this);
            LinearLayout grid = new LinearLayout(this);
            grid.setOrientation(LinearLayout.VERTICAL);
            int size = getResources().getDisplayMetrics().widthPixels / COLUMNS;
            LinearLayout row = null;
            for (int i = 0; i < media.size(); i++) {
                if (i % COLUMNS == 0) {
                    row = new LinearLayout(this);
                    grid.addView(row);
                }
                row.addView(cell(media.get(i), size, chosen(defaults, media.get(i))),
                        new LinearLayout.LayoutParams(size, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            scroll.addView(grid);
            root.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        }
        setContentView(root);
        showCount();
    }

    @Override
    protected void onDestroy() {
        decoder.shutdownNow();
        super.onDestroy();
    }

    /** The files of the mode's kind in dir and its folders, at most maxSize bytes each, newest first. */
    private List<Media> media(File dir, long maxSize) {
        List<Media> media = new ArrayList<>();
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                String name = file.getName().toLowerCase(Locale.ROOT);
                boolean wanted = video ? name.endsWith(".mp4")
                        : name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png");
                if (file.isDirectory()) {
                    media.addAll(media(file, maxSize));
                } else if (wanted && file.length() <= maxSize) {
                    media.add(new Media(file.getAbsolutePath(), file.getName(), file.lastModified(),
                            video ? MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO : MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE,
                            file.length()));
                }
            }
        }
        Collections.sort(media, new Comparator<Media>() {
            @Override
            public int compare(Media a, Media b) {
                return Long.compare(b.time, a.time);
            }
        });
        return media;
    }

    private static boolean chosen(List<Media> defaults, Media media) {
        if (defaults != null) {
            for (Media chosen : defaults) {
                if (media.path.equals(chosen.path)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** A thumbnail with the file's name under it, and "已选" over it while chosen. */
    private View cell(final Media media, final int size, boolean chosen) {
        LinearLayout cell = new LinearLayout(this);
        cell.setOrientation(LinearLayout.VERTICAL);
        cell.setPadding(dp(2), dp(2), dp(2), dp(2));
        FrameLayout frame = new FrameLayout(this);
        final ImageView thumbnail = new ImageView(this);
        thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
        frame.addView(thumbnail, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size - dp(4)));
        final TextView mark = new TextView(this);
        mark.setText("已选");
        mark.setTextColor(0xFFFFFFFF);
        mark.setBackgroundColor(0x99000000);
        mark.setGravity(Gravity.CENTER);
        frame.addView(mark, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        cell.addView(frame);
        TextView name = new TextView(this);
        name.setText(media.name);
        name.setSingleLine(true);
        name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        cell.addView(name);
        if (chosen && selected.size() < maxCount) {
            selected.add(media);
        } else {
            mark.setVisibility(View.GONE);
        }
        decoder.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = thumbnail(media.path, size);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        thumbnail.setImageBitmap(bitmap);
                    }
                });
            }
        });
        cell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selected.remove(media)) {
                    mark.setVisibility(View.GONE);
                } else if (selected.size() >= maxCount) {
                    Toast.makeText(PickerActivity.this, "最多只能选择" + maxCount + "个", Toast.LENGTH_SHORT).show();
                } else {
                    selected.add(media);
                    mark.setVisibility(View.VISIBLE);
                }
                showCount();
            }
        });
        return cell;
    }

    private Bitmap thumbnail(String path, int size) {
        if (video) {
            return ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (options.outWidth / (sample * 2) >= size && options.outHeight / (sample * 2) >= size) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    private void showCount() {
        title.setText((video ? "选择视频 " : "选择图片 ") + selected.size() + "/" + maxCount);
    }

    private void submit() {
        if (selected.isEmpty()) {
            Toast.makeText(this, video ? "请选择视频" : "请选择图片", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent data = new Intent();
        data.putParcelableArrayListExtra(PickerConfig.EXTRA_RESULT, selected);
        setResult(PickerConfig.RESULT_CODE, data);
        finish();
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
