/*
 * Shows a paged, pull-to-refresh list of article rows fetched with articleList, ten rows per
 * request, and opens an in-app web page for a tapped row. lazyLoad reads the token, builds the
 * list through initView, then wires a delayed first load, the swipe refresh and the adapter's
 * load-more footer; each sets page and calls getData. getData's callback replaces rowsList for
 * page 1 or appends to it for later pages, and hands it back to the adapter, while loadFailed
 * steps page back after a failed next page. Page and reload are shared by all these paths, and
 * initView has to run first since the footer listener is set on the adapter it creates.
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
import com.garravex.nft_client.adapter.MyCollectInformationAdapter;
import com.garravex.nft_client.bean.MyArticleListResult;
import com.garravex.nft_client.http.HttpServices;
import com.garravex.nft_client.http.ServiceGenerator;
import com.garravex.nft_client.utils.SpUtils;
import com.garravex.nft_client.utils.ToastUtils;
import com.garravex.nft_client.view.RecycleViewDivider;
import com.garravex.nft_client.x5webview.TencentBrowserActivity;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyCollectInformationFragment extends BaseFragment {
    @BindView(R.id.refresh)
    SwipeRefreshLayout refresh;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    private MyCollectInformationAdapter myCollectInformationAdapter;
    /**
     * One-based page to ask for next; 1 rebuilds the list, higher values add to it.
     */
    private int page = 1;
    /**
     * Counts the loads from page 1. An answer to a load made before the latest of them is for a
     * list no longer shown (a refresh), so it is dropped.
     */
    private int reload;
    /**
     * Page size sent with every request.
     */
    private int pagerow = 10;
    private String token;
    /**
     * Rows on screen, shared with the adapter; replaced by page 1 answers, extended by later ones,
     * and read by position when a row is tapped.
     */
    private List<MyArticleListResult.Data.Rows> rowsList = new ArrayList<>();


    /**
     * Builds a new instance whose argument bundle is empty.
     */
    public static Fragment newIntent() {
        Bundle bundle = new Bundle();
        MyCollectInformationFragment myInformationCollectFragment = new MyCollectInformationFragment();
        myInformationCollectFragment.setArguments(bundle);
        return myInformationCollectFragment;
    }

    @Override
    protected int setContentView() {
        return R.layout.fragment_my_collect_information;
    }

    @Override
    protected void lazyLoad() {
        // The saved value under key "token", or an empty string when absent, is read once and used
        // for both requests and the article address.
        token = (String) SpUtils.get("token", "");
        initView();
        // The first page 1 load is delayed by half a second and turns the spinner on itself, since
        // no swipe gesture did.
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                refresh.setRefreshing(true);
                page = 1;
                getData();
            }
        }, 500);

        // A pull restarts from page 1, and the reload bump in getData makes answers still pending
        // for the earlier list be ignored.
        refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                getData();
            }
        });

        // The footer steps page forward before the request; loadFailed steps it back on failure,
        // so the next attempt asks for the same page.
        myCollectInformationAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                page++;
                getData();
            }
        }, recyclerView);
    }


    /**
     * The adapter wraps rowsList so both begin on one list object; it is then bound with a divider
     * and an empty-state layout.
     */
    private void initView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        myCollectInformationAdapter = new MyCollectInformationAdapter(R.layout.item_my_collect_information, rowsList);
        recyclerView.addItemDecoration(new RecycleViewDivider(getActivity(), LinearLayoutManager.HORIZONTAL, 2, Color.parseColor("#eeeeee")));
        myCollectInformationAdapter.bindToRecyclerView(recyclerView);
        myCollectInformationAdapter.setEmptyView(R.layout.recycler_view_empty);
        myCollectInformationAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent=new Intent(getContext(), TencentBrowserActivity.class);
                // The address passed in the "url" extra is built from the tapped row's id and the
                // saved token as query parameters.
                intent.putExtra("url","https://app.example/nft/news-details/index.html?articleId="+rowsList.get(position).getId()+"&token="+token);
                startActivity(intent);
            }
        });

    }

    private void getData() {
        final int page = this.page; // the answer is for the page asked, not the one current when it comes
        // A page 1 request starts a new generation, later pages reuse the current one; if a pull
        // makes reload 6 while page 3 of generation 5 is pending, that page 3 answer is discarded
        // when it comes.
        final int reload = page == 1 ? ++this.reload : this.reload;
        HttpServices httpServices = ServiceGenerator.createService(HttpServices.class);
        Call<MyArticleListResult> myArticleListResultCall = httpServices.articleList(page, pagerow, token);
        myArticleListResultCall.enqueue(new Callback<MyArticleListResult>() {
            @Override
            public void onResponse(Call<MyArticleListResult> call, Response<MyArticleListResult> response) {
                // Returns without touching views or data when a newer page 1 load has begun since
                // this call was sent.
                if (reload != MyCollectInformationFragment.this.reload) return;
                if (response.isSuccessful()) {
                    MyArticleListResult myArticleListResult = response.body();
                    if (myArticleListResult.getResult().getCode().equals("200")) {
                        if (page == 1) {
                            refresh.setRefreshing(false);
                            // On page 1 the server's rows list itself becomes the shown list.
                            rowsList = myArticleListResult.getData().getRows();
                        } else {
                            rowsList.addAll(myArticleListResult.getData().getRows());
                        }
                        // Handing rowsList back keeps the adapter and the click handler on one
                        // list after page 1 replaced it.
                        myCollectInformationAdapter.setNewData(rowsList);
                        // The footer is only updated for later pages. With 14 total rows, page 2
                        // brings the list to 14, and 14 > 14 is false, so loadMoreEnd stops
                        // further loads.
                        if (page != 1) {
                            if (myArticleListResult.getData().getTotalrows() > rowsList.size()) {
                                myCollectInformationAdapter.loadMoreComplete();
                            } else {
                                myCollectInformationAdapter.loadMoreEnd();
                            }
                        }
                        myCollectInformationAdapter.notifyDataSetChanged();
                    } else {
                        // A result code other than "200" shows the server's message and then takes
                        // the failure path.
                        ToastUtils.showToast(getContext(), myArticleListResult.getResult().getMessage());
                        loadFailed(page);
                    }
                } else {
                    // An unsuccessful HTTP status goes to the failure path without a toast.
                    loadFailed(page);
                }
            }

            @Override
            public void onFailure(Call<MyArticleListResult> call, Throwable t) {
                if (reload != MyCollectInformationFragment.this.reload) return;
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
        // Only a later page that is still current is rolled back; for example, page 2 failing
        // while page is 2 returns it to 1, so the footer retries page 2.
        if (page != 1 && this.page == page) {
            this.page--;
            myCollectInformationAdapter.loadMoreFail();
        }
    }
}
