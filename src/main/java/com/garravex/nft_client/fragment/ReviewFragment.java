/*
 * Shows a product's reviews with a bottom bar of shop, service-call, favourite, add-to-cart and
 * buy actions. lazyLoad runs initView, which reads the item and SKU ids from the arguments, loads
 * the item details and requests the first page of reviews. Each review answer rebuilds the five
 * level tabs from the counts it carries and either replaces or extends the list. The reload
 * counter drops answers for a list no longer shown, and loadFailed steps the page back so
 * load-more can retry. Bar actions read the stored login flag and token, send logged-out users to
 * the login screen, and do nothing until item details have arrived.
 */
package com.garravex.nft_client.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.Unbinder;

import com.garravex.nft_client.R;
import com.garravex.nft_client.activity.ConfirmOrderActivity;
import com.garravex.nft_client.activity.ShopActivity;
import com.garravex.nft_client.activity.UserLoginActivity;
import com.garravex.nft_client.adapter.GoodsInfoReviewAdapter2;
import com.garravex.nft_client.adapter.ReviewClassIfyAdapter;
import com.garravex.nft_client.bean.CommentsResult;
import com.garravex.nft_client.bean.ItemInfoResult;
import com.garravex.nft_client.bean.JsessionDataResult;
import com.garravex.nft_client.bean.OrderFreightResult;
import com.garravex.nft_client.bean.OrdrtFreightData;
import com.garravex.nft_client.bean.ReviewType;
import com.garravex.nft_client.http.HttpServices;
import com.garravex.nft_client.http.ServiceGenerator;
import com.garravex.nft_client.utils.DensityUtil;
import com.garravex.nft_client.utils.RecyclerViewSpaceItemDecoration;
import com.garravex.nft_client.utils.SpUtils;
import com.garravex.nft_client.utils.ToastUtils;
import com.garravex.nft_client.view.LoadingDialog;
import com.garravex.nft_client.view.RecycleViewDivider;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.tbruyelle.rxpermissions.Permission;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import rx.functions.Action1;

/**
 * Implements the click listener itself, so the five bar views share one onClick that branches on
 * the view id.
 */
public class ReviewFragment extends BaseFragment implements View.OnClickListener {

    @BindView(R.id.recycler_view_classify)
    RecyclerView recyclerViewClassify;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    Unbinder unbinder;
    @BindView(R.id.tv_shop)
    TextView tvShop;
    @BindView(R.id.tv_shop_mob)
    TextView tvShopMob;
    @BindView(R.id.tv_collect)
    TextView tvCollect;
    @BindView(R.id.tv_add_cart)
    TextView tvAddCart;
    @BindView(R.id.tv_buy)
    TextView tvBuy;

    private ReviewClassIfyAdapter reviewClassIfyAdapter;
    /**
     * Shared by reference with the classify adapter, so getData clears and refills this same list
     * in place; replacing it would leave the adapter showing the old one.
     */
    private List<ReviewType> tabList = new ArrayList<>();
    /**
     * Item id from the arguments, sent both to the item-info and the comments requests.
     */
    private int id;
    /**
     * Null until getItemData gets a "200" answer; every bar action reads it, which is why onClick
     * returns early while it is null.
     */
    private ItemInfoResult.Data mItemData;
    private String token;
    /**
     * One-based page to request next: raised by load-more, reset to 1 by a tab click, lowered
     * again by loadFailed.
     */
    private int page = 1;
    /**
     * Counts the loads from page 1. An answer to a load made before the latest of them is for a
     * list no longer shown (another level tab), so it is dropped.
     */
    private int reload;
    private int pagerow = 10;
    /**
     * On page 1 this reference is replaced by the answer's rows, so the adapter is given it again
     * through setNewData after every load.
     */
    private List<CommentsResult.Data.Rows> rowsList = new ArrayList<>();
    private GoodsInfoReviewAdapter2 goodsInfoReviewAdapter;
    /**
     * Tab position of the selected level, 0 to 4, sent unchanged as the level parameter of the
     * comments request.
     */
    private int level = 0;
    /**
     * Read from the arguments and sent only with the item-info request; cart and buy use the SKU
     * from the item details instead.
     */
    private int skuId = 0;

