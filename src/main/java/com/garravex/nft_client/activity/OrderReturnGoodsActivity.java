/*
 * Shows an order's line items so the user can pick one to return. The launching Intent's "type"
 * extra picks one of three serialized sources stored under "data": 1 is an order-list row, 2 is an
 * order detail, and any other value is a return record whose getOrm() holds the order. Each source
 * fills the header and feeds its own adapter. Tapping an item's return button opens
 * ApplyForReturnGoodsActivity with the item and order fields when getReturnQty() is nonzero, and
 * MyAfterSaleRefundActivity otherwise. The apply screen is started with request code 212, and a
 * result code of 214 closes this screen too.
 */
package com.garravex.nft_client.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.garravex.nft_client.R;
import com.garravex.nft_client.adapter.OrderReturnGoodsAdapter;
import com.garravex.nft_client.adapter.OrderReturnGoodsAdapter2;
import com.garravex.nft_client.adapter.OrderReturnGoodsAdapter3;
import com.garravex.nft_client.bean.MyReturnInfoResult;
import com.garravex.nft_client.bean.OrderInfoResult;
import com.garravex.nft_client.bean.OrderListResult;
import com.garravex.nft_client.utils.DateTimeUtil;
import com.garravex.nft_client.view.RecycleViewDivider;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 申请售后/申请退货
 */
public class OrderReturnGoodsActivity extends BaseActivity2 {

