/*
 * Shows the user's shopping cart grouped by shop, keeps the shop, item and all-select checkboxes
 * in step, and turns the selected items into a total price and piece count. When the tab becomes
 * visible, getShopCart loads the cart and then getCartNum pushes the total count to the main
 * activity. Collect, delete, quantity and coupon actions each call the server through
 * HttpServices, and the ones that change cart contents reload the whole cart on success. The outer
 * ShoppingCartAdapter and each shop's ShoppingCartGoodsAdapter edit the same Carts and Items
 * objects that the fragment reads in getPrice, onClick and orderFreight. Checkout posts the
 * selected items as JSON to get freight data, then opens ConfirmOrderActivity.
 */
package com.garravex.nft_client.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.Unbinder;

import com.garravex.nft_client.R;
import com.garravex.nft_client.activity.ConfirmOrderActivity;
import com.garravex.nft_client.activity.MainActivity2;
import com.garravex.nft_client.adapter.CouponCartAdapter;
import com.garravex.nft_client.bean.CartListResult;
import com.garravex.nft_client.bean.CartNumResult;
import com.garravex.nft_client.bean.JsessionDataResult;
import com.garravex.nft_client.bean.NoDataResult;
import com.garravex.nft_client.bean.OrderFreightResult;
import com.garravex.nft_client.bean.OrdrtFreightData;
import com.garravex.nft_client.http.HttpServices;
import com.garravex.nft_client.http.ServiceGenerator;
import com.garravex.nft_client.utils.DensityUtil;
import com.garravex.nft_client.utils.DoubleUtils;
import com.garravex.nft_client.utils.SpUtils;
import com.garravex.nft_client.utils.ToastUtils;
import com.garravex.nft_client.view.LoadingDialog;
import com.garravex.nft_client.view.RecycleViewDivider;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 购物车
 */
