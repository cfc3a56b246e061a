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
import com.garravex.nft_client.fragment.MyDemandListFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 我的需求: one MyDemandListFragment per tab, whose position is its types filter. The "type"
 * extra (0 all, 1 released, 2 dealt, 3 cancelled) picks the first tab.
 */
public class MyDemandListActivity extends BaseActivity2 {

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
        tvTitle.setText("我的需求");
        List<String> tablayouts = Arrays.asList("全部", "已发布", "已成交", "已取消");
        List<Fragment> fragmentList = new ArrayList<>();
        for (int i = 0; i < tablayouts.size(); i++) {
            fragmentList.add(MyDemandListFragment.newIntent(i));
        }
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
