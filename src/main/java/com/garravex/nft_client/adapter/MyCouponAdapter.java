/*
 * Binds coupons in a multi-type list, where each MyCouponListData row's item type selects one of
 * three layouts registered in the constructor. Every type fills the same fields: discount, company
 * name, minimum spend and a validity range running from the start date to the end date. Only the
 * YI type registers a click listener on its use button.
 */
package com.garravex.nft_client.adapter;

import com.garravex.nft_client.R;
import com.garravex.nft_client.bean.MyCouponListData;
import com.garravex.nft_client.utils.DateTimeUtil;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class MyCouponAdapter extends BaseMultiItemQuickAdapter<MyCouponListData,BaseViewHolder> {

    public MyCouponAdapter(List<MyCouponListData> data) {
        super(data);
        // Maps each type constant to its own layout; the row's item type picks which layout is
        // inflated for that row.
        addItemType(MyCouponListData.YI, R.layout.item_my_coupon_list);
        addItemType(MyCouponListData.ER, R.layout.item_my_coupon_list_used);
        addItemType(MyCouponListData.SAN, R.layout.item_my_coupon_list_overdue);
    }

    @Override
    protected void convert(BaseViewHolder helper, MyCouponListData item) {
        // Appending "" turns the discount into a String for setText; the minimum spend shows as
        // 满N可用, so 100 becomes 满100可用, and both dates use yyyy.MM.dd joined by a dash.
        helper.setText(R.id.tv_discount,item.getCoupons().getDiscount()+"").
                setText(R.id.tv_company_name,item.getCoupons().getCompanyName()).
                setText(R.id.tv_fullPrice,"满"+item.getCoupons().getFullPrice()+"可用").
                setText(R.id.tv_time, DateTimeUtil.getDateToString(item.getCoupons().getStartDate(),"yyyy.MM.dd")+"-"+
                        DateTimeUtil.getDateToString(item.getCoupons().getEndDate(),"yyyy.MM.dd"));

        // Only the YI layout registers tv_use for child clicks, so the other two layouts get no
        // tap handling from this adapter.
        switch (helper.getItemViewType()){
            case MyCouponListData.YI:
                helper.addOnClickListener(R.id.tv_use);
                break;
        }
    }
}
