/*
 * Checks the message centre. Rows load in order, and tapping each row starts the screen its
 * message points to, or nothing for a system notice. Edit mode lets checked messages be deleted
 * after a confirmation dialog. open() logs in and fills the shared messages and rv fields that
 * openRow uses, so it must run first.
 */
package com.garravex.nft_client.mine;

import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.garravex.nft_client.R;
import com.garravex.nft_client.activity.MyMessageActivity;
import com.garravex.nft_client.activity.MyOrderInfoActivity;
import com.garravex.nft_client.activity.ReturnItemInfoActivity;
import com.garravex.nft_client.activity.ShopActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MessagesTest extends MineTestBase {
    private MyMessageActivity messages;
    private RecyclerView rv;

    private void open(String phone) {
        login(phone);
        messages = start(MyMessageActivity.class, new Intent());
        rv = messages.findViewById(R.id.recycler_view);
    }

    /**
     * Lays the list out so the row's view holder exists, clicks it, and returns the intent that
     * click started, or null when it started none.
     */
    private Intent openRow(int position) {
        clickRow(laidOut(rv), position);
        return shadowOf(messages).getNextStartedActivity();
    }

    @Test
    public void eachMessageOpensTheScreenItPointsTo() {
        open("13800000001");
        waitFor(() -> rows(rv, R.id.tv_type).equals(Arrays.asList("系统通知", "订单发货", "退货审核", "店铺上新")));
        assertEquals("您的订单已发货，请注意查收。", rows(rv, R.id.tv_content).get(1));
        // The first row is a system notice; clicking it starts no activity.
        assertNull(openRow(0));
        Intent order = openRow(1);
        assertEquals(MyOrderInfoActivity.class.getName(), order.getComponent().getClassName());
        // Each target screen gets the id of the message's subject under its own extra key: orderId
        // for the order, id for the return and the shop.
        assertEquals(2, order.getIntExtra("orderId", 0));
        Intent ret = openRow(2);
        assertEquals(ReturnItemInfoActivity.class.getName(), ret.getComponent().getClassName());
        assertEquals(1, ret.getIntExtra("id", 0));
        Intent shop = openRow(3);
        assertEquals(ShopActivity.class.getName(), shop.getComponent().getClassName());
        assertEquals(2, shop.getIntExtra("id", 0));
    }

    @Test
    public void selectedMessagesAreDeleted() {
        open("13800000091");
        waitFor(() -> rows(rv, R.id.tv_type).equals(Arrays.asList("系统通知", "店铺上新")));
        assertEquals(View.GONE, rv.getChildAt(0).findViewById(R.id.checkbox).getVisibility());
        // tv_empty toggles edit mode: its label changes to the done text and the delete bar
        // appears.
        click(messages, R.id.tv_empty);
        assertEquals("完成", shown(messages, R.id.tv_empty));
        assertEquals(View.VISIBLE, messages.findViewById(R.id.line_delete).getVisibility());
        click(messages, R.id.tv_delete);
        // Deleting with nothing checked is refused with a toast.
        assertEquals("请选择要删除的信息", ShadowToast.getTextOfLatestToast());

        // The list is laid out again before the first row's checkbox is clicked, so that row's
        // view is current.
        laidOut(rv);
        assertTrue(rv.getChildAt(0).findViewById(R.id.checkbox).performClick());
        click(messages, R.id.tv_delete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The confirmation dialog's positive button sends the delete; only the unchecked second
        // message should remain.
        waitForToast("删除成功");
        waitFor(() -> rows(rv, R.id.tv_type).equals(Collections.singletonList("店铺上新")));
    }
}
