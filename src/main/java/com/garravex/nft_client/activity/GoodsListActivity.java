/*
 * Shows a paged, sortable list of goods for the category whose id arrives in the launching intent,
 * and lets a logged-in user add an item to the cart. Every sort tap, swipe refresh, filter change
 * or scroll to the end goes through getData, which sends one list request and, when the answer
 * comes, replaces or extends the shared items list behind the adapter. The reload counter and the
 * page captured per request make sure only answers for the list now on screen change it. The
 * filter button fetches the category tree and opens a side popup where subcategories are picked;
 * submitting joins their ids into platformCategoryIds and reloads from page 1.
 */
package com.garravex.nft_client.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.garravex.nft_client.R;
import com.garravex.nft_client.adapter.GoodsListAdapter;
import com.garravex.nft_client.bean.AllcategorysListResult;
import com.garravex.nft_client.bean.ItemListResult;
import com.garravex.nft_client.bean.JsessionDataResult;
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

/**
 * Page and sort state live in fields shared by the click handlers, the load-more listener and the
 * network callbacks, all of which run on the main thread.
 */
public class GoodsListActivity extends BaseActivity2 {

    @BindView(R.id.img_back)
    ImageView imgBack;
    @BindView(R.id.line_title)
    RelativeLayout lineTitle;
    @BindView(R.id.tabLayout)
    TabLayout tabLayout;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    private GoodsListAdapter goodsListAdapter;
    @BindView(R.id.tv_comprehensive)
    TextView tvComprehensive;
    @BindView(R.id.line_comprehensive)
    LinearLayout lineComprehensive;
    @BindView(R.id.tv_new)
    TextView tvNew;
    @BindView(R.id.line_new)
    LinearLayout lineNew;
    @BindView(R.id.tv_price)
    TextView tvPrice;
    @BindView(R.id.line_price)
    LinearLayout linePrice;
    @BindView(R.id.refresh)
    SwipeRefreshLayout refreshLayout;
    @BindView(R.id.img_price_top)
    ImageView imgPriceTop;
    @BindView(R.id.img_price_bottom)
    ImageView imgPriceBottom;
    @BindView(R.id.tv_screening)
    TextView tvScreening;
    @BindView(R.id.img_screening)
    ImageView imgScreening;
    @BindView(R.id.line_screening)
    LinearLayout lineScreening;
    private List<String> tabStringList = new ArrayList<>();
    /**
     * The page asked for next; set to 1 for every fresh load, raised by load-more and lowered
     * again by loadFailed when a next page fails.
     */
    private int page = 1;
    /**
     * Counts the loads from page 1. An answer to a load made before the latest of them is for a
     * list no longer shown (another sort or filter, or a refresh), so it is dropped.
     */
    private int reload;
    /**
     * Rows per page; becomes 15 once the newest sort has been used.
     */
    private int pagerow = 10;
    /**
     * Sort key sent to the server: "" for the default order, "new", "price" or "priceDesc".
     */
    private String orderby = "";
    /**
     * Category id taken from the intent extra "id", 0 when it is absent; sent with every list
     * request and used to fetch the filter tree.
     */
    private int platformCategoryId = 0;
    /**
     * The adapter shows this list, so it is replaced on a page-1 answer and handed to the adapter
     * again through setNewData.
     */
    private List<ItemListResult.Data.Items> items = new ArrayList<>();
    /**
     * Price sort toggle: 1 means the next price tap sorts ascending, 2 means it sorts descending.
     */
    private int linePriceType = 1;
    /**
     * Flat list shown in the filter popup, mixing parent categories and their subcategories in
     * display order.
     */
    private ArrayList<Object> dataList = new ArrayList<>();
    private PopupWindow popupWindow;

    @Override
    public void initParms(Bundle parms) {
    }

    @Override
    public int bindLayout() {

        return R.layout.activity_goods_list;
    }

    @Override
    public void initView(View view) {
        // The activity itself is the click listener, so taps on these views land in widgetClick.
        imgBack.setOnClickListener(this);
        lineComprehensive.setOnClickListener(this);
        lineNew.setOnClickListener(this);
        linePrice.setOnClickListener(this);
        lineScreening.setOnClickListener(this);
        platformCategoryId = getIntent().getIntExtra("id", 0);
        setRecyclerView();
        // First load: page 1, default order, no subcategory filter.
        getData();
    }

