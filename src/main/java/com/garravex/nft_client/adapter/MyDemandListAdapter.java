/*
 * Binds the user's posted demands: a status label and action button chosen by status, a validity
 * label chosen by validTime, and shared fields for add time, name, quantity with unit, description
 * and ideal price. Status 0 hides the action button and the validity text; status 1 shows a green
 * 查看报价 button and the validity; statuses 2, -1 and -2 show grey buttons and hide the validity. The
 * host gets taps on tv_check through the child-click listener and must read the row's status to
 * know which action the button stands for.
 */
package com.garravex.nft_client.adapter;

import android.graphics.Color;
import android.support.annotation.Nullable;

import com.garravex.nft_client.R;
import com.garravex.nft_client.bean.DemandListResult;
import com.garravex.nft_client.utils.DateTimeUtil;
import com.garravex.nft_client.utils.DoubleUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class MyDemandListAdapter extends BaseQuickAdapter<DemandListResult.Data.Rows,BaseViewHolder> {


    public MyDemandListAdapter(int layoutResId, @Nullable List<DemandListResult.Data.Rows> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, DemandListResult.Data.Rows item) {
        // Reset first because views are recycled: status 0 hides the button, and without this
        // reset a later row bound into the same view would keep it hidden.
        helper.setVisible(R.id.tv_check,true);
        switch (item.getStatus()){
            case 0:
                helper.setText(R.id.tv_type,"删除");
                // setVisible(false) leaves both views INVISIBLE, so they keep their space in the
                // row.
                helper.setVisible(R.id.tv_check,false);
                helper.setVisible(R.id.tv_valid_time,false);
                break;
            // Published is the only status that shows the validity label, which the second switch
            // below fills in.
            case 1:
                helper.setText(R.id.tv_type,"已发布");
                helper.setText(R.id.tv_check,"查看报价");
                helper.setBackgroundRes(R.id.tv_check,R.drawable.my_demand_lsit_btn_background);
                helper.setTextColor(R.id.tv_check, Color.parseColor("#339900"));
                helper.setVisible(R.id.tv_valid_time,true);
                break;
            case 2:
                helper.setText(R.id.tv_type,"已成交");
                helper.setText(R.id.tv_check,"查看详情");
                helper.setBackgroundRes(R.id.tv_check,R.drawable.my_demand_lsit_btn_background2);
                helper.setTextColor(R.id.tv_check, Color.parseColor("#666666"));
                helper.setVisible(R.id.tv_valid_time,false);
                break;
            // Statuses -1 and -2 share the grey 删除 button style and differ only in their status
            // label.
            case -1:
                helper.setText(R.id.tv_type,"取消");
                helper.setText(R.id.tv_check,"删除");
                helper.setBackgroundRes(R.id.tv_check,R.drawable.my_demand_lsit_btn_background2);
                helper.setTextColor(R.id.tv_check, Color.parseColor("#666666"));
                helper.setVisible(R.id.tv_valid_time,false);
                break;
            case -2:
                helper.setText(R.id.tv_type,"超时取消");
                helper.setText(R.id.tv_check,"删除");
                helper.setBackgroundRes(R.id.tv_check,R.drawable.my_demand_lsit_btn_background2);
                helper.setTextColor(R.id.tv_check, Color.parseColor("#666666"));
                helper.setVisible(R.id.tv_valid_time,false);
                break;

        }
        // validTime codes map to day counts as 1 to 1 day, 2 to 3 days, 3 to 7 days and 4 to 30
        // days.
        switch (item.getValidTime()){
            case 1:
                helper.setText(R.id.tv_valid_time,"有效期1天");
                break;
            case 2:
                helper.setText(R.id.tv_valid_time,"有效期3天");
                break;
            case 3:
                helper.setText(R.id.tv_valid_time,"有效期7天");
                break;
            case 4:
                helper.setText(R.id.tv_valid_time,"有效期30天");
                break;
        }

        // The quantity is followed directly by its unit with no space, and the price is prefixed
        // with 理想价:¥ after formatting by DoubleUtils.stringDouble.
        helper.setText(R.id.tv_aad_time,DateTimeUtil.getDateToString(item.getAddTime(),"yyyy-MM-dd HH:mm")).
                setText(R.id.tv_goods_name,item.getName()).
                setText(R.id.tv_goods_num,item.getNum()+item.getUnit()).
                setText(R.id.tv_describe,"描述:"+item.getDescription()).
                setText(R.id.tv_price,"理想价:¥"+ DoubleUtils.stringDouble(item.getPrice())).
                addOnClickListener(R.id.tv_check);

    }
}
