/*
 * Shows a paged list of companies and opens ShopActivity for a tapped row. lazyLoad builds the
 * list once through initView, which asks for the first page. The adapter's load-more callback
 * raises page and asks again. setUserVisibleHint resets to page 1 whenever the created fragment
 * becomes visible. Every request goes through getData, which captures the page and the reload
 * counter so that each late answer is matched to what it asked for. Answers update the companys
 * list that the adapter shows, and loadFailed rolls page back when a next page fails.
 */
package com.garravex.nft_client.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import butterknife.BindView;
import butterknife.Unbinder;

import com.garravex.nft_client.R;
import com.garravex.nft_client.activity.ShopActivity;
import com.garravex.nft_client.adapter.HomeShopAdapter;
import com.garravex.nft_client.bean.HomeExtendComsListResult;
import com.garravex.nft_client.http.HttpServices;
import com.garravex.nft_client.http.ServiceGenerator;
import com.garravex.nft_client.utils.ToastUtils;
import com.garravex.nft_client.view.RecycleViewDivider;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HomeShopFragment extends BaseFragment {
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    Unbinder unbinder;
    private HomeShopAdapter homeShopAdapter;
    /**
     * Backing list for the adapter and for the click handler. A page-1 answer replaces the
     * reference, so setNewData hands the adapter the current list after each load.
     */
    private List<HomeExtendComsListResult.Data.Companys> companys = new ArrayList<>();
    /**
     * Next page to ask for, starting at 1. Load-more raises it before asking, loadFailed lowers it
     * again when that page fails, and becoming visible puts it back to 1.
     */
    private int page = 1;
    /**
     * Counts the loads from page 1. An answer to a load made before the latest of them is for a
     * list no longer shown (a refresh as the tab shows again), so it is dropped.
     */
    private int reload;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Builds the fragment with an empty arguments bundle; nothing in this class reads it.
     */
    public static Fragment newIntent() {
        Bundle mBundle = new Bundle();
        HomeShopFragment fragment = new HomeShopFragment();
        fragment.setArguments(mBundle);
        return fragment;
    }

    /**
     * Runs from lazyLoad. It wires the adapter to companys, shows the empty layout while there are
     * no rows, and makes the first request for the current page.
     */
    private void initView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        homeShopAdapter = new HomeShopAdapter(R.layout.item_home_shop, companys);
        homeShopAdapter.bindToRecyclerView(recyclerView);
        homeShopAdapter.setEmptyView(R.layout.recycler_view_empty);
        recyclerView.addItemDecoration(new RecycleViewDivider(getContext(), LinearLayoutManager.HORIZONTAL, 2, Color.parseColor("#eeeeee")));
        homeShopAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(getActivity(), ShopActivity.class);
                // position indexes companys, which the adapter shows in the same order, so the
                // tapped row's id goes out as the "id" extra.
                intent.putExtra("id", companys.get(position).getId());
                startActivityForResult(intent,120);
            }
        });
        homeShopAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // page is raised before the request so that getData captures the new number; if
                // the load fails, loadFailed takes it back.
                page++;
                getData();
            }
        }, recyclerView);
        getData();
    }

    private void getData() {
        final int page = this.page; // the answer is for the page asked, not the one current when it comes
        // Only a page-1 load starts a new generation, and a next page keeps the current one.
        // Example: the first load gives reload 1 and a visible refresh gives 2, so any answer
        // tagged 1 is then dropped by the checks below.
        final int reload = page == 1 ? ++this.reload : this.reload;
        HttpServices service = ServiceGenerator.createService(HttpServices.class);
        // Asks for 10 rows per page.
        Call<HomeExtendComsListResult> homeExtendComsList = service.getHomeExtendComsList(page, 10);
        homeExtendComsList.enqueue(new Callback<HomeExtendComsListResult>() {
            @Override
            public void onResponse(Call<HomeExtendComsListResult> call, Response<HomeExtendComsListResult> response) {
                if (reload != HomeShopFragment.this.reload) return;
                if(response.isSuccessful()){
                    HomeExtendComsListResult body = response.body();
                    // The server reports success inside the body with code "200". Any other code
                    // shows its message as a toast and counts as a failed load.
                    if(body.getResult().getCode().equals("200")){
                        if(page == 1){
                            companys.clear();
                            companys = body.getData().getCompanys();
                        }else{
                            companys.addAll(body.getData().getCompanys());
                        }
                        homeShopAdapter.setNewData(companys);
                        // load-more state is only updated for pages after the first
                        if(page != 1){
                            // More rows remain while the server's total is greater than what is
                            // held. With 25 in all, page 2 brings the count to 20, so loading
                            // stays on; page 3 brings it to 25 and the footer shows the end.
                            if(body.getData().getTotalrows()>companys.size()){
                                homeShopAdapter.loadMoreComplete();
                            }else{
                                homeShopAdapter.loadMoreEnd();
                            }
                        }
                        homeShopAdapter.notifyDataSetChanged();
                    }else{
                        ToastUtils.showToast(getContext(),body.getResult().getMessage());
                        loadFailed(page);
                    }
                }else{
                    loadFailed(page);
                }
            }

            @Override
            public void onFailure(Call<HomeExtendComsListResult> call, Throwable t) {
                if (reload != HomeShopFragment.this.reload) return;
                Log.e("--------->>","" + t.getMessage());
                loadFailed(page);
            }
        });
    }

    /**
     * Ends a failed load of the given page: a next page that is still the current one is given
     * back, so the footer offers to ask for it again.
     */
    private void loadFailed(int page) {
        // A page-1 failure leaves page alone, and an older page is skipped because page has moved
        // on. Example: page 3 fails while page is 3, so page returns to 2 and the next load-more
        // asks for 3 again.
        if (page != 1 && this.page == page) {
            this.page--;
            homeShopAdapter.loadMoreFail();
        }
    }

    @Override
    protected int setContentView() {
        return R.layout.fragment_home_goods_and_shop;
    }

    @Override
    protected void lazyLoad() {
        // initView also makes the first request, so nothing else needs to start loading here.
        initView();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // isCreated is set in onCreate, so visibility hints that come before onCreate ask for
        // nothing.
        if (isCreated && isVisibleToUser) {
            page = 1;
            getData();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isCreated = true;
    }

    /**
     * Set in onCreate and never cleared here; it gates the refresh in setUserVisibleHint.
     */
    protected boolean isCreated = false;

}
