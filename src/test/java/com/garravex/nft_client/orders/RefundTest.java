/*
 * Follows the refund flow screen by screen, from order list to refund form to success screen to
 * refund detail, with each screen opened by follow() on the intent the one before it started.
 * form() and info() wait for each screen's load from the server before anything is read. Reasons
 * are picked by position in the seeded reason list, and the detail then shows that reason's text,
 * not the typed note.
 */
package com.garravex.nft_client.orders;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.garravex.nft_client.R;
import com.garravex.nft_client.activity.MyOrderListActivity;
import com.garravex.nft_client.activity.MyRefundInfoActivity;
import com.garravex.nft_client.activity.OrderApplicationForDrawbackActivity;
import com.garravex.nft_client.activity.SubmitSucceedActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class RefundTest extends OrdersBase {
    /**
     * Waits until all four reasons have arrived, so row positions 0 to 3 can be laid out and
     * tapped.
     */
    static OrderApplicationForDrawbackActivity form(Intent intent) {
        OrderApplicationForDrawbackActivity f = follow(intent, OrderApplicationForDrawbackActivity.class);
        RecyclerView reasons = f.findViewById(R.id.recycler_view);
        waitFor(() -> adapter(reasons).getData().size() == 4);
        return f;
    }

    /**
     * An empty tv_type means the detail's answer has not arrived yet.
     */
    static MyRefundInfoActivity info(Intent intent) {
        MyRefundInfoActivity a = follow(intent, MyRefundInfoActivity.class);
        waitFor(() -> !text(a, R.id.tv_type).isEmpty());
        return a;
    }

    @Test
    public void refundPaidOrderThenSeeItsDetail() {
        MyOrderListActivity list = open(MyOrderListActivity.class, "type", 2);
        rowOf(tab(list, 2), 174).findViewById(R.id.btn2).performClick();
        OrderApplicationForDrawbackActivity f = form(next(list));
        assertEquals("订单编号:NO2026000174", text(f, R.id.tv_code));
        // Submitting before any reason is chosen gives a toast, and the form stays open.
        click(f, R.id.btn_submit);
        waitForToast("请选择退款原因");
        RecyclerView reasons = f.findViewById(R.id.recycler_view);
        // Position 1 is the reason the detail later shows at 322; the note typed next is sent but
        // not shown there.
        row(reasons, 1).performClick();
        type(f, R.id.edit_note, "买多了");
        click(f, R.id.btn_submit);
        waitForToast("申请成功");
        // A successful application finishes the form and starts the success screen, taken by
        // next(f).
        assertTrue(f.isFinishing());

        SubmitSucceedActivity ok = follow(next(f), SubmitSucceedActivity.class);
        assertEquals("退款", text(ok, R.id.tv_type));
        click(ok, R.id.btn_check);
        MyRefundInfoActivity info = info(next(ok));
        assertEquals("待审核", text(info, R.id.tv_type));
        assertEquals("退款原因:拍错了", text(info, R.id.tv_note));
        assertEquals("退款金额:¥38.00", text(info, R.id.tv_price));

        // the order now waits for its refund and cannot be refunded again
        assertEquals("已申请退款", text(rowOf(tab(open(MyOrderListActivity.class, "type", 0), 0), 174), R.id.tv_state));
        // The intent is built by hand with the same two extras the list passes, to try a second
        // refund of 174; the server refuses it and the form stays open.
        OrderApplicationForDrawbackActivity again = form(new Intent(list, OrderApplicationForDrawbackActivity.class)
                .putExtra("orderId", 174).putExtra("orderCode", "NO2026000174"));
        row(again.findViewById(R.id.recycler_view), 0).performClick();
        click(again, R.id.btn_submit);
        waitForToast("只有已付款未发货的订单可以申请退款");
        assertTrue(!again.isFinishing());
    }

    @Test
    public void refusedRefundIsAppliedForAgain() {
        // Refund 170 is seeded as refused; its detail offers applying again through tv_click.
        MyRefundInfoActivity info = info(new Intent(org.robolectric.RuntimeEnvironment.getApplication(), MyRefundInfoActivity.class).putExtra("id", 170));
        assertEquals("已拒绝", text(info, R.id.tv_type));
        assertEquals("拒绝理由:商品已打包", text(info, R.id.tv_reject_note));
        click(info, R.id.tv_click);
        OrderApplicationForDrawbackActivity f = form(next(info));
        // The new form is for order 177, whose refund 170 was refused.
        assertEquals("订单编号:NO2026000177", text(f, R.id.tv_code));
        // Position 2 is the reason shown as '商品质量问题' at 348.
        row(f.findViewById(R.id.recycler_view), 2).performClick();
        click(f, R.id.btn_submit);
        waitForToast("申请成功");
        SubmitSucceedActivity ok = follow(next(f), SubmitSucceedActivity.class);
        click(ok, R.id.btn_check);
        assertEquals("退款原因:商品质量问题", text(info(next(ok)), R.id.tv_note));
    }
}
