/*
 * Binds each collected goods row to an item view: a Glide image from the row's default image path,
 * the SKU name, the price formatted through DoubleUtils.stringDouble, and how many users collected
 * it. BaseQuickAdapter calls convert for each visible position using the list and layout passed to
 * the constructor.
 */
package com.garravex.nft_client.adapter;

import android.widget.ImageView;

import com.garravex.nft_client.R;
import com.garravex.nft_client.bean.MyItemListResult;
import com.garravex.nft_client.utils.DoubleUtils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class MyCollectGoodsListAdapter extends BaseQuickAdapter<MyItemListResult.Data.Rows,BaseViewHolder> {


    public MyCollectGoodsListAdapter(int item_goods_list, List<MyItemListResult.Data.Rows> rowsList) {
        super(item_goods_list, rowsList);
    }

    @Override
    protected void convert(BaseViewHolder helper, MyItemListResult.Data.Rows item) {
        // error() swaps in the local drawable only when loading fails; nothing is shown while the
        // image is still loading.
        Glide.with(mContext).load("http://img.example/"+item.getDefaultImg()).error(R.drawable.err).into(((ImageView) helper.getView(R.id.item_img)));

        // The collect count is followed by 人收藏, so a count of 12 shows as 12人收藏.
        helper.setText(R.id.tv_item_name,item.getSkuName()).
                setText(R.id.tv_item_price,DoubleUtils.stringDouble(item.getPrice())).
                setText(R.id.tv_item_num,item.getFollowNum()+"人收藏");
    }
}
