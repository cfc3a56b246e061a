/*
 * Renders a home-page item row. Glide loads the default image, and the title joins the sale name
 * and name. The brand goes in the classify_type view, and the price is shown after a yuan sign. No
 * child-click views are registered.
 */
package com.garravex.nft_client.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.garravex.nft_client.R;
import com.garravex.nft_client.bean.HomeExtendItemListResult;
import com.garravex.nft_client.utils.DoubleUtils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class HomeGoodsAdapter extends BaseQuickAdapter<HomeExtendItemListResult.Data.Items, BaseViewHolder> {

    public HomeGoodsAdapter(int layoutResId, @Nullable List<HomeExtendItemListResult.Data.Items> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, HomeExtendItemListResult.Data.Items item) {

        Glide.with(mContext)
                .load("http://img.shop.example/"+item.getDefaultImg())
                .into((ImageView) helper.getView(R.id.img));

        // Three spaces separate the two parts, so sale name "A" and name "B" give "A   B".
        helper.setText(R.id.name,item.getSaleName()+"   "+item.getName());
        helper.setText(R.id.classify_type,item.getBrand());


        // The "¥" sign is prepended to whatever DoubleUtils.stringDouble returns for the price.
        helper.setText(R.id.tv_price,"¥"+DoubleUtils.stringDouble(item.getPrice()));
    }
}
