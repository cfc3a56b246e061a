/*
 * Binds each comment into a row. It loads the poster's portrait through Glide with the err
 * placeholder, shows the name and a month-day-time stamp, and marks replies with the name of the
 * comment being answered. The delete control appears only on comments whose personId equals the
 * clientId stored through SpUtils. Clicks on the content and delete views go to the adapter's
 * child-click listener, which receives the row position.
 */
package com.garravex.nft_client.adapter;

import android.util.Log;

import com.garravex.nft_client.R;
import com.garravex.nft_client.bean.FarmerInfoResult;
import com.garravex.nft_client.utils.DateTimeUtil;
import com.garravex.nft_client.utils.SpUtils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class CircleInfoListAdapter extends BaseQuickAdapter<FarmerInfoResult.Data.Comments, BaseViewHolder> {


    public CircleInfoListAdapter(int fragment_goods_info_comments_content, List<FarmerInfoResult.Data.Comments> comments) {
        super(fragment_goods_info_comments_content, comments);
    }

    @Override
    protected void convert(BaseViewHolder helper, FarmerInfoResult.Data.Comments item) {
        final CircleImageView view = helper.getView(R.id.img_portrait);
        Glide.with(mContext)
                .load("http://img.shop.example/"+item.getHeadPortrait())
                .placeholder(R.drawable.err)
                .into(view);

        helper.setText(R.id.tv_name,item.getPerson())
                .setText(R.id.tv_time,DateTimeUtil.getDateToString(item.getAddTime(),"MM月dd日 HH:mm"));

        // A parentId of 0 marks a top-level comment. Otherwise the text becomes "回复" + parentName
        // + ":" + content, so parent "X" and content "hi" give "回复X:hi".
        if(item.getParentId()==0){
            helper.setText(R.id.tv_content,item.getContent());
        }else {
            helper.setText(R.id.tv_content,"回复"+item.getParentName()+":"+item.getContent());
        }

        helper.addOnClickListener(R.id.tv_content);

        helper.addOnClickListener(R.id.tv_delete);

        Log.e("----11-->",item.getPerson());

        // The default passed to SpUtils.get is 0. With no stored clientId, only comments whose
        // personId is 0 show the delete button. The cast expects an Integer to be stored under
        // this key.
        int clientId = (int) SpUtils.get("clientId",0);

        // Both branches set visibility, so a recycled row never keeps the delete button from an
        // earlier item.
        if(item.getPersonId()==clientId){
            helper.setVisible(R.id.tv_delete,true);
        }else {
            helper.setVisible(R.id.tv_delete,false);
        }
    }
}
