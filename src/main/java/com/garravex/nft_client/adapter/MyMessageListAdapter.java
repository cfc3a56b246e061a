/*
 * Shows message rows with time, content and title, plus a checkbox that appears only in edit mode.
 * The selectable flag is shared by all rows: setSelectable flips it and redraws the whole list,
 * while each row's checked state comes from its own isSelect.
 */
package com.garravex.nft_client.adapter;

import com.garravex.nft_client.R;
import com.garravex.nft_client.bean.MyFormListResult;
import com.garravex.nft_client.utils.DateTimeUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class MyMessageListAdapter extends BaseQuickAdapter<MyFormListResult.Data,BaseViewHolder> {

    //是否处于编辑模式（显示多选框）
    private boolean selectable = false;
    public MyMessageListAdapter(int item_my_message_list, List<MyFormListResult.Data> dataList) {
        super(item_my_message_list, dataList);
    }

    @Override
    protected void convert(BaseViewHolder helper, MyFormListResult.Data item) {
        helper.setText(R.id.tv_time, DateTimeUtil.getDateToString(item.getAddTime(),"MM-dd HH:mm")).
                setText(R.id.tv_content,item.getContent()).
                setText(R.id.tv_type,item.getTitle());
        //是否选中
        helper.setChecked(R.id.checkbox,item.isSelect());
        //是否显示多选框
        helper.setGone(R.id.checkbox,selectable);

        // Checkbox taps go to the host's child-click callback, which has to update the row's
        // select flag, because convert restores the checked state from isSelect on every rebind.
        helper.addOnClickListener(R.id.checkbox);
    }

    //改变编辑模式
    public void setSelectable(boolean select){
        selectable = select;
        // notifyDataSetChanged rebinds every row, so all checkboxes appear or disappear together.
        notifyDataSetChanged();
    }
}
