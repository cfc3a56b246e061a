/*
 * Fills a cart coupon row. The discount goes in the price view and the spend threshold appears as
 * "满…可用". The date range runs from addTime to endDate, each formatted as yyyy.MM.dd and joined by
 * a hyphen. The claim control is registered for child clicks, so the owner learns which row's
 * coupon was tapped.
 */
package com.garravex.nft_client.adapter;

import com.garravex.nft_client.R;
import com.garravex.nft_client.bean.CartListResult;
import com.garravex.nft_client.utils.DateTimeUtil;
import com.garravex.nft_client.utils.DoubleUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class CouponCartAdapter extends BaseQuickAdapter<CartListResult.Data.Carts.Coupons, BaseViewHolder> {


    public CouponCartAdapter(int item_coupon, List<CartListResult.Data.Carts.Coupons> coupons) {
        super(item_coupon, coupons);
    }

    @Override
    protected void convert(BaseViewHolder helper, CartListResult.Data.Carts.Coupons item) {

        // For example, an addTime on the first of a month and an endDate on the tenth give a
        // single string such as "2020.01.01-2020.01.10" in the time view.
        helper.setText(R.id.price,""+ DoubleUtils.stringDouble(item.getDiscount()))
                .setText(R.id.fullPrice,"满"+DoubleUtils.stringDouble(item.getFullPrice())+"可用")
                .setText(R.id.time,DateTimeUtil.getDateToString(item.getAddTime(),"yyyy.MM.dd")+"-"+DateTimeUtil.getDateToString(item.getEndDate(),"yyyy.MM.dd"));

        helper.addOnClickListener(R.id.tv_get_coupon);
    }
}
