package com.garravex.nft_client.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garravex.nft_client.R;

public class ProcurementDemandActivity_ViewBinding<T extends ProcurementDemandActivity> implements Unbinder {
  protected T target;

  @UiThread
  public ProcurementDemandActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from the layout or the view has a different type.
    // The quoted field name appears in the message.
    target.imgBack = Utils.findRequiredViewAsType(source, R.id.img_back, "field 'imgBack'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.editItemName = Utils.findRequiredViewAsType(source, R.id.edit_item_name, "field 'editItemName'", EditText.class);
    target.editItemItemNum = Utils.findRequiredViewAsType(source, R.id.edit_item_item_num, "field 'editItemItemNum'", EditText.class);
    target.editItemDescribe = Utils.findRequiredViewAsType(source, R.id.edit_item_describe, "field 'editItemDescribe'", EditText.class);
    target.editItemPrice = Utils.findRequiredViewAsType(source, R.id.edit_item_price, "field 'editItemPrice'", EditText.class);
    target.editUserName = Utils.findRequiredViewAsType(source, R.id.edit_user_name, "field 'editUserName'", EditText.class);
    target.editUserPhone = Utils.findRequiredViewAsType(source, R.id.edit_user_phone, "field 'editUserPhone'", EditText.class);
    target.textUserAddress = Utils.findRequiredViewAsType(source, R.id.text_user_address, "field 'textUserAddress'", TextView.class);
    target.editRequire = Utils.findRequiredViewAsType(source, R.id.edit_require, "field 'editRequire'", EditText.class);
    target.editAddress = Utils.findRequiredViewAsType(source, R.id.edit_address, "field 'editAddress'", EditText.class);
    target.editItemUnit = Utils.findRequiredViewAsType(source, R.id.edit_item_unit, "field 'editItemUnit'", EditText.class);
    target.radioGroup = Utils.findRequiredViewAsType(source, R.id.radio, "field 'radioGroup'", RadioGroup.class);
    target.radioDay1 = Utils.findRequiredViewAsType(source, R.id.radio_day1, "field 'radioDay1'", RadioButton.class);
    target.radioDay2 = Utils.findRequiredViewAsType(source, R.id.radio_day2, "field 'radioDay2'", RadioButton.class);
    target.radioDay3 = Utils.findRequiredViewAsType(source, R.id.radio_day3, "field 'radioDay3'", RadioButton.class);
    target.radioDay4 = Utils.findRequiredViewAsType(source, R.id.radio_day4, "field 'radioDay4'", RadioButton.class);
    target.lineSubmit = Utils.findRequiredViewAsType(source, R.id.line_submit, "field 'lineSubmit'", LinearLayout.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
  }

  /**
   * Clears every bound field so the activity no longer holds the views. A second call throws,
   * because target is already null.
   */
  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.imgBack = null;
    target.tvTitle = null;
    target.editItemName = null;
    target.editItemItemNum = null;
    target.editItemDescribe = null;
    target.editItemPrice = null;
    target.editUserName = null;
    target.editUserPhone = null;
    target.textUserAddress = null;
    target.editRequire = null;
    target.editAddress = null;
    target.editItemUnit = null;
    target.radioGroup = null;
    target.radioDay1 = null;
    target.radioDay2 = null;
    target.radioDay3 = null;
    target.radioDay4 = null;
    target.lineSubmit = null;
    target.tvTime = null;

    this.target = null;
  }
}
