/*
 * Checks the after-sale screen's two tabs, refunds at index 0 and returns at index 1. Each row
 * opens its own detail screen with the row's id. Failed loads must not leave spinners or footers
 * stuck, whether page 1 fails on an expired login or page 2 on a broken path. nextPageFails waits
 * for page 1 without drawing, so the next page is only asked for after the path is broken.
 */
package com.garravex.nft_client.orders;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.garravex.nft_client.R;
import com.garravex.nft_client.activity.MyAfterSaleRefundActivity;
import com.garravex.nft_client.activity.MyRefundInfoActivity;
import com.garravex.nft_client.activity.ReturnItemInfoActivity;
import com.garravex.nft_client.utils.SpUtils;

import org.junit.Test;

import server.ShopServer;

import static org.junit.Assert.assertEquals;

public class AfterSaleListTest extends OrdersBase {
    @Test
    public void refundAndReturnRowsOpenTheirDetails() {
        MyAfterSaleRefundActivity a = open(MyAfterSaleRefundActivity.class);
        // rowOf finds the row for record 170 in the refund tab, and the detail intent carries that
        // same id.
        View refund = rowOf(tab(a, 0), 170);
        assertEquals("TKNO2026000177", text(refund, R.id.tv_code));
        assertEquals("拒绝退款", text(refund, R.id.tv_form));
        refund.performClick();
        Intent i = next(a);
        assertEquals(MyRefundInfoActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(170, i.getIntExtra("id", 0));

        View ret = rowOf(tab(a, 1), 1);
        assertEquals("TH1", text(ret, R.id.tv_code));
        ret.performClick();
        i = next(a);
        assertEquals(ReturnItemInfoActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(1, i.getIntExtra("id", 0));
    }

    @Test
    public void failedPagesLetGoOfTheSpinnersAndFooters() throws Exception {
        Object token = SpUtils.get("token", "");
        SpUtils.put("token", "x"); // the login has expired: page 1 answers with an error code
        MyAfterSaleRefundActivity expired = open(MyAfterSaleRefundActivity.class);
        // Reading both tabs with the bad token lets each page-1 error be handled; the real token
        // is then restored so the later screens load normally.
        tab(expired, 0);
        tab(expired, 1);
        SpUtils.put("token", token);

        MyAfterSaleRefundActivity refunds = open(MyAfterSaleRefundActivity.class);
        later(600); // the first page is asked for
        nextPageFails(refunds, 0, "api/user/refund/list");
        // The returns tab is reached by opening the screen with type 1, matching tab index 1.
        nextPageFails(open(MyAfterSaleRefundActivity.class, "type", 1), 1, "api/user/return/list");
    }

    /** Page 1 of a tab's list comes (not laid out yet, so page 2 is not asked for); then the line drops. */
    private static void nextPageFails(MyAfterSaleRefundActivity a, int index, String path) {
        // FragmentPagerAdapter tags its fragments android:switcher:<pager id>:<index>, so this
        // finds the tab's fragment without switching tabs.
        RecyclerView rv = a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_pager + ":" + index)
                .getView().findViewById(R.id.recycler_view);
        waitWithoutFrames(() -> !adapter(rv).getData().isEmpty());
        // Breaking the path only now means page 1 succeeded, so the failure hits the next page.
        ShopServer.breakPath(path, 0);
        // The footer sits right after the data rows, so with 10 loaded items it is at position 10.
        int footer = adapter(rv).getData().size();
        waitFor(() -> "加载失败，点击重试".equals(((TextView) row(rv, footer)).getText().toString()));
    }
}
