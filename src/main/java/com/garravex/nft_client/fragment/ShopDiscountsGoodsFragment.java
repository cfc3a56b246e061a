/*
 * Shows one shop's promotions as a horizontal strip and, below it, a paged vertical list of the
 * items in the selected promotion. lazyLoad builds both lists through initView, starts a load of
 * page 1 after a short delay, and wires pull-to-refresh and load-more to getData. Each load sends
 * the current promotionId and page. The page counter is moved before the call and given back by
 * loadFailed if that next page fails, while the reload counter drops answers to loads that were
 * replaced. Item taps open the goods detail screen, and the cart button adds the item's SKU or
 * sends a logged-out user to login.
 */
package com.garravex.nft_client.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.Unbinder;

import com.garravex.nft_client.R;
import com.garravex.nft_client.activity.GoodsInfoActivity;
import com.garravex.nft_client.activity.UserLoginActivity;
import com.garravex.nft_client.adapter.ShopGoodsListAdapter;
import com.garravex.nft_client.adapter.ShopInfoGoodsDiscountsListAdapter;
import com.garravex.nft_client.bean.ItemListResult;
import com.garravex.nft_client.bean.JsessionDataResult;
import com.garravex.nft_client.bean.MyCompanyInfoResult;
import com.garravex.nft_client.http.HttpServices;
import com.garravex.nft_client.http.ServiceGenerator;
import com.garravex.nft_client.utils.SpUtils;
import com.garravex.nft_client.utils.ToastUtils;
import com.garravex.nft_client.view.RecycleViewDivider;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 店铺活动商品
 */
