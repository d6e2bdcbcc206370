/*
 * Full-screen image viewer that takes a comma-separated list of image URLs from the "images"
 * intent extra and pages through them in a ViewPager. The optional "imagePosition" extra picks the
 * first page, and "isDisplay" set to "1" (the default) shows an "n/total" counter. The inner
 * adapter inflates one zoomable PhotoView per page and loads it with Glide. onPageSelected keeps
 * the counter in step with swipes. Tapping an image closes the viewer.
 */
package com.solbeto.sunshine.utils;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bm.library.PhotoView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.solbeto.sunshine.R;
import com.solbeto.sunshine.base.BaseFragmentActivity;
import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.StringTokenizer;

public class Image_Larger_Activity extends BaseFragmentActivity implements ViewPager.OnPageChangeListener {
    private ViewPager viewPage;
    private ArrayList<String> lists = new ArrayList<String>();
    private ViewPagerAdapter mViewPagerAdapter;

    private int imagePosition = 0;
    private TextView show_num;
    /**
     * Only the exact value "1" shows the counter; any other string hides it.
     */
    private String isDisplay="1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppendMainBody(R.layout.activity_imageselect);
        // The "images" extra must be present, since StringTokenizer is given it directly.
        String images = getIntent().getStringExtra("images");
        KLog.e("TAG", "展示图片页面接收到UrL：" + images);
        // StringTokenizer skips empty tokens, so "a,,b," gives two pages, a and b.
        StringTokenizer st = new StringTokenizer(images, ",");
        while (st.hasMoreElements()) {
            lists.add(st.nextToken());
        }
        if (getIntent().hasExtra("imagePosition")) {
            imagePosition = getIntent().getIntExtra("imagePosition", 0);
        }
        if (getIntent().hasExtra("isDisplay")) {
            isDisplay = getIntent().getStringExtra("isDisplay");
        }
        // Views must be looked up before the counter visibility and adapter are set below.
        findViews();
        if (isDisplay.equals("1")) {
            show_num.setVisibility(View.VISIBLE);

        } else {
            show_num.setVisibility(View.GONE);

        }

        mViewPagerAdapter = new ViewPagerAdapter(this, lists);
        viewPage.setAdapter(mViewPagerAdapter);
        // The listener is attached after setCurrentItem, so the first counter text is set by hand
        // on the next line instead of through onPageSelected.
        viewPage.setCurrentItem(imagePosition);
        viewPage.setOnPageChangeListener(this);
        // Pages are zero-based, so starting at position 0 of 3 images shows "1/3".
        show_num.setText("" + (imagePosition + 1) + "/" + lists.size() );

    }

    private void findViews() {
        viewPage = (ViewPager) findViewById(R.id.viewPager);
        show_num = (TextView) findViewById(R.id.show_num);

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        imagePosition = position;
        // Swiping from the first to the second of 3 pages sets position 1 and shows "2/3".
        show_num.setText("" + (imagePosition + 1) + "/" + lists.size() );
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Pages map one to one to the URL list, and each page view is itself the key object returned
     * from instantiateItem.
     */
    class ViewPagerAdapter extends PagerAdapter {
        ArrayList<String> photo = new ArrayList<String>();
        int type = 0;

        public ViewPagerAdapter(Context context, ArrayList<String> photo) {
            this.context = context;
            this.photo = photo;
        }

        private Context context;

        @Override
        public int getCount() {
            return photo.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // The item is inflated without a parent and attached to the container explicitly at
            // the end of this method.
            View view = LayoutInflater.from(Image_Larger_Activity.this).inflate(R.layout.activity_imageselect_item, null);
            AutoUtils.auto(view);
            PhotoView imageView = (PhotoView) view.findViewById(R.id.photoview);
            imageView.enable();
            // Pinch zoom is limited to five times the fitted size.
            imageView.setMaxScale(5);
            RequestOptions options = new RequestOptions();
            options.placeholder(R.mipmap.load2);
            options.error(R.mipmap.load2);
            // The same load2 image is shown while loading and when the URL fails to load.
            Glide.with(context).setDefaultRequestOptions(options).load(photo.get(position)).into(imageView);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Image_Larger_Activity.this.back();
                }
            });
            // The view must be added to the container and returned, because isViewFromObject
            // compares by identity and destroyItem removes this same object.
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View view = (View) object;
            container.removeView(view);
        }
    }
}
