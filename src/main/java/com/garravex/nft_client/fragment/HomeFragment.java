/*
 * Builds the home screen from one home-data request and two tabbed child pages. When lazyLoad
 * runs, initView sets click handlers on the search box, shortcut rows and weather button, starts
 * the request, and sets up a horizontal category list, a two-page tabbed pager and an app-bar
 * listener that repaints the search box as the bar scrolls. The answer fills the banner carousel
 * and the categorys list, and the click handlers later read these lists by position. After
 * onCreate has set isCreated, each time the fragment becomes visible it fetches the home data and
 * the cart count, and the count is passed to MainActivity2. A return from any activity started for
 * a result runs the whole setup again.
 */
package com.garravex.nft_client.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.garravex.nft_client.R;
import com.garravex.nft_client.activity.AgricultureQuestionAndAnswerActivity;
import com.garravex.nft_client.activity.GoodsInfoActivity;
import com.garravex.nft_client.activity.GoodsListActivity;
import com.garravex.nft_client.activity.MainActivity2;
import com.garravex.nft_client.activity.ProcurementDemandActivity;
import com.garravex.nft_client.activity.SearchActivity;
import com.garravex.nft_client.activity.ShopActivity;
import com.garravex.nft_client.activity.UserLoginActivity;
import com.garravex.nft_client.adapter.HomeClassIfyAdapter;
import com.garravex.nft_client.adapter.ViewPagerAdapter;
import com.garravex.nft_client.bean.CartNumResult;
import com.garravex.nft_client.bean.HomeDataResult;
import com.garravex.nft_client.http.HttpServices;
import com.garravex.nft_client.http.ServiceGenerator;
import com.garravex.nft_client.utils.MyLoader;
import com.garravex.nft_client.utils.SpUtils;
import com.garravex.nft_client.utils.ToastUtils;
import com.garravex.nft_client.view.LoadingDialog;
import com.garravex.nft_client.x5webview.TencentBrowserActivity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HomeFragment extends BaseFragment implements View.OnClickListener, OnBannerListener {
    @BindView(R.id.home_search)
    LinearLayout homeSearch;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.banner)
    Banner homeBanner;
    @BindView(R.id.line_cai_gou)
    LinearLayout lineCaiGou;
    @BindView(R.id.line_wen_da)
    LinearLayout lineWenDa;
    @BindView(R.id.line_qi_xiang)
    LinearLayout lineQiXiang;
    @BindView(R.id.line_xin_wen)
    LinearLayout lineXinWen;
    @BindView(R.id.line_nong_you)
    LinearLayout lineNongYou;
    @BindView(R.id.weather_button)
    Button weatherbutton;
    @BindView(R.id.app_bar_layout)
    AppBarLayout appBarLayout;
    @BindView(R.id.layout_tab)
    TabLayout layoutTab;
    @BindView(R.id.view_pager)
    ViewPager viewPager;

    @BindView(R.id.search_img)
    ImageView searchImg;
    @BindView(R.id.search_text)
    TextView searchText;

    /**
     * The adapter is built on this same list object, and setHomeData clears and refills it instead
     * of replacing it, so the adapter and the item-click handler keep reading the same list.
     */
    private List<HomeDataResult.Data.Categorys> categorys = new ArrayList<>();
    /**
     * Replaced as a whole by each home-data answer. OnBannerClick indexes it by carousel position,
     * which works because the image URL list is built from it in the same order.
     */
    private List<HomeDataResult.Data.Banners> banners = new ArrayList<>();
    private HomeClassIfyAdapter homeClassIfyAdapter;
    private ViewPagerAdapter viewPagerAdapter;
    /**
     * Index of the pager page to show; set to 0 in initView and updated from the pager in
     * setHomeData.
     */
    private int type = 0;
    /**
     * Set in onCreate. setUserVisibleHint checks it so that visibility changes reported before
     * creation start no request.
     */
    protected boolean isCreated = false;

    @Override
    protected int setContentView() {
        return R.layout.fragment_home2;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * getData runs before the category adapter exists, but the request is asynchronous and
     * Retrofit delivers the answer on the main thread, so setHomeData cannot run until this method
     * has returned and the adapter is set.
     */
    private void initView() {
        homeSearch.setOnClickListener(this);
        lineCaiGou.setOnClickListener(this);
        lineWenDa.setOnClickListener(this);
        lineQiXiang.setOnClickListener(this);
        lineXinWen.setOnClickListener(this);
        lineNongYou.setOnClickListener(this);
        weatherbutton.setOnClickListener(this);
        getData();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        homeClassIfyAdapter = new HomeClassIfyAdapter(R.layout.item_home_classify, categorys);
        recyclerView.setAdapter(homeClassIfyAdapter);
        homeClassIfyAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(getActivity(), GoodsListActivity.class);
                // The clicked category's id is read from categorys at the same position and sent
                // to the goods list screen as the "id" extra.
                int id = categorys.get(position).getId();
                intent.putExtra("id", id);
                getActivity().startActivity(intent);
            }
        });


        // Two tab titles and two pages, added in matching order so that title and page share an
        // index.
        List<String> tablayouts = new ArrayList<>();
        tablayouts.add("推荐商品");
        tablayouts.add("推荐商家");
        List<Fragment> fragmentList = new ArrayList<>();
        fragmentList.add(HomeGoodsFragment.newIntent());
        fragmentList.add(HomeShopFragment.newIntent());

        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(layoutTab));
        // The limit equals the page count (2), so neither child page is destroyed when the user
        // switches tabs.
        viewPager.setOffscreenPageLimit(tablayouts.size());
        layoutTab.setupWithViewPager(viewPager);
        layoutTab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        viewPagerAdapter = new ViewPagerAdapter(getChildFragmentManager(), tablayouts, fragmentList);
        viewPager.setAdapter(viewPagerAdapter);
        type = 0;
        viewPager.setCurrentItem(type);
        // verticalOffset is zero or negative as the bar collapses, so its absolute value is used.
        // Past 50 px, the search box's fill and stroke become white with alpha 255 × offset /
        // total scroll range. For example, offset -100 with range 200 gives a fraction of 0.5 and
        // alpha (int)(127.5) = 127. At 50 px or less, a fixed color is used.
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {

                int Offset = Math.abs(verticalOffset);
                int strokeWidth = 1;
                int roundRadius = 15;
                if (Offset > 50) {
                    int strokeColor = changeAlpha(getResources().getColor(R.color.white), Math.abs(verticalOffset * 1.0f) / appBarLayout.getTotalScrollRange());
                    int fillColor = changeAlpha(getResources().getColor(R.color.white), Math.abs(verticalOffset * 1.0f) / appBarLayout.getTotalScrollRange());
                    GradientDrawable gd = new GradientDrawable();//创建drawable
                    gd.setColor(fillColor);//没有按下去的填充的颜色
                    gd.setCornerRadius(roundRadius);
                    gd.setStroke(strokeWidth, strokeColor);
                    homeSearch.setBackgroundDrawable(gd);
                } else {
                    int strokeColor = Color.parseColor("#20ffffff");
                    int fillColor = Color.parseColor("#20ffffff");
                    GradientDrawable gd = new GradientDrawable();//创建drawable
                    gd.setColor(fillColor);//没有按下去的填充的颜色
                    gd.setCornerRadius(roundRadius);
                    gd.setStroke(strokeWidth, strokeColor);
                    homeSearch.setBackgroundDrawable(gd);
                }
            }
        });
    }


    /**
     * Build.VERSION.SDK is parsed as a string; from API 11 up, the window's hardware-acceleration
     * flag is set, with the same flag as value and mask. Any exception, such as a parse error, is
     * swallowed and the flag is left unset.
     */
    private void initHardwareAccelerate() {
        try {
            if (Integer.parseInt(Build.VERSION.SDK) >= 11) {
                getActivity().getWindow().setFlags(
                        WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                        WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
            }
        } catch (Exception e) {
        }
    }


    /**
     * The loading dialog is cancelled on every path: an HTTP success, an HTTP error and a
     * transport failure. Only a result code equal to the string "200" passes the data on; any
     * other code shows the server's message as a toast.
     */
    private void getData() {
        LoadingDialog.show(getActivity());
        HttpServices service = ServiceGenerator.createService(HttpServices.class);
        Call<HomeDataResult> homeData = service.getHomeData();
        homeData.enqueue(new Callback<HomeDataResult>() {
            @Override
            public void onResponse(Call<HomeDataResult> call, Response<HomeDataResult> response) {
                if (response.isSuccessful()) {
                    LoadingDialog.cancel();
                    HomeDataResult body = response.body();
                    if (body.getResult().getCode().equals("200")) {
                        setHomeData(body.getData());
                    } else {
                        ToastUtils.showToast(getContext(), body.getResult().getMessage());
                    }
                } else {
                    LoadingDialog.cancel();
                }
            }

            @Override
            public void onFailure(Call<HomeDataResult> call, Throwable t) {
                Log.e("---->>", "" + t.getMessage());
                LoadingDialog.cancel();
            }
        });
    }

    /**
     * The carousel is configured and started only when the answer has at least one banner; with
     * none, it keeps its earlier state. Each image URL is a fixed prefix plus the banner's img
     * path. The carousel uses circle indicators on the right and auto-plays every 3000 ms.
     */
    private void setHomeData(HomeDataResult.Data data) {
        banners = data.getBanners();
        List<String> list = new ArrayList<>();
        if (banners == null || banners.size() == 0) {
        } else {
            for (int i = 0; i < banners.size(); i++) {
                list.add("http://img.shop.example/" + banners.get(i).getImg());
            }
            homeBanner.setBannerStyle(BannerConfig.CIRCLE_INDICATOR);
            homeBanner.setImageLoader(new MyLoader());
            homeBanner.setImages(list);
            homeBanner.setBannerAnimation(Transformer.Default);
            homeBanner.setDelayTime(3000);
            homeBanner.isAutoPlay(true);
            homeBanner.setIndicatorGravity(BannerConfig.RIGHT)
                    .setOnBannerListener(this)
                    .start();
        }
        // Clearing and refilling the same list keeps the adapter and the click handler in step
        // with the new categories.
        categorys.clear();
        categorys.addAll(data.getCategorys());
        homeClassIfyAdapter.setNewData(categorys);
        // The page the user is on is read and set again unchanged, and type records it.
        int currentItem = viewPager.getCurrentItem();
        Log.e("--->>", viewPager.getCurrentItem() + "");
        type = currentItem;
        viewPager.setCurrentItem(type);
    }


    //从color中提取ARGB，使用color还有一个好处就是外部调用的时候就很方便，而不用在外部分解color和alpha
    public int changeAlpha(int color, float fraction) {
        //1.通过位移获取到color的alpha值，换成二进制，而argb是8位，一个字节，一般用00-ff表示
        //2.fraction是透明度的百分比，取值0-1
        //3.因为color值无法修改，所以需要重新赋值，又因为fraction未知，所以color的alpha同比例变化
        int alpha = (int) (Color.alpha(color) * fraction);//获取当前的alpha的值，
        // The input color's red, green and blue are ignored, so the result is always white. Only
        // the alpha scales: input alpha 255 with fraction 0.4 gives alpha 102.
        int red = 255;
        int green = 255;
        int blue = 255;
        return Color.argb(alpha, red, green, blue);
    }


    @Override
    protected void lazyLoad() {
        initHardwareAccelerate();
        initView();
    }

    /**
     * Creates the fragment with an empty arguments bundle.
     */
    public static Fragment newIntent() {
        Bundle bundle = new Bundle();
        HomeFragment fragment = new HomeFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onClick(View v) {
        // Read once per click from SpUtils, defaulting to false; only the procurement row checks
        // it.
        boolean isLogin = (boolean) SpUtils.get("isLogin", false);

        switch (v.getId()) {
            case R.id.home_search:
                Intent intent = new Intent(getContext(), SearchActivity.class);
                startActivity(intent);
                break;
            case R.id.line_cai_gou:
                if (isLogin) {
                    Intent intent1 = new Intent(getContext(), ProcurementDemandActivity.class);
                    // Request code 142 is also used by the Q&A row. onActivityResult ignores
                    // request and result codes, so any return reruns the setup.
                    startActivityForResult(intent1, 142);
                } else {
                    Intent intent2 = new Intent(getContext(), UserLoginActivity.class);
                    startActivity(intent2);
                }
                break;
            case R.id.line_nong_you:
                ((MainActivity2) getActivity()).setViewPager(1);
                break;
            // The weather button below builds the same mini-program launch request, with the same
            // ids and page path.
            case R.id.line_qi_xiang:
                String appId = "YOUR_WECHAT_APP_ID"; // 填应用AppId
                IWXAPI api = WXAPIFactory.createWXAPI(getContext(), appId);
                WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                req.userName = "YOUR_MINI_PROGRAM_ID"; // 填小程序原始id
                req.path = "pages/Index/index";                  //拉起小程序页面的可带参路径，不填默认拉起小程序首页，对于小游戏，可以只传入 query 部分，来实现传参效果，如：传入 "?foo=bar"。
                req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
                api.sendReq(req);
                break;
            case R.id.line_wen_da:
                Intent intent4 = new Intent(getContext(), AgricultureQuestionAndAnswerActivity.class);
                startActivityForResult(intent4, 142);
                break;
            case R.id.line_xin_wen:
                Intent intent5 = new Intent(getContext(), TencentBrowserActivity.class);
                // The saved token, or an empty string if none is saved, is appended as a query
                // parameter to the news page URL.
                String token = (String) SpUtils.get("token", "");
                intent5.putExtra("url", "https://web.shop.example/nft/new_list/index.html#/news?parentId=1&token=" + token);
                startActivity(intent5);
                break;
            case R.id.weather_button:
                String appId1 = "YOUR_WECHAT_APP_ID"; // 填应用AppId
                IWXAPI api1 = WXAPIFactory.createWXAPI(getContext(), appId1);
                WXLaunchMiniProgram.Req req1 = new WXLaunchMiniProgram.Req();
                req1.userName = "YOUR_MINI_PROGRAM_ID"; // 填小程序原始id
                req1.path = "pages/Index/index";                  //拉起小程序页面的可带参路径，不填默认拉起小程序首页，对于小游戏，可以只传入 query 部分，来实现传参效果，如：传入 "?foo=bar"。
                req1.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
                api1.sendReq(req1);
                break;
        }
    }

    /**
     * The banner at the clicked position selects the target. Type 1 opens a shop, type 2 opens
     * goods with skuId 0, and type 3 opens an article page with the token appended. Any other type
     * does nothing.
     */
    @Override
    public void OnBannerClick(int position) {
        String token = (String) SpUtils.get("token", "");
        switch (banners.get(position).getType()) {
            case 1:
                Intent intent1 = new Intent(getContext(), ShopActivity.class);
                intent1.putExtra("id", banners.get(position).getGoId());
                startActivity(intent1);
                break;
            case 2:
                Intent intent2 = new Intent(getContext(), GoodsInfoActivity.class);
                intent2.putExtra("id", banners.get(position).getGoId());
                intent2.putExtra("skuId", 0);
                startActivity(intent2);
                break;
            case 3:
                Intent intent3 = new Intent(getContext(), TencentBrowserActivity.class);
                intent3.putExtra("url", "https://web.shop.example/nft/news-details/index.html?articleId=" + banners.get(position).getGoId() + "&token=" + token);
                startActivity(intent3);
                break;
        }
    }

    /**
     * Reruns the acceleration setup and initView, which also refetches the home data, whatever
     * code is returned.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        initHardwareAccelerate();
        initView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(isCreated && isVisibleToUser){
            getData();
            getCartNum();
        }
    }


    /**
     * Shows the loading dialog and cancels it as soon as any answer or failure arrives. With code
     * "200", the cart's total count is passed to MainActivity2.CartNum for display.
     */
    private void getCartNum() {
        LoadingDialog.show(getActivity());
        String token = (String) SpUtils.get("token", "");
        HttpServices service = ServiceGenerator.createService(HttpServices.class);
        // The saved token, or an empty string, identifies whose cart is counted.
        Call<CartNumResult> cartNumResultCall = service.cartNum(token);
        cartNumResultCall.enqueue(new Callback<CartNumResult>() {
            @Override
            public void onResponse(Call<CartNumResult> call, Response<CartNumResult> response) {
                LoadingDialog.cancel();
                if (response.isSuccessful()) {
                    CartNumResult body = response.body();
                    if (body.getResult().getCode().equals("200")) {
                        boolean isLogin = (boolean) SpUtils.get("isLogin", false);
                           MainActivity2.CartNum(getActivity(), body.getData().getTotalNum());
                    }
                }
            }

            @Override
            public void onFailure(Call<CartNumResult> call, Throwable t) {
                LoadingDialog.cancel();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets setUserVisibleHint start refreshes from now on.
        isCreated = true;
    }
}
