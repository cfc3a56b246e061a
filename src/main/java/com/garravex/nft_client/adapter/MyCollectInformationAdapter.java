/*
 * Shows each collected article row as its title, its source and its add time, rendered by
 * DateTimeUtil as yyyy-MM-dd.
 */
package com.garravex.nft_client.adapter;

import com.garravex.nft_client.R;
import com.garravex.nft_client.bean.MyArticleListResult;
import com.garravex.nft_client.utils.DateTimeUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class MyCollectInformationAdapter extends BaseQuickAdapter<MyArticleListResult.Data.Rows,BaseViewHolder> {

    public MyCollectInformationAdapter(int item_my_collect_information, List<MyArticleListResult.Data.Rows> rowsList) {
        super(item_my_collect_information, rowsList);
    }

    @Override
    protected void convert(BaseViewHolder helper, MyArticleListResult.Data.Rows item) {
        // All three texts are set in one chain because each BaseViewHolder setter returns the
        // holder itself.
        helper.setText(R.id.tv_content,item.getTitle()).
                setText(R.id.tv_source,item.getSource()).
                setText(R.id.tv_time, DateTimeUtil.getDateToString(item.getAddTime(),"yyyy-MM-dd"));
    }
}
