/*
 * Shows one shop's home page: a coupon strip, a promotion line, category tabs, a sort bar and a
 * paged goods list. newIntent packs the arguments, and lazyLoad wires the sort controls, builds
 * the views through initView and schedules the first load. Tabs, sort taps and swipe-to-refresh
 * set page to 1 and call getData, which reads the shared fields companyCategoryId, orderby and
 * page. Load-more raises page, and loadFailed lowers it again. Cart and coupon taps check the
 * saved login flag and open the login screen when it is false.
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
import android.text.method.ScrollingMovementMethod;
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
import com.garravex.nft_client.adapter.ShopGoodsListCouponAdapter;
import com.garravex.nft_client.adapter.ShopHomeCategorysAdapter;
import com.garravex.nft_client.bean.ItemListResult;
import com.garravex.nft_client.bean.JsessionDataResult;
import com.garravex.nft_client.bean.MyCompanyInfoResult;
import com.garravex.nft_client.bean.NoDataResult;
import com.garravex.nft_client.http.HttpServices;
import com.garravex.nft_client.http.ServiceGenerator;
import com.garravex.nft_client.utils.SpUtils;
import com.garravex.nft_client.utils.ToastUtils;
import com.garravex.nft_client.view.LoadingDialog;
import com.garravex.nft_client.view.RecycleViewDivider;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Handles taps on the three sort controls registered in lazyLoad.
 */
