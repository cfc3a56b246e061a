/*
 * Binds each product row of a shop page: name, formatted price, an image with an error fallback,
 * the first promotion text, and a go-to-cart button routed to the item-child click listener.
 */
package com.garravex.nft_client.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.garravex.nft_client.R;
import com.garravex.nft_client.bean.ItemListResult;
import com.garravex.nft_client.utils.DoubleUtils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 店铺商品列表适配器
 */
public class ShopGoodsListAdapter extends BaseQuickAdapter<ItemListResult.Data.Items, BaseViewHolder> {
    public ShopGoodsListAdapter(int layoutResId, @Nullable List<ItemListResult.Data.Items> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ItemListResult.Data.Items item) {
        //名称
        helper.setText(R.id.tv_name, item.getSkuName())
                //价格
                .setText(R.id.tv_price, DoubleUtils.stringDouble(item.getPrice()));
        //图像
        Glide.with(mContext).load("http://img.shop.example/" + item.getDefaultImg())
                .error(R.drawable.err).into((ImageView) helper.getView(R.id.item_img));
        // Only the first promotion entry is shown, with "元" appended; with none the text is set to
        // empty, so a recycled row does not keep a previous product's promotion.
        if (item.getPromotionContents().size()!=0){
            helper.setText(R.id.tv_preferential,item.getPromotionContents().get(0)+"元");
        } else {
            helper.setText(R.id.tv_preferential, "");
        }
        //加入购物车
        helper.addOnClickListener(R.id.line_go_to_cart);
    }

}
