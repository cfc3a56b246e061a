/*
 * Binds one shop coupon to each list row: convert fills in the amount, the spend threshold, a
 * fixed shop-only label and a start–end date range, then registers the claim button for child
 * clicks. The items are MyCompanyInfoResult.Data.Shop.Coupons. Amounts pass through
 * DoubleUtils.stringDouble, and both dates pass through DateTimeUtil.getDateToString with the
 * pattern yyyy.MM.dd.
 */
package com.garravex.nft_client.adapter;

import com.garravex.nft_client.R;
import com.garravex.nft_client.bean.MyCompanyInfoResult;
import com.garravex.nft_client.utils.DateTimeUtil;
import com.garravex.nft_client.utils.DoubleUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class ShopGoodsListCouponAdapter extends BaseQuickAdapter<MyCompanyInfoResult.Data.Shop.Coupons, BaseViewHolder> {
    public ShopGoodsListCouponAdapter(int layoutResId, List<MyCompanyInfoResult.Data.Shop.Coupons> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MyCompanyInfoResult.Data.Shop.Coupons item) {
        helper.setText(R.id.price, DoubleUtils.stringDouble(item.getDiscount()))
                .setText(R.id.fullPrice, "满" + DoubleUtils.stringDouble(item.getFullPrice()) + "可用")
                .setText(R.id.shop_name, "仅限本店使用")
                .setText(R.id.time, DateTimeUtil.getDateToString(item.getStartDate(), "yyyy.MM.dd")
                        + "-" + DateTimeUtil.getDateToString(item.getEndDate(), "yyyy.MM.dd"));
        // Taps on tv_get_coupon go to the adapter's item-child click listener rather than to
        // convert, so the claim handling belongs to whoever sets that listener.
        helper.addOnClickListener(R.id.tv_get_coupon);
    }
}
