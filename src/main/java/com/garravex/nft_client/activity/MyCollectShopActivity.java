package com.garravex.nft_client.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.garravex.nft_client.R;
import com.garravex.nft_client.adapter.ViewPagerAdapter;
import com.garravex.nft_client.fragment.MyCollectGoodsFragment;
import com.garravex.nft_client.fragment.MyCollectShopFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Followed shops and goods. The "type" extra picks the first tab: 0 shops, 1 goods.
 */
public class MyCollectShopActivity extends BaseActivity2 {

    @BindView(R.id.img_back)
    ImageView imgBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.layout_tab)
    TabLayout layoutTab;
    @BindView(R.id.view_pager)
    ViewPager viewPager;

    @Override
    public void initParms(Bundle parms) {

    }

    @Override
    public int bindLayout() {
        return R.layout.activity_tab_pager;
    }

    @Override
    public void initView(View view) {
        imgBack.setOnClickListener(this);
        tvTitle.setText("我的收藏");
        List<String> tablayouts = Arrays.asList("店铺", "商品");
        List<Fragment> fragmentList = new ArrayList<>();
        fragmentList.add(MyCollectShopFragment.newIntent());
        fragmentList.add(MyCollectGoodsFragment.newIntent());
        viewPager.setOffscreenPageLimit(tablayouts.size());
        viewPager.setAdapter(new ViewPagerAdapter(getSupportFragmentManager(), tablayouts, fragmentList));
        layoutTab.setupWithViewPager(viewPager);
        viewPager.setCurrentItem(getIntent().getIntExtra("type", 0));
    }

    @Override
    public void doBusiness(Context mContext) {

    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
        }
    }
}
