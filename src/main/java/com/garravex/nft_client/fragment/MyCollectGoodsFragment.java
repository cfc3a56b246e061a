/*
 * Shows a paged, pull-to-refresh list of goods rows fetched with followItemList, ten rows per
 * request, and opens GoodsInfoActivity for a tapped row. lazyLoad reads the token, builds the list
 * through initView, then wires three triggers that each set page and call getData: a delayed first
 * load, the swipe refresh and the adapter's load-more footer. getData's callback either replaces
 * or extends rowsList, which the adapter also holds, while loadFailed undoes a failed next-page
 * step. The page and reload fields are the state these paths share, and initView must run before
 * the footer listener is set because that listener is attached to the adapter it creates.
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
import com.garravex.nft_client.activity.GoodsInfoActivity;
import com.garravex.nft_client.adapter.MyCollectGoodsListAdapter;
import com.garravex.nft_client.bean.MyItemListResult;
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

public class MyCollectGoodsFragment extends BaseFragment {
    @BindView(R.id.refresh)
    SwipeRefreshLayout refresh;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    private MyCollectGoodsListAdapter myCollectGoodsListAdapter;
    /**
     * One-based number of the page to ask for next; page 1 means a fresh list, and any higher page
     * appends to the rows already shown.
     */
    private int page = 1;
    /**
     * Counts the loads from page 1. An answer to a load made before the latest of them is for a
     * list since reloaded, so it is dropped.
     */
    private int reload;
    /**
     * Rows asked for per request, sent with each call as the page size.
     */
    private int pagerow = 10;
    private String token;
    /**
     * The list the adapter shows; getData replaces it on page 1 and appends to it on later pages,
     * and the click handler indexes into it by adapter position.
     */
    private List<MyItemListResult.Data.Rows> rowsList = new ArrayList<>();


    /**
     * Returns a new instance with an empty argument bundle, so no values are passed in.
     */
    public static Fragment newIntent() {
        Bundle bundle = new Bundle();
        MyCollectGoodsFragment myGoodsCollectFragment = new MyCollectGoodsFragment();
        myGoodsCollectFragment.setArguments(bundle);
        return myGoodsCollectFragment;
    }

    @Override
    protected int setContentView() {
        return R.layout.fragment_my_collect_goods;
    }

    @Override
    protected void lazyLoad() {
        // The value saved under key "token", or an empty string if none was saved, is read once
        // here and sent with every request this fragment makes.
        token = (String) SpUtils.get("token", "");
        initView();
        // The first load of page 1 runs half a second later, with the spinner switched on here
        // because no swipe started it.
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                refresh.setRefreshing(true);
                page = 1;
                getData();
            }
        }, 500);

        // A swipe restarts from page 1; getData then bumps reload, so any answer still pending for
        // the old list is dropped.
        refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                getData();
            }
        });

        // The footer moves page forward before asking; if that request fails, loadFailed moves it
        // back, so a retry asks for the same page again.
        myCollectGoodsListAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                page++;
                getData();
            }
        }, recyclerView);
    }


    /**
     * The adapter is made around rowsList so both start on the same list object, then bound to the
     * view with a divider and an empty-state layout.
     */
    private void initView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        myCollectGoodsListAdapter = new MyCollectGoodsListAdapter(R.layout.item_my_collect_goods_list, rowsList);
        recyclerView.addItemDecoration(new RecycleViewDivider(getActivity(), LinearLayoutManager.HORIZONTAL, 2, Color.parseColor("#eeeeee")));
        myCollectGoodsListAdapter.bindToRecyclerView(recyclerView);
        myCollectGoodsListAdapter.setEmptyView(R.layout.recycler_view_empty);
        myCollectGoodsListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(getActivity(), GoodsInfoActivity.class);
                // The tapped row's id and skuId go to the detail screen as extras of the same
                // names.
                intent.putExtra("id", rowsList.get(position).getId());
                intent.putExtra("skuId", rowsList.get(position).getSkuId());
                startActivity(intent);
            }
        });
    }


    private void getData() {
        final int page = this.page; // the answer is for the page asked, not the one current when it comes
        // Page 1 opens a new generation and later pages join the current one; for example, a
        // refresh that makes reload 4 while page 2 of generation 3 is in flight causes that page 2
        // answer to be dropped on arrival.
        final int reload = page == 1 ? ++this.reload : this.reload;
        HttpServices httpServices = ServiceGenerator.createService(HttpServices.class);
        Call<MyItemListResult> myItemListResultCall = httpServices.followItemList(page, pagerow, token);
        myItemListResultCall.enqueue(new Callback<MyItemListResult>() {
            @Override
            public void onResponse(Call<MyItemListResult> call, Response<MyItemListResult> response) {
                // Returns before touching views or lists when a newer page 1 load has started
                // since this request was made.
                if (reload != MyCollectGoodsFragment.this.reload) return;
                if (response.isSuccessful()) {
                    MyItemListResult myItemListResult = response.body();
                    if (myItemListResult.getResult().getCode().equals("200")) {
                        if (page == 1) {
                            refresh.setRefreshing(false);
                            // A fresh list takes the server's rows list as is, replacing the old
                            // one.
                            rowsList = myItemListResult.getData().getRows();
                        } else {
                            rowsList.addAll(myItemListResult.getData().getRows());
                        }
                        // Passing rowsList again keeps the adapter on the same list the click
                        // handler reads, which matters once page 1 has swapped in a new list.
                        myCollectGoodsListAdapter.setNewData(rowsList);
                        if (page != 1) {
                            // Page 1 leaves the footer alone; for later pages the total decides
                            // it. With 25 total rows and 10 per page, page 2 gives 20 rows, so 25
                            // > 20 keeps load-more on, and page 3 gives 25, so loadMoreEnd stops
                            // it.
                            if (myItemListResult.getData().getTotalrows() > rowsList.size()) {
                                myCollectGoodsListAdapter.loadMoreComplete();
                            } else {
                                myCollectGoodsListAdapter.loadMoreEnd();
                            }
                        }
                        myCollectGoodsListAdapter.notifyDataSetChanged();
                    } else {
                        ToastUtils.showToast(getContext(), myItemListResult.getResult().getMessage());
                        // A non-200 result code is shown as a toast and then handled like a failed
                        // request.
                        loadFailed(page);
                    }
                } else {
                    // An unsuccessful HTTP status gets no toast, only the failure handling.
                    loadFailed(page);
                }
            }

            @Override
            public void onFailure(Call<MyItemListResult> call, Throwable t) {
                if (reload != MyCollectGoodsFragment.this.reload) return;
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
        // Page 1 has no earlier page to return to. The equality check skips the rollback when page
        // has moved since this request; for example, page 3 failing while page is still 3 puts it
        // back to 2.
        if (page != 1 && this.page == page) {
            this.page--;
            myCollectGoodsListAdapter.loadMoreFail();
        }
    }
}
