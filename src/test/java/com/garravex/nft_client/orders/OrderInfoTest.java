/*
 * Tests the order detail screen for orders in several states. It covers a completed order's
 * figures with its review, return and shop actions, confirming a shipped order, and paying an
 * unpaid one. It checks that an order in after-sale shows no action buttons and that failed calls
 * close the progress dialog. It also checks that another user's order is refused. detail() opens
 * an order by id and waits until its number is shown, and the other tests rely on that before
 * reading fields.
 */
package com.garravex.nft_client.orders;

import android.content.Intent;

import com.garravex.nft_client.R;
import com.garravex.nft_client.activity.ApplyForReturnGoodsActivity;
import com.garravex.nft_client.activity.MyOrderInfoActivity;
import com.garravex.nft_client.activity.OrderReturnGoodsActivity;
import com.garravex.nft_client.activity.PayActivity;
import com.garravex.nft_client.activity.ReleaseReviewActivity;
import com.garravex.nft_client.activity.ShopActivity;
import com.garravex.nft_client.bean.OrderInfoResult;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import server.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class OrderInfoTest extends OrdersBase {
    static MyOrderInfoActivity detail(int orderId) {
        MyOrderInfoActivity a = open(MyOrderInfoActivity.class, "orderId", orderId);
        // The shown order number is the sign that the info request has been applied.
        waitFor(() -> !text(a, R.id.tv_order_number).isEmpty());
        return a;
    }

    @Test
    public void completedOrderShowsItsFiguresAndActions() {
        MyOrderInfoActivity a = detail(3);
        assertEquals("订单已完成", text(a, R.id.order_describe));
        assertEquals("NO2026000003", text(a, R.id.tv_order_number));
        assertEquals("丰收种业", text(a, R.id.tv_shop_name));
        assertEquals("实付款: ¥ 55.00", text(a, R.id.tv_pay_price));
        assertEquals("微信支付", text(a, R.id.tv_pay_type));
        assertTrue(text(a, R.id.tv_address).endsWith("幸福村3组8号"));

        // On a completed order tv_confirm2 leads to the review screen and tv_confirm1 to the
        // return flow.
        press(a.findViewById(R.id.tv_confirm2));
        Intent review = next(a);
        assertEquals(ReleaseReviewActivity.class.getName(), review.getComponent().getClassName());
        assertEquals(3, review.getIntExtra("orderId", 0));
        press(a.findViewById(R.id.tv_confirm1));
        Intent ret = next(a);
        assertEquals(OrderReturnGoodsActivity.class.getName(), ret.getComponent().getClassName());
        // The whole order data travels as a Serializable extra; with its two items,
        // ReturnTest.pickGoods picks goods and reaches the return form.
        assertEquals(2, ((OrderInfoResult.Data) ret.getSerializableExtra("data")).getItems().size());
        ApplyForReturnGoodsActivity form = ReturnTest.pickGoods(follow(ret, OrderReturnGoodsActivity.class));
        assertEquals("订单编号:NO2026000003", text(form, R.id.tv_coder));
        // The return price shown comes from the goods picked in pickGoods, not from the order's
        // 55.00 total.
        assertEquals("25.00", text(form, R.id.tv_return_price));
        click(a, R.id.tv_shop_name);
        Intent shop = next(a);
        assertEquals(ShopActivity.class.getName(), shop.getComponent().getClassName());
        assertEquals(1, shop.getIntExtra("id", 0));
    }

    @Test
    public void shippedOrderIsConfirmedAndUnpaidOrderPaid() {
        MyOrderInfoActivity a = detail(2);
        assertEquals("SF1000000001(顺丰速运)", text(a, R.id.tv_logistics));
        assertEquals("确认收货", text(a, R.id.tv_confirm2));
        click(a, R.id.tv_confirm2);
        waitForToast("确认收货成功");
        // Confirming receipt closes the screen, and reopening order 2 shows it completed.
        assertTrue(a.isFinishing());
        assertEquals("订单已完成", text(detail(2), R.id.order_describe));

        MyOrderInfoActivity unpaid = detail(171);
        assertEquals("去支付", text(unpaid, R.id.tv_confirm2));
        click(unpaid, R.id.tv_confirm2);
        // The pay screen is started only later, so the test waits for a started intent before
        // taking it.
        waitFor(() -> org.robolectric.Shadows.shadowOf(unpaid).peekNextStartedActivity() != null);
        Intent pay = next(unpaid);
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        // The unpaid order's amount is passed as a double extra and compared within 0.001.
        assertEquals(38.0, pay.getDoubleExtra("price", 0), 0.001);
    }

    @Test
    public void anOrderInAfterSaleOffersNoActions() {
        MyOrderInfoActivity a = detail(4);
        assertEquals("售后处理中", text(a, R.id.order_describe));
        // isShown is false when the view or any of its ancestors is not visible.
        assertFalse(a.findViewById(R.id.tv_confirm1).isShown());
        assertFalse(a.findViewById(R.id.tv_confirm2).isShown());
    }

    @Test
    public void failedCallsCloseTheDialogAndLeaveButtonsIdle() {
        // Both action paths are broken with the argument 500; each click must still end with the
        // latest dialog closed.
        ShopServer.breakPath("api/user/order/operate", 500);
        ShopServer.breakPath("api/pay/topay", 500);
        click(detail(2), R.id.tv_confirm2);
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        click(detail(171), R.id.tv_confirm2);
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());

        // With the info request itself failing, the screen holds no order data, and the three
        // clicks must start nothing, as the null next intent shows.
        ShopServer.breakPath("api/user/order/info", 500);
        MyOrderInfoActivity a = open(MyOrderInfoActivity.class, "orderId", 3);
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        click(a, R.id.tv_confirm1);
        click(a, R.id.tv_confirm2);
        click(a, R.id.tv_shop_name);
        assertNull(next(a));
    }

    @Test
    public void anotherUsersOrderIsNotShown() {
        // Order 90 does not belong to this account, so the screen reports it as not existing.
        open(MyOrderInfoActivity.class, "orderId", 90);
        waitForToast("订单不存在");
    }
}
