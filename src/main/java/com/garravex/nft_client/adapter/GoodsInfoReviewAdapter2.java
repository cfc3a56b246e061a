/*
 * Binds review rows for the comment list with the same layout as the item-detail reviews. Each row
 * shows a name or the anonymous label, the portrait, the text, a date, up to three pictures, a
 * level label, the shopkeeper reply and a disabled score bar. Visibility of the picture strip and
 * the reply is set on every bind, because rows are reused across items.
 */
package com.garravex.nft_client.adapter;

import android.widget.ImageView;

import com.garravex.nft_client.R;
import com.garravex.nft_client.bean.CommentsResult;
import com.garravex.nft_client.utils.DateTimeUtil;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.xlhratingbar_lib.XLHRatingBar;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class GoodsInfoReviewAdapter2 extends BaseQuickAdapter<CommentsResult.Data.Rows, BaseViewHolder> {


    public GoodsInfoReviewAdapter2(int fragment_goods_info_comments_content, List<CommentsResult.Data.Rows> comments) {
        super(fragment_goods_info_comments_content, comments);
    }

    @Override
    protected void convert(BaseViewHolder helper, CommentsResult.Data.Rows item) {

        // Only an isAnonymous of 1 hides the account number behind "匿名".
        if(item.getIsAnonymous()==1){
            helper.setText(R.id.tv_name,"匿名");
        }else {
            helper.setText(R.id.tv_name,item.getAccountNo());
        }
        final CircleImageView view = helper.getView(R.id.img_portrait);
        Glide.with(mContext)
                .load("http://img.shop.example/"+item.getHeadPortrait())
                .placeholder(R.drawable.err)
                .into(view);

        helper.setText(R.id.tv_content,item.getContent());
        helper.setText(R.id.tv_time,DateTimeUtil.getDateToString(item.getAddTime(),"yyyy-MM-dd"));

        // Here any isImg other than 1 hides the picture strip, so unexpected values never leave
        // the strip visible from an earlier row.
        if(item.getIsImg()==1){
            helper.setGone(R.id.line_image,true);


            List<String> imgs = item.getImgs();
            // the slots this review leaves empty drop the pictures of the row's earlier review
            Glide.clear((ImageView) helper.getView(R.id.img_2));
            Glide.clear((ImageView) helper.getView(R.id.img_3));

            // A list of one to three names fills that many slots in order. An empty or longer list
            // loads no picture here, though the strip stays visible.
            if(imgs.size()==1){
                Glide.with(mContext)
                        .load("http://img.shop.example/"+imgs.get(0))
                        .into((ImageView) helper.getView(R.id.img_1));

            }else if(imgs.size()==2){
                Glide.with(mContext)
                        .load("http://img.shop.example/"+imgs.get(0))
                        .into((ImageView) helper.getView(R.id.img_1));

                Glide.with(mContext)
                        .load("http://img.shop.example/"+imgs.get(1))
                        .into((ImageView) helper.getView(R.id.img_2));

            }else if (imgs.size()==3){

                Glide.with(mContext)
                        .load("http://img.shop.example/"+imgs.get(0))
                        .into((ImageView) helper.getView(R.id.img_1));

                Glide.with(mContext)
                        .load("http://img.shop.example/"+imgs.get(1))
                        .into((ImageView) helper.getView(R.id.img_2));

                Glide.with(mContext)
                        .load("http://img.shop.example/"+imgs.get(2))
                        .into((ImageView) helper.getView(R.id.img_3));

            }

        }else {
            helper.setGone(R.id.line_image,false);
        }

        // Levels outside 1 to 3 leave the previous label in place, because no branch resets it.
        if(item.getLevel()==1){
            helper.setText(R.id.tv_comments_type,"好评");
        }else if(item.getLevel()==2){
            helper.setText(R.id.tv_comments_type,"中评");
        }else if(item.getLevel()==3){
            helper.setText(R.id.tv_comments_type,"差评");
        }



        // A status of 1 hides the reply. For example, a status of 2 shows it.
        if(item.getStatus()==1){
            helper.setGone(R.id.tv_reply,false);
        }else {
            helper.setGone(R.id.tv_reply,true);
        }

        // The reply text is written even when the line is hidden, so toggling visibility alone
        // never shows stale text.
        helper.setText(R.id.tv_reply,"掌柜回复:"+item.getReplyContent());


        XLHRatingBar ratingBar = helper.getView(R.id.ratingBar1);
        // Disabled so the score is display-only. setRating receives serviceScore unchanged.
        ratingBar.setEnabled(false);
        ratingBar.setRating(item.getServiceScore());



    }
}
