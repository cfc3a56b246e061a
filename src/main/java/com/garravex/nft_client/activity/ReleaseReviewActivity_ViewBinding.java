package com.garravex.nft_client.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garravex.nft_client.R;
import com.example.xlhratingbar_lib.XLHRatingBar;

public class ReleaseReviewActivity_ViewBinding<T extends ReleaseReviewActivity> implements Unbinder {
  protected T target;

  @UiThread
  public ReleaseReviewActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent from source or the view has another type. The layout
    // must therefore contain every id below with a matching view class.
    target.imgBack = Utils.findRequiredViewAsType(source, R.id.img_back, "field 'imgBack'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvRelease = Utils.findRequiredViewAsType(source, R.id.tv_release, "field 'tvRelease'", TextView.class);
    target.ratingBar1 = Utils.findRequiredViewAsType(source, R.id.ratingBar1, "field 'ratingBar1'", XLHRatingBar.class);
    target.ratingBar2 = Utils.findRequiredViewAsType(source, R.id.ratingBar2, "field 'ratingBar2'", XLHRatingBar.class);
    target.ratingBar3 = Utils.findRequiredViewAsType(source, R.id.ratingBar3, "field 'ratingBar3'", XLHRatingBar.class);
    target.radioBtnHao = Utils.findRequiredViewAsType(source, R.id.radio_btn_hao, "field 'radioBtnHao'", RadioButton.class);
    target.radioBtnZhong = Utils.findRequiredViewAsType(source, R.id.radio_btn_zhong, "field 'radioBtnZhong'", RadioButton.class);
    target.radioBtnCha = Utils.findRequiredViewAsType(source, R.id.radio_btn_cha, "field 'radioBtnCha'", RadioButton.class);
    target.editContent = Utils.findRequiredViewAsType(source, R.id.edit_content, "field 'editContent'", EditText.class);
    target.imgRecyclerView = Utils.findRequiredViewAsType(source, R.id.img_recycler_view, "field 'imgRecyclerView'", RecyclerView.class);
    target.checkbox = Utils.findRequiredViewAsType(source, R.id.checkbox, "field 'checkbox'", CheckBox.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // unbind may run only once. A second call finds target cleared and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clearing the fields stops the activity from holding views after unbinding.
    target.imgBack = null;
    target.tvTitle = null;
    target.tvRelease = null;
    target.ratingBar1 = null;
    target.ratingBar2 = null;
    target.ratingBar3 = null;
    target.radioBtnHao = null;
    target.radioBtnZhong = null;
    target.radioBtnCha = null;
    target.editContent = null;
    target.imgRecyclerView = null;
    target.checkbox = null;

    this.target = null;
  }
}
