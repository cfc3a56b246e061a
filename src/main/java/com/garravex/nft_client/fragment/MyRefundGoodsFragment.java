/*
 * Shows the user's return-goods requests as a paged list with pull-to-refresh and load-more, and
 * opens a detail screen for a tapped row. lazyLoad builds the list and its listeners, and getData
 * then asks for a page and a page size with the stored token. The Retrofit callback replaces the
 * shared rows list on page 1 and appends to it on later pages. It also drives the adapter's
 * load-more footer. Besides pull-to-refresh, the list reloads from page 1 when the fragment
 * becomes visible and on each resume. A counter of page-1 loads makes only the newest reload's
 * answers count.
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
import com.garravex.nft_client.activity.ReturnItemInfoActivity;
import com.garravex.nft_client.adapter.MyReturnListAdapter;
import com.garravex.nft_client.bean.MyReturnListResult;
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

public class MyRefundGoodsFragment extends BaseFragment {
    @BindView(R.id.refresh)
    SwipeRefreshLayout refresh;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    Unbinder unbinder;
    /**
     * Next page to request, counted from 1; reset to 1 by each reload, raised by load-more, and
     * taken back by loadFailed on failure.
     */
    private int page = 1;
    /**
     * Counts the loads from page 1. An answer to a load made before the latest of them is for a
     * list no longer shown (a refresh, or a reload when shown or resumed), so it is dropped.
     */
    private int reload;
    /**
     * Page size sent with every request.
     */
    private int pagerow = 10;
    private MyReturnListAdapter myReturnListAdapter;
    /**
     * Backing list shared by the adapter and the click handler; page 1 swaps in the server's list,
     * and later pages append to it.
     */
    private List<MyReturnListResult.Data.Rows> rows = new ArrayList<>();

    /**
     * Returns a new fragment with an empty argument bundle.
     */
    public static Fragment newIntent() {
        Bundle bundle = new Bundle();
        MyRefundGoodsFragment myRefundGoodsFragment = new MyRefundGoodsFragment();
        myRefundGoodsFragment.setArguments(bundle);
        return myRefundGoodsFragment;
    }

    @Override
    protected int setContentView() {
        return R.layout.fragment_my_refund_goods;
    }
    private String token;
    @Override
    protected void lazyLoad() {
        // The token is read once per lazyLoad and reused by every request that follows.
        token = (String) SpUtils.get("token", "");
        initView();
        // The first load starts 500 ms after setup, with the spinner already shown.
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
        myReturnListAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Raised before the request so the next page is asked for.
                page++;
                getData();
            }
        }, recyclerView);
    }

    private void getData() {
        final int page = this.page; // the answer is for the page asked, not the one current when it comes
        // A page-1 load raises the counter; later pages reuse it. If onResume and a visibility
        // change both start a reload, the counter moves twice and only the second answer is
        // applied.
        final int reload = page == 1 ? ++this.reload : this.reload;
        HttpServices service = ServiceGenerator.createService(HttpServices.class);
        Call<MyReturnListResult> myReturnListResultCall = service.returnMyList(page, pagerow, token);
        myReturnListResultCall.enqueue(new Callback<MyReturnListResult>() {
            @Override
            public void onResponse(Call<MyReturnListResult> call, Response<MyReturnListResult> response) {
                if (reload != MyRefundGoodsFragment.this.reload) return;
                if (response.isSuccessful()) {
                    MyReturnListResult body = response.body();
                    // Only "200" is success; anything else shows the server's message and falls
                    // back to loadFailed.
                    if (body.getResult().getCode().equals("200")) {
                        if (page == 1) {
                            refresh.setRefreshing(false);
                            rows = body.getData().getRows();
                        } else {
                            rows.addAll(body.getData().getRows());
                        }
                        myReturnListAdapter.setNewData(rows);
                        // The footer is moved only for later pages: with totalrows 12 and 10 per
                        // page, page 2 brings rows to 12, which is not below 12, so loadMoreEnd
                        // closes loading.
                        if (page != 1) {
                            if (body.getData().getTotalrows() > rows.size()) {
                                myReturnListAdapter.loadMoreComplete();
                            } else {
                                myReturnListAdapter.loadMoreEnd();
                            }
                        }
                        myReturnListAdapter.notifyDataSetChanged();
                    } else {
                        ToastUtils.showToast(getContext(), body.getResult().getMessage());
                        loadFailed(page);
                    }
                } else {
                    loadFailed(page);
                }
            }

            @Override
            public void onFailure(Call<MyReturnListResult> call, Throwable t) {
                if (reload != MyRefundGoodsFragment.this.reload) return;
                Log.e("---->>","" + t.getMessage());
                // Unlike the refund list, no loading dialog is cancelled here; the pull spinner
                // stops and a later page is given back.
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
        // For example, if page 2 fails while page is still 2, page goes back to 1 and the footer
        // offers page 2 again; if page has already moved on, it is left unchanged.
        if (page != 1 && this.page == page) {
            this.page--;
            myReturnListAdapter.loadMoreFail();
        }
    }

    /**
     * Builds the list once: a vertical layout, light grey dividers, an empty view, and a tap
     * handler that opens the return detail.
     */
    private void initView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        myReturnListAdapter = new MyReturnListAdapter(R.layout.item_refund_list, rows);
        recyclerView.addItemDecoration(new RecycleViewDivider(
                getActivity(), LinearLayoutManager.HORIZONTAL, 20, Color.parseColor("#eeeeee")));
        myReturnListAdapter.bindToRecyclerView(recyclerView);
        myReturnListAdapter.setEmptyView(R.layout.recycler_view_empty);
        myReturnListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(getActivity(), ReturnItemInfoActivity.class);
                // The detail screen gets the id of the row at the tapped position; rows and the
                // adapter hold the same list, so positions match.
                intent.putExtra("id", rows.get(position).getId());
                startActivityForResult(intent, 140);
            }
        });
    }

    /**
     * Set in onCreate; it gates the reload on becoming visible.
     */
    protected boolean isCreated = false;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Becoming visible after creation reloads from page 1 with the spinner showing.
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

    @Override
    public void onResume() {
        super.onResume();
        // The null checks skip resumes that happen before lazyLoad has built the adapter; after
        // that, every resume reloads from page 1.
        if (refresh != null && myReturnListAdapter != null) {
            refresh.setRefreshing(true);
            page = 1;
            getData();
        }
    }
}
