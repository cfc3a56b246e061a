/*
 * Shows a checkout screen built from an order-freight payload passed in the launching intent. The
 * screen shows the delivery address, a list of shops that each hold a nested goods list, and the
 * order totals. The selected address id comes from the payload and can be replaced or cleared by
 * results from the address list screen; submitting is blocked until one is set. Notes typed for
 * each shop are written back into the same payload object, and orderSave reads them from mdata
 * when it regroups shops and items into id-keyed maps and posts them as JSON with the stored
 * token. A successful save opens the payment screen, and this screen closes once that screen
 * returns.
 */
package com.garravex.nft_client.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.garravex.nft_client.R;
import com.garravex.nft_client.bean.AddressListResult;
import com.garravex.nft_client.bean.OrderFreightResult;
import com.garravex.nft_client.bean.OrderSaveResult;
import com.garravex.nft_client.bean.OrdrtSaveData;
import com.garravex.nft_client.http.HttpServices;
import com.garravex.nft_client.http.ServiceGenerator;
import com.garravex.nft_client.utils.DoubleUtils;
import com.garravex.nft_client.utils.SpUtils;
import com.garravex.nft_client.utils.ToastUtils;
import com.garravex.nft_client.view.LoadingDialog;
import com.garravex.nft_client.view.RecycleViewDivider;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 确认订单
 */
