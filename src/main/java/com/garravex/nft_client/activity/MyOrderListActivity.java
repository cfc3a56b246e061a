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
import com.garravex.nft_client.fragment.MyOrderFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 我的订单: one MyOrderFragment per tab, whose position is its status filter (5 is cancelled).
 * The "type" extra (0 all, 1 to 4 the states) picks the first tab.
 */
public class MyOrderListActivity extends BaseActivity2 {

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
        tvTitle.setText("我的订单");
        List<String> tablayouts = Arrays.asList("全部", "待付款", "已付款", "待收货", "已完成", "已取消");
        List<Fragment> fragmentList = new ArrayList<>();
        for (int i = 0; i < tablayouts.size(); i++) {
            fragmentList.add(MyOrderFragment.newIntent(i));
        }
        viewPager.setOffscreenPageLimit(tablayouts.size());
        viewPager.setAdapter(new ViewPagerAdapter(getSupportFragmentManager(), tablayouts, fragmentList));
        layoutTab.setupWithViewPager(viewPager);
        layoutTab.setTabMode(TabLayout.MODE_SCROLLABLE);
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
