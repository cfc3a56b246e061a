/*
 * Builds one coupon tab: lazyLoad sets up the list and its use button, then getData fetches that
 * status's coupons with the stored token and refills couponsList. The list object given to
 * MyCouponAdapter is the same one refilled on each response, and button clicks read from it by
 * position.
 */
package com.garravex.nft_client.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.garravex.nft_client.R;
import com.garravex.nft_client.activity.ShopActivity;
import com.garravex.nft_client.adapter.MyCouponAdapter;
import com.garravex.nft_client.bean.MyCouponListData;
import com.garravex.nft_client.bean.MyCouponListResult;
import com.garravex.nft_client.http.HttpServices;
import com.garravex.nft_client.http.ServiceGenerator;
import com.garravex.nft_client.utils.SpUtils;
import com.garravex.nft_client.utils.ToastUtils;
import com.garravex.nft_client.view.LoadingDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * One coupon list of a status taken from the "status" argument: 1 unused, 2 used, 0 expired, for
 * the tabs at positions 0, 1 and 2; rows are typed 1, 2 and 3 for MyCouponAdapter as in MyCouponListActivity.
 */
public class MyCouponListFragment extends BaseFragment {

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    private MyCouponAdapter myCouponAdapter;
    private List<MyCouponListData> couponsList = new ArrayList<>();
    private int status;

    /**
     * Maps the tab position to the status argument: 0 gives 1, 1 gives 2, 2 gives 0; any other
     * position gives position + 1, so 3 gives 4.
     */
    public static Fragment newIntent(int position) {
        Bundle bundle = new Bundle();
        bundle.putInt("status", position == 2 ? 0 : position + 1);
        MyCouponListFragment fragment = new MyCouponListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int setContentView() {
        return R.layout.fragment_my_coupon_list;
    }

    @Override
    protected void lazyLoad() {
        // A fragment made without newIntent has no status argument and falls back to 1.
        status = getArguments().getInt("status", 1);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        myCouponAdapter = new MyCouponAdapter(couponsList);
        // Binding comes before setEmptyView(int), which inflates the empty layout against the
        // bound RecyclerView and throws if none is bound.
        myCouponAdapter.bindToRecyclerView(recyclerView);
        myCouponAdapter.setEmptyView(R.layout.recycler_view_empty);
        myCouponAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.tv_use) { //去使用
                    Intent intent = new Intent(getActivity(), ShopActivity.class);
                    // position indexes couponsList, which is the adapter's data, so row and coupon
                    // match; the company id goes to ShopActivity as the id extra.
                    intent.putExtra("id", couponsList.get(position).getCoupons().getCompanyId());
                    startActivity(intent);
                }
            }
        });
        getData();
    }

    private void getData() {
        LoadingDialog.show(getActivity());
        // SpUtils.init must have run before, since get reads its static preferences; a missing
        // token is sent as an empty string.
        String token = (String) SpUtils.get("token", "");
        HttpServices service = ServiceGenerator.createService(HttpServices.class);
        Call<MyCouponListResult> myCouponListResultCall = service.couponMyList(status, token);
        myCouponListResultCall.enqueue(new Callback<MyCouponListResult>() {
            @Override
            public void onResponse(Call<MyCouponListResult> call, Response<MyCouponListResult> response) {
                LoadingDialog.cancel();
                // A non-2xx response, like a failed call, leaves the list as it was; the dialog is
                // cancelled first in every case.
                if (response.isSuccessful()) {
                    MyCouponListResult body = response.body();
                    if (body.getResult().getCode().equals("200")) {
                        couponsList.clear();
                        for (MyCouponListResult.Data.Coupons coupon : body.getData().getCoupons()) {
                            // Row type mirrors status except that expired (0) becomes 3, so the
                            // third tab loads status 0 and adds type-3 rows.
                            couponsList.add(new MyCouponListData(status == 0 ? 3 : status, coupon));
                        }
                        // couponsList is the very list the adapter was built with; the call makes
                        // the adapter show the refilled rows.
                        myCouponAdapter.setNewData(couponsList);
                    } else {
                        ToastUtils.showToast(getContext(), body.getResult().getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<MyCouponListResult> call, Throwable t) {
                LoadingDialog.cancel();
            }
        });
    }
}
