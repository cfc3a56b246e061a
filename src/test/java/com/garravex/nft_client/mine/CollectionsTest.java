/*
 * Tests the followed lists: followed shops, goods, questions and articles, each shown by a
 * fragment inside one of two activities, with the tab picked by the type extra. Each test logs in,
 * starts the activity and runs pending work through later. It then waits for list rows and checks
 * the intent that a row click starts. One test also forces a refused login and failing list paths
 * and checks that every list's refresh spinner stops.
 */
package com.garravex.nft_client.mine;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;

import com.garravex.nft_client.R;
import com.garravex.nft_client.activity.GoodsInfoActivity;
import com.garravex.nft_client.activity.MyCollectQuestionAndInformationActivity;
import com.garravex.nft_client.activity.MyCollectShopActivity;
import com.garravex.nft_client.activity.QuestionAndAnswerInfoActivity;
import com.garravex.nft_client.activity.ShopActivity;
import com.garravex.nft_client.fragment.MyCollectGoodsFragment;
import com.garravex.nft_client.fragment.MyCollectInformationFragment;
import com.garravex.nft_client.fragment.MyCollectQuestionFragment;
import com.garravex.nft_client.fragment.MyCollectShopFragment;
import com.garravex.nft_client.utils.SpUtils;
import com.garravex.nft_client.x5webview.TencentBrowserActivity;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;

import server.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CollectionsTest extends MineTestBase {
    private static Intent tab(int tab) {
        // The type extra picks which tab the activity opens on. In these tests 0 shows shops or
        // questions and 1 shows goods or articles.
        return new Intent().putExtra("type", tab);
    }

    private static void loadingEnds(Fragment f) {
        // A load has ended once the fragment's refresh spinner is off, whether the load worked or
        // failed.
        waitFor(() -> !((SwipeRefreshLayout) f.getView().findViewById(R.id.refresh)).isRefreshing());
    }

    @Test
    public void followedListsEndTheirLoadingWhenALoadFails() {
        login("13800000009");
        SpUtils.put("token", "x"); // the server refuses an unknown login
        MyCollectShopActivity goods = start(MyCollectShopActivity.class, tab(1));
        later();
        // The refused login shows this toast, and the goods list must still stop its spinner.
        waitForToast("请先登录");
        loadingEnds(fragment(goods, MyCollectGoodsFragment.class));

        // All four followed-list paths fail from here on, so the first load of each list fails.
        ShopServer.breakPath("api/user/follow/shoplist", 0);
        ShopServer.breakPath("api/user/follow/itemlist", 0);
        ShopServer.breakPath("api/user/follow/questionlist", 0);
        ShopServer.breakPath("api/user/follow/articlelist", 0);
        // One activity is started per list, each opened on its own tab.
        MyCollectShopActivity a = start(MyCollectShopActivity.class, tab(0));
        MyCollectShopActivity b = start(MyCollectShopActivity.class, tab(1));
        MyCollectQuestionAndInformationActivity c = start(MyCollectQuestionAndInformationActivity.class, tab(0));
        MyCollectQuestionAndInformationActivity d = start(MyCollectQuestionAndInformationActivity.class, tab(1));
        later();
        loadingEnds(fragment(a, MyCollectShopFragment.class));
        loadingEnds(fragment(b, MyCollectGoodsFragment.class));
        loadingEnds(fragment(c, MyCollectQuestionFragment.class));
        loadingEnds(fragment(d, MyCollectInformationFragment.class));
    }

    @Test
    public void followedShopsAndGoodsOpenTheirScreens() {
        login("13800000009");
        MyCollectShopActivity a = start(MyCollectShopActivity.class, tab(0));
        later();
        RecyclerView shops = list(fragment(a, MyCollectShopFragment.class));
        // The followed shops come in this order.
        waitFor(() -> rows(shops, R.id.tv_shop_name).equals(Arrays.asList("金犁农机", "丰收种业")));
        clickRow(shops, 1);
        Intent shop = shadowOf(a).getNextStartedActivity();
        assertEquals(ShopActivity.class.getName(), shop.getComponent().getClassName());
        // Row 1 opens the shop with id 1.
        assertEquals(1, shop.getIntExtra("id", 0));

        MyCollectShopActivity b = start(MyCollectShopActivity.class, tab(1));
        later();
        RecyclerView goods = list(fragment(b, MyCollectGoodsFragment.class));
        waitFor(() -> rows(goods, R.id.tv_item_name).equals(Collections.singletonList("丰收 番茄种子 100克/袋")));
        assertEquals("22.00", rows(goods, R.id.tv_item_price).get(0));
        clickRow(goods, 0);
        Intent item = shadowOf(b).getNextStartedActivity();
        assertEquals(GoodsInfoActivity.class.getName(), item.getComponent().getClassName());
        assertEquals(1, item.getIntExtra("id", 0));
        // A followed goods row passes both a goods id and a sku id.
        assertEquals(2, item.getIntExtra("skuId", 0));
    }

    @Test
    public void followedQuestionsAndArticlesOpenTheirScreens() {
        login("13800000009");
        MyCollectQuestionAndInformationActivity a = start(MyCollectQuestionAndInformationActivity.class, tab(0));
        later();
        RecyclerView questions = list(fragment(a, MyCollectQuestionFragment.class));
        waitFor(() -> rows(questions, R.id.tv_content).equals(Collections.singletonList("番茄叶子发黄是什么原因？")));
        // The author-and-time line starts with the asker's name.
        assertTrue(rows(questions, R.id.tv_add_name_time).get(0).startsWith("张三"));
        clickRow(questions, 0);
        Intent question = shadowOf(a).getNextStartedActivity();
        assertEquals(QuestionAndAnswerInfoActivity.class.getName(), question.getComponent().getClassName());
        // The question screen gets the question id under questionId.
        assertEquals(1, question.getIntExtra("questionId", 0));

        MyCollectQuestionAndInformationActivity b = start(MyCollectQuestionAndInformationActivity.class, tab(1));
        later();
        RecyclerView articles = list(fragment(b, MyCollectInformationFragment.class));
        waitFor(() -> rows(articles, R.id.tv_content).equals(Collections.singletonList("科学施肥的三个原则")));
        assertEquals("绿田农资", rows(articles, R.id.tv_source).get(0));
        clickRow(articles, 0);
        Intent article = shadowOf(b).getNextStartedActivity();
        assertEquals(TencentBrowserActivity.class.getName(), article.getComponent().getClassName());
        // Articles open in the in-app browser on an https URL that carries the article id.
        assertTrue(article.getStringExtra("url").contains("articleId=2&"));
        assertTrue(article.getStringExtra("url").startsWith("https://"));
    }

}
