/*
 * Shows an item's promotion strings as a list, one string per row, written into the row's
 * tv_promotion view.
 */
package com.garravex.nft_client.adapter;

import android.support.annotation.Nullable;

import com.garravex.nft_client.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * An item's promotion texts (ItemInfoResult promotionContents) as chips.
 */
public class ShopGoodsDiscountsListAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    public ShopGoodsDiscountsListAdapter(int layoutResId, @Nullable List<String> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        // Each string is shown exactly as received, with no formatting added.
        helper.setText(R.id.tv_promotion, item);
    }
}
