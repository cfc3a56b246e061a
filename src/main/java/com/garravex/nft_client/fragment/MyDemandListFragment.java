/*
 * Shows a paged list of the user's demands, filtered by a type chosen from the tab position, with
 * pull-to-refresh and load-more. Paging works through page, reload and rowsList: refresh and a
 * first delayed load start from page 1, load-more raises page, and getData either replaces or
 * appends rows, or rolls the page back through loadFailed. A row click opens MyDemandInfoActivity
 * for a result. A child click, depending on the row's status, either opens the same screen or
 * deletes the demand through delect. A successful delete and any returning result both reload from
 * page 1, which also starts a new reload generation so older answers are dropped.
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
import com.garravex.nft_client.activity.MyDemandInfoActivity;
import com.garravex.nft_client.adapter.MyDemandListAdapter;
import com.garravex.nft_client.bean.DemandListResult;
import com.garravex.nft_client.bean.NoDataResult;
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

public class MyDemandListFragment extends BaseFragment {
    private String token;
    /**
     * page starts at 0 as a field default. The delayed first load sets it to 1 before any request
     * is sent.
     */
    private int page ,pagerow = 10;
    /**
     * Counts the loads from page 1. An answer to a load made before the latest of them is for a
     * list no longer shown (a refresh, or a reload after a delete or a return), so it is dropped.
     */
    private int reload;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.refresh)
    SwipeRefreshLayout refresh;

    private MyDemandListAdapter myDemandListAdapter;
    private List<DemandListResult.Data.Rows> rowsList = new ArrayList<>();
    /**
     * Sent as the filter with every list request. It is set once in initView from the tab
     * position.
     */
    private int types;

    /**
     * Stores the tab position under "position", which initView reads back to choose types.
     */
    public static Fragment newIntent(int position) {
        Bundle bundle = new Bundle();
        bundle.putInt("position",position);
        MyDemandListFragment fragment = new MyDemandListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }
    @Override
    protected int setContentView() {
        return R.layout.fragment_my_demand_list;
    }

    @Override
    protected void lazyLoad() {
        token = (String) SpUtils.get("token","");
        initView();
        // The first load runs 500 ms after setup with the spinner shown, and it starts page 1.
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
        // page is raised before getData so that the request asks for the next page. loadFailed
        // lowers it again if that load fails.
        myDemandListAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                page++;
                getData();
            }
        },recyclerView);
    }

    private void initView() {
        // Positions 0, 1 and 2 pass through as types, and 3 becomes -1. Any other position leaves
        // types at its default 0, the same as position 0.
        int position = getArguments().getInt("position");
        switch (position){
            case 0:
                types = 0;
                break;
            case 1:
                types = 1;
                break;
            case 2:
                types = 2;
                break;
            case 3:
                types = -1;
                break;
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        myDemandListAdapter = new MyDemandListAdapter(R.layout.item_my_demand_list,rowsList);
        recyclerView.addItemDecoration(new RecycleViewDivider(getContext(), LinearLayoutManager.HORIZONTAL, 20, Color.parseColor("#eeeeee")));
        // The adapter is bound before setEmptyView(int), which inflates the empty layout against
        // the bound RecyclerView.
        myDemandListAdapter.bindToRecyclerView(recyclerView);
        myDemandListAdapter.setEmptyView(R.layout.recycler_view_empty);
        myDemandListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(getActivity(), MyDemandInfoActivity.class);
                intent.putExtra("id",rowsList.get(position).getId());
                // The returned result is handled by onActivityResult, which reloads the list
                // whatever the request code.
                startActivityForResult(intent,174);
            }
        });
        myDemandListAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The row's status picks the action: -1 and -2 delete the demand by id, and 1 and
                // 2 open the detail screen as a row click does. Any other status does nothing.
                int status = rowsList.get(position).getStatus();
                switch (status){
                    case -1:
                    case -2:
                        int id = rowsList.get(position).getId();
                        delect(id);
                        break;
                    case 1:
                        Intent intent = new Intent(getActivity(), MyDemandInfoActivity.class);
                        intent.putExtra("id",rowsList.get(position).getId());
                        startActivityForResult(intent,174);
                        break;
                    case 2:
                        Intent intent1 = new Intent(getActivity(), MyDemandInfoActivity.class);
                        intent1.putExtra("id",rowsList.get(position).getId());
                        startActivityForResult(intent1,174);
                        break;
                }
            }
        });
    }

    private void delect(int id){
        // The dialog is cancelled on every outcome: an HTTP success before its code is checked, an
        // HTTP error, or a network failure.
        LoadingDialog.show(getContext());
        HttpServices httpServices = ServiceGenerator.createService(HttpServices.class);
        Call<NoDataResult> noDataResultCall = httpServices.demandOperate(id,token,0);
        noDataResultCall.enqueue(new Callback<NoDataResult>() {
            @Override
            public void onResponse(Call<NoDataResult> call, Response<NoDataResult> response) {
                if (response.isSuccessful()){
                    LoadingDialog.cancel();
                    NoDataResult noDataResult = response.body();
                    if (noDataResult.getResult().getCode().equals("200")){
                        ToastUtils.showToast(getContext(),noDataResult.getResult().getMessage());
                        // Only a delete answered with code "200" reloads the list. It starts again
                        // from page 1 with the spinner shown, and that new reload generation drops
                        // any page still in flight.
                        page =1;
                        refresh.setRefreshing(true);
                        getData();
                    }else {
                        ToastUtils.showToast(getContext(),noDataResult.getResult().getMessage());
                    }
                }else {
                    LoadingDialog.cancel();

                }
            }

            @Override
            public void onFailure(Call<NoDataResult> call, Throwable t) {
                LoadingDialog.cancel();

            }
        });
    }

    private void getData(){
        final int page = this.page; // the answer is for the page asked, not the one current when it comes
        // For example, the first load raises reload to 1. A delete then reloads page 1 and raises
        // it to 2, so an answer to any earlier load, whether page 1 or a later page, is ignored.
        final int reload = page == 1 ? ++this.reload : this.reload;
        HttpServices httpServices = ServiceGenerator.createService(HttpServices.class);
        Call<DemandListResult> demandListResultCall = httpServices.demandList(page,pagerow,types,token);
        demandListResultCall.enqueue(new Callback<DemandListResult>() {
            @Override
            public void onResponse(Call<DemandListResult> call, Response<DemandListResult> response) {
                if (reload != MyDemandListFragment.this.reload) return;
                if (response.isSuccessful()){
                    DemandListResult demandListResult = response.body();
                    // Only HTTP success with result code "200" changes the list. Other responses
                    // stop the spinner, give a later page back and show the server message if any.
                    if (demandListResult.getResult().getCode().equals("200")){
                        if (page == 1){
                            if (refresh != null){
                                refresh.setRefreshing(false);
                            }

                            // Page 1 swaps in the server's list object, so the setNewData below is
                            // what points the adapter at the new rows. Later pages are appended to
                            // that object.
                            rowsList = demandListResult.getData().getRows();
                        }else {
                            rowsList.addAll(demandListResult.getData().getRows());
                        }
                        myDemandListAdapter.setNewData(rowsList);
                        if (page != 1){
                            // For example, with totalrows 12 and pagerow 10, page 2 brings the
                            // list to 12 rows. Since 12 is not greater than 12, loadMoreEnd shows
                            // the footer's end state; with 30 rows in total it would stay open.
                            if (demandListResult.getData().getTotalrows() > rowsList.size()){
                                myDemandListAdapter.loadMoreComplete();
                            }else {
                                myDemandListAdapter.loadMoreEnd();
                            }
                        }
                        myDemandListAdapter.notifyDataSetChanged();
                    }else {
                        // The server's message is shown, then the failure path stops the spinner
                        // and gives a later page back.
                        ToastUtils.showToast(getContext(),demandListResult.getResult().getMessage());
                        loadFailed(page);
                    }

                }else {
                    loadFailed(page);
                }
            }

            @Override
            public void onFailure(Call<DemandListResult> call, Throwable t) {
                if (reload != MyDemandListFragment.this.reload) return;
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
        // For example, page 2 fails while page is still 2: page returns to 1, so the next
        // load-more asks for 2 again. A page-1 failure only stops the spinner.
        if (page != 1 && this.page == page) {
            this.page--;
            myDemandListAdapter.loadMoreFail();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        page =1;
        refresh.setRefreshing(true);
        getData();
    }
}
