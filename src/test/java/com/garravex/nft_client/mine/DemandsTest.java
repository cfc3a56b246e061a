/*
 * Drives the procurement-demand screens end to end under Robolectric. One test fills the publish
 * form through each validation toast, then finds the new demand in the published tab, cancels it
 * from its detail page and deletes it from the cancelled tab. Another accepts the only offer on a
 * demand and checks the closed state. A third checks that a failed list load stops the refresh
 * spinner. Each test logs in first, and the list screens are idled with later() before their tabs
 * are read.
 */
package com.garravex.nft_client.mine;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.app.AlertDialog;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.DatePicker;

import com.garravex.nft_client.R;
import com.garravex.nft_client.activity.MyDemandInfoActivity;
import com.garravex.nft_client.activity.MyDemandListActivity;
import com.garravex.nft_client.activity.ProcurementDemandActivity;
import com.garravex.nft_client.fragment.MyDemandListFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import server.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DemandsTest extends MineTestBase {
    /** Picks the date `days` from today in the time picker. */
    private static void pickDate(Activity a, int days) {
        // Tapping the time field opens the date dialog; the wait holds until the latest dialog is
        // an AlertDialog, which the cast to reach its positive button relies on.
        click(a, R.id.tv_time);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        Dialog d = ShadowDialog.getLatestDialog();
        // The date is counted from the device's current day through Calendar.add, so days=-1 gives
        // yesterday and days=3 gives three days ahead, rolling over month and year ends as needed.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, days);
        first(d.getWindow().getDecorView(), DatePicker.class).updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        ((AlertDialog) d).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Waiting for the dismissal makes sure the following toast check or click acts on the form
        // rather than on the dialog.
        waitFor(() -> !d.isShowing());
    }

    /**
     * Returns the laid-out list of the MyDemandListFragment whose "position" argument equals the
     * given index, and fails the test with an AssertionError when no fragment has that position.
     */
    private static RecyclerView tab(MyDemandListActivity a, int position) {
        for (android.support.v4.app.Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof MyDemandListFragment && f.getArguments().getInt("position") == position) return list(f);
        }
        throw new AssertionError();
    }

    @Test
    public void publishedDemandIsListedCancelledAndDeleted() {
        login("13800000091");
        ProcurementDemandActivity form = start(ProcurementDemandActivity.class, new Intent());
        click(form, R.id.line_submit);
        // Submitting an empty form reports the first missing field, and each later submit stops at
        // the next unmet rule, so these assertions follow the form's order of checks.
        assertEquals("请输入商品名称", ShadowToast.getTextOfLatestToast());
        type(form, R.id.edit_item_name, "小麦种子");
        type(form, R.id.edit_item_item_num, "500");
        type(form, R.id.edit_item_unit, "斤");
        type(form, R.id.edit_item_describe, "济麦22");
        type(form, R.id.edit_item_price, "3.5");
        click(form, R.id.line_submit);
        assertEquals("请选择收货时间", ShadowToast.getTextOfLatestToast());
        // A date one day in the past is refused when it is picked and leaves no date set, which is
        // why the next submit again asks for a date.
        pickDate(form, -1);
        assertEquals("收货时间必须大于当前时间", ShadowToast.getTextOfLatestToast());
        click(form, R.id.line_submit);
        assertEquals("请选择收货时间", ShadowToast.getTextOfLatestToast());
        pickDate(form, 3);
        form.findViewById(R.id.radio_day3).performClick();
        type(form, R.id.edit_user_name, "周八");
        type(form, R.id.edit_user_phone, "13800000091");
        type(form, R.id.edit_address, "幸福村8组");
        type(form, R.id.edit_require, "送货上门");
        click(form, R.id.line_submit);
        assertEquals("请选择区域", ShadowToast.getTextOfLatestToast());
        click(form, R.id.text_user_address);
        pickRegion("山东省", "济南市", "章丘区");
        assertEquals("山东省济南市章丘区", shown(form, R.id.text_user_address));
        click(form, R.id.line_submit);
        // Success closes the form; the toast is read only after finishing, so it is the success
        // message rather than an earlier validation one.
        waitFor(form::isFinishing);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());

        MyDemandListActivity list = start(MyDemandListActivity.class, new Intent().putExtra("type", 1));
        // Idles the main looper past the list's delayed first load so the tab has rows to lay out.
        later();
        RecyclerView published = tab(list, 1);
        waitFor(() -> rows(published, R.id.tv_goods_name).get(0).equals("小麦种子"));
        // The validity and quantity rows come from the values submitted above; the quantity joins
        // the entered number and unit.
        assertEquals("有效期7天", rows(published, R.id.tv_valid_time).get(0));
        assertEquals("500斤", rows(published, R.id.tv_goods_num).get(0));
        assertTrue(published.getChildAt(0).findViewById(R.id.tv_check).performClick());
        // The click only records an intent on the list activity; starting that intent by hand is
        // how the detail screen is reached here.
        MyDemandInfoActivity info = start(MyDemandInfoActivity.class, shadowOf(list).getNextStartedActivity());
        waitFor(() -> shown(info, R.id.tv_type).equals("发布中"));
        // The address joins the picked region names with spaces and appends the street text
        // without one.
        assertEquals("山东省 济南市 章丘区幸福村8组", shown(info, R.id.tv_address));
        assertEquals(View.VISIBLE, info.findViewById(R.id.tv_is_offer).getVisibility());
        click(info, R.id.tv_bottom);
        waitFor(info::isFinishing);
        assertEquals("取消成功", ShadowToast.getTextOfLatestToast());

        MyDemandListActivity cancelled = start(MyDemandListActivity.class, new Intent().putExtra("type", 3));
        later();
        RecyclerView rows = tab(cancelled, 3);
        waitFor(() -> rows(rows, R.id.tv_goods_name).contains("小麦种子"));
        // The cancelled tab may hold other demands of this account, so the row is located by name
        // rather than assumed to be first.
        int at = rows(rows, R.id.tv_goods_name).indexOf("小麦种子");
        assertEquals("取消", rows(rows, R.id.tv_type).get(at));
        // In the cancelled tab the same tv_check button deletes the demand, with no detail screen
        // in between.
        assertTrue(rows.getChildAt(at).findViewById(R.id.tv_check).performClick());
        waitForToast("删除成功");
        waitFor(() -> !rows(rows, R.id.tv_goods_name).contains("小麦种子"));
    }

    @Test
    public void acceptingAnOfferMakesTheDeal() {
        login("13800000091");
        // Opens demand 90 directly by id and expects its offer list to settle at one row.
        MyDemandInfoActivity info = start(MyDemandInfoActivity.class, new Intent().putExtra("id", 90));
        RecyclerView offers = info.findViewById(R.id.recycler_view);
        waitFor(() -> rows(offers, R.id.tv_contact).size() == 1);
        assertEquals("丰收种业", rows(offers, R.id.tv_contact).get(0));
        assertEquals("¥2400.00", rows(offers, R.id.tv_price).get(0));
        assertTrue(offers.getChildAt(0).findViewById(R.id.tbn_deal).performClick());
        waitFor(info::isFinishing);
        assertEquals("采纳成功", ShadowToast.getTextOfLatestToast());

        // A fresh detail screen reloads the demand, so its state shows whether the acceptance was
        // kept; the accepted price then appears in tv_remain_time and the offer button reads as
        // dealt.
        MyDemandInfoActivity done = start(MyDemandInfoActivity.class, new Intent().putExtra("id", 90));
        waitFor(() -> shown(done, R.id.tv_type).equals("已成交"));
        assertEquals("¥2400.00", shown(done, R.id.tv_remain_time));
        assertEquals("已成交", rows(done.findViewById(R.id.recycler_view), R.id.tbn_deal).get(0));
        assertEquals(View.VISIBLE, done.findViewById(R.id.tv_end_time).getVisibility());
    }

    @Test
    public void aFailedListLetsGoOfTheSpinner() {
        login("13800000001");
        // The list path is broken before the screen starts, so the first load fails; the test
        // passes only if the refresh layout, the list's parent, stops refreshing afterwards.
        ShopServer.breakPath("api/user/demand/list", 0);
        MyDemandListActivity list = start(MyDemandListActivity.class, new Intent().putExtra("type", 1));
        later();
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) tab(list, 1).getParent();
        waitFor(() -> !refresh.isRefreshing());
    }
}
