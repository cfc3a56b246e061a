/*
 * Shows the images attached to an after-sales record, one per row, each loaded by Glide from the
 * image host plus the attachment's path.
 */
package com.garravex.nft_client.adapter;

import android.widget.ImageView;

import com.garravex.nft_client.R;
import com.garravex.nft_client.bean.MyReturnInfoResult;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 售后附件图片列表适配器
 */
public class ReturnltemImgAdapter extends BaseQuickAdapter<MyReturnInfoResult.Data.Orm.Atta, BaseViewHolder> {


    public ReturnltemImgAdapter(int layoutResId, List<MyReturnInfoResult.Data.Orm.Atta> atta) {
        super(layoutResId, atta);
    }

    @Override
    protected void convert(BaseViewHolder helper, MyReturnInfoResult.Data.Orm.Atta item) {
        // The err drawable is set as the placeholder, so it appears while the image loads, not
        // only after a failure.
        Glide.with(mContext).load("http://img.shop.example/" + item.getUrl())
                .placeholder(R.drawable.err).into(((ImageView) helper.getView(R.id.img)));
    }
}
