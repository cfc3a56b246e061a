/*
 * Searches goods by keyword and shows either this device's search history or paged results, in two
 * RecyclerViews that swap visibility. Once the camera and phone-state permissions are granted, the
 * device software version read from TelephonyManager becomes the key for every request: loading
 * history, clearing it and searching. Submit builds the goods adapter and asks for page 1.
 * Swipe-refresh and load-more reuse that adapter, and the page and reload fields are shared
 * between those callers and the search callbacks, so that late answers to an older first-page load
 * are ignored. Clearing the search box brings the history back and reloads it.
 */
package com.garravex.nft_client.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.garravex.nft_client.R;
import com.garravex.nft_client.adapter.SearchGoodsListAdapter;
import com.garravex.nft_client.adapter.SearchHistoryListAdapter;
import com.garravex.nft_client.bean.ItemListResult;
import com.garravex.nft_client.bean.NoDataResult;
import com.garravex.nft_client.bean.SearchedResult;
import com.garravex.nft_client.http.HttpServices;
import com.garravex.nft_client.http.ServiceGenerator;
import com.garravex.nft_client.utils.ToastUtils;
import com.garravex.nft_client.view.RecycleViewDivider;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import rx.functions.Action1;

public class SearchActivity extends BaseActivity2 {

    @BindView(R.id.home_search)
    LinearLayout homeSearch;
    @BindView(R.id.img_back)
    ImageView imgBack;
    @BindView(R.id.search_text)
    EditText searchText;
    @BindView(R.id.search_img)
    ImageView searchImg;
    @BindView(R.id.tv_submit)
    TextView tvSubmit;
    @BindView(R.id.recycler_view_history)
    RecyclerView recyclerViewHistory;
    @BindView(R.id.recycler_view_goods)
    RecyclerView recyclerViewGoods;
    @BindView(R.id.refresh)
    SwipeRefreshLayout refresh;
    /**
     * Next page to ask for. It is set to 1 before each new search or refresh, and load-more
     * increments it before search reads it.
     */
    private int page = 1;
    /**
     * Counts the loads from page 1. An answer to a load made before the latest of them is for a
     * list no longer shown (another keyword, or a refresh), so it is dropped.
     */
    private int reload;
    /**
     * Rows per page, sent with every search request.
     */
    private int pagrow = 10;
    /**
     * Set only once the permission request succeeds. Until then it is null, and the text watcher
     * and search pass that null on.
     */
    private String deviceSoftwareVersion;
    private SearchGoodsListAdapter goodsListAdapter;
    /**
     * Backs the goods adapter. It is replaced by the page-1 list and grown by later pages, and the
     * item click reads it to find the id and skuId.
     */
    private List<ItemListResult.Data.Items> items = new ArrayList<>();
    @Override
    public void initParms(Bundle parms) {

    }

    @Override
    public int bindLayout() {
        return R.layout.activity_search;
    }

