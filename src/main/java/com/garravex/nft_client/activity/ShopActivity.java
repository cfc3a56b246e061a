/*
 * Shows one shop's name, follower count and follow state, with four tabbed fragments built from
 * the same shop data. The shop id from the launching intent and the stored token drive the shop
 * request. Each successful answer fills the header and rebuilds the fragments, pager adapter and
 * tabs. Collapsing the app bar hides the tab icons gathered in titleImgs, and expanding shows them
 * again. The follow button needs a login; it toggles the follow on the server and then reloads the
 * shop so the counter and background match.
 */
package com.garravex.nft_client.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.garravex.nft_client.R;
import com.garravex.nft_client.bean.JsessionDataResult;
import com.garravex.nft_client.bean.MyCompanyInfoResult;
import com.garravex.nft_client.fragment.ShopDiscountsGoodsFragment;
import com.garravex.nft_client.fragment.ShopGoodsFragment;
import com.garravex.nft_client.fragment.ShopHomeFragment;
import com.garravex.nft_client.fragment.ShopIntroduceFragment;
import com.garravex.nft_client.http.HttpServices;
import com.garravex.nft_client.http.ServiceGenerator;
import com.garravex.nft_client.utils.SpUtils;
import com.garravex.nft_client.utils.ToastUtils;
import com.garravex.nft_client.view.AppBarStateChangeListener;
import com.garravex.nft_client.view.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

//店铺详情界面(4个fragment)
public class ShopActivity extends BaseActivity2 {
    @BindView(R.id.back_img_view)
    ImageView backImgView;
    @BindView(R.id.name_text_view)
    TextView nameTextView;
    @BindView(R.id.num_text_view)
    TextView numTextView;
    @BindView(R.id.collect)
    TextView collect;
    @BindView(R.id.img_xin)
    ImageView imgXin;
    @BindView(R.id.activity_shop_detail_info)
    LinearLayout activityShopDetailInfo;
    @BindView(R.id.tab_layout)
    TabLayout tabLayout;
    @BindView(R.id.view_pager)
    ViewPager viewPager;
    @BindView(R.id.appBarLayout)
    AppBarLayout appBarLayout;
    @BindView(R.id.tool_bar_layout)
    CollapsingToolbarLayout toolBarLayout;
    /**
     * Both lists are rebuilt by setPager on every shop response. Until the first one arrives
     * fragments is null and titleImgs empty.
     */
    private List<Fragment> fragments;
    private List<View> titleImgs = new ArrayList<>();
    /**
     * Shop id from the intent extra "id", 0 if absent. getCollect reuses it.
     */
    private int id;
    /**
     * Read from preferences at start and read again on every click, so the next follow request
     * uses a login made elsewhere.
     */
    private String token;
    /**
     * Remembers whether the last handled state was collapsed, so the icons are shown again only on
     * the change back from collapsed.
     */
    private boolean collapsed;
    @Override
    public void initParms(Bundle parms) {

    }

    @Override
    public int bindLayout() {
        return R.layout.activity_shop;
    }

