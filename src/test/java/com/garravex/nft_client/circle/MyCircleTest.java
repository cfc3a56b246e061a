/*
 * These tests cover a farmer's personal page and the screens it leads to: blocking and unblocking
 * a farmer as seen in the circle feed, following back from the followers list and unfollowing from
 * the follows list, and rebinding a page row from four pictures to one. They also check that each
 * list screen stops its spinner when its load fails. Pages are opened with a clientId extra, or
 * with none for the user's own page, and read through CirclePostTest's myCircle. Server failures
 * come from ShopServer.breakPath.
 */
package com.garravex.nft_client.circle;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garravex.nft_client.AppTestBase;
import com.garravex.nft_client.R;
import com.garravex.nft_client.activity.FarmerListResult;
import com.garravex.nft_client.activity.MyAttentionActivity;
import com.garravex.nft_client.activity.MyCircleActivity;
import com.garravex.nft_client.adapter.MyCircleAdapter;
import com.garravex.nft_client.bean.FarmerMyListResult;
import com.garravex.nft_client.bean.MyFollowListResult;
import com.garravex.nft_client.fragment.CircleFragment;
import com.garravex.nft_client.utils.SpUtils;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.ShopServer;

import static com.garravex.nft_client.circle.CirclePostTest.myCircle;
import static com.garravex.nft_client.circle.CirclePostTest.next;
import static com.garravex.nft_client.circle.CircleTabTest.later;
import static com.garravex.nft_client.circle.CircleTabTest.layout;
import static com.garravex.nft_client.circle.CircleTabTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class MyCircleTest extends AppTestBase {
    /**
     * Opens the page of the given client and returns it only once its header and posts have
     * loaded.
     */
    private static MyCircleActivity page(int clientId) {
        MyCircleActivity a = Robolectric.buildActivity(MyCircleActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyCircleActivity.class).putExtra("clientId", clientId)).setup().get();
        myCircle(a);
        return a;
    }

    /** Whether 王五 (user 3) has posts in the circle feed. */
    private static boolean feedShowsUser3() {
        // A new main screen is built, so the feed comes fresh from the server and reflects the
        // current block state.
        android.support.v4.app.FragmentActivity main = Robolectric.buildActivity(com.garravex.nft_client.activity.MainActivity2.class).setup().get();
        click(main, R.id.ratingBar1);
        later(600);
        RecyclerView rv = null;
        for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof CircleFragment) rv = f.getView().findViewById(R.id.recycler_view);
        }
        BaseQuickAdapter<FarmerListResult.Data.Rows, ?> feed = (BaseQuickAdapter) rv.getAdapter();
        // Only the first load is waited for, and a user 3 post is looked for only among the rows
        // loaded by then.
        waitFor(() -> !feed.getData().isEmpty());
        return feed.getData().stream().anyMatch(r -> r.getClientId() == 3);
    }

    @Test
    public void blockingAFarmerHidesTheirPostsUntilUnblocked() {
        login("13800000002");
        MyCircleActivity page = page(3);
        View root = page.getWindow().getDecorView();
        assertEquals("王五", text(root, R.id.tv_name));
        assertEquals("现代农户", text(root, R.id.tv_role));
        // A visitor sees the block button, while line_attention is hidden on someone else's page.
        assertEquals(View.GONE, page.findViewById(R.id.line_attention).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.lahei).getVisibility());

        click(page, R.id.lahei);
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("将\"王五\"拉黑", text(d.getWindow().getDecorView(), R.id.lahei_name));
        d.findViewById(R.id.btn_lahei_yes).performClick();
        waitForToast("拉黑成功");
        assertFalse(feedShowsUser3());

        // The page is reopened because it shows the unblock dialog, with its own view ids, only
        // after loading the blocked state.
        page = page(3);
        click(page, R.id.lahei);
        d = ShadowDialog.getLatestDialog();
        assertEquals("将\"王五\"解除拉黑", text(d.getWindow().getDecorView(), R.id.lahei_name2));
        d.findViewById(R.id.btn_lahei_yes2).performClick();
        waitForToast("已解除拉黑");
        assertTrue(feedShowsUser3());
    }

    private static List<MyFollowListResult.Data.Rows> follows(Activity a) {
        // Waits until the list has at least one row, so an empty list would never end this wait.
        later(600);
        BaseQuickAdapter<MyFollowListResult.Data.Rows, ?> ad = (BaseQuickAdapter) ((RecyclerView) a.findViewById(R.id.recycler_view)).getAdapter();
        waitFor(() -> !ad.getData().isEmpty());
        return ad.getData();
    }

    private static View followButton(Activity a, int index) {
        RecyclerView rv = a.findViewById(R.id.recycler_view);
        layout(rv);
        // Follow lists have no header row, so index maps directly to the adapter position, unlike
        // the post rows.
        return rv.findViewHolderForAdapterPosition(index).itemView.findViewById(R.id.tv_follow);
    }

    @Test
    public void followBackFromFollowersThenUnfollowFromMyFollows() {
        login("13800000002");
        MyCircleActivity mine = Robolectric.buildActivity(MyCircleActivity.class).setup().get();
        myCircle(mine);
        View root = mine.getWindow().getDecorView();
        // The follower count is kept as text and must equal the number of rows on the followers
        // screen.
        String followers = text(root, R.id.tv_attention_my_num);
        press(mine.findViewById(R.id.tv_attention_my));
        MyAttentionActivity fans = next(mine, MyAttentionActivity.class);
        assertEquals("关注我的人", text(fans.getWindow().getDecorView(), R.id.tv_title));
        List<MyFollowListResult.Data.Rows> rows = follows(fans);
        assertEquals(followers, "" + rows.size());
        assertEquals("张三", rows.get(0).getRealName());
        assertEquals("+ 关注", ((android.widget.TextView) followButton(fans, 0)).getText().toString());
        followButton(fans, 0).performClick();
        waitForToast("关注成功");
        // The button label changes once the follow has answered, and the wait polls the rebound
        // row.
        waitFor(() -> "取消关注".equals(((android.widget.TextView) followButton(fans, 0)).getText().toString()));

        press(mine.findViewById(R.id.tv_my_attention));
        MyAttentionActivity mySide = next(mine, MyAttentionActivity.class);
        assertEquals("我关注的人", text(mySide.getWindow().getDecorView(), R.id.tv_title));
        rows = follows(mySide);
        assertTrue(rows.stream().anyMatch(r -> "张三".equals(r.getRealName())));
        // The followed farmer's position is looked up instead of assumed, because the follows list
        // can hold others before them.
        int index = rows.indexOf(rows.stream().filter(r -> "张三".equals(r.getRealName())).findFirst().get());
        followButton(mySide, index).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        // Unlike following, unfollowing asks for confirmation, and only the dialog's confirm
        // button sends the request.
        d.findViewById(R.id.confirm).performClick();
        waitForToast("取消关注成功");
        BaseQuickAdapter<MyFollowListResult.Data.Rows, ?> ad = (BaseQuickAdapter) ((RecyclerView) mySide.findViewById(R.id.recycler_view)).getAdapter();
        // The row leaves the list only after the reload, so the wait checks the adapter data
        // rather than the toast.
        waitFor(() -> ad.getData().stream().noneMatch(r -> "张三".equals(r.getRealName())));
    }

    @Test
    public void aRowReboundFromFourPicturesToOneShowsOnlyOne() {
        Gson gson = new Gson();
        String four = "{\"content\":\"四张\",\"addTime\":1700000000000,\"imgs\":[{\"url\":\"a\"},{\"url\":\"b\"},{\"url\":\"c\"},{\"url\":\"d\"}]}";
        String one = "{\"content\":\"一张\",\"addTime\":1700000000000,\"imgs\":[{\"url\":\"a\"}]}";
        // The adapter is built directly over two parsed posts, without any server or activity.
        MyCircleAdapter adapter = new MyCircleAdapter(R.layout.item_my_circle, new ArrayList<>(Arrays.asList(
                gson.fromJson(four, FarmerMyListResult.Data.Rows.Lists.class), gson.fromJson(one, FarmerMyListResult.Data.Rows.Lists.class))));
        RecyclerView rv = new RecyclerView(RuntimeEnvironment.getApplication());
        rv.setLayoutManager(new LinearLayoutManager(rv.getContext()));
        rv.setAdapter(adapter);
        // The holder is created and bound by hand, so both binds reach the same row views.
        BaseViewHolder row = adapter.onCreateViewHolder(rv, adapter.getItemViewType(0));
        adapter.onBindViewHolder(row, 0);
        adapter.onBindViewHolder(row, 1); // the row recycled for the next post
        assertEquals(View.VISIBLE, row.getView(R.id.img1).getVisibility());
        assertEquals(View.GONE, row.getView(R.id.img2).getVisibility());
    }

    /** Opens a list screen and waits for its first load, 500 ms after it opens, to stop the spinner. */
    private static void loadEnds(Class<? extends Activity> screen, String extra, int value) {
        // The value goes out under the given extra name. After 600 ms the first load has been
        // started, and the wait then ends only when the refresh spinner stops.
        Activity a = Robolectric.buildActivity(screen, new Intent(RuntimeEnvironment.getApplication(), screen).putExtra(extra, value)).setup().get();
        later(600);
        android.support.v4.widget.SwipeRefreshLayout refresh = a.findViewById(R.id.refresh);
        waitFor(() -> !refresh.isRefreshing());
    }

    @Test
    public void aFailedListLoadStopsTheSpinner() {
        SpUtils.put("token", "x"); // a login that has expired
        loadEnds(MyAttentionActivity.class, "type", 1);
        loadEnds(MyAttentionActivity.class, "type", 2);
        loadEnds(MyCircleActivity.class, "clientId", 0);
        // Client 0 opens the user's own page and 99 a client that does not exist. Both loads must
        // still end.
        loadEnds(MyCircleActivity.class, "clientId", 99); // no such farmer
        for (String path : new String[] {"myfollow", "followme", "mylist", "client"}) {
            // All four list paths are broken before the second round, so each screen's load meets
            // a server failure rather than a login failure.
            ShopServer.breakPath("api/user/farmer/" + path, 0);
        }
        loadEnds(MyAttentionActivity.class, "type", 1);
        loadEnds(MyAttentionActivity.class, "type", 2);
        loadEnds(MyCircleActivity.class, "clientId", 0);
        loadEnds(MyCircleActivity.class, "clientId", 3);
    }
}
