/*
 * Lists the price offers made on one demand: contact name, a price prefixed with ¥ and formatted
 * by DoubleUtils.stringDouble, the phone number, an avatar, and a deal button. The button's
 * background and label show whether this offer has become the order. Taps on it reach the host
 * through the child-click listener.
 */
package com.garravex.nft_client.adapter;

import android.widget.ImageView;

import com.garravex.nft_client.R;
import com.garravex.nft_client.bean.DemandInfoResult;
import com.garravex.nft_client.utils.DoubleUtils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class MyDemandInfoOfferAdapter extends BaseQuickAdapter<DemandInfoResult.Data.DemandPrices,BaseViewHolder> {

    public MyDemandInfoOfferAdapter(int item_my_demand_info_offer, List<DemandInfoResult.Data.DemandPrices> demandPricesList) {
        super(item_my_demand_info_offer, demandPricesList);
    }

    @Override
    protected void convert(BaseViewHolder helper, DemandInfoResult.Data.DemandPrices item) {
        helper.setText(R.id.tv_contact,item.getContact()).
                setText(R.id.tv_price,"¥"+ DoubleUtils.stringDouble(item.getPrcie())).
                setText(R.id.tv_phone,"联系方式:"+item.getMob());
        Glide.with(mContext).load("http://img.example/"+item.getHeadPortrait()).error(R.drawable.err).into(((ImageView) helper.getView(R.id.img_portrait)));
        // isOrder equal to 1 marks this offer as the deal; any other value shows the choose-deal
        // style, and both branches set background and text so recycled rows don't keep the
        // previous state.
        if (item.getIsOrder() == 1){
            helper.setBackgroundRes(R.id.tbn_deal,R.drawable.my_demand_info_btn2);
            helper.setText(R.id.tbn_deal,"已成交");
        }else {
            helper.setBackgroundRes(R.id.tbn_deal,R.drawable.my_demand_info_btn);
            helper.setText(R.id.tbn_deal,"选择成交");
        }

        // Registered in both states, so the host decides what a tap on an offer that is already
        // chosen should do.
        helper.addOnClickListener(R.id.tbn_deal);
    }
}