    /**
     * Packs both ids into the arguments bundle, where initView reads them back.
     */
    public static Fragment newIntent(int id, int skuId) {
        Bundle bundle = new Bundle();
        bundle.putInt("id", id);
        bundle.putInt("skuId", skuId);
        ReviewFragment fragment = new ReviewFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Order matters: both adapters are attached before the first getData, because its answer
     * notifies them.
     */
    private void initView() {

        // Bundle.getInt gives 0 when the key is absent.
        id = getArguments().getInt("id", 0);
        skuId = getArguments().getInt("skuId");
        // Read again in onResume and at each click, so a login made meanwhile takes effect.
        token = (String) SpUtils.get("token", "");
        getItemData(id, token);

        tvShop.setOnClickListener(this);
        tvShopMob.setOnClickListener(this);
        tvCollect.setOnClickListener(this);
        tvAddCart.setOnClickListener(this);
        tvBuy.setOnClickListener(this);

        // Five tabs in a three-column grid lay out as a row of three and a row of two, with 5dp
        // spacing converted to pixels.
        recyclerViewClassify.addItemDecoration(new RecyclerViewSpaceItemDecoration(DensityUtil.dip2px(getContext(), 5f), 3));
        recyclerViewClassify.setLayoutManager(new GridLayoutManager(getContext(), 3));
        reviewClassIfyAdapter = new ReviewClassIfyAdapter(R.layout.item_review_lassinfy, tabList);
        recyclerViewClassify.setAdapter(reviewClassIfyAdapter);
        // A tab click marks only that tab selected, then asks for page 1 of its level; page 1
        // bumps the reload counter, so an answer still on its way for the old tab is dropped.
        reviewClassIfyAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                for (int i = 0; i < tabList.size(); i++) {
                    if (i == position) {
                        tabList.get(i).setSelected(true);
                    } else {
                        tabList.get(i).setSelected(false);
                    }
                }
                // Must be set before getData, which snapshots this.page and treats page 1 as a
                // fresh list.
                page = 1;
                level = position;
                getData(id, position);
                reviewClassIfyAdapter.notifyDataSetChanged();
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        goodsInfoReviewAdapter = new GoodsInfoReviewAdapter2(R.layout.fragment_goods_info_comments_content, rowsList);
        recyclerView.addItemDecoration(new RecycleViewDivider(getContext(), LinearLayoutManager.HORIZONTAL, 20, Color.parseColor("#eeeeee")));
        // page is raised before getData reads it; if that request fails, loadFailed lowers it
        // again so the footer retry asks for the same page.
        goodsInfoReviewAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                page++;
                getData(id, level);
            }
        }, recyclerView);
        recyclerView.setAdapter(goodsInfoReviewAdapter);
        // Shown by the adapter whenever rowsList is empty, including after a page 1 that returns
        // no rows.
        goodsInfoReviewAdapter.setEmptyView(R.layout.recycler_view_empty);

        // Loads the "all" level first, since level starts at 0.
        getData(id, level);

    }

    /**
     * Shows the loading dialog and fetches the item with the SKU argument and current token; only
     * a result code of "200" stores the data and refreshes the favourite icon, other codes show
     * the server message.
     */
    private void getItemData(int id, String token) {
        LoadingDialog.show(getActivity());
        HttpServices service = ServiceGenerator.createService(HttpServices.class);
        Call<ItemInfoResult> itemInfoResultCall = service.itemInfo(id, skuId, token);

        itemInfoResultCall.enqueue(new Callback<ItemInfoResult>() {
            @Override
            public void onResponse(Call<ItemInfoResult> call, Response<ItemInfoResult> response) {
                // Stops setItem from calling getActivity() on a fragment already detached when the
                // answer arrives.
                if (getActivity() == null) return;
                if (response.isSuccessful()) {
                    LoadingDialog.cancel();
                    ItemInfoResult body = response.body();
                    if (body.getResult().getCode().equals("200")) {
                        mItemData = body.getData();
                        setItem();
                    } else {
                        ToastUtils.showToast(getContext(), body.getResult().getMessage());
                    }

                } else {
                    LoadingDialog.cancel();
                }

            }

            @Override
            public void onFailure(Call<ItemInfoResult> call, Throwable t) {
                Log.e("--------->>", "" + t.getMessage());
                LoadingDialog.cancel();
            }
        });

    }

    /**
     * 判断商品是否被收藏
     */
    private void setItem() {

        // An isFollow of 1 shows the pin_jia_xin icon; any other value shows shou_chang.
        if (mItemData.getIsFollow() == 1) {
            Drawable img = getActivity().getResources().getDrawable(R.drawable.pin_jia_xin);
            // setCompoundDrawables draws with the drawable's own bounds, so without this the icon
            // would have zero size and not appear.
            img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
            tvCollect.setCompoundDrawables(null, img, null, null);
        } else {
            Drawable img = getActivity().getResources().getDrawable(R.drawable.shou_chang);
            img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
            tvCollect.setCompoundDrawables(null, img, null, null);
        }
    }


    /**
     * Fetches one page of reviews for a level; each accepted answer refreshes the tab counts and
     * the list, and failures go through loadFailed.
     */
    private void getData(int id, int level) {
        final int page = this.page; // the answer is for the page asked, not the one current when it comes
        // Example: on tab 0, load-more asks for page 2 with reload 1; the user taps tab 2, whose
        // page-1 request makes reload 2; when page 2 of tab 0 answers, 1 differs from 2 and it is
        // ignored.
        final int reload = page == 1 ? ++this.reload : this.reload;

        HttpServices service = ServiceGenerator.createService(HttpServices.class);
        Call<CommentsResult> comments = service.comments(id, level, page, pagerow);
        comments.enqueue(new Callback<CommentsResult>() {
            @Override
            public void onResponse(Call<CommentsResult> call, Response<CommentsResult> response) {
                if (reload != ReviewFragment.this.reload) return;
                if (response.isSuccessful()) {
                    CommentsResult body = response.body();
                    if (body.getResult().getCode().equals("200")) {
                        CommentsResult.Data data = body.getData();
                        // Tabs are rebuilt from every accepted answer, later pages included, in
                        // the order all, good, medium, bad and with images, each label carrying
                        // its count.
                        tabList.clear();
                        tabList.add(new ReviewType("全部(" + data.getAllTotal() + ")", false));
                        tabList.add(new ReviewType("好评(" + data.getLevel1() + ")", false));
                        tabList.add(new ReviewType("中评(" + data.getLevel2() + ")", false));
                        tabList.add(new ReviewType("差评(" + data.getLevel3() + ")", false));
                        tabList.add(new ReviewType("有图(" + data.getHaveImg() + ")", false));

                        // Uses the level this request was made with; stale answers are already
                        // dropped, so it matches the tab the user chose.
                        for (int i = 0; i < tabList.size(); i++) {
                            if (i == level) {
                                tabList.get(i).setSelected(true);
                            } else {
                                tabList.get(i).setSelected(false);
                            }
                        }
                        reviewClassIfyAdapter.notifyDataSetChanged();


                        // Page 1 swaps in the answer's list; later pages append to the list
                        // already held.
                        if (page == 1) {
                            rowsList = data.getRows();
                        } else {
                            rowsList.addAll(data.getRows());
                        }
                        goodsInfoReviewAdapter.setNewData(rowsList);
                        // Only later pages end a load-more. Example: 23 total rows with pagerow
                        // 10: after page 2, 23 > 20 keeps loading; after page 3, 23 > 23 fails and
                        // loadMoreEnd stops it.
                        if (page != 1) {
                            if (body.getData().getTotalrows() > rowsList.size()) {
                                goodsInfoReviewAdapter.loadMoreComplete();
                            } else {
                                goodsInfoReviewAdapter.loadMoreEnd();
                            }
                        }
                        goodsInfoReviewAdapter.notifyDataSetChanged();

                    } else {
                        ToastUtils.showToast(getContext(), body.getResult().getMessage());
                        // An answer with a code other than "200" counts as a failure, the same as
                        // an HTTP error or a network failure.
                        loadFailed(page);
                    }
                } else {
                    loadFailed(page);
                }
            }

            @Override
            public void onFailure(Call<CommentsResult> call, Throwable t) {
                if (reload != ReviewFragment.this.reload) return;
                Log.e("+__---->", "" + t.getMessage());
                loadFailed(page);
            }
        });
    }

    /**
     * Ends a failed load of the given page: a next page that is still the current one is given
     * back, so the footer offers to ask for it again.
     */
    private void loadFailed(int page) {
        // Example: load-more raised page to 3 and page 3 failed, so page goes back to 2 and the
        // next load-more asks for 3 again. A failed page 1 leaves page at 1.
        if (page != 1 && this.page == page) {
            this.page--;
            goodsInfoReviewAdapter.loadMoreFail();
        }
    }

    @Override
    protected int setContentView() {
        return R.layout.fragment_reciew_list;
    }

    /**
     * All view setup and the first requests run from here; onViewCreated adds nothing of its own.
     */
    @Override
    protected void lazyLoad() {
        initView();
    }

    /**
     * Only ever set to true, in onCreate; it gates the item refresh in setUserVisibleHint.
     */
    protected boolean isCreated = false;


    @Override
    public void onClick(View v) {
        // The login flag and token are read on every click, so a login done in another screen
        // takes effect without recreating the fragment.
        boolean isLogin = (Boolean) SpUtils.get("isLogin", false);
        token = (String) SpUtils.get("token", "");
        // Every branch below reads mItemData, so no action runs before the item details arrive.
        if (mItemData == null) return;
        switch (v.getId()) {
            // Opening the shop needs no login; it passes the item's company id.
            case R.id.tv_shop:
                Intent intent = new Intent(getContext(), ShopActivity.class);
                intent.putExtra("id", mItemData.getCompanyId());
                startActivity(intent);
                break;
            // Shows the shop's service phone in a dialog; the dial button asks for CALL_PHONE at
            // runtime and places the call directly only if it is granted, otherwise a toast asks
            // the user to grant it in settings.
            case R.id.tv_shop_mob:
                if (!isLogin) {
                    Intent intent1 = new Intent(getContext(), UserLoginActivity.class);
                    startActivity(intent1);
                    return;
                }
                View layout = LayoutInflater.from(getActivity()).inflate(R.layout.alert_dialog_red, null);
                TextView tm = (TextView) layout.findViewById(R.id.dialog_red_message);

                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

                tm.setText(mItemData.getCompanyShop().getServicePhone());

                builder.setView(layout);
                builder.setPositiveButton("拨打", new DialogInterface.OnClickListener() {
                    @Override
                    @SuppressLint("MissingPermission")
                    public void onClick(DialogInterface dialog, int which) {
                        // requestEach emits one Permission per requested permission, here just
                        // CALL_PHONE, so call runs once per press.
                        new RxPermissions(getActivity()).requestEach(Manifest.permission.CALL_PHONE)
                                .subscribe(new Action1<Permission>() {
                                    @Override
                                    public void call(Permission permission) {
                                        if (permission.granted) {
                                            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mItemData.getCompanyShop().getServicePhone()));
                                            startActivity(intent);
                                        } else {
                                            ToastUtils.showToast(getContext(), "您没有授权该权限，请在设置中打开授权");
                                        }

                                    }
                                });

                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                }).show();


                break;
            // Favourite toggles through followItem, which then reloads the item to update the
            // icon.
            case R.id.tv_collect:
                if (isLogin) {
                    followItem();
                } else {
                    Intent intent1 = new Intent(getContext(), UserLoginActivity.class);
                    startActivity(intent1);
                }
                break;
            // Adds one unit of the SKU from the item details, not the skuId argument.
            case R.id.tv_add_cart:

                if (isLogin) {
                    int skuId = mItemData.getSkuId();
                    addCart(1, skuId, token);
                } else {
                    Intent intent1 = new Intent(getContext(), UserLoginActivity.class);
                    startActivity(intent1);
                }
                break;
            case R.id.tv_buy:
                if (isLogin) {
                    // Buys a quantity of 1.
                    getBuy(1);
                } else {
                    Intent intent1 = new Intent(getContext(), UserLoginActivity.class);
                    startActivity(intent1);
                }
                break;

        }
    }

    /**
     * 获取购买
     *
     * @param goodsNum
     */
    private void getBuy(int goodsNum) {

        LoadingDialog.show(getActivity());

        OrdrtFreightData data = new OrdrtFreightData();

        Map<String, OrdrtFreightData.Companys> companys1 = new HashMap<>();
        // Companys and Items are inner classes, so each needs an enclosing instance; a throwaway
        // OrdrtFreightData is created for that, separate from data.
        OrdrtFreightData.Companys companys = new OrdrtFreightData().new Companys();


        Map<String, OrdrtFreightData.Companys.Items> items = new HashMap<>();
        OrdrtFreightData.Companys.Items item = new OrdrtFreightData().new Companys().new Items();
        item.setSkuId(mItemData.getSkuId());
        item.setQty(goodsNum);
        item.setCartId(0);

        // Map keys are the ids written as decimal strings, e.g. SKU 57 gives the key "57" and
        // company 8 gives "8".
        items.put(mItemData.getSkuId() + "", item);
        companys.setCompanyId(mItemData.getCompanyId());
        companys.setItems(items);
        companys1.put(mItemData.getCompanyId() + "", companys);
        data.setCompanys(companys1);

        Gson gson = new Gson();

        String json = gson.toJson(data);
        Log.e("---data-->>", json);

        HttpServices service = ServiceGenerator.createService(HttpServices.class);

        Call<OrderFreightResult> orderFreightResultCall = service.orderFreight(json, token);

        orderFreightResultCall.enqueue(new Callback<OrderFreightResult>() {
            @Override
            public void onResponse(Call<OrderFreightResult> call, Response<OrderFreightResult> response) {
                // Fragment.startActivity fails on a fragment no longer attached, so such late
                // answers are ignored.
                if (getActivity() == null) return;
                if (response.isSuccessful()) {
                    LoadingDialog.cancel();
                    OrderFreightResult body = response.body();
                    if (body.getResult().getCode().equals("200")) {
                        Intent intent1 = new Intent(getContext(), ConfirmOrderActivity.class);
                        intent1.putExtra("data", body.getData());
                        startActivity(intent1);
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
            }
        });
    }

    /**
     * Sends the count, SKU and token; "200" shows a success toast, "-98" a login-expired toast,
     * any other code the server message. The loading dialog is cancelled on every path.
     */
    private void addCart(int count, int skuId, String token) {

        LoadingDialog.show(getActivity());
        HttpServices service = ServiceGenerator.createService(HttpServices.class);
        Call<JsessionDataResult> jsessionDataResultCall = service.addCart(count, skuId, token);
        jsessionDataResultCall.enqueue(new Callback<JsessionDataResult>() {
            @Override
            public void onResponse(Call<JsessionDataResult> call, Response<JsessionDataResult> response) {
                if (response.isSuccessful()) {
                    LoadingDialog.cancel();
                    JsessionDataResult body = response.body();
                    if (body.getResult().getCode().equals("200")) {
                        ToastUtils.showToast(getContext(), "加入购物车成功");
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
            public void onFailure(Call<JsessionDataResult> call, Throwable t) {
                Log.e("----->", "" + t.getMessage());
                LoadingDialog.cancel();
            }
        });

    }

    /**
     * Asks the server to toggle the favourite for the item's SKU; the answer's message decides
     * which toast shows, and a "200" then reloads the item so the icon follows the server's state.
     */
    private void followItem() {
        int skuId = mItemData.getSkuId();
        LoadingDialog.show(getActivity());
        final HttpServices service = ServiceGenerator.createService(HttpServices.class);
        Call<JsessionDataResult> jsessionDataResultCall = service.goodsFollow("", skuId, 1, token);
        jsessionDataResultCall.enqueue(new Callback<JsessionDataResult>() {
            @Override
            public void onResponse(Call<JsessionDataResult> call, Response<JsessionDataResult> response) {
                if (response.isSuccessful()) {
                    LoadingDialog.cancel();
                    JsessionDataResult body = response.body();
                    if (body.getResult().getCode().equals("200")) {
                        // A message containing 取消 (cancel) is taken to mean the favourite was
                        // removed; any other message means it was added.
                        if (body.getResult().getMessage().indexOf("取消") == -1) {
                            ToastUtils.showToast(getContext(), "收藏成功");
                        } else {
                            ToastUtils.showToast(getContext(), "取消收藏成功");
                        }
                        // Shows the loading dialog again while the item reloads.
                        getItemData(id, token);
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
            public void onFailure(Call<JsessionDataResult> call, Throwable t) {
                LoadingDialog.cancel();
            }
        });
    }

    /**
     * 在ViewPager中使用fragment时，setUserVisibleHint 要比onCreate,onCreateView等方法更早执行，
     * 所以用isCreated判断是否已创建
     */
    @Override
    public void setUserVisibleHint(final boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // 已登录时重新获取商品信息以刷新收藏状态
        if (isCreated && isVisibleToUser) {
            // Uses the id and token fields as last set by initView, onResume or onClick.
            boolean login = (Boolean) SpUtils.get("isLogin", false);
            if (login) {
                getItemData(id, token);
            }

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Marks that onCreate has run, so later visibility changes may refresh the item.
        isCreated = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // a login on another screen changes the token
        token = (String) SpUtils.get("token", "");
    }
}
