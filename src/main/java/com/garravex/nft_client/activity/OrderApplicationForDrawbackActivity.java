/*
 * Collects a refund application for one order. initView reads the token and order extras, sets up
 * a single-choice reason list and fetches the reasons. The reasons field is the list that both the
 * adapter and the click handlers read, so getReasons replaces it and hands that same list to the
 * adapter. Submitting needs a selected reason. refundApply then sends the reason, note, order id
 * and token, and on code 200 opens the success screen with the new application's id and time,
 * returns 214 and closes.
 */
package com.garravex.nft_client.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.garravex.nft_client.R;
import com.garravex.nft_client.adapter.ReasonAdapter;
import com.garravex.nft_client.bean.ReasonsListResult;
import com.garravex.nft_client.bean.RefundApplyResult;
import com.garravex.nft_client.http.HttpServices;
import com.garravex.nft_client.http.ServiceGenerator;
import com.garravex.nft_client.utils.SpUtils;
import com.garravex.nft_client.utils.ToastUtils;
import com.garravex.nft_client.view.LoadingDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 申请退款 for a paid order ("orderId", "orderCode" extras): pick one reason, add a note, submit.
 * On success it returns 214 to the caller and opens SubmitSucceedActivity as a refund (type 1).
 */
public class OrderApplicationForDrawbackActivity extends BaseActivity2 {

    @BindView(R.id.img_back)
    ImageView imgBack;
    @BindView(R.id.tv_code)
    TextView tvCode;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.edit_note)
    EditText editNote;
    @BindView(R.id.btn_submit)
    Button btnSubmit;

    private String token;
    private int orderId;
    private ReasonAdapter reasonAdapter;
    /**
     * Starts empty so the adapter can bind before the reasons arrive; getReasons replaces it with
     * the server's list.
     */
    private List<ReasonsListResult.Data.Reasons> reasons = new ArrayList<>();

    @Override
    public void initParms(Bundle parms) {

    }

    @Override
    public int bindLayout() {
        return R.layout.activity_order_application_for_drawback;
    }

    @Override
    public void initView(View view) {
        token = (String) SpUtils.get("token", "");
        // Falls back to 0 when the extra is missing; sent as the order id on submit.
        orderId = getIntent().getIntExtra("orderId", 0);
        tvCode.setText("订单编号:" + getIntent().getStringExtra("orderCode"));
        imgBack.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        reasonAdapter = new ReasonAdapter(R.layout.item_reason, reasons);
        reasonAdapter.bindToRecyclerView(recyclerView);
        // Single choice: the tapped reason is selected and every other one cleared.
        reasonAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Example: with three reasons and a tap at position 1, entries 0 and 2 are cleared
                // and entry 1 is set, so submit finds at most one selection.
                for (int i = 0; i < reasons.size(); i++) {
                    reasons.get(i).setSelect(i == position);
                }
                // Redraws every row, since the previously selected row may be anywhere in the
                // list.
                reasonAdapter.notifyDataSetChanged();
            }
        });
        getReasons();
    }

    private void getReasons() {
        LoadingDialog.show(this);
        HttpServices service = ServiceGenerator.createService(HttpServices.class);
        Call<ReasonsListResult> reasonsListResultCall = service.reasonsList(token);
        reasonsListResultCall.enqueue(new Callback<ReasonsListResult>() {
            @Override
            public void onResponse(Call<ReasonsListResult> call, Response<ReasonsListResult> response) {
                LoadingDialog.cancel();
                if (response.isSuccessful()) {
                    ReasonsListResult body = response.body();
                    if (body.getResult().getCode().equals("200")) {
                        // The field must point at the new list, because the click listener and the
                        // submit scan both read reasons rather than the adapter. Without this
                        // assignment, taps would select nothing and every submit would ask for a
                        // reason.
                        reasons = body.getData().getReasons();
                        reasonAdapter.setNewData(reasons);
                    } else {
                        ToastUtils.showToast(OrderApplicationForDrawbackActivity.this, body.getResult().getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<ReasonsListResult> call, Throwable t) {
                LoadingDialog.cancel();
            }
        });
    }

    private void refundApply(int reasonId, String note) {
        LoadingDialog.show(this);
        HttpServices service = ServiceGenerator.createService(HttpServices.class);
        // Argument order is note, order id, reason id, token.
        Call<RefundApplyResult> refundApplyResultCall = service.RefundApply(note, orderId, reasonId, token);
        refundApplyResultCall.enqueue(new Callback<RefundApplyResult>() {
            @Override
            public void onResponse(Call<RefundApplyResult> call, Response<RefundApplyResult> response) {
                LoadingDialog.cancel();
                if (response.isSuccessful()) {
                    RefundApplyResult body = response.body();
                    // The server's message is shown whether or not the application succeeded.
                    ToastUtils.showToast(OrderApplicationForDrawbackActivity.this, body.getResult().getMessage());
                    if (body.getResult().getCode().equals("200")) {
                        Intent intent = new Intent(OrderApplicationForDrawbackActivity.this, SubmitSucceedActivity.class);
                        // The success screen receives the id and add time that the server assigned
                        // to the new application.
                        intent.putExtra("id", body.getData().getId());
                        intent.putExtra("time", body.getData().getAddTime());
                        intent.putExtra("type", 1);
                        startActivity(intent);
                        //通知列表刷新
                        setResult(214, new Intent());
                        // Closing after startActivity leaves the success screen on top and removes
                        // this one. MyRefundInfoActivity, waiting on request 130, reads the 214
                        // and closes as well.
                        finish();
                    }
                }
            }

            @Override
            public void onFailure(Call<RefundApplyResult> call, Throwable t) {
                // On a network failure only the dialog closes, and the user can submit again.
                LoadingDialog.cancel();
            }
        });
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
            case R.id.btn_submit:
                ReasonsListResult.Data.Reasons selected = null;
                // The loop keeps the last selected reason; the single-choice listener leaves at
                // most one.
                for (ReasonsListResult.Data.Reasons reason : reasons) {
                    if (reason.isSelect()) {
                        selected = reason;
                    }
                }
                // When no reason is chosen, including before the list has loaded, only a toast
                // appears and no request is sent.
                if (selected == null) {
                    ToastUtils.showToast(this, "请选择退款原因");
                    break;
                }
                // The note is trimmed and may be empty; only a reason is required.
                refundApply(selected.getId(), editNote.getText().toString().trim());
                break;
        }
    }
}
