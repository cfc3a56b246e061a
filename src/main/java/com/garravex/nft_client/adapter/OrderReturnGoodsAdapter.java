/*
 * Binds one order line item per row in the list where a user picks goods for an after-sales
 * request. Each row loads the product image, falling back to the error drawable, shows the name, a
 * "¥"-prefixed price and an "X"-prefixed return quantity, and wires the return button to the
 * adapter's item-child click listener.
 */
package com.garravex.nft_client.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.garravex.nft_client.R;
import com.garravex.nft_client.bean.OrderListResult;
import com.garravex.nft_client.utils.DoubleUtils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 申请售后选择要售后的商品列表适配器
 */
public class OrderReturnGoodsAdapter extends BaseQuickAdapter<OrderListResult.Data.Rows.Items, BaseViewHolder> {
    public OrderReturnGoodsAdapter(int layoutResId, @Nullable List<OrderListResult.Data.Rows.Items> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, OrderListResult.Data.Rows.Items item) {
        // Registering tv_return here is what lets the host tell which row's return button was
        // tapped, by the position it receives.
        helper.addOnClickListener(R.id.tv_return);
        //商品图片
        Glide.with(mContext).load("http://img.shop.example/" + item.getDefaultImg())
                .error(R.drawable.err).into((ImageView) helper.getView(R.id.goods_img));
        //商品名称
        helper.setText(R.id.tv_name, item.getSkuName())
                //商品价格
                .setText(R.id.tv_price, "¥" + DoubleUtils.stringDouble(item.getPrice()))
                //商品数量
                .setText(R.id.tv_goods_num, "X" + item.getReturnQty());
    }
}
