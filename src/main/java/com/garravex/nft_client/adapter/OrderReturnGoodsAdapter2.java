/*
 * Does the same row binding as the order-list version, but for the items of an order detail
 * response: product image, name, "¥" price and "X" return quantity, with the return button wired
 * to the item-child click listener.
 */
package com.garravex.nft_client.adapter;

import android.widget.ImageView;

import com.garravex.nft_client.R;
import com.garravex.nft_client.bean.OrderInfoResult;
import com.garravex.nft_client.utils.DoubleUtils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 申请售后选择要售后的商品列表适配器
 */
public class OrderReturnGoodsAdapter2 extends BaseQuickAdapter<OrderInfoResult.Data.Items, BaseViewHolder> {
    public OrderReturnGoodsAdapter2(int item_order_return, List<OrderInfoResult.Data.Items> infodataList) {
        super(item_order_return, infodataList);
    }

    @Override
    protected void convert(BaseViewHolder helper, OrderInfoResult.Data.Items item) {
        // Registering tv_return sends its taps to the adapter's item-child click listener with
        // this row's position, which the host uses to find the chosen item.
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
