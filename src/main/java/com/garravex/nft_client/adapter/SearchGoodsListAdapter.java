/*
 * Binds each search result row with the product name, a price formatted through DoubleUtils and
 * the default image, and hides the add-to-cart area in every row.
 */
package com.garravex.nft_client.adapter;

import android.widget.ImageView;

import com.garravex.nft_client.R;
import com.garravex.nft_client.bean.ItemListResult;
import com.garravex.nft_client.utils.DoubleUtils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 搜索商品列表适配器
 */
public class SearchGoodsListAdapter extends BaseQuickAdapter<ItemListResult.Data.Items, BaseViewHolder> {
    public SearchGoodsListAdapter(int item_goods_list, List<ItemListResult.Data.Items> items) {
        super(item_goods_list, items);
    }

    /**
     * No child click ids are registered, so taps on a row reach only the adapter's item click
     * listener; setVisible(false) makes line_add invisible while keeping its space in the row.
     */
    @Override
    protected void convert(BaseViewHolder helper, ItemListResult.Data.Items item) {
        //商品名
        helper.setText(R.id.title, item.getSkuName())
                //商品价格
                .setText(R.id.price, DoubleUtils.stringDouble(item.getPrice()));
        //图片
        Glide.with(mContext).load("http://img.shop.example/" + item.getDefaultImg())
                .placeholder(R.drawable.err).into(((ImageView) helper.getView(R.id.img)));
        // 加入购物车的
        helper.setVisible(R.id.line_add, false);


    }
}