    @Override
    public void initView(View view) {
        backImgView.setOnClickListener(this);
        collect.setOnClickListener(this);
        token = (String) SpUtils.get("token","");
        id = getIntent().getIntExtra("id",0);
        getShop(id,token);
        appBarLayout.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state, int verticalOffset) {
                // Expanded and the in-between state both show the icons, but only right after a
                // collapse. A collapse hides them each time it is reported.
                if (state == State.EXPANDED) {
                    if (collapsed) {
                        collapsed = false;
                        //展开了
                        for(int i=0;i<titleImgs.size();i++){
                            titleImgs.get(i).setVisibility(View.VISIBLE);
                        }
                    }
                } else if (state == State.COLLAPSED) {
                    collapsed = true;
                    //收起了
                    for(int i=0;i<titleImgs.size();i++){
                        titleImgs.get(i).setVisibility(View.GONE);
                    }
                } else {
                    if (collapsed) {
                        collapsed = false;
                        //展开了
                        for(int i=0;i<titleImgs.size();i++){
                            titleImgs.get(i).setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        });
    }

    /**
     * Shared by initView and the follow toggle. A success fills the header and rebuilds the tabs
     * through setData; a failure leaves the screen as it is.
     */
    private void getShop(int id, String token) {
        HttpServices services = ServiceGenerator.createService(HttpServices.class);
        Call<MyCompanyInfoResult> myCompanyInfoResultCall = services.companyInfo(id, token);
        myCompanyInfoResultCall.enqueue(new Callback<MyCompanyInfoResult>() {
            @Override
            public void onResponse(Call<MyCompanyInfoResult> call, Response<MyCompanyInfoResult> response) {
                if (response.isSuccessful()) {
                    MyCompanyInfoResult body = response.body();
                    if (body.getResult().getCode().equals("200")) {
                        setData(body.getData().getShop());
                    } else {
                        ToastUtils.showToast(ShopActivity.this, body.getResult().getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<MyCompanyInfoResult> call, Throwable t) {

            }
        });
    }

    private void setData(MyCompanyInfoResult.Data.Shop shop) {
        nameTextView.setText(shop.getName());
        numTextView.setText("收藏数:"+shop.getFollowNum());
        // isFollow 1 shows the followed background; any other value shows the not-followed one.
        if (shop.getIsFollow() == 1) {
            collect.setBackgroundResource(R.drawable.yi_shou_chang);
        } else {
            collect.setBackgroundResource(R.drawable.wei_shou_chang);
        }
        //ViewPager的适配器
        setPager(shop);
    }

    private void setPager(MyCompanyInfoResult.Data.Shop shop) {
        // Fresh lists each time. titleImgs must be emptied before initTab refills it, or icons
        // from earlier tabs would stay in it and keep being toggled.
        fragments = new ArrayList<>();
        titleImgs = new ArrayList<>();
        List<String> promotionContents = shop.getPromotionContents();
        // This order must match the four tabs added in initTab, since the pager and the tabs are
        // linked by position.
        fragments.add(ShopHomeFragment.newIntent(shop.getCompanyId(), shop.getCoupons(), shop.getCompanyCategorys(), promotionContents));
        fragments.add(ShopGoodsFragment.newIntent(shop.getCompanyId(), shop.getCompanyCategorys()));
        fragments.add(ShopDiscountsGoodsFragment.newIntent(shop.getCompanyId(), shop.getPromotions(), shop.getCompanyCategorys(), shop.getPromotionContents()));
        fragments.add(ShopIntroduceFragment.newIntent(shop.getCompanyId()));
        // The adapter reads the fragments field on each call, so it sees the list just built.
        viewPager.setAdapter(new ShopDetailInfoAdapter(getSupportFragmentManager()));
        initTab();
        //ViewPager与TabLayout双向联动
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

        // Together with the page listener above, this links both directions: a swipe selects the
        // tab, and a tap moves the pager.
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));

        //选中的tab文字变色
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Finds the text view inside the custom view that getTabView built; every tab
                // added in initTab has one.
                TextView textView =  tab.getCustomView().findViewById(R.id.tab_text_view);
                textView.setTextColor(Color.parseColor("#ff9800"));
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                TextView textView =  tab.getCustomView().findViewById(R.id.tab_text_view);
                textView.setTextColor(Color.parseColor("#333333"));
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    private void initTab() {
        // Removes tabs from an earlier shop answer, so there stay four tabs to match the four
        // fragments.
        tabLayout.removeAllTabs();

        tabLayout.addTab(tabLayout.newTab().setCustomView(getTabView("店铺首页",R.drawable.shop_home)));
        tabLayout.addTab(tabLayout.newTab().setCustomView(getTabView("推荐商品",R.drawable.recommend_goods)));
        tabLayout.addTab(tabLayout.newTab().setCustomView(getTabView("优惠专场",R.drawable.shop_discounts)));
        tabLayout.addTab(tabLayout.newTab().setCustomView(getTabView("店铺简介",R.drawable.shop_jieshao)));

    }

    //自定义TabView
    private View getTabView(String name, int iconID) {
        // Each icon is also stored in titleImgs so the app bar listener can hide and show it.
        View newtab = LayoutInflater.from(this).inflate(R.layout.activity_shop_tab_view, null);
        TextView tv = (TextView) newtab.findViewById(R.id.tab_text_view);
        tv.setText(name);
        ImageView im = (ImageView) newtab.findViewById(R.id.tab_image_view);
        im.setImageResource(iconID);
        titleImgs.add(im);
        // The first tab gets the selected colour here because it is selected before the colour
        // listener is set.
        if (name.equals("店铺首页")) {
            tv.setTextColor(Color.parseColor("#ff9800"));
        }
        return newtab;
    }

    @Override
    public void doBusiness(Context mContext) {

    }

    @Override
    public void widgetClick(View v) {
        // Login state and token are read fresh on each click, so a login made after opening this
        // screen counts.
        boolean isLogin = (boolean) SpUtils.get("isLogin", false);
        token = (String) SpUtils.get("token", "");
        switch (v.getId()){
            case R.id.back_img_view:
                finish();
                break;
            case R.id.collect:
                // Only logged-in users can follow. Others are sent to the login screen, and no
                // follow request is sent.
                if (isLogin){
                    getCollect();
                }else {
                    Intent intent = new Intent(this,UserLoginActivity.class);
                    startActivity(intent);
                }
                break;
        }
    }

    //收藏或取消收藏此店铺
    private void getCollect() {
        // The dialog is cancelled on every outcome: HTTP success, HTTP error and network failure.
        LoadingDialog.show(ShopActivity.this);
        HttpServices services = ServiceGenerator.createService(HttpServices.class);
        Call<JsessionDataResult> jsessionDataResultCall = services.followCompany(id, token);
        jsessionDataResultCall.enqueue(new Callback<JsessionDataResult>() {
            @Override
            public void onResponse(Call<JsessionDataResult> call, Response<JsessionDataResult> response) {
                if (response.isSuccessful()){
                    LoadingDialog.cancel();
                    JsessionDataResult body = response.body();
                    if (body.getResult().getCode().equals("200")){
                        // The same call both follows and unfollows. A server message containing 取消
                        // is taken as an unfollow; any other message as a follow.
                        if (body.getResult().getMessage().indexOf("取消") == -1){
                            ToastUtils.showToast(getApplicationContext(),"收藏成功");
                        }else {
                            ToastUtils.showToast(getApplicationContext(),"取消收藏成功");
                        }
                        //收藏成功刷新页面
                        getShop(id,token);
                    }else {
                        ToastUtils.showToast(getApplicationContext(),body.getResult().getMessage());
                    }
                }else {
                    LoadingDialog.cancel();
                }
            }

            @Override
            public void onFailure(Call<JsessionDataResult> call, Throwable t) {
                LoadingDialog.cancel();
            }
        });
    }


    /**
     * Serves the current fragments list by position. It is set as the pager adapter only after
     * setPager has filled that list.
     */
    private class ShopDetailInfoAdapter extends FragmentPagerAdapter {
        public ShopDetailInfoAdapter(FragmentManager supportFragmentManager) {
            super(supportFragmentManager);
        }
        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }
}
