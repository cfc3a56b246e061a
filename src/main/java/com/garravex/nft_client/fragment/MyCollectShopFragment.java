/*
 * Shows a paged list of collected shops fetched from the server with the token kept in SpUtils,
 * with pull-to-refresh and load-more. lazyLoad builds the list through initView, then asks for
 * page 1 after a short delay. Pull-to-refresh resets page to 1 and load-more raises it, and both
 * go through getData. The callback of getData either replaces the rows (page 1) or appends them
 * and moves the load-more footer, or hands the page to loadFailed. The fields page, reload and
 * rowsList are shared between these listeners and callbacks.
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

import com.garravex.nft_client.R;
import com.garravex.nft_client.activity.ShopActivity;
import com.garravex.nft_client.adapter.MyCollectShopListAdapter;
import com.garravex.nft_client.bean.MyShopListResult;
import com.garravex.nft_client.http.HttpServices;
import com.garravex.nft_client.http.ServiceGenerator;
import com.garravex.nft_client.utils.SpUtils;
import com.garravex.nft_client.utils.ToastUtils;
import com.garravex.nft_client.view.RecycleViewDivider;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyCollectShopFragment extends BaseFragment {
    /**
     * page is the page last asked for, starting at 1. Load-more raises it before asking and
     * loadFailed lowers it again. pagerow is the page size sent with every request.
     */
    private int page = 1,pagerow = 10;
    /**
     * Counts the loads from page 1. An answer to a load made before the latest of them is for a
     * list since reloaded, so it is dropped.
     */
    private int reload;

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.refresh)
    SwipeRefreshLayout refresh;

    private MyCollectShopListAdapter myCollectShopListAdapter;
    /**
     * The adapter is built over this list. A page-1 answer swaps in the server's list object, so
     * setNewData must follow to point the adapter at it; later pages are appended to that same
     * object.
     */
    private List<MyShopListResult.Data.Rows> rowsList = new ArrayList<>();
    private String token;
    /**
     * Gives the fragment an empty argument bundle, since the list needs no arguments.
     */
    public static Fragment newIntent() {
        Bundle bundle = new Bundle();
        MyCollectShopFragment fragment = new MyCollectShopFragment();
        fragment.setArguments(bundle);
        return fragment;
    }
    @Override
    protected int setContentView() {
        return R.layout.fragment_collect_shop;
    }

    @Override
    protected void lazyLoad() {
        // The token defaults to "" when none is stored, and it is sent with every list request.
        token = (String) SpUtils.get("token","");
        initView();
        // The first load runs 500 ms after setup. It shows the spinner and sets page to 1, so it
        // also starts a new reload generation in getData.
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                refresh.setRefreshing(true);
                page = 1;
                getData();
            }
        },500);
        refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                getData();
            }
        });
        // page is raised before getData so that the request asks for the next page. If that load
        // fails, loadFailed gives the page back.
        myCollectShopListAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                page++;
                getData();
            }
        },recyclerView);
    }
    private void initView() {
        List<String> list = new ArrayList<>();
        list.add("");
        list.add("");
        list.add("");
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        myCollectShopListAdapter = new MyCollectShopListAdapter(R.layout.item_my_collect_shop_list,rowsList);
        recyclerView.addItemDecoration(new RecycleViewDivider(getActivity(), LinearLayoutManager.HORIZONTAL, 2, Color.parseColor("#eeeeee")));
        // The adapter is bound before setEmptyView(int), which inflates the empty layout against
        // the bound RecyclerView.
        myCollectShopListAdapter.bindToRecyclerView(recyclerView);
        myCollectShopListAdapter.setEmptyView(R.layout.recycler_view_empty);
        myCollectShopListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(getActivity(), ShopActivity.class);
                // position indexes rowsList, which the adapter shows in the same order, so the
                // row's company id reaches ShopActivity under "id".
                intent.putExtra("id",rowsList.get(position).getCompanyId());
                startActivity(intent);
            }
        });
    }

    private void getData(){
        final int page = this.page; // the answer is for the page asked, not the one current when it comes
        // For example, a refresh raises reload to 3 and a page-2 load then keeps 3. If another
        // refresh raises reload to 4 before the page-2 answer arrives, that answer no longer
        // matches and is dropped.
        final int reload = page == 1 ? ++this.reload : this.reload;
        HttpServices httpServices = ServiceGenerator.createService(HttpServices.class);
        Call<MyShopListResult> myShopListResultCall = httpServices.shopList(page,pagerow,token);
        myShopListResultCall.enqueue(new Callback<MyShopListResult>() {
            @Override
            public void onResponse(Call<MyShopListResult> call, Response<MyShopListResult> response) {
                if (reload != MyCollectShopFragment.this.reload) return;
                // Only a successful HTTP response with result code "200" changes the list. Any
                // other outcome leaves it as it is and ends the loading.
                if (response.isSuccessful()){
                    MyShopListResult myShopListResult = response.body();
                    if (myShopListResult.getResult().getCode().equals("200")){
                        if (page == 1){
                            refresh.setRefreshing(false);
                            rowsList = myShopListResult.getData().getRows();
                        }else {
                            rowsList.addAll(myShopListResult.getData().getRows());
                        }
                        myCollectShopListAdapter.setNewData(rowsList);
                        // The footer is only moved for later pages. For example, with totalrows 25
                        // and pagerow 10, page 2 leaves 20 rows, and since 25 > 20 more can load.
                        // Page 3 reaches 25 rows, so loadMoreEnd shows the footer's end state.
                        if (page != 1){
                            if (myShopListResult.getData().getTotalrows() > rowsList.size()){
                                myCollectShopListAdapter.loadMoreComplete();
                            }else {
                                myCollectShopListAdapter.loadMoreEnd();
                            }
                        }
                        myCollectShopListAdapter.notifyDataSetChanged();
                    }else {
                        // The server's message is shown before the same failure handling used for
                        // HTTP errors and network failures.
                        ToastUtils.showToast(getContext(),myShopListResult.getResult().getMessage());
                        loadFailed(page);
                    }
                }else {
                    loadFailed(page);
                }
            }

            @Override
            public void onFailure(Call<MyShopListResult> call, Throwable t) {
                if (reload != MyCollectShopFragment.this.reload) return;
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
        // For example, a load of page 3 fails while page is still 3: page drops to 2, so the next
        // load-more asks for 3 again. If a refresh has meanwhile set page to 1, nothing is rolled
        // back.
        if (page != 1 && this.page == page) {
            this.page--;
            myCollectShopListAdapter.loadMoreFail();
        }
    }
}
