/*
 * Lists after-sales return reasons as rows, each with a label and a checkbox whose checked state
 * is read from the reason's select flag.
 */
package com.garravex.nft_client.adapter;

import android.support.annotation.Nullable;

import com.garravex.nft_client.R;
import com.garravex.nft_client.bean.ReasonsListResult;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 申请售后退货理由列表适配器
 */
public class ReasonAdapter extends BaseQuickAdapter<ReasonsListResult.Data.Reasons, BaseViewHolder> {
    public ReasonAdapter(int layoutResId, @Nullable List<ReasonsListResult.Data.Reasons> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ReasonsListResult.Data.Reasons item) {
        helper.setText(R.id.tv_reason, item.getName());
        // The box only mirrors the bean, so a change of selection has to update isSelect and
        // refresh the row to show.
        helper.setChecked(R.id.checkbox, item.isSelect());
    }
}