public class ShoppingCartFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Holds the shops currently on screen, each with its items. The selection flags stored on
     * these objects are the only record of what the user has ticked, and getShopCart replaces the
     * whole list with the server's copy.
     */
    private List<CartListResult.Data.Carts> cartsList = new ArrayList<>();
    /**
     * Set in onCreate. setUserVisibleHint checks it so that it only fetches the cart once the
     * fragment exists.
     */
    protected boolean isCreated = false;
    @BindView(R.id.all_select)
    CheckBox allSelect;
    @BindView(R.id.tv_price)
    TextView tvPrice;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.line_select)
    RelativeLayout lineSelect;
    @BindView(R.id.btn_settlement)
    Button btnSettlement;
    @BindView(R.id.tv_management)
    TextView tvManagement;
    @BindView(R.id.line_settlement)
    LinearLayout lineSettlement;
    @BindView(R.id.img_back)
    ImageView imgBack;
    @BindView(R.id.btn_collect)
    Button btnCollect;
    @BindView(R.id.btn_delete)
    Button btnDelete;
    @BindView(R.id.lin_guan_li)
    LinearLayout linGuanLi;
    Unbinder unbinder;
    Unbinder unbinder1;
    Unbinder unbinder2;
    @BindView(R.id.rl_root)
    LinearLayout rlRoot;
    /**
     * Built once in initView, which lazyLoad calls. Network callbacks and getPrice use it, so they
     * rely on initView having run.
     */
    private ShoppingCartAdapter shoppingCartAdapter;
    /**
     * Read from SpUtils each time the tab becomes visible. The checkout, collect, delete and
     * quantity calls reuse it, but getCartNum, getCoupon and the goods adapter read the token
     * again themselves.
     */
    private String token;
    /**
     * Kept in a field so the popup's close button and its coupon-click listener can dismiss the
     * popup that was shown last.
     */
    private PopupWindow popWindow;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Wires the bottom-bar buttons to onClick and sets up the outer list with a 20-pixel divider
     * and an empty view. The list starts on the empty cartsList, and the data arrives later from
     * getShopCart.
     */
    private void initView() {
        tvManagement.setOnClickListener(this);
        btnSettlement.setOnClickListener(this);
        allSelect.setOnClickListener(this);
        btnCollect.setOnClickListener(this);
        btnDelete.setOnClickListener(this);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        shoppingCartAdapter = new ShoppingCartAdapter(R.layout.item_shopping_cart, cartsList, getActivity());
        recyclerView.addItemDecoration(new RecycleViewDivider(
                getContext(), LinearLayoutManager.HORIZONTAL, 20, Color.parseColor("#eeeeee")));
        // Binding attaches the adapter to the RecyclerView. setEmptyView is called after this so
        // the empty layout can be inflated into the bound list.
        shoppingCartAdapter.bindToRecyclerView(recyclerView);
        shoppingCartAdapter.setEmptyView(R.layout.recycler_view_empty);
        // Handles clicks on the shop checkbox and on the coupon link in each shop header.
        // ShoppingCartAdapter.convert registers both as child-click views.
        shoppingCartAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.shop_select:
                        //店铺选中
                        cartsList.get(position).setShopSelect(!cartsList.get(position).isShopSelect());
                        List<CartListResult.Data.Items> items = cartsList.get(position).getItems();
                        //选中店铺 选中商品
                        if (cartsList.get(position).isShopSelect()) {
                            for (int i = 0; i < items.size(); i++) {
                                items.get(i).setItemSelect(true);
                            }
                        } else {
                            for (int i = 0; i < items.size(); i++) {
                                items.get(i).setItemSelect(false);
                            }
                        }
                        // The all-select box is ticked only when every shop is selected. For
                        // example, with 3 shops and 2 selected, shopSelectNum is 2 and the box is
                        // unticked. An empty cart gives 0 == 0 and ticks it.
                        int shopSelectNum = 0;
                        for (CartListResult.Data.Carts list : cartsList) {
                            if (list.isShopSelect()) {
                                shopSelectNum++;
                            }
                        }
                        if (shopSelectNum == cartsList.size()) {
                            allSelect.setChecked(true);
                        } else {
                            allSelect.setChecked(false);
                        }
                        // Redraws the shop rows so that each nested item list picks up the changed
                        // item flags, then recomputes the total from those flags.
                        shoppingCartAdapter.notifyDataSetChanged();
                        getPrice();
                        break;
                    case R.id.tv_get_coupon:
                        // Opens the popup with this shop's coupon list. The header link is visible
                        // only when the shop's isCoupon value is 1.
                        final CartListResult.Data.Carts carts = cartsList.get(position);
                        List<CartListResult.Data.Carts.Coupons> coupons = carts.getCoupons();
                        showPopupWindow(view, coupons);
                        break;
                }
            }
        });
        shoppingCartAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            }
        });
    }

    @Override
    protected int setContentView() {
        return R.layout.fragment_shopping_cart;
    }

    /**
     * The only place initView is called, so no view listener or adapter exists until lazyLoad has
     * run.
     */
    @Override
    protected void lazyLoad() {
        initView();
    }

    /**
     * Loads the cart asynchronously. On code "200" it replaces cartsList, rebinds the adapter and
     * then calls getCartNum to refresh the badge count. Code "-98" shows a login-expired toast,
     * and any other code shows the server's message. The loading dialog is closed in every
     * outcome.
     */
    private void getShopCart(String token) {
        LoadingDialog.show(getActivity());
        HttpServices service = ServiceGenerator.createService(HttpServices.class);
        Call<CartListResult> cartListResultCall = service.cartList(token);
        cartListResultCall.enqueue(new Callback<CartListResult>() {
            @Override
            public void onResponse(Call<CartListResult> call, Response<CartListResult> response) {
                if (response.isSuccessful()) {
                    LoadingDialog.cancel();
                    CartListResult body = response.body();
                    if (body.getResult().getCode().equals("200")) {
                        // The new list comes straight from the server, so any selection or
                        // quantity the user changed locally is replaced by the server's state.
                        cartsList = body.getData().getCarts();
                        shoppingCartAdapter.setNewData(cartsList);
                        shoppingCartAdapter.notifyDataSetChanged();
                        getCartNum();
                    } else if (body.getResult().getCode().equals("-98")) {
                        ToastUtils.showToast(getContext(), "登录过期");
                    } else {
                        ToastUtils.showToast(getContext(), body.getResult().getMessage());
                    }
                } else {
                    LoadingDialog.cancel();
                }
            }

            @Override
            public void onFailure(Call<CartListResult> call, Throwable t) {
                LoadingDialog.cancel();
            }

        });
        // These lines run right after enqueue, before any response arrives. They clear the
        // all-select box and set the price to 0 and the settle button to a count of 0, because a
        // freshly loaded cart starts unselected.
        getPrice();
        allSelect.setChecked(false);
        tvPrice.setText(0 + "");
        btnSettlement.setText("结算(" + 0 + ")");
    }

    /**
     * 获取购物车的件数
     */
    private void getCartNum() {
        // Fetches the cart's total piece count and passes it to MainActivity2.CartNum. It opens
        // its own loading dialog because getShopCart has already closed its own dialog before this
        // call. Only code "200" updates the count, and other codes are ignored silently.
        LoadingDialog.show(getActivity());
        String token = (String) SpUtils.get("token", "");
        HttpServices service = ServiceGenerator.createService(HttpServices.class);
        Call<CartNumResult> cartNumResultCall = service.cartNum(token);
        cartNumResultCall.enqueue(new Callback<CartNumResult>() {
            @Override
            public void onResponse(Call<CartNumResult> call, Response<CartNumResult> response) {
                LoadingDialog.cancel();
                if (response.isSuccessful()) {
                    CartNumResult body = response.body();
                    if (body.getResult().getCode().equals("200")) {
                        boolean b = (boolean) SpUtils.get("isLogin", false);
                        MainActivity2.CartNum(getActivity(), body.getData().getTotalNum());
                    }
                }
            }

            @Override
            public void onFailure(Call<CartNumResult> call, Throwable t) {
                LoadingDialog.cancel();
            }
        });
    }

    /**
     * Handles all the bottom-bar buttons. The selected cart ids are collected before the switch so
     * that collect and delete can both use them.
     */
    @Override
    public void onClick(View v) {
        List<Integer> cartIds = new ArrayList<>();
        for (int i = 0; i < cartsList.size(); i++) {
            for (int y = 0; y < cartsList.get(i).getItems().size(); y++) {
                if (cartsList.get(i).getItems().get(y).isItemSelect()) {
                    cartIds.add(cartsList.get(i).getItems().get(y).getCartId());
                }
            }
        }
        //拼接cartId的字符串
        String cartIdString = "";
        if (cartIds.size() != 0) {
            for (int i = 0; i < cartIds.size(); i++) {
                if (i == cartIds.size() - 1) {
                    cartIdString += String.valueOf(cartIds.get(i));
                } else {
                    cartIdString += String.valueOf(cartIds.get(i)) + ",";
                }
            }
        }
        switch (v.getId()) {
            case R.id.all_select:
                //全选框
                if (allSelect.isChecked()) {
                    for (CartListResult.Data.Carts list : cartsList) {
                        list.setShopSelect(true);
                        for (CartListResult.Data.Items item : list.getItems()) {
                            item.setItemSelect(true);
                        }
                    }
                } else {
                    for (CartListResult.Data.Carts list : cartsList) {
                        list.setShopSelect(false);
                        for (CartListResult.Data.Items item : list.getItems()) {
                            item.setItemSelect(false);
                        }
                    }
                }
                shoppingCartAdapter.notifyDataSetChanged();
                getPrice();
                break;
            case R.id.btn_settlement:
                // Counts selected pieces, not selected rows. For example, two selected items with
                // quantities 2 and 3 give 5. Checkout goes ahead only when this count is greater
                // than 0.
                int itemsNum = 0;
                for (CartListResult.Data.Carts shop : cartsList) {
                    for (CartListResult.Data.Items item : shop.getItems()) {
                        if (item.isItemSelect()) {
                            itemsNum += item.getCartNum();
                        }
                    }
                }
                //购物车没有选择商品的时候不能订单提交
                if (itemsNum != 0) {
                    orderFreight(cartsList);
                } else {
                    ToastUtils.showToast(getActivity(), "您还没有选择商品哦");
                }
                break;
            case R.id.tv_management:
                //管理和编辑
                if (tvManagement.getText().equals("管理")) {
                    tvManagement.setText("编辑");
                    lineSettlement.setVisibility(View.GONE);
                    linGuanLi.setVisibility(View.VISIBLE);
                } else if (tvManagement.getText().equals("编辑")) {
                    lineSettlement.setVisibility(View.VISIBLE);
                    linGuanLi.setVisibility(View.GONE);
                    tvManagement.setText("管理");
                }
                break;
            case R.id.btn_collect:
                //收藏
                if (cartIds.size() == 0) {
                    ToastUtils.showToast(getActivity(), "请选择要收藏的商品");
                } else {
                    // Sends every selected cart id in one request. The per-item collect link in
                    // the goods adapter sends a single id through the same method.
                    goodsFollow(cartIdString, token);
                }
                break;
            case R.id.btn_delete:
                //删除
                if (cartIds.size() == 0) {
                    ToastUtils.showToast(getActivity(), "请选择要删除的商品");
                } else {
                    goodsDelete(cartIdString, token);
                }
                break;
        }
    }

    /**
     * Asks the server to collect the given comma-separated cart ids. On code "200" it shows the
     * message and reloads the cart, because collected items may change the cart's contents. Unlike
     * goodsDelete, it shows no loading dialog.
     */
    private void goodsFollow(String cartIdString, final String token) {
        HttpServices service = ServiceGenerator.createService(HttpServices.class);
        Call<JsessionDataResult> jsessionDataResultCall = service.goodsFollow(cartIdString, 0, 2, token);
        jsessionDataResultCall.enqueue(new Callback<JsessionDataResult>() {
            @Override
            public void onResponse(Call<JsessionDataResult> call, Response<JsessionDataResult> response) {
                if (response.isSuccessful()) {
                    JsessionDataResult body = response.body();
                    if (body.getResult().getCode().equals("200")) {
                        ToastUtils.showToast(getContext(), body.getResult().getMessage());
                        getShopCart(token);
                    } else if (body.getResult().getCode().equals("-98")) {
                        ToastUtils.showToast(getContext(), "登录过期");
                    } else {
                        ToastUtils.showToast(getContext(), body.getResult().getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<JsessionDataResult> call, Throwable t) {
                Log.e("------>>", "" + t.getMessage());
            }
        });
    }

    /**
     * Deletes the given comma-separated cart ids, then reloads the whole cart on success instead
     * of removing rows locally. Failures only close the dialog and log the error.
     */
    private void goodsDelete(String cartIdString, final String token) {
        LoadingDialog.show(getActivity());
        HttpServices service = ServiceGenerator.createService(HttpServices.class);
        Call<JsessionDataResult> jsessionDataResultCall = service.goodsDelet(cartIdString, token);
        jsessionDataResultCall.enqueue(new Callback<JsessionDataResult>() {
            @Override
            public void onResponse(Call<JsessionDataResult> call, Response<JsessionDataResult> response) {
                if (response.isSuccessful()) {
                    LoadingDialog.cancel();
                    JsessionDataResult body = response.body();
                    if (body.getResult().getCode().equals("200")) {
                        ToastUtils.showToast(getContext(), body.getResult().getMessage());
                        getShopCart(token);
                    } else {
                        ToastUtils.showToast(getContext(), body.getResult().getMessage());
                    }

                }
            }

            @Override
            public void onFailure(Call<JsessionDataResult> call, Throwable t) {
                LoadingDialog.cancel();
                Log.e("----->>", "" + t.getMessage());
            }
        });
    }

    /**
     * 订单金额
     */
    private void orderFreight(List<CartListResult.Data.Carts> cartsList) {
        // Builds an OrdrtFreightData in which companys maps a shop id to that shop's selected
        // items, and each shop's items map a sku id to its quantity, sku id and cart id. A shop is
        // added only once at least one of its items is selected, so shops with nothing selected
        // are left out. Within one shop, a later item with the same sku id replaces the earlier
        // one.
        LoadingDialog.show(getActivity());
        final OrdrtFreightData data = new OrdrtFreightData();
        Map<String, OrdrtFreightData.Companys> companys1 = new HashMap<>();
        for (int i = 0; i < cartsList.size(); i++) {
            // Companys and Items are inner classes, so each one is created through its enclosing
            // instance with the data.new and companys.new syntax.
            final OrdrtFreightData.Companys companys = data.new Companys();
            Map<String, OrdrtFreightData.Companys.Items> itemsMap = new HashMap<>();
            for (int y = 0; y < cartsList.get(i).getItems().size(); y++) {
                if (cartsList.get(i).getItems().get(y).isItemSelect()) {
                    final OrdrtFreightData.Companys.Items items = companys.new Items();
                    items.setQty(cartsList.get(i).getItems().get(y).getCartNum());
                    items.setSkuId(cartsList.get(i).getItems().get(y).getSkuId());
                    items.setCartId(cartsList.get(i).getItems().get(y).getCartId());
                    itemsMap.put("" + cartsList.get(i).getItems().get(y).getSkuId(), items);
                    companys.setCompanyId(cartsList.get(i).getId());
                    companys.setItems(itemsMap);
                    companys1.put("" + cartsList.get(i).getId(), companys);
                    data.setCompanys(companys1);
                }
            }
        }
        Gson gson = new Gson();
        // The whole selection is sent to orderFreight as one JSON string, together with the token
        // from the field.
        String json = gson.toJson(data);
        Log.e("---data-->>", json);

        HttpServices service = ServiceGenerator.createService(HttpServices.class);
        Call<OrderFreightResult> orderFreightResultCall = service.orderFreight(json, token);
        orderFreightResultCall.enqueue(new Callback<OrderFreightResult>() {
            @Override
            public void onResponse(Call<OrderFreightResult> call, Response<OrderFreightResult> response) {
                if (response.isSuccessful()) {
                    LoadingDialog.cancel();
                    OrderFreightResult body = response.body();
                    if (body.getResult().getCode().equals("200")) {
                        Intent intent = new Intent(getContext(), ConfirmOrderActivity.class);
                        // On success, the freight data is passed on unchanged to
                        // ConfirmOrderActivity under the key "data".
                        intent.putExtra("data", body.getData());
                        // onActivityResult does not check this request code.
                        startActivityForResult(intent, 178);
                    } else {
                        ToastUtils.showToast(getContext(), body.getResult().getMessage());
                    }
                } else {
                    LoadingDialog.cancel();
                }
            }

            @Override
            public void onFailure(Call<OrderFreightResult> call, Throwable t) {
                LoadingDialog.cancel();
                Log.e("---->>", "" + t.getMessage());
            }
        });

    }

    /**
     * Creates the fragment with an empty argument bundle. Nothing in this class reads those
     * arguments.
     */
    public static Fragment newIntent() {
        Bundle bundle = new Bundle();
        ShoppingCartFragment fragment = new ShoppingCartFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Reloads the cart whenever any started activity returns, whatever the result code, so items
     * ordered on the confirm screen are reflected here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        getShopCart(token);
    }

    /**
     * 修改购物件的数量
     */
    private void updateNum(int cartId, int num, String token) {
        // Sends a new quantity for one cart id. On code "200" it writes num into every item with
        // that cart id and recomputes the price. If the call fails or gets another code, the local
        // quantity that the buttons already changed is left as it is.
        HttpServices service = ServiceGenerator.createService(HttpServices.class);
        Call<JsessionDataResult> jsessionDataResultCall = service.upDate(cartId, num, token);
        jsessionDataResultCall.enqueue(new Callback<JsessionDataResult>() {
            @Override
            public void onResponse(Call<JsessionDataResult> call, Response<JsessionDataResult> response) {
                if (response.isSuccessful()) {
                    JsessionDataResult body = response.body();
                    if (body.getResult().getCode().equals("200")) {
                        for (int i = 0; i < cartsList.size(); i++) {
                            for (int y = 0; y < cartsList.get(i).getItems().size(); y++) {
                                if (cartsList.get(i).getItems().get(y).getCartId() == cartId) {
                                    cartsList.get(i).getItems().get(y).setCartNum(num);
                                }
                            }
                        }
                        getPrice();
                    } else {
                        ToastUtils.showToast(getContext(), body.getResult().getMessage());
                    }

                }
            }

            @Override
            public void onFailure(Call<JsessionDataResult> call, Throwable t) {
                Log.e("------>>", "" + t.getMessage());
            }
        });
    }

    /**
     * 计算价格与数量
     */
    public void getPrice() {
        // Sums price × quantity and the piece count over selected items only. For example,
        // selected items priced 9.5 × 2 and 3.0 × 1 give a total of 22.0 and a count of 3. The
        // count goes into the settle button label, and the total is formatted by DoubleUtils.
        double total = 0;
        int itemsNum = 0;
        for (CartListResult.Data.Carts shop : cartsList) {
            for (CartListResult.Data.Items item : shop.getItems()) {
                if (item.isItemSelect()) {
                    total += item.getPrice() * item.getCartNum();
                    itemsNum += item.getCartNum();
                }
            }
        }
        btnSettlement.setText("结算(" + itemsNum + ")");
        tvPrice.setText(DoubleUtils.stringDouble(total));
    }

    /**
     * Shows a 300dp-high sheet at the bottom of the screen that lists the shop's coupons. Tapping
     * a coupon's child view claims it through getCoupon and closes the sheet.
     */
    private void showPopupWindow(View view, final List<CartListResult.Data.Carts.Coupons> coupons) {
        final View view1 = LayoutInflater.from(getContext()).inflate(R.layout.popupwindow_recycler_view, null);
        final RecyclerView recyclerView = view1.findViewById(R.id.recycler_view);
        ImageView guanbi = view1.findViewById(R.id.guan_bi);
        guanbi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popWindow.dismiss();
            }
        });

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        final CouponCartAdapter couponTeamAdapter = new CouponCartAdapter(R.layout.item_coupon, coupons);
        recyclerView.setAdapter(couponTeamAdapter);
        couponTeamAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                getCoupon(coupons.get(position).getId());
                popWindow.dismiss();
            }
        });
        popWindow = new PopupWindow(view1, ViewGroup.LayoutParams.MATCH_PARENT,
                DensityUtil.dip2px(getActivity(), 300));
        popWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popWindow.setAnimationStyle(R.style.AnimBottom);
        // Dims the host window to 40% opacity while the popup is open. The dismiss listener sets
        // the alpha back to 1.0.
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = 0.4f;
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getActivity().getWindow().setAttributes(lp);
        popWindow.setTouchable(true);
        popWindow.setFocusable(true);
        // Setting a background drawable lets the outside-touch setting close the popup when the
        // user taps outside it.
        popWindow.setBackgroundDrawable(new BitmapDrawable());
        popWindow.setOutsideTouchable(true);
        popWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
                lp.alpha = 1.0f;

                getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                getActivity().getWindow().setAttributes(lp);
            }
        });
    }

    /**
     * Claims a coupon by id. The long id is narrowed to int for the service call. Both result
     * codes show the server's message, and failures are only logged.
     */
    private void getCoupon(long id) {
        String token = (String) SpUtils.get("token", "");
        HttpServices service = ServiceGenerator.createService(HttpServices.class);
        Call<NoDataResult> coupon = service.getCoupon((int) id, token);
        coupon.enqueue(new Callback<NoDataResult>() {
            @Override
            public void onResponse(Call<NoDataResult> call, Response<NoDataResult> response) {
                if (response.isSuccessful()) {
                    NoDataResult body = response.body();
                    if (body.getResult().getCode().equals("200")) {
                        ToastUtils.showToast(getContext(), body.getResult().getMessage());
                    } else {
                        ToastUtils.showToast(getContext(), body.getResult().getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<NoDataResult> call, Throwable t) {
                Log.e("----->", "" + t.getMessage());
            }
        });

    }

    /**
     * Each time the tab becomes visible after onCreate, this re-reads the token and reloads the
     * cart. Switching tabs therefore also clears any local selection.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isCreated && isVisibleToUser) {
            token = (String) SpUtils.get("token", "");
            getShopCart(token);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isCreated = true;
    }

    /**
     * Renders one row per shop. Each row holds a nested list of that shop's items, and the row's
     * shop checkbox and coupon link are handled by the fragment's child-click listener.
     */
    public class ShoppingCartAdapter extends BaseQuickAdapter<CartListResult.Data.Carts, BaseViewHolder> {

        public static final int TYPE_LEVEL_1 = 1;
        public static final int TYPE_LEVEL_2 = 2;
        private final Context context;

        /**
         * Keeps the activity context for the nested list's layout manager and divider.
         */
        public ShoppingCartAdapter(int item_shopping_cart, List<CartListResult.Data.Carts> list, Context activity) {
            super(item_shopping_cart, list);
            context = activity;
        }

        @Override
        protected void convert(BaseViewHolder helper, final CartListResult.Data.Carts item) {
            RecyclerView recyclerView = helper.getView(R.id.recycler_view);
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            // A new goods adapter is built on every bind, over the shop's own items list. Toggling
            // or changing an item therefore changes the same objects that the fragment reads.
            final ShoppingCartGoodsAdapter myGoodsAdapter = new ShoppingCartGoodsAdapter(R.layout.item_shopping_cart_goods, item.getItems());
            recyclerView.addItemDecoration(new RecycleViewDivider(
                    context, LinearLayoutManager.HORIZONTAL, 1, Color.parseColor("#eeeeee")));
            recyclerView.setAdapter(myGoodsAdapter);

            myGoodsAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    // Taken before the switch so that the minus and plus branches, and the
                    // updateNum calls after them, work on the same Items object.
                    final CartListResult.Data.Items items1 = item.getItems().get(position);
                    switch (view.getId()) {
                        case R.id.select:
                            List<CartListResult.Data.Items> items = item.getItems();
                            // Toggles only the tapped item. The shop flag is then derived from all
                            // of its items: it is set to false at the first unselected item, and
                            // set to true only when the loop reaches the last item with every item
                            // selected.
                            items.get(position).setItemSelect(!items.get(position).isItemSelect());
                            myGoodsAdapter.notifyDataSetChanged();
                            //判断当前节点下的goods是否都被选中,更改shop的状态 遍历商品列表
                            for (int i = 0; i < items.size(); i++) {
                                if (!items.get(i).isItemSelect()) {//如果有一个没被选中店家的选中状态改为false
                                    item.setShopSelect(false);
                                    break;
                                } else if (i == items.size() - 1) {//如果循环结束，全部被选中，则店家的选中状态修改为true
                                    item.setShopSelect(true);//店铺为选中状态
                                }
                            }
                            //判断全选框是否为选中状态
                            int select = 0;
                            // The all-select box compares selected rows against the sum of each
                            // shop's server-given itemNum, not against the list sizes. For
                            // example, shops with itemNum 2 and 3 need 5 selected rows to tick it.
                            int goodsNum = 0;
                            List<CartListResult.Data.Carts> data = getData();
                            for (CartListResult.Data.Carts shop : data) {
                                goodsNum += shop.getItemNum();
                                for (CartListResult.Data.Items item : shop.getItems()) {
                                    if (item.isItemSelect()) {
                                        select++;
                                    }
                                }
                            }
                            if (select == goodsNum) {
                                allSelect.setChecked(true);
                            } else {
                                allSelect.setChecked(false);
                            }
                            //刷新购物列表
                            getPrice();
                            // Redraws the outer list so that the shop checkbox shows the state
                            // derived above.
                            notifyDataSetChanged();
                            break;
                        case R.id.tv_favorites:
                            //收藏
                            goodsFollow(item.getItems().get(position).getCartId() + "", token);
                            break;
                        case R.id.tv_delete:
                            //删除
                            goodsDelete(item.getItems().get(position).getCartId() + "", token);
                            break;
                        case R.id.tv_minus_num:
                            //减号
                            if (items1.getCartNum() > 1) {
                                // The count is lowered only while it is above 1, so it never goes
                                // below 1. For example, 2 becomes 1, and pressing minus at 1 shows
                                // a toast instead. The local value and price change right away,
                                // before the server confirms.
                                items1.setCartNum(items1.getCartNum() - 1);
                                //改变价格
                                getPrice();
                                //刷新列表
                                notifyDataSetChanged();
                                //更改服务器的商品的数量，与刷新列表无关
                                updateNum(items1.getCartId(), items1.getCartNum(), token);
                            } else {
                                ToastUtils.showToast(getContext(), "商品数量不能小于1");
                            }
                            break;
                        case R.id.tv_add_num:
                            // Has no upper limit. The count goes up by one locally, and updateNum
                            // then sends the new value.
                            item.getItems().get(position).setCartNum(item.getItems().get(position).getCartNum() + 1);
                            //改变价格
                            getPrice();
                            //刷新列表
                            notifyDataSetChanged();
                            //更改服务器的商品的数量，与刷新列表无关
                            updateNum(items1.getCartId(), items1.getCartNum(), token);
                            break;
                    }
                }
            });
            myGoodsAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {


                }
            });

            helper.setText(R.id.tv_shop_name, item.getName());
            helper.addOnClickListener(R.id.tv_get_coupon);//获取优惠券
            if (item.getIsCoupon() == 1) {
                helper.setVisible(R.id.tv_get_coupon, true);
            } else {
                helper.setVisible(R.id.tv_get_coupon, false);
            }

            helper.setChecked(R.id.shop_select, item.isShopSelect());
            helper.addOnClickListener(R.id.shop_select);//设置商店的选中状态

        }

        /**
         * Binds one item row: image, name, spec, price, quantity, promotions and checkbox. Every
         * click is forwarded to the listener that ShoppingCartAdapter.convert sets up.
         */
        public class ShoppingCartGoodsAdapter extends BaseQuickAdapter<CartListResult.Data.Items, BaseViewHolder> {
            public ShoppingCartGoodsAdapter(int layoutResId, @Nullable List<CartListResult.Data.Items> data) {
                super(layoutResId, data);
            }

            @Override
            protected void convert(BaseViewHolder helper, final CartListResult.Data.Items item) {
                // Reads the token on each bind, and the quantity watcher below uses it when it
                // sends updates.
                final String token = (String) SpUtils.get("token", "");
                Glide.with(mContext)
                        .load("http://img.example/" + item.getDefaultImg())
                        .error(R.drawable.err)
                        .into((ImageView) helper.getView(R.id.image));

                helper.setText(R.id.tv_name, "【" + item.getBrand() + "】" + "   " + item.getName());
                helper.setText(R.id.tv_norms, "规格:" + item.getNorms());
                helper.setText(R.id.tv_price, DoubleUtils.stringDouble(item.getPrice()));
                helper.setText(R.id.tv_item_num, "" + item.getCartNum());

                // The promotion row is shown only when the list is non-null and non-empty. Its
                // entries are joined with two spaces, so ["A", "B"] becomes "A  B  ".
                List<String> promotionContents = item.getPromotionContents();
                String s = "";
                if (promotionContents != null) {
                    if (promotionContents.size() != 0) {
                        helper.setGone(R.id.line_promotionContents, true);
                        for (String nts : promotionContents) {
                            s += nts + "  ";
                        }
                        helper.setText(R.id.edit_promotionContents, s);
                    } else {
                        helper.setGone(R.id.line_promotionContents, false);
                    }

                } else {
                    helper.setGone(R.id.line_promotionContents, false);
                }

                helper.setChecked(R.id.select, item.isItemSelect());
                helper.addOnClickListener(R.id.select);//设置商品的选中状态
                helper.addOnClickListener(R.id.tv_favorites);//收藏
                helper.addOnClickListener(R.id.tv_delete);//删除
                helper.addOnClickListener(R.id.tv_minus_num);//减号
                helper.addOnClickListener(R.id.tv_add_num);//加号


                // Sends typed quantities straight to the server. Empty text or a value of 0 sets
                // an error on the field instead of sending. The watcher is added after the
                // quantity text is set above, so binding the text does not send it.
                final EditText itemNum = helper.getView(R.id.tv_item_num);
                itemNum.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Empty input shows "请输入商品数量", and input parsed as 0 shows "商品数量不能为0". Any
                        // other number goes to updateNum, which on success writes it into the
                        // matching item and recomputes the price.
                        String trim = itemNum.getText().toString().trim();
                        if (!trim.isEmpty()){
                            if (Integer.parseInt(trim) == 0){
                                itemNum.setError("商品数量不能为0");
                            }else {
                                updateNum(item.getCartId(), Integer.parseInt(trim), token);
                            }
                        }else {
                            itemNum.setError("请输入商品数量");
                        }
                    }
                });


            }
        }
    }
}
