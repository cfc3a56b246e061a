/*
 * Draws the tabs of the review category bar; each shows its name with a selected or unselected
 * style chosen from the ReviewType's selected flag.
 */
package com.garravex.nft_client.adapter;

import android.graphics.Color;
import android.support.annotation.Nullable;
import android.widget.TextView;

import com.garravex.nft_client.R;
import com.garravex.nft_client.bean.ReviewType;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 评论分类Tab适配器
 */
public class ReviewClassIfyAdapter extends BaseQuickAdapter<ReviewType, BaseViewHolder> {
    public ReviewClassIfyAdapter(int layoutResId, @Nullable List<ReviewType> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ReviewType item) {
        TextView view = helper.getView(R.id.tv_tab);
        view.setText(item.getName());
        // Both branches set the background and the text color, so a recycled tab drops the other
        // state's style; a selected tab gets white text.
        if (item.getSelected()) {
            view.setBackgroundResource(R.drawable.recview_item_backgroud_selected);
            view.setTextColor(Color.parseColor("#ffffff"));
        } else {
            view.setBackgroundResource(R.drawable.review_classify_item_backgroud);
            view.setTextColor(Color.parseColor("#666666"));
        }
    }
}
