/*
 * These tests cover the circle tab of the main screen: liking, commenting, replying, following,
 * reporting and opening pictures or the poster's page from feed rows. They also check what happens
 * when logged out, and that a failed call still ends its wait. openCircleTab() rebuilds the main
 * screen and refills the shared fields (controller, activity, list, refresh layout, adapter). The
 * row helpers post(), row() and comment() then find bound views by post id. Calling
 * openCircleTab() again reloads everything from the server, which is how the tests check that a
 * change was stored. The static helpers later, layout, click and text are also used by the other
 * circle tests.
 */
package com.garravex.nft_client.circle;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.garravex.nft_client.AppTestBase;
import com.garravex.nft_client.R;
import com.garravex.nft_client.activity.FarmerListResult.Data.Rows;
import com.garravex.nft_client.activity.ImagesActivity;
import com.garravex.nft_client.activity.MainActivity2;
import com.garravex.nft_client.activity.MyCircleActivity;
import com.garravex.nft_client.activity.UserLoginActivity;
import com.garravex.nft_client.fragment.CircleFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import server.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A tall screen, so that the posts a test taps lie on it as they would for a person. */
@Config(qualifiers = "h3000dp")
public class CircleTabTest extends AppTestBase {
    /**
     * The controller is kept so that tests can pause and resume the main screen around a login.
     */
    private org.robolectric.android.controller.ActivityController<MainActivity2> ctl;
    private FragmentActivity main;
    private RecyclerView rv;
    /**
     * The refresh layout's isRefreshing() tells whether a feed reload is still in progress.
     */
    private android.support.v4.widget.SwipeRefreshLayout refresh;
    private BaseQuickAdapter<Rows, ?> adapter;

    static void later(long ms) {
        // idleFor advances the main looper's clock and runs every task that falls due within that
        // time, including delayed posts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static void layout(View v) {
        // The width is fixed at 1080 px and the height may grow up to 20000 px. Laying out at the
        // measured height makes a RecyclerView bind as many rows as fit, so far rows have view
        // holders.
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        v.layout(0, 0, 1080, v.getMeasuredHeight());
    }

