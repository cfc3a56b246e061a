package com.garravex.nft_client.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garravex.nft_client.R;

/**
 * Binds and releases the activity's annotated view fields.
 */
public class GoodsListActivity_ViewBinding<T extends GoodsListActivity> implements Unbinder {
  protected T target;

  @UiThread
  public GoodsListActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws if the layout lacks the id or the view has a different type, so every
    // field here must exist in activity_goods_list.
    target.imgBack = Utils.findRequiredViewAsType(source, R.id.img_back, "field 'imgBack'", ImageView.class);
    target.lineTitle = Utils.findRequiredViewAsType(source, R.id.line_title, "field 'lineTitle'", RelativeLayout.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", TabLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.tvComprehensive = Utils.findRequiredViewAsType(source, R.id.tv_comprehensive, "field 'tvComprehensive'", TextView.class);
    target.lineComprehensive = Utils.findRequiredViewAsType(source, R.id.line_comprehensive, "field 'lineComprehensive'", LinearLayout.class);
    target.tvNew = Utils.findRequiredViewAsType(source, R.id.tv_new, "field 'tvNew'", TextView.class);
    target.lineNew = Utils.findRequiredViewAsType(source, R.id.line_new, "field 'lineNew'", LinearLayout.class);
    target.tvPrice = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tvPrice'", TextView.class);
    target.linePrice = Utils.findRequiredViewAsType(source, R.id.line_price, "field 'linePrice'", LinearLayout.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'refreshLayout'", SwipeRefreshLayout.class);
    target.imgPriceTop = Utils.findRequiredViewAsType(source, R.id.img_price_top, "field 'imgPriceTop'", ImageView.class);
    target.imgPriceBottom = Utils.findRequiredViewAsType(source, R.id.img_price_bottom, "field 'imgPriceBottom'", ImageView.class);
    target.tvScreening = Utils.findRequiredViewAsType(source, R.id.tv_screening, "field 'tvScreening'", TextView.class);
    target.imgScreening = Utils.findRequiredViewAsType(source, R.id.img_screening, "field 'imgScreening'", ImageView.class);
    target.lineScreening = Utils.findRequiredViewAsType(source, R.id.line_screening, "field 'lineScreening'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind fails here, because target is cleared below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulls the fields so the activity no longer holds its views after unbinding.
    target.imgBack = null;
    target.lineTitle = null;
    target.tabLayout = null;
    target.recyclerView = null;
    target.tvComprehensive = null;
    target.lineComprehensive = null;
    target.tvNew = null;
    target.lineNew = null;
    target.tvPrice = null;
    target.linePrice = null;
    target.refreshLayout = null;
    target.imgPriceTop = null;
    target.imgPriceBottom = null;
    target.tvScreening = null;
    target.imgScreening = null;
    target.lineScreening = null;

    this.target = null;
  }
}
