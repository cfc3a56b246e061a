/*
 * Shows each shop category as a single text row holding only its name. No click handling is
 * registered here, so the code that owns the adapter has to attach any listeners.
 */
package com.garravex.nft_client.adapter;

import com.garravex.nft_client.R;
import com.garravex.nft_client.bean.MyCompanyInfoResult;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class ShopHomeCategorysAdapter extends BaseQuickAdapter<MyCompanyInfoResult.Data.Shop.CompanyCategorys, BaseViewHolder> {
    public ShopHomeCategorysAdapter(int layoutResId, List<MyCompanyInfoResult.Data.Shop.CompanyCategorys> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MyCompanyInfoResult.Data.Shop.CompanyCategorys item) {
        helper.setText(R.id.tv_name, item.getName());
    }
}
