/*
 * Binds each question post in a Q&A feed: author avatar, name, formatted time, location, text,
 * comment and praise counts, and follow and praise icons. Attached images take one of two paths:
 * two or more fill the nine-grid layout, while a single one is fetched as a bitmap and sized from
 * its aspect ratio before display. The type passed at construction only decides whether the follow
 * button shows, and taps on praise, follow, comment and the single image go to the adapter's
 * item-child click listener.
 */
package com.garravex.nft_client.adapter;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garravex.nft_client.R;
import com.garravex.nft_client.bean.QuestionListResult;
import com.garravex.nft_client.utils.DateTimeUtil;
import com.garravex.nft_client.view.CustomImageView;
import com.garravex.nft_client.view.NineGridlayout;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 问答列表适配器
 */
public class QuestionAndAnswerAdapter extends BaseQuickAdapter<QuestionListResult.Data.Rows, BaseViewHolder> {

    /**
     * Fixed at construction; the value 4 hides the follow button in every row, and any other value
     * shows it.
     */
    private final int type;
    /**
     * Holds the URL of the latest single image sized by any row, so it is shared by all rows
     * rather than kept per item.
     */
    private String oneUrl;

    public QuestionAndAnswerAdapter(int item_question_and_answer_list, List<QuestionListResult.Data.Rows> rowsList, int type) {
        super(item_question_and_answer_list, rowsList);
        this.type = type;
    }

    @Override
    protected void convert(BaseViewHolder helper, QuestionListResult.Data.Rows item) {
        //图像
        Glide.with(mContext).load("http://img.shop.example/" + item.getHeadPortrait())
                .error(R.drawable.err).into((CircleImageView) helper.getView(R.id.img_portrait));
        //昵称
        helper.setText(R.id.tv_name, item.getClientName())
                //时间
                .setText(R.id.tv_time, DateTimeUtil.convertTimeToFormat(item.getAddTime()))
                //地址
                .setText(R.id.tv_address, item.getFullName())
                //内容
                .setText(R.id.tv_content, item.getContent());
        //评论
        if (item.getCommentNum() == 0) {
            // With no comments the label stays a bare "评论"; otherwise the count follows two
            // spaces, so 5 gives "评论  5".
            helper.setText(R.id.tv_review_num, "评论");
        } else {
            helper.setText(R.id.tv_review_num, "评论  " + item.getCommentNum());
        }

        //图集
        List<QuestionListResult.Data.Rows.Imgs> imgs = item.getImgs();
        List<String> urlList = new ArrayList<>();
        for (int i = 0; i < imgs.size(); i++) {
            urlList.add("http://img.shop.example/" + imgs.get(i).getUrl());
        }
        NineGridlayout ivNgrid = helper.getView(R.id.iv_ngrid_layout);
        final CustomImageView imgOne = helper.getView(R.id.img_one);
        // Each branch sets the visibility of both views, so a recycled row shows only the view
        // that suits this post's image count.
        if (imgs.size() != 0) {
            if (urlList.size() != 1) {
                imgOne.setVisibility(View.GONE);
                ivNgrid.setVisibility(View.VISIBLE);
                ivNgrid.setImagesData(urlList);
            } else if (urlList.size() == 1) {
                ivNgrid.setVisibility(View.GONE);
                imgOne.setVisibility(View.VISIBLE);
                // Sizing happens only when the bitmap arrives, after convert has returned, and only
                // if the row still shows this post.
                imgOne.setTag(R.id.img_one, urlList.get(0));
                // The callback first compares the URL with the tag set just above; a later bind of
                // the same row overwrites that tag, so a bitmap from an earlier request is
                // ignored.
                Glide.with(mContext).load(urlList.get(0)).asBitmap().into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        if (!urlList.get(0).equals(imgOne.getTag(R.id.img_one))) return;
                        //获取原图的宽，高
                        int mImageWidth = resource.getWidth();
                        int mImageHeight = resource.getHeight();
                        //按原图比例计算显示的大小
                        int mWidth;
                        int mHeight;
                        // With maximum width W = 600: a 100x400 bitmap is taller than three widths
                        // and gets 300x500; a 400x200 one is wider than tall and gets 400x266
                        // after integer division; a 300x600 one falls to the last case and keeps
                        // its ratio at 300x600.
                        if (mImageHeight > mImageWidth * 3) {
                            mWidth = imgOne.getMaxWidth() / 2;
                            mHeight = mWidth * 5 / 3;
                        } else if (mImageHeight < mImageWidth) {
                            mWidth = imgOne.getMaxWidth() * 2 / 3;
                            mHeight = mWidth * 2 / 3;
                        } else {
                            mWidth = imgOne.getMaxWidth() / 2;
                            mHeight = mImageHeight * mWidth / mImageWidth;
                        }
                        ViewGroup.LayoutParams params = imgOne.getLayoutParams();
                        params.height = mHeight;
                        params.width = mWidth;
                        imgOne.setLayoutParams(params);
                        // The view is made clickable only once sized, and FIT_XY stretches the
                        // bitmap to the computed box, so the shown proportions come from the
                        // layout params.
                        imgOne.setClickable(true);
                        imgOne.setScaleType(ImageView.ScaleType.FIT_XY);
                        oneUrl = urlList.get(0);
                        imgOne.setImageUrl(oneUrl);
                    }
                });
            }
        } else {
            imgOne.setVisibility(View.GONE);
            ivNgrid.setVisibility(View.GONE);
        }
        //是否关注
        Drawable img;
        TextView follwTextView = helper.getView(R.id.tv_follow);
        // Only a flag of exactly 1 picks the followed icon, and any other value shows the other
        // one. setBounds is needed because setCompoundDrawables draws nothing for a drawable
        // without bounds.
        if (item.getIsFollow() == 1) {
            img = mContext.getResources().getDrawable(R.drawable.pin_jia_xin);
            img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
            follwTextView.setCompoundDrawables(img, null, null, null);
        } else {
            img = mContext.getResources().getDrawable(R.drawable.shou_chang_0);
            img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
            follwTextView.setCompoundDrawables(img, null, null, null);
        }
        //是否点赞
        TextView ZanView = helper.getView(R.id.tv_praise_num);
        if (item.getIsZan() == 1) {
            img = mContext.getResources().getDrawable(R.drawable.dian_zan_1);
            img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
            ZanView.setCompoundDrawables(img, null, null, null);
        } else {
            img = mContext.getResources().getDrawable(R.drawable.dian_zan_0);
            img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
            ZanView.setCompoundDrawables(img, null, null, null);
        }
        //点赞
        if (item.getZanNum() > 0) {
            helper.setText(R.id.tv_praise_num, "点赞  " + item.getZanNum());

        } else {
            helper.setText(R.id.tv_praise_num, "点赞");
        }

        // setGone shows the view when passed true and removes it from the layout when passed
        // false.
        if (type == 4) {
            helper.setGone(R.id.tv_follow, false);
        } else {
            helper.setGone(R.id.tv_follow, true);
        }
        // Grid images are not registered here; only the praise, follow, comment and single-image
        // clicks reach the item-child click listener.
        helper.addOnClickListener(R.id.tv_praise_num)
                .addOnClickListener(R.id.tv_follow)
                .addOnClickListener(R.id.tv_review_num)
                .addOnClickListener(R.id.img_one);
    }
}