    private void setRecyclerView() {
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A swipe refresh starts again from page 1, which also bumps the reload counter so
                // any answer still pending is ignored.
                page = 1;
                getData();
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        goodsListAdapter = new GoodsListAdapter(R.layout.item_goods_list, items);
        // Thin light grey line between rows.
        recyclerView.addItemDecoration(new RecycleViewDivider(this, LinearLayoutManager.HORIZONTAL, 2, Color.parseColor("#eeeeee")));
        goodsListAdapter.bindToRecyclerView(recyclerView);
        goodsListAdapter.setEmptyView(R.layout.recycler_view_empty);
        // A row tap opens the detail screen with the item's id and skuId.
        goodsListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(GoodsListActivity.this, GoodsInfoActivity.class);
                intent.putExtra("id", items.get(position).getId());
                intent.putExtra("skuId", items.get(position).getSkuId());
                startActivity(intent);
            }
        });
        goodsListAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Any child tap by a user without a saved login opens the login screen instead.
                boolean isLogin = (boolean) SpUtils.get("isLogin", false);
                if (isLogin) {
                    if (view.getId() == R.id.line_add) {
                        int id = items.get(position).getId();
                        int skuId = items.get(position).getSkuId();
                        String token = (String) SpUtils.get("token", "");
                        // Adds one unit of the row's sku, with the saved token.
                        addCart(1,skuId,token);
                    }
                } else {
                    Intent intent = new Intent(GoodsListActivity.this, UserLoginActivity.class);
                    startActivity(intent);
                }

            }
        });
        goodsListAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Swipe refresh is off while a next page loads, and is turned back on by a
                // successful answer or by loadFailed.
                refreshLayout.setEnabled(false);
                page++;
                getData();
            }
        });
    }

    private void addCart(int count, int skuId, String token) {
        // The loading dialog covers the request and is cancelled in both callbacks.
        LoadingDialog.show(this);
        HttpServices service = ServiceGenerator.createService(HttpServices.class);
        Call<JsessionDataResult> jsessionDataResultCall = service.addCart(count, skuId, token);
        jsessionDataResultCall.enqueue(new Callback<JsessionDataResult>() {
            @Override
            public void onResponse(Call<JsessionDataResult> call, Response<JsessionDataResult> response) {
                LoadingDialog.cancel();
                if (response.isSuccessful()) {
                    JsessionDataResult body = response.body();
                    // Code "200" means added, "-98" an expired login; any other code shows the
                    // server's message. An unsuccessful HTTP answer only closes the dialog.
                    if (body.getResult().getCode().equals("200")) {
                        ToastUtils.showToast(GoodsListActivity.this, "加入购物车成功");
                    } else if (body.getResult().getCode().equals("-98")) {
                        ToastUtils.showToast(GoodsListActivity.this, "登录过期");
                    } else {
                        ToastUtils.showToast(GoodsListActivity.this, body.getResult().getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<JsessionDataResult> call, Throwable t) {
                Log.e("0----->>", "" + t.getMessage());
                LoadingDialog.cancel();
            }
        });
    }

    @Override
    public void doBusiness(Context mContext) {

    }

    /**
     * Each sort option turns its own label green and the others dark grey, resets the arrow icons
     * and loads page 1 again.
     */
    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.line_comprehensive:
                tvComprehensive.setTextColor(Color.parseColor("#15a709"));
                tvNew.setTextColor(Color.parseColor("#333333"));
                tvPrice.setTextColor(Color.parseColor("#333333"));
                tvScreening.setTextColor(Color.parseColor("#333333"));
                imgPriceTop.setImageResource(R.drawable.shang_1);
                imgPriceBottom.setImageResource(R.drawable.xia_1);
                imgScreening.setImageResource(R.drawable.screening_1);
                // An empty sort key asks for the server's default order; it also resets the price
                // toggle so the next price tap sorts ascending.
                orderby = "";
                page = 1;
                linePriceType = 1;
                getData();

                break;
            case R.id.line_new:
                tvComprehensive.setTextColor(Color.parseColor("#333333"));
                tvNew.setTextColor(Color.parseColor("#15a709"));
                tvPrice.setTextColor(Color.parseColor("#333333"));
                tvScreening.setTextColor(Color.parseColor("#333333"));
                imgPriceTop.setImageResource(R.drawable.shang_1);
                imgPriceBottom.setImageResource(R.drawable.xia_1);
                imgScreening.setImageResource(R.drawable.screening_1);
                orderby = "new";
                page = 1;
                linePriceType = 1;
                getData();
                break;
            case R.id.line_price:
                tvComprehensive.setTextColor(Color.parseColor("#333333"));
                tvNew.setTextColor(Color.parseColor("#333333"));
                tvPrice.setTextColor(Color.parseColor("#15a709"));
                tvScreening.setTextColor(Color.parseColor("#333333"));
                imgScreening.setImageResource(R.drawable.screening_1);
                // Price taps alternate: from type 1 the list is sorted by "price" and the up arrow
                // lit, then the next tap gives "priceDesc" with the down arrow lit and type back
                // at 1.
                if (linePriceType == 1) {
                    imgPriceTop.setImageResource(R.drawable.shang_2);
                    imgPriceBottom.setImageResource(R.drawable.xia_1);
                    linePriceType = 2;
                    orderby = "price";
                } else if (linePriceType == 2) {
                    imgPriceTop.setImageResource(R.drawable.shang_1);
                    imgPriceBottom.setImageResource(R.drawable.xia_2);
                    orderby = "priceDesc";
                    linePriceType = 1;
                }
                page = 1;
                getData();
                break;
            case R.id.line_screening:
                // The previous subcategory filter is dropped, and the list reloaded without it,
                // before the popup is rebuilt from a fresh category fetch.
                platformCategoryIds = "";
                page = 1;
                getData();
                // The category tree is fetched on every open, so the popup is built anew each
                // time.
                getAllcategorys(platformCategoryId);
                break;
            default:
                break;
        }
    }

    /**
     * The popup opens only when the answer carries code "200"; other codes show the server message
     * and a failed call shows nothing.
     */
    private void getAllcategorys(int platformCategoryId) {
        HttpServices service = ServiceGenerator.createService(HttpServices.class);
        Call<AllcategorysListResult> allcategorys = service.allcategorys(platformCategoryId);
        allcategorys.enqueue(new Callback<AllcategorysListResult>() {
            @Override
            public void onResponse(Call<AllcategorysListResult> call, Response<AllcategorysListResult> response) {
                if (response.isSuccessful()) {
                    AllcategorysListResult body = response.body();
                    if (body.getResult().getCode().equals("200")) {
                        initPopupWindow(body.getData().getCategorys());
                    } else {
                        ToastUtils.showToast(GoodsListActivity.this, body.getResult().getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<AllcategorysListResult> call, Throwable t) {

            }
        });
    }

    private void getData() {
        // With the newest sort every request is for page 1 with 15 rows, so a load-more request
        // also reloads the first page instead of adding to it.
        if (orderby.equals("new")) {
            page = 1;
            pagerow = 15;
        }
        final int page = this.page; // the answer is for the page asked, not the one current when it comes
        // A page-1 load starts a new generation of the list; a next-page load joins the current
        // one. For example, with the counter at 3, a sort tap makes it 4, while a load of page 2
        // afterwards also carries 4.
        final int reload = page == 1 ? ++this.reload : this.reload;
        HttpServices service = ServiceGenerator.createService(HttpServices.class);
        // The request carries the sort key, page, row count, the category id and the joined
        // subcategory ids.
        Call<ItemListResult> itemListResultCall = service.itemList(0, 0, 0, orderby, page, pagerow, platformCategoryId, platformCategoryIds, 0);
        itemListResultCall.enqueue(new Callback<ItemListResult>() {
            @Override
            public void onResponse(Call<ItemListResult> call, Response<ItemListResult> response) {
                // An answer tagged 3 while the field is already 4 belongs to a list that has since
                // been replaced, so it leaves the screen alone.
                if (reload != GoodsListActivity.this.reload) return;
                if (response.isSuccessful()) {
                    ItemListResult body = response.body();
                    if (body.getResult().getCode().equals("200")) {
                        // Page 1 replaces the whole list and stops the refresh spinner; later
                        // pages append to the same list.
                        if (page == 1) {
                            items.clear();
                            refreshLayout.setRefreshing(false);
                            items = body.getData().getItems();
                        } else {
                            items.addAll(body.getData().getItems());
                        }
                        goodsListAdapter.setNewData(items);
                        // The newest sort shows one page only, so the footer is always ended.
                        if (orderby.equals("new")) {
                            goodsListAdapter.loadMoreEnd();
                        } else {
                            // After a next page, more is offered only while the server reports
                            // more rows than shown: with 23 rows, 20 shown after page 2 keeps
                            // loading on, and 23 after page 3 ends it.
                            if (page != 1) {
                                if (body.getData().getTotalrows() > items.size()) {
                                    goodsListAdapter.loadMoreComplete();
                                } else {
                                    goodsListAdapter.loadMoreEnd();
                                }
                            }

                        }

                        goodsListAdapter.notifyDataSetChanged();
                        refreshLayout.setEnabled(true);
                    } else {
                        ToastUtils.showToast(GoodsListActivity.this, body.getResult().getMessage());
                        loadFailed(page);
                    }
                } else {
                    loadFailed(page);
                }
            }

            @Override
            public void onFailure(Call<ItemListResult> call, Throwable t) {
                if (reload != GoodsListActivity.this.reload) return;
                Log.e("------>>", "" + t.getMessage());
                // Network failures end the load the same way as a bad answer.
                loadFailed(page);
            }
        });
    }

    /**
     * Ends a failed load of the given page: the spinner stops, and a next page that is still the
     * current one is given back, so the footer offers to ask for it again.
     */
    private void loadFailed(int page) {
        refreshLayout.setRefreshing(false);
        refreshLayout.setEnabled(true);
        // Only a next page that is still the one current is handed back; if page 3 fails while
        // page is 3, page becomes 2 and the next scroll asks for 3 again.
        if (page != 1 && this.page == page) {
            this.page--;
            goodsListAdapter.loadMoreFail();
        }
    }

    /**
     * Flattens the tree into dataList, each parent followed by its children: A with a1, a2 and B
     * with b1 give A, a1, a2, B, b1.
     */
    protected void initPopupWindow(List<AllcategorysListResult.Data.Categorys> categorys) {
        dataList.clear();
        for (int i = 0; i < categorys.size(); i++) {
            dataList.add(categorys.get(i));
            for (int y = 0; y < categorys.get(i).getCategorys().size(); y++) {
                dataList.add(categorys.get(i).getCategorys().get(y));
            }
        }
        View popupWindowView = getLayoutInflater().inflate(R.layout.pop_screening, null);
        RecyclerView recyclerView = popupWindowView.findViewById(R.id.recycler_view);
        screeningAdapter = new ScreeningAdapter2(R.layout.item_screening_list, dataList);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        /*如果返回值大于1，那么该item占的格子数目为这个返回值。*/
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                switch (screeningAdapter.getItemViewType(position)) {
                    case ScreeningAdapter2.TITEL:
                        return 3;
                    case ScreeningAdapter2.CONTENT:
                        return 1;
                }
                return -1;
            }
        });
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(screeningAdapter);
        // Reset clears the mark on every subcategory and rebuilds the same order; the goods list
        // is not reloaded until submit.
        popupWindowView.findViewById(R.id.tv_reset).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dataList.clear();
                for (int i = 0; i < categorys.size(); i++) {
                    dataList.add(categorys.get(i));
                    for (int y = 0; y < categorys.get(i).getCategorys().size(); y++) {
                        AllcategorysListResult.Data.Categorys.Categorys2 categorys2 = categorys.get(i).getCategorys().get(y);
                        categorys2.setSelect(false);
                        dataList.add(categorys2);
                    }
                }
                screeningAdapter.notifyDataSetChanged();
            }
        });
        // Submit reads the marked subcategories and reloads the list with them.
        popupWindowView.findViewById(R.id.tv_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                screeningAdapter.getSelect();
            }
        });
        // The popup is as wide as its content and as tall as the screen; true makes it focusable
        // so it gets touches and can be dismissed.
        popupWindow = new PopupWindow(popupWindowView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, true);
        popupWindow.setAnimationStyle(R.style.AnimationRightFade);
        ColorDrawable dw = new ColorDrawable(Color.WHITE);
        popupWindow.setBackgroundDrawable(dw);
        popupWindow.showAtLocation(getLayoutInflater().inflate(R.layout.activity_main, null),
                Gravity.RIGHT, 0, 500);
        // The activity window is dimmed to half while the popup shows; the dismiss listener sets
        // it back to 1.
        backgroundAlpha(0.5f);
        popupWindow.setOnDismissListener(new popupDismissListener());
        popupWindowView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 这里如果返回true的话，touch事件将被拦截
                // 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无效
                return false;
            }
        });

    }

    /**
     * Sets the alpha of this activity's window; 0.5 dims it, 1 makes it fully opaque again.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

    /**
     * Replaced on every popup build; the span lookup reads it to decide each cell's width.
     */
    private ScreeningAdapter2 screeningAdapter;

    /**
     * Uses one row layout for both kinds of entry and styles it by view type when bound.
     */
    private class ScreeningAdapter2 extends RecyclerView.Adapter<ScreeningAdapter2.MyHodler> {

        public static final int TITEL = 1;
        private final List<Object> list;

        public ScreeningAdapter2(int item_screening_list, List<Object> dataList) {
            // Keeps a reference to the list passed in, not a copy, so changes to dataList show
            // after a notify.
            this.list = dataList;
        }

        private static final int CONTENT = 2;

        @Override
        public MyHodler onCreateViewHolder(ViewGroup parent, int viewType) {
            View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_screening_list, parent, false);
            return new MyHodler(inflate);
        }

        @Override
        public void onBindViewHolder(MyHodler holder, int position) {
            // A recycled view may have held the other type before, so each branch sets the text
            // size, colour and background it needs.
            switch (holder.getItemViewType()) {
                case TITEL:
                    AllcategorysListResult.Data.Categorys item = (AllcategorysListResult.Data.Categorys) list.get(position);
                    holder.tvContent.setText(item.getName());
                    holder.tvContent.setTextSize(15);
                    holder.tvContent.setTextColor(Color.parseColor("#333333"));
                    holder.tvContent.setBackgroundColor(Color.parseColor("#ffffff"));
                    break;
                case CONTENT:
                    AllcategorysListResult.Data.Categorys.Categorys2 item1 = (AllcategorysListResult.Data.Categorys.Categorys2) list.get(position);
                    holder.tvContent.setTextSize(12);
                    holder.tvContent.setText(item1.getName());
                    // Unmarked subcategories are grey on the plain background; marked ones are
                    // green on the highlighted background.
                    if (!item1.isSelect()) {
                        holder.tvContent.setBackgroundResource(R.drawable.shop_discounts_item_background);
                        holder.tvContent.setTextColor(Color.parseColor("#666666"));
                    } else {
                        holder.tvContent.setTextColor(Color.parseColor("#15a709"));
                        holder.tvContent.setBackgroundResource(R.drawable.shopping_guan_li_buttom_background);
                    }
                    break;
                default:
                    break;
            }
            holder.tvContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping a subcategory flips its mark and redraws the whole grid; tapping a
                    // parent only redraws.
                    if (holder.getItemViewType() == CONTENT) {
                        AllcategorysListResult.Data.Categorys.Categorys2 categorys2 = (AllcategorysListResult.Data.Categorys.Categorys2) dataList.get(position);
                        categorys2.setSelect(!categorys2.isSelect());
                    }
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemViewType(int position) {
            // Type comes from the object's class: a parent category gives TITEL (1), a subcategory
            // CONTENT (2), anything else -1.
            return list.get(position) instanceof AllcategorysListResult.Data.Categorys ? TITEL : list.get(position) instanceof AllcategorysListResult.Data.Categorys.Categorys2 ? CONTENT : -1;
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        public class MyHodler extends RecyclerView.ViewHolder {
            private final TextView tvContent;

            public MyHodler(View itemView) {
                super(itemView);
                tvContent = itemView.findViewById(R.id.tv_content);
            }
        }

        /**
         * Collects the ids of marked subcategories in display order and stores them comma-joined
         * in platformCategoryIds; no marks leave it empty, which clears the filter.
         */
        public void getSelect() {
            List<String> list = new ArrayList<>();
            platformCategoryIds = "";
            for (int i = 0; i < dataList.size(); i++) {
                if (getItemViewType(i) == CONTENT) {
                    AllcategorysListResult.Data.Categorys.Categorys2 categorys2 = (AllcategorysListResult.Data.Categorys.Categorys2) dataList.get(i);
                    if (categorys2.isSelect()) {
                        list.add(categorys2.getId() + "");
                    }

                }
            }
            // The last id gets no trailing comma, so marks on 4, 9 and 12 give "4,9,12".
            for (int y = 0; y < list.size(); y++) {
                if (y == list.size() - 1) {
                    platformCategoryIds = platformCategoryIds + list.get(y);
                } else {
                    platformCategoryIds = platformCategoryIds + list.get(y) + ",";
                }
            }
            // Dismissing also restores the window alpha; the list then restarts at page 1 with the
            // new filter.
            popupWindow.dismiss();
            page = 1;
            getData();
        }
    }

    /**
     * Comma-separated subcategory ids sent with each list request; empty means no subcategory
     * filter.
     */
    private String platformCategoryIds = "";


    /*popWin关闭的事件，主要是为了将背景透明度改回来*/
    class popupDismissListener implements PopupWindow.OnDismissListener {

        /**
         * Runs on every dismissal, by submit or by a tap outside, and undims the activity window.
         */
        @Override
        public void onDismiss() {
            backgroundAlpha(1f);
        }

    }
}
