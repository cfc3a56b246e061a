/*
 * Shows the goods of an after-sales detail: each row loads the product image, falling back to the
 * error drawable on failure, and shows the name, "¥" price and "X" return quantity from the
 * after-sales record's items.
 */
package com.garravex.nft_client.adapter;

import android.widget.ImageView;

import com.garravex.nft_client.R;
import com.garravex.nft_client.bean.MyReturnInfoResult;
import com.garravex.nft_client.utils.DoubleUtils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 售后详情商品列表适配器
 */
public class OrderReturnGoodsAdapter3 extends BaseQuickAdapter<MyReturnInfoResult.Data.Orm.Items, BaseViewHolder> {
    public OrderReturnGoodsAdapter3(int item_order_return, List<MyReturnInfoResult.Data.Orm.Items> items) {
        super(item_order_return, items);
    }

    @Override
    protected void convert(BaseViewHolder helper, MyReturnInfoResult.Data.Orm.Items item) {
        // tv_return is registered so its taps reach the item-child click listener, which lets the
        // host act on the row by its position.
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
