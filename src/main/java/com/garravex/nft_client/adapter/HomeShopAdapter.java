/*
 * Binds each shop from the home shop list to one row: the name and a follower line go into text
 * views, and Glide loads the shop image, falling back to the err drawable.
 */
package com.garravex.nft_client.adapter;

import android.widget.ImageView;

import com.garravex.nft_client.R;
import com.garravex.nft_client.bean.HomeExtendComsListResult;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * Home shop list rows: shop image, name and follower count.
 */
public class HomeShopAdapter extends BaseQuickAdapter<HomeExtendComsListResult.Data.Companys, BaseViewHolder> {

    public HomeShopAdapter(int layoutResId, List<HomeExtendComsListResult.Data.Companys> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, HomeExtendComsListResult.Data.Companys item) {
        // The follower line wraps the count in fixed text, so a followNum of 12 shows as 关注:12人.
        helper.setText(R.id.tv_shop_name, item.getName()).setText(R.id.tv_num, "关注:" + item.getFollowNum() + "人");
        // The stored url is only a path, which is appended to a fixed image host before loading.
        Glide.with(mContext).load("http://img.shop.example/" + item.getUrl()).error(R.drawable.err).into((ImageView) helper.getView(R.id.img));
    }
}
