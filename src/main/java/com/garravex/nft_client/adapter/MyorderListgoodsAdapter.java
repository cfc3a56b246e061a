/*
 * Binds the line items nested inside one order row of the order list. Each row's layout holds both
 * a store view and a demand view, and the orderSource passed by the parent adapter decides which
 * one is shown. Both views are filled on every bind whichever one is visible.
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

public class MyorderListgoodsAdapter extends BaseQuickAdapter<OrderListResult.Data.Rows.Items, BaseViewHolder> {
    /**
     * Fixed per adapter, so every item in one order shows the same block.
     */
    private final int orderSource;

    public MyorderListgoodsAdapter(int layoutResId, @Nullable List<OrderListResult.Data.Rows.Items> data, int orderSource) {
        super(layoutResId, data);
        this.orderSource = orderSource;
    }

    @Override
    protected void convert(BaseViewHolder helper, OrderListResult.Data.Rows.Items item) {
        // setGone(id, true) makes a view visible, so source 1 shows the store block, and any value
        // other than 1 shows the demand block.
        if (orderSource == 1) {
            helper.setGone(R.id.line_order_store, true);
            helper.setGone(R.id.line_delete_order_demand, false);
        } else {
            helper.setGone(R.id.line_order_store, false);
            helper.setGone(R.id.line_delete_order_demand, true);
        }
        // The store block takes the SKU name, the image and the "X" quantity. Its price is set but
        // then hidden.
        helper.setText(R.id.tv_goods_name, item.getSkuName())
                .setText(R.id.tv_price, "¥" + DoubleUtils.stringDouble(item.getPrice()));

        Glide.with(mContext).load("http://img.shop.example/" + item.getDefaultImg())
                .error(R.drawable.err).into((ImageView) helper.getView(R.id.img));
        helper.setText(R.id.tv_num, "X" + item.getQty());

        helper.setVisible(R.id.tv_price, false);

        // The demand title puts the brand in 【】 before the name, for example "【Acme】  Bolt".
        helper.setText(R.id.tv_demand_goods_name, "【" + item.getBrand() + "】  " + item.getName()).setText(R.id.tv_demand_goods_price, "¥" + DoubleUtils.stringDouble(item.getPrice()))
                .setText(R.id.tv_demand_content, item.getDescription())
                .setText(R.id.tv_demand_number, "X" + item.getQty());
    }
}
