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
import com.garravex.nft_client.fragment.MyRefundFragment;
import com.garravex.nft_client.fragment.MyRefundGoodsFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 售后: refunds and returned goods. The "type" extra picks the first tab: 0 (or none) refunds, 1 returns.
 */
public class MyAfterSaleRefundActivity extends BaseActivity2 {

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
        tvTitle.setText("售后服务");
        List<String> tablayouts = Arrays.asList("退款", "退货");
        List<Fragment> fragmentList = new ArrayList<>();
        fragmentList.add(MyRefundFragment.newIntent());
        fragmentList.add(MyRefundGoodsFragment.newIntent());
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
