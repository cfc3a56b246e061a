/*
 * Shows the user's coupons in three tabs whose pages are MyCouponListFragment instances in a
 * ViewPager. Listeners on each side keep the tabs and the pager in step. initView reads the token,
 * fills the page titles, builds the tabs and hides the activity's own RecyclerView in favour of
 * the pager. getData asks for the coupons of one status, and on a 200 code it rebuilds the tabs
 * and replaces coupons.
 */
package com.garravex.nft_client.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.garravex.nft_client.R;
import com.garravex.nft_client.adapter.MyCouponAdapter;
import com.garravex.nft_client.bean.MyCouponListResult;
import com.garravex.nft_client.fragment.MyCouponListFragment;
import com.garravex.nft_client.http.HttpServices;
import com.garravex.nft_client.http.ServiceGenerator;
import com.garravex.nft_client.utils.SpUtils;
import com.garravex.nft_client.utils.ToastUtils;
import com.garravex.nft_client.view.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/***
 *  我的 优惠券
 */
public class MyCouponActivity extends BaseActivity2 {


    @BindView(R.id.img_back)
    ImageView imgBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.layout_tab)
    TabLayout layoutTab;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.view_pager)
    ViewPager viewPager;


    private String token;
    /**
     * Page titles, one per tab. Its size sets the pager's page count.
     */
    private List<String> tablayouts = new ArrayList<>();
    private MyCouponAdapter myCouponAdapter;
    private List<MyCouponListResult.Data.Coupons> coupons = new ArrayList<>();
    private int status;


    @Override
    public void initParms(Bundle parms) {

    }

    @Override
    public int bindLayout() {
        return R.layout.activity_my_coupon_list;
    }

    @Override
    public void initView(View view) {

        token = (String) SpUtils.get("token", "");

        imgBack.setOnClickListener(this);

        // These strings reach only the pager's getPageTitle. The visible tab texts come from
        // setTab, because the tabs are not filled from the pager.
        tablayouts.add("未使用(1)");
        tablayouts.add("已使用(1)");
        tablayouts.add("已过期(1)");

        setTab();
        // The lists are the pager's pages; the tabs and the pager follow each other.
        recyclerView.setVisibility(View.GONE);
        viewPager.setVisibility(View.VISIBLE);
        viewPager.setAdapter(new MyAdapter(getSupportFragmentManager()));
        // Paging moves the tab indicator, and selecting a tab moves the pager, so neither side
        // drifts.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(layoutTab));
        layoutTab.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));


        recyclerView.setLayoutManager(new LinearLayoutManager(this));


    }

    /**
     * Asks for coupons of the given status with the token, behind the loading dialog. The dialog
     * is cancelled on every answer and on failure. A non-200 code shows the server's message.
     */
    private void getData(int status) {
        LoadingDialog.show(this);
        HttpServices service = ServiceGenerator.createService(HttpServices.class);

        Call<MyCouponListResult> myCouponListResultCall = service.couponMyList(status, token);
        myCouponListResultCall.enqueue(new Callback<MyCouponListResult>() {
            @Override
            public void onResponse(Call<MyCouponListResult> call, Response<MyCouponListResult> response) {
                if (response.isSuccessful()) {
                    LoadingDialog.cancel();
                    MyCouponListResult body = response.body();
                    if (body.getResult().getCode().equals("200")) {
                        // Rebuilding the tabs removes them all first, so the count stays at three.
                        setTab();
                        coupons = body.getData().getCoupons();
                        myCouponAdapter.notifyDataSetChanged();

                    } else {
                        ToastUtils.showToast(MyCouponActivity.this, body.getResult().getMessage());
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


    /**
     * Clears the tabs and adds three in a fixed order, matching pager positions 0 to 2.
     */
    private void setTab() {
        layoutTab.removeAllTabs();
        layoutTab.addTab(layoutTab.newTab().setText("未使用"));
        layoutTab.addTab(layoutTab.newTab().setText("已使用"));
        layoutTab.addTab(layoutTab.newTab().setText("已过期"));


    }

    @Override
    public void doBusiness(Context mContext) {

    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
            default:
        }

    }
    /**
     * The page count follows tablayouts, which holds 3 entries. Each position builds the
     * fragment of its tab's status.
     */
    private class MyAdapter extends FragmentPagerAdapter {
        public MyAdapter(FragmentManager fm) { //必须实现的构造方法.
            super(fm);
        }
        @Override
        public Fragment getItem(int position) {
            // The position is passed on as is, so tab 0 gets the fragment for position 0, and so
            // on.
            return MyCouponListFragment.newIntent(position);
        }
        @Override
        public int getCount() {
            return tablayouts.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tablayouts.get(position);
        }
    }


}
