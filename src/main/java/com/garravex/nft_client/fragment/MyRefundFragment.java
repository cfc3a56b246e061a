/*
 * Shows the user's refund requests as a paged list with pull-to-refresh and load-more, and opens a
 * detail screen for a tapped row. lazyLoad builds the list once and wires the listeners; every
 * reload and load-more then goes through getData, which sends the current page and page size with
 * the stored token. Answers come back through the Retrofit callback, which either replaces or
 * extends the shared rows list and moves the adapter's load-more footer. Loads from page 1 bump a
 * counter, so answers to older loads are dropped, and a failed later page is handed back through
 * loadFailed.
 */
package com.garravex.nft_client.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import butterknife.BindView;
import butterknife.Unbinder;

import com.garravex.nft_client.R;
import com.garravex.nft_client.activity.MyRefundInfoActivity;
import com.garravex.nft_client.adapter.MyRefundListAdapter;
import com.garravex.nft_client.bean.MyRefundListResult;
import com.garravex.nft_client.http.HttpServices;
import com.garravex.nft_client.http.ServiceGenerator;
import com.garravex.nft_client.utils.SpUtils;
import com.garravex.nft_client.utils.ToastUtils;
import com.garravex.nft_client.view.LoadingDialog;
import com.garravex.nft_client.view.RecycleViewDivider;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyRefundFragment extends BaseFragment {
    @BindView(R.id.refresh)
    SwipeRefreshLayout refresh;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    Unbinder unbinder;
    /**
     * Next page to ask for, counted from 1; set to 1 by every reload, raised by one per load-more,
     * and lowered again by loadFailed when that page fails.
     */
    private int page = 1;
    /**
     * Counts the loads from page 1. An answer to a load made before the latest of them is for a
     * list no longer shown (a refresh), so it is dropped.
     */
    private int reload;
    /**
     * Rows asked for in each request, sent as the page size.
     */
    private int pagerow = 10;
    private MyRefundListAdapter myRefundListAdapter;
    /**
     * Rows on screen; the adapter is built on this list and the click handler indexes it, so when
     * page 1 replaces it the adapter is handed the new list as well.
     */
    private List<MyRefundListResult.Data.Rows> rows = new ArrayList<>();

    /**
     * Returns a new fragment carrying an empty argument bundle.
     */
    public static Fragment newIntent() {
        Bundle bundle = new Bundle();
        MyRefundFragment myRefundFragment = new MyRefundFragment();
        myRefundFragment.setArguments(bundle);
        return myRefundFragment;
    }

    @Override
    protected int setContentView() {
        return R.layout.fragment_my_refund;
    }

    private String token;
    @Override
    protected void lazyLoad() {
        // The token is read once here, and every later request in this fragment sends that same
        // value.
        token = (String) SpUtils.get("token", "");
        initView();
        // The first load runs 500 ms later with the refresh spinner already showing.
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
                page = 1;
                getData();
            }
        });
        myRefundListAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The page is raised before getData so that the request asks for the next one.
                page++;
                getData();
            }
        }, recyclerView);
    }

    private void getData() {
        final int page = this.page; // the answer is for the page asked, not the one current when it comes
        // Only page-1 loads start a new generation. For example, a load of page 2 made while the
        // counter is 3 keeps 3; if the user then pulls to refresh, the counter becomes 4 and the
        // page-2 answer is ignored.
        final int reload = page == 1 ? ++this.reload : this.reload;
        HttpServices service = ServiceGenerator.createService(HttpServices.class);
        Call<MyRefundListResult> myRefundListResultCall = service.refundMyList(page, pagerow, token);
        myRefundListResultCall.enqueue(new Callback<MyRefundListResult>() {
            @Override
            public void onResponse(Call<MyRefundListResult> call, Response<MyRefundListResult> response) {
                if (reload != MyRefundFragment.this.reload) return;
                if (response.isSuccessful()) {
                    MyRefundListResult body = response.body();
                    // Only the code "200" counts as success; any other code shows the server's
                    // message and is handled as a failed load.
                    if (body.getResult().getCode().equals("200")) {
                        if (page == 1) {
                            refresh.setRefreshing(false);
                            // Page 1 takes the server's list itself, so later pages are appended
                            // to that list.
                            rows = body.getData().getRows();
                        } else {
                            rows.addAll(body.getData().getRows());
                        }
                        myRefundListAdapter.setNewData(rows);
                        // Only later pages move the footer. With totalrows 25, page 2 leaves 20
                        // rows, which is below 25, so more can load; page 3 brings the count to 25
                        // and ends loading.
                        if (page != 1) {
                            if (body.getData().getTotalrows() > rows.size()) {
                                myRefundListAdapter.loadMoreComplete();
                            } else {
                                myRefundListAdapter.loadMoreEnd();
                            }
                        }
                        myRefundListAdapter.notifyDataSetChanged();
                    } else {
                        ToastUtils.showToast(getContext(), body.getResult().getMessage());
                        loadFailed(page);
                    }
                } else {
                    loadFailed(page);
                }
            }

            @Override
            public void onFailure(Call<MyRefundListResult> call, Throwable t) {
                if (reload != MyRefundFragment.this.reload) return;
                //加载失败,取消加载条和刷新条
                Log.e("--->", "" + t.getMessage());
                LoadingDialog.cancel();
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
        // For example, if page 3 fails while page is still 3, page drops to 2 and the next
        // load-more asks for 3 again. A failure of page 1 only stops the spinner.
        if (page != 1 && this.page == page) {
            this.page--;
            myRefundListAdapter.loadMoreFail();
        }
    }

    /**
     * Sets up the list once: a vertical layout, 20-unit light grey dividers, an empty view when
     * there are no rows, and a tap handler.
     */
    private void initView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        myRefundListAdapter = new MyRefundListAdapter(R.layout.item_refund_list, rows);
        recyclerView.addItemDecoration(new RecycleViewDivider(
                getActivity(), LinearLayoutManager.HORIZONTAL, 20, Color.parseColor("#eeeeee")));
        myRefundListAdapter.bindToRecyclerView(recyclerView);
        myRefundListAdapter.setEmptyView(R.layout.recycler_view_empty);
        myRefundListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(getActivity(), MyRefundInfoActivity.class);
                // Position indexes rows directly, which holds because the adapter is always given
                // this same list.
                intent.putExtra("id", rows.get(position).getId());
                startActivityForResult(intent, 138);
            }
        });
    }

    /**
     * Set in onCreate; until then, visibility changes do not trigger a reload.
     */
    protected boolean isCreated = false;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Each time the fragment becomes visible after creation, the list reloads from page 1 with
        // the spinner showing.
        if (isCreated && isVisibleToUser) {
            refresh.setRefreshing(true);
            page = 1;
            getData();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isCreated = true;
    }
}
