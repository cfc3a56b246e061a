/*
 * Binds the coupons attached to an item into rows. Each row shows the discount, the spend
 * threshold as "满…可用", and a validity range from startDate to endDate in yyyy.MM.dd form. Unlike
 * the cart coupon adapter, it registers no child-click views, so a row reacts only to whatever
 * item click its owner sets.
 */
package com.garravex.nft_client.adapter;

import android.support.annotation.Nullable;

import com.garravex.nft_client.R;
import com.garravex.nft_client.bean.ItemInfoResult;
import com.garravex.nft_client.utils.DateTimeUtil;
import com.garravex.nft_client.utils.DoubleUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class CouponTeamAdapter extends BaseQuickAdapter<ItemInfoResult.Data.Coupons, BaseViewHolder> {

    public CouponTeamAdapter(int layoutResId, @Nullable List<ItemInfoResult.Data.Coupons> data) {
        super(layoutResId, data);

    }

    @Override
    protected void convert(BaseViewHolder helper, ItemInfoResult.Data.Coupons item) {

        // The range starts from startDate here, whereas the cart coupon row starts from addTime.
        // Both sides are joined by a hyphen with no spaces.
        helper.setText(R.id.price, DoubleUtils.stringDouble(item.getDiscount()))
                .setText(R.id.fullPrice,"满"+DoubleUtils.stringDouble(item.getFullPrice())+"可用")
                .setText(R.id.time,DateTimeUtil.getDateToString(item.getStartDate(),"yyyy.MM.dd")+"-"+DateTimeUtil.getDateToString(item.getEndDate(),"yyyy.MM.dd"));
    }




}
