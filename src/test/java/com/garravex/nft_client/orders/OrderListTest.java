/*
 * Drives the order-list screen under Robolectric against the seeded shop server, opening
 * MyOrderListActivity on a tab and reading rows by order id through the OrdersBase helpers. The
 * tab states come from the assertions: tab 3 holds orders in the state '待收货', tab 4 '已完成', tab 5
 * '已取消', tab 1 orders with a price still to pay, and tab 0 every order. Each action clicks a row's
 * btn1 or btn2, then waits for a toast and for the row to leave or stay. A change made on the
 * server is only seen by a tab loaded after it, so each test's steps must run in the order
 * written.
 */
package com.garravex.nft_client.orders;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.garravex.nft_client.R;
import com.garravex.nft_client.activity.MyAfterSaleRefundActivity;
import com.garravex.nft_client.activity.MyOrderInfoActivity;
import com.garravex.nft_client.activity.MyOrderListActivity;
import com.garravex.nft_client.activity.PayActivity;
import com.garravex.nft_client.utils.SpUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.ShopServer;

import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OrderListTest extends OrdersBase {
    @Test
    public void confirmReceiptMovesOrderToCompleted() {
        // The "type" extra and the tab index match here, but tab() still sets the pager page
        // itself and returns only once the page's refresh spinner has stopped, so the rows below
        // come from the first page's answer.
        MyOrderListActivity a = open(MyOrderListActivity.class, "type", 3);
        RecyclerView rv = tab(a, 3);
        View row = rowOf(rv, 172);
        assertEquals("待收货", text(row, R.id.tv_state));
        assertEquals("确认收货", text(row, R.id.btn2));
        // Tapping the row body, not a button, opens the detail screen; next() takes the started
        // intent off the queue so it cannot be mistaken for one started later.
        row.performClick();
        Intent open = next(a);
        assertEquals(MyOrderInfoActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(172, open.getIntExtra("orderId", 0));
        row.findViewById(R.id.btn2).performClick();
        waitForToast("确认收货成功");
        // find() returns -1 once no bean in the adapter has id 172, so this waits until the list
        // itself drops the confirmed order.
        waitFor(() -> find(rv, 172) < 0);

        // The completed tab is loaded only now, after the confirmation, so its answer already
        // lists 172 with the review button.
        RecyclerView done = tab(a, 4);
        View now = rowOf(done, 172);
        assertEquals("已完成", text(now, R.id.tv_state));
        assertEquals("评价晒单", text(now, R.id.btn2));
    }

    @Test
    public void payAgainCancelAndBuyAgain() {
        MyOrderListActivity a = open(MyOrderListActivity.class, "type", 1);
        RecyclerView rv = tab(a, 1);
        View pay = rowOf(rv, 171);
        // The label shows the amount with two decimals; the Intent checked below carries the same
        // 38.0 as a double.
        assertEquals("需付款: ¥38.00", text(pay, R.id.tv_price));
        pay.findViewById(R.id.btn2).performClick();
        // The payment screen opens only after a server answer, so this waits with peek, which
        // leaves the intent queued for next() to take.
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent payIntent = next(a);
        assertEquals(PayActivity.class.getName(), payIntent.getComponent().getClassName());
        assertEquals(38.0, payIntent.getDoubleExtra("price", 0), 0.001);
        // Only the "P" prefix of the pay number is checked; the rest comes from the server's
        // answer.
        assertTrue(payIntent.getStringExtra("payNumber").startsWith("P"));

        View cancel = rowOf(rv, 170);
        assertEquals("取消", text(cancel, R.id.btn1));
        cancel.findViewById(R.id.btn1).performClick();
        waitForToast("订单已取消");
        // Both parts must hold: cancelling 170 takes out only its own row, and 171 stays.
        waitFor(() -> find(rv, 170) < 0 && find(rv, 171) >= 0);

        RecyclerView cancelled = tab(a, 5);
        View again = rowOf(cancelled, 170);
        assertEquals("已取消", text(again, R.id.tv_state));
        again.findViewById(R.id.btn2).performClick();
        waitForToast("添加购物车成功");
        later(1000); // the list asks for its next page by itself; the first page's rows stay
        // The row of 170 is looked up again after the extra page has arrived, so it must still be
        // among the loaded beans.
        assertTrue(find(cancelled, 170) >= 0);

        // an order being returned offers buying again too
        ShadowToast.reset();
        View returning = rowOf(tab(a, 0), 4);
        assertEquals("退货中", text(returning, R.id.tv_state));
        returning.findViewById(R.id.btn2).performClick();
        waitForToast("添加购物车成功");
    }

    @Test
    public void allOrdersLoadTheNextPageAtTheEnd() {
        MyOrderListActivity a = open(MyOrderListActivity.class, "type", 0);
        RecyclerView rv = tab(a, 0);
        // The first page holds exactly 10 orders.
        assertEquals(10, adapter(rv).getData().size());
        // Position 10 is one past the 10 data rows, the adapter's load-more footer; laying it out
        // is what makes the list ask for page 2.
        row(rv, 10);
        waitFor(() -> adapter(rv).getData().size() > 10);
        Set<Integer> ids = new HashSet<>();
        for (int i = 0; i < adapter(rv).getData().size(); i++) ids.add(idAt(rv, i));
        // A set of ids as large as the list shows that page 2 repeated no order of page 1.
        assertEquals(adapter(rv).getData().size(), ids.size());
    }

    @Test
    public void afterSaleButtonsFollowTheOrder() {
        MyOrderListActivity a = open(MyOrderListActivity.class, "type", 4);
        RecyclerView rv = tab(a, 4);
        // finished ten days ago: too late to return
        rowOf(rv, 176).findViewById(R.id.btn1).performClick();
        waitForToast("已超过退货时限,请联系客服");
        // a return already exists: its after-sale list opens on the returns tab
        rowOf(rv, 178).findViewById(R.id.btn1).performClick();
        Intent i = next(a);
        assertEquals(MyAfterSaleRefundActivity.class.getName(), i.getComponent().getClassName());
        // The after-sale screen gets type 1, the returns tab, rather than its default.
        assertEquals(1, i.getIntExtra("type", -1));
    }

    @Test
    public void failuresLetGoOfTheSpinnerTheFooterAndTheDialog() {
        // The saved token is put back at 120, because the screens opened after it need the
        // logged-in user.
        Object token = SpUtils.get("token", "");
        SpUtils.put("token", "x"); // the login has expired: page 1 answers with an error code
        // tab() waits for the spinner to stop, so this line returns only if the error answer to
        // page 1 also ends the refresh.
        tab(open(MyOrderListActivity.class, "type", 2), 2);
        SpUtils.put("token", token);

        MyOrderListActivity a = open(MyOrderListActivity.class, "type", 1);
        RecyclerView rv = tab(a, 1);
        // Each breakPath call is made just before the tap whose request it aims at.
        ShopServer.breakPath("api/pay/topay", 500);
        rowOf(rv, 171).findViewById(R.id.btn2).performClick();
        // The progress dialog opened by the tap must close after the failed answer; otherwise this
        // wait never ends.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        ShopServer.breakPath("api/user/order/operate", 500);
        rowOf(rv, 170).findViewById(R.id.btn1).performClick();
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());

        RecyclerView all = tab(a, 0);
        ShopServer.breakPath("api/user/order/list", 0);
        row(all, 10);
        // The footer at position 10 shows the retry text once the page-2 request fails.
        waitFor(() -> "加载失败，点击重试".equals(((TextView) row(all, 10)).getText().toString()));
        tab(a, 1); // its page 1 is asked again and fails: the spinner stops
    }

    @Test
    public void leavingWhilePayingIsHarmless() {
        // The controller is kept, rather than just the activity, so the test can drive the
        // lifecycle itself at 143.
        ActivityController<MyOrderListActivity> c = Robolectric.buildActivity(MyOrderListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyOrderListActivity.class).putExtra("type", 1)).setup();
        rowOf(tab(c.get(), 1), 171).findViewById(R.id.btn2).performClick();
        // The screen is destroyed while the payment request it started has no answer yet.
        c.pause().stop().destroy();
        long end = System.currentTimeMillis() + 1000;
        // No assertion follows; the test fails only if handling the late answer throws.
        waitFor(() -> System.currentTimeMillis() > end); // the payment's answer comes meanwhile
    }
}
