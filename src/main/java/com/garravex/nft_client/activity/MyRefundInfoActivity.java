/*
 * Loads one refund service order from the server when the view is built and renders its codes,
 * time, reason, amount and a status banner. initView reads the stored token and starts refundInfo,
 * and a 200 reply goes to setInfo, which also keeps the data in mData for the reapply button. Only
 * a refused order shows the refuse note and the reapply button. That button opens
 * OrderApplicationForDrawbackActivity under request 130, and a 214 result from it is passed up
 * before this screen closes.
 */
package com.garravex.nft_client.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.garravex.nft_client.R;
import com.garravex.nft_client.bean.MyRefundInfoResult;
import com.garravex.nft_client.http.HttpServices;
import com.garravex.nft_client.http.ServiceGenerator;
import com.garravex.nft_client.utils.DateTimeUtil;
import com.garravex.nft_client.utils.DoubleUtils;
import com.garravex.nft_client.utils.SpUtils;
import com.garravex.nft_client.utils.ToastUtils;
import com.garravex.nft_client.view.LoadingDialog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Shows one refund service order loaded by the "id" extra. Statuses as in MyRefundListAdapter:
 * -1 refused (the order can be applied for again), 1 awaiting review, 2 awaiting refund, 3 refunded.
 */
public class MyRefundInfoActivity extends BaseActivity2 {

    @BindView(R.id.img_back)
    ImageView imgBack;
    @BindView(R.id.tv_type)
    TextView tvType;
    @BindView(R.id.tv_content)
    TextView tvContent;
    @BindView(R.id.tv_code)
    TextView tvCode;
    @BindView(R.id.tv_order_code)
    TextView tvOrderCode;
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.tv_note)
    TextView tvNote;
    @BindView(R.id.tv_price)
    TextView tvPrice;
    @BindView(R.id.tv_reject_note)
    TextView tvRejectNote;
    @BindView(R.id.tv_click)
    TextView tvClick;

    /**
     * Login token read from SpUtils in initView and sent with the detail request.
     */
    private String token;
    /**
     * Set only by setInfo; the reapply click reads the order id and code from it. The button is
     * made visible only in setInfo's -1 case, which runs after mData is assigned.
     */
    private MyRefundInfoResult.Data mData;

    @Override
    public void initParms(Bundle parms) {

    }

    @Override
    public int bindLayout() {
        return R.layout.activity_my_refund_info;
    }

    @Override
    public void initView(View view) {
        token = (String) SpUtils.get("token", "");
        imgBack.setOnClickListener(this);
        tvClick.setOnClickListener(this);
        refundInfo();
    }

    private void refundInfo() {
        LoadingDialog.show(this);
        HttpServices service = ServiceGenerator.createService(HttpServices.class);
        // The "id" extra names the service order; without it, 0 is sent.
        Call<MyRefundInfoResult> myRefundInfoResultCall = service.refundInfo(getIntent().getIntExtra("id", 0), token);
        myRefundInfoResultCall.enqueue(new Callback<MyRefundInfoResult>() {
            @Override
            public void onResponse(Call<MyRefundInfoResult> call, Response<MyRefundInfoResult> response) {
                LoadingDialog.cancel();
                // A non-2xx HTTP reply and a network failure (onFailure) both just close the
                // dialog and leave the views as laid out.
                if (response.isSuccessful()) {
                    MyRefundInfoResult body = response.body();
                    // Server-level success is the code string "200"; any other code shows the
                    // server's message instead of the details.
                    if (body.getResult().getCode().equals("200")) {
                        setInfo(body.getData());
                    } else {
                        ToastUtils.showToast(MyRefundInfoActivity.this, body.getResult().getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<MyRefundInfoResult> call, Throwable t) {
                LoadingDialog.cancel();
            }
        });
    }

    private void setInfo(MyRefundInfoResult.Data data) {
        mData = data;
        String code = data.getCode();
        tvCode.setText("服务单号:" + code);
        tvOrderCode.setText("订单编号:" + data.getOrderCode());
        // DateTimeUtil turns addTime into a date string with the pattern given here.
        tvTime.setText("申请时间:" + DateTimeUtil.getDateToString(data.getAddTime(), "yyyy-MM-dd HH:mm:ss"));
        tvNote.setText("退款原因:" + data.getReason());
        tvPrice.setText("退款金额:¥" + DoubleUtils.stringDouble(data.getAmount()));
        // Both refusal-only views are hidden first, so only the -1 branch shows them. A status not
        // listed below keeps the type and content texts from the layout.
        tvRejectNote.setVisibility(View.GONE);
        tvClick.setVisibility(View.GONE);
        switch (data.getStatus()) {
            case -1:
                tvType.setText("已拒绝");
                tvContent.setText("您的服务单" + code + "商户已拒绝，请修改申请");
                tvRejectNote.setText("拒绝理由:" + data.getRefuseNote());
                tvRejectNote.setVisibility(View.VISIBLE);
                tvClick.setVisibility(View.VISIBLE);
                break;
            case 1:
                tvType.setText("待审核");
                tvContent.setText("您的服务单" + code + "已提交申请，待商户审核");
                break;
            case 2:
                tvType.setText("待退款");
                tvContent.setText("您的服务单" + code + "商户已审核，待退款");
                break;
            case 3:
                tvType.setText("已退款");
                // The amount is formatted by DoubleUtils.stringDouble here and in the price line
                // above, so the banner and the price always read the same.
                tvContent.setText("您的服务单" + code + "已退款，退款金额" + DoubleUtils.stringDouble(data.getAmount()) + "元");
                break;
        }
    }

    @Override
    public void doBusiness(Context mContext) {

    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.tv_click: //重新申请
                Intent intent = new Intent(this, OrderApplicationForDrawbackActivity.class);
                // The refused order's id and code are passed on, so the application screen shows
                // the same order.
                intent.putExtra("orderId", mData.getOrderId());
                intent.putExtra("orderCode", mData.getOrderCode());
                // 130 is matched in onActivityResult together with a 214 result.
                startActivityForResult(intent, 130);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A new application replaces this one; its own screen follows, so this one closes.
        if (requestCode == 130 && resultCode == 214) {
            setResult(214);
            finish();
        }
    }
}