    @Override
    public void initView(View view) {
        tvSubmit.setOnClickListener(this);
        imgBack.setOnClickListener(this);
        // Fetched before the permission result so the callback can use it;
        // getDeviceSoftwareVersion itself is called only after the grant.
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        RxPermissions rxPermissions = new RxPermissions(SearchActivity.this);
        // The single Boolean is true only if both permissions were granted. History is loaded only
        // then, since its key is the device software version.
        rxPermissions.request(Manifest.permission.CAMERA,Manifest.permission.READ_PHONE_STATE).subscribe(new Action1<Boolean>() {
            @SuppressLint("MissingPermission")
            @Override
            public void call(Boolean aBoolean) {
                if (aBoolean){
                    deviceSoftwareVersion = telephonyManager.getDeviceSoftwareVersion();
                    //搜索历史
                    getSearched(deviceSoftwareVersion);
                }else {
                    ToastUtils.showToast(SearchActivity.this,"请在权限设置中打读取电话状态权限");
                }
            }
        });
        refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh always restarts from page 1, so search bumps reload and any page still
                // in flight is dropped.
                page = 1;
                String trim = searchText.getText().toString().trim();
                // Searching needs the adapter made by submit, because search hands its results to
                // goodsListAdapter. With text but no adapter, the spinner is just stopped.
                if (!trim.isEmpty() && goodsListAdapter != null){
                    search(trim,deviceSoftwareVersion);
                }else if (!trim.isEmpty()){
                    // nothing searched yet: submit sets the goods list up
                    refresh.setRefreshing(false);
                }else {
                    ToastUtils.showToast(SearchActivity.this,"请输入搜索内容");
                }
            }
        });
        searchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String trim = searchText.getText().toString().trim();
                // Only an emptied box switches back to history; typed text leaves both lists as
                // they are until submit.
                if (trim.isEmpty()){
                    recyclerViewGoods.setVisibility(View.GONE);
                    recyclerViewHistory.setVisibility(View.VISIBLE);
                    getSearched(deviceSoftwareVersion);
                }
            }
        });
    }

    //获取商品搜索历史的请求
    private void getSearched(String deviceSoftwareVersion) {
        // Each successful answer builds a fresh adapter over the returned list and binds it,
        // replacing what the history view showed.
        HttpServices services = ServiceGenerator.createService(HttpServices.class);
        final Call<SearchedResult> searched = services.searched(deviceSoftwareVersion);
        searched.enqueue(new Callback<SearchedResult>() {
            @Override
            public void onResponse(Call<SearchedResult> call, final Response<SearchedResult> response) {
                if (response.isSuccessful()){
                    final SearchedResult body = response.body();
                    // Success is code "200" in the body, not the HTTP status. Any other code shows
                    // the server's message.
                    if (body.getResult().getCode().equals("200")){
                        recyclerViewHistory.setLayoutManager(new LinearLayoutManager(SearchActivity.this));
                        final SearchHistoryListAdapter searchHistoryListAdapter = new SearchHistoryListAdapter(R.layout.item_search_history_list, body.getData().getList());
                        recyclerViewHistory.addItemDecoration(new RecycleViewDivider(SearchActivity.this, LinearLayoutManager.HORIZONTAL,2, Color.parseColor("#eeeeee")));
                        searchHistoryListAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                            @Override
                            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                                // Tapping a history child copies that entry's text into the box.
                                // The text is not empty, so the watcher does nothing, and no
                                // search starts until submit.
                                searchText.setText(body.getData().getList().get(position).toString());
                            }
                        });
                        searchHistoryListAdapter.bindToRecyclerView(recyclerViewHistory);
                        searchHistoryListAdapter.setEmptyView(R.layout.recycler_view_empty_search_history);
                        View footerView = getLayoutInflater().inflate(R.layout.item_search_history_footer, (ViewGroup) recyclerViewHistory.getParent(), false);
                        LinearLayout lineDelete = footerView.findViewById(R.id.line_delete);
                        lineDelete.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //清空搜索历史请求
                                getDelete();
                            }
                        });
                        View headView = getLayoutInflater().inflate(R.layout.item_search_history_head, (ViewGroup) recyclerViewHistory.getParent(), false);
                        searchHistoryListAdapter.setHeaderView(headView);
                        //判断footerView是否显示
                        if (body.getData().getList().size() != 0){
                            // The footer holding the clear action is added only when there is
                            // history to clear.
                            searchHistoryListAdapter.setFooterView(footerView);
                        }
                        // Keeps the header shown above the empty view when the history list is
                        // empty.
                        searchHistoryListAdapter.setHeaderAndEmpty(true);
                    }else {
                        ToastUtils.showToast(SearchActivity.this,body.getResult().getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<SearchedResult> call, Throwable t) {

            }
        });
    }

    //清空搜索历史
    private void getDelete() {
        // Clears history for the same device key, then reloads it. The new list is empty, so the
        // reload leaves out the footer.
        HttpServices services = ServiceGenerator.createService(HttpServices.class);
        Call<NoDataResult> searchdel = services.searchdel(deviceSoftwareVersion);
        searchdel.enqueue(new Callback<NoDataResult>() {
            @Override
            public void onResponse(Call<NoDataResult> call, Response<NoDataResult> response) {
                if (response.isSuccessful()){
                    NoDataResult body = response.body();
                    if (body.getResult().getCode().equals("200")){
                        ToastUtils.showToast(SearchActivity.this,body.getResult().getMessage());
                        //重新显示列表
                        getSearched(deviceSoftwareVersion);
                    }else {
                        ToastUtils.showToast(SearchActivity.this,body.getResult().getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<NoDataResult> call, Throwable t) {

            }
        });
    }

    @Override
    public void doBusiness(Context mContext) {

    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()){
            case R.id.img_back:
                finish();
                break;
            case R.id.tv_submit:
                // Captured once, so load-more on this adapter keeps searching this keyword even if
                // the box text changes later.
                final String trim = searchText.getText().toString().trim();
                if (!trim.isEmpty()) {
                    recyclerViewHistory.setVisibility(View.GONE);
                    recyclerViewGoods.setVisibility(View.VISIBLE);
                    // Each submit makes a new layout manager and adapter over items, so the
                    // earlier load-more listener and its keyword go away with the old adapter.
                    recyclerViewGoods.setLayoutManager(new LinearLayoutManager(this));
                    //设置商品列表的适配器
                    goodsListAdapter = new SearchGoodsListAdapter(R.layout.item_goods_list, items);
                    recyclerViewGoods.addItemDecoration(new RecycleViewDivider(this, LinearLayoutManager.HORIZONTAL,2, Color.parseColor("#eeeeee")));
                    goodsListAdapter.bindToRecyclerView(recyclerViewGoods);
                    goodsListAdapter.setEmptyView(R.layout.recycler_view_empty);
                    goodsListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                        @Override//跳转商品详情页
                        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                            Intent intent = new Intent(SearchActivity.this,GoodsInfoActivity.class);
                            intent.putExtra("id",items.get(position).getId());
                            intent.putExtra("skuId",items.get(position).getSkuId());
                            startActivity(intent);
                        }
                    });
                    goodsListAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                        @Override
                        public void onLoadMoreRequested() {
                            // Advances before search reads page. After page 1, for example, the
                            // first load-more asks for page 2 at 10 rows per page.
                            page++;
                            search(trim,deviceSoftwareVersion);
                        }
                    });
                    // A new keyword always starts at page 1, which also starts a new reload
                    // generation in search.
                    page = 1;
                    search(trim,deviceSoftwareVersion);
                } else {
                    ToastUtils.showToast(this, "请输入搜索内容");
                }
                break;
        }
    }

    //按关键字搜索商品
    private void search(String trim, String deviceSoftwareVersion) {
        final int page = this.page; // the answer is for the page asked, not the one current when it comes
        // Page 1 starts a new generation; later pages reuse the current one, so a load-more answer
        // is also dropped once a newer page-1 load has begun. Example: with reload 3, load-more
        // sends page 2 tagged 3; a refresh then sends page 1 tagged 4; the page-2 answer sees 4
        // and returns.
        final int reload = page == 1 ? ++this.reload : this.reload;
        if (page == 1) {
            refresh.setRefreshing(true);
        }
        HttpServices services = ServiceGenerator.createService(HttpServices.class);
        final Call<ItemListResult> search = services.search(trim, page, pagrow, deviceSoftwareVersion);
        search.enqueue(new Callback<ItemListResult>() {
            @Override
            public void onResponse(Call<ItemListResult> call, Response<ItemListResult> response) {
                if (reload != SearchActivity.this.reload) return;
                if (response.isSuccessful()) {
                    ItemListResult body = response.body();
                    if (body.getResult().getCode().equals("200")) {
                        // Page 1 replaces items with the returned list, dropping earlier rows;
                        // later pages append to it.
                        if (page == 1) {
                            refresh.setRefreshing(false);
                            items = body.getData().getItems();
                        } else {
                            items.addAll(body.getData().getItems());
                        }
                        goodsListAdapter.setNewData(items);
                        if (page != 1) {
                            // More pages remain while the server total exceeds the rows held. With
                            // totalrows 25, holding 20 keeps load-more on and holding 25 ends it.
                            // Page 1 leaves the load-more state untouched.
                            boolean has = body.getData().getTotalrows() > items.size();
                            if (has) {
                                goodsListAdapter.loadMoreComplete();
                            } else {
                                goodsListAdapter.loadMoreEnd();
                            }
                        }
                        goodsListAdapter.notifyDataSetChanged();
                    } else {
                        ToastUtils.showToast(SearchActivity.this, body.getResult().getMessage());
                        refresh.setRefreshing(false);
                    }
                }
            }

            @Override
            public void onFailure(Call<ItemListResult> call, Throwable t) {
                // Only the current generation stops the spinner, so an older page-1 load finishing
                // late cannot hide a newer load's spinner.
                if (reload != SearchActivity.this.reload) return;
                refresh.setRefreshing(false);
            }
        });
    }
}
