/*
 * Drives the app's home screen under Robolectric against a test server. The main activity is built
 * and the test waits on the home fragment's lists and banner. It then clicks rows and entries and
 * reads back each started intent to check its target screen and extras. Static helpers find
 * fragments, lay out a RecyclerView so its rows get bound, click rows and read row text, and
 * SearchTest and ShopTest import them. Started intents are popped in start order from the
 * activity's shadow, so each check has to read the intent of the click just before it.
 */
package com.garravex.nft_client.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.garravex.nft_client.AppTestBase;
import com.garravex.nft_client.R;
import com.garravex.nft_client.activity.AgricultureQuestionAndAnswerActivity;
import com.garravex.nft_client.activity.GoodsInfoActivity;
import com.garravex.nft_client.activity.GoodsListActivity;
import com.garravex.nft_client.activity.MainActivity2;
import com.garravex.nft_client.activity.SearchActivity;
import com.garravex.nft_client.activity.ShopActivity;
import com.garravex.nft_client.activity.UserLoginActivity;
import com.garravex.nft_client.fragment.HomeFragment;
import com.garravex.nft_client.fragment.HomeGoodsFragment;
import com.garravex.nft_client.fragment.HomeShopFragment;
import com.garravex.nft_client.view.NoSrcollViewPage;
import com.garravex.nft_client.x5webview.TencentBrowserActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import server.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeTabTest extends AppTestBase {
    /**
     * Looks in the activity's own fragments and, one level down, in each one's child fragments,
     * and returns the first instance of c in that order. Returns null when none matches.
     */
    static <T extends Fragment> T fragment(FragmentActivity a, Class<T> c) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (c.isInstance(f)) return c.cast(f);
            for (Fragment g : f.getChildFragmentManager().getFragments()) if (c.isInstance(g)) return c.cast(g);
        }
        return null;
    }

    /**
     * Measures and lays out the list at exactly 1080 by 1920 pixels so the RecyclerView creates
     * and binds view holders for its visible rows. findViewHolderForAdapterPosition finds nothing
     * for rows that were never laid out. The cast assumes v is a RecyclerView.
     */
    static RecyclerView layout(View v) {
        RecyclerView rv = (RecyclerView) v;
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv;
    }

    /**
     * Lays the list out first so the row at position has a view holder, then clicks its item view.
     * performClick returns true only when a click listener is set, so the assertion also checks
     * that the row is clickable.
     */
    static void clickRow(RecyclerView rv, int position) {
        layout(rv);
        assertTrue(rv.findViewHolderForAdapterPosition(position).itemView.performClick());
    }

    /**
     * Pops the oldest activity start recorded on a's shadow, or returns null when none is left.
     * Reading an intent consumes it.
     */
    static Intent next(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void homeShowsDataAndOpensEachEntry() {
        FragmentActivity main = Robolectric.buildActivity(MainActivity2.class).setup().get();
        HomeFragment home = fragment(main, HomeFragment.class);
        View root = home.getView();
        RecyclerView cats = root.findViewById(R.id.recycler_view);
        BaseQuickAdapter catAdapter = (BaseQuickAdapter) cats.getAdapter();
        // The category list fills in from the server asynchronously, so the test waits for its
        // four rows before touching them.
        waitFor(() -> catAdapter.getData().size() == 4);
        // Drops one intent that may already be queued at this point, so the next read returns the
        // one from the row click.
        next(main);
        clickRow(cats, 1);
        Intent i = next(main);
        assertEquals(GoodsListActivity.class.getName(), i.getComponent().getClassName());
        // Row 1 is expected to pass category id 2 to the goods list.
        assertEquals(2, i.getIntExtra("id", 0));

        // banner: page 0 is a goods banner (type 2)
        ViewGroup banner = root.findViewById(R.id.banner);
        // The banner is laid out at 1080 by 400 so its page views exist before find looks for the
        // first clickable ImageView inside it.
        banner.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        banner.layout(0, 0, 1080, 400);
        ImageView page = find(banner);
        assertTrue(page.performClick());
        i = next(main);
        assertEquals(GoodsInfoActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(1, i.getIntExtra("id", 0));

        assertTrue(root.findViewById(R.id.home_search).performClick());
        assertEquals(SearchActivity.class.getName(), next(main).getComponent().getClassName());
        assertTrue(root.findViewById(R.id.line_cai_gou).performClick());
        // This test does no login, so this entry leads to the login screen.
        assertEquals(UserLoginActivity.class.getName(), next(main).getComponent().getClassName());
        assertTrue(root.findViewById(R.id.line_wen_da).performClick());
        assertEquals(AgricultureQuestionAndAnswerActivity.class.getName(), next(main).getComponent().getClassName());
        assertTrue(root.findViewById(R.id.line_xin_wen).performClick());
        i = next(main);
        assertEquals(TencentBrowserActivity.class.getName(), i.getComponent().getClassName());
        // The news entry opens the in-app browser on an https URL that contains news.
        assertTrue(i.getStringExtra("url").contains("news"));
        assertTrue(i.getStringExtra("url").startsWith("https://"));
        // no WeChat app here: the SDK sends nothing and no screen opens
        assertTrue(root.findViewById(R.id.line_qi_xiang).performClick());
        assertTrue(root.findViewById(R.id.weather_button).performClick());
        // Both weather entries have been clicked by this point, so null here means neither of them
        // started an activity.
        assertNull(next(main));
        assertTrue(root.findViewById(R.id.line_nong_you).performClick());
        // This entry starts no activity and instead switches the main pager to page 1.
        assertEquals(1, ((NoSrcollViewPage) main.findViewById(R.id.no_srocllview_page)).getCurrentItem());
    }

    @Test
    public void homeSubListsPageToTheEndAndOpenRows() {
        FragmentActivity main = Robolectric.buildActivity(MainActivity2.class).setup().get();
        RecyclerView goods = fragment(main, HomeGoodsFragment.class).getView().findViewById(R.id.recycler_view);
        BaseQuickAdapter ga = (BaseQuickAdapter) goods.getAdapter();
        // Waits for the four rows of page 1 of the goods tab.
        waitFor(() -> ga.getData().size() == 4);
        // layout binds the rows so that row 1's price text can be read.
        assertEquals("¥9.90", text(layout(goods), 1, R.id.tv_price));
        // the load-more row asks for page 2, which is empty: the list ends
        waitFor(() -> "没有更多数据".equals(lastRow(goods)));
        // The list still has four rows after the empty page 2, so that request added nothing.
        assertEquals(4, ga.getData().size());
        clickRow(goods, 1);
        Intent i = next(main);
        assertEquals(GoodsInfoActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(2, i.getIntExtra("id", 0));
        // A goods row passes both a goods id and a sku id.
        assertEquals(3, i.getIntExtra("skuId", 0));

        ((TabLayout) fragment(main, HomeFragment.class).getView().findViewById(R.id.layout_tab)).getTabAt(1).select();
        // Selecting tab 1 of the home tab strip shows the shop list, and its fragment is looked up
        // only after the select.
        HomeShopFragment shopTab = fragment(main, HomeShopFragment.class);
        RecyclerView shops = shopTab.getView().findViewById(R.id.recycler_view);
        BaseQuickAdapter sa = (BaseQuickAdapter) shops.getAdapter();
        waitFor(() -> sa.getData().size() == 2);
        // Row 1 of the shop list is read once the two shops have loaded.
        assertEquals("绿田农资", text(layout(shops), 1, R.id.tv_shop_name));
        waitFor(() -> "没有更多数据".equals(lastRow(shops)));
        clickRow(shops, 1);
        i = next(main);
        assertEquals(ShopActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(2, i.getIntExtra("id", 0));
    }

    @Test
    public void aFailedNextPageOffersToAskAgain() {
        FragmentActivity main = Robolectric.buildActivity(MainActivity2.class).setup().get();
        RecyclerView goods = fragment(main, HomeGoodsFragment.class).getView().findViewById(R.id.recycler_view);
        // firstPage brings in page 1 one main-looper task at a time, so the page 2 request made by
        // a later layout comes after the path is broken.
        firstPage(goods, 4);
        // From here on the goods list path fails, so the page 2 load ends in the retry row.
        ShopServer.breakPath("api/user/index/itemlist", 0);
        waitFor(() -> "加载失败，点击重试".equals(lastRow(goods)));

        ((TabLayout) fragment(main, HomeFragment.class).getView().findViewById(R.id.layout_tab)).getTabAt(1).select();
        RecyclerView shops = fragment(main, HomeShopFragment.class).getView().findViewById(R.id.recycler_view);
        firstPage(shops, 2);
        // The same applies to the shop list on its own path.
        ShopServer.breakPath("api/user/index/companylist", 0);
        waitFor(() -> "加载失败，点击重试".equals(lastRow(shops)));
    }

    /** Runs the main thread's tasks one by one until page 1 is in, before a layout asks for page 2. */
    static void firstPage(RecyclerView rv, int rows) {
        // Capped at ten seconds. The loop makes no assertion, so a timeout just falls through to
        // the caller's next wait.
        long end = System.currentTimeMillis() + 10000;
        while (((BaseQuickAdapter) rv.getAdapter()).getData().size() != rows && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
    }

    static String text(RecyclerView rv, int position, int id) {
        // The row must already be bound, so callers pass a list that layout has returned.
        return ((TextView) rv.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    static String lastRow(RecyclerView rv) {
        layout(rv);
        // Reads the adapter's final position, which in these lists is the load-more row whose text
        // is the end or retry message.
        View v = rv.findViewHolderForAdapterPosition(rv.getAdapter().getItemCount() - 1).itemView;
        // A last row that is not a TextView reads as an empty string, which just keeps waitFor
        // looping.
        return v instanceof TextView ? ((TextView) v).getText().toString() : "";
    }

    static ImageView find(View v) {
        // Searches depth first, children in index order, and returns the first ImageView that has
        // a click listener, or null.
        if (v instanceof ImageView && v.hasOnClickListeners()) return (ImageView) v;
        if (v instanceof ViewGroup) {
            for (int k = 0; k < ((ViewGroup) v).getChildCount(); k++) {
                ImageView r = find(((ViewGroup) v).getChildAt(k));
                if (r != null) return r;
            }
        }
        return null;
    }
}
