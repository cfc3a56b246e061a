/*
 * Binds order summaries for MyOrderFragment. Each row shows the shop, a status label, a payable or
 * paid amount, and up to two action buttons whose visibility and texts depend on the status.
 * Button and nested-list clicks are only registered here and handed on to whoever listens for
 * child clicks. Each row's nested list gets a MyorderListgoodsAdapter for the order source, and
 * tapping an item starts MyOrderInfoActivity through the fragment so the result returns to it.
 */
package com.garravex.nft_client.adapter;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.garravex.nft_client.R;
import com.garravex.nft_client.activity.MyOrderInfoActivity;
import com.garravex.nft_client.bean.OrderListManylayoutData;
import com.garravex.nft_client.bean.OrderListResult;
import com.garravex.nft_client.fragment.MyOrderFragment;
import com.garravex.nft_client.utils.DoubleUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class MyorderListAdapter extends BaseQuickAdapter<OrderListResult.Data.Rows, BaseViewHolder> {
    private OrderListManylayoutData item;
    /**
     * The fragment supplies the Context for layout managers and intents, and it receives the
     * activity result.
     */
    private final MyOrderFragment fragment;

    public MyorderListAdapter(int layoutResId, List<OrderListResult.Data.Rows> list, MyOrderFragment fragment) {
        super(layoutResId, list);
        this.fragment = fragment;
    }

    @Override
    protected void convert(BaseViewHolder helper, final OrderListResult.Data.Rows item) {
        // getOrderState maps the status code to a label and returns null for codes outside -3 to
        // 4.
        helper.setText(R.id.tv_shop, item.getCompanyName()).setText(R.id.tv_state, getOrderState(item.getStatus()));
        // Codes at or below 1 get the "需付款" prefix, and higher ones get "实付款". The comparison
        // includes 0 and the negative codes, so a cancelled order (-1) also shows "需付款".
        if (item.getStatus() <= 1) {
            helper.setText(R.id.tv_price, "需付款: ¥" + DoubleUtils.stringDouble(item.getAmount()));
        } else {
            helper.setText(R.id.tv_price, "实付款: ¥" + DoubleUtils.stringDouble(item.getAmount()));
        }

        // btn1 is only visible for 1 (cancel and pay) and 4 (return and review). Code 0 hides both
        // buttons. Codes outside -3 to 4 change neither button.
        switch (item.getStatus()) {
            //-3.退货中 -2.已申请退款 -1.已取消
            case -3:
                helper.setVisible(R.id.btn1, false);
                helper.setVisible(R.id.btn2, true);
                helper.setText(R.id.btn2, "再次购买");
                break;
            case -2:
                helper.setVisible(R.id.btn1, false);
                helper.setVisible(R.id.btn2, true);
                helper.setText(R.id.btn2, "再次购买");
                break;
            case -1:
                helper.setVisible(R.id.btn1, false);
                helper.setVisible(R.id.btn2, true);
                helper.setText(R.id.btn2, "再次购买");
                break;
            //0.删除 1.待支付 2已付款 3待收货 4已完成
            case 0:
                helper.setVisible(R.id.btn1, false);
                helper.setVisible(R.id.btn2, false);
                break;
            case 1:
                helper.setVisible(R.id.btn1, true);
                helper.setVisible(R.id.btn2, true);
                helper.setText(R.id.btn1, "取消");
                helper.setText(R.id.btn2, "去支付");
                break;
            case 2:
                helper.setVisible(R.id.btn1, false);
                helper.setVisible(R.id.btn2, true);
                helper.setText(R.id.btn2, "申请退款");
                break;
            case 3:
                helper.setVisible(R.id.btn1, false);
                helper.setVisible(R.id.btn2, true);
                helper.setText(R.id.btn2, "确认收货");
                break;
            case 4:
                helper.setVisible(R.id.btn1, true);
                helper.setVisible(R.id.btn2, true);
                helper.setText(R.id.btn1, "申请退货");
                helper.setText(R.id.btn2, "评价晒单");
                break;
        }

        //点击事件
        helper.addOnClickListener(R.id.recycler_view);
        // These register the two buttons for BaseQuickAdapter's item-child click callback, so the
        // adapter's owner decides what a tap does by the view id and row.
        helper.addOnClickListener(R.id.btn1);
        helper.addOnClickListener(R.id.btn2);

        List<OrderListResult.Data.Rows.Items> itemsList = item.getItems();
        RecyclerView recyclerView = helper.getView(R.id.recycler_view);
        // The layout manager and child adapter are rebuilt on every bind, because the row view may
        // be recycled from another order.
        recyclerView.setLayoutManager(new LinearLayoutManager(fragment.getContext()));
        recyclerView.setHasFixedSize(true);

        // The order source is passed down so each goods row can pick the store or demand layout.
        MyorderListgoodsAdapter adapter = new MyorderListgoodsAdapter(R.layout.item_my_order_list_goods, itemsList, item.getOrderSource());
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(fragment.getContext(), MyOrderInfoActivity.class);
                intent.putExtra("orderId", item.getId());
                // It is started through the fragment rather than mContext, so the result comes
                // back to the fragment's onActivityResult with request code 136.
                fragment.startActivityForResult(intent, 136);
            }
        });
        recyclerView.setAdapter(adapter);
        // Source 1 gets the store badge and a "共计N件商品" count. Source 2 gets the demand badge and
        // "数量N". Other sources leave both views unchanged.
        switch (item.getOrderSource()) {
            case 1:
                helper.setBackgroundRes(R.id.order_type, R.drawable.shang_cheng_ding_dan)
                        .setText(R.id.tv_goods_num, "共计" + item.getItemNum() + "件商品");

                break;
            case 2:
                helper.setBackgroundRes(R.id.order_type, R.drawable.xu_qiu_ding_dan)
                        .setText(R.id.tv_goods_num, "数量" + item.getItemNum());
                break;
        }
    }

    private String getOrderState(int status) {
        String state=null;
        switch (status) {
            case -3:
                state = "退货中";
                break;
            case -2:
                state = "已申请退款";
                break;
            case -1:
                state = "已取消";
                break;
            case 0:
                state = "删除";
                break;
            case 1:
                state = "待支付";
                break;
            case 2:
                state = "已付款";
                break;
            case 3:
                state = "待收货";
                break;
            case 4:
                state = "已完成";
                break;

        }
        return state;
    }

}
