/*
 * Loads local image files into ImageViews off the main thread through one shared instance.
 * loadImage tags the view and answers from the LruCache when it can. Otherwise it queues a decode
 * task in the order the type chooses and hands the pool a runnable that takes one task from that
 * queue. Each decode picks a power-of-two sample size against the view's size, caches the bitmap
 * and posts it back to the main thread, where it is set only if the view still carries the same
 * tag.
 */
package com.solbeto.sunshine.activity.activity_doctor.certification;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.LinkedList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Shows local image files in ImageViews: decodes them on a few background threads, scaled down
 * to the view's size, and keeps the bitmaps in a memory cache. With LIFO the most recently
 * requested image is decoded first (the cells just scrolled into view), with FIFO the oldest.
 */
public class ImageLoader {

    public enum Type {
        FIFO, LIFO
    }

    private static ImageLoader instance;

    private final Type type;
    private final ExecutorService threads;
    /**
     * Shared by all pool threads; every access happens inside synchronized (tasks).
     */
    private final LinkedList<Runnable> tasks = new LinkedList<>();
    private final LruCache<String, Bitmap> cache;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * The loader is made once; the thread count and order of the first call hold.
     */
    public static synchronized ImageLoader getInstance(int threadCount, Type type) {
        if (instance == null) {
            instance = new ImageLoader(threadCount, type);
        }
        return instance;
    }

    private ImageLoader(int threadCount, Type type) {
        this.type = type;
        threads = Executors.newFixedThreadPool(threadCount, new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "ImageLoader");
                // Daemon threads do not keep the process alive.
                t.setDaemon(true);
                return t;
            }
        });
        // The cache may hold an eighth of the heap limit, counted in kilobytes; for example, a 256
        // MB limit gives 32768 KB.
        int maxKb = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
        cache = new LruCache<String, Bitmap>(maxKb) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                // Sizes are in kilobytes to match the cache limit.
                return value.getByteCount() / 1024;
            }
        };
    }

    /**
     * Shows the image file at path in imageView; an empty path clears the view. A view reused for
     * another path before its decode ends is left to the later request.
     */
    public void loadImage(final String path, final ImageView imageView) {
        // The tag is set first, even for an empty path, so a decode still running for the view's
        // previous path finds a different tag and is not shown.
        imageView.setTag(path);
        if (TextUtils.isEmpty(path)) {
            imageView.setImageDrawable(null);
            return;
        }
        Bitmap cached = cache.get(path);
        if (cached != null) {
            imageView.setImageBitmap(cached);
            return;
        }
        // Cleared so that a reused view does not show its old image while the new one decodes.
        imageView.setImageDrawable(null);
        // The sizes are read now, on the caller's thread, not inside the task.
        final int width = targetSize(imageView, true);
        final int height = targetSize(imageView, false);
        Runnable task = new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = decode(path, width, height);
                // An unreadable file decodes to null, and then nothing is cached or shown.
                if (bitmap == null) {
                    return;
                }
                cache.put(path, bitmap);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (path.equals(imageView.getTag())) {
                            imageView.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        };
        synchronized (tasks) {
            if (type == Type.LIFO) {
                // LIFO puts the newest task at the head, so the next free thread takes it first;
                // for example, requests A, B and C queued while the threads are busy run as C, B,
                // A.
                tasks.addFirst(task);
            } else {
                tasks.addLast(task);
            }
        }
        // The pool gets one runnable per queued task, so every task is eventually taken; which
        // task each runnable takes depends on the list order when it runs.
        threads.execute(new Runnable() {
            @Override
            public void run() {
                Runnable next;
                synchronized (tasks) {
                    next = tasks.poll();
                }
                if (next != null) {
                    next.run();
                }
            }
        });
    }

    /**
     * The view's measured size, else its layout size, else the screen's.
     */
    private static int targetSize(ImageView view, boolean width) {
        int size = width ? view.getWidth() : view.getHeight();
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        // A size still 0 before layout, or MATCH_PARENT or WRAP_CONTENT (negative constants),
        // falls through to the next source.
        if (size <= 0 && lp != null) {
            size = width ? lp.width : lp.height;
        }
        if (size <= 0) {
            size = width ? view.getResources().getDisplayMetrics().widthPixels
                    : view.getResources().getDisplayMetrics().heightPixels;
        }
        return size;
    }

    private static Bitmap decode(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions, without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // The sample doubles while the halved image would still cover the target in both
        // directions; for example, 4000×3000 aimed at 500×500 stops at 4, giving 1000×750.
        while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }
}
