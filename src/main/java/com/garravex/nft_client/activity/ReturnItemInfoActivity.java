/*
 * Shows one return service order, fetched by the id passed in the launching intent, and lets the
 * user record and send shipping details or start a further return request. initView reads the id
 * and the stored token, registers the clickable views and starts returnItemInfo, whose
 * asynchronous callback hands the response data to setInfo. setInfo keeps that data in mData and
 * mOrm and fills the screen according to the order status. The logistics dialog writes the courier
 * name and tracking number into mEditName and mEditCode, which the submit button checks before
 * submit() posts them with mOrm's id and the token.
 */
package com.garravex.nft_client.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.garravex.nft_client.R;
import com.garravex.nft_client.adapter.ReturnltemImgAdapter;
import com.garravex.nft_client.bean.JsessionDataResult;
import com.garravex.nft_client.bean.MyReturnInfoResult;
import com.garravex.nft_client.http.HttpServices;
import com.garravex.nft_client.http.ServiceGenerator;
import com.garravex.nft_client.utils.DateTimeUtil;
import com.garravex.nft_client.utils.DoubleUtils;
import com.garravex.nft_client.utils.SpUtils;
import com.garravex.nft_client.utils.ToastUtils;
import com.garravex.nft_client.view.AlignTextView;
import com.garravex.nft_client.view.LoadingDialog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ReturnItemInfoActivity extends BaseActivity2   {

    @BindView(R.id.tv_code)
    TextView tvCode;
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.tv_note)
    TextView tvNote;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.tv_phone)
    TextView tvPhone;
    @BindView(R.id.tv_address)
    TextView tvAddress;
    @BindView(R.id.tv_logistics_code)
    TextView tvLogisticsCode;
    @BindView(R.id.tv_content)
    TextView tvContent;
    @BindView(R.id.line_logistics)
    LinearLayout lineLogistics;
    @BindView(R.id.tv_type)
    TextView tvType;
    @BindView(R.id.tv_price)
    TextView tvPrice;
    @BindView(R.id.checkbox1)
    CheckBox checkbox1;
    @BindView(R.id.checkbox2)
    CheckBox checkbox2;
    @BindView(R.id.checkbox3)
    CheckBox checkbox3;
    @BindView(R.id.checkbox4)
    CheckBox checkbox4;
    @BindView(R.id.checkbox5)
    CheckBox checkbox5;
    @BindView(R.id.img_back)
    ImageView imgBack;
    @BindView(R.id.tv_submit)
    TextView tvSubmit;
    @BindView(R.id.send_back)
    TextView sendBack;
    @BindView(R.id.view)
    View view;
    @BindView(R.id.line_add_returns)
    LinearLayout lineAddReturn;
    @BindView(R.id.tv_returns_num)
    TextView tvReturnsNum;
    @BindView(R.id.tv_returns_add_price)
    TextView tvReturnsAddPrice;
    @BindView(R.id.tv_return_price)
    TextView tvReturnsPrice;
    @BindView(R.id.tv_logistics_name)
    TextView tvLogisticsName;
    @BindView(R.id.line_alter)
    LinearLayout lineAlter;
    @BindView(R.id.tv_return_num_name)
    AlignTextView tvReturnNumName;
    @BindView(R.id.tv_returns_add_price_name)
    AlignTextView tvReturnsAddPriceName;
    @BindView(R.id.tv_returns_price_name)
    AlignTextView tvReturnsPriceName;
    @BindView(R.id.line_shop_address)
    LinearLayout lineShopAddress;
    @BindView(R.id.shipping_address)
    TextView shippingAddress;
    @BindView(R.id.shipping_people_phone)
    TextView shippingPeoplePhone;
    @BindView(R.id.tv_reject_note)
    TextView tvRejectNote;
    @BindView(R.id.line_progress)
    LinearLayout lineProgress;
    @BindView(R.id.tv_click)
    TextView tvClick;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_stause)
    TextView tvStause;
    @BindView(R.id.tv_type_reject)
    TextView tvTypeReject;

    /**
     * Holds the full response data; null until the first successful response reaches setInfo,
     * which is why the tv_click branch returns early while it is null.
     */
    private MyReturnInfoResult.Data mData;
    /**
     * Shortcut to the order part of mData, set in the same call; submit() reads its id for the
     * logistics request.
     */
    private MyReturnInfoResult.Data.Orm mOrm;
    /**
     * Read once from SpUtils in initView and reused by both network calls.
     */
    private String token;
    /**
     * Both start empty, so tapping submit before the dialog has been confirmed only shows a
     * prompt.
     */
    private String mEditName = "", mEditCode = "";

    @Override
    public int bindLayout() {
        return R.layout.activity_my_return_item_info;
    }

    @Override
    public void initParms(Bundle parms) {
    }

    @Override
    public void initView(View view) {
        Intent intent = getIntent();
        // Falls back to 0 when the extra is missing; the value is sent to the server unchanged.
        int id = intent.getIntExtra("id", 0);
        token = (String) SpUtils.get("token", "");
        tvSubmit.setOnClickListener(this);
        sendBack.setOnClickListener(this);
        imgBack.setOnClickListener(this);
        tvClick.setOnClickListener(this);
        // Called last, so the click listeners are already in place when the data arrives.
        returnItemInfo(id, token);
    }

    private void returnItemInfo(int id, String token) {
        // Every path through the callback below cancels this dialog, whether the request succeeds,
        // returns an error status or fails.
        LoadingDialog.show(ReturnItemInfoActivity.this);
        HttpServices service = ServiceGenerator.createService(HttpServices.class);
        Call<MyReturnInfoResult> myReturnInfoResultCall = service.returnInfo(id, token);
        myReturnInfoResultCall.enqueue(new Callback<MyReturnInfoResult>() {
            @Override
            public void onResponse(Call<MyReturnInfoResult> call, Response<MyReturnInfoResult> response) {
                // A non-2xx HTTP response only closes the dialog, shows no message and leaves the
                // views as the layout defines them.
                if (response.isSuccessful()) {
                    LoadingDialog.cancel();
                    MyReturnInfoResult body = response.body();
                    // The server reports success in the body as the string "200", separate from
                    // the HTTP status; any other code shows the server message and skips setInfo.
                    if (body.getResult().getCode().equals("200")) {
                        setInfo(body.getData());
                    } else {
                        ToastUtils.showToast(ReturnItemInfoActivity.this, body.getResult().getMessage());
                    }
                } else {
                    LoadingDialog.cancel();
                }
            }

            @Override
            public void onFailure(Call<MyReturnInfoResult> call, Throwable t) {
                LoadingDialog.cancel();
                // A network failure is only logged; the user sees no message.
                Log.e("---->>", "" + t.getMessage());
            }
        });
    }

    /**
     * Stores the data, fills the fields that are the same for every status, totals the item
     * quantities, then adjusts visibility, labels and progress checkboxes per status and finally
     * binds the attachment images.
     */
    private void setInfo(MyReturnInfoResult.Data response) {
        mData = response;
        mOrm = response.getOrm();
        tvCode.setText(mOrm.getCode());
        tvTime.setText(DateTimeUtil.getDateToString(mOrm.getAddTime(), "yyyy-MM-dd HH:mm:ss"));
        tvNote.setText(mOrm.getReason());
        tvName.setText(mOrm.getClientName());
        tvPhone.setText(mOrm.getClientPhone());
        // Region name and street address are joined with no separator between them.
        tvAddress.setText(mOrm.getClientRegionName() + mOrm.getClientAddress());
        shippingAddress.setText("收货地址:" + mOrm.getRegionName() + mOrm.getAddress());
        shippingPeoplePhone.setText("收货人:" + mOrm.getConsignee() + "   联系方式:" + mOrm.getMob());
        // Sums qty over all items; for two items with qty 2 and 3, num becomes 5.
        int num = 0;
        for (int i = 0; i < mOrm.getItems().size(); i++) {
            num += mOrm.getItems().get(i).getQty();
        }
        // Each positive status checks progress boxes 1 through its own number, so status 3 checks
        // boxes 1 to 3. Status -1 hides the progress row instead. A status outside -1 to 5 matches
        // no case and leaves these views as the layout defines them.
        switch (mOrm.getStatus()) {
            case -1://审核不通过
                tvTypeReject.setText("审核拒绝");
                tvRejectNote.setText("拒绝理由:" + mOrm.getRefuseNote());
                lineProgress.setVisibility(View.GONE);
                lineAddReturn.setVisibility(View.GONE);
                // In the rejected and pending-review states the labels are renamed and the
                // extra-charge row stays hidden, so only quantity and goods amount show.
                tvReturnNumName.setAlingText("商品数量:");
                tvReturnsNum.setText("" + num);
                tvReturnsPriceName.setAlingText("商品金额:");
                // The displayed amount is the order amount minus the extra charge; an amount of
                // 100.0 with an extra charge of 10.0 shows "¥" followed by the formatted 90.0.
                tvReturnsPrice.setText("¥" + DoubleUtils.stringDouble(mOrm.getAmount() - mOrm.getExtraCharge()));
                lineAlter.setVisibility(View.VISIBLE);
                break;
            case 1://待商家审核
                tvTypeReject.setText("待商家审核");
                checkbox1.setChecked(true);
                tvContent.setText("您的服务单" + mOrm.getCode() + "已提交申请，待商户审核");
                lineShopAddress.setVisibility(View.GONE);
                lineAddReturn.setVisibility(View.GONE);
                tvReturnNumName.setAlingText("商品数量:");
                tvReturnsNum.setText(num + "");
                tvReturnsPriceName.setAlingText("商品金额:");
                tvReturnsPrice.setText("¥" + DoubleUtils.stringDouble(mOrm.getAmount() - mOrm.getExtraCharge()));
                tvRejectNote.setVisibility(View.GONE);
                break;
            // Only this branch makes the send-back button, the logistics row and the submit button
            // visible, so only this state lets the user enter and send shipping details.
            case 2://已审核,待用户发货
                tvRejectNote.setVisibility(View.GONE);
                lineShopAddress.setVisibility(View.VISIBLE);
                sendBack.setVisibility(View.VISIBLE);
                lineLogistics.setVisibility(View.VISIBLE);
                tvSubmit.setVisibility(View.VISIBLE);
                tvContent.setText("您的服务单" + mOrm.getCode() + "商户已审核，待用户发货");
                tvTypeReject.setText("待用户发货");
                checkbox1.setChecked(true);
                checkbox2.setChecked(true);
                tvReturnsNum.setText(num + "");
                // From status 2 onward the extra charge is shown as a deduction with a leading
                // minus sign next to the net amount.
                tvReturnsAddPrice.setText("-¥" + DoubleUtils.stringDouble(mOrm.getExtraCharge()));
                tvReturnsPrice.setText("¥" + DoubleUtils.stringDouble(mOrm.getAmount() - mOrm.getExtraCharge()));
                break;
            case 3://待商家收货
                lineShopAddress.setVisibility(View.VISIBLE);
                tvContent.setText("您的服务单" + mOrm.getCode() + "商户已审核，待商户收货");
                tvTypeReject.setText("待商家签收");
                checkbox1.setChecked(true);
                checkbox2.setChecked(true);
                checkbox3.setChecked(true);
                tvReturnsNum.setText(num + "");
                tvReturnsAddPrice.setText("-¥" + DoubleUtils.stringDouble(mOrm.getExtraCharge()));
                tvReturnsPrice.setText("¥" + DoubleUtils.stringDouble(mOrm.getAmount() - mOrm.getExtraCharge()));
                tvRejectNote.setVisibility(View.GONE);
                break;
            case 4://待退款
                lineShopAddress.setVisibility(View.VISIBLE);
                tvContent.setText("您的服务单" + mOrm.getCode() + "商户已收货，退款中");
                tvTypeReject.setText("待退款");
                checkbox1.setChecked(true);
                checkbox2.setChecked(true);
                checkbox3.setChecked(true);
                checkbox4.setChecked(true);
                tvReturnsNum.setText(num + "");
                tvReturnsAddPrice.setText("-¥" + DoubleUtils.stringDouble(mOrm.getExtraCharge()));
                tvReturnsPrice.setText("¥" + DoubleUtils.stringDouble(mOrm.getAmount() - mOrm.getExtraCharge()));
                tvRejectNote.setVisibility(View.GONE);
                break;
            case 5://已完成
                lineShopAddress.setVisibility(View.VISIBLE);
                tvTypeReject.setText("完成");
                // The refunded amount in the message uses the same amount-minus-extra-charge
                // calculation as the price field.
                tvContent.setText("您的服务单" + mOrm.getCode() + "已退款，退款金额" + DoubleUtils.stringDouble(mOrm.getAmount() - mOrm.getExtraCharge()) + "元。");
                checkbox1.setChecked(true);
                checkbox2.setChecked(true);
                checkbox4.setChecked(true);
                checkbox3.setChecked(true);
                checkbox5.setChecked(true);
                tvReturnsNum.setText(num + "");
                tvReturnsAddPrice.setText("-¥" + DoubleUtils.stringDouble(mOrm.getExtraCharge()));
                tvReturnsPrice.setText("¥" + DoubleUtils.stringDouble(mOrm.getAmount() - mOrm.getExtraCharge()));
                tvRejectNote.setVisibility(View.GONE);
                break;
        }
        // A new horizontal layout manager and adapter are created on each call, bound to the
        // order's attachment list.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        ReturnltemImgAdapter returnltemImgAdapter = new ReturnltemImgAdapter(R.layout.item_return_item_img, mOrm.getAtta());
        recyclerView.setAdapter(returnltemImgAdapter);
    }

    @Override
    public void doBusiness(Context mContext) {
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                // Result code 200 is the same code a successful submit() returns, so the caller
                // sees both outcomes the same way.
                setResult(200);
                finish();
                break;
            case R.id.send_back:
                logistics();
                break;
            case R.id.tv_click:
                if (mData == null) return;
                // Return requests require isCanReturn to be 1. Order source 1 opens
                // OrderReturnGoodsActivity with the whole data and type 3. Other sources open
                // ApplyForReturnGoodsActivity, which also needs a returnable quantity. Both use
                // request code 134.
                if (mData.getOrm().getOrderSource() == 1) {
                    if (mData.getOrm().getIsCanReturn() == 1) {
                        Intent intent = new Intent(this, OrderReturnGoodsActivity.class);
                        intent.putExtra("data", mData);
                        intent.putExtra("type", 3);
                        startActivityForResult(intent, 134);
                    } else {
                        ToastUtils.showToast(this, "已超过退货时限,请联系客服");
                    }
                } else {
                    if (mData.getOrm().getIsCanReturn() == 1) {
                        // Only the first item's returnQty is checked; a value of 0 blocks the
                        // request.
                        if (mData.getOrm().getItems().get(0).getReturnQty() != 0) {
                            Intent intent = new Intent(this, ApplyForReturnGoodsActivity.class);
                            // The order source is passed under "type" here, while the fixed value
                            // 3 goes under "geType".
                            intent.putExtra("type", mData.getOrm().getOrderSource());
                            intent.putExtra("geType", 3);
                            intent.putExtra("demands", mData);
                            intent.putExtra("code", mData.getOrm().getCode());
                            intent.putExtra("orderId", mData.getOrm().getId());
                            intent.putExtra("addtime", mData.getOrm().getAddTime());
                            startActivityForResult(intent, 134);
                        } else {
                            ToastUtils.showToast(this, "可退数量为0，不能进行退货");
                        }
                    } else {
                        ToastUtils.showToast(this, "已超过退货时限,请联系客服");
                    }
                }
                break;
            case R.id.tv_submit:
                // Repeats the dialog's empty checks because these fields stay empty until the
                // dialog has been confirmed with both values filled.
                if (mEditName.isEmpty()) {
                    ToastUtils.showToast(ReturnItemInfoActivity.this, "请填写物流公司名称");
                } else if (mEditCode.isEmpty()) {
                    ToastUtils.showToast(ReturnItemInfoActivity.this, "请填写物流单号");
                } else {
                    submit();
                }
                break;
        }

    }

    /**
     * Sends the stored courier name and tracking number with the order id and token. On a "200"
     * body code it returns result 200, closes the screen, and then shows the server message
     * through the activity context.
     */
    private void submit() {
        HttpServices service = ServiceGenerator.createService(HttpServices.class);
        Call<JsessionDataResult> logistics = service.logistics(mEditName, mEditCode, mOrm.getId(), token);
        logistics.enqueue(new Callback<JsessionDataResult>() {
            @Override
            public void onResponse(Call<JsessionDataResult> call, Response<JsessionDataResult> response) {
                // A non-2xx response or a network failure is ignored without any message, and the
                // screen stays open.
                if (response.isSuccessful()) {
                    JsessionDataResult result = response.body();
                    if (result.getResult().getCode().equals("200")) {
                        setResult(200);
                        finish();
                        ToastUtils.showToast(ReturnItemInfoActivity.this, result.getResult().getMessage());
                    } else {
                        ToastUtils.showToast(ReturnItemInfoActivity.this, result.getResult().getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<JsessionDataResult> call, Throwable t) {
            }
        });
    }

    /**
     * Builds a new dialog on every tap. Confirm only stores the trimmed values and shows them in
     * the logistics labels; sending them to the server happens later through the submit button.
     */
    private void logistics() {
        AlertDialog builder = new AlertDialog.Builder(this, R.style.myCorDialog).create();
        View v = LayoutInflater.from(this).inflate(R.layout.return_item_info_logistics_dialog, null);

        TextView cancel = v.findViewById(R.id.cancel);
        TextView editName = v.findViewById(R.id.edit_name);
        TextView editCode = v.findViewById(R.id.edit_code);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.dismiss();
            }
        });

        TextView confirm = v.findViewById(R.id.confirm);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both fields are assigned before they are validated, so confirming with one field
                // blank overwrites any earlier value with the blank one, and submit then prompts
                // again.
                mEditName = editName.getText().toString().trim();
                mEditCode = editCode.getText().toString().trim();
                if (mEditName.isEmpty()) {
                    ToastUtils.showToast(getApplicationContext(), "请输入物流公司名称");
                } else if (mEditCode.isEmpty()) {
                    ToastUtils.showToast(getApplicationContext(), "请输入物流单号");
                } else {
                    // The labels re-read the inputs instead of using the stored fields, which hold
                    // the same trimmed text at this point.
                    tvLogisticsName.setText("物流公司:" + editName.getText().toString().trim());
                    tvLogisticsCode.setText("物流单号:" + editCode.getText().toString().trim());
                    tvLogisticsCode.setVisibility(View.VISIBLE);
                    builder.dismiss();
                }
            }
        });
        builder.setView(v);
        builder.show();
    }
}
