/*
 * Tests the shop screen and the in-app browser. It covers following and unfollowing a shop, taking
 * a coupon, the home, recommended and discounted goods tabs, adding to cart and the introduction
 * page's URL. It also checks the login redirects when logged out and how lists and the app bar
 * behave when server paths fail. open builds the shop screen for an id and waits for its name to
 * load. goods switches the pager tab and idles the main looper past the tab's delayed load before
 * reading that tab's list adapter.
 */
package com.garravex.nft_client.home;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.garravex.nft_client.AppTestBase;
import com.garravex.nft_client.R;
import com.garravex.nft_client.activity.GoodsInfoActivity;
import com.garravex.nft_client.activity.ShopActivity;
import com.garravex.nft_client.activity.UserLoginActivity;
import com.garravex.nft_client.fragment.ShopDiscountsGoodsFragment;
import com.garravex.nft_client.fragment.ShopGoodsFragment;
import com.garravex.nft_client.fragment.ShopHomeFragment;
import com.garravex.nft_client.fragment.ShopIntroduceFragment;
import com.garravex.nft_client.x5webview.TencentBrowserActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import server.ShopServer;

import java.time.Duration;

import static com.garravex.nft_client.home.GoodsListTest.cartNum;
import static com.garravex.nft_client.home.GoodsListTest.ids;
import static com.garravex.nft_client.home.HomeTabTest.clickRow;
import static com.garravex.nft_client.home.HomeTabTest.fragment;
import static com.garravex.nft_client.home.HomeTabTest.lastRow;
import static com.garravex.nft_client.home.HomeTabTest.layout;
import static com.garravex.nft_client.home.HomeTabTest.next;
import static com.garravex.nft_client.home.HomeTabTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ShopTest extends AppTestBase {
    static ShopActivity open(int id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShopActivity.class).putExtra("id", id);
        ShopActivity a = Robolectric.buildActivity(ShopActivity.class, intent).setup().get();
        // The name view fills in once the shop info comes back, so a non-empty name marks the load
        // as done.
        waitFor(() -> ((TextView) a.findViewById(R.id.name_text_view)).length() > 0);
        return a;
    }

    /** Shows tab `tab` and waits for its goods list (loaded 500 ms after it shows). */
    static BaseQuickAdapter goods(ShopActivity a, int tab, Class<?> page) {
        ((ViewPager) a.findViewById(R.id.view_pager)).setCurrentItem(tab);
        // Idles 600 ms to get past the 500 ms delay before the tab loads.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // The raw Class cast lets a Class<?> pass fragment's generic bound.
        RecyclerView rv = ((android.support.v4.app.Fragment) fragment(a, (Class) page)).getView().findViewById(R.id.recycler_view);
        return (BaseQuickAdapter) rv.getAdapter();
    }

    static String url(View introduce) {
        // The first child of the x5_webview container is taken as the WebView whose last loaded
        // URL its shadow records.
        WebView web = (WebView) ((ViewGroup) introduce.findViewById(R.id.x5_webview)).getChildAt(0);
        return shadowOf(web).getLastLoadedUrl();
    }

    @Test
    public void shopFollowCouponGoodsDiscountsAndIntroduction() throws Exception {
        // Following and adding to cart need a login; without one they open the login screen, as
        // loggedOutFollowAsksForLoginThenWorks checks.
        login("13800000002");
        ShopActivity a = open(2);
        assertEquals("绿田农资", ((TextView) a.findViewById(R.id.name_text_view)).getText().toString());
        assertEquals("收藏数:1", ((TextView) a.findViewById(R.id.num_text_view)).getText().toString());
        click(a, R.id.collect);
        waitForToast("收藏成功");
        // The follower count goes from 1 to 2 on follow and back to 1 on unfollow.
        waitFor(() -> ((TextView) a.findViewById(R.id.num_text_view)).getText().toString().equals("收藏数:2"));
        click(a, R.id.collect);
        waitForToast("取消收藏成功");
        waitFor(() -> ((TextView) a.findViewById(R.id.num_text_view)).getText().toString().equals("收藏数:1"));

        // shop home: coupon, promotions, categories with 全部 first, all its goods
        BaseQuickAdapter home = goods(a, 0, ShopHomeFragment.class);
        // ids lists the goods ids in the adapter's order.
        waitFor(() -> ids(home).toString().equals("[4, 5]"));
        View v = fragment(a, ShopHomeFragment.class).getView();
        assertEquals("满200减25", ((TextView) v.findViewById(R.id.tv_reduction)).getText().toString());
        TabLayout cats = v.findViewById(R.id.tab_layout);
        assertEquals("全部", cats.getTabAt(0).getText());
        RecyclerView coupons = layout(v.findViewById(R.id.coupon_recycler_view));
        assertEquals("满200.00可用", text(coupons, 0, R.id.fullPrice));
        // Tapping the coupon row's take action should give the success toast.
        assertTrue(coupons.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_get_coupon).performClick());
        waitForToast("领取成功");
        assertEquals("满200减25元", text(layout(v.findViewById(R.id.recycler_view)), 0, R.id.tv_preferential));
        // Category tab 2 narrows the list to goods 5.
        cats.getTabAt(2).select();
        waitFor(() -> ids(home).toString().equals("[5]"));
        RecyclerView rows = layout(v.findViewById(R.id.recycler_view));
        assertEquals("", text(rows, 0, R.id.tv_preferential)); // goods 5 has no promotion
        int before = cartNum();
        press(rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.line_go_to_cart));
        waitForToast("加入购物车成功");
        // The cart count rises by exactly one.
        assertEquals(before + 1, cartNum());
        clickRow(rows, 0);
        Intent i = next(a);
        assertEquals(GoodsInfoActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(5, i.getIntExtra("id", 0));

        // recommended goods only, then goods of its promotion
        BaseQuickAdapter recommended = goods(a, 1, ShopGoodsFragment.class);
        // Tab 1 holds only goods 4, and tab 2, the promotion's goods, also holds only goods 4.
        waitFor(() -> ids(recommended).toString().equals("[4]"));
        BaseQuickAdapter discounted = goods(a, 2, ShopDiscountsGoodsFragment.class);
        waitFor(() -> ids(discounted).toString().equals("[4]"));

        ((ViewPager) a.findViewById(R.id.view_pager)).setCurrentItem(3);
        // The introduction page loads a URL with the shop id followed by the token parameter.
        assertTrue(url(fragment(a, ShopIntroduceFragment.class).getView()).contains("companyId=2&token="));
    }

    @Test
    public void shopListsEndTheirLoadingWhenALoadFails() {
        ShopActivity a = open(2);
        BaseQuickAdapter home = goods(a, 0, ShopHomeFragment.class);
        // Page 1 must be in before the path is broken, or page 1 itself would fail.
        waitFor(() -> home.getData().size() == 2);
        ShopServer.breakPath("api/user/itemlist", 0);
        // laid out, the load-more row asks for page 2, which fails
        waitFor(() -> "加载失败，点击重试".equals(lastRow(fragment(a, ShopHomeFragment.class).getView().findViewById(R.id.recycler_view))));
        // the first loads of the other two lists fail
        goods(a, 1, ShopGoodsFragment.class);
        goods(a, 2, ShopDiscountsGoodsFragment.class);
        for (Class page : new Class[]{ShopGoodsFragment.class, ShopDiscountsGoodsFragment.class}) {
            SwipeRefreshLayout refresh = ((android.support.v4.app.Fragment) fragment(a, page)).getView().findViewById(R.id.refresh);
            waitFor(() -> !refresh.isRefreshing());
        }
    }

    @Test
    public void loggedOutFollowAsksForLoginThenWorks() {
        ShopActivity a = open(2);
        click(a, R.id.collect);
        // Logged out, the follow button opens the login screen.
        assertEquals(UserLoginActivity.class.getName(), next(a).getComponent().getClassName());
        BaseQuickAdapter home = goods(a, 0, ShopHomeFragment.class);
        waitFor(() -> home.getData().size() == 2);
        RecyclerView rows = layout(fragment(a, ShopHomeFragment.class).getView().findViewById(R.id.recycler_view));
        press(rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.line_go_to_cart));
        // Adding to cart while logged out opens the login screen too.
        assertEquals(UserLoginActivity.class.getName(), next(a).getComponent().getClassName());
        // After logging in, follow and unfollow work on the same activity without reopening it.
        login("13800000002");
        click(a, R.id.collect);
        waitForToast("收藏成功");
        click(a, R.id.collect);
        waitForToast("取消收藏成功");
    }

    @Test
    public void unknownShopShowsTheServerMessage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShopActivity.class).putExtra("id", 999);
        // For shop 999 the server answers with an error, and its message is shown as a toast.
        Robolectric.buildActivity(ShopActivity.class, intent).setup();
        waitForToast("店铺不存在");
    }

    @Test
    public void browserOpensTheUrlItIsHanded() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TencentBrowserActivity.class).putExtra("url", "http://web.shop.example/page.html");
        TencentBrowserActivity a = Robolectric.buildActivity(TencentBrowserActivity.class, intent).setup().get();
        // The browser loads the url extra exactly as given, http included.
        assertEquals("http://web.shop.example/page.html", url(a.getWindow().getDecorView()));
        assertEquals("资讯", ((TextView) a.findViewById(R.id.tv_title)).getText().toString());
        click(a, R.id.img_back);
        // The back button finishes the activity.
        assertTrue(a.isFinishing());
    }

    @Test
    public void collapsingTheBarBeforeTheShopCame() {
        // The shop info request fails, so the shop screen never gets its data.
        server.ShopServer.breakPath("api/user/company/info", 0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShopActivity.class).putExtra("id", 2);
        ShopActivity a = Robolectric.buildActivity(ShopActivity.class, intent).setup().get();
        // the shop never came, so no tab icons are there to hide
        ((android.support.design.widget.AppBarLayout) a.findViewById(R.id.appBarLayout)).setExpanded(false, false);
        // No assertion follows: the test passes when collapsing the bar and the next 100 ms of
        // main-thread work run without throwing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
}
