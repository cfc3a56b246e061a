/*
 * Shows recommended goods as a paged list, asking for 10 rows per page. lazyLoad calls initView,
 * which sets up the adapter and a load-more listener that increments page and calls getData.
 * getData fixes the page and the reload count at request time. A page-1 answer replaces itemList,
 * a later page's answer is appended, and answers from a superseded reload are dropped. Each time
 * the fragment becomes visible after onCreate, it resets page to 1 and reloads; a failed later
 * page is rolled back so it can be asked for again.
 */
package com.garravex.nft_client.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.Unbinder;

import com.garravex.nft_client.R;
import com.garravex.nft_client.activity.GoodsInfoActivity;
import com.garravex.nft_client.adapter.HomeGoodsAdapter;
import com.garravex.nft_client.bean.HomeExtendItemListResult;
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

public class HomeGoodsFragment extends BaseFragment {
    Unbinder unbinder;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    private HomeGoodsAdapter homeGoodsAdapter;
    private List<HomeExtendItemListResult.Data.Items> items = new ArrayList<>();
    /**
     * 1-based number of the latest page asked for. Load-more increments it before the request, and
     * loadFailed steps it back.
     */
    private int page = 1;
    /**
     * Counts the loads from page 1. An answer to a load made before the latest of them is for a
     * list no longer shown (a refresh as the tab shows again), so it is dropped.
     */
    private int reload;
    /**
     * The list the adapter shows and the item-click handler reads. A page-1 answer replaces it
     * with the response's list, and later pages are appended.
     */
    private List<HomeExtendItemListResult.Data.Items> itemList = new ArrayList<>();

    public static Fragment newIntent() {
        Bundle bundle = new Bundle();
        HomeGoodsFragment fragment = new HomeGoodsFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    private void initView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        homeGoodsAdapter = new HomeGoodsAdapter(R.layout.item_home_goods, itemList);
        recyclerView.addItemDecoration(new RecycleViewDivider(getContext(), LinearLayoutManager.HORIZONTAL, 2, Color.parseColor("#eeeeee")));
        homeGoodsAdapter.bindToRecyclerView(recyclerView);
        homeGoodsAdapter.setEmptyView(R.layout.recycler_view_empty);
        homeGoodsAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(getActivity(), GoodsInfoActivity.class);
                // Goods id and sku id come from itemList at the clicked position; the screen is
                // started with request code 120.
                intent.putExtra("id", itemList.get(position).getId());
                intent.putExtra("skuId", itemList.get(position).getSkuId());
                startActivityForResult(intent, 120);
            }
        });
        homeGoodsAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                page++;
                getData();
            }
        }, recyclerView);
        getData();
    }

    private void getData() {
        final int page = this.page; // the answer is for the page asked, not the one current when it comes
        // Only page-1 loads advance the counter; later pages carry the current value, so a reload
        // makes all earlier answers stale.
        final int reload = page == 1 ? ++this.reload : this.reload;
        HttpServices service = ServiceGenerator.createService(HttpServices.class);
        Call<HomeExtendItemListResult> homeExtendItemList = service.getHomeExtendItemList(page, 10);
        homeExtendItemList.enqueue(new Callback<HomeExtendItemListResult>() {
            @Override
            public void onResponse(Call<HomeExtendItemListResult> call, Response<HomeExtendItemListResult> response) {
                // Example: page 2 is asked for with reload 3, then the tab shows again and a
                // page-1 load makes reload 4; when the page-2 answer arrives, 3 ≠ 4, so it is
                // dropped.
                if (reload != HomeGoodsFragment.this.reload) return;
                if (response.isSuccessful()) {
                    HomeExtendItemListResult body = response.body();
                    if (body.getResult().getCode().equals("200")) {
                        if (page == 1) {
                            itemList = body.getData().getItems();
                        } else {
                            itemList.addAll(body.getData().getItems());
                        }
                        homeGoodsAdapter.setNewData(itemList);
                        // The footer is managed only for later pages. With totalrows 25, page 2
                        // leaves 20 rows, so loading completes with more to come; page 3 reaches
                        // 25 rows, so loading ends.
                        if (page != 1) {
                            if (body.getData().getTotalrows() > itemList.size()) {
                                homeGoodsAdapter.loadMoreComplete();
                            } else {
                                homeGoodsAdapter.loadMoreEnd();
                            }
                        }
                        homeGoodsAdapter.notifyDataSetChanged();
                    } else {
                        ToastUtils.showToast(getContext(), body.getResult().getMessage());
                        loadFailed(page);
                    }
                } else {
                    loadFailed(page);
                }
            }

            @Override
            public void onFailure(Call<HomeExtendItemListResult> call, Throwable t) {
                if (reload != HomeGoodsFragment.this.reload) return;
                loadFailed(page);
            }
        });
    }

    /**
     * Ends a failed load of the given page: a next page that is still the current one is given
     * back, so the footer offers to ask for it again.
     */
    private void loadFailed(int page) {
        if (page != 1 && this.page == page) {
            // Example: page 3 fails while page is still 3, so page drops to 2 and the next
            // load-more asks for page 3 again. A page-1 failure changes nothing.
            this.page--;
            homeGoodsAdapter.loadMoreFail();
        }
    }

    @Override
    protected int setContentView() {
        return R.layout.fragment_home_goods_and_shop;
    }

    @Override
    protected void lazyLoad() {
        initView();
    }

    protected boolean isCreated = false;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Resetting page to 1 makes getData advance reload, so any answers still pending are
        // dropped.
        if(isCreated && isVisibleToUser){
            page=1;
            getData();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets setUserVisibleHint start reloads from now on.
        isCreated = true;
    }
}