public class ConfirmOrderActivity extends BaseActivity2 {
    @BindView(R.id.img_back)
    ImageView imgBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_consignee)
    TextView tvConsignee;
    @BindView(R.id.tv_phone)
    TextView tvPhone;
    @BindView(R.id.tv_address)
    TextView tvAddress;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.line_type_demand)
    LinearLayout lineTypeDemand;
    @BindView(R.id.order_item_num)
    TextView orderItemNum;
    @BindView(R.id.order_price)
    TextView orderPrice;
    @BindView(R.id.btn_submit)
    Button btnSubmit;
    @BindView(R.id.get_address)
    ImageView getAddress;

    /**
     * 订单运费
     */
    private OrderFreightResult.Data mdata;
    private OrderShopAdapter myShopAdapter;
    private OrderShopAdapter.OrderShopGoodsAdapter myShopGoodsAdapter;
    private String token;
    /**
     * Zero means no address is selected, and widgetClick refuses to submit while it is zero. It is
     * set from the payload, replaced by an address picked on the list screen, and reset when the
     * selected address is deleted there.
     */
    private int addressDataId = 0;

    @Override
    public void initParms(Bundle parms) {

    }

    @Override
    public int bindLayout() {
        return R.layout.activity_confirm_order;
    }

    @Override
    public void initView(View view) {
        // Read once from shared preferences with an empty default, and sent with the order save
        // request.
        token = (String) SpUtils.get("token", "");

        btnSubmit.setOnClickListener(this);
        imgBack.setOnClickListener(this);
        getAddress.setOnClickListener(this);

        // The payload must be in the intent, because setData reads its address and shop list
        // directly.
        mdata = (OrderFreightResult.Data) getIntent().getSerializableExtra("data");
        setData(mdata);
    }

    private void setData(OrderFreightResult.Data data) {
        OrderFreightResult.Data.Cadd cadd = data.getCadd();
        if (cadd != null) {
            tvConsignee.setText(cadd.getConsignee());
            tvPhone.setText("联系方式:" + cadd.getMob());
            tvAddress.setText("收货地址:" + cadd.getRegionName() + " " + cadd.getAddress());
            addressDataId = mdata.getCadd().getId();
        } else {
            tvConsignee.setText("");
            tvPhone.setText("");
            tvAddress.setText("请选择收货地址");
            // Zero is what the submit check tests for, so the placeholder text and the disabled
            // submit stay in step.
            addressDataId = 0;
        }

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        myShopAdapter = new OrderShopAdapter(R.layout.item_confirm_order_shop_list, data.getCompanys());
        recyclerView.setAdapter(myShopAdapter);
        recyclerView.addItemDecoration(new RecycleViewDivider(
                this, 0, 20, Color.parseColor("#eeeeee")));

        // The item count is summed across shops, so shops with 2 and 3 items show "共5件商品". The
        // price label instead shows the payload's total amount formatted by DoubleUtils.
        int itemNum = 0;
        double orderPice = 0;
        for (int i = 0; i < data.getCompanys().size(); i++) {
            itemNum += data.getCompanys().get(i).getItemNum();
            orderPice += data.getCompanys().get(i).getAmount();
        }
        orderItemNum.setText("共" + itemNum + "件商品");
        orderPrice.setText(DoubleUtils.stringDouble(data.getTotalAmount()) + "");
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
                // With no address the order is not built, and only a toast is shown.
                if (addressDataId == 0) {
                    ToastUtils.showToast(getApplicationContext(), "请选择收货地址！");
                } else {
                    orderSave();
                }
                break;
            case R.id.get_address:
                Intent intent = new Intent(this, MyAddressListActivity.class);
                intent.putExtra("type", 2);
                // Request code 170 is matched in onActivityResult together with result code 170
                // (an address was picked) or 220 (an address was deleted).
                startActivityForResult(intent, 170);
                break;
        }
    }

    /**
     * Builds the save request from mdata, so it includes the current address id and any notes
     * typed into the shop rows.
     */
    private void orderSave() {
        LoadingDialog.show(this);

        OrdrtSaveData data = new OrdrtSaveData();
        data.setAddressId(addressDataId);
        List<OrderFreightResult.Data.Companys> companysList = mdata.getCompanys();
        Map<String, OrdrtSaveData.Companys> companysMap = new HashMap<>();
        for (OrderFreightResult.Data.Companys companys : companysList) {
            // The request classes are non-static inner classes, so each one needs an enclosing
            // instance; the extra outer objects exist only to satisfy that.
            OrdrtSaveData.Companys companys1 = new OrdrtSaveData().new Companys();
            Map<String, OrdrtSaveData.Companys.Items> itemsMap = new HashMap<>();
            for (OrderFreightResult.Data.Companys.Items items : companys.getItems()) {
                OrdrtSaveData.Companys.Items items1 = new OrdrtSaveData().new Companys().new Items();
                items1.setQty(items.getQty());
                items1.setSkuId(items.getSkuId());
                items1.setCartId(items.getCartId());
                // Items are keyed by the sku id as a string, so a later item with the same sku in
                // one shop replaces the earlier one.
                itemsMap.put(items.getSkuId() + "", items1);
                // The shop fields and the map entries are set inside the item loop. A shop with no
                // items therefore never enters companysMap, and repeated puts for one shop
                // overwrite its entry with the same object.
                companys1.setCompanyId(companys.getId());
                companys1.setItems(itemsMap);
                companys1.setNote(companys.getNote());
                companysMap.put(companys.getId() + "", companys1);
                data.setCompanys(companysMap);
            }
        }
        //做数据处理
        Gson gson = new Gson();
        String json = gson.toJson(data);

        Log.e("---json-->", json);
        HttpServices release = ServiceGenerator.createService(HttpServices.class);
        Call<OrderSaveResult> orderSaveResultCall = release.orderSave(json, token);
        orderSaveResultCall.enqueue(new retrofit2.Callback<OrderSaveResult>() {
            @Override
            public void onResponse(Call<OrderSaveResult> call, Response<OrderSaveResult> response) {
                // The loading dialog is cancelled on every path: here for both successful and
                // unsuccessful HTTP responses, and in onFailure for network errors.
                if (response.isSuccessful()) {
                    LoadingDialog.cancel();
                    OrderSaveResult body = response.body();

                    // Business success is the string code "200" in the body, separate from HTTP
                    // success; any other code shows the server's message and stays on this screen.
                    if (body.getResult().getCode().equals("200")) {
                        Intent intent = new Intent(ConfirmOrderActivity.this, PayActivity.class);
                        intent.putExtra("price", body.getData().getPayAmount());
                        intent.putExtra("payNumber", body.getData().getPayNumber());
                        // Request code 180 makes onActivityResult close this screen, whatever
                        // result the payment screen returns.
                        startActivityForResult(intent, 180);
                    } else {
                        ToastUtils.showToast(ConfirmOrderActivity.this, body.getResult().getMessage());
                    }
                } else LoadingDialog.cancel();
            }

            @Override
            public void onFailure(Call<OrderSaveResult> call, Throwable t) {
                Log.e("----->", "" + t.getMessage());
                LoadingDialog.cancel();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A picked address replaces both the displayed text and the id that will be submitted.
        if (requestCode == 170 && resultCode == 170) {
            AddressListResult.Data.Rows addressData = (AddressListResult.Data.Rows) data.getSerializableExtra("addressData");
            tvConsignee.setText(addressData.getConsignee());
            addressDataId = addressData.getId();
            tvPhone.setText("联系方式:" + addressData.getMob());
            tvAddress.setText("收货地址:" + addressData.getRegionName() + " " + addressData.getAddress());

        } else if (requestCode == 180) {//当支付结束后，关闭当前页面
            finish();
        } else if (requestCode == 170 && resultCode == 220) {//当收货地址删除时
            // The selection is cleared only when the deleted id equals the selected one. If the
            // extra is missing, the id defaults to 0, which matches only when nothing was
            // selected.
            int deleteId = data.getIntExtra("deleteId", 0);
            if (deleteId != addressDataId) return;
            tvConsignee.setText("");
            tvPhone.setText("");
            tvAddress.setText("请选择收货地址");
            addressDataId = 0;

        }
    }

    /*
        我的店铺适配器
    */
    private class OrderShopAdapter extends BaseQuickAdapter<OrderFreightResult.Data.Companys, BaseViewHolder> {

        public OrderShopAdapter(int layoutResId, List<OrderFreightResult.Data.Companys> data) {
            super(layoutResId, data);
        }

        /**
         * Each shop row builds a fresh goods adapter for its nested list, so the
         * myShopGoodsAdapter field holds whichever adapter was bound last.
         */
        @Override
        protected void convert(final BaseViewHolder helper, OrderFreightResult.Data.Companys item) {
            //二级列表
            RecyclerView recyclerView = helper.getView(R.id.recycler_view_goods);
            recyclerView.setLayoutManager(new LinearLayoutManager(ConfirmOrderActivity.this));
            myShopGoodsAdapter = new OrderShopGoodsAdapter(R.layout.item_confirm_order_shop_goods_list, item.getItems());
            recyclerView.setAdapter(myShopGoodsAdapter);

            helper.setText(R.id.tv_shop_name, item.getName());
            // Discounts are shown with a leading minus sign, and every amount passes through
            // DoubleUtils.stringDouble for display.
            helper.setText(R.id.tv_couponDiscount, "- ¥" + DoubleUtils.stringDouble(item.getCouponDiscount()));
            helper.setText(R.id.tv_promotionDiscount, "- ¥" + DoubleUtils.stringDouble(item.getPromotionDiscount()));
            helper.setText(R.id.tv_freight, "¥" + DoubleUtils.stringDouble(item.getFreight()));
            helper.setText(R.id.tv_goods_num, "共计" + item.getItemNum() + "件商品");
            helper.setText(R.id.tv_price, "¥" + DoubleUtils.stringDouble(item.getPayAmount()));

            final EditText view = helper.getView(R.id.edit_content);
            // A recycled row shows this shop's note, and keeps the one watcher it got when first
            // bound, which writes to the row's current position.
            view.setText(item.getNote());
            if (view.getTag() != null) return;
            view.setTag(helper);
            view.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // The trimmed note is stored in the shop at the row's current adapter position
                    // within mdata, which is where orderSave reads it from.
                    mdata.getCompanys().get(helper.getPosition()).setNote(view.getText().toString().trim());
                }
            });
        }

        /*
            我的店铺里面三级列表--商品列表
         */
        private class OrderShopGoodsAdapter extends BaseQuickAdapter<OrderFreightResult.Data.Companys.Items, BaseViewHolder> {

            public OrderShopGoodsAdapter(int layoutResId, List<OrderFreightResult.Data.Companys.Items> data) {
                super(layoutResId, data);
            }

            @Override
            protected void convert(BaseViewHolder helper, OrderFreightResult.Data.Companys.Items item) {
                // The image URL is a fixed host prefix plus the item's default image path; Glide
                // shows R.drawable.err if loading fails.
                Glide.with(mContext).load("http://img.shop.example/" + item.getDefaultImg())
                        .error(R.drawable.err).into((ImageView) helper.getView(R.id.image));
                helper.setText(R.id.tv_name, "【" + item.getBrand() + "】  " + item.getName());
                helper.setText(R.id.tv_norms, "规格:" + item.getNorms());
                helper.setText(R.id.tv_price, DoubleUtils.stringDouble(item.getPrice()));
                helper.setText(R.id.tv_minus_num, "X" + item.getQty());
            }
        }

    }
}
