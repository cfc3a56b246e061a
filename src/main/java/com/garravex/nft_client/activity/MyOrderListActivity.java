package com.garravex.nft_client.activity;

import android.support.v4.app.Fragment;

import com.garravex.nft_client.fragment.MyOrderFragment;

import java.util.Arrays;
import java.util.List;

/**
 * 我的订单: one MyOrderFragment per tab, whose position is its status filter (5 is cancelled).
 * The "type" extra (0 all, 1 to 4 the states) picks the first tab.
 */
public class MyOrderListActivity extends TabPagerActivity {

    @Override
    protected String title() {
        return "我的订单";
    }

    @Override
    protected void addPages(List<String> tablayouts, List<Fragment> fragmentList) {
        tablayouts.addAll(Arrays.asList("全部", "待付款", "已付款", "待收货", "已完成", "已取消"));
        for (int i = 0; i < tablayouts.size(); i++) {
            fragmentList.add(MyOrderFragment.newIntent(i));
        }
    }
}
