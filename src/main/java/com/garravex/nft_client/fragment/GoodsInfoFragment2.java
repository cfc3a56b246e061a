/*
 * Shows one product's detail page. lazyLoad reads the item and SKU ids from the arguments, wires
 * the views and fetches the item, and setData spreads the result over a banner, the price,
 * promotions, reviews, the shop block, the coupon row and the follow icon. Taps on the info rows
 * and bottom bar all reach onClick, which opens a coupon sheet, a specification sheet, the shop or
 * a call dialog, or calls the follow, cart and freight endpoints. The skuId field is shared state:
 * setData, the specification sheet and that sheet's dismiss listener all rewrite it, and the cart,
 * follow and buy requests read it.
 */
package com.garravex.nft_client.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.Unbinder;

import com.garravex.nft_client.R;
import com.garravex.nft_client.activity.ConfirmOrderActivity;
import com.garravex.nft_client.activity.GoodsInfoActivity;
import com.garravex.nft_client.activity.ImagesActivity;
import com.garravex.nft_client.activity.ShopActivity;
import com.garravex.nft_client.activity.UserLoginActivity;
import com.garravex.nft_client.adapter.CouponTeamAdapter;
import com.garravex.nft_client.adapter.GoodsInfoReviewAdapter;
import com.garravex.nft_client.adapter.GoodsSpecificationAdapter;
import com.garravex.nft_client.adapter.ShopGoodsDiscountsListAdapter;
import com.garravex.nft_client.bean.ItemInfoResult;
import com.garravex.nft_client.bean.JsessionDataResult;
import com.garravex.nft_client.bean.NoDataResult;
import com.garravex.nft_client.bean.OrderFreightResult;
import com.garravex.nft_client.bean.OrdrtFreightData;
import com.garravex.nft_client.http.HttpServices;
import com.garravex.nft_client.http.ServiceGenerator;
import com.garravex.nft_client.utils.DensityUtil;
import com.garravex.nft_client.utils.DoubleUtils;
import com.garravex.nft_client.utils.MyLoader;
import com.garravex.nft_client.utils.RecyclerViewSpaceItemDecoration;
import com.garravex.nft_client.utils.SpUtils;
import com.garravex.nft_client.utils.ToastUtils;
import com.garravex.nft_client.view.LoadingDialog;
import com.garravex.nft_client.view.RecycleViewDivider;
import com.garravex.nft_client.view.SlideDetailsLayout;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.tbruyelle.rxpermissions.Permission;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import rx.functions.Action1;

/**
 * Acts as its own banner listener and click listener, so banner taps arrive in OnBannerClick and
 * every view registered in initView arrives in the single onClick switch.
 */
public class GoodsInfoFragment2 extends BaseFragment implements OnBannerListener, View.OnClickListener {

