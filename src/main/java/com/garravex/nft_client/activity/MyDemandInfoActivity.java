/*
 * Shows one of the user's own demands, with its offers, and lets the user accept an offer or
 * cancel or delete the demand. `initView` reads the demand id from the intent and requests the
 * details. `setInfo` then stores the returned data, fills the views, picks the bottom button's
 * label from the status and hands the offer list to the adapter. Tapping an offer while the status
 * is 1 calls `saveorder` to accept it. The bottom button's current label decides the type sent by
 * `demandOperate`. A successful accept or operate closes the screen, and `fastClick` throttles
 * offer taps.
 */
package com.garravex.nft_client.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.garravex.nft_client.R;
import com.garravex.nft_client.adapter.MyDemandInfoOfferAdapter;
import com.garravex.nft_client.bean.DemandInfoResult;
import com.garravex.nft_client.bean.DemandSaveorderResult;
import com.garravex.nft_client.bean.NoDataResult;
import com.garravex.nft_client.http.HttpServices;
import com.garravex.nft_client.http.ServiceGenerator;
import com.garravex.nft_client.utils.DateTimeUtil;
import com.garravex.nft_client.utils.DoubleUtils;
import com.garravex.nft_client.utils.SpUtils;
import com.garravex.nft_client.utils.ToastUtils;
import com.garravex.nft_client.view.LoadingDialog;
import com.garravex.nft_client.view.RecycleViewDivider;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyDemandInfoActivity extends BaseActivity2 {
    @BindView(R.id.img_back)
    ImageView imgBack;
    @BindView(R.id.tv_type)
    TextView tvType;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_remain_time)
    TextView tvRemainTime;
    @BindView(R.id.tv_goods_name)
    TextView tvGoodsName;
    @BindView(R.id.tv_goods_num)
    TextView tvGoodsNum;
    @BindView(R.id.tv_price)
    TextView tvPrice;
    @BindView(R.id.tv_goods_content)
    TextView tvGoodsContent;
    @BindView(R.id.tv_linkman)
    TextView tvLinkman;
    @BindView(R.id.tv_phone)
    TextView tvPhone;
    @BindView(R.id.tv_address)
    TextView tvAddress;
    @BindView(R.id.tv_start_time)
    TextView tvStartTime;
    @BindView(R.id.tv_end_time)
    TextView tvEndTime;
    @BindView(R.id.tv_bottom)
    TextView tvBottom;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    /**
     * Starts as the empty list given to the adapter. `setInfo` replaces it with the server's list,
     * and offer taps index into whichever list the field holds at that moment.
     */
    private List<DemandInfoResult.Data.DemandPrices> demandPrices = new ArrayList<>();
    private MyDemandInfoOfferAdapter myDemandInfoOfferAdapter;
    /**
     * Taken from the "id" intent extra, defaulting to 0, and used for both the detail request and
     * `demandOperate`.
     */
    private int id;
    private String token;
    /**
     * Stays null until the first successful detail response. `saveorder` and the offer tap handler
     * both read it.
     */
    private DemandInfoResult.Data data;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.line_bottom)
    LinearLayout lineBottom;
    @BindView(R.id.tv_is_offer)
    TextView tvIsOffer;
    @BindView(R.id.tv_note)
    TextView tvNote;

    @Override
    public void initParms(Bundle parms) {

    }

    @Override
    public int bindLayout() {
        return R.layout.activity_my_demand_info;
    }

    @Override
    public void initView(View view) {
        id = getIntent().getIntExtra("id", 0);
        token = (String) SpUtils.get("token", "");
        // The request starts before the adapter below is built. Retrofit's enqueue on Android
        // delivers the callback later on the main thread, after `initView` has returned, so
        // `setInfo` finds the adapter in place.
        getDemandInfo(id, token);
        imgBack.setOnClickListener(this);
        tvBottom.setOnClickListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        myDemandInfoOfferAdapter = new MyDemandInfoOfferAdapter(R.layout.item_my_demand_info_offer, demandPrices);
        recyclerView.addItemDecoration(new RecycleViewDivider(this, LinearLayoutManager.HORIZONTAL, 2, Color.parseColor("#eeeeee")));
        recyclerView.setAdapter(myDemandInfoOfferAdapter);
        myDemandInfoOfferAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // An offer is accepted only if the tap passes `fastClick` and the demand's status
                // is 1. Taps in any other status are ignored.
                if (fastClick()) {
                    if (data.getStatus() == 1) {
                        saveorder(demandPrices.get(position).getId());
                    }
                }

            }
        });
    }

    //按钮的防重复点击
    private long lastClick = 0;

    private boolean fastClick() {
        // A tap within 500 ms of the last accepted tap is rejected. For example, with an accepted
        // tap at t=1000, a tap at t=1300 gives 300 ≤ 500 and is refused. Because `lastClick` is
        // not moved on rejection, a tap at t=1600 (600 ms) passes.
        if (System.currentTimeMillis() - lastClick <= 500) {
            ToastUtils.showToast(getApplication(), "请勿重复点击");
            return false;
        }
        lastClick = System.currentTimeMillis();
        return true;
    }

    //采纳报价
    private void saveorder(int dePriceId) {
        LoadingDialog.show(this);
        HttpServices service = ServiceGenerator.createService(HttpServices.class);
        // Sends the chosen offer's id together with the demand id, its note and the token.
        Call<DemandSaveorderResult> demandSaveorderResultCall = service.demandSaveorder(dePriceId, data.getId(), data.getNote(), token);
        demandSaveorderResultCall.enqueue(new Callback<DemandSaveorderResult>() {
            @Override
            public void onResponse(Call<DemandSaveorderResult> call, Response<DemandSaveorderResult> response) {
                if (response.isSuccessful()) {
                    LoadingDialog.cancel();
                    DemandSaveorderResult demandSaveorderResult = response.body();
                    // On code "200" the message is shown and the screen closes. Any other code
                    // shows the message and keeps the screen open, and an HTTP error or failure
                    // only dismisses the dialog.
                    if (demandSaveorderResult.getResult().getCode().equals("200")) {
                        ToastUtils.showToast(MyDemandInfoActivity.this, demandSaveorderResult.getResult().getMessage());
                        finish();
                    } else {
                        ToastUtils.showToast(MyDemandInfoActivity.this, demandSaveorderResult.getResult().getMessage());
                    }
                } else {
                    LoadingDialog.cancel();
                }
            }

            @Override
            public void onFailure(Call<DemandSaveorderResult> call, Throwable t) {
                LoadingDialog.cancel();
            }
        });
    }

    //需求详情
    private void getDemandInfo(int id, String token) {
        LoadingDialog.show(this);
        HttpServices service = ServiceGenerator.createService(HttpServices.class);
        Call<DemandInfoResult> demandInfoResultCall = service.demandInfo(id, token);
        demandInfoResultCall.enqueue(new Callback<DemandInfoResult>() {
            @Override
            public void onResponse(Call<DemandInfoResult> call, Response<DemandInfoResult> response) {
                if (response.isSuccessful()) {
                    LoadingDialog.cancel();
                    DemandInfoResult demandInfoResult = response.body();
                    // Only a "200" result reaches `setInfo`. Any other code shows the server
                    // message and leaves the views as laid out.
                    if (demandInfoResult.getResult().getCode().equals("200")) {
                        setInfo(demandInfoResult.getData());
                    } else {
                        ToastUtils.showToast(MyDemandInfoActivity.this, demandInfoResult.getResult().getMessage());
                    }
                } else {
                    LoadingDialog.cancel();
                }
            }

            @Override
            public void onFailure(Call<DemandInfoResult> call, Throwable t) {
                LoadingDialog.cancel();
                Log.e("---->", "" + t.getMessage());
            }
        });
    }

    private void setInfo(DemandInfoResult.Data data) {
        // Stored so that later offer taps and `saveorder` can read the status, id and note.
        this.data = data;
        // Statuses -2, -1, 0 and 1 show the time remaining to the end time. Status 2 swaps that
        // slot to show the accepted price. Any other value leaves the type and remaining-time
        // views unchanged.
        switch (data.getStatus()) {
            case -2:
                tvType.setText("超时取消");
                tvRemainTime.setText(DateTimeUtil.dateDiff(data.getEndTime()));
                break;
            case -1:
                tvType.setText("取消");
                tvRemainTime.setText(DateTimeUtil.dateDiff(data.getEndTime()));
                break;
            case 0:
                tvType.setText("删除");
                tvRemainTime.setText(DateTimeUtil.dateDiff(data.getEndTime()));

                break;
            case 1:
                tvType.setText("发布中");
                tvRemainTime.setText(DateTimeUtil.dateDiff(data.getEndTime()));

                break;
            case 2:
                tvType.setText("已成交");
                tvName.setText("成交价:");
                // Every offer is scanned, so if several have isOrder 1 the last one wins. If none
                // does, the slot keeps its previous text.
                for (int i = 0; i < data.getDemandPrices().size(); i++) {
                    if (data.getDemandPrices().get(i).getIsOrder() == 1) {
                        tvRemainTime.setText("¥" + DoubleUtils.stringDouble(data.getDemandPrices().get(i).getPrcie()));
                    }
                }
                break;
        }

        // The bottom button reads "删除" for statuses -2 and -1 and "取消" for all others.
        // `widgetClick` later maps this label back to an operation type.
        if (data.getStatus() == -2 || data.getStatus() == -1) {
            tvBottom.setText("删除");
        } else {
            tvBottom.setText("取消");

        }
        tvGoodsName.setText(data.getName());
        // The number and the unit are joined with no separator, and so are the full name and the
        // address below.
        tvGoodsNum.setText(data.getNum() + data.getUnit());
        tvPrice.setText("¥" + DoubleUtils.stringDouble(data.getPrice()));
        tvGoodsContent.setText(data.getDescription());
        tvLinkman.setText(data.getContact());
        tvPhone.setText(data.getMob());
        tvAddress.setText(data.getFullName() + data.getAddress());
        String note = data.getNote();
        // A null or empty note falls back to the placeholder text.
        if (note != null && !TextUtils.isEmpty(note)) {
            tvNote.setText(data.getNote());
        } else {
            tvNote.setText("暂无留言!");
        }
        //设置报价
        demandPrices = data.getDemandPrices();
        // With no offers, the bottom bar is hidden only for status 0, and the "no offer" hint is
        // shown. With any offers, both the bar and the hint are hidden and the list is shown.
        if (demandPrices.size() == 0) { //当无报价时
            if (data.getStatus() == 0) {
                lineBottom.setVisibility(View.GONE);
            } else {
                lineBottom.setVisibility(View.VISIBLE);
            }
            tvIsOffer.setVisibility(View.VISIBLE);
        } else {
            lineBottom.setVisibility(View.GONE);
            tvIsOffer.setVisibility(View.GONE);
            myDemandInfoOfferAdapter.setNewData(demandPrices);
            myDemandInfoOfferAdapter.notifyDataSetChanged();
        }
        // The deal-time row is visible only for status 2, though its text is filled for every
        // status.
        if (data.getStatus() == 2) {
            tvEndTime.setVisibility(View.VISIBLE);
        } else {
            tvEndTime.setVisibility(View.GONE);
        }
        tvStartTime.setText("发布时间:" + DateTimeUtil.getDateToString(data.getAddTime(), "yyyy-MM-dd HH:mm:ss"));
        tvEndTime.setText("成交时间:" + DateTimeUtil.getDateToString(data.getOrderTime(), "yyyy-MM-dd HH:mm:ss"));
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
            case R.id.tv_bottom: //底部操作  删除 或者 取消
                // "删除" sends type 0 and "取消" sends type -1. The type stays 1 only if the label
                // matches neither.
                int type = 1;
                if (tvBottom.getText().toString().equals("删除")) {
                    type = 0;
                } else if (tvBottom.getText().toString().equals("取消")) {
                    type = -1;
                }
                demandOperate(type);
                break;
        }
    }

    //取消  或者  删除需求
    private void demandOperate(int type) {
        LoadingDialog.show(this);
        Log.e("rype---<<>>", type + "");
        HttpServices service = ServiceGenerator.createService(HttpServices.class);
        Call<NoDataResult> noDataResultCall = service.demandOperate(id, token, type);
        noDataResultCall.enqueue(new Callback<NoDataResult>() {
            @Override
            public void onResponse(Call<NoDataResult> call, Response<NoDataResult> response) {
                if (response.isSuccessful()) {
                    LoadingDialog.cancel();
                    NoDataResult result = response.body();
                    // Success shows the server message and closes the screen. Any other code shows
                    // the message and stays open.
                    if (result.getResult().getCode().equals("200")) {
                        ToastUtils.showToast(getApplicationContext(), result.getResult().getMessage());
                        finish();
                    } else {
                        ToastUtils.showToast(getApplicationContext(), result.getResult().getMessage());
                    }
                } else {
                    LoadingDialog.cancel();
                }
            }

            @Override
            public void onFailure(Call<NoDataResult> call, Throwable t) {
                LoadingDialog.cancel();
            }
        });
    }

}
