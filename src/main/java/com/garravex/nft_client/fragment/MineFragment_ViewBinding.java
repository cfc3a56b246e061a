package com.garravex.nft_client.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garravex.nft_client.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class MineFragment_ViewBinding<T extends MineFragment> implements Unbinder {
  protected T target;

  @UiThread
  public MineFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.imgPortrait = Utils.findRequiredViewAsType(source, R.id.img_portrait, "field 'imgPortrait'", CircleImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvRole = Utils.findRequiredViewAsType(source, R.id.tv_role, "field 'tvRole'", TextView.class);
    target.imgNext = Utils.findRequiredViewAsType(source, R.id.img_next, "field 'imgNext'", ImageView.class);
    target.tvWaitPayment = Utils.findRequiredViewAsType(source, R.id.tv_wait_payment, "field 'tvWaitPayment'", TextView.class);
    target.tvHavePaid = Utils.findRequiredViewAsType(source, R.id.tv_have_paid, "field 'tvHavePaid'", TextView.class);
    target.tvWaitGoods = Utils.findRequiredViewAsType(source, R.id.tv_wait_goods, "field 'tvWaitGoods'", TextView.class);
    target.tvComplete = Utils.findRequiredViewAsType(source, R.id.tv_complete, "field 'tvComplete'", TextView.class);
    target.tvLookAll = Utils.findRequiredViewAsType(source, R.id.tv_look_all, "field 'tvLookAll'", TextView.class);
    target.tvRelease = Utils.findRequiredViewAsType(source, R.id.tv_release, "field 'tvRelease'", TextView.class);
    target.tvClinchADeal = Utils.findRequiredViewAsType(source, R.id.tv_clinch_a_deal, "field 'tvClinchADeal'", TextView.class);
    target.tvCancel = Utils.findRequiredViewAsType(source, R.id.tv_cancel, "field 'tvCancel'", TextView.class);
    target.tvAll = Utils.findRequiredViewAsType(source, R.id.tv_all, "field 'tvAll'", TextView.class);
    target.lineShop = Utils.findRequiredViewAsType(source, R.id.line_shop, "field 'lineShop'", LinearLayout.class);
    target.lineGoods = Utils.findRequiredViewAsType(source, R.id.line_goods, "field 'lineGoods'", LinearLayout.class);
    target.lineQuestion = Utils.findRequiredViewAsType(source, R.id.line_question, "field 'lineQuestion'", LinearLayout.class);
    target.lineInformation = Utils.findRequiredViewAsType(source, R.id.line_information, "field 'lineInformation'", LinearLayout.class);
    target.tvRefund = Utils.findRequiredViewAsType(source, R.id.tv_refund, "field 'tvRefund'", TextView.class);
    target.tvCoupon = Utils.findRequiredViewAsType(source, R.id.tv_coupon, "field 'tvCoupon'", TextView.class);
    target.tvAddress = Utils.findRequiredViewAsType(source, R.id.tv_address, "field 'tvAddress'", TextView.class);
    target.tvService = Utils.findRequiredViewAsType(source, R.id.tv_service, "field 'tvService'", TextView.class);
    target.tvMessage = Utils.findRequiredViewAsType(source, R.id.tv_message, "field 'tvMessage'", TextView.class);
    target.tvShopNum = Utils.findRequiredViewAsType(source, R.id.tv_shop_num, "field 'tvShopNum'", TextView.class);
    target.tvGoodsNum = Utils.findRequiredViewAsType(source, R.id.tv_goods_num, "field 'tvGoodsNum'", TextView.class);
    target.tvQuestionsNum = Utils.findRequiredViewAsType(source, R.id.tv_questions_num, "field 'tvQuestionsNum'", TextView.class);
    target.tvInformationNum = Utils.findRequiredViewAsType(source, R.id.tv_information_num, "field 'tvInformationNum'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.imgPortrait = null;
    target.tvName = null;
    target.tvRole = null;
    target.imgNext = null;
    target.tvWaitPayment = null;
    target.tvHavePaid = null;
    target.tvWaitGoods = null;
    target.tvComplete = null;
    target.tvLookAll = null;
    target.tvRelease = null;
    target.tvClinchADeal = null;
    target.tvCancel = null;
    target.tvAll = null;
    target.lineShop = null;
    target.lineGoods = null;
    target.lineQuestion = null;
    target.lineInformation = null;
    target.tvRefund = null;
    target.tvCoupon = null;
    target.tvAddress = null;
    target.tvService = null;
    target.tvMessage = null;
    target.tvShopNum = null;
    target.tvGoodsNum = null;
    target.tvQuestionsNum = null;
    target.tvInformationNum = null;

    this.target = null;
  }
}
