/*
 * Binds refund service orders to list rows. convert writes the order code and status texts, then
 * fills the row's own nested RecyclerView with the order's items through one of two private child
 * adapters chosen by the order source. A tap on any nested item opens MyRefundInfoActivity with
 * the parent order's id. Both child adapters read the same item type but fill different layouts:
 * one shows goods with an image, the other shows demand entries with a description.
 */
package com.garravex.nft_client.adapter;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.garravex.nft_client.R;
import com.garravex.nft_client.activity.MyRefundInfoActivity;
import com.garravex.nft_client.bean.MyRefundListResult;
import com.garravex.nft_client.utils.DoubleUtils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class MyRefundListAdapter extends BaseQuickAdapter<MyRefundListResult.Data.Rows, BaseViewHolder> {
    public MyRefundListAdapter(int layoutResId, List<MyRefundListResult.Data.Rows> data) {
        super(layoutResId, data);
    }

    /**
     * Runs each time a row is bound or recycled, so every view set here must be set again on each
     * call.
     */
    @Override
    protected void convert(BaseViewHolder helper, final MyRefundListResult.Data.Rows item) {
        helper.setText(R.id.tv_code, item.getCode());

        // Picks the status label, stage text and message for statuses -1, 1, 2 and 3. Any other
        // status sets none of these three views. The message repeats the order code; for code R001
        // with status 1 it reads "您的服务单R001已提交申请，待商户审核".
        switch (item.getStatus()) {
            case -1:
                helper.setText(R.id.tv_type, "已拒绝");
                helper.setText(R.id.tv_content, "您的服务单" + item.getCode() + "商户已拒绝，请修改申请");
                helper.setText(R.id.tv_form, "拒绝退款");
                break;
            case 1:
                helper.setText(R.id.tv_type, "进行中");
                helper.setText(R.id.tv_form, "待审核");
                helper.setText(R.id.tv_content, "您的服务单" + item.getCode() + "已提交申请，待商户审核");
                break;

            case 2:
                helper.setText(R.id.tv_type, "进行中");
                helper.setText(R.id.tv_form, "待退款");
                helper.setText(R.id.tv_content, "您的服务单" + item.getCode() + "商户已审核，待退款");
                break;

            case 3:
                helper.setText(R.id.tv_type, "已完成");
                helper.setText(R.id.tv_form, "已退款");
                // Only the finished status (3) shows the refunded amount, formatted by
                // DoubleUtils.stringDouble.
                helper.setText(R.id.tv_content, "您的服务单" + item.getCode() + "已退款，退款金额" + DoubleUtils.stringDouble(item.getAmount()) + "元");
                break;
        }

        // The nested list lives inside the row, so it gets a fresh vertical layout manager and a
        // fresh adapter on every bind.
        RecyclerView recyclerView = helper.getView(R.id.recycler_view);

        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        // Source 1 uses the goods layout and source 2 the demand layout. Any other value leaves
        // the nested list without a new adapter.
        if (item.getOrderSource() == 1) {
            // bindToRecyclerView attaches the adapter to the list, and setEmptyView needs that
            // list attached to inflate its layout, so bindToRecyclerView must be called first.
            MyRefundListItemAdapter itemAdapter = new MyRefundListItemAdapter(R.layout.item_my_refund_list_goods, item.getItems());
            itemAdapter.bindToRecyclerView(recyclerView);
            itemAdapter.setEmptyView(R.layout.recycler_view_empty);
            // The listener captures the final outer item, so every nested item opens the same
            // refund detail by the parent order id, whatever position was tapped.
            itemAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    Intent intent = new Intent(mContext, MyRefundInfoActivity.class);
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
                    Intent intent = new Intent(mContext, MyRefundInfoActivity.class);
                    intent.putExtra("id", item.getId());
                    mContext.startActivity(intent);
                }
            });
        }

    }

    /**
     * Demand rows show name, price, description and quantity. Price and quantity get the "¥" and
     * "X" prefixes.
     */
    private class MyRefundListDemandsAdapter extends BaseQuickAdapter<MyRefundListResult.Data.Rows.Items, BaseViewHolder> {
        public MyRefundListDemandsAdapter(int layoutResId, List<MyRefundListResult.Data.Rows.Items> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, MyRefundListResult.Data.Rows.Items item) {
            helper.setText(R.id.tv_goods_name, item.getName()).setText(R.id.tv_weight, "¥" + DoubleUtils.stringDouble(item.getPrice()))
                    .setText(R.id.tv_content, item.getDescription())
                    .setText(R.id.tv_num, "X" + item.getQty());
        }
    }

    /**
     * Goods rows show the SKU name, quantity and an image.
     */
    private class MyRefundListItemAdapter extends BaseQuickAdapter<MyRefundListResult.Data.Rows.Items, BaseViewHolder> {

        public MyRefundListItemAdapter(int layoutResId, List<MyRefundListResult.Data.Rows.Items> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, MyRefundListResult.Data.Rows.Items item) {
            // The name field and the sku field both take getSkuName().
            helper.setText(R.id.tv_name, item.getSkuName()).setText(R.id.tv_sku, item.getSkuName())
                    .setText(R.id.tv_price, "¥" + DoubleUtils.stringDouble(item.getPrice()))
                    .setText(R.id.tv_goods_num, "X" + item.getQty());
            // The image path is the item's default image appended to a fixed host prefix.
            // R.drawable.err is shown if loading fails.
            Glide.with(mContext).load("http://img.shop.example/" + item.getDefaultImg()).error(R.drawable.err).into((ImageView) helper.getView(R.id.goods_img));

            // Price and SKU views are filled but then hidden, so only the name, image and quantity
            // show.
            helper.setVisible(R.id.tv_price, false);
            helper.setVisible(R.id.tv_sku, false);
        }
    }
}