public class ShopHomeFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Price sort state: 1 means the next price tap sorts ascending ("price"), 2 means it sorts
     * descending. Tapping either other sort control sets it back to 1.
     */
    private int linePriceType = 1;

    /**
     * Read from the arguments in initView and sent with every list request.
     */
    private int companyId;
    /**
     * Never changed in this class; it is sent as-is with each list request.
     */
    private int extend=0;

    @BindView(R.id.refresh)
    SwipeRefreshLayout refresh;
    @BindView(R.id.coupon_recycler_view)
    RecyclerView couponRecyclerView;
    @BindView(R.id.line_coupon)
    LinearLayout lineCoupon;
    @BindView(R.id.line_discounts)
    LinearLayout lineDiscounts;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.tv_reduction)
    TextView tvReduction;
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
    @BindView(R.id.recycler_view_er_san_class)
    RecyclerView recyclerViewErSanClass;
    @BindView(R.id.tab_layout)
    TabLayout tabLayout;
    Unbinder unbinder;

    /**
     * Created in initView, so initView has to run before lazyLoad registers the load-more listener
     * on it.
     */
    private ShopGoodsListAdapter shopGoodsListAdapter;
    private String token;

    // null: default order, "price" / "priceDesc": by price, "new": new products
    private String orderby;
    /**
     * Id of the selected category tab. It is 0 for the inserted 全部 entry, and also stays 0 when
     * there are no categories.
     */
    private int companyCategoryId;
    /**
     * 1-based page of the latest list request. Reloads set it to 1, load-more raises it, and
     * loadFailed lowers it back after a failed next page.
     */
    private int page=1;
    /**
     * Counts the loads from page 1. An answer to a load made before the latest of them is for a
     * list no longer shown (another tab or sort, or a refresh), so it is dropped.
     */
    private int reload;
    /**
     * Page size sent with each list request.
     */
    private int pagerow=10;
    /**
     * The list the adapter shows. A page-1 answer replaces it with the server's list, and later
     * pages append to it. Click handlers index it by adapter position, so every change is handed
     * to the adapter through setNewData.
     */
    private List<ItemListResult.Data.Items> itemsList=new ArrayList<>();

    @Override
    protected int setContentView() {
        return R.layout.fragment_shop_home2;
    }

    /**
     * The lists are cast to Serializable and ArrayList, so callers must pass lists that are those
     * types, or the casts throw. Coupons and categories must not be null, because initView calls
     * size() on them. A null promotionContents is allowed.
     */
    public static Fragment newIntent(int companyId, List<MyCompanyInfoResult.Data.Shop.Coupons> coupons, List<MyCompanyInfoResult.Data.Shop.CompanyCategorys> companyCategorys,List<String> promotionContents) {
        Bundle bundle = new Bundle();
        bundle.putInt("companyId",companyId);
        bundle.putSerializable("coupons", (Serializable) coupons);
        bundle.putSerializable("companyCategorys", (Serializable) companyCategorys);
        bundle.putStringArrayList("promotionContents", (ArrayList<String>) promotionContents);

        ShopHomeFragment fragment = new ShopHomeFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void lazyLoad() {
        // The price control is the whole price row, so a tap on its text or either arrow counts.
        tvComprehensive.setOnClickListener(this);
        tvNewProduct.setOnClickListener(this);
        linePrice.setOnClickListener(this);

        // Read again at each coupon or cart tap, so a login made meanwhile takes effect.
        token = (String) SpUtils.get("token", "");
        initView();

        // Shows the spinner and loads page 1 after 500 ms. The page-1 response or a failure turns
        // the spinner off again.
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                refresh.setRefreshing(true);
                // Each load from page 1 raises reload, so any earlier answer still pending is
                // ignored.
                page=1;
                getData();
            }
        },500);

        // The widget shows its own spinner on a swipe. The page-1 answer or a failure turns it
        // off.
        refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                getData();
            }
        });
        // Asks for the next page. If that load fails, loadFailed lowers page again: for example, a
        // failed page 3 sets page back to 2, so the next load-more asks for 3 again.
        shopGoodsListAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                page++;
                getData();
            }
        },recyclerView);

    }

    /**
     * Loads one page using the current category, sort order and page. The page asked for decides
     * whether the list is replaced or appended. An HTTP error or a network failure leaves the list
     * unchanged.
     */
    private void getData() {
        final int page = this.page; // the answer is for the page asked, not the one current when it comes
        // Only page-1 loads raise the counter; next-page loads reuse its value. Example: reload is
        // 4 and a page-2 request is pending; a tab tap sends page 1 with reload 5, so the page-2
        // answer (4) is dropped when it arrives.
        final int reload = page == 1 ? ++this.reload : this.reload;
        HttpServices service = ServiceGenerator.createService(HttpServices.class);
        Call<ItemListResult> itemListResultCall = service.itemList(companyCategoryId, extend, companyId, orderby, page, pagerow, 0,"", 0);
        itemListResultCall.enqueue(new Callback<ItemListResult>() {
            @Override
            public void onResponse(Call<ItemListResult> call, Response<ItemListResult> response) {
                // Stale answer: it belongs to a list that is no longer shown, so neither the list
                // nor the page count is touched.
                if (reload != ShopHomeFragment.this.reload) return;
                if (response.isSuccessful()){
                    ItemListResult body = response.body();
                    // The server's own code is compared as the string "200". Any other code shows
                    // the server message and ends the loading like a failure.
                    if (body.getResult().getCode().equals("200")){

                        // Page 1 drops the old rows and takes the server's list object as the new
                        // itemsList.
                        if (page==1){
                            itemsList.clear();
                            if (refresh!=null){
                                refresh.setRefreshing(false);
                            }
                            itemsList=body.getData().getItems();
                        }else{
                            // Appends only while the server total exceeds what is held. Example:
                            // totalrows 25 with 20 held appends 5 rows, giving 25.
                            if (body.getData().getTotalrows()>itemsList.size()){
                                itemsList.addAll(body.getData().getItems());
                            }
                        }

                        shopGoodsListAdapter.setNewData(itemsList);

                        // The footer state is set for later pages only. Continuing the example, 25
                        // is not more than 25, so loadMoreEnd stops further load-more calls.
                        if (page!=1){
                            if (body.getData().getTotalrows()>itemsList.size()){
                                shopGoodsListAdapter.loadMoreComplete();
                            }else{
                                shopGoodsListAdapter.loadMoreEnd();
                            }
                        }

                        shopGoodsListAdapter.notifyDataSetChanged();
                    }else {
                        // Server-side error: the message from the body is shown, then the load
                        // ends the same way as a network failure.
                        ToastUtils.showToast(getContext(),  body.getResult().getMessage());
                        loadFailed(page);
                    }
                }else{
                    loadFailed(page);
                }
            }

            @Override
            public void onFailure(Call<ItemListResult> call, Throwable t) {
                if (reload != ShopHomeFragment.this.reload) return;
                loadFailed(page);
            }
        });
    }

    /**
     * Ends a failed load of the given page: the spinner stops, and a next page that is still the
     * current one is given back, so the footer offers to ask for it again.
     */
    private void loadFailed(int page) {
        // Turned off on every failure, whether or not the spinner was showing.
        refresh.setRefreshing(false);
        // Page 1 is never given back. If page has already moved on to another value, nothing is
        // rolled back.
        if (page != 1 && this.page == page) {
            this.page--;
            shopGoodsListAdapter.loadMoreFail();
        }
    }

    private void initView() {
        List<MyCompanyInfoResult.Data.Shop.Coupons> coupons = (List<MyCompanyInfoResult.Data.Shop.Coupons>) getArguments().getSerializable("coupons");
        List<MyCompanyInfoResult.Data.Shop.CompanyCategorys> companyCategorys = (List<MyCompanyInfoResult.Data.Shop.CompanyCategorys>) getArguments().getSerializable("companyCategorys");

        // Builds the placeholder category through the nested inner-class chain. It is used only
        // when the first entry is not already named 全部.
        MyCompanyInfoResult.Data.Shop.CompanyCategorys companyCategorys0 = new MyCompanyInfoResult().new Data().new Shop().new CompanyCategorys();
        // Puts a 全部 entry with id 0 at the front of the argument list itself. A later call to
        // initView finds it first and adds no second copy.
        if (companyCategorys.size()!=0){
            if (!companyCategorys.get(0).getName().equals("全部")){
                companyCategorys0.setId(0);
                companyCategorys0.setName("全部");
                companyCategorys.add(0,companyCategorys0);
            }
        }

        companyId = getArguments().getInt("companyId");
        // The first tab's id becomes the starting filter; after the insert above, that id is 0.
        if (companyCategorys.size()!=0){
            companyCategoryId=companyCategorys.get(0).getId();
        }

        // With no coupons the row is hidden, but the empty adapter is still set.
        if (coupons.isEmpty()||coupons.size()==0){
            lineCoupon.setVisibility(View.GONE);
        }
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        couponRecyclerView.setLayoutManager(linearLayoutManager);
        ShopGoodsListCouponAdapter shopGoodsListCouponAdapter = new ShopGoodsListCouponAdapter(R.layout.item_shop_goods_list_coupon,coupons);
        couponRecyclerView.setAdapter(shopGoodsListCouponAdapter);
        shopGoodsListCouponAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The login flag and token are read at each tap, so a login made after the page
                // opened is used.
                boolean isLogin = (boolean) SpUtils.get("isLogin", false);
                token = (String) SpUtils.get("token", "");
                if (isLogin){
                    getCoupon(coupons.get(position).getId(),token);
                }else{
                    Intent intent = new Intent(getContext(), UserLoginActivity.class);
                    startActivity(intent);
                }
            }
        });

        // Copies the promotion texts. A missing list is read as empty, which hides the promotion
        // row.
        ArrayList<String> promotionContents = new ArrayList<>();
        if (getArguments().getStringArrayList("promotionContents") != null) {
            promotionContents.addAll(getArguments().getStringArrayList("promotionContents"));
        }
        if (promotionContents.isEmpty()||promotionContents.size()==0){
            lineDiscounts.setVisibility(View.GONE);
        }else{
            // Joins the texts with commas and no trailing comma. Example: ["a","b","c"] gives
            // "a,b,c".
            String s = "";
            for (int i = 0; i <promotionContents.size() ; i++) {
                if (i==promotionContents.size()-1){
                    s+=promotionContents.get(i).toString();
                }else{
                    s+=promotionContents.get(i).toString()+",";
                }
            }
            tvReduction.setText(s);

            // Keeps the joined text on one line that scrolls sideways.
            tvReduction.setMovementMethod(ScrollingMovementMethod.getInstance());
            tvReduction.setHorizontallyScrolling(true);
            tvReduction.setFocusable(true);
        }

        // Tabs are added in list order, so a tab's position is its index in companyCategorys.
        for (int i = 0; i < companyCategorys.size(); i++) {
            tabLayout.addTab(tabLayout.newTab().setText(companyCategorys.get(i).getName()));
        }
        // Added after the tabs, so selecting the first tab inside addTab starts no load. The
        // delayed load in lazyLoad makes the first request.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Maps the tab position back to the category id, including 0 for 全部.
                companyCategoryId = companyCategorys.get(tab.getPosition()).getId();

                page = 1;
                getData();
            }

            // Reselecting the current tab does nothing, so it does not reload.
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        LinearLayoutManager linearLayoutManager2 = new LinearLayoutManager(getActivity());
        linearLayoutManager2.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerViewErSanClass.setLayoutManager(linearLayoutManager2);
        // The second category row uses the same list, 全部 entry included.
        ShopHomeCategorysAdapter shopHomeCategorysAdapter = new ShopHomeCategorysAdapter(R.layout.item_shop_home_categorys, companyCategorys);
        shopHomeCategorysAdapter.bindToRecyclerView(recyclerViewErSanClass);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Starts on the initial empty itemsList. The first page-1 answer replaces it through
        // setNewData.
        shopGoodsListAdapter = new ShopGoodsListAdapter(R.layout.item_shop_goods_list, itemsList);
        recyclerView.addItemDecoration(new RecycleViewDivider(getActivity(), LinearLayoutManager.HORIZONTAL, 2, Color.parseColor("#eeeeee")));
        shopGoodsListAdapter.bindToRecyclerView(recyclerView);
        // Shown while the list is empty, which includes the time before the first page arrives.
        shopGoodsListAdapter.setEmptyView(R.layout.recycler_view_empty);

        // 商品列表 点击加入购物车事件
        shopGoodsListAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()){
                    case R.id.line_go_to_cart:
                        boolean isLogin = (boolean) SpUtils.get("isLogin", false);
                        token = (String) SpUtils.get("token", "");
                        if (isLogin) {
                            // Adds the sku of the row at the tapped position with the token just
                            // read.
                            getShopCart(itemsList.get(position).getSkuId());
                        } else {
                            Intent intent = new Intent(getContext(), UserLoginActivity.class);
                            startActivity(intent);
                        }
                        break;
                    default:
                        break;
                }
            }
        });

        // 商品列表 点击查看商品信息
        shopGoodsListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Opens the goods detail screen with the row's item id and sku id.
                Intent intent = new Intent(getActivity(), GoodsInfoActivity.class);
                intent.putExtra("id",itemsList.get(position).getId());
                intent.putExtra("skuId",itemsList.get(position).getSkuId());
                startActivityForResult(intent,111);
            }
        });
    }

    /**
     * Adds the sku to the cart with the token read at the tap. Code "200" shows a success toast,
     * "-98" shows a login-expired toast and any other code shows the server message. HTTP errors
     * and network failures show nothing.
     */
    private void getShopCart(int skuId) {
        HttpServices service = ServiceGenerator.createService(HttpServices.class);
        Call<JsessionDataResult> jsessionDataResultCall = service.addCart(1, skuId, token);
        jsessionDataResultCall.enqueue(new Callback<JsessionDataResult>() {
            @Override
            public void onResponse(Call<JsessionDataResult> call, Response<JsessionDataResult> response) {
                if (response.isSuccessful()) {
                    JsessionDataResult body = response.body();

                    if (body.getResult().getCode().equals("200")) {
                        ToastUtils.showToast(getContext(), "加入购物车成功");
                    }else if (body.getResult().getCode().equals("-98")){
                        ToastUtils.showToast(getContext(), "登录过期");
                    } else {
                        ToastUtils.showToast(getContext(),  body.getResult().getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<JsessionDataResult> call, Throwable t) {
            }
        });
    }

    private void getCoupon(int id, String token) {
        // The loading dialog is cancelled on every outcome: server success, server error code,
        // HTTP error and network failure.
        LoadingDialog.show(getContext());
        HttpServices service = ServiceGenerator.createService(HttpServices.class);
        Call<NoDataResult> coupon = service.getCoupon(id, token);
        coupon.enqueue(new Callback<NoDataResult>() {
            @Override
            public void onResponse(Call<NoDataResult> call, Response<NoDataResult> response) {
                if (response.isSuccessful()){
                    LoadingDialog.cancel();
                    NoDataResult body = response.body();
                    // Both branches show the server's message. HTTP errors and network failures
                    // show nothing.
                    if (body.getResult().getCode().equals("200")){
                        ToastUtils.showToast(getContext(), body.getResult().getMessage());
                    }else {
                        ToastUtils.showToast(getContext(), body.getResult().getMessage());
                    }
                }else{
                    LoadingDialog.cancel();
                }
            }

            @Override
            public void onFailure(Call<NoDataResult> call, Throwable t) {
                LoadingDialog.cancel();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_comprehensive:
                // Highlights the chosen label and resets both price arrows to their plain images.
                tvComprehensive.setTextColor(Color.parseColor("#ff9800"));
                tvNewProduct.setTextColor(Color.parseColor("#333333"));
                tvPrice.setTextColor(Color.parseColor("#333333"));
                imgPriceTop.setImageResource(R.drawable.shang_1);
                imgPriceBottom.setImageResource(R.drawable.xia_1);


                // A null orderby asks for the default order. Resetting linePriceType makes the
                // next price tap sort ascending.
                orderby=null;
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

                orderby="new";
                linePriceType = 1;
                page = 1;
                getData();
                break;
            case R.id.line_price:
                tvComprehensive.setTextColor(Color.parseColor("#333333"));
                tvNewProduct.setTextColor(Color.parseColor("#333333"));
                tvPrice.setTextColor(Color.parseColor("#ff9800"));
                // Alternates on each tap. From any other sort, taps give "price" (top arrow lit),
                // then "priceDesc" (bottom arrow lit), then "price" again.
                if (linePriceType == 1) {
                    orderby="price";
                    imgPriceTop.setImageResource(R.drawable.shang_2);
                    imgPriceBottom.setImageResource(R.drawable.xia_1);
                    linePriceType = 2;
                } else{
                    orderby="priceDesc";
                    imgPriceTop.setImageResource(R.drawable.shang_1);
                    imgPriceBottom.setImageResource(R.drawable.xia_2);
                    linePriceType = 1;
                }
                // Every sort change reloads from page 1 in the current category.
                page = 1;
                getData();
                break;
        }
    }

}
