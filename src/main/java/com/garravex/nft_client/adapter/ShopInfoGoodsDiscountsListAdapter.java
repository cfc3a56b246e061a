/*
 * Renders each shop promotion as "满 X 减 Y 元" (spend X, get Y yuan off) and styles the row by its
 * select flag. Selected rows get text colour #15a709 and the shopping_guan_li_buttom_background
 * drawable; the others get #999999 and shop_discounts_item_background. To toggle a promotion,
 * change its select flag and re-bind the row.
 */
package com.garravex.nft_client.adapter;

import android.graphics.Color;
import android.support.annotation.Nullable;

import com.garravex.nft_client.R;
import com.garravex.nft_client.bean.MyCompanyInfoResult;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class ShopInfoGoodsDiscountsListAdapter extends BaseQuickAdapter<MyCompanyInfoResult.Data.Shop.Promotions, BaseViewHolder> {
    public ShopInfoGoodsDiscountsListAdapter(int layoutResId, @Nullable List<MyCompanyInfoResult.Data.Shop.Promotions> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MyCompanyInfoResult.Data.Shop.Promotions item) {
        // fullPrice and discount are ints on Promotions, so this text never shows decimals, unlike
        // the coupon adapter, which passes doubles through DoubleUtils.
        helper.setText(R.id.tv_promotion, "满" + item.getFullPrice() + "减" + item.getDiscount() + "元");
        // Both branches set the colour and the background, because a recycled holder would
        // otherwise keep the previous row's styling.
        if (item.isSelect()) {
            helper.setTextColor(R.id.tv_promotion, Color.parseColor("#15a709"));
            helper.setBackgroundRes(R.id.line_promotion, R.drawable.shopping_guan_li_buttom_background);
        } else {
            helper.setTextColor(R.id.tv_promotion, Color.parseColor("#999999"));
            helper.setBackgroundRes(R.id.line_promotion, R.drawable.shop_discounts_item_background);
        }
    }
}
