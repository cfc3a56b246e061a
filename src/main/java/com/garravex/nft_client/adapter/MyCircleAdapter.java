/*
 * Renders one post of the user's own feed: text content, an image count, the day and month taken
 * from the post time, an optional year label, and up to four Glide images arranged in two rows.
 * The size of the image list decides whether the count label appears and which of img1 to img4 and
 * the containers line_imgs, line_img1 and line_img2 are shown. Because item views are recycled,
 * each branch sets visibility explicitly instead of relying on layout defaults.
 */
package com.garravex.nft_client.adapter;

import android.support.annotation.Nullable;
import android.util.Log;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.garravex.nft_client.R;
import com.garravex.nft_client.bean.FarmerMyListResult;
import com.garravex.nft_client.utils.DateTimeUtil;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class MyCircleAdapter extends BaseQuickAdapter<FarmerMyListResult.Data.Rows.Lists, BaseViewHolder> {


    public MyCircleAdapter(int layoutResId, @Nullable List<FarmerMyListResult.Data.Rows.Lists> data) {
        super(layoutResId, data);
    }


    @Override
    protected void convert(final BaseViewHolder helper, FarmerMyListResult.Data.Rows.Lists item) {

        LinearLayout line_img1 = helper.getView(R.id.line_img1);
        LinearLayout line_img2 = helper.getView(R.id.line_img2);
        ImageView img1 = helper.getView(R.id.img1);
        ImageView img2 = helper.getView(R.id.img2);
        ImageView img3 = helper.getView(R.id.img3);
        ImageView img4 = helper.getView(R.id.img4);


        //无图片显示文字 不显示图片数量
        if (item.getImgs().size() == 0) {
            helper.setText(R.id.tv_content, item.getContent());
            helper.setVisible(R.id.tv_imags_num, false);
        } else {
            // With three images the label reads 共3张, the count placed between the two fixed
            // characters.
            helper.setText(R.id.tv_content, item.getContent()).
                    setText(R.id.tv_imags_num, "共" + item.getImgs().size() + "张");
            helper.setVisible(R.id.tv_imags_num, true);
        }
        //日期转化 年月日
        String dateToString = DateTimeUtil.getDateToString(item.getAddTime(), "yyyy.MM.dd.HH.mm.ss");
        Log.e("---->>", dateToString);
        // The dot is escaped because split takes a regular expression, where a bare "." would
        // match every character.
        String[] split = dateToString.split("\\.");

        // Index 2 holds the day and index 1 the month; for example, "YYYY.07.05.14.30.00" gives
        // day "05" and month "07月".
        helper.setText(R.id.tv_day, split[2]);
        helper.setText(R.id.tv_month, split[1] + "月");

        // In BaseViewHolder setGone(id, true) makes the view visible and false makes it GONE, so
        // the year label appears only when the row carries a year.
        if (item.getYear() != null) {
            helper.setGone(R.id.tv_year, true);
            helper.setText(R.id.tv_year, item.getYear() + "年");
        } else {
            helper.setGone(R.id.tv_year, false);
        }

        //无图片隐藏视图
        if (item.getImgs().size() == 0) {
            // With no images the whole image block collapses, so the rows and images inside it
            // need no resetting.
            helper.setGone(R.id.line_imgs, false);
        } else if (item.getImgs().size() == 1) {
            // One image goes into img1. Its row line_img1 is shown, the second row is hidden, and
            // img2 and img3 are hidden.
            helper.setGone(R.id.line_imgs, true);
            helper.setGone(R.id.line_img1, true);
            helper.setGone(R.id.line_img2, false);
            helper.setGone(R.id.img1, true);
            helper.setGone(R.id.img2, false);
            helper.setGone(R.id.img3, false);
            Glide.with(helper.itemView.getContext()).load("http://img.example/" + item.getImgs().get(0).getUrl()).placeholder(R.drawable.err).into((ImageView) helper.getView(R.id.img1));
        } else if (item.getImgs().size() == 2) {
            helper.setGone(R.id.line_imgs, true);
            helper.setGone(R.id.line_img1, true);
            helper.setGone(R.id.line_img2, true);
            helper.setGone(R.id.img1, true);
            helper.setGone(R.id.img2, false);
            helper.setGone(R.id.img3, true);
            helper.setGone(R.id.img4, false);
            Glide.with(helper.itemView.getContext()).load("http://img.example/" + item.getImgs().get(0).getUrl()).placeholder(R.drawable.err).into((ImageView) helper.getView(R.id.img1));
            Glide.with(helper.itemView.getContext()).load("http://img.example/" + item.getImgs().get(1).getUrl()).placeholder(R.drawable.err).into((ImageView) helper.getView(R.id.img3));
        } else if (item.getImgs().size() == 3) {
            helper.setGone(R.id.line_imgs, true);
            helper.setGone(R.id.line_img1, true);
            helper.setGone(R.id.line_img2, true);
            helper.setGone(R.id.img1, true);
            helper.setGone(R.id.img2, false);
            helper.setGone(R.id.img3, true);
            helper.setGone(R.id.img4, true);
            Glide.with(helper.itemView.getContext()).load("http://img.example/" + item.getImgs().get(0).getUrl()).placeholder(R.drawable.err).into((ImageView) helper.getView(R.id.img1));
            Glide.with(helper.itemView.getContext()).load("http://img.example/" + item.getImgs().get(1).getUrl()).placeholder(R.drawable.err).into((ImageView) helper.getView(R.id.img3));
            Glide.with(helper.itemView.getContext()).load("http://img.example/" + item.getImgs().get(2).getUrl()).error(R.drawable.err).into((ImageView) helper.getView(R.id.img4));
        } else if (item.getImgs().size() >= 4) {
            helper.setGone(R.id.line_imgs, true);
            helper.setGone(R.id.line_img1, true);
            helper.setGone(R.id.line_img2, true);
            helper.setGone(R.id.img1, true);
            helper.setGone(R.id.img2, true);
            helper.setGone(R.id.img3, true);
            helper.setGone(R.id.img4, true);
            Glide.with(helper.itemView.getContext()).load("http://img.example/" + item.getImgs().get(0).getUrl()).placeholder(R.drawable.err).into((ImageView) helper.getView(R.id.img1));
            Glide.with(helper.itemView.getContext()).load("http://img.example/" + item.getImgs().get(1).getUrl()).placeholder(R.drawable.err).into((ImageView) helper.getView(R.id.img2));
            Glide.with(helper.itemView.getContext()).load("http://img.example/" + item.getImgs().get(2).getUrl()).placeholder(R.drawable.err).into((ImageView) helper.getView(R.id.img3));
            Glide.with(helper.itemView.getContext()).load("http://img.example/" + item.getImgs().get(3).getUrl()).placeholder(R.drawable.err).into((ImageView) helper.getView(R.id.img4));
        }
    }
}
