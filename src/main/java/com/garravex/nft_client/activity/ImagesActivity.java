/*
 * Pages through a list of image URLs one full screen at a time and shows the current position as
 * "n/total". The adapter creates a plain ImageView per page, loads it with Glide and removes it
 * when the pager drops the page. Both the page listener and the start position update the counter
 * through showIndex.
 */
package com.garravex.nft_client.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.garravex.nft_client.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Pictures full size: the "imageList" URLs, starting at index "type". A tap closes the screen.
 */
public class ImagesActivity extends BaseActivity2 {
    @BindView(R.id.view_pager)
    ViewPager viewPager;
    @BindView(R.id.tv_index)
    TextView tvIndex;
    private List<String> imageList;

    @Override
    public void initParms(Bundle parms) {

    }

    @Override
    public int bindLayout() {
        return R.layout.activity_images;
    }

    @Override
    public void initView(View view) {
        imageList = getIntent().getStringArrayListExtra("imageList");
        // A missing extra becomes an empty list, so getCount and the counter never read null.
        if (imageList == null) {
            imageList = new ArrayList<>();
        }
        // The "type" extra is the starting index. ViewPager clamps an out-of-range value, which is
        // why the counter below reads getCurrentItem rather than position.
        int position = getIntent().getIntExtra("type", 0);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return imageList.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(container.getContext());
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                // Every page uses the activity as its click listener, so a tap anywhere on the
                // picture reaches widgetClick.
                imageView.setOnClickListener(ImagesActivity.this);
                Glide.with(ImagesActivity.this).load(imageList.get(position)).error(R.drawable.err).into(imageView);
                container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
        viewPager.setCurrentItem(position);
        showIndex(viewPager.getCurrentItem());
    }

    private void showIndex(int position) {
        // Example: position 0 with three pictures shows "1/3".
        tvIndex.setText((position + 1) + "/" + imageList.size());
    }

    @Override
    public void doBusiness(Context mContext) {

    }

    @Override
    public void widgetClick(View v) {
        finish();
    }
}
