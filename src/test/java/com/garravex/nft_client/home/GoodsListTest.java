/*
 * Tests the category goods list against ShopServer: the order of category 1's three goods under
 * each sort, the screening popup of sub-categories, adding to the cart from a row, opening the
 * detail, and how failed list and cart calls leave the screen usable. cartNum asks the server for
 * the current user's cart total, so adds are checked on the server; GoodsInfoTest uses it too.
 * open starts the screen for a category id, and ids turns the adapter rows into their goods ids so
 * an order can be compared as a string such as "[3, 1, 2]".
 */
package com.garravex.nft_client.home;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.garravex.nft_client.AppTestBase;
import com.garravex.nft_client.R;
import com.garravex.nft_client.activity.GoodsInfoActivity;
import com.garravex.nft_client.activity.GoodsListActivity;
import com.garravex.nft_client.activity.UserLoginActivity;
import com.garravex.nft_client.bean.ItemListResult;
import com.garravex.nft_client.http.HttpServices;
import com.garravex.nft_client.http.ServiceGenerator;
import com.garravex.nft_client.utils.SpUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import server.ShopServer;

import static com.garravex.nft_client.home.HomeTabTest.clickRow;
import static com.garravex.nft_client.home.HomeTabTest.layout;
import static com.garravex.nft_client.home.HomeTabTest.next;
import static com.garravex.nft_client.home.HomeTabTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class GoodsListTest extends AppTestBase {
    /**
     * Synchronous call with the token saved by login, so it needs a logged-in user; it returns
     * getTotalNum from the answer.
     */
    static int cartNum() throws Exception {
        return ServiceGenerator.createService(HttpServices.class).cartNum((String) SpUtils.get("token", ""))
                .execute().body().getData().getTotalNum();
    }

    static GoodsListActivity open(int categoryId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoodsListActivity.class).putExtra("id", categoryId);
        return Robolectric.buildActivity(GoodsListActivity.class, intent).setup().get();
    }

    /**
     * Every row must be an ItemListResult item, or the cast throws; the ids keep the adapter's
     * order.
     */
    static List<Integer> ids(BaseQuickAdapter a) {
        List<Integer> ids = new ArrayList<>();
        for (Object o : a.getData()) ids.add(((ItemListResult.Data.Items) o).getId());
        return ids;
    }

    @Test
    public void categoryGoodsAddToCartAndOpenDetail() throws Exception {
        login("13800000002");
        GoodsListActivity a = open(1);
        RecyclerView rv = a.findViewById(R.id.recycler_view);
        BaseQuickAdapter ad = (BaseQuickAdapter) rv.getAdapter();
        // Category 1 holds three goods, shown in the default order 3, 1, 2.
        waitFor(() -> ad.getData().size() == 3);
        assertEquals("[3, 1, 2]", ids(ad).toString());
        assertEquals("金穗 玉米种子 1千克/袋", text(layout(rv), 0, R.id.title));
        int before = cartNum();
        // Position 2 is goods 2 in that order; pressing its add button must raise the server cart
        // total by one.
        press(rv.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.line_add));
        waitForToast("加入购物车成功");
        assertEquals(before + 1, cartNum());
        // Position 1 is goods 1, and the detail opens with id 1 and skuId 1.
        clickRow(rv, 1);
        Intent i = next(a);
        assertEquals(GoodsInfoActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(1, i.getIntExtra("id", 0));
        assertEquals(1, i.getIntExtra("skuId", 0));
    }

    @Test
    public void sortsScreeningAndLoggedOutAdd() {
        GoodsListActivity a = open(1);
        RecyclerView rv = a.findViewById(R.id.recycler_view);
        BaseQuickAdapter ad = (BaseQuickAdapter) rv.getAdapter();
        waitFor(() -> ad.getData().size() == 3);
        // Logged out, the add button starts the login screen.
        press(layout(rv).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.line_add));
        assertEquals(UserLoginActivity.class.getName(), next(a).getComponent().getClassName());
        waitFor(() -> "没有更多数据".equals(HomeTabTest.lastRow(rv)));
        // Once paging has ended, pull-to-refresh must still be enabled.
        assertTrue(a.findViewById(R.id.refresh).isEnabled());

        // Price sorting flips on each tap: the first tap gives 2, 1, 3 and the second gives 3, 1,
        // 2; newest gives 2, 1, 3 and the default sort returns to 3, 1, 2.
        click(a, R.id.line_price);
        waitFor(() -> ids(ad).toString().equals("[2, 1, 3]"));
        click(a, R.id.line_price);
        waitFor(() -> ids(ad).toString().equals("[3, 1, 2]"));
        click(a, R.id.line_new);
        waitFor(() -> ids(ad).toString().equals("[2, 1, 3]"));
        click(a, R.id.line_comprehensive);
        waitFor(() -> ids(ad).toString().equals("[3, 1, 2]"));

        // screening: the sub-categories of 种子, pick 番茄种子 and 玉米种子
        click(a, R.id.line_screening);
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View content = pop.getContentView();
        // The popup lists five sub-categories; the ones at positions 1 and 4 are picked, laid out
        // again before the second tap because the first may rebind rows.
        RecyclerView cats = layout(content.findViewById(R.id.recycler_view));
        assertEquals(5, cats.getAdapter().getItemCount());
        assertEquals("蔬菜种子", text(cats, 0, R.id.tv_content));
        assertEquals("番茄种子", text(cats, 1, R.id.tv_content));
        cats.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_content).performClick();
        layout(cats).findViewHolderForAdapterPosition(4).itemView.findViewById(R.id.tv_content).performClick();
        assertTrue(content.findViewById(R.id.tv_submit).performClick());
        // Submitting filters to goods 3 and 1 and closes the popup.
        waitFor(() -> ids(ad).toString().equals("[3, 1]"));
        assertTrue(!pop.isShowing());

        // a tap on the bar drops the filter: closed without a choice, the list is unfiltered again
        click(a, R.id.line_screening);
        // The bar tap shows a new popup instance, which is awaited before it is dismissed without
        // a choice.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != pop);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
        waitFor(() -> ids(ad).toString().equals("[3, 1, 2]"));
    }

    @Test
    public void failedCallsReleaseTheScreen() throws Exception {
        login("13800000002");
        GoodsListActivity a = open(1);
        RecyclerView rv = a.findViewById(R.id.recycler_view);
        BaseQuickAdapter ad = (BaseQuickAdapter) rv.getAdapter();
        // the first page comes; the next, not yet asked for (no frame has run), fails
        waitWithoutFrames(() -> ad.getData().size() == 3);
        // Page 1 has arrived, so breaking the list path only hits the next page.
        ShopServer.breakPath("api/user/itemlist", 500);
        waitFor(() -> "加载失败，点击重试".equals(HomeTabTest.lastRow(rv)));
        // The failed load must leave pull-to-refresh enabled.
        assertTrue(a.findViewById(R.id.refresh).isEnabled());

        // The cart save path is broken, so the add fails; the wait passes only if the dialog shown
        // for the add is closed after the failure.
        ShopServer.breakPath("api/cart/save", 500);
        press(layout(rv).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.line_add));
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }
}