    /**
     * Butter Knife fills these annotated fields from the layout that setContentView returns, so
     * they can be used only once the view has been bound.
     */
    @BindView(R.id.banner)
    Banner banner;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_price)
    TextView tvPrice;
    @BindView(R.id.tv_get_securities)
    TextView tvGetSecurities;
    /**
     * Wraps the promotion list; setData hides it when the item has no promotion texts.
     */
    @BindView(R.id.line_promotion)
    LinearLayout linePromotion;
    @BindView(R.id.tv_roms)
    TextView tvRoms;
    @BindView(R.id.recycler_view_promotion)
    RecyclerView recyclerViewPromotion;
    @BindView(R.id.tv_review_num)
    TextView tvReviewNum;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.tv_shop_name)
    TextView tvShopName;
    @BindView(R.id.tv_shop)
    TextView tvShop;
    @BindView(R.id.tv_shop_mob1)
    TextView tvShopMob1;
    @BindView(R.id.tv_shop_mob)
    TextView tvShopMob;
    /**
     * Wraps the coupon row; setData hides it when the coupon list is empty, and onClick opens the
     * coupon sheet only when that list is non-empty.
     */
    @BindView(R.id.line_securities)
    RelativeLayout lineSecurites;
    /**
     * When this layout reports OPEN, the listener set in initView adds the graphic-details child
     * fragment into frameLayout.
     */
    @BindView(R.id.slidedetails)
    SlideDetailsLayout slidedetails;
    @BindView(R.id.frame_layout)
    FrameLayout frameLayout;
    Unbinder unbinder;
    @BindView(R.id.line_specifications)
    RelativeLayout lineSpecifications;
    @BindView(R.id.tv_in_shop)
    TextView tvInShop;
    @BindView(R.id.tv_all_goods)
    TextView tvAllGoods;
    @BindView(R.id.tv_all)
    TextView tvAll;
    @BindView(R.id.tv_collect)
    TextView tvCollect;
    @BindView(R.id.tv_add_cart)
    TextView tvAddCart;
    @BindView(R.id.tv_buy)
    TextView tvBuy;
    /**
     * Initial, empty backing list for the promotion adapter; setData swaps in the server's list
     * with setNewData rather than filling this one.
     */
    private List<String> promotionContents = new ArrayList<>();
    private ShopGoodsDiscountsListAdapter shopGoodsDiscountsListAdapter;
    /**
     * Initial, empty backing list for the review adapter; setData repoints both this field and the
     * adapter at the server's comment list.
     */
    private List<ItemInfoResult.Data.Comments> comments = new ArrayList<>();
    private GoodsInfoReviewAdapter myAdapter;
    /**
     * Item id taken from the arguments, reused whenever the page reloads after a follow toggle or
     * on becoming visible.
     */
    private int id;
    /**
     * Starts as the argument value and is replaced by the server's SKU in setData. It follows
     * selections in the specification sheet and returns to the server's SKU when that sheet
     * closes.
     */
    private int skuId;
    /**
     * Coupons of the loaded item, shown by the coupon sheet; each entry's id is what couponLed
     * sends when it is tapped.
     */
    private List<ItemInfoResult.Data.Coupons> coupons = new ArrayList<>();
    /**
     * The same list object is handed to GoodsSpecificationAdapter, so setSelect calls made here
     * change what the grid draws on its next refresh.
     */
    private List<ItemInfoResult.Data.SkuList> skuList = new ArrayList<>();
    /**
     * Login token from shared preferences, read in lazyLoad and re-read on each click before any
     * request that sends it.
     */
    private String token;
    /**
     * Holds whichever bottom sheet was opened last. Close buttons, item handlers and order buttons
     * dismiss through this field, so opening a new sheet replaces the reference.
     */
    private PopupWindow popWindow;
    /**
     * Quantity shown in the specification sheet; it is reset to 1 each time the sheet opens and
     * kept within 1..99999 by the minus and plus handlers.
     */
    private int goodsNum = 1;
    private GoodsSpecificationAdapter goodsSpecificationAdapter;
    /**
     * itemImgs holds image paths as the server sends them, and OnBannerClick and setData prefix
     * each one with the image host. itemImgsList first holds those full banner URLs and is then
     * repointed at the promotion texts.
     */
    private List<String> itemImgs = new ArrayList<>();
    private List<String> itemImgsList = new ArrayList<>();
    /**
     * Null until the first successful item load. The shop, call, sheet and buy handlers
     * dereference it, so they rely on that load having finished.
     */
    private ItemInfoResult.Data mData;
    /**
     * Set in onCreate and checked in setUserVisibleHint, so the visibility refresh does not fire
     * before the fragment has been created.
     */
    protected boolean isCreated = false;
    /**
     * Packs both ids into the arguments under the keys "id" and "skuId", which lazyLoad reads
     * back. A missing key would read as 0.
     */
    public static Fragment newIntent(int id, int skuId) {
        Bundle bundle = new Bundle();
        bundle.putInt("id", id);
        bundle.putInt("skuId", skuId);
        Fragment mFragment = new GoodsInfoFragment2();
        mFragment.setArguments(bundle);
        return mFragment;
    }

    @Override
    protected int setContentView() {
        return R.layout.fragment_goods_info_2;
    }

    /**
     * Runs the steps in a fixed order: arguments and token first, then initView, then getData.
     * Reversing the last two would leave setData pushing data into adapters that do not exist yet,
     * because initView creates them.
     */
    @Override
    protected void lazyLoad() {
        id = getArguments().getInt("id");
        skuId = getArguments().getInt("skuId");
        token = (String) SpUtils.get("token", "");
        initView();
        getData(id);
    }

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
     * Registers this fragment as the click listener for the ten tappable views and builds both
     * lists. The promotions list scrolls horizontally and the reviews list scrolls vertically.
     */
    private void initView() {
        tvGetSecurities.setOnClickListener(this);
        tvRoms.setOnClickListener(this);
        tvShop.setOnClickListener(this);
        tvShopMob.setOnClickListener(this);
        tvCollect.setOnClickListener(this);
        tvAddCart.setOnClickListener(this);
        tvBuy.setOnClickListener(this);
        tvAllGoods.setOnClickListener(this);
        tvInShop.setOnClickListener(this);
        tvAll.setOnClickListener(this);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerViewPromotion.setLayoutManager(linearLayoutManager);
        shopGoodsDiscountsListAdapter = new ShopGoodsDiscountsListAdapter(R.layout.item_shop_discounts_list, promotionContents);
        recyclerViewPromotion.setAdapter(shopGoodsDiscountsListAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        myAdapter = new GoodsInfoReviewAdapter(R.layout.fragment_goods_info_comments_content, comments);
        recyclerView.setAdapter(myAdapter);
        // Adds a 20-unit divider in a light grey between review rows.
        recyclerView.addItemDecoration(new RecycleViewDivider(getContext(), LinearLayoutManager.HORIZONTAL, 20, Color.parseColor("#eeeeee")));
        // Reacts only to the OPEN status. findFragmentById returns the details fragment already
        // added, so repeated opens add it only once, and the child fragment manager ties it to
        // this fragment's lifecycle.
        slidedetails.setOnSlideDetailsListener(new SlideDetailsLayout.OnSlideDetailsListener() {
            @Override
            public void onStatucChanged(SlideDetailsLayout.Status status) {
                if (status == SlideDetailsLayout.Status.OPEN) {
                    FragmentManager fragmentManager = getChildFragmentManager();
                    Fragment fragment = fragmentManager.findFragmentById(R.id.frame_layout);
                    if (fragment == null) {
                        fragment = GoodsInfoGraphicDetailsFragment.newInstance(id);
                        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                        fragmentTransaction.add(R.id.frame_layout, fragment);
                        fragmentTransaction.commit();
                    }
                }
            }
        });
    }

    /**
     * Fetches item details for the id with the current skuId and token, showing the loading dialog
     * until a reply or failure arrives. Only a 2xx reply whose body code is the string "200"
     * reaches setData; other codes show the server message as a toast.
     */
    private void getData(int id) {
        LoadingDialog.show(getActivity());
        HttpServices service = ServiceGenerator.createService(HttpServices.class);
        Call<ItemInfoResult> itemInfoResultCall = service.itemInfo(id, skuId, token);
        itemInfoResultCall.enqueue(new Callback<ItemInfoResult>() {
            @Override
            public void onResponse(Call<ItemInfoResult> call, Response<ItemInfoResult> response) {
                if (getActivity() == null) return; // the page went away while it was asked
                if (response.isSuccessful()) {
                    LoadingDialog.cancel();
                    ItemInfoResult body = response.body();
                    // The result code is compared as a string, so a numeric 200 would have to
                    // arrive as "200" to match. The body is dereferenced without a null check.
                    if (body.getResult().getCode().equals("200")) {
                        setData(body.getData());
                    } else {
                        ToastUtils.showToast(getContext(), body.getResult().getMessage());
                    }
                }else {
                    LoadingDialog.cancel();
                }
            }

            @Override
            public void onFailure(Call<ItemInfoResult> call, Throwable t) {
                Log.e("--------->>", "" + t.getMessage());
                LoadingDialog.cancel();
            }
        });
    }

    /**
     * Stores the item as mData and takes its skuId as the current SKU. It then fills each view
     * from the data: the banner from the image paths, the texts, both adapters, and the visibility
     * of the promotion and coupon rows.
     */
    private void setData(ItemInfoResult.Data data) {
        mData=data;
        skuId = mData.getSkuId();
        itemImgs = data.getItemImgs();
        itemImgsList = new ArrayList<>();
        // Turns each relative path into a full URL by adding the image host prefix. For example,
        // three paths give three banner URLs in the same order.
        for (int i = 0; i < itemImgs.size(); i++) {
            itemImgsList.add("http://img.shop.example/" + itemImgs.get(i));
        }
        //设置banner样式
        banner.setBannerStyle(BannerConfig.CIRCLE_INDICATOR);
        //设置图片加载器
        banner.setImageLoader(new MyLoader());
        //设置图片集合
        banner.setImages(itemImgsList);
        //设置banner动画效果
        banner.setBannerAnimation(Transformer.Default);
        //设置轮播时间
        banner.setDelayTime(3000);
        //设置是否自动轮播（不设置则默认自动）
        banner.isAutoPlay(true);
        //设置指示器位置（当banner模式中有指示器时）
        banner.setIndicatorGravity(BannerConfig.RIGHT).setOnBannerListener(this).start();

        // Builds the title as the brand in corner brackets, then the sale name, two spaces and the
        // name. Brand B, sale name S and name N give "【B】S  N".
        tvName.setText("【" + data.getBrand() + "】" + data.getSaleName() + "  " + data.getName());
        tvPrice.setText(DoubleUtils.stringDouble(data.getPrice()));
        // The banner was started on the URL list before this line runs. From here on the field
        // refers to the promotion list, which may be null, and the check below covers that case.
        itemImgsList = data.getPromotionContents();
        shopGoodsDiscountsListAdapter.setNewData(itemImgsList);
        shopGoodsDiscountsListAdapter.notifyDataSetChanged();
        if (itemImgsList == null || itemImgsList.size() == 0) {
            linePromotion.setVisibility(View.GONE);
        }
        tvRoms.setText(data.getNorms());
        // Zero reviews shows the empty label with (0); otherwise the count goes in the brackets,
        // so 15 reviews gives "商品评价(15)".
        if (data.getCommentTotalrows() == 0) {
            tvReviewNum.setText("暂无评价(0)");
        } else {
            tvReviewNum.setText("商品评价(" + data.getCommentTotalrows() + ")");
        }
        comments = data.getComments();
        myAdapter.setNewData(comments);
        myAdapter.notifyDataSetChanged();
        tvShopName.setText(data.getCompanyShop().getName());
        tvShopMob1.setText(data.getCompanyShop().getServicePhone());
        coupons = data.getCoupons();
        // Calls size() directly, so the coupon list must not be null.
        if (coupons.size() == 0) {
            lineSecurites.setVisibility(View.GONE);
        }
        skuList = data.getSkuList();
        // Marks as selected the SKU whose id matches the server's skuId, so a list with ids 11,
        // 12, 13 and skuId 12 flags the second entry. Entries are only set to true here, never
        // cleared.
        if (skuList.size() != 0) {
            for (int i = 0; i < skuList.size(); i++) {
                if (skuId == skuList.get(i).getId()) {
                    skuList.get(i).setSelect(true);
                }
            }
        }
        // isFollow 1 shows the followed heart icon, and any other value shows the plain one.
        // setBounds is needed because setCompoundDrawables draws using the drawable's own bounds,
        // which would otherwise be empty.
        int isFollow = data.getIsFollow();
        if (isFollow == 1) {
            Drawable img = getActivity().getResources().getDrawable(R.drawable.pin_jia_xin);
            img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
            tvCollect.setCompoundDrawables(null, img, null, null);
        } else {
            Drawable img = getActivity().getResources().getDrawable(R.drawable.shou_chang);
            img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
            tvCollect.setCompoundDrawables(null, img, null, null);
        }
    }

    /**
     * Rebuilds the full URL list from itemImgs and opens ImagesActivity. The tapped position goes
     * in the "type" extra and the URLs in "imageList".
     */
    @Override
    public void OnBannerClick(int position) {
        List<String> imageList = new ArrayList<>();
        for (int i = 0; i < itemImgs.size(); i++) {
            imageList.add("http://img.shop.example/" + itemImgs.get(i));
        }
        Intent intent = new Intent(getContext(), ImagesActivity.class);
        intent.putExtra("type", position);
        intent.putStringArrayListExtra("imageList", (ArrayList<String>) imageList);
        getContext().startActivity(intent);
    }

    /**
     * Opens a bottom sheet 500 pixels high that lists the item's coupons. Tapping a coupon claims
     * it and closes the sheet, and the close icon dismisses it without a claim.
     */
    private void showPopupWindow(View anchor) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.popupwindow_recycler_view, null);
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        ImageView guanbi = view.findViewById(R.id.guan_bi);
        guanbi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popWindow.dismiss();
            }
        });
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        // The adapter shares the coupons list, so position indexes that list directly when an item
        // is tapped.
        CouponTeamAdapter couponTeamAdapter = new CouponTeamAdapter(R.layout.item_coupon, coupons);
        recyclerView.setAdapter(couponTeamAdapter);
        couponTeamAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                couponLed(coupons.get(position).getId());
                popWindow.dismiss();
            }
        });


        // 第1个参数(contentView)是我们上面传进来的布局，
        // 2、3：指的是PopupWindow的宽度和高度
        popWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, 500);

        // 设置动画
        popWindow.setAnimationStyle(R.style.AnimBottom);
        // 产生背景变暗效果
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        // Dims the whole activity window to 40% opacity while the sheet is up; the dismiss
        // listener sets alpha back to 1.0.
        lp.alpha = 0.4f;
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getActivity().getWindow().setAttributes(lp);
        // 设置PopupWindow可触摸
        popWindow.setTouchable(true);
        popWindow.setFocusable(true);
        // A background drawable, together with focusable and outside-touchable, lets a tap outside
        // the sheet or the back key dismiss it, which then runs the dismiss listener.
        popWindow.setBackgroundDrawable(new BitmapDrawable());
        // 设置点击外部可消失
        popWindow.setOutsideTouchable(true);

        // 设置PopupWindow的显示和隐藏的监听
        popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            // Runs on every dismissal, whether a coupon was tapped, the close icon was used or the
            // user tapped outside, and restores the window's full opacity.
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
                lp.alpha = 1.0f;
                getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                getActivity().getWindow().setAttributes(lp);
            }
        });
        // 设置PopupWindow在底部显示
        popWindow.showAtLocation(anchor, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

    }

    /**
     * Claims one coupon by id using the current token. Both branches show the server's message, so
     * its text is the only success signal. A non-2xx reply or a network failure shows nothing.
     */
    private void couponLed(int id) {
        HttpServices service = ServiceGenerator.createService(HttpServices.class);
        Call<NoDataResult> coupon = service.getCoupon(id, token);
        coupon.enqueue(new Callback<NoDataResult>() {
            @Override
            public void onResponse(Call<NoDataResult> call, Response<NoDataResult> response) {
                if (response.isSuccessful()) {
                    NoDataResult body = response.body();
                    if (body.getResult().getCode().equals("200")) {
                        ToastUtils.showToast(getContext(), body.getResult().getMessage());
                    } else {
                        ToastUtils.showToast(getContext(), body.getResult().getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<NoDataResult> call, Throwable t) {

            }
        });
    }

    /**
     * Opens the specification sheet with a thumbnail, SKU grid, price, quantity stepper and two
     * order buttons. It resets the selection to the first SKU, and the selection only lasts until
     * the sheet closes.
     */
    private void showPopupWindow2(View anchor) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.popupwindow_recycler_view_specification, null);
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        ImageView defaultImg=view.findViewById(R.id.defaultImg);
        ImageView guanBi = view.findViewById(R.id.guan_bi);
        TextView tvGoodsName = view.findViewById(R.id.tv_goods_name);//已选规格
        TextView tvGoodsPrice = view.findViewById(R.id.tv_goods_price);//商品价格
        TextView tvMinus = view.findViewById(R.id.tv_minus);//减号
        EditText tvGoodsNum = view.findViewById(R.id.tv_goods_num);//数量
        TextView tvAdd = view.findViewById(R.id.tv_add);//加号
        Button btnAddCart = view.findViewById(R.id.btn_add_cart);
        Button btnBuy = view.findViewById(R.id.btn_buy);

        //加载图片
        Glide.with(getActivity()).load("http://img.shop.example/" + mData.getDefaultImg())
                .into(defaultImg);

        // The close icon dismisses through the field, which at that moment holds this sheet.
        guanBi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popWindow.dismiss();
            }
        });
        // Selects the first SKU every time the sheet opens, whatever setData had marked. With ids
        // 11, 12, 13, skuId becomes 11 and the label shows the first entry's norms. An empty list
        // leaves skuId and the label unchanged.
        for (int i = 0; i < skuList.size(); i++) {
            if (i == 0) {
                skuList.get(i).setSelect(true);
                skuId = skuList.get(i).getId();
                tvGoodsName.setText("已选:" + skuList.get(i).getNorms());
            } else {
                skuList.get(i).setSelect(false);
            }
        }
        // Shows the price of the selected entry; after the reset above, that is the first one.
        for (int i = 0; i < skuList.size(); i++) {
            if (skuList.get(i).isSelect()) {
                tvGoodsPrice.setText("¥" + DoubleUtils.stringDouble(skuList.get(i).getPrice()));
            }
        }

        // Starts each opening at quantity 1 and syncs goodsNum from the field.
        tvGoodsNum.setText(1 + "");
        goodsNum = Integer.parseInt(tvGoodsNum.getText().toString().trim());
        //减号点击事件
        tvMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty field counts as 1. A value of 1 or less triggers the "cannot be below
                // 1" toast and is written back unchanged, and anything higher drops by one. So "3"
                // becomes "2", while "1" and empty both become "1".
                if (tvGoodsNum.getText().toString().trim().isEmpty()) {
                    goodsNum = 1;
                } else {
                    goodsNum = Integer.parseInt(tvGoodsNum.getText().toString().trim());
                }
                if (goodsNum <= 1) {
                    ToastUtils.showToast(getActivity(), "购买数量不能小于1");
                } else {
                    goodsNum--;
                }
                tvGoodsNum.setText("" + goodsNum);
            }
        });

        //加号点击事件
        tvAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty field counts as 0, so the first tap gives 1. At 99999 or more a
                // "quantity too large" toast shows and the field is left as is; otherwise it goes
                // up by one.
                if (tvGoodsNum.getText().toString().trim().isEmpty()) {
                    goodsNum = 0;
                } else {
                    goodsNum = Integer.parseInt(tvGoodsNum.getText().toString().trim());
                }
                if (goodsNum >= 99999) {
                    ToastUtils.showToast(getActivity(), "购买数量过大");
                } else {
                    goodsNum++;
                    tvGoodsNum.setText("" + goodsNum);
                }
            }
        });

        // Three-column grid with 10 dp of spacing converted to pixels for the current screen
        // density.
        recyclerView.addItemDecoration(new RecyclerViewSpaceItemDecoration(DensityUtil.dip2px(getActivity(), 10), 3));
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        goodsSpecificationAdapter = new GoodsSpecificationAdapter(R.layout.item_specification, skuList);
        recyclerView.setAdapter(goodsSpecificationAdapter);
        // Clears every flag except the tapped one and points skuId and the price at it. Tapping
        // the third of ids 11, 12, 13 sets skuId to 13 and shows the third price.
        goodsSpecificationAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                for (int i = 0; i < skuList.size(); i++) {
                    if (i == position) {
                        skuList.get(i).setSelect(true);
                        tvGoodsName.setText("已选:" + skuList.get(i).getNorms());
                    } else {
                        skuList.get(i).setSelect(false);
                    }
                }
                skuId = skuList.get(position).getId();
                tvGoodsPrice.setText("¥" + DoubleUtils.stringDouble(skuList.get(position).getPrice()));
                // Re-sets the same list so the grid redraws its selected state.
                goodsSpecificationAdapter.setNewData(skuList);
                goodsSpecificationAdapter.notifyDataSetChanged();
            }
        });

        // Reads the quantity from the text field instead of goodsNum, so hand-typed values are
        // used. Empty or zero input shows a toast and keeps the sheet open; any other value adds
        // that many of the current skuId and closes it.
        btnAddCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String trim = tvGoodsNum.getText().toString().trim();
                String token = (String) SpUtils.get("token", "");
                if (trim.isEmpty()) {
                    ToastUtils.showToast(getActivity(), "商品数量不能为空");
                } else {
                    if (Integer.parseInt(trim) == 0) {
                        ToastUtils.showToast(getActivity(), "商品数量不能为0");
                    } else {
                        //加入购物车
                        AddCart(Integer.parseInt(trim), skuId, token);
                        popWindow.dismiss();
                    }
                }
            }
        });

        // Checks the quantity the same way as the cart button, then asks getBuy to price the order
        // and closes the sheet.
        btnBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String trim = tvGoodsNum.getText().toString().trim();
                if (trim.isEmpty()) {
                    ToastUtils.showToast(getActivity(), "商品数量不能为空");
                } else {
                    if (Integer.parseInt(trim) == 0) {
                        ToastUtils.showToast(getActivity(), "商品数量不能为0");
                    } else {
                        //直接购买 到订单
                        getBuy(Integer.parseInt(trim));
                        popWindow.dismiss();
                    }
                }
            }
        });

        // 第1个参数(contentView)是我们上面传进来的布局，
        // 2、3：指的是PopupWindow的宽度和高度
        popWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // 设置动画
        popWindow.setAnimationStyle(R.style.AnimBottom);
        // 产生背景变暗效果
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        // Same dimming as the coupon sheet; the dismiss listener below undoes it.
        lp.alpha = 0.4f;
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getActivity().getWindow().setAttributes(lp);
        // 设置PopupWindow可触摸
        popWindow.setTouchable(true);
        popWindow.setFocusable(true);
        popWindow.setBackgroundDrawable(new BitmapDrawable());
        // 设置点击外部可消失
        popWindow.setOutsideTouchable(true);

        // 设置PopupWindow在底部显示
        popWindow.showAtLocation(anchor, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        // Calling update after showAtLocation applies the settings made above to the sheet that is
        // now on screen.
        popWindow.update();
        // 设置PopupWindow的显示和隐藏的监听
        popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            // Besides restoring opacity, puts skuId back to the server's SKU. Choices made in the
            // grid therefore do not carry over to the bottom-bar buttons once the sheet closes.
            @Override
            public void onDismiss() {
                skuId = mData.getSkuId();
                WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
                lp.alpha = 1.0f;
                getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                getActivity().getWindow().setAttributes(lp);
            }
        });
    }

    /**
     * Adds goodsNum units of the given SKU to the cart. Code "200" shows a success toast, "-98" a
     * login-expired toast, and any other code the server's message.
     */
    private void AddCart(int goodsNum, int skuId, String token) {
        LoadingDialog.show(getActivity());
        HttpServices service = ServiceGenerator.createService(HttpServices.class);
        Call<JsessionDataResult> jsessionDataResultCall = service.addCart(goodsNum, skuId, token);
        jsessionDataResultCall.enqueue(new Callback<JsessionDataResult>() {
            @Override
            public void onResponse(Call<JsessionDataResult> call, Response<JsessionDataResult> response) {
                if (response.isSuccessful()) {
                    LoadingDialog.cancel();
                    JsessionDataResult body = response.body();
                    if (body.getResult().getCode().equals("200")) {
                        ToastUtils.showToast(getContext(), "加入购物车成功");
                    } else if (body.getResult().getCode().equals("-98")) {
                        ToastUtils.showToast(getContext(), "登录过期");
                    } else {
                        ToastUtils.showToast(getContext(), body.getResult().getMessage());
                    }
                } else {
                    LoadingDialog.cancel();
                }
            }

            @Override
            public void onFailure(Call<JsessionDataResult> call, Throwable t) {
                Log.e("----->", "" + t.getMessage());
                LoadingDialog.cancel();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The token and login flag are read on every click, so a login made in another screen
        // takes effect without reloading (the field serves follow, buy and coupons).
        token = (String) SpUtils.get("token", "");
        // These values are read before the switch so each case sees the current login state.
        boolean isLogin = (boolean) SpUtils.get("isLogin", false);
        switch (v.getId()) {
            case R.id.tv_get_securities:
                // Opens the coupon sheet only when coupons exist; otherwise the tap does nothing.
                if (coupons.size() > 0) {
                    showPopupWindow(v);
                }
                break;
            case R.id.tv_roms://规格
                // Opens the specification sheet regardless of login; the order buttons inside it
                // do not check the login flag.
                showPopupWindow2(v);
                break;
            case R.id.tv_shop_mob:
                // When logged in, shows a dialog with the shop's service phone whose positive
                // button places the call. When logged out, opens the login screen.
                if (isLogin) {
                    //弹出dialog
                    View layout = LayoutInflater.from(getActivity()).inflate(R.layout.alert_dialog_red, null);
                    TextView dialogMessage = layout.findViewById(R.id.dialog_red_message);
                    AlertDialog.Builder builder1 = new AlertDialog.Builder(getActivity());
                    dialogMessage.setText(mData.getCompanyShop().getServicePhone());
                    builder1.setView(layout);
                    builder1.setPositiveButton("拨打", new DialogInterface.OnClickListener() {
                        @SuppressLint("MissingPermission")
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // requestEach emits one Permission per requested permission, here only
                            // CALL_PHONE. When it is granted, an ACTION_CALL intent dials the
                            // service phone; when it is denied, a toast tells the user to enable
                            // it in settings.
                            RxPermissions rxPermissions = new RxPermissions(getActivity());
                            rxPermissions.requestEach(Manifest.permission.CALL_PHONE)
                                    .subscribe(new Action1<Permission>() {
                                        @Override
                                        public void call(Permission permission) {
                                            if (permission.granted) {
                                                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mData.getCompanyShop().getServicePhone()));
                                                startActivity(intent);
                                            } else {
                                                ToastUtils.showToast(getContext(), "您没有授权该权限，请在设置中打开授权");
                                            }
                                        }
                                    });
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    }).show();
                } else {
                    Intent intent = new Intent(getContext(), UserLoginActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.tv_shop: //全部商品
                // Opens the shop page for the item's company id.
                Intent intent4 = new Intent(getContext(), ShopActivity.class);
                intent4.putExtra("id", mData.getCompanyId());
                startActivity(intent4);
                break;
            case R.id.tv_collect: //收藏
                // Follow toggling needs login; a logged-out user is sent to the login screen.
                if (isLogin) {
                    followItem();
                } else {
                    Intent intent1 = new Intent(getContext(), UserLoginActivity.class);
                    startActivity(intent1);
                }
                break;
            case R.id.tv_add_cart: //添加购物车
                if (isLogin) {
                    // The bottom-bar add-to-cart always sends quantity 1 with the current skuId,
                    // which is the server's SKU unless a specification sheet is still open.
                    addCart(1, skuId, token);
                } else {
                    Intent intent2 = new Intent(getContext(), UserLoginActivity.class);
                    startActivity(intent2);
                }
                break;
            case R.id.tv_buy: //立即购买
                if (isLogin) {
                    // Immediate purchase with quantity 1, priced through the freight endpoint
                    // before the confirmation screen opens.
                    getBuy(1);
                } else {
                    Intent intent3 = new Intent(getContext(), UserLoginActivity.class);
                    startActivity(intent3);
                }
                break;
            // Both cases fall through to the same shop navigation as tv_shop.
            case R.id.tv_in_shop: //进入店铺
            case R.id.tv_all_goods://全部商品
                Intent intent5 = new Intent(getContext(), ShopActivity.class);
                intent5.putExtra("id", mData.getCompanyId());
                startActivity(intent5);
                break;
            case R.id.tv_all://全部
                // The cast requires the host activity to be GoodsInfoActivity; any other host
                // would throw a ClassCastException here.
                GoodsInfoActivity goodsInfoActivity = (GoodsInfoActivity) getActivity();
                goodsInfoActivity.setViewPager();
                break;
        }
    }

    /**
     * Wraps a single item into the freight request structure, serialises it with Gson and sends it
     * with the token. A "200" reply opens ConfirmOrderActivity with the reply's data in the "data"
     * extra.
     */
    private void getBuy(int goodsNum) {
        LoadingDialog.show(getActivity());
        OrdrtFreightData data = new OrdrtFreightData();
        Map<String, OrdrtFreightData.Companys> companys1 = new HashMap<>();
        // Companys and Items are inner classes, so each needs an enclosing instance; the throwaway
        // OrdrtFreightData objects exist only to provide one.
        OrdrtFreightData.Companys companys = new OrdrtFreightData().new Companys();
        Map<String, OrdrtFreightData.Companys.Items> itemsMap = new HashMap<>();
        OrdrtFreightData.Companys.Items item = new OrdrtFreightData().new Companys().new Items();
        item.setSkuId(skuId);
        item.setQty(goodsNum);
        item.setCartId(0);
        // Both maps use string keys. Company 7 with server SKU 42 gives an outer key "7" and an
        // inner key "42", and the item inside carries the current skuId and the quantity, with
        // cartId set to 0.
        itemsMap.put(mData.getSkuId() + "", item);
        companys.setCompanyId(mData.getCompanyId());
        companys.setItems(itemsMap);
        companys1.put(mData.getCompanyId() + "", companys);
        data.setCompanys(companys1);
        Gson gson = new Gson();
        String json = gson.toJson(data);
        Log.e("---data-->>", json);
        HttpServices service = ServiceGenerator.createService(HttpServices.class);
        Call<OrderFreightResult> orderFreightResultCall = service.orderFreight(json, token);
        orderFreightResultCall.enqueue(new Callback<OrderFreightResult>() {
            @Override
            public void onResponse(Call<OrderFreightResult> call, Response<OrderFreightResult> response) {
                if (response.isSuccessful()) {
                    LoadingDialog.cancel();
                    OrderFreightResult body = response.body();
                    if (body.getResult().getCode().equals("200")) {
                        Intent intent = new Intent(getContext(), ConfirmOrderActivity.class);
                        intent.putExtra("data", body.getData());
                        startActivity(intent);
                    } else {
                        ToastUtils.showToast(getContext(), body.getResult().getMessage());
                    }
                }else {
                    LoadingDialog.cancel();
                }
            }

            @Override
            public void onFailure(Call<OrderFreightResult> call, Throwable t) {
                LoadingDialog.cancel();
            }
        });
    }

    /**
     * Toggles the follow state of the current skuId. On "200", a message containing "取消" gets the
     * unfollow toast and any other message gets the follow toast, and getData then reloads the
     * page so the heart icon shows the new state.
     */
    private void followItem() {
        LoadingDialog.show(getActivity());
        HttpServices service = ServiceGenerator.createService(HttpServices.class);
        Call<JsessionDataResult> jsessionDataResultCall = service.goodsFollow("", skuId, 1, token);
        jsessionDataResultCall.enqueue(new Callback<JsessionDataResult>() {
            @Override
            public void onResponse(Call<JsessionDataResult> call, Response<JsessionDataResult> response) {
                if (response.isSuccessful()) {
                    LoadingDialog.cancel();
                    JsessionDataResult body = response.body();
                    if (body.getResult().getCode().equals("200")) {
                        if (body.getResult().getMessage().indexOf("取消") == -1) {
                            ToastUtils.showToast(getContext(), "收藏成功");
                        } else {
                            ToastUtils.showToast(getContext(), "取消收藏成功");
                        }
                        getData(id);
                    } else if (body.getResult().getCode().equals("-98")) {
                        ToastUtils.showToast(getContext(), "登录过期");
                    } else {
                        ToastUtils.showToast(getContext(), body.getResult().getMessage());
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
     * Sends the same cart request and shows the same toasts as AddCart. The bottom bar uses this
     * one, and the specification sheet uses AddCart.
     */
    private void addCart(int count, int skuId, String token) {
        LoadingDialog.show(getActivity());
        HttpServices service = ServiceGenerator.createService(HttpServices.class);
        Call<JsessionDataResult> jsessionDataResultCall = service.addCart(count, skuId, token);
        jsessionDataResultCall.enqueue(new Callback<JsessionDataResult>() {
            @Override
            public void onResponse(Call<JsessionDataResult> call, Response<JsessionDataResult> response) {
                if (response.isSuccessful()) {
                    LoadingDialog.cancel();
                    JsessionDataResult body = response.body();
                    if (body.getResult().getCode().equals("200")) {
                        ToastUtils.showToast(getContext(), "加入购物车成功");
                    } else if (body.getResult().getCode().equals("-98")) {
                        ToastUtils.showToast(getContext(), "登录过期");
                    } else {
                        ToastUtils.showToast(getContext(), body.getResult().getMessage());
                    }
                } else {
                    LoadingDialog.cancel();
                }
            }

            @Override
            public void onFailure(Call<JsessionDataResult> call, Throwable t) {
                Log.e("----->", "" + t.getMessage());
                LoadingDialog.cancel();
            }
        });
    }
    /**
     * Reloads the item each time the page becomes visible after creation, but only when the user
     * is logged in, so the follow state and other user-dependent fields stay current.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isCreated && isVisibleToUser) {
            boolean login = (boolean) SpUtils.get("isLogin", false);
            if (login) {
                getData(id);
            }
        }
    }

    /**
     * Marks the fragment as created so later visibility changes may trigger a reload.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isCreated = true;
    }

}