public class ShopDiscountsGoodsFragment extends BaseFragment {

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.refresh)
    SwipeRefreshLayout refresh;
    Unbinder unbinder;
    @BindView(R.id.recycler_view_discounts)
    RecyclerView recyclerViewDiscounts;

    /**
     * Page to ask for next; 1 means the list is rebuilt from scratch. The first load, a refresh
     * and a promotion tap set it to 1, and load-more raises it.
     */
    private int page = 1;
    /**
     * Counts the loads from page 1. An answer to a load made before the latest of them is for a
     * list no longer shown (another promotion, or a refresh), so it is dropped.
     */
    private int reload;
    private ShopGoodsListAdapter shopGoodsListAdapter;
    /**
     * Id of the selected promotion, sent with every item query. It stays 0 when no promotion
     * contents were passed, and getData then empties the list.
     */
    private int promotionId = 0;
    /**
     * Backs the item adapter. A page-1 answer replaces this reference and setNewData hands it to
     * the adapter, so tap positions index into the same list the adapter shows.
     */
    private List<ItemListResult.Data.Items> itemsList = new ArrayList<>();

    private int companyId;
    private String token;
    /**
     * Items asked per page. The load-more footer compares the server's total row count against how
     * many items have been gathered.
     */
    private int pagerow = 10;

    /**
     * Packs the shop id and lists into the arguments that initView reads. The casts need the
     * caller's lists to be Serializable and promotionContents to be an ArrayList or null, or they
     * throw ClassCastException.
     */
    public static Fragment newIntent(int companyId, List<MyCompanyInfoResult.Data.Shop.Promotions> promotions, List<MyCompanyInfoResult.Data.Shop.CompanyCategorys> companyCategorys, List<String> promotionContents) {
        Bundle bundle = new Bundle();
        bundle.putInt("companyId", companyId);
        bundle.putSerializable("promotions", (Serializable) promotions);
        bundle.putSerializable("companyCategorys", (Serializable) companyCategorys);
        bundle.putStringArrayList("promotionContents", (ArrayList<String>) promotionContents);
        ShopDiscountsGoodsFragment shopDiscountsGoodsFragment = new ShopDiscountsGoodsFragment();
        shopDiscountsGoodsFragment.setArguments(bundle);
        return shopDiscountsGoodsFragment;
    }

    @Override
    protected int setContentView() {
        return R.layout.fragment_shop_discounts_goods;
    }

    @Override
    protected void lazyLoad() {
        // initView must run first, because it creates shopGoodsListAdapter, which the load-more
        // listener below is set on.
        initView();
        // The first load waits 500 ms after the views are set up, showing the refresh spinner
        // while page 1 is fetched.
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                refresh.setRefreshing(true);
                page = 1;
                getData();
            }
        }, 500);
        refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull-to-refresh restarts from page 1, which also bumps reload and so drops any
                // load still in flight.
                page = 1;
                getData();
            }
        });
        shopGoodsListAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The page is advanced before the call. If that page fails, loadFailed steps it
                // back so the next attempt asks for the same page.
                page++;
                getData();
            }
        }, recyclerView);
    }

    /**
     * Loads one page of this shop's items for the current promotionId. A failed call or a non-2xx
     * response leaves the list as it is, shows nothing and ends the loading.
     */
    private void getData() {
        final int page = this.page; // the answer is for the page asked, not the one current when it comes
        // Only page-1 loads start a new generation; a later page keeps the current one, so a
        // load-more sent before a refresh or promotion tap is dropped too. Example: reload is 3
        // and a load-more for page 2 is sent, then a promotion tap makes reload 4; the page-2
        // answer carries 3 and is ignored.
        final int reload = page == 1 ? ++this.reload : this.reload;
        HttpServices httpServices = ServiceGenerator.createService(HttpServices.class);
        // Only the shop id, page, page size and promotion id vary here; the other filters are
        // passed as zero, null or empty.
        Call<ItemListResult> call = httpServices.itemList(0, 0, companyId, null, page, pagerow, 0, "", promotionId);
        call.enqueue(new Callback<ItemListResult>() {
            @Override
            public void onResponse(Call<ItemListResult> call, Response<ItemListResult> response) {
                if (reload != ShopDiscountsGoodsFragment.this.reload) return;
                if (response.isSuccessful()) {
                    ItemListResult itemListResult = response.body();
                    if (itemListResult.getResult().getCode().equals("200")) {
                        if (page == 1) {
                            refresh.setRefreshing(false);
                            // Page 1 swaps in the server's list as a whole instead of clearing and
                            // refilling the old one.
                            itemsList = itemListResult.getData().getItems();
                        } else {
                            itemsList.addAll(itemListResult.getData().getItems());
                        }
                        // With no selected promotion (id 0) the fetched items are thrown away, so
                        // the adapter shows its empty view.
                        if (promotionId == 0) {
                            itemsList.clear();
                        }
                        shopGoodsListAdapter.setNewData(itemsList);
                        // The footer is only updated for later pages. Example with 10 per page and
                        // 25 total rows: after page 2 there are 20 items, and 25 > 20 keeps
                        // load-more on; page 3 adds 5, 25 is not above 25, and the footer shows
                        // the end.
                        if (page != 1) {
                            //loadMoreComplete设置上拉加载数据的完成,后面有数据,就是在上拉加载的基础上,显示加载更多
                            if (itemListResult.getData().getTotalrows() > itemsList.size()) {
                                shopGoodsListAdapter.loadMoreComplete();
                            } else {
                                //没有更多数据
                                shopGoodsListAdapter.loadMoreEnd();
                            }
                        }
                        shopGoodsListAdapter.notifyDataSetChanged();
                    } else {
                        // A non-200 code is shown to the user, then handled like any other failed
                        // load.
                        ToastUtils.showToast(getContext(), itemListResult.getResult().getMessage());
                        loadFailed(page);
                    }
                } else {
                    loadFailed(page);
                }
            }

            @Override
            public void onFailure(Call<ItemListResult> call, Throwable t) {
                if (reload != ShopDiscountsGoodsFragment.this.reload) return;
                loadFailed(page);
            }
        });
    }

    /**
     * Ends a failed load of the given page: the spinner stops, and a next page that is still the
     * current one is given back, so the footer offers to ask for it again.
     */
    private void loadFailed(int page) {
        refresh.setRefreshing(false);
        // Example: page is 2 and the page-2 call fails. this.page is still 2, so it drops back to
        // 1 and the next load-more asks for page 2 again. If page has already moved on to 3, the
        // counter is left alone.
        if (page != 1 && this.page == page) {
            this.page--;
            shopGoodsListAdapter.loadMoreFail();
        }
    }


    private void initView() {
        List<String> promotionContents = new ArrayList<>();
        // The token is read here and again on each cart tap, so a login made after the views were
        // built is still picked up.
        token = (String) SpUtils.get("token", "");
        companyId = getArguments().getInt("companyId");
        List<MyCompanyInfoResult.Data.Shop.Promotions> promotions = (List<MyCompanyInfoResult.Data.Shop.Promotions>) getArguments().getSerializable("promotions");
        List<MyCompanyInfoResult.Data.Shop.CompanyCategorys> companyCategorys = (List<MyCompanyInfoResult.Data.Shop.CompanyCategorys>) getArguments().getSerializable("companyCategorys");
        // Arguments may carry no promotionContents; copying into a fresh list keeps
        // promotionContents non-null either way.
        if (getArguments().getStringArrayList("promotionContents") != null) {
            promotionContents.addAll(getArguments().getStringArrayList("promotionContents"));
        }
        // The first promotion is preselected and its id used for loading only when promotion
        // contents were passed; otherwise promotionId stays 0.
        if (!promotionContents.isEmpty() && promotionContents.size() != 0) {
            for (int i = 0; i < promotions.size(); i++) {
                if (i == 0) {
                    promotionId = promotions.get(0).getId();
                    promotions.get(0).setSelect(true);
                } else {
                    promotions.get(i).setSelect(false);
                }
            }
        }
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerViewDiscounts.setLayoutManager(linearLayoutManager);
        // The strip's adapter draws from the same promotions list whose select flags are set above
        // and in the click handler below.
        ShopInfoGoodsDiscountsListAdapter shopGoodsDiscountsListAdapter = new ShopInfoGoodsDiscountsListAdapter(R.layout.item_shop_discounts_list, promotions);
        recyclerViewDiscounts.setAdapter(shopGoodsDiscountsListAdapter);
        shopGoodsDiscountsListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Tapping a promotion marks only that one selected, redraws the strip and reloads
                // its items from page 1.
                promotionId = promotions.get(position).getId();
                for (int i = 0; i < promotions.size(); i++) {
                    if (i == position) {
                        promotions.get(i).setSelect(true);
                    } else {
                        promotions.get(i).setSelect(false);
                    }
                }
                shopGoodsDiscountsListAdapter.notifyDataSetChanged();
                page = 1;
                getData();
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        shopGoodsListAdapter = new ShopGoodsListAdapter(R.layout.item_shop_goods_list, itemsList);
        recyclerView.addItemDecoration(new RecycleViewDivider(getActivity(), LinearLayoutManager.HORIZONTAL, 2, Color.parseColor("#eeeeee")));
        shopGoodsListAdapter.bindToRecyclerView(recyclerView);
        // Shown whenever the item list is empty, including when no promotion is selected.
        shopGoodsListAdapter.setEmptyView(R.layout.recycler_view_shop_discounts_items_empty);
        shopGoodsListAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.line_go_to_cart:
                        // Login state and token are read fresh on each tap; a logged-out user is
                        // sent to the login screen instead.
                        boolean isLogin = (boolean) SpUtils.get("isLogin", false);
                        token = (String) SpUtils.get("token", "");
                        if (isLogin) {
                            getShopCart(itemsList.get(position).getSkuId());
                        } else {
                            Intent intent = new Intent(getContext(), UserLoginActivity.class);
                            startActivity(intent);
                        }
                        break;
                }

            }
        });

        shopGoodsListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(getActivity(), GoodsInfoActivity.class);
                intent.putExtra("id", itemsList.get(position).getId());
                intent.putExtra("skuId", itemsList.get(position).getSkuId());
                // Opens the detail screen for the tapped item with its id and SKU, under request
                // code 111.
                startActivityForResult(intent, 111);
            }
        });
    }


    /**
     * Adds the given SKU to the cart using the token read at the tap. Code "-98" gets a
     * login-expired toast, and any other non-200 code shows the server message. Network failures
     * are silent.
     */
    private void getShopCart(int skuId) {
        HttpServices httpServices = ServiceGenerator.createService(HttpServices.class);
        Call<JsessionDataResult> call = httpServices.addCart(1, skuId, token);
        call.enqueue(new Callback<JsessionDataResult>() {
            @Override
            public void onResponse(Call<JsessionDataResult> call, Response<JsessionDataResult> response) {
                // A non-2xx response is silent too; a toast appears only when a body was parsed.
                if (response.isSuccessful()) {
                    JsessionDataResult jsessionDataResult = response.body();
                    if (jsessionDataResult.getResult().getCode().equals("200")) {
                        ToastUtils.showToast(getContext(), "加入购物车成功");
                    } else if (jsessionDataResult.getResult().getCode().equals("-98")) {
                        ToastUtils.showToast(getContext(), "登录过期");
                    } else {
                        ToastUtils.showToast(getContext(), jsessionDataResult.getResult().getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<JsessionDataResult> call, Throwable t) {

            }
        });
    }
}
