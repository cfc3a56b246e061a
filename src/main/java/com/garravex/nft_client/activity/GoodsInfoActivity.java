/*
 * Shows one item on three tabbed pages. All three pages get the item id, and the first and third
 * also get the sku id. initView builds the pager adapter and links the tabs to it. setViewPager
 * lets a page jump straight to the third tab.
 */
package com.garravex.nft_client.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;

import com.garravex.nft_client.R;
import com.garravex.nft_client.adapter.ViewPagerAdapter;
import com.garravex.nft_client.fragment.GoodsInfoFragment2;
import com.garravex.nft_client.fragment.GoodsInfoGraphicDetailsFragment;
import com.garravex.nft_client.fragment.ReviewFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品详情: tabs 商品 / 详情 / 评价 over the item given by the "id" and "skuId" extras.
 */
public class GoodsInfoActivity extends BaseActivity2 {
    @BindView(R.id.img_back)
    ImageView imgBack;
    @BindView(R.id.tab_layout)
    TabLayout tabLayout;
    @BindView(R.id.view_pager)
    ViewPager viewPager;

    @Override
    public void initParms(Bundle parms) {

    }

    @Override
    public int bindLayout() {
        return R.layout.activity_goods_info;
    }

    @Override
    public void initView(View view) {
        imgBack.setOnClickListener(this);
        // Both ids default to 0 when the extra is missing, and the fragments receive them as
        // given.
        int id = getIntent().getIntExtra("id", 0);
        int skuId = getIntent().getIntExtra("skuId", 0);
        List<String> titles = new ArrayList<>();
        titles.add("商品");
        titles.add("详情");
        titles.add("评价");
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(GoodsInfoFragment2.newIntent(id, skuId));
        fragments.add(GoodsInfoGraphicDetailsFragment.newInstance(id));
        fragments.add(ReviewFragment.newIntent(id, skuId));
        viewPager.setAdapter(new ViewPagerAdapter(getSupportFragmentManager(), titles, fragments));
        // With three pages, a limit of 2 keeps every page attached, so switching tabs does not
        // recreate their views.
        viewPager.setOffscreenPageLimit(2);
        tabLayout.setupWithViewPager(viewPager);
    }

    /** GoodsInfoFragment2's "全部" (all reviews) opens the review tab. */
    public void setViewPager() {
        // Index 2 is the third page built in initView, so reordering the pages there means
        // changing this index.
        viewPager.setCurrentItem(2);
    }

    @Override
    public void doBusiness(Context mContext) {

    }

    @Override
    public void widgetClick(View v) {
        if (v.getId() == R.id.img_back) {
            finish();
        }
    }
}
