/*
 * Exercises the goods detail screen and its pager fragments against ShopServer: the main page's
 * coupons, follow, spec popup with cart and buy-now, pictures, shop link and web detail, the
 * review tab's level filters and paging, login prompts when logged out, an unknown goods id, and
 * closing the screen while requests are still out. open starts the screen for a goods and sku id,
 * page waits until the main fragment has shown the goods, and popup returns the newest popup's
 * content; GoodsListTest's cartNum and followed read the cart count and the follow flag straight
 * from the server with the stored token, so asserts check server state and not only the views.
 */
package com.garravex.nft_client.home;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.garravex.nft_client.AppTestBase;
import com.garravex.nft_client.R;
import com.garravex.nft_client.activity.ConfirmOrderActivity;
import com.garravex.nft_client.activity.GoodsInfoActivity;
import com.garravex.nft_client.activity.ImagesActivity;
import com.garravex.nft_client.activity.ShopActivity;
import com.garravex.nft_client.activity.UserLoginActivity;
import com.garravex.nft_client.bean.OrderFreightResult;
import com.garravex.nft_client.fragment.GoodsInfoFragment2;
import com.garravex.nft_client.fragment.GoodsInfoGraphicDetailsFragment;
import com.garravex.nft_client.fragment.ReviewFragment;
import com.garravex.nft_client.http.HttpServices;
import com.garravex.nft_client.http.ServiceGenerator;
import com.garravex.nft_client.utils.SpUtils;
import com.garravex.nft_client.view.SlideDetailsLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import server.ShopServer;

