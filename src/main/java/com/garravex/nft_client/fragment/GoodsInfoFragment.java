/*
 * Shows a vertical RecyclerView of fixed sections. Each section is a GoodsInfo holding a type
 * constant and a Chinese label, and a multi-type adapter renders each type with its own layout.
 * initView runs from onViewCreated: it builds the eight-entry list, attaches the adapter and a
 * divider colored #eeeeee, then routes child clicks by view id to one of two popup methods. Only
 * the ER section registers clickable child views in convert, so the coupon and specification views
 * are the only child clicks that reach that listener.
 */
package com.garravex.nft_client.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;

import butterknife.BindView;

import com.garravex.nft_client.R;
import com.garravex.nft_client.bean.GoodsInfo;
import com.garravex.nft_client.view.RecycleViewDivider;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public class GoodsInfoFragment extends BaseFragment {
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    private PopupWindow popupWindow;

    public static Fragment newIntent(int id) {
        Bundle bundle = new Bundle();
        GoodsInfoFragment fragment = new GoodsInfoFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    @Override
    protected int setContentView() {
        return R.layout.fragment_goods_info;
    }

    @Override
    protected void lazyLoad() {

    }

    private void initView() {
        // The list order is the on-screen order. SI appears twice, giving two rows that share one
        // layout, so the eight rows use seven layouts.
        List<GoodsInfo> list = new ArrayList<>();
        list.add(new GoodsInfo(GoodsInfo.YI, "轮播图"));
        list.add(new GoodsInfo(GoodsInfo.ER, "商品信息"));
        list.add(new GoodsInfo(GoodsInfo.SAN, "商品评价数"));
        list.add(new GoodsInfo(GoodsInfo.SI, "商品评价内容"));
        list.add(new GoodsInfo(GoodsInfo.SI, "商品评价内容"));
        list.add(new GoodsInfo(GoodsInfo.WU, "店铺"));
        list.add(new GoodsInfo(GoodsInfo.LIU, "图文详情"));
        list.add(new GoodsInfo(GoodsInfo.QI, "图文详情内容"));
        // LinearLayoutManager is vertical by default, so the sections stack from top to bottom.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        MyAdapter myAdapter = new MyAdapter(list);
        recyclerView.setAdapter(myAdapter);

        recyclerView.addItemDecoration(new RecycleViewDivider(getContext(), LinearLayoutManager.HORIZONTAL, 2, Color.parseColor("#eeeeee")));

        // The listener receives the clicked child view, so it branches on that view's id rather
        // than on position. Any other id falls through both checks and does nothing.
        myAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.tv_get_securities) {
                    //线上优惠券
                    showPopupWindow(view);
                } else if (view.getId() == R.id.line_specifications) {
                    showPopupWindow2(view);
                }
            }
        });
    }

    private void showPopupWindow(View v) {

    }

    private void showPopupWindow2(View v) {

    }

    /**
     * Each addItemType ties one GoodsInfo type constant to a layout. A new section type needs a
     * registration here as well as an entry in the list.
     */
    private class MyAdapter extends BaseMultiItemQuickAdapter<GoodsInfo, BaseViewHolder> {

        public MyAdapter(List<GoodsInfo> data) {
            super(data);
            addItemType(GoodsInfo.YI, R.layout.fragment_goods_info_baner);
            addItemType(GoodsInfo.ER, R.layout.fragment_goods_info_describe);
            addItemType(GoodsInfo.SAN, R.layout.fragment_goods_info_comments_num);
            addItemType(GoodsInfo.SI, R.layout.fragment_goods_info_comments_content);
            addItemType(GoodsInfo.WU, R.layout.fragment_goods_info_shop);
            addItemType(GoodsInfo.LIU, R.layout.fragment_goods_info_graphic);
            addItemType(GoodsInfo.QI, R.layout.fragment_goods_info_graphic_details);
        }

        @Override
        protected void convert(BaseViewHolder helper, GoodsInfo item) {
            // The holder's view type equals the item's registered type constant. LIU and QI have
            // no case, so their rows stay exactly as their layouts define them.
            switch (helper.getItemViewType()) {
                case GoodsInfo.YI:
                    break;
                // addOnClickListener registers these two child ids with the adapter, which is what
                // lets taps on them reach the listener set in initView.
                case GoodsInfo.ER:
                    //优惠券
                    helper.addOnClickListener(R.id.tv_get_securities);
                    //规格点击事件
                    helper.addOnClickListener(R.id.line_specifications);
                    break;
                case GoodsInfo.SAN:
                    break;
                case GoodsInfo.SI:
                    break;
                case GoodsInfo.WU:
                    break;

            }
        }
    }
}
