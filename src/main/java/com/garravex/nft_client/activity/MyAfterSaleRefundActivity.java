package com.garravex.nft_client.activity;

import android.support.v4.app.Fragment;

import com.garravex.nft_client.fragment.MyRefundFragment;
import com.garravex.nft_client.fragment.MyRefundGoodsFragment;

import java.util.List;

/**
 * 售后: refunds and returned goods. The "type" extra picks the first tab: 0 (or none) refunds, 1 returns.
 */
public class MyAfterSaleRefundActivity extends TabPagerActivity {

    @Override
    protected String title() {
        return "售后服务";
    }

    @Override
    protected void addPages(List<String> tablayouts, List<Fragment> fragmentList) {
        tablayouts.add("退款");
        fragmentList.add(MyRefundFragment.newIntent());
        tablayouts.add("退货");
        fragmentList.add(MyRefundGoodsFragment.newIntent());
    }
}
