/*
 * Shows the signed-in user's coupons in three tabs (unused, used, expired) and lets the user jump
 * to a shop from a coupon. Selecting a tab sets the shared `status` field and calls `getData`,
 * which fetches that status's coupons with the stored token. On success, `getData` refills
 * `couponsList` in place, refreshes the adapter and calls `newTab` to add a count to the selected
 * tab's label. The "use" button on a row opens `ShopActivity` for that coupon's company.
 */
package com.garravex.nft_client.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.garravex.nft_client.R;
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

public class MyCouponListActivity extends BaseActivity2 {

    @BindView(R.id.img_back)
    ImageView imgBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.layout_tab)
    TabLayout layoutTab;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    private MyCouponAdapter myCouponAdapter;
    /**
     * Replaced as a whole on each successful response, and `newTab` reads its size for the tab
     * count.
     */
    private List<MyCouponListResult.Data.Coupons> coupons = new ArrayList<>(); //接口获得的优惠券列表
    private List<MyCouponListData> couponsList = new ArrayList<>(); //整理好的优惠券列表
    private String token;
    /**
     * Written by the tab listener before each load, and read later by `newTab` to pick which tab
     * label gets the count.
     */
    private int status = 1; //1-未使用  2-已使用 0-已过期


    @Override
    public void initParms(Bundle parms) {

    }

    @Override
    public int bindLayout() {
        return R.layout.activity_my_coupon_list;
    }

    @Override
    public void initView(View view) {
        // Read once here and sent with every coupon request while this screen lives.
        token = (String) SpUtils.get("token", "");
        imgBack.setOnClickListener(this);
        setTab();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter wraps couponsList itself. getData refills that same list in place rather
        // than replacing it.
        myCouponAdapter = new MyCouponAdapter(couponsList);
        myCouponAdapter.bindToRecyclerView(recyclerView);
        myCouponAdapter.setEmptyView(R.layout.recycler_view_empty);
        myCouponAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.tv_use: //去使用
                        Intent intent = new Intent(MyCouponListActivity.this, ShopActivity.class);
                        // The position indexes couponsList, so the coupon's company id goes to
                        // ShopActivity under the "id" extra.
                        intent.putExtra("id", couponsList.get(position).getCoupons().getCompanyId());
                        startActivity(intent);
                        break;
                }
            }
        });

        layoutTab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Maps tab position to the server status: 0→1, 1→2, 2→0. Reselecting the current
                // tab does nothing because `onTabReselected` is empty.
                int positon = tab.getPosition();
                if (positon == 0) {
                    status = 1;
                } else if (positon == 1) {
                    status = 2;
                } else if (positon == 2) {
                    status = 0;
                }
                getData(status);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        getData(status);
    }

    @Override
    public void doBusiness(Context mContext) {

    }

    @Override
    public void widgetClick(View v) {
        // Only the back arrow is routed here, since `initView` registers this activity only on
        // `imgBack`.
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
        }
    }

    private void getData(int status) {
        // The dialog is dismissed on every outcome: success, HTTP error and network failure.
        LoadingDialog.show(this);
        HttpServices service = ServiceGenerator.createService(HttpServices.class);
        Call<MyCouponListResult> myCouponListResultCall = service.couponMyList(status, token);
        myCouponListResultCall.enqueue(new Callback<MyCouponListResult>() {
            @Override
            public void onResponse(Call<MyCouponListResult> call, Response<MyCouponListResult> response) {
                if (response.isSuccessful()) {
                    LoadingDialog.cancel();
                    MyCouponListResult myCouponListResult = response.body();
                    // The result code is compared as the string "200". Any other code shows the
                    // server message and leaves the list as it was.
                    if (myCouponListResult.getResult().getCode().equals("200")) {
                        coupons = myCouponListResult.getData().getCoupons();
                        // Inside this callback `status` is the method parameter, so each item in
                        // one response gets the same type constant: YI for 1, ER for 2, SAN for 0.
                        couponsList.clear();
                        for (int i = 0; i < coupons.size(); i++) {
                            if (status == 1) {
                                couponsList.add(new MyCouponListData(MyCouponListData.YI, coupons.get(i)));
                            } else if (status == 2) {
                                couponsList.add(new MyCouponListData(MyCouponListData.ER, coupons.get(i)));
                            } else if (status == 0) {
                                couponsList.add(new MyCouponListData(MyCouponListData.SAN, coupons.get(i)));
                            }
                        }
                        // Hands the adapter the same list object it already holds.
                        myCouponAdapter.setNewData(couponsList);
                        myCouponAdapter.notifyDataSetChanged();

                        newTab(); //重新设置未使用 已使用 已过期的的列表数量
                    } else {
                        ToastUtils.showToast(MyCouponListActivity.this, myCouponListResult.getResult().getMessage());
                    }
                } else {
                    LoadingDialog.cancel();
                }
            }

            @Override
            public void onFailure(Call<MyCouponListResult> call, Throwable t) {
                LoadingDialog.cancel();
            }
        });
    }

    private void setTab() {
        // Removing first keeps repeated calls from stacking duplicate tabs.
        layoutTab.removeAllTabs();//先移除之前所有的数据
        layoutTab.addTab(layoutTab.newTab().setText("未使用"));
        layoutTab.addTab(layoutTab.newTab().setText("已使用"));
        layoutTab.addTab(layoutTab.newTab().setText("已过期"));
    }

    //设置tab栏显示
    private void newTab() {
        // Only the tab for the current status is relabelled. For example, 3 expired coupons turn
        // the third tab into "已过期(3)". The other tabs keep their last text, so a count appears
        // only after that tab has been loaded.
        if (status == 1) {
            layoutTab.getTabAt(0).setText("未使用" + "(" + coupons.size() + ")");
        } else if (status == 2) {
            layoutTab.getTabAt(1).setText("已使用" + "(" + coupons.size() + ")");
        } else if (status == 0) {
            layoutTab.getTabAt(2).setText("已过期" + "(" + coupons.size() + ")");
        }
    }
}
