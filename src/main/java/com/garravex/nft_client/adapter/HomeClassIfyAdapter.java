/*
 * Binds home-page categories into rows with a name and a round image. Glide loads the image into a
 * custom ViewTarget that puts the drawable on the view itself. The err drawable is shown both
 * while loading and after a failure.
 */
package com.garravex.nft_client.adapter;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;

import com.garravex.nft_client.R;
import com.garravex.nft_client.bean.HomeDataResult;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.ViewTarget;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class HomeClassIfyAdapter extends BaseQuickAdapter<HomeDataResult.Data.Categorys, BaseViewHolder> {
    public HomeClassIfyAdapter(@LayoutRes int layoutResId, @Nullable List<HomeDataResult.Data.Categorys> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, HomeDataResult.Data.Categorys item) {

        helper.setText(R.id.text,item.getName());

        // final so the anonymous target below can capture the view; the target is tied to the view,
        // so a load for the row's next item cancels this one.
        final CircleImageView view = helper.getView(R.id.img);
        Glide.with(mContext)
                .load("http://img.shop.example/"+item.getUrl())
                .error(R.drawable.err)
                .placeholder(R.drawable.err)
                .into(new ViewTarget<CircleImageView, GlideDrawable>(view) {
                    @Override
                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                        view.setImageDrawable(resource);
                    }
                });


    }



}
