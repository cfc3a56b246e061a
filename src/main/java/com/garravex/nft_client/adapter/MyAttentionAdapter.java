/*
 * Binds each user row of a follow list into an item view: a Glide-loaded avatar, the real name, a
 * role label chosen from the row's type, and, in one list mode, a follow button styled from the
 * row's follow flag. The mode comes from the constructor and stays fixed for the adapter. Taps on
 * the button reach the host through BaseQuickAdapter's child-click listener.
 */
package com.garravex.nft_client.adapter;

import android.graphics.Color;

import com.garravex.nft_client.R;
import com.garravex.nft_client.bean.MyFollowListResult;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class MyAttentionAdapter extends BaseQuickAdapter<MyFollowListResult.Data.Rows,BaseViewHolder> {

    /**
     * List mode set at construction; only the value 2 makes convert restyle the follow button for
     * each row.
     */
    private final int type;

    public MyAttentionAdapter(int item_my_attention, List<MyFollowListResult.Data.Rows> rowsList, int type) {
        super(item_my_attention, rowsList);
        this.type=type;
    }

    @Override
    protected void convert(BaseViewHolder helper, MyFollowListResult.Data.Rows item) {
        // The row's avatar path is appended to a fixed image host, and the placeholder drawable
        // shows while the image loads.
        Glide.with(mContext).load("http://img.example/"+item.getHeadPortrait()).placeholder(R.drawable.err).into(((CircleImageView) helper.getView(R.id.img_portrait)));

        helper.setText(R.id.tv_name,item.getRealName());
        //农户或农技员
        if (item.getType() == 1){
            helper.setText(R.id.tv_type,"现代农户");
        }else if (item.getType() == 2){
            helper.setText(R.id.tv_type,"农技员");
        }

        // In any other mode tv_follow keeps whatever text and style the layout gives it.
        if (type == 2) {
            //是否我已关注
            int isMyFollow = item.getIsMyFollow();
            if (isMyFollow == 1) {
                helper.setText(R.id.tv_follow, "取消关注")
                        .setTextColor(R.id.tv_follow, Color.parseColor("#999999"));
                helper.setBackgroundRes(R.id.tv_follow, R.drawable.my_attention_item_backround);
            } else {
                helper.setText(R.id.tv_follow, "+ 关注")
                        .setTextColor(R.id.tv_follow, Color.parseColor("#15a709"));
                helper.setBackgroundRes(R.id.tv_follow, R.drawable.my_attention_item_backround_no_foollow);
            }
        }
        // Registered in every mode, so the host's child-click callback receives taps on tv_follow
        // together with the item position.
        helper.addOnClickListener(R.id.tv_follow);


    }
}
