/*
 * Binds each followed shop row to its name, its follower count and a Glide image built from the
 * row's url on a fixed image host.
 */
package com.garravex.nft_client.adapter;

import android.widget.ImageView;

import com.garravex.nft_client.R;
import com.garravex.nft_client.bean.MyShopListResult;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class MyCollectShopListAdapter extends BaseQuickAdapter<MyShopListResult.Data.Rows,BaseViewHolder> {

    public MyCollectShopListAdapter(int item_goods_list, List<MyShopListResult.Data.Rows> rowsList) {
        super(item_goods_list, rowsList);
    }

    @Override
    protected void convert(BaseViewHolder helper, MyShopListResult.Data.Rows item) {
        // The follower count is wrapped as 关注:N人, so 12 followers shows as 关注:12人.
        helper.setText(R.id.tv_shop_name,item.getName()).setText(R.id.tv_num,"关注:"+item.getFollowNum()+"人");
        Glide.with(mContext).load("http://img.example/"+item.getUrl()).error(R.drawable.err).into((ImageView) helper.getView(R.id.img));
    }
}
