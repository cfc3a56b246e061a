/*
 * Binds return service orders to list rows. It follows the refund list adapter's pattern, but
 * reads MyReturnListResult types, has five forward statuses and opens ReturnItemInfoActivity.
 * convert writes the code and status texts, then fills the row's nested list with one of two
 * private child adapters chosen by the order source. Each nested item click passes the parent
 * return order's id to the detail screen.
 */
package com.garravex.nft_client.adapter;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.garravex.nft_client.R;
import com.garravex.nft_client.activity.ReturnItemInfoActivity;
import com.garravex.nft_client.bean.MyReturnListResult;
import com.garravex.nft_client.utils.DoubleUtils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class MyReturnListAdapter extends BaseQuickAdapter<MyReturnListResult.Data.Rows, BaseViewHolder> {
    public MyReturnListAdapter(int layoutResId, List<MyReturnListResult.Data.Rows> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, final MyReturnListResult.Data.Rows item) {
        helper.setText(R.id.tv_code, item.getCode());
        // Sets a default stage label first. Statuses -1 to 5 each overwrite it, and any other
        // status keeps this default.
        helper.setText(R.id.tv_form, "退货");
        // Statuses 1 to 4 all show the in-progress label and differ only in stage and message.
        // Status 5 is the finished one. Status -1 is the rejected state and asks the user to
        // change the application.
        switch (item.getStatus()) {
            case -1:
                helper.setText(R.id.tv_type, "已拒绝");
                helper.setText(R.id.tv_content, "您的服务单"+item.getCode()+"商户已拒绝，请修改申请");
                helper.setText(R.id.tv_form, "审核拒绝");
                break;
            case 1:
                helper.setText(R.id.tv_type, "进行中");
                helper.setText(R.id.tv_form, "待审核");
                helper.setText(R.id.tv_content, "您的服务单"+item.getCode()+"已提交申请，待商户审核");
                break;
            case 2:
                helper.setText(R.id.tv_type, "进行中");
                helper.setText(R.id.tv_form, "待发货");
                helper.setText(R.id.tv_content, "您的服务单"+item.getCode()+"商户已审核，待用户发货");
                break;
            case 3:
                helper.setText(R.id.tv_type, "进行中");
                helper.setText(R.id.tv_form, "待商家签收");
                helper.setText(R.id.tv_content, "您的服务单"+item.getCode()+"商户已审核，待商户收货");
                break;
            case 4:
                helper.setText(R.id.tv_type, "进行中");
                helper.setText(R.id.tv_form, "待退款");
                helper.setText(R.id.tv_content, "您的服务单"+item.getCode()+"商户已收货，退款中");
                break;
            case 5:
                helper.setText(R.id.tv_type, "已完成");
                helper.setText(R.id.tv_form, "完成");
                // Only the finished status (5) includes the amount, formatted by
                // DoubleUtils.stringDouble.
                helper.setText(R.id.tv_content, "您的服务单"+item.getCode()+"已退款，退款金额" + DoubleUtils.stringDouble(item.getAmount()) + "元");
                break;
        }

        // A new layout manager and a new child adapter are made on each bind, because the row view
        // may have been recycled from another order.
        RecyclerView recyclerView = helper.getView(R.id.recycler_view);

        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        // Source 1 gives goods rows and source 2 gives demand rows. With any other source the
        // nested list gets no new adapter in this call.
        if (item.getOrderSource() == 1) {
            MyRefundListItemAdapter itemAdapter = new MyRefundListItemAdapter(R.layout.item_my_refund_list_goods, item.getItems());
            // bindToRecyclerView must be called before setEmptyView, which inflates its layout
            // into the attached list.
            itemAdapter.bindToRecyclerView(recyclerView);
            itemAdapter.setEmptyView(R.layout.recycler_view_empty);
            itemAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // The id comes from the captured outer item, not from the tapped nested
                    // position, so all items of one return open the same detail.
                    Intent intent = new Intent(mContext, ReturnItemInfoActivity.class);
                    intent.putExtra("id", item.getId());
                    mContext.startActivity(intent);
                }
            });
        } else if (item.getOrderSource() == 2) {
            MyRefundListDemandsAdapter demandsAdapter = new MyRefundListDemandsAdapter(R.layout.item_my_refund_list_demand, item.getItems());
            demandsAdapter.bindToRecyclerView(recyclerView);
            demandsAdapter.setEmptyView(R.layout.recycler_view_empty);
            demandsAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    Intent intent = new Intent(mContext, ReturnItemInfoActivity.class);
                    intent.putExtra("id", item.getId());
                    mContext.startActivity(intent);
                }
            });
        }

    }

    /**
     * These child adapters share their names with the refund adapter's private classes, but they
     * are typed to the return-list item.
     */
    private class MyRefundListDemandsAdapter extends BaseQuickAdapter<MyReturnListResult.Data.Rows.Items, BaseViewHolder> {
        public MyRefundListDemandsAdapter(int layoutResId, List<MyReturnListResult.Data.Rows.Items> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, MyReturnListResult.Data.Rows.Items item) {
            // The demand name uses getSkuName() here, and price and quantity get the "¥" and "X"
            // prefixes.
            helper.setText(R.id.tv_goods_name, item.getSkuName()).setText(R.id.tv_weight, "¥" + DoubleUtils.stringDouble(item.getPrice()))
                    .setText(R.id.tv_content, item.getDescription())
                    .setText(R.id.tv_num, "X" + item.getQty());
        }
    }

    /**
     * Goods rows for a return, with name, quantity and image. The price is filled but then hidden.
     */
    private class MyRefundListItemAdapter extends BaseQuickAdapter<MyReturnListResult.Data.Rows.Items, BaseViewHolder> {

        public MyRefundListItemAdapter(int layoutResId, List<MyReturnListResult.Data.Rows.Items> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, MyReturnListResult.Data.Rows.Items item) {
            helper.setText(R.id.tv_name, item.getSkuName())
                    .setText(R.id.tv_price, "¥" + DoubleUtils.stringDouble(item.getPrice()))
                    .setText(R.id.tv_goods_num, "X" + item.getQty());
            // The image URL is a fixed host prefix plus the item's default image path, with
            // R.drawable.err shown if the load fails.
            Glide.with(mContext).load("http://img.shop.example/" + item.getDefaultImg()).error(R.drawable.err).into((ImageView) helper.getView(R.id.goods_img));
            helper.setVisible(R.id.tv_price, false);
        }
    }
}
