/*
 * Shows one shop's items as a paged list, filtered by a category tab and ordered by one of three
 * sort buttons. lazyLoad reads the token, hooks the sort buttons to onClick, builds the tabs and
 * list in initView, then loads page 1 after a short delay and wires pull-to-refresh and load-more.
 * A tab change, a sort tap and a refresh each set page to 1 and call getData, which sends the
 * current category, sort key and page. The reload counter drops answers to loads that were
 * replaced, and loadFailed gives back a next page that failed. List taps open the goods detail or
 * add the item's SKU to the cart.
 */
package com.garravex.nft_client.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.Unbinder;

import com.garravex.nft_client.R;
import com.garravex.nft_client.activity.GoodsInfoActivity;
import com.garravex.nft_client.activity.UserLoginActivity;
import com.garravex.nft_client.adapter.ShopGoodsListAdapter;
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
 * 店铺商品
 */
public class ShopGoodsFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Id of the selected category tab, sent with every item query. It stays 0 if the shop passed
     * no categories.
     */
    private int companyCategoryId;

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.refresh)
    SwipeRefreshLayout refresh;

    /**
     * Page to ask for next; 1 means the list is rebuilt from scratch. Tabs, sort taps and
     * refreshes set it to 1, and load-more raises it.
     */
    private int page = 1;
    /**
     * Counts the loads from page 1. An answer to a load made before the latest of them is for a
     * list no longer shown (another tab or sort, or a refresh), so it is dropped.
     */
    private int reload;
    private ShopGoodsListAdapter shopGoodsListAdapter;
    /**
     * Backs the item adapter. A page-1 answer replaces this reference and setNewData hands it
     * over, so tap positions index into the list shown.
     */
    private List<ItemListResult.Data.Items> itemsList = new ArrayList<>();
    /**
     * Items asked per page. The footer compares the server's total row count against how many
     * items have been gathered.
     */
    private int pagerow = 10;
    /**
     * Sent as a filter value on every item query and never changed in this class.
     */
    private int extend = 1;
    @BindView(R.id.tv_comprehensive)
    TextView tvComprehensive;
    @BindView(R.id.tv_new_product)
    TextView tvNewProduct;
    @BindView(R.id.tv_price)
    TextView tvPrice;
    @BindView(R.id.img_price_top)
    ImageView imgPriceTop;
    @BindView(R.id.img_price_bottom)
    ImageView imgPriceBottom;
    @BindView(R.id.line_price)
    LinearLayout linePrice;
    /**
     * Which price order the next tap on the price button picks: 1 asks ascending, 2 descending.
     * The other two sort buttons reset it to 1.
     */
    private int linePriceType = 1;
    /**
     * Sort key for the query: null for the default order, or new, price or priceDesc as set in
     * onClick.
     */
    private String orderby;

    private int companyId;
    private String token;

    Unbinder unbinder;
    Unbinder unbinder1;
    @BindView(R.id.tab_layout)
    TabLayout tabLayout;

    /**
     * Packs the shop id and categories into the arguments that initView reads. The cast needs the
     * caller's list to be Serializable, or it throws ClassCastException.
     */
    public static Fragment newIntent(int companyId, List<MyCompanyInfoResult.Data.Shop.CompanyCategorys> companyCategorys) {
        Bundle bundle = new Bundle();
        bundle.putInt("companyId", companyId);
        bundle.putSerializable("companyCategorys", (Serializable) companyCategorys);
        ShopGoodsFragment shopGoodsFragment = new ShopGoodsFragment();
        shopGoodsFragment.setArguments(bundle);
        return shopGoodsFragment;
    }

    @Override
    protected int setContentView() {
        return R.layout.fragment_shop_goods;
    }

    @Override
    protected void lazyLoad() {
        // The token is read here and again on each cart tap, so a later login is still picked up.
        token = (String) SpUtils.get("token", "");
        tvComprehensive.setOnClickListener(this);
        tvNewProduct.setOnClickListener(this);
        linePrice.setOnClickListener(this);
        // initView must run before the adapter is used below, since it creates
        // shopGoodsListAdapter and the tabs.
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
                // A pull-to-refresh keeps the current tab and sort and restarts from page 1, which
                // bumps reload and drops any load still in flight.
                page = 1;
                getData();
            }
        });
        shopGoodsListAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The page is advanced before the call; if that page fails, loadFailed steps it
                // back so the next attempt asks for the same page.
                page++;
                getData();
            }
        }, recyclerView);
    }

    private void getData() {
        final int page = this.page; // the answer is for the page asked, not the one current when it comes
        // Only page-1 loads start a new generation; a later page keeps the current one. Example:
        // reload is 5 while page 3 is loading, then the user picks another tab, making reload 6;
        // the page-3 answer carries 5 and is dropped, so it cannot land in the new tab's list.
        final int reload = page == 1 ? ++this.reload : this.reload;
        HttpServices httpServices = ServiceGenerator.createService(HttpServices.class);
        // Category, the extend value, shop id, sort key, page and page size come from fields; the
        // other arguments are fixed.
        Call<ItemListResult> call = httpServices.itemList(companyCategoryId, extend, companyId, orderby, page, pagerow, 0, "", 0);
        call.enqueue(new Callback<ItemListResult>() {
            @Override
            public void onResponse(Call<ItemListResult> call, Response<ItemListResult> response) {
                if (reload != ShopGoodsFragment.this.reload) return;
                if (response.isSuccessful()) {
                    ItemListResult itemListResult = response.body();
                    if (itemListResult.getResult().getCode().equals("200")) {
                        if (page == 1) {
                            // The spinner is stopped only while the bound view is still set.
                            if (refresh != null) {
                                refresh.setRefreshing(false);
                            }
                            // Page 1 swaps in the server's list as a whole instead of clearing and
                            // refilling the old one.
                            itemsList = itemListResult.getData().getItems();
                        } else {
                            itemsList.addAll(itemListResult.getData().getItems());
                        }
                        shopGoodsListAdapter.setNewData(itemsList);
                        // The footer is only updated for later pages. Example with 10 per page and
                        // 12 total rows: page 2 brings 2 items, making 12; 12 is not above 12, so
                        // loadMoreEnd shows there is no more.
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
                if (reload != ShopGoodsFragment.this.reload) return;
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
        // 1 and the next load-more asks for page 2 again. If page has already moved past it, the
        // counter is left alone.
        if (page != 1 && this.page == page) {
            this.page--;
            shopGoodsListAdapter.loadMoreFail();
        }
    }


    private void initView() {

        List<MyCompanyInfoResult.Data.Shop.CompanyCategorys> companyCategorys = (List<MyCompanyInfoResult.Data.Shop.CompanyCategorys>) getArguments().getSerializable("companyCategorys");
        companyId = getArguments().getInt("companyId");
        // An empty category list leaves companyCategoryId at 0 and adds no tabs.
        if (companyCategorys.size() != 0) {
            companyCategoryId = companyCategorys.get(0).getId();
        }
        for (int i = 0; i < companyCategorys.size(); i++) {
            tabLayout.addTab(tabLayout.newTab().setText(companyCategorys.get(i).getName()));
        }
        // The listener is attached after the tabs are added, so adding them starts no load; the
        // first load comes from the delayed task in lazyLoad.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tabs were added in list order, so a tab's position is the index of its category.
                companyCategoryId = companyCategorys.get(tab.getPosition()).getId();
                page = 1;
                getData();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        shopGoodsListAdapter = new ShopGoodsListAdapter(R.layout.item_shop_goods_list, itemsList);
        recyclerView.addItemDecoration(new RecycleViewDivider(getActivity(), LinearLayoutManager.HORIZONTAL, 2, Color.parseColor("#eeeeee")));
        shopGoodsListAdapter.bindToRecyclerView(recyclerView);
        // Shown whenever the current category and sort return no items.
        shopGoodsListAdapter.setEmptyView(R.layout.recycler_view_empty);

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


    @Override
    public void onClick(View v) {
        // Each sort button colours itself as active, greys the other two and sets the price
        // arrows, then reloads from page 1 with the new sort key.
        switch (v.getId()) {
            case R.id.tv_comprehensive:
                tvComprehensive.setTextColor(Color.parseColor("#ff9800"));
                tvNewProduct.setTextColor(Color.parseColor("#333333"));
                tvPrice.setTextColor(Color.parseColor("#333333"));
                imgPriceTop.setImageResource(R.drawable.shang_1);
                imgPriceBottom.setImageResource(R.drawable.xia_1);
                orderby = null;
                linePriceType = 1;
                page = 1;
                getData();
                break;
            case R.id.tv_new_product:
                tvComprehensive.setTextColor(Color.parseColor("#333333"));
                tvNewProduct.setTextColor(Color.parseColor("#ff9800"));
                tvPrice.setTextColor(Color.parseColor("#333333"));
                imgPriceTop.setImageResource(R.drawable.shang_1);
                imgPriceBottom.setImageResource(R.drawable.xia_1);
                orderby = "new";
                linePriceType = 1;
                page = 1;
                getData();
                break;
            case R.id.line_price:
                tvComprehensive.setTextColor(Color.parseColor("#333333"));
                tvNewProduct.setTextColor(Color.parseColor("#333333"));
                tvPrice.setTextColor(Color.parseColor("#ff9800"));
                // The price button toggles. From type 1 it sorts by price and lights the up arrow;
                // from type 2 it sorts by priceDesc and lights the down arrow. Example: tap price
                // gives price, tap again gives priceDesc, tap new and then price gives price
                // again, because new reset the type to 1.
                if (linePriceType == 1) {
                    orderby = "price";
                    imgPriceTop.setImageResource(R.drawable.shang_2);
                    imgPriceBottom.setImageResource(R.drawable.xia_1);
                    linePriceType = 2;
                } else {
                    orderby = "priceDesc";
                    imgPriceTop.setImageResource(R.drawable.shang_1);
                    imgPriceBottom.setImageResource(R.drawable.xia_2);
                    linePriceType = 1;
                }
                page = 1;
                getData();
                break;
        }

    }
}