    static void click(View v, int id) {
        // performClick returns true only when a click listener ran, so a tap on an unwired view
        // fails the test.
        assertTrue(v.findViewById(id).performClick());
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** The launcher with the circle tab chosen, its loads (page 1 twice, then page 2) answered. */
    private void openCircleTab() {
        // Each call builds a new main screen, so the tab state and data held in the previous
        // fields are replaced.
        ctl = Robolectric.buildActivity(MainActivity2.class).setup();
        main = ctl.get();
        click(main, R.id.ratingBar1);
        later(600);
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof CircleFragment) {
                rv = f.getView().findViewById(R.id.recycler_view);
                refresh = f.getView().findViewById(R.id.refresh);
            }
        }
        adapter = (BaseQuickAdapter<Rows, ?>) rv.getAdapter();
        // The tab is ready only when it has posts, no refresh is running and the footer reads
        // "没有更多数据". That covers both page loads described above.
        waitFor(() -> !adapter.getData().isEmpty() && !refresh.isRefreshing() && "没有更多数据".equals(foot()));
    }

    /** The line under the last post ("正在加载..." while the next page is asked for). */
    private String foot() {
        RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(adapter.getItemCount() - 1);
        // A null holder means the last position has not been laid out yet, and it reads as "" so
        // that the wait keeps polling.
        return h == null ? "" : ((TextView) h.itemView).getText().toString();
    }

    private Rows post(int id) {
        // Linear search by id. It returns null when the post is not in the loaded pages.
        for (Rows r : adapter.getData()) if (r.getId() == id) return r;
        return null;
    }

    /** The bound row of post `id`. */
    private View row(int id) {
        layout(rv);
        // Adapter position 0 is the feed header (it holds the tab layout), so post i is at i + 1.
        // If the id is absent, indexOf(null) gives -1 and this returns the header row.
        return rv.findViewHolderForAdapterPosition(adapter.getData().indexOf(post(id)) + 1).itemView;
    }

    /** The bound comment rows under post `id`. */
    private View comment(int id, int index) {
        RecyclerView replies = row(id).findViewById(R.id.recycler_view_reply);
        // The reply list is nested inside the post row and has no header, so index is a direct
        // position.
        return replies.findViewHolderForAdapterPosition(index).itemView;
    }

    private Dialog commentDialog(String content) {
        // 250 ms gives the comment dialog time to appear before it is filled in and sent.
        later(250);
        Dialog d = ShadowDialog.getLatestDialog();
        ((TextView) d.findViewById(R.id.edit_text)).setText(content);
        d.findViewById(R.id.btn_send).performClick();
        return d;
    }

    /**
     * Likes and comments on another farmer's post from the feed, checks after a full reload that
     * both were stored, then deletes the comment and checks again.
     */
    @Test
    public void feedLikesCommentsAndDeletesOwnComment() {
        login("13800000002");
        openCircleTab();
        Rows p = post(2);
        assertEquals("王五", text(row(2), R.id.tv_name));
        // This is the expected count after toggling: one less if the user already liked the post,
        // one more otherwise. For example, 5 with isZan 1 gives 4.
        int zans = p.getZanNum() + (p.getIsZan() == 1 ? -1 : 1);
        click(row(2), R.id.tv_zan_num);
        waitFor(() -> post(2).getZanNum() == zans);
        // At zero the label shows the word alone, with no number. For example, 1 liked by the user
        // becomes "点赞".
        assertEquals(zans == 0 ? "点赞" : "点赞" + zans, text(row(2), R.id.tv_zan_num));

        click(row(2), R.id.tv_comment_num);
        commentDialog("等雨后再种");
        waitForToast("评论成功");
        // The new comment is the last one, and its row text starts with the commenter's name
        // followed by " : ".
        int last = post(2).getComments().size() - 1;
        assertEquals("李四 : 等雨后再种", text(comment(2, last), R.id.tv_content));

        openCircleTab();
        assertEquals(zans, post(2).getZanNum());
        assertEquals("等雨后再种", post(2).getComments().get(last).getContent());
        assertEquals(View.VISIBLE, comment(2, last).findViewById(R.id.tv_delete).getVisibility());
        click(comment(2, last), R.id.tv_delete);
        waitForToast("删除成功");
        // The in-memory comment list shrinks at once. The reload after it confirms the deletion on
        // the server.
        assertEquals(last, post(2).getComments().size());
        openCircleTab();
        assertEquals(last, post(2).getComments().size());
    }

    /**
     * Checks that a reply targets the comment that was tapped, that the user's own reply opens no
     * dialog, and that blank text is refused without closing the dialog.
     */
    @Test
    public void replyGoesToTheTappedCommentAndBlankTextIsRefused() {
        login("13800000002");
        openCircleTab();
        // 张三's comment on 李四's own post; 李四's own reply below it opens nothing
        assertEquals(View.INVISIBLE, comment(1, 0).findViewById(R.id.tv_delete).getVisibility());
        Dialog before = ShadowDialog.getLatestDialog();
        comment(1, 1).performClick();
        later(250);
        // Comparing the latest dialog before and after shows that the tap opened no new dialog.
        assertEquals(before, ShadowDialog.getLatestDialog());

        comment(1, 0).performClick();
        // Two spaces count as blank. The client refuses them with a toast, so nothing is sent.
        Dialog d = commentDialog("  ");
        assertEquals("回复:张三", ((TextView) d.findViewById(R.id.edit_text)).getHint().toString());
        assertEquals("请输入评论内容", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // The dialog stays open after the refusal, and the same dialog is reused for the real
        // reply.
        assertTrue(d.isShowing());
        ((TextView) d.findViewById(R.id.edit_text)).setText("多谢指点");
        d.findViewById(R.id.btn_send).performClick();
        waitForToast("评论成功");
        openCircleTab();
        List<?> comments = post(1).getComments();
        int last = comments.size() - 1;
        // After the reload, a reply row reads as replier, "回复", the replied-to name, then " : "
        // and the text.
        assertEquals("李四回复张三 : 多谢指点", text(comment(1, last), R.id.tv_content));
        click(comment(1, last), R.id.tv_delete);
        waitForToast("删除成功");
    }

    /**
     * Follows and unfollows another farmer's post, checks that reporting one's own post is
     * refused, then reports with no reason chosen and again with one chosen.
     */
    @Test
    public void followAndReportAnotherFarmersPost() {
        login("13800000002");
        openCircleTab();
        click(row(2), R.id.line_follow);
        waitForToast("关注成功");
        // the flag flips at once; the row shows it once page 1 is reloaded
        waitFor(() -> !refresh.isRefreshing() && post(2).getFollow() == 1);
        assertEquals("√已关注", text(row(2), R.id.tv_follow));
        click(row(2), R.id.line_follow);
        waitForToast("取消关注成功");
        waitFor(() -> !refresh.isRefreshing() && post(2).getFollow() == 0);
        assertEquals("+ 关注", text(row(2), R.id.tv_follow));

        click(row(1), R.id.tv_jubao_num);
        // The refusal is shown straight away, so the latest toast can be read with no wait.
        assertEquals("不能举报自己哦！", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

        click(row(2), R.id.tv_jubao_num);
        Dialog d = reasons();
        // nothing chosen yet: the server asks for a reason
        d.findViewById(R.id.button_tijiao).performClick();
        waitForToast("请选择举报原因");
        click(row(2), R.id.tv_jubao_num);
        Dialog d2 = reasons();
        // The reason labels are filled only after the progress dialog closes. Reading them earlier
        // could find an empty label.
        waitFor(() -> !(boolean) isLoading());
        assertEquals("虚假信息", text(d2.getWindow().getDecorView(), R.id.san));
        d2.findViewById(R.id.san).performClick();
        d2.findViewById(R.id.button_tijiao).performClick();
        waitForToast("举报成功");
    }

    /**
     * Covers picking a reason as soon as the dialog opens, then makes follow-related calls against
     * broken server paths to check that the refresh spinner and the progress dialog still go away.
     */
    @Test
    public void aReasonPickedAtOnceAndFailedCallsEndTheirWaits() {
        login("13800000002");
        openCircleTab();
        click(row(2), R.id.tv_jubao_num);
        Dialog d = reasons();
        d.findViewById(R.id.san).performClick();
        d.findViewById(R.id.button_tijiao).performClick();
        waitForToast("举报成功");

        // followed, but the list reloaded after it fails
        ShopServer.breakPath("api/user/farmer/list", 0);
        click(row(2), R.id.line_follow);
        waitForToast("关注成功");
        waitFor(() -> !refresh.isRefreshing());
        ShopServer.breakPath("api/user/farmer/follow", 0);
        click(row(2), R.id.line_follow);
        // With the follow path broken, the only check is that the progress dialog ends. No toast
        // is expected.
        waitFor(() -> !isLoading());
    }

    /**
     * Opens the tab logged out, starts a login from the header tabs, and checks that the feed
     * reloads as the newly logged-in user.
     */
    @Test
    public void loginFromATabReloadsTheFeedAsTheUser() {
        openCircleTab();
        layout(rv);
        TabLayout tabs = rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.layout_tab);
        // Tab 1 of the header needs a login, so selecting it while logged out starts the login
        // screen instead.
        tabs.getTabAt(1).select();
        Intent toLogin = shadowOf(main).getNextStartedActivity();
        assertEquals(UserLoginActivity.class.getName(), toLogin.getComponent().getClassName());
        // The screen is paused while "away" on the login screen, matching the real lifecycle when
        // another activity covers it.
        ctl.pause();
        login("13800000003");
        // the answer reaches the tab before it resumes; 王五 likes post 1
        shadowOf(main).receiveResult(toLogin, Activity.RESULT_CANCELED, null);
        ctl.resume();
        // The user logged in here has liked post 1. isZan == 1 therefore shows that the reload ran
        // with the new login rather than the old empty one.
        waitFor(() -> !refresh.isRefreshing() && post(1).getIsZan() == 1);
    }

    /** The report dialog, as soon as it shows. */
    private static Dialog reasons() {
        // The report dialog may not be the latest one yet (an earlier dialog can still be on top),
        // so this polls only when the reason view is missing.
        if (ShadowDialog.getLatestDialog().findViewById(R.id.san) == null) {
            waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.san) != null);
        }
        return ShadowDialog.getLatestDialog();
    }

    /** Whether a progress dialog (here: the report reasons being fetched) still shows. */
    private static boolean isLoading() {
        // Only progress dialogs count, so the report and comment dialogs do not keep this true.
        return ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof android.app.ProgressDialog && d.isShowing());
    }

    /**
     * While logged out, liking, publishing and tapping a comment each start the login screen.
     * After a login, with the screen paused and resumed, a like goes through.
     */
    @Test
    public void loggedOutActionsAskForLogin() {
        openCircleTab();
        click(row(2), R.id.tv_zan_num);
        // Each check takes the next intent off the queue, so every action must start exactly one
        // login screen.
        assertEquals(UserLoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        click(main, R.id.dynamic);
        assertEquals(UserLoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        comment(1, 0).performClick();
        assertEquals(UserLoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // once logged in there, the tab's next like goes through
        ctl.pause();
        login("13800000003");
        ctl.resume();
        Rows p = post(1);
        // This is the same toggle arithmetic as in the first test, applied to post 1 for the newly
        // logged-in user.
        int zans = p.getZanNum() + (p.getIsZan() == 1 ? -1 : 1);
        click(row(1), R.id.tv_zan_num);
        waitFor(() -> post(1).getZanNum() == zans);
    }

    /**
     * Checks which screen and extras each tap on a feed row opens: a single picture, one picture
     * from a grid, and the row itself, which opens the poster's page.
     */
    @Test
    public void picturesAndPosterOpenTheirScreens() {
        login("13800000002");
        openCircleTab();
        // post 3 has one picture, post 1 two in the grid
        click(row(3), R.id.img_one);
        Intent one = shadowOf(main).getNextStartedActivity();
        assertEquals(ImagesActivity.class.getName(), one.getComponent().getClassName());
        // A single picture goes out as a one-item list under "imageList", with no "type" extra
        // checked.
        assertEquals(Arrays.asList("http://images.example/circle/3.png"), one.getStringArrayListExtra("imageList"));

        android.view.ViewGroup grid = row(1).findViewById(R.id.iv_ngrid_layout);
        assertEquals(2, grid.getChildCount());
        grid.getChildAt(1).performClick();
        Intent many = shadowOf(main).getNextStartedActivity();
        assertEquals(ImagesActivity.class.getName(), many.getComponent().getClassName());
        // Tapping the second picture of the grid sends the whole list of two, with type 1.
        assertEquals(1, many.getIntExtra("type", 0));
        assertEquals(2, many.getStringArrayListExtra("imageList").size());
        // The null shows that the grid tap started only one activity.
        assertNull(shadowOf(main).getNextStartedActivity());

        row(2).performClick();
        Intent poster = shadowOf(main).getNextStartedActivity();
        assertEquals(MyCircleActivity.class.getName(), poster.getComponent().getClassName());
        // The row tap opens the poster's page for client 3, with a non-empty name extra.
        assertEquals(3, poster.getIntExtra("clientId", 0));
        assertFalse(poster.getStringExtra("username").isEmpty());
    }
}
