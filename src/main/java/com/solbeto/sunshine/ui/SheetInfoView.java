/*
 * Shows a list of image URLs as swipeable pages in a ViewPager, with a row of small square points
 * pinned over the bottom edge. setImagesUrl copies the list, builds one point per URL, installs a
 * fresh PhotoAdapter that reads the shared urls list, and marks the first point. After that, the
 * page-change listener registered in the constructor recolours the points on every page change.
 * Images load through Glide only as pages are built, and a tap passes the page's index to
 * whichever listener is set at that moment.
 */
package com.solbeto.sunshine.ui;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * The photos of a lab sheet, one page each, with a row of points marking the page shown. Pages
 * turn by swiping or by PgUp / PgDn; a tap on a photo goes to the item click listener.
 */
public class SheetInfoView extends RelativeLayout {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private final ViewPager pager;
    private final LinearLayout points;
    /**
     * Shared with PhotoAdapter, which reads it for the page count and each page's URL.
     * setImagesUrl refills it just before installing a new adapter.
     */
    private final List<String> urls = new ArrayList<>();
    /**
     * Read at tap time rather than captured, so a listener set after the pages are built still
     * gets taps; null means taps are ignored.
     */
    private OnItemClickListener listener;

    public SheetInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        points = new LinearLayout(context);
        points.setGravity(Gravity.CENTER);
        LayoutParams pointsParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // The pager fills the whole view, so the points, pinned to the bottom, lie over the
        // photos.
        pointsParams.addRule(ALIGN_PARENT_BOTTOM);
        addView(points, pointsParams);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Fires for swipes and for setCurrentItem alike, so PgUp and PgDn also move the
                // white point.
                markPoint(position);
            }
        });
    }

    public void setPointsIsVisible(boolean visible) {
        points.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setImagesUrl(List<String> images) {
        urls.clear();
        urls.addAll(images);
        points.removeAllViews();
        // Point size follows screen width: on a screen 1080 pixels wide, 1080 / 60 = 18 px
        // squares, with 9 px on each side and 18 px above and below.
        int size = getResources().getDisplayMetrics().widthPixels / 60;
        for (int i = 0; i < urls.size(); i++) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.setMargins(size / 2, size, size / 2, size);
            points.addView(new View(getContext()), params);
        }
        // A new adapter makes the pager rebuild every page from the refilled list.
        pager.setAdapter(new PhotoAdapter());
        // Setting an adapter raises no onPageSelected, so the first point is marked here; with an
        // empty list there are no points and nothing is coloured.
        markPoint(0);
    }

    /** Turns to the next page, unless the last of size pages is shown. */
    public void PgDn(int size) {
        // The page count comes from the caller, not from urls; with 5 pages the last index is 4,
        // so a call while index 4 is shown does nothing.
        if (pager.getCurrentItem() < size - 1) {
            pager.setCurrentItem(pager.getCurrentItem() + 1);
        }
    }

    /** Turns to the page before, unless the first is shown. */
    public void PgUp(int size) {
        if (pager.getCurrentItem() > 0) {
            pager.setCurrentItem(pager.getCurrentItem() - 1);
        }
    }

    /** The page shown, counted from 1. */
    public int getpage() {
        return pager.getCurrentItem() + 1;
    }

    private void markPoint(int position) {
        for (int i = 0; i < points.getChildCount(); i++) {
            // Recolours every point on each call, so only the point at position is white and all
            // others are gray.
            points.getChildAt(i).setBackgroundColor(i == position ? Color.WHITE : Color.GRAY);
        }
    }

    private class PhotoAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return urls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is the ImageView that instantiateItem returns.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            ImageView image = new ImageView(getContext());
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            Glide.with(getContext()).load(urls.get(position)).into(image);
            image.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // position is the index fixed when the page was built; it counts from 0,
                        // unlike getpage.
                        listener.onItemClick(position);
                    }
                }
            });
            container.addView(image);
            return image;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the ImageView added in instantiateItem; the pager calls instantiateItem
            // again if it needs that page later.
            container.removeView((View) object);
        }
    }
}
