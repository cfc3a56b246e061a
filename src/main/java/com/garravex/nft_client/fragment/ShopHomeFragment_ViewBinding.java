package com.garravex.nft_client.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garravex.nft_client.R;

/**
 * Binds ShopHomeFragment's fields to views in the inflated layout by id. findRequiredViewAsType
 * throws if a view is missing or has a different type, so the layout must contain all fourteen
 * ids.
 */
public class ShopHomeFragment_ViewBinding<T extends ShopHomeFragment> implements Unbinder {
    protected T target;

    @UiThread
    public ShopHomeFragment_ViewBinding(T target, View source) {
        this.target = target;

        target.refresh = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'refresh'", SwipeRefreshLayout.class);
        target.couponRecyclerView = Utils.findRequiredViewAsType(source, R.id.coupon_recycler_view, "field 'couponRecyclerView'", RecyclerView.class);
        target.lineCoupon = Utils.findRequiredViewAsType(source, R.id.line_coupon, "field 'lineCoupon'", LinearLayout.class);
        target.lineDiscounts = Utils.findRequiredViewAsType(source, R.id.line_discounts, "field 'lineDiscounts'", LinearLayout.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
        target.tvReduction = Utils.findRequiredViewAsType(source, R.id.tv_reduction, "field 'tvReduction'", TextView.class);
        target.tvComprehensive = Utils.findRequiredViewAsType(source, R.id.tv_comprehensive, "field 'tvComprehensive'", TextView.class);
        target.tvNewProduct = Utils.findRequiredViewAsType(source, R.id.tv_new_product, "field 'tvNewProduct'", TextView.class);
        target.tvPrice = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tvPrice'", TextView.class);
        target.imgPriceTop = Utils.findRequiredViewAsType(source, R.id.img_price_top, "field 'imgPriceTop'", ImageView.class);
        target.imgPriceBottom = Utils.findRequiredViewAsType(source, R.id.img_price_bottom, "field 'imgPriceBottom'", ImageView.class);
        target.linePrice = Utils.findRequiredViewAsType(source, R.id.line_price, "field 'linePrice'", LinearLayout.class);
        target.recyclerViewErSanClass = Utils.findRequiredViewAsType(source, R.id.recycler_view_er_san_class, "field 'recyclerViewErSanClass'", RecyclerView.class);
        target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", TabLayout.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // After this, every bound field is null, so callbacks that run later must check the fields
        // before use, as getData does for refresh.
        target.refresh = null;
        target.couponRecyclerView = null;
        target.lineCoupon = null;
        target.lineDiscounts = null;
        target.recyclerView = null;
        target.tvReduction = null;
        target.tvComprehensive = null;
        target.tvNewProduct = null;
        target.tvPrice = null;
        target.imgPriceTop = null;
        target.imgPriceBottom = null;
        target.linePrice = null;
        target.recyclerViewErSanClass = null;
        target.tabLayout = null;

        // Clearing target is what makes a repeated unbind detectable.
        this.target = null;
    }
}