import static com.garravex.nft_client.home.GoodsListTest.cartNum;
import static com.garravex.nft_client.home.HomeTabTest.find;
import static com.garravex.nft_client.home.HomeTabTest.fragment;
import static com.garravex.nft_client.home.HomeTabTest.layout;
import static com.garravex.nft_client.home.HomeTabTest.next;
import static com.garravex.nft_client.home.HomeTabTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class GoodsInfoTest extends AppTestBase {
    /**
     * Both ids go in as int extras; setup runs the screen up to resumed before it is returned.
     */
    static GoodsInfoActivity open(int id, int skuId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoodsInfoActivity.class).putExtra("id", id).putExtra("skuId", skuId);
        return Robolectric.buildActivity(GoodsInfoActivity.class, intent).setup().get();
    }

    /**
     * Waits until GoodsInfoFragment2's name view has text, so later reads of the page see loaded
     * goods; many tests call it only as that ready signal.
     */
    static View page(FragmentActivity a) {
        View v = fragment(a, GoodsInfoFragment2.class).getView();
        waitFor(() -> ((TextView) v.findViewById(R.id.tv_name)).length() > 0);
        return v;
    }

    /**
     * Reads the latest popup on each call, so after a popup is reopened it returns the new one,
     * not the one that was closed.
     */
    static View popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /**
     * Asks the server synchronously about goods 1 with sku 0 and the token saved by login, so it
     * only fits tests on goods 1; it is true when isFollow is 1.
     */
    static boolean followed() throws Exception {
        return ServiceGenerator.createService(HttpServices.class).itemInfo(1, 0, (String) SpUtils.get("token", ""))
                .execute().body().getData().getIsFollow() == 1;
    }

    @Test
    public void detailCouponsFollowCartBuyAndPictures() throws Exception {
        login("13800000002");
        GoodsInfoActivity a = open(1, 1);
        View v = page(a);
        assertEquals("【丰收】高产抗病  番茄种子", ((TextView) v.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("12.50", ((TextView) v.findViewById(R.id.tv_price)).getText().toString());
        assertEquals("50克/袋", ((TextView) v.findViewById(R.id.tv_roms)).getText().toString());
        assertEquals("商品评价(2)", ((TextView) v.findViewById(R.id.tv_review_num)).getText().toString());
        assertEquals("丰收种业", ((TextView) v.findViewById(R.id.tv_shop_name)).getText().toString());

        // coupon: the popup's close button closes it; a coupon is taken once, refused the second time
        assertTrue(v.findViewById(R.id.tv_get_securities).performClick());
        // The close button is pressed only once it has a height, that is, once the popup has been
        // laid out.
        waitFor(() -> popup().findViewById(R.id.guan_bi).getHeight() > 0);
        press(popup().findViewById(R.id.guan_bi));
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        assertTrue(v.findViewById(R.id.tv_get_securities).performClick());
        // layout returns the list it lays out, so the coupon rows have bound holders before they
        // are read.
        RecyclerView coupons = layout(popup().findViewById(R.id.recycler_view));
        assertEquals("满50.00可用", text(coupons, 0, R.id.fullPrice));
        assertTrue(coupons.findViewHolderForAdapterPosition(0).itemView.performClick());
        waitForToast("领取成功");
        // Same coupon, second claim: the server refuses it, which shows the first claim was
        // recorded.
        assertTrue(v.findViewById(R.id.tv_get_securities).performClick());
        assertTrue(layout(popup().findViewById(R.id.recycler_view)).findViewHolderForAdapterPosition(0).itemView.performClick());
        waitForToast("您已领取过该优惠券");

        // follow toggles on the server
        assertTrue(v.findViewById(R.id.tv_collect).performClick());
        waitForToast("收藏成功");
        // Checked on the server, not only in the view, after each tap.
        assertTrue(followed());
        assertTrue(v.findViewById(R.id.tv_collect).performClick());
        waitForToast("取消收藏成功");
        assertTrue(!followed());

        // spec popup: the second spec, three of it, into the cart
        int before = cartNum();
        assertTrue(v.findViewById(R.id.tv_roms).performClick());
        View spec = popup();
        RecyclerView specs = layout(spec.findViewById(R.id.recycler_view));
        // Position 1 is the second spec; its checkbox, not the row, makes the choice.
        specs.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.course_checkbox).performClick();
        // Price and the chosen-spec label follow the spec picked, here 22.00 and the 100 g pack.
        assertEquals("¥22.00", ((TextView) spec.findViewById(R.id.tv_goods_price)).getText().toString());
        assertEquals("已选:100克/袋", ((TextView) spec.findViewById(R.id.tv_goods_name)).getText().toString());
        spec.findViewById(R.id.tv_add).performClick();
        spec.findViewById(R.id.tv_add).performClick();
        spec.findViewById(R.id.btn_add_cart).performClick();
        waitForToast("加入购物车成功");
        assertEquals(before + 3, cartNum());

        // buy now with the second spec: freight from the server, then the confirm screen
        assertTrue(v.findViewById(R.id.tv_roms).performClick());
        spec = popup();
        // Reopened, the popup needs the spec picked again; the quantity is back at 1, as the qty
        // assert below shows.
        layout(spec.findViewById(R.id.recycler_view)).findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.course_checkbox).performClick();
        spec.findViewById(R.id.btn_buy).performClick();
        // Buy-now asks the server for freight before it starts the next screen, so the start is
        // awaited.
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent i = next(a);
        assertEquals(ConfirmOrderActivity.class.getName(), i.getComponent().getClassName());
        // The confirm screen gets the freight answer as a Serializable "data" extra: one shop
        // holding sku 2 (the second spec), quantity 1, freight 8.0.
        OrderFreightResult.Data data = (OrderFreightResult.Data) i.getSerializableExtra("data");
        OrderFreightResult.Data.Companys shop = data.getCompanys().get(0);
        assertEquals(2, shop.getItems().get(0).getSkuId());
        assertEquals(1, shop.getItems().get(0).getQty());
        assertEquals(8.0, shop.getFreight(), 0.001);

        // pictures full size
        ViewGroup banner = v.findViewById(R.id.banner);
        banner.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        banner.layout(0, 0, 1080, 400);
        assertTrue(find(banner).performClick());
        i = next(a);
        assertEquals(ImagesActivity.class.getName(), i.getComponent().getClassName());
        // The picture screen is built from the intent the banner started; its index label counts
        // the two pictures, and moving the pager to item 1 updates it to "2/2".
        ImagesActivity images = Robolectric.buildActivity(ImagesActivity.class, i).setup().get();
        assertEquals("1/2", ((TextView) images.findViewById(R.id.tv_index)).getText().toString());
        ((ViewPager) images.findViewById(R.id.view_pager)).setCurrentItem(1);
        assertEquals("2/2", ((TextView) images.findViewById(R.id.tv_index)).getText().toString());

        assertTrue(v.findViewById(R.id.tv_in_shop).performClick());
        i = next(a);
        assertEquals(ShopActivity.class.getName(), i.getComponent().getClassName());
        // The shop link passes the goods' shop id, 1, as "id".
        assertEquals(1, i.getIntExtra("id", 0));

        // the web detail below the page
        ((SlideDetailsLayout) v.findViewById(R.id.slidedetails)).smoothOpen();
        waitFor(() -> fragment(a, GoodsInfoGraphicDetailsFragment.class).getView() != null);
        ViewGroup web = fragment(a, GoodsInfoGraphicDetailsFragment.class).getView().findViewById(R.id.x5_webview);
        assertTrue(shadowOf((WebView) web.getChildAt(0)).getLastLoadedUrl().startsWith("https://"));
    }

    /**
     * Passes as long as nothing is thrown when the reply to the repeated request reaches the
     * destroyed screen.
     */
    @Test
    public void leavingWhileTheGoodsAreAskedAgainIsQuiet() {
        login("13800000002");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoodsInfoActivity.class).putExtra("id", 1).putExtra("skuId", 1);
        ActivityController<GoodsInfoActivity> c = Robolectric.buildActivity(GoodsInfoActivity.class, intent).setup();
        page(c.get());
        TabLayout tabs = c.get().findViewById(R.id.tab_layout);
        tabs.getTabAt(1).select();
        tabs.getTabAt(0).select(); // back on it, the goods are asked again; the page is closed meanwhile
        c.pause().stop().destroy();
        long end = System.currentTimeMillis() + 1500; // the answer comes meanwhile
        waitFor(() -> System.currentTimeMillis() > end);
    }

    @Test
    public void reviewsByLevelPageToTheEnd() {
        // No login: reviews are shown to a guest.
        GoodsInfoActivity a = open(1, 1);
        View v = page(a);
        // The all-reviews link moves the pager to item 2, the review tab.
        assertTrue(v.findViewById(R.id.tv_all).performClick());
        assertEquals(2, ((ViewPager) a.findViewById(R.id.view_pager)).getCurrentItem());
        View r = fragment(a, ReviewFragment.class).getView();
        RecyclerView tabs = r.findViewById(R.id.recycler_view_classify);
        RecyclerView rows = r.findViewById(R.id.recycler_view);
        BaseQuickAdapter ra = (BaseQuickAdapter) rows.getAdapter();
        // Goods 1 has two reviews, matching the count on the page.
        waitFor(() -> ra.getData().size() == 2);
        // Each level tab shows its count; the tab at position 2 is left to the click below, and
        // position 3 has none.
        assertEquals("全部(2)", text(layout(tabs), 0, R.id.tv_tab));
        assertEquals("好评(1)", text(tabs, 1, R.id.tv_tab));
        assertEquals("差评(0)", text(tabs, 3, R.id.tv_tab));
        assertEquals("有图(1)", text(tabs, 4, R.id.tv_tab));
        // Both reviews fit on page 1, so paging ends with the no-more-data row.
        waitFor(() -> "没有更多数据".equals(HomeTabTest.lastRow(rows)));
        // The level at position 2 holds one review; the list is replaced by it and paging ends
        // again.
        assertTrue(tabs.findViewHolderForAdapterPosition(2).itemView.performClick());
        waitFor(() -> ra.getData().size() == 1);
        assertEquals("一般，发货有点慢。", text(layout(rows), 0, R.id.tv_content));
        waitFor(() -> "没有更多数据".equals(HomeTabTest.lastRow(rows)));
        // Laid out again before tapping position 3, the level with a count of 0, which must empty
        // the list.
        assertTrue(layout(tabs).findViewHolderForAdapterPosition(3).itemView.performClick());
        waitFor(() -> ra.getData().isEmpty());
    }

    @Test
    public void loggedOutActionsAskForLoginAndLoginTakesEffect() {
        // Goods 4 with sku 0, still logged out.
        GoodsInfoActivity a = open(4, 0);
        View v = page(a);
        assertEquals("118.00", ((TextView) v.findViewById(R.id.tv_price)).getText().toString());
        // Follow, add-to-cart and buy each start the login screen instead of sending a request.
        for (int id : new int[]{R.id.tv_collect, R.id.tv_add_cart, R.id.tv_buy}) {
            assertTrue(v.findViewById(id).performClick());
            assertEquals(UserLoginActivity.class.getName(), next(a).getComponent().getClassName());
        }
        // spec popup checks the count before anything is sent
        assertTrue(v.findViewById(R.id.tv_roms).performClick());
        View spec = popup();
        // At count 1 the minus button refuses to go lower.
        spec.findViewById(R.id.tv_minus).performClick();
        waitForToast("购买数量不能小于1");
        ((TextView) spec.findViewById(R.id.tv_goods_num)).setText("0");
        spec.findViewById(R.id.btn_add_cart).performClick();
        waitForToast("商品数量不能为0");
        ((TextView) spec.findViewById(R.id.tv_goods_num)).setText("");
        spec.findViewById(R.id.btn_buy).performClick();
        waitForToast("商品数量不能为空");

        // logging in from another screen, then following from this one
        login("13800000002");
        // The screen is not rebuilt after the login, so this follow succeeds only if the tap uses
        // the login saved at that moment.
        assertTrue(v.findViewById(R.id.tv_collect).performClick());
        waitForToast("收藏成功");
        assertTrue(v.findViewById(R.id.tv_collect).performClick());
        waitForToast("取消收藏成功");
    }

    @Test
    public void unknownGoodsShowsTheServerMessage() {
        // Goods 999 is unknown to the server, and its message is shown as a toast.
        GoodsInfoActivity a = open(999, 0);
        waitForToast("商品不存在");
        // the review tab has no goods either: its shop button does nothing
        ShadowToast.reset();
        ((ViewPager) a.findViewById(R.id.view_pager)).setCurrentItem(2);
        waitForToast("商品不存在");
        assertTrue(fragment(a, ReviewFragment.class).getView().findViewById(R.id.tv_shop).performClick());
        // With no goods, the shop button starts nothing.
        assertNull(next(a));
    }

    @Test
    public void reviewTabLetsGoOfAFailedPageAndShowsTheFollowAfterALogin() throws Exception {
        // No skuId extra is passed here.
        ActivityController<GoodsInfoActivity> c = Robolectric.buildActivity(GoodsInfoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GoodsInfoActivity.class).putExtra("id", 4)).setup();
        page(c.get());
        ViewPager pager = c.get().findViewById(R.id.view_pager);
        pager.setCurrentItem(2);
        View r = fragment(c.get(), ReviewFragment.class).getView();
        RecyclerView rows = r.findViewById(R.id.recycler_view);
        // page 1 comes (not laid out yet, so page 2 is not asked for); then the line drops
        waitWithoutFrames(() -> !((BaseQuickAdapter) rows.getAdapter()).getData().isEmpty());
        // 0 breaks the reviews path, so the next page fails and the list shows the retry row.
        ShopServer.breakPath("api/user/comments", 0);
        waitFor(() -> "加载失败，点击重试".equals(HomeTabTest.lastRow(rows)));

        // 张三 follows these goods; he logs in on the login screen and comes back to the review tab
        pager.setCurrentItem(0);
        c.pause();
        login("13800000001");
        c.resume();
        pager.setCurrentItem(2);
        // Drawables are compared by ConstantState, since each getDrawable call returns a new
        // object; index 1 of getCompoundDrawables is the top drawable.
        Drawable.ConstantState followed = r.getResources().getDrawable(R.drawable.pin_jia_xin).getConstantState();
        waitFor(() -> ((TextView) r.findViewById(R.id.tv_collect)).getCompoundDrawables()[1].getConstantState() == followed);
    }

    @Test
    public void leavingWhileTheReviewTabLoadsOrBuysIsHarmless() {
        login("13800000002");
        ActivityController<GoodsInfoActivity> buying = Robolectric.buildActivity(GoodsInfoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GoodsInfoActivity.class).putExtra("id", 1)).setup();
        page(buying.get());
        ((ViewPager) buying.get().findViewById(R.id.view_pager)).setCurrentItem(2);
        TextView collect = fragment(buying.get(), ReviewFragment.class).getView().findViewById(R.id.tv_collect);
        // The follow icon being set shows the review tab has its data before buy is tapped.
        waitFor(() -> collect.getCompoundDrawables()[1] != null);
        assertTrue(fragment(buying.get(), ReviewFragment.class).getView().findViewById(R.id.tv_buy).performClick());
        // Destroyed right after the buy tap, before the buy request can answer.
        buying.pause().stop().destroy();

        ActivityController<GoodsInfoActivity> c = Robolectric.buildActivity(GoodsInfoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GoodsInfoActivity.class).putExtra("id", 1)).setup();
        page(c.get());
        ((ViewPager) c.get().findViewById(R.id.view_pager)).setCurrentItem(2);
        // Destroyed while the review tab's requests are still out.
        c.pause().stop().destroy();
        long end = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > end); // the answers come meanwhile
    }
}
