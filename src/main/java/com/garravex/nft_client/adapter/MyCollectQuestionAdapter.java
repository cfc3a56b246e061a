/*
 * Shows each collected question as its content, a byline built from the asker's name and posting
 * date, and its answer count.
 */
package com.garravex.nft_client.adapter;

import android.support.annotation.Nullable;

import com.garravex.nft_client.R;
import com.garravex.nft_client.bean.MyQuestionListResult;
import com.garravex.nft_client.utils.DateTimeUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class MyCollectQuestionAdapter extends BaseQuickAdapter<MyQuestionListResult.Data.Rows,BaseViewHolder> {

    public MyCollectQuestionAdapter(int layoutResId, @Nullable List<MyQuestionListResult.Data.Rows> rowsList) {
        super(layoutResId, rowsList);
    }

    @Override
    protected void convert(BaseViewHolder helper, MyQuestionListResult.Data.Rows item) {
        // The byline joins the client name, the add time formatted as month and day with 月 and 日,
        // and 发布, with no spaces between them; the comment count is followed by 个回答.
        helper.setText(R.id.tv_content,item.getContent()).
                setText(R.id.tv_add_name_time,item.getClientName()+DateTimeUtil.getDateToString(item.getAddTime(),"MM月dd日")+"发布").
                setText(R.id.tv_comment_num,item.getCommentNum()+"个回答");
    }
}
