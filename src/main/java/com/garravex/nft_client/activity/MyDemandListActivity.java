package com.garravex.nft_client.activity;

import android.support.v4.app.Fragment;

import com.garravex.nft_client.fragment.MyDemandListFragment;

import java.util.Arrays;
import java.util.List;

/**
 * 我的需求: one MyDemandListFragment per tab, whose position is its types filter. The "type"
 * extra (0 all, 1 released, 2 dealt, 3 cancelled) picks the first tab.
 */
public class MyDemandListActivity extends TabPagerActivity {

    @Override
    protected String title() {
        return "我的需求";
    }

    @Override
    protected void addPages(List<String> tablayouts, List<Fragment> fragmentList) {
        tablayouts.addAll(Arrays.asList("全部", "已发布", "已成交", "已取消"));
        for (int i = 0; i < tablayouts.size(); i++) {
            fragmentList.add(MyDemandListFragment.newIntent(i));
        }
    }
}