    @BindView(R.id.img_back)
    ImageView imgBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_coder)
    TextView tvCoder;
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    /**
     * Items of the order-list row, filled only when type is 1; in the other cases it stays an
     * empty list.
     */
    private List<OrderListResult.Data.Rows.Items> dataList = new ArrayList<>();
    private OrderListResult.Data.Rows Listdata;

    /**
     * Items of the order detail, filled only when type is 2.
     */
    private List<OrderInfoResult.Data.Items> InfodataList = new ArrayList<>();
    private OrderInfoResult.Data Infodata;


    /**
     * Source selector read once in initView; 1 and 2 pick the order sources and every other value,
     * including the default 0, picks the return record.
     */
    private int type = 0;
    private MyReturnInfoResult.Data ReturnData;

    @Override
    public void initParms(Bundle parms) {

    }

    @Override
    public int bindLayout() {
        return R.layout.activity_order_return_goods;
    }

    @Override
    public void initView(View view) {
        // A missing extra yields 0, which falls into the else branch, so that caller must put a
        // MyReturnInfoResult.Data under "data".
        type = getIntent().getIntExtra("type", 0);

        imgBack.setOnClickListener(this);
        if (type == 1) {
            Listdata = (OrderListResult.Data.Rows) getIntent().getSerializableExtra("data");
            // The adapter is given this same list, so a click position indexes straight into it.
            dataList = Listdata.getItems();
            tvCoder.setText("订单编号:" + Listdata.getCode());
            tvTime.setText("下单时间:" + DateTimeUtil.getDateToString(Listdata.getAddTime(), "yyyy-MM-dd HH:mm:ss"));
        } else if (type == 2) {
            Infodata = (OrderInfoResult.Data) getIntent().getSerializableExtra("data");
            InfodataList=Infodata.getItems();
            tvCoder.setText("订单编号:" + Infodata.getCode());
            tvTime.setText("下单时间:" + DateTimeUtil.getDateToString(Infodata.getAddTime(), "yyyy-MM-dd HH:mm:ss"));
        } else {
            ReturnData = (MyReturnInfoResult.Data) getIntent().getSerializableExtra("data");
            // For a return record the header shows the service number, taken from the order nested
            // in the record.
            tvCoder.setText("服务单号:" + ReturnData.getOrm().getCode());
            tvTime.setText("下单时间:" + DateTimeUtil.getDateToString(ReturnData.getOrm().getAddTime(), "yyyy-MM-dd HH:mm:ss"));
        }


        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        if (type == 1) {
            final OrderReturnGoodsAdapter orderReturnGoodsAdapter = new OrderReturnGoodsAdapter(R.layout.item_order_return, dataList);
            recyclerView.setAdapter(orderReturnGoodsAdapter);
            orderReturnGoodsAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    switch (view.getId()) {
                        case R.id.tv_return:

                            Intent intent = new Intent(OrderReturnGoodsActivity.this, ApplyForReturnGoodsActivity.class);
                            // type is only assigned in initView, so inside this listener it is
                            // still 1 and this check always passes.
                            if (type == 1) {
                                // An item whose getReturnQty() is zero opens
                                // MyAfterSaleRefundActivity with type 1 instead, and the break
                                // leaves the switch so the startActivityForResult below is
                                // skipped.
                                if (dataList.get(position).getReturnQty() != 0) {
                                    intent.putExtra("type",  Listdata.getOrderSource());
                                    // geType records which of this screen's three sources the item
                                    // came from (1, 2 or 3), alongside the order id, code and add
                                    // time.
                                    intent.putExtra("geType",1);
                                    intent.putExtra("item",  dataList.get(position));
                                    intent.putExtra("orderId", Listdata.getId());
                                    intent.putExtra("code", Listdata.getCode());
                                    intent.putExtra("addtime", Listdata.getAddTime());
                                } else {
                                    intent = new Intent(OrderReturnGoodsActivity.this, MyAfterSaleRefundActivity.class);
                                    intent.putExtra("type", 1);
                                    startActivity(intent);
                                    break;
                                }
                            }
                            // Request code 212 is the one onActivityResult checks to decide
                            // whether to close this screen.
                            startActivityForResult(intent, 212);

                            break;
                    }
                }
            });
        } else if (type == 2) {
            final OrderReturnGoodsAdapter2 orderReturnGoodsAdapter =
                    new OrderReturnGoodsAdapter2(R.layout.item_order_return, InfodataList);
            recyclerView.setAdapter(orderReturnGoodsAdapter);
            orderReturnGoodsAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    switch (view.getId()) {
                        case R.id.tv_return:

                            Intent intent = new Intent(OrderReturnGoodsActivity.this, ApplyForReturnGoodsActivity.class);
                            // type is 2 here, so this check always passes.
                            if (type != 1) {
                                if (InfodataList.get(position).getReturnQty() != 0) {
                                    intent.putExtra("type",Infodata.getOrderSource());
                                    intent.putExtra("geType",2);
                                    // The item is read through Infodata.getItems(), the list
                                    // InfodataList was assigned from in initView.
                                    intent.putExtra("item", Infodata.getItems().get(position));
                                    intent.putExtra("orderId", Infodata.getId());
                                    intent.putExtra("code", Infodata.getCode());
                                    intent.putExtra("addtime", Infodata.getAddTime());
                                } else {
                                    intent = new Intent(OrderReturnGoodsActivity.this, MyAfterSaleRefundActivity.class);
                                    intent.putExtra("type", 1);
                                    startActivity(intent);
                                    break;
                                }
                            }
                            startActivityForResult(intent, 212);
                            break;
                    }
                }
            });

        } else {
            final OrderReturnGoodsAdapter3 orderReturnGoodsAdapter =
                    new OrderReturnGoodsAdapter3(R.layout.item_order_return, ReturnData.getOrm().getItems());
            recyclerView.setAdapter(orderReturnGoodsAdapter);
            orderReturnGoodsAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    switch (view.getId()) {
                        case R.id.tv_return:
                            Intent intent = new Intent(OrderReturnGoodsActivity.this, ApplyForReturnGoodsActivity.class);
                            // This branch has no type guard; each click reads the item again
                            // through ReturnData.getOrm().getItems().
                            if (ReturnData.getOrm().getItems().get(position).getReturnQty() != 0) {
                                intent.putExtra("type",ReturnData.getOrm().getOrderSource());
                                intent.putExtra("geType",3);
                                intent.putExtra("item", ReturnData.getOrm().getItems().get(position));
                                intent.putExtra("orderId", ReturnData.getOrm().getId());
                                intent.putExtra("code", ReturnData.getOrm().getCode());
                                intent.putExtra("addtime", ReturnData.getOrm().getAddTime());
                            } else {
                                intent = new Intent(OrderReturnGoodsActivity.this, MyAfterSaleRefundActivity.class);
                                intent.putExtra("type", 1);
                                startActivity(intent);
                                break;
                            }
                            // Same request code as the other branches, so a 214 result closes this
                            // screen whichever source it was built from.
                            startActivityForResult(intent, 212);
                            break;
                    }
                }
            });
        }
        // One divider decoration is added after the adapter, whichever branch ran, with a size
        // argument of 20 and a light grey colour.
        recyclerView.addItemDecoration(new RecycleViewDivider(this, LinearLayoutManager.HORIZONTAL, 20, Color.parseColor("#eeeeee")));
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
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When the apply screen started with 212 returns result code 214, this list closes too;
        // any other result leaves it open.
        if (requestCode == 212 && resultCode == 214) {
            finish();
        }
    }

}
