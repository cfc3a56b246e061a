/*
 * Shows each SKU's norms as the label of a checkbox and sets its checked state from the item's
 * select flag. The checkbox's clicks go to the child-click listener. Every bind resets the state
 * from isSelect, so a toggle kept only in the view is lost once the row is bound again.
 */
package com.garravex.nft_client.adapter;

import android.support.annotation.Nullable;
import android.widget.CheckBox;

import com.garravex.nft_client.R;
import com.garravex.nft_client.bean.ItemInfoResult;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class GoodsSpecificationAdapter extends BaseQuickAdapter<ItemInfoResult.Data.SkuList, BaseViewHolder> {

    public GoodsSpecificationAdapter(int layoutResId, @Nullable List<ItemInfoResult.Data.SkuList> data) {
        super(layoutResId, data);

    }

    @Override
    protected void convert(BaseViewHolder helper, ItemInfoResult.Data.SkuList item) {

        CheckBox view = helper.getView(R.id.course_checkbox);

        helper.setText(R.id.course_checkbox,item.getNorms());
        // Set on every bind so a reused checkbox never keeps a previous SKU's state.
        view.setChecked(item.isSelect());

        // Registering the checkbox sends its taps to the owner with the row position, where the
        // owner can update isSelect.
        helper.addOnClickListener(R.id.course_checkbox);

    }


}
