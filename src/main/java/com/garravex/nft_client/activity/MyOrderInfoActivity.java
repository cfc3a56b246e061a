/*
 * Shows the detail screen for one order and runs the actions allowed for its current status.
 * initView reads the order id from the launching intent and the token from SpUtils, then
 * getOrderInfo fetches the order; on a "200" result, setOrderInfo stores it in mData and sets up
 * the status icon and text, the visible rows, the two bottom buttons, the price breakdown, the
 * timestamps and the item list. widgetClick reads mData.getStatus() to decide what tvConfirm1 and
 * tvConfirm2 do: cancel, pay, refund, confirm receipt, review, return or buy again. These actions
 * either open another screen for a result or call orderOperate, which closes this screen on
 * success. When any screen opened for a result returns, onActivityResult fetches the order again,
 * so the view reflects what that screen changed.
 */
package com.garravex.nft_client.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.garravex.nft_client.R;
import com.garravex.nft_client.bean.OrderInfoResult;
import com.garravex.nft_client.bean.OrderSaveResult;
import com.garravex.nft_client.http.HttpServices;
import com.garravex.nft_client.http.ServiceGenerator;
import com.garravex.nft_client.utils.DateTimeUtil;
import com.garravex.nft_client.utils.DoubleUtils;
import com.garravex.nft_client.utils.SpUtils;
import com.garravex.nft_client.utils.ToastUtils;
import com.garravex.nft_client.view.LoadingDialog;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyOrderInfoActivity extends BaseActivity2 {

    @BindView(R.id.tv_shop_name)
    TextView tvShopName;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_logistics)
    TextView tvLogistics;
    @BindView(R.id.line_end_time)
    LinearLayout lineEndTime;
    @BindView(R.id.line_delivery_time)
    LinearLayout lineDeliveryTime;
    @BindView(R.id.tv_confirm2)
    TextView tvConfirm2;
    @BindView(R.id.tv_confirm1)
    TextView tvConfirm1;
    @BindView(R.id.order_type)
    ImageView orderType;
    @BindView(R.id.order_describe)
    TextView tvOrderDescribe;
    @BindView(R.id.img_back)
    ImageView imgBack;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.tv_user_name)
    TextView tvUserName;
    @BindView(R.id.tv_phone)
    TextView tvPhone;
    @BindView(R.id.tv_address)
    TextView tvAddress;
    @BindView(R.id.tv_goods_price)
    TextView tvGoodsPrice;
    @BindView(R.id.tv_coupon)
    TextView tvCoupon;
    @BindView(R.id.tv_discounts)
    TextView tvDiscounts;
    @BindView(R.id.tv_freight)
    TextView tvFreight;
    @BindView(R.id.tv_pay_price)
    TextView tvPayPrice;
    @BindView(R.id.tv_order_number)
    TextView tvOrderNumber;
    @BindView(R.id.tv_order_time)
    TextView tvOrderTime;
    @BindView(R.id.tv_pay_type)
    TextView tvPayType;
    @BindView(R.id.tv_pay_time)
    TextView tvPayTime;
    @BindView(R.id.tv_delivery_time)
    TextView tvDeliveryTime;
    @BindView(R.id.tv_end_time)
    TextView tvEndTime;
    @BindView(R.id.line_pay_type)
    LinearLayout linePayType;
    @BindView(R.id.line_pay_time)
    LinearLayout linePayTime;
    @BindView(R.id.line_preferential)
    LinearLayout linePreferential;
    @BindView(R.id.line_freight)
    LinearLayout lineFreight;
    @BindView(R.id.line_order_number)
    LinearLayout lineOrderNumber;
    @BindView(R.id.line_order_time)
    LinearLayout lineOrderTime;
    @BindView(R.id.line_btn_bottom)
    RelativeLayout lineBtnBottom;
    @BindView(R.id.tv_note)
    TextView tvNote;

    /**
     * Login token read from SpUtils in initView, or an empty string if none is stored; it is
     * passed to orderInfo and orderOperate, while orderToPay sends only the order id.
     */
    private String token;
    /**
     * The order from the last successful getOrderInfo; it stays null until the first load
     * succeeds, which is why widgetClick ignores every click except back until then.
     */
    private OrderInfoResult.Data mData;
    /**
     * Operation code sent to orderOperate, following the code's own comments: -1 cancels, 1
     * confirms receipt, 2 buys again; it is set just before each orderOperate call.
     */
    private int type;

    @Override
    public void initParms(Bundle parms) {

    }

    @Override
    public int bindLayout() {
        return R.layout.activity_my_order_info;
    }

    /**
     * Registers this activity as the click listener for back, the shop name and both buttons, then
     * starts the first load.
     */
    @Override
    public void initView(View view) {
        imgBack.setOnClickListener(this);
        tvConfirm1.setOnClickListener(this);
        tvConfirm2.setOnClickListener(this);
        tvShopName.setOnClickListener(this);
        // A missing "orderId" extra becomes 0, and that 0 is still sent to the server;
        // onActivityResult reads the same extra again for each reload.
        int orderId = getIntent().getIntExtra("orderId", 0);
        token = (String) SpUtils.get("token", "");
        getOrderInfo(orderId, token);
    }

    @Override
    public void doBusiness(Context mContext) {

    }

    /**
     * Dispatches clicks. Both buttons change meaning with the order status, so their labels in
     * setOrderInfo and their branches here must be kept in step.
     */
    @Override
    public void widgetClick(View v) {
        // Without this guard, any click other than back made before the order loads would call a
        // getter on a null mData and throw.
        if (mData == null && v.getId() != R.id.img_back) return;
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.tv_shop_name:
                Intent intent = new Intent(this, ShopActivity.class);
                // The shop screen receives the order's company id under the "id" extra.
                intent.putExtra("id", mData.getCompanyId());
                startActivity(intent);
                break;
            case R.id.tv_confirm1:
                // For tvConfirm1, status 1 cancels the order, and statuses 3 and 4 start the
                // return or after-sale flow; status 2 does nothing.
                int status1 = mData.getStatus();
                switch (status1) {
                    case 1://取消
                        type = -1;
                        orderOperate(mData.getId(), token, type);
                        break;
                    case 2:

                        break;
                    case 3:
                        // An afterSale value of 1 opens the after-sale refund screen with type 1
                        // and does not start a second return request.
                        if (mData.getAfterSale() == 1) {
                            Intent intent1 = new Intent(this, MyAfterSaleRefundActivity.class);
                            intent1.putExtra("type", 1);
                            startActivity(intent1);
                        } else {
                            // If isCanReturn is not 1, only a toast is shown, saying the return
                            // period has passed and to contact customer service.
                            if (mData.getIsCanReturn() == 1) {
                                // Supply orders (orderSource 1) pass the whole order as "data" to
                                // OrderReturnGoodsActivity with type 2. Other sources pass it as
                                // "demands" to ApplyForReturnGoodsActivity, together with the
                                // source, code, id and add time. Both use request 134, so the
                                // order reloads when that screen returns.
                                if (mData.getOrderSource() == 1) {//供货
                                    Intent intent2 = new Intent(this, OrderReturnGoodsActivity.class);
                                    intent2.putExtra("type", 2);
                                    intent2.putExtra("data", mData);
                                    startActivityForResult(intent2, 134);
                                } else {//采购
                                    Intent intent2 = new Intent(this, ApplyForReturnGoodsActivity.class);
                                    intent2.putExtra("type", mData.getOrderSource());
                                    intent2.putExtra("demands", mData);
                                    intent2.putExtra("code", mData.getCode());
                                    intent2.putExtra("orderId", mData.getId());
                                    intent2.putExtra("addtime", mData.getAddTime());
                                    startActivityForResult(intent2, 134);
                                }
                            } else {
                                ToastUtils.showToast(this, "已超过退货时限,请联系客服");
                            }
                        }
                        break;
                    // Status 4 applies the same afterSale and isCanReturn checks as status 3 but
                    // branches on the source first; the procurement path also sends "geType" 2.
                    case 4://退货
                        if (mData.getOrderSource() == 1) {//供货
                            if (mData.getAfterSale() == 1) {
                                Intent intent1 = new Intent(this, MyAfterSaleRefundActivity.class);
                                intent1.putExtra("type", 1);
                                startActivity(intent1);
                            } else {
                                if (mData.getIsCanReturn() == 1) {
                                    Intent intent2 = new Intent(this, OrderReturnGoodsActivity.class);
                                    intent2.putExtra("data", mData);
                                    intent2.putExtra("type", 2);
                                    startActivityForResult(intent2, 134);
                                } else {
                                    ToastUtils.showToast(this, "已超过退货时限,请联系客服");
                                }
                            }
                        } else {//采购
                            if (mData.getAfterSale() == 1) {
                                Intent intent1 = new Intent(this, MyAfterSaleRefundActivity.class);
                                intent1.putExtra("type", 1);
                                startActivity(intent1);
                            } else {
                                if (mData.getIsCanReturn() == 1) {
                                    Intent intent2 = new Intent(this, ApplyForReturnGoodsActivity.class);
                                    intent2.putExtra("type", mData.getOrderSource());
                                    intent2.putExtra("geType", 2);
                                    intent2.putExtra("demands", mData);
                                    intent2.putExtra("code", mData.getCode());
                                    intent2.putExtra("orderId", mData.getId());
                                    intent2.putExtra("addtime", mData.getAddTime());
                                    startActivityForResult(intent2, 134);
                                } else {
                                    ToastUtils.showToast(this, "已超过退货时限,请联系客服");
                                }
                            }
                        }
                        break;
                }
                break;
            case R.id.tv_confirm2:
                // For tvConfirm2: 1 pays, 2 requests a refund, 3 confirms receipt, 4 reviews, and
                // -1 buys again.
                int status2 = mData.getStatus();
                switch (status2) {
                    case 1://支付
                        // Payment first asks the server for a payable amount and payment number;
                        // PayActivity opens only after that call returns.
                        orderToPay(mData.getId());
                        break;
                    case 2://退款
                        // The refund screen gets the order id and code; its result triggers a
                        // reload through onActivityResult.
                        Intent intent1 = new Intent(this, OrderApplicationForDrawbackActivity.class);
                        intent1.putExtra("orderId", mData.getId());
                        intent1.putExtra("orderCode", mData.getCode());
                        startActivityForResult(intent1, 130);
                        break;
                    case 3://确认收货
                        // Confirming receipt goes through orderOperate with type 1, so this screen
                        // closes once the server reports success.
                        type = 1;
                        orderOperate(mData.getId(), token, type);
                        break;
                    case 4://交易完成
                        // An isComment value of 0 means the order has not been reviewed; any other
                        // value only shows a toast saying it was already reviewed.
                        if (mData.getIsComment() == 0) {
                            Intent intent2 = new Intent(this, ReleaseReviewActivity.class);
                            intent2.putExtra("orderId", mData.getId());
                            intent2.putExtra("skuId", mData.getId());
                            startActivityForResult(intent2, 132);
                        } else {
                            ToastUtils.showToast(this, "订单已评价,无需再评价!");
                        }
                        break;
                    case -1://再次购买
                        // Supply orders are re-added through orderOperate with type 2, whose
                        // success toast says the items were added to the cart. Other sources open
                        // ProcurementDemandActivity instead.
                        type = 2;
                        if (mData.getOrderSource() == 1) {
                            orderOperate(mData.getId(), token, type);
                        } else {
                            Intent intent2 = new Intent(this, ProcurementDemandActivity.class);
                            startActivityForResult(intent2, 130);
                        }
                        break;
                }
                break;
        }
    }

    /**
     * Shows the loading dialog and requests payment data for the order. A "200" result code opens
     * PayActivity with payAmount and payNumber. Any other code shows the server message. A non-2xx
     * HTTP response only closes the dialog, and a network failure is logged.
     */
    private void orderToPay(int id) {
        LoadingDialog.show(this);
        HttpServices service = ServiceGenerator.createService(HttpServices.class);
        Call<OrderSaveResult> orderSaveResultCall = service.orderToPay(id);
        orderSaveResultCall.enqueue(new Callback<OrderSaveResult>() {
            @Override
            public void onResponse(Call<OrderSaveResult> call, Response<OrderSaveResult> response) {
                LoadingDialog.cancel();
                if (response.isSuccessful()) {
                    OrderSaveResult body = response.body();
                    // The business result code is a string compared with "200", separate from the
                    // HTTP status checked one line above.
                    if (body.getResult().getCode().equals("200")) {
                        Intent intent = new Intent(MyOrderInfoActivity.this, PayActivity.class);
                        intent.putExtra("price", body.getData().getPayAmount());
                        intent.putExtra("payNumber", body.getData().getPayNumber());
                        startActivity(intent);
                    } else {
                        ToastUtils.showToast(MyOrderInfoActivity.this, body.getResult().getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<OrderSaveResult> call, Throwable t) {
                LoadingDialog.cancel();
                Log.e("---->>", "" + t.getMessage());
            }
        });
    }

    /**
     * Sends a status operation for the order. On a "200" result it shows a toast and finishes the
     * activity rather than reloading, so the caller's list is where the new state appears.
     */
    private void orderOperate(int id, String token, int type) {
        LoadingDialog.show(this);
        HttpServices service = ServiceGenerator.createService(HttpServices.class);
        Call<OrderInfoResult> orderInfoResultCall = service.orderOperate(id, token, type);
        orderInfoResultCall.enqueue(new Callback<OrderInfoResult>() {
            @Override
            public void onResponse(Call<OrderInfoResult> call, Response<OrderInfoResult> response) {
                LoadingDialog.cancel();
                if (response.isSuccessful()) {
                    OrderInfoResult body = response.body();
                    if (body.getResult().getCode().equals("200")) {
                        // This reads the method parameter, which the callback captures, not the
                        // field of the same name; the parameter is never reassigned, so the value
                        // is the one the request was sent with.
                        if (type == 2) {
                            ToastUtils.showToast(MyOrderInfoActivity.this, "添加购物车成功");
                        } else {
                            ToastUtils.showToast(MyOrderInfoActivity.this, body.getResult().getMessage());
                        }
                        finish();
                    } else {
                        ToastUtils.showToast(MyOrderInfoActivity.this, body.getResult().getMessage());
                    }

                }
            }

            @Override
            public void onFailure(Call<OrderInfoResult> call, Throwable t) {
                LoadingDialog.cancel();
                Log.e("------>", "" + t.getMessage());
            }
        });
    }

    /**
     * Reloads the order for every request code and result code, including when the user backs out
     * of the opened screen, so a status changed there always shows here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        int orderId = getIntent().getIntExtra("orderId", 0);
        getOrderInfo(orderId, token);
    }

    /**
     * Fetches the order with the intent's id and the token. Only a "200" result reaches
     * setOrderInfo. A failure, a non-2xx response or another code leaves mData and the views as
     * they were, closing the dialog in every case.
     */
    private void getOrderInfo(int orderId, String token) {
        LoadingDialog.show(this);
        HttpServices service = ServiceGenerator.createService(HttpServices.class);
        Call<OrderInfoResult> orderInfoResultCall = service.orderInfo(orderId, token);
        orderInfoResultCall.enqueue(new Callback<OrderInfoResult>() {
            @Override
            public void onResponse(Call<OrderInfoResult> call, Response<OrderInfoResult> response) {
                LoadingDialog.cancel();
                if (response.isSuccessful()) {
                    OrderInfoResult body = response.body();
                    if (body.getResult().getCode().equals("200")) {
                        setOrderInfo(body.getData());
                    } else {
                        ToastUtils.showToast(MyOrderInfoActivity.this, body.getResult().getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<OrderInfoResult> call, Throwable t) {
                Log.e("-------->>", "" + t.getMessage());
                LoadingDialog.cancel();
            }
        });
    }

    /**
     * Stores the order in mData first, so button clicks act on the data now on screen, then
     * applies the status-specific layout followed by the fields every status shares.
     */
    private void setOrderInfo(OrderInfoResult.Data data) {
        mData = data;
        int orderSource = data.getOrderSource();
        int status = data.getStatus();
        switch (status) {
            // Statuses -3 and -2 both show "after-sale in progress" and hide the whole bottom bar,
            // so neither button can be pressed.
            case -3:
                orderType.setImageResource(R.drawable.sou_hou_zhong);
                tvOrderDescribe.setText("售后处理中");
                tvLogistics.setVisibility(View.GONE);
                lineBtnBottom.setVisibility(View.GONE);
                break;
            case -2:
                orderType.setImageResource(R.drawable.sou_hou_zhong);
                tvOrderDescribe.setText("售后处理中");
                tvLogistics.setVisibility(View.GONE);
                lineBtnBottom.setVisibility(View.GONE);
                break;
            // For a cancelled order, tvConfirm1 is hidden and tvConfirm2's label is set twice; the
            // last value, "buy again", is what appears and matches the -1 branch in widgetClick.
            case -1://订单取消
                orderType.setImageResource(R.drawable.yi_qu_xiao);
                tvOrderDescribe.setText("已取消 ");
                tvLogistics.setVisibility(View.GONE);
                tvConfirm1.setText("申请退货");
                tvConfirm2.setText("评价晒单");
                linePayType.setVisibility(View.GONE);
                linePayTime.setVisibility(View.GONE);
                lineDeliveryTime.setVisibility(View.GONE);
                lineEndTime.setVisibility(View.GONE);
                tvConfirm1.setVisibility(View.GONE);
                tvConfirm2.setText("再次购买");
                break;
            case 1://待付款
                orderType.setImageResource(R.drawable.dai_fu_kuan);
                // The payment deadline is the add time plus 86,400,000 ms, which is 24 hours. An
                // order added at time t therefore counts down to t + 86,400,000, and
                // DateTimeUtil.dateDiff formats the time left. The amount due is appended after
                // it.
                tvOrderDescribe.setText("剩余时间:" + DateTimeUtil.dateDiff(data.getAddTime() + 86400000L) + "  需付款:¥ " + DoubleUtils.stringDouble(data.getAmount()));
                tvLogistics.setVisibility(View.GONE);
                linePayType.setVisibility(View.GONE);
                linePayTime.setVisibility(View.GONE);
                lineDeliveryTime.setVisibility(View.GONE);
                lineEndTime.setVisibility(View.GONE);
                tvConfirm1.setText("取消");
                tvConfirm2.setText("去支付");
                break;
            case 2://待发货
                // A paid order waiting for shipment keeps only tvConfirm2, labelled as the refund
                // request.
                orderType.setImageResource(R.drawable.yi_fu_kuan);
                tvOrderDescribe.setText("买家已付款，待商家发货");
                tvLogistics.setVisibility(View.GONE);
                lineDeliveryTime.setVisibility(View.GONE);
                lineEndTime.setVisibility(View.GONE);
                tvConfirm1.setVisibility(View.GONE);
                tvConfirm2.setText("申请退款");
                break;
            case 3://待收货
                orderType.setImageResource(R.drawable.dai_sou_huo);
                // sendMode 1 shows the logistics number and company, 2 shows self-pickup, and 3
                // shows the distributor's phone and name. Any other value leaves tvDescribe and
                // tvLogistics with the text they already had.
                if (data.getSendMode() == 1) {
                    tvOrderDescribe.setText("您的订单已由商家发货，物流单号：");
                    tvLogistics.setText(data.getLogisticsNo() + "(" + data.getLogisticsName() + ")");
                } else if (2 == data.getSendMode()) {
                    tvOrderDescribe.setText("您的订单已由商家发货: ");
                    tvLogistics.setText("自提");
                } else if (3 == data.getSendMode()) {
                    tvOrderDescribe.setText("您的订单已由商家发货，物流单号：");
                    tvLogistics.setText(data.getDistributorPhone() + "(" + data.getDistributor() + ")");
                }
                // The delivery row stays visible here, but it can still be hidden further down
                // when consignTime is 0.
                lineEndTime.setVisibility(View.GONE);
                tvConfirm1.setVisibility(View.GONE);
                tvConfirm2.setText("确认收货");
                break;
            // A completed order keeps both buttons: return on tvConfirm1 and review on tvConfirm2.
            case 4:
                orderType.setImageResource(R.drawable.yi_wan_cheng);
                tvOrderDescribe.setText("订单已完成");
                tvLogistics.setVisibility(View.GONE);
                tvConfirm1.setText("申请退货");
                tvConfirm2.setText("评价晒单");
                break;
        }
        // The following fields are filled for every status, after the status-specific changes
        // above.
        tvUserName.setText("收货人:" + data.getConsignee());
        tvPhone.setText("联系方式:" + data.getPhone());
        tvAddress.setText("收货地址:" + data.getFullName() + data.getAddress());
        tvGoodsPrice.setText("¥" + DoubleUtils.stringDouble(data.getItemAmount()));
        tvCoupon.setText("- ¥" + DoubleUtils.stringDouble(data.getCouponDiscount()));
        tvDiscounts.setText("- ¥" + DoubleUtils.stringDouble(data.getFullDiscount()));
        tvFreight.setText("+ ¥" + DoubleUtils.stringDouble(data.getFreight()));
        // Only status 1 labels the amount as still to pay; every other status labels it as paid.
        if (data.getStatus() == 1) {
            tvPayPrice.setText("需付款: ¥ " + DoubleUtils.stringDouble(data.getAmount()));
        } else {
            tvPayPrice.setText("实付款: ¥ " + DoubleUtils.stringDouble(data.getAmount()));
        }
        tvOrderNumber.setText(data.getCode());
        tvOrderTime.setText(DateTimeUtil.getDateToString(data.getAddTime(), "yyyy-MM-dd HH:mm:ss"));
        tvShopName.setText(data.getCompanyName());
        // Any payMode other than 1, 2 or 3 leaves tvPayType with its previous text.
        int payMode = data.getPayMode();//1银联 2微信 3支付宝
        if (payMode == 1) {
            tvPayType.setText("银联支付");
        } else if (payMode == 2) {
            tvPayType.setText("微信支付");
        } else if (payMode == 3) {
            tvPayType.setText("支付宝支付");
        }
        tvPayTime.setText(DateTimeUtil.getDateToString(data.getTradeTime(), "yyyy-MM-dd HH:mm:ss"));
        // A consignTime of 0 is treated as not shipped, so the delivery row is hidden. A
        // finishTime of 0 below hides the completion row the same way.
        if (data.getConsignTime() != 0) {
            tvDeliveryTime.setText(DateTimeUtil.getDateToString(data.getConsignTime(), "yyyy-MM-dd HH:mm:ss"));
        } else {
            lineDeliveryTime.setVisibility(View.GONE);
        }
        if (data.getFinishTime() != 0) {
            tvEndTime.setText(DateTimeUtil.getDateToString(data.getFinishTime(), "yyyy-MM-dd HH:mm:ss"));
        } else {
            lineEndTime.setVisibility(View.GONE);
        }
        // A new layout manager and adapter are created on every load, so a reload after
        // onActivityResult replaces the list completely.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(true);
        // The adapter receives the order source so that each row can switch between the supply
        // layout and the procurement layout.
        MyorderListgoodsAdapter myorderListgoodsAdapter = new MyorderListgoodsAdapter(R.layout.item_my_order_list_goods, data.getItems(), data.getOrderSource());
        // The coupon and discount rows appear only for supply orders (source 1).
        if (orderSource == 1) {
            linePreferential.setVisibility(View.VISIBLE);
        } else {
            linePreferential.setVisibility(View.GONE);
        }
        recyclerView.setAdapter(myorderListgoodsAdapter);
        String note = data.getNote();
        // A null or empty note shows a placeholder saying there is no message.
        if (note == null || note.isEmpty()) {
            tvNote.setText("暂无留言!");
        } else {
            tvNote.setText(data.getNote());
        }
    }

    /**
     * Binds one order item using a row layout that contains both a supply section and a
     * procurement section. The order's source decides which section shows, and both are filled
     * with data.
     */
    private class MyorderListgoodsAdapter extends BaseQuickAdapter<OrderInfoResult.Data.Items, BaseViewHolder> {
        private final int orderSource;

        public MyorderListgoodsAdapter(int layoutResId, List<OrderInfoResult.Data.Items> items, int orderSource) {
            super(layoutResId, items);
            this.orderSource = orderSource;
        }

        @Override
        protected void convert(BaseViewHolder helper, OrderInfoResult.Data.Items item) {
            //供货
            if (orderSource == 1) {
                // Sources 1 and other set line_order_store and line_delete_order_demand to
                // opposite states, so exactly one section is visible per row.
                helper.setGone(R.id.line_order_store, true);
                helper.setGone(R.id.line_delete_order_demand, false);
            } else {
                helper.setGone(R.id.line_order_store, false);
                helper.setGone(R.id.line_delete_order_demand, true);
            }
            // The price is formatted with DoubleUtils.stringDouble and prefixed with the yuan
            // sign, the same as the totals above.
            helper.setText(R.id.tv_goods_name, item.getSkuName()).setText(R.id.tv_price, "¥" + DoubleUtils.stringDouble(item.getPrice()));
            // The image path is the item's defaultImg appended to a fixed host prefix; if loading
            // fails, the err drawable is shown.
            Glide.with(mContext).load("http://img.shop.example/" + item.getDefaultImg()).error(R.drawable.err).into((ImageView) helper.getView(R.id.img));
            // The procurement fields are filled for every item whatever the source; they reuse the
            // same price and quantity, with the name and description taken from their own getters.
            helper.setText(R.id.tv_num, "X" + item.getQty());
            //采购
            helper
                    .setText(R.id.tv_demand_goods_name, item.getName())
                    .setText(R.id.tv_demand_goods_price, "¥" + DoubleUtils.stringDouble(item.getPrice()))
                    .setText(R.id.tv_demand_content, item.getDescription())
                    .setText(R.id.tv_demand_number, "X" + item.getQty());
        }
    }

    /**
     * Binds demand entries: the name, the num value shown both as bare text in tv_weight and as
     * "X" plus num in tv_num, and the description.
     */
    private class MyorderDemandListgoodsAdapter extends BaseQuickAdapter<OrderInfoResult.Data.Demands, BaseViewHolder> {

        public MyorderDemandListgoodsAdapter(int layoutResId, List<OrderInfoResult.Data.Demands> demands) {
            super(layoutResId, demands);
        }

        @Override
        protected void convert(BaseViewHolder helper, OrderInfoResult.Data.Demands item) {
            helper
                    .setText(R.id.tv_goods_name, item.getName())
                    .setText(R.id.tv_weight, "" + item.getNum())
                    .setText(R.id.tv_content, item.getDescription());
            helper.setText(R.id.tv_num, "X" + item.getNum());
        }
    }
}
