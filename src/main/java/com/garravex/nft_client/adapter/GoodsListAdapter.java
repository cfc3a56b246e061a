/*
 * Renders an item list row with the SKU name, the formatted price, and the default image loaded by
 * Glide from the image host plus the item's path. line_add is registered as a child-click view, so
 * the owner's child-click listener learns which row's add control was tapped, separately from taps
 * on the whole row.
 */
package com.garravex.nft_client.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.garravex.nft_client.R;
import com.garravex.nft_client.bean.ItemListResult;
import com.garravex.nft_client.utils.DoubleUtils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class GoodsListAdapter extends BaseQuickAdapter<ItemListResult.Data.Items, BaseViewHolder> {

    public GoodsListAdapter(int layoutResId, @Nullable List<ItemListResult.Data.Items> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ItemListResult.Data.Items item) {

        helper.setText(R.id.title,item.getSkuName())
                .setText(R.id.price, DoubleUtils.stringDouble(item.getPrice()));

        Glide.with(mContext)
                .load("http://img.shop.example/"+item.getDefaultImg())
                .into((ImageView) helper.getView(R.id.img));

        helper.addOnClickListener(R.id.line_add);
    }





}
