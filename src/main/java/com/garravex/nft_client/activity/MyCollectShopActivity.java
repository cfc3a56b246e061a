/*
 * Supplies TabPagerActivity with a title and two pages, shops first and goods second. Each title
 * is added just before its fragment, so the two lists stay aligned by index when the pager adapter
 * pairs them.
 */
package com.garravex.nft_client.activity;

import android.support.v4.app.Fragment;

import com.garravex.nft_client.fragment.MyCollectGoodsFragment;
import com.garravex.nft_client.fragment.MyCollectShopFragment;

import java.util.List;

/**
 * Followed shops and goods. The "type" extra picks the first tab: 0 shops, 1 goods.
 */
public class MyCollectShopActivity extends TabPagerActivity {

    @Override
    protected String title() {
        return "我的收藏";
    }

    @Override
    protected void addPages(List<String> tablayouts, List<Fragment> fragmentList) {
        tablayouts.add("店铺");
        fragmentList.add(MyCollectShopFragment.newIntent());
        tablayouts.add("商品");
        fragmentList.add(MyCollectGoodsFragment.newIntent());
    }
}
