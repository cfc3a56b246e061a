/*
 * Binds product reviews into rows. Each row shows the reviewer name or the anonymous label, a
 * date, the portrait, the text, a level label, up to three pictures, the shopkeeper reply and a
 * service-score bar. BaseQuickAdapter reuses row views, so the picture strip and reply visibility
 * are set on every bind to avoid showing state from an earlier review. Pictures fill the slots in
 * order from the review's imgs list.
 */
package com.garravex.nft_client.adapter;

import android.widget.ImageView;

import com.garravex.nft_client.R;
import com.garravex.nft_client.bean.ItemInfoResult;
import com.garravex.nft_client.utils.DateTimeUtil;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.xlhratingbar_lib.XLHRatingBar;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class GoodsInfoReviewAdapter extends BaseQuickAdapter<ItemInfoResult.Data.Comments, BaseViewHolder> {


    public GoodsInfoReviewAdapter(int fragment_goods_info_comments_content, List<ItemInfoResult.Data.Comments> comments) {
        super(fragment_goods_info_comments_content, comments);
    }

    @Override
    protected void convert(BaseViewHolder helper, ItemInfoResult.Data.Comments item) {

        // An isAnonymous of 1 shows "匿名" (anonymous) in place of the account number. Any other
        // value shows accountNo.
        if(item.getIsAnonymous()==1){
            helper.setText(R.id.tv_name,"匿名");
        }else {
            helper.setText(R.id.tv_name,item.getAccountNo());
        }

        helper.setText(R.id.tv_time,DateTimeUtil.getDateToString(item.getAddTime(),"yyyy-MM-dd"));
        final CircleImageView view = helper.getView(R.id.img_portrait);
        Glide.with(mContext)
                .load("http://img.shop.example/"+item.getHeadPortrait())
                .placeholder(R.drawable.err)
                .into(view);

        helper.setText(R.id.tv_content,item.getContent());

        // Levels 1, 2 and 3 map to good, neutral and bad labels. Any other level leaves
        // tv_comments_type with the text from the row's previous binding.
        int level = item.getLevel();
        if(level ==1){
            helper.setText(R.id.tv_comments_type,"好评");
        }else if(level ==2){
            helper.setText(R.id.tv_comments_type,"中评");
        }else if(level ==3){
            helper.setText(R.id.tv_comments_type,"差评");
        }

        int isImg = item.getIsImg();

        // An isImg of 1 shows the picture strip and 2 hides it. Any other value leaves the strip
        // as the previous binding left it.
        if(isImg ==1){
            helper.setGone(R.id.line_image,true);


            List<String> imgs = item.getImgs();
            // the slots this review leaves empty drop the pictures of the row's earlier review
            Glide.clear((ImageView) helper.getView(R.id.img_2));
            Glide.clear((ImageView) helper.getView(R.id.img_3));

            // Each branch loads exactly imgs.size() slots, starting at index 0. For example, two
            // pictures fill img_1 and img_2, while img_3 stays cleared. A list of any other length
            // loads no picture.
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

        }else if (isImg ==2){
            helper.setGone(R.id.line_image,false);

        }


        // A status of 1 hides the reply line. Every other status shows it; for example, status 0
        // shows the reply.
        if(item.getStatus()==1){
            helper.setGone(R.id.tv_reply,false);
        }else {
            helper.setGone(R.id.tv_reply,true);
        }

        // The text is set whether or not the line is visible. A null replyContent would read
        // "掌柜回复:null" under Java string concatenation.
        helper.setText(R.id.tv_reply,"掌柜回复:"+item.getReplyContent());


        XLHRatingBar xlhRatingBar = helper.getView(R.id.ratingBar1);
        // Disabling the bar stops taps from changing the score it displays.
        xlhRatingBar.setEnabled(false);
        xlhRatingBar.setRating(item.getServiceScore());


    }
}
